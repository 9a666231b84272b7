/*
 * Fans game lifecycle events out to channel plugins and registered IActivity listeners. Each call
 * walks channelList in order and resolves every name by reflection to a singleton PlatBase, and
 * names without a matching class resolve to null and are skipped. doInitSDK stores the context in
 * AppConfig, and later pause, resume and exit calls read it from there and cast it to Activity.
 */
package com.daldelia.sdk.ch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.log.Logger;
import com.daldelia.sdk.ch.plat.PlatBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PluginAPI {
    /**
     * On pause and resume, listeners run after all channels, in registration order; duplicates are
     * allowed and removal drops one occurrence.
     */
    private static final List<IActivity> activityLifeListener = new ArrayList<IActivity>();
    public static final ArrayList<String> channelList = new ArrayList<String>();
    static{
        channelList.add("OPPO");
        channelList.add("HUAWEI");
        channelList.add("UMENG");
        channelList.add("VIVO");
        channelList.add("M4399");
        channelList.add("MI");
    }

    public static void addActivityLifeListener(IActivity listener) {
        activityLifeListener.add(listener);
    }

    public static void removeActivityLifeListener(IActivity listener) {
        activityLifeListener.remove(listener);
    }

    //---------------------------------------------插件回调----------------------------------------
    public static void doInitSDK(Context context){
        AppConfig.setContext(context);
        for (int i = 0; i < channelList.size(); i++) {
            PlatBase channel = getChannel(context, channelList.get(i));
            if (channel != null) {
                channel.onGameStart((Activity)context);
            }
        }
    }
    public static void onApplicatonCreate(Application application){
        for(int i = 0; i < channelList.size(); i++){
            // The lookup ignores the context argument, so it does not depend on doInitSDK having
            // set AppConfig's context.
            PlatBase channel = getChannel(AppConfig.getContext(), channelList.get(i));
            if (channel != null) {
                channel.onApplicatioinStart(application);
            }
        }
    }

    public static void onGamePause() {
        for (int i = 0; i < channelList.size(); i++) {
            PlatBase channel = getChannel(AppConfig.getContext(), channelList.get(i));
            if (channel != null) {
                channel.onGamePause((Activity)AppConfig.getContext());
            }
        }

        for (int i = 0; i < activityLifeListener.size(); i++) {
            // Listener failures are swallowed so one bad listener cannot stop the rest, but
            // channel callbacks have no such guard.
            try {
                activityLifeListener.get(i).onPause((Activity) AppConfig.getContext());
            } catch (Throwable ignored) { }
        }
    }

    public static void onGameResume() {
        for (int i = 0; i < channelList.size(); i++) {
            PlatBase channel = getChannel(AppConfig.getContext(), channelList.get(i));
            if (channel != null) {
                channel.onGameResume((Activity)AppConfig.getContext());
            }
        }

        for (int i = 0; i < activityLifeListener.size(); i++) {
            try {
                activityLifeListener.get(i).onResume((Activity) AppConfig.getContext());
            } catch (Throwable ignored) {}
        }
    }

    /**
     * 退出
     */
    public static boolean exitGame() {
        // Stops at the first channel whose exitGame returns true and reports true; false means no
        // channel took the exit.
        boolean deal = false;
        for (int i = 0; i < channelList.size(); i++) {
            PlatBase channel = getChannel(AppConfig.getContext(), channelList.get(i));
            if (channel != null) {
                boolean ret = channel.exitGame();
                if (ret) {
                    deal = ret;
                    break;
                }
            }
        }
        return deal;
    }

    /**
     * Builds the class name from the uppercased channel name, for example M4399 becomes
     * com.daldelia.sdk.ch.plat.ChannelM4399, and invokes its static getInstance. Nothing is
     * cached, so every lifecycle call repeats the reflection, and any failure logs and returns
     * null.
     */
    private static PlatBase getChannel(Context context, String channelName){
        Logger.i("channelName="+channelName);
        if("".equals(channelName))
            return null;
        try{
            Class<?> channelClass = Class.forName("com.daldelia.sdk.ch.plat.Channel"+channelName.toUpperCase());
            Method method_getInstance = channelClass.getDeclaredMethod("getInstance");
            return (PlatBase)method_getInstance.invoke(null);
        }catch (Exception e){
            Logger.e("getChannel Exception: " + e.getMessage());
            return null;
        }
    }
}
