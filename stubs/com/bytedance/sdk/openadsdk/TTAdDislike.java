package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the ByteDance ad SDK (not served on any registry here). An ad service is not
 * rebuilt: this plain replacement only lets the project's code run.
 */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }

    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    void showDislikeDialog();
}
