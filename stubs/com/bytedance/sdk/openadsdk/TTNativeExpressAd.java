package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public class TTNativeExpressAd {
    /** The interaction type of the stand-in's ads: a plain ad that opens a page, no download. */
    private static final int INTERACTION_TYPE_PAGE = 2;

    private final Context mContext;
    private final Handler mHandler;
    private final AdSlot mSlot;
    private View mView;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, Handler handler, AdSlot slot) {
        mContext = context;
        mHandler = handler;
        mSlot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_PAGE;
    }

    /** Renders a plain view of the accepted size and answers onRenderSuccess. */
    public void render() {
        mHandler.post(() -> {
            mView = new View(mContext);
            mListener.onRenderSuccess(mView, mSlot.getExpressWidth(), mSlot.getExpressHeight());
        });
    }

    /** Shows the rendered ad, then the user closes it: onAdShow, then onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        mHandler.post(() -> mListener.onAdShow(mView, INTERACTION_TYPE_PAGE));
        if (mListener instanceof AdInteractionListener) {
            mHandler.post(() -> ((AdInteractionListener) mListener).onAdDismiss());
        }
    }

    /**
     * Always empty in this stub; the real SDK returns the ad's dislike reasons.
     */
    public List<FilterWord> getFilterWords() {
        return new ArrayList<>();
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
    }

    /**
     * Ignored here, so the callback never fires, unlike the real SDK.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }
}
