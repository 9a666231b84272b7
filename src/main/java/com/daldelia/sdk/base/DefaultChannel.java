/*
 * A stand-by channel served through one eagerly created instance. It reports the Null channel
 * type, supports no ad type, accepts no parameters and is never ready. Reload does nothing, and
 * both show methods only run the BaseChannel behaviour and then log.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.Logger;

/**
 * 这是一个默认的空渠道， 不支持任何广告类型
 */
public class DefaultChannel extends BaseChannel {

    private static DefaultChannel Instance = new DefaultChannel();

    public static DefaultChannel getInstance(){
        return Instance;
    }

    @Override
    public boolean isReady(PushItem params) { return false; }



    @Override
    public ChannelType getChannel() { return ChannelType.Null; }

    @Override
    public boolean validateParam(PushType type) { return false; }

    @Override
    public boolean hasAdType(PushType type) { return false; }

    @Override
    public void reloadAd(PushType type, String adId) {}

    @Override
    public void showAd(int position, final PushItem item)
    {
        super.showAd(position, item);
        Logger.i("DefaultChannel ShowAd");
    }


    @Override
    public void showVideo(int position, final PushItem item)
    {
        super.showVideo(position, item);
        Logger.i("DefaultChannel ShowVideo");
    }


}
