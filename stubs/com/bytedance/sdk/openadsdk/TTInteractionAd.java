package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public class TTInteractionAd {
    private final Handler mHandler;
    private AdInteractionListener mListener;

    TTInteractionAd(Handler handler) {
        mHandler = handler;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /** Shows, then the user closes it: onAdShow and onAdDismiss on the main looper. */
    public void showInteractionAd(Activity activity) {
        mHandler.post(() -> mListener.onAdShow());
        mHandler.post(() -> mListener.onAdDismiss());
    }
}
