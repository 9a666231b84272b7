/*
 * Decides whether an ad request may play, picks a unit and hands it to that unit's channel; later
 * the channel's completion or error report is matched back to the request and answered. showAd
 * runs a fixed chain of filters: VIP, advanced config, random rate, daily cap, pool data, playing
 * status, cooldown and unit selection with a video-to-interstitial fallback. showBanner and
 * showNative use the shorter chain in selectItem. play stores each accepted request in mRequests
 * under its played type, and takeRequest removes it when the channel reports back.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.Logger;

import java.util.HashMap;
import java.util.Random;

/**
 * 广告请求逻辑: 按 FilterFlag 的顺序过滤请求, 选出广告交给渠道播放, 并把渠道的播放结果回复给请求方
 */
public class PushHelper {
    private static final String VIP_KEY = "push_is_vip";

    /**
     * 每种广告类型正在播放的请求
     */
    private static final HashMap<PushType, PushAdConfig> mRequests = new HashMap<PushType, PushAdConfig>();

    private static final Random mRandom = new Random();

    /**
     * 设置是否为VIP用户(跳过广告), 下次启动依然有效
     */
    public static void setIsVip(boolean isVip) {
        PushDataControl.SetIntToSp(VIP_KEY, isVip ? 1 : 0);
    }

    public static boolean isSkipAd() {
        return PushDataControl.GetIntFromSp(VIP_KEY, 0) == 1;
    }

    /**
     * 在指定位置播放广告, position >= 0 为插屏, 小于0为视频
     */
    public static void showAd(int position, PushReqResult callback) {
        // The requested kind follows the position's sign, e.g. 3 is AD and -1 is Video; refusals
        // report this kind even where the rule would play another type.
        PushType reqType = position >= 0 ? PushType.AD : PushType.Video;
        // Only interstitial positions are skipped for VIP; a video position goes on to the other
        // filters.
        if (position >= 0 && isSkipAd()) {
            refuse(reqType, FilterFlag.VIP用户, callback);
            return;
        }

        ConvertItem rule = PushPoolManager.findAdvanceConfig(position);
        // An interstitial position without advanced config is refused, while a video position
        // continues with the rule from ConvertItem.createEmpty.
        if (rule == ConvertItem.NOT_FOUND) {
            if (position >= 0) {
                refuse(reqType, FilterFlag.缺少高级选项配置, callback);
                return;
            }
            rule = ConvertItem.createEmpty(position);
        }
        Logger.e("[" + position + "] 高级选项配置: " + rule);

        // mPushRate is per thousand: nextInt(1000) gives 0..999, so a rate of 300 lets about 30%
        // through, 1000 or more lets every request through, and 0 refuses all.
        if (mRandom.nextInt(1000) >= rule.mPushRate) {
            refuse(reqType, FilterFlag.概率跳过, callback);
            return;
        }
        // A negative maxPlayTimeOneDay means no daily cap; with a cap of 2, a position already
        // played twice today is refused because 2 >= 2.
        if (rule.maxPlayTimeOneDay >= 0
                && PushController.getAdPlayedTimesToDayAtPosition(position) >= rule.maxPlayTimeOneDay) {
            refuse(reqType, FilterFlag.达到播放上限, callback);
            return;
        }

        // From here on the rule, not the position's sign, picks the ad type and channel.
        PushType type = rule.getPushType();
        ChannelType channel = rule.getSignChannel();
        if (!PushPoolManager.checkHasData(type)) {
            refuse(reqType, FilterFlag.无广告配置数据, callback);
            return;
        }
        // Only one ad of each type may be in flight; the flag set below is cleared by
        // onPlayCompletion or onPlayError.
        if (PushStatusManager.isPlaying(type)) {
            refuse(reqType, FilterFlag.有同类型广告在播放中, callback);
            return;
        }
        // The cooldown applies only to rules with useCd; onPlayCompletion calls
        // setLastVideoToAdTime for those same rules.
        if (rule.useCd && PushController.getNextRevert2AdTimeRemain() > 0) {
            refuse(reqType, FilterFlag.在CD等待中, callback);
            return;
        }

        PushSelectResult result = PushPoolManager.findNextPushItem(type, channel);
        // An empty result caused by a unit limit is refused at once, so the video fallback below
        // runs only when nothing was ready.
        if (result.mPushItem == null && result.isLimit) {
            refuse(reqType, FilterFlag.达到播放上限, callback);
            return;
        }
        if (result.mPushItem == null && type == PushType.Video && PushController.canAutoConvertVideoToAD()) {
            // 没有准备好的视频时, 自动转为插屏
            result = PushPoolManager.findNextPushItem(PushType.AD, ChannelType.Null);
            if (result.mPushItem != null) {
                // Only a successful fallback records its time and switches type, so the playing
                // flag, the stored request and the channel call below all use AD.
                PushController.setLastVideoAutoConvertToADTime();
                type = PushType.AD;
            }
        }
        // Also reached when the fallback found nothing; the refusal still carries the requested
        // kind.
        if (result.mPushItem == null) {
            refuse(reqType, FilterFlag.没有准备好的广告, callback);
            return;
        }

        PushItem item = result.mPushItem;
        // The request is stored and marked playing before the channel is called, so a report the
        // channel makes during the call can still be matched in mRequests.
        play(item, position, type, callback);
        PushStatusManager.setIsPlaying(type, true);
        BaseChannel bc = ChannelManager.getChannel(item.mChannel);
        if (type == PushType.Video) {
            bc.showVideo(position, item);
        } else if (type == PushType.Native) {
            bc.showNative(0, 0, 0, position, 0, item);
        } else {
            bc.showAd(position, item);
        }
    }

