/*
 * Launcher activity that starts the SDK in a fixed order: plugin init with this activity, the MTA
 * logger, the game hooks, MTA itself, then parsing the ad config taken from MTA. Pause and resume
 * are forwarded to PluginAPI after the base activity has handled them.
 */
package com.daldelia.sdk.ch.ad.sample;

import android.os.Bundle;

import com.daldelia.sdk.base.ConfigParser;
import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.ch.BaseActivity;
import com.daldelia.sdk.ch.MTALogger;
import com.daldelia.sdk.ch.MTAManager;
import com.daldelia.sdk.ch.PluginAPI;

/**
 * The sample game's launcher: starts the SDK as a game does, then shows the test screen.
 */
public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginAPI.doInitSDK(this);
        LogManager.setLogger(new MTALogger());
        PushAPI.setGameImpl(new SampleGame(this));
        MTAManager.doInit(this);
        // Parsing comes last, after MTAManager.doInit, because the config is read through
        // MTAManager.
        ConfigParser.onGotAdConfig(MTAManager.getAdConfig(), true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginAPI.onGamePause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginAPI.onGameResume();
    }
}
