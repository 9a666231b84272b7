package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public class TTFullScreenVideoAd {
    private final Handler mHandler;
    private FullScreenVideoAdInteractionListener mListener;

    TTFullScreenVideoAd(Handler handler) {
        mHandler = handler;
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /** Plays to the end: onAdShow, onVideoComplete, then onAdClose. */
    public void showFullScreenVideoAd(Activity activity) {
        mHandler.post(() -> mListener.onAdShow());
        mHandler.post(() -> mListener.onVideoComplete());
        mHandler.post(() -> mListener.onAdClose());
    }
}
