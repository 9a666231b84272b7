/*
 * Tracks a per-type "playing" flag in a shared static map, and setting it true schedules its own
 * reset to false after five seconds.
 */
package com.daldelia.sdk.base;

import java.util.HashMap;

public class PushStatusManager {

    public static HashMap<PushType, Boolean> statusMap = new HashMap<PushType, Boolean>();

    public static void setIsPlaying(final PushType type, boolean value) {
        statusMap.put(type, value);

        // Each true call schedules its own reset. Set true at 0s and again at 3s, and the first
        // reset still clears the flag at 5s.
        if (value) {
            //5秒以后清零，这样就不会出现卡死的尴尬
            GlobalHandler.getInstance().waitForSeconds(5, new _Callback() {
                @Override
                public void OnResult(Object model) {
                    statusMap.put(type, false);
                }
            });
        }
    }

    public static boolean isPlaying(PushType type) {
        // The containsKey guard avoids unboxing null for types never set.
        return statusMap.containsKey(type) && statusMap.get(type);
    }
}
