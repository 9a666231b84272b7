/*
 * A LogBase logger whose only working hook is sendKeyEvent, which forwards each key and value to
 * MTAManager.sendEvent with AppConfig's context; the load and play hooks have empty bodies, so
 * those events are dropped here.
 */
package com.daldelia.sdk.ch;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.log.LogBase;

/**
 * Sends the SDK's key events to MTA; the other hooks have no caller.
 */
public class MTALogger extends LogBase {
    @Override
    public void onStartLoadLog(ChannelType channelType, PushType pushType) {
    }

    @Override
    public void onLoadResultLog(PushItem item, boolean isInstallByPush, String msg) {
    }

    @Override
    public void onAdPlayStartLog(int adType, PushItem item) {
    }

    @Override
    public void onAdPlayResultLog(int adType, PushItem item, String msg) {
    }

    @Override
    public void onClickPlayVideoAdLog(int pushType) {
    }

    @Override
    public void sendKeyEvent(String key, String val) {
        MTAManager.sendEvent(AppConfig.getContext(), key, val);
    }
}
