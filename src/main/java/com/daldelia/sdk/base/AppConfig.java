/*
 * Holds process-wide static settings and the Context the SDK works with. setContext stores the
 * context and reads the debug flag from game config. getContext falls back to the current
 * Application through reflection when nothing was stored.
 */
package com.daldelia.sdk.base;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

public class AppConfig {
    public static boolean isDebugModel = false;
    public static final String FB_PACKAGE = "com.facebook.katana";
    public static final String GP_PACKAGE = "com.android.vending";
    public static final int reloadTimeAdAfterFail = 0;//失败后广告重新加载的时间
    public static final int reloadTimeVideoAfterFiil = 0;//失败后视频重新加载的时间
    public static boolean isBackFromHome = false;
    public static boolean isSendAdLog = true;

    private static Context mContext = null;

    public static void setContext(Context pContext) {
        mContext = pContext;
        // Debug mode is on only when the "debug" config value is exactly "1"; the default "0"
        // keeps it off.
        isDebugModel = "1".equals(PushDataControl.readGameConfig("debug",
                "0"));
    }

    public static Activity getActivity() {
        // The cast throws unless the stored context is an Activity. After getContext's reflective
        // fallback, the field holds the Application instead.
        return (Activity) mContext;
    }

    public static Context getContext() {
        if (mContext == null) {
            try {
                //通过反射获取当前Application
                Class<?> activityThreadClass =
                        Class.forName("android.app.ActivityThread");
                Method method = activityThreadClass.getMethod("currentActivityThread");
                // currentActivityThread is static, so reflection ignores the receiver passed here.
                Object activityThread = method.invoke(activityThreadClass);
                Method method2 = activityThreadClass.getMethod("getApplication");
                mContext = (Context) method2.invoke(activityThread);
            } catch (Exception | Error ignored) {
            }
        }
        // If reflection fails, the error is swallowed and null is returned.
        return mContext;
    }

}
