/*
 * Abstract sink for SDK log events: ad loading start and result, ad playback start and result,
 * video-ad clicks, and free key/value events, with subclasses deciding where each one goes.
 */
package com.daldelia.sdk.base.log;

import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushType;

public abstract class LogBase {
    public abstract void onStartLoadLog(ChannelType channelType, PushType pushType);
    public abstract void onLoadResultLog(PushItem item, boolean isInstallByPush, String msg);
    public abstract void onAdPlayStartLog(int adType, PushItem item);
    public abstract void onAdPlayResultLog(int adType, PushItem item, String msg);
    public abstract void onClickPlayVideoAdLog(int pushType);
    public abstract void sendKeyEvent(String key, String val);
}
