/*
 * Forwards Application startup to PluginAPI so channel plugins receive the Application.
 */
package com.daldelia.sdk.ch;

import android.app.Application;

public class HApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //初始化所有插件
        PluginAPI.onApplicatonCreate(this);
    }
}
