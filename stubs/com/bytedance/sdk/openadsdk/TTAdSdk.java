package com.bytedance.sdk.openadsdk;

import android.content.Context;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public class TTAdSdk {
    private static TTAdManager sManager;

    /**
     * Config ignored here, unlike the real SDK.
     */
    public static void init(Context context, TTAdConfig config) {
        sManager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
