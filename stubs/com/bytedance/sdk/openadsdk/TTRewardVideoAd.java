package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public class TTRewardVideoAd {
    private final Handler mHandler;
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(Handler handler, AdSlot slot) {
        mHandler = handler;
        mSlot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Plays to the end: onAdShow, onVideoComplete, onRewardVerify, then onAdClose. */
    public void showRewardVideoAd(Activity activity) {
        mHandler.post(() -> mListener.onAdShow());
        mHandler.post(() -> mListener.onVideoComplete());
        // Reward is always verified here; the real SDK reports the server's verdict.
        mHandler.post(() -> mListener.onRewardVerify(true, mSlot.getRewardAmount(), mSlot.getRewardName()));
        mHandler.post(() -> mListener.onAdClose());
    }
}
