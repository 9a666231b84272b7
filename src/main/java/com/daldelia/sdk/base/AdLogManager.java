/*
 * Turns ad events into key events on the shared logger. Each event name joins an ad-type label
 * from getTypeName with a suffix such as "Request" or "PlaySuccess". The event value is either the
 * caller's result string or the channel name.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.LogManager;

public class AdLogManager {
    /**
     * Four types get fixed labels, with AD shown as "ScreenAd"; any other type falls back to its
     * enum constant name. For example, Banner with "Request" gives the event "BannerRequest".
     */
    private static String getTypeName(PushType type) {
        switch (type) {
            case Video:
                return "Video";
            case Banner:
                return "Banner";
            case AD:
                return "ScreenAd";
            case Native:
                return "Native";
            default:
                return type.name();
        }
    }

    public static void sendStartADInitLog(ChannelType channel, PushType type) {
    }

    public static void sendADInitResultLog(ChannelType channel, PushType type, boolean result) {
    }

    public static void sendRequestAdDisplayLog(PushType type, String resultType) {
        LogManager.getLogger().sendKeyEvent(getTypeName(type) + "Request", resultType);
    }

    public static void sendADDisplayLog(ChannelType channel, PushType type, int position) {
    }

    public static void sendADPlayResultLog(ChannelType channel, PushType type, int position,
                                           String playId) {
        // Trimming lets " 1 " count as success. A null or any other text logs a failure.
        if (playId != null && "1".equals(playId.trim())) {
            LogManager.getLogger().sendKeyEvent(getTypeName(type) + "PlaySuccess", channel.getName());
        } else {
            LogManager.getLogger().sendKeyEvent(getTypeName(type) + "PlayFail", channel.getName());
        }
    }

    public static void sendADErrorLog(ChannelType channel, PushType type, String errorText) {
        // The error text is passed as playId, so this logs PlayFail unless the text trims to
        // exactly "1".
        sendADPlayResultLog(channel, type, 0, errorText);
    }

    public static void sendNotAdLog(String _channelType, int cityId, String type) {
    }
}
