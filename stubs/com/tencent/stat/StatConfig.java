package com.tencent.stat;

/*
 * Stand-in for Tencent MTA analytics (not served on any registry here). Its server is not here:
 * online parameters come from JVM system properties and events go to logcat.
 */
public class StatConfig {
    public static void setDebugEnable(boolean enable) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void setSendPeriodMinutes(int minutes) {
    }

    /** The online parameter: the system property "mta.<key>" when set, else def. */
    public static String getCustomProperty(String key, String def) {
        return System.getProperty("mta." + key, def);
    }
}
