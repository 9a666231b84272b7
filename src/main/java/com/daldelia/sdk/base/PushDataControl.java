/*
 * Stores int and string values in one private SharedPreferences file, push_data, and reads string
 * settings from the application's manifest meta-data. Each call gets the preferences or package
 * data through AppConfig.getContext(), so a context must be set there before any call.
 */
package com.daldelia.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Values kept in the app's SharedPreferences, and the game's own settings from the manifest's
 * application meta-data.
 */
public class PushDataControl {
    private static final String SP_NAME = "push_data";

    private static SharedPreferences getSp() {
        return AppConfig.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int GetIntFromSp(String key, int def) {
        return getSp().getInt(key, def);
    }

    public static void SetIntToSp(String key, int value) {
        // apply() updates the in-memory values at once, so the getters see the new value
        // immediately, and writes to disk in the background.
        getSp().edit().putInt(key, value).apply();
    }

    public static String GetStringFromSp(String key, String def) {
        return getSp().getString(key, def);
    }

    public static void SetStringToSp(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * 读取游戏配置(application 的 meta-data)，不存在时返回 def
     */
    public static String readGameConfig(String key, String def) {
        try {
            Context context = AppConfig.getContext();
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.containsKey(key)) {
                // Any meta-data type, such as an int or boolean, comes back as text; a key that is
                // present with a null value gives "null" rather than def.
                return String.valueOf(metaData.get(key));
            }
        } catch (Exception e) {
            // A failed lookup falls through to def, the same as a missing key.
            e.printStackTrace();
        }
        return def;
    }
}
