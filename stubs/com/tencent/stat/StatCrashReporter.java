package com.tencent.stat;

import android.content.Context;

/*
 * Stand-in for Tencent MTA analytics (not served on any registry here). Its server is not here:
 * online parameters come from JVM system properties and events go to logcat.
 */
public class StatCrashReporter {
    private static final StatCrashReporter sReporter = new StatCrashReporter();

    public static StatCrashReporter getStatCrashReporter(Context context) {
        return sReporter;
    }

    /**
     * Installs no handler here, unlike MTA.
     */
    public void setJavaCrashHandlerStatus(boolean enable) {
    }

    public void setJniNativeCrashStatus(boolean enable) {
    }

    public void addCrashCallback(StatCrashCallback callback) {
    }
}