    /**
     * 显示Banner
     */
    public static void showBanner(boolean bottom, PushReqResult callback) {
        PushItem item = selectItem(PushType.Banner, callback);
        if (item == null) {
            return;
        }
        // Unlike showAd, no playing flag is set or checked here, and a newer banner request
        // replaces the stored one for its type.
        play(item, 0, PushType.Banner, callback);
        ChannelManager.getChannel(item.mChannel).showBanner(0, bottom, item);
    }

    public static void hideBanner() {
        BannerManager.HideBanner();
    }

    /**
     * 显示原生广告
     */
    public static void showNative(int x, int y, int height, int bgColor, PushReqResult callback) {
        PushItem item = selectItem(PushType.Native, callback);
        if (item == null) {
            return;
        }
        PushAdConfig config = play(item, 0, PushType.Native, callback);
        config.xOfLeftBottom = x;
        config.yOfLeftBottom = y;
        config.height = height;
        config.bgColor = bgColor;
        ChannelManager.getChannel(item.mChannel).showNative(x, y, height, 0, bgColor, item);
    }

    public static void hideNative() {
        NativeManager.HideNative();
    }

    /**
     * 渠道回报播放完成
     */
    public static void onPlayCompletion(ChannelType channel, PushType type, int position) {
        // A report with no stored request of that type, or from a channel other than the stored
        // unit's, is logged and dropped without answering anyone.
        PushAdConfig config = takeRequest(channel, type, "播放完成");
        if (config == null) {
            return;
        }
        PushController.addPlaySuccessTimesToDay(config.position, config.mItem);
        // The rule is looked up by the stored position, not by the position the channel reports.
        ConvertItem rule = PushPoolManager.findAdvanceConfig(config.position);
        PushType ownType = config.position >= 0 ? PushType.AD : PushType.Video;
        // A conversion is counted only when the played type differs from the position's own kind,
        // e.g. a video position that ended up playing an interstitial.
        if (rule != ConvertItem.NOT_FOUND && type != ownType) {
            rule.setConvertSuccess();
        }
        if (rule.useCd) {
            PushController.setLastVideoToAdTime();
        }
        PushStatusManager.setIsPlaying(type, false);
        AdLogManager.sendADPlayResultLog(channel, type, position, "1");
        // Success answers code 1 with the channel's name; an error answers 0 with the channel's
        // message, and a refusal answers the filter's value and name.
        answer(config.callback, 1, type.value, channel.getName());
    }

    /**
     * 渠道回报播放失败
     */
    public static void onPlayError(ChannelType channel, PushType type, String msg, int position) {
        // Unlike completion, an error adds no play count and touches no rule or cooldown.
        PushAdConfig config = takeRequest(channel, type, "播放失败: " + msg);
        if (config == null) {
            return;
        }
        PushStatusManager.setIsPlaying(type, false);
        AdLogManager.sendADErrorLog(channel, type, msg);
        answer(config.callback, 0, type.value, msg);
    }

    /**
     * Banner与原生的过滤: VIP, 没有数据, 达到上限, 没有准备好
     */
    private static PushItem selectItem(PushType type, PushReqResult callback) {
        if (isSkipAd()) {
            refuse(type, FilterFlag.VIP用户, callback);
            return null;
        }
        if (!PushPoolManager.checkHasData(type)) {
            refuse(type, FilterFlag.无广告配置数据, callback);
            return null;
        }
        PushSelectResult result = PushPoolManager.findNextPushItem(type, ChannelType.Null);
        if (result.mPushItem == null) {
            // isLimit chooses the reason: a reached limit reports 达到播放上限, anything else 没有准备好的广告.
            refuse(type, result.isLimit ? FilterFlag.达到播放上限 : FilterFlag.没有准备好的广告, callback);
        }
        return result.mPushItem;
    }

    /**
     * 记下这个类型的请求
     */
    private static PushAdConfig play(PushItem item, int position, PushType type, PushReqResult callback) {
        AdLogManager.sendRequestAdDisplayLog(type, FilterFlag.可以展示广告.name());
        PushAdConfig config = new PushAdConfig();
        config.mItem = item;
        config.callback = callback;
        config.position = position;
        config.realAdType = type;
        // One request per type: a second accepted request of the same type overwrites the first,
        // and only the newer callback can be answered by a channel report.
        mRequests.put(type, config);
        return config;
    }

    private static PushAdConfig takeRequest(ChannelType channel, PushType type, String what) {
        PushAdConfig config = mRequests.get(type);
        // Matching on the channel as well as the type means a late report from the channel of a
        // replaced request is ignored.
        if (config == null || config.mItem.mChannel != channel) {
            Logger.e("[" + channel + ", " + type + "] 没有对应的广告请求, " + what);
            return null;
        }
        mRequests.remove(type);
        return config;
    }

    private static void refuse(PushType type, FilterFlag flag, PushReqResult callback) {
        Logger.e("[" + type + "] 广告请求被过滤: " + flag.name());
        AdLogManager.sendRequestAdDisplayLog(type, flag.name());
        answer(callback, flag.value, type.value, flag.name());
    }

    private static void answer(final PushReqResult callback, final int code, final int type, final String msg) {
        if (callback == null) {
            return;
        }
        // A null callback gets nothing; otherwise the answer is handed to GlobalHandler to run on
        // the main thread.
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, type, msg);
            }
        });
    }
}
