package com.bytedance.sdk.openadsdk;

import android.content.Context;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
