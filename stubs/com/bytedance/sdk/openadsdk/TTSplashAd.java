package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public class TTSplashAd {
    private static final int INTERACTION_TYPE_PAGE = 2;

    private final Handler mHandler;
    private final View mView;

    TTSplashAd(Context context, Handler handler) {
        mHandler = handler;
        mView = new View(context);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return mView;
    }

    /** The splash shows and runs its time out: onAdShow, then onAdTimeOver. */
    public void setSplashInteractionListener(final AdInteractionListener listener) {
        mHandler.post(() -> listener.onAdShow(mView, INTERACTION_TYPE_PAGE));
        mHandler.post(() -> listener.onAdTimeOver());
    }
}
