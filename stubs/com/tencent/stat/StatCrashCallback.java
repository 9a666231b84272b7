package com.tencent.stat;

/*
 * Stand-in for Tencent MTA analytics (not served on any registry here). Its server is not here:
 * online parameters come from JVM system properties and events go to logcat.
 */
public interface StatCrashCallback {
    void onJniNativeCrash(String tombstoneMsg);

    void onJavaCrash(Thread thread, Throwable throwable);
}
