/*
 * Wraps the Tencent MTA statistics SDK for setup, custom event reporting and reading remote custom
 * properties. doInit configures reporting, then polls the remote ad_config property every three
 * seconds until it is non-empty and caches it in shared preferences as ad_config_local.
 * getAdConfig reads through a fallback chain that ends in that cache and a default file. When the
 * package checked by checkIsStopModule is installed, init and event sending are turned off.
 */
package com.daldelia.sdk.ch;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.FileUtil;
import com.daldelia.sdk.base.GlobalHandler;
import com.daldelia.sdk.base.PushDataControl;
import com.daldelia.sdk.base.Tools;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.Logger;

import java.util.Properties;

public class MTAManager {

    /**
     * True when Tools.isInstall reports that package on the device; it acts as a switch that turns
     * this module off.
     */
    private static boolean checkIsStopModule(){
        return Tools.isInstall(AppConfig.getContext(), "com.joym.log.test");
    }

    public static void doInit(final Activity context) {
        Logger.i("mta init : " + checkIsStopModule());
        if (checkIsStopModule()) {
            return;
        }
        // Debug output follows AppConfig.isDebugModel, and configuration runs before the lifecycle
        // callbacks are registered.
        StatConfig.setDebugEnable(AppConfig.isDebugModel);
        //setup other additional configurations
        setupOtherConfig(context);
        StatService.registerActivityLifecycleCallbacks(context.getApplication());

        // Passing this reschedules the same callback, so polling repeats without limit until the
        // property arrives.
        GlobalHandler.getInstance().waitForSeconds(3.0f, new _Callback() {
            @Override
            public void OnResult(Object resultObject) {
                String adconfig = getParams("ad_config", "");
                if (TextUtils.isEmpty(adconfig)) {
                    GlobalHandler.getInstance().waitForSeconds(3.0f, this);
                } else {
                    setAdConfig(adconfig);
                }
            }
        });
    }

    /**
     * Sets periodic reporting every 10 minutes, plus Java and native crash capture whose callback
     * only logs the crash.
     */
    private static void setupOtherConfig(Context context) {
        //set report strategy
        StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
        //上报间隔时间
        StatConfig.setSendPeriodMinutes(10);

        //enable Crash report
        StatCrashReporter.getStatCrashReporter(context.getApplicationContext()).setJavaCrashHandlerStatus(true);
        StatCrashReporter.getStatCrashReporter(context.getApplicationContext()).setJniNativeCrashStatus(true);
        StatCrashReporter.getStatCrashReporter(context.getApplicationContext()).addCrashCallback(new StatCrashCallback() {
            @Override
            public void onJniNativeCrash(String tombstoneMsg) {
                Logger.e("Native crash happened, tombstone message:" + tombstoneMsg);
            }

            @Override
            public void onJavaCrash(Thread thread, Throwable throwable) {
                Logger.e("Java crash happened, thread: " + thread + ",Throwable:" + throwable.toString());
            }
        });
    }

    /**
     * Sends eventName under the property key name, and catches any Throwable so analytics failures
     * never reach the caller.
     */
    public static void sendEvent(Context context, String eventId, String eventName) {
        if (checkIsStopModule()) {
            return;
        }
        try {
            Properties properties = new Properties();
            properties.setProperty("name", eventName);
            StatService.trackCustomKVEvent(context, eventId, properties);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Fallback order is channel key, generic key, cached preference, then default file, and the
     * first non-empty value wins. With channelId X1 the first key read is ad_config_X1; with no
     * channelId it is ad_config_ with nothing appended.
     */
    public static String getAdConfig() {
        String channel = PushDataControl.readGameConfig("channelId", "");
        String adConfig = getParams("ad_config_" + channel, "");
        Logger.i("get control from mta ad_config_" + channel + " ==> " + adConfig);
        if (TextUtils.isEmpty(adConfig)) {
            adConfig = getParams("ad_config", "");
            Logger.i("get control from mta ad_config:" + adConfig);
        }
        if (TextUtils.isEmpty(adConfig)) {
            adConfig = getParams("ad_config", "");
            Logger.i("get control from mta ad_config:" + adConfig);
        }
        if (TextUtils.isEmpty(adConfig)) {
            // This is the value cached by doInit's polling from an earlier remote read.
            adConfig = PushDataControl.GetStringFromSp("ad_config_local", "");
            Logger.i("get control from sp:" + adConfig);
        }
        if (TextUtils.isEmpty(adConfig)) {
            adConfig = FileUtil.readToString(AppConfig.getContext(), "default_ad.cnf");
            Logger.i("get control from def:" + adConfig);
        }
        return adConfig;
    }

    /**
     * Empty values are ignored, so a blank read never overwrites the cached config.
     */
    private static void setAdConfig(String adConf) {
        if (TextUtils.isEmpty(adConf)) {
            return;
        }
        PushDataControl.SetStringToSp("ad_config_local", adConf);
    }

    /**
     * Returns defaultValue when the SDK throws, and otherwise whatever getCustomProperty gives
     * back.
     */
    public static String getParams(String key, String defaultValue) {
        String ret = defaultValue;
        try {
            ret = StatConfig.getCustomProperty(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
