package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Properties;

/*
 * Stand-in for Tencent MTA analytics (not served on any registry here). Its server is not here:
 * online parameters come from JVM system properties and events go to logcat.
 */
public class StatService {
    public static void registerActivityLifecycleCallbacks(Application application) {
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.i("MTA", "trackCustomKVEvent " + eventId + " " + properties);
    }
}
