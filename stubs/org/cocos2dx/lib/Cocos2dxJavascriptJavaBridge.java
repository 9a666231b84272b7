package org.cocos2dx.lib;

import android.util.Log;

/*
 * Stand-in for the Java side of the Cocos2d-x engine, which is not rebuilt here: just enough for
 * the project's calls to run.
 */
public class Cocos2dxJavascriptJavaBridge {
    /** No script engine here: the script is written to logcat. */
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", "evalString " + script);
    }
}
