/*
 * Static wrappers around android.util.Log that write under one fixed tag while openLog is true.
 */
package com.daldelia.sdk.base.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Unity";
    /**
     * Every method checks this before writing, but when it is false printStackTrace still prints
     * through ex.printStackTrace.
     */
    private static boolean openLog = true;

    public static void i(String msg) {
        if(openLog){
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if(openLog){
            Log.e(TAG, msg);
        }
    }

    public static void w(String msg) {
        if(openLog) {
            Log.w(TAG, msg);
        }
    }

    public static void d(String msg) {
        if(openLog) {
            Log.d(TAG, msg);
        }
    }

    public static void v(String msg) {
        if(openLog) {
            Log.v(TAG, msg);
        }
    }


    /**
     * Null input returns without output. With logging on, a null message also skips everything;
     * otherwise the message and stack are logged at debug level before the standard stderr dump.
     */
    public static void printStackTrace(Exception ex) {
        if ((ex == null) || (ex.getStackTrace() == null)) {
            return;
        }
        if(openLog){
            if(ex.getMessage()!= null) {
                Log.d(TAG, ex.getMessage());
                Log.d(TAG, ex.getStackTrace().toString());
            }else{
                return;
            }
        }
        ex.printStackTrace();
    }

    public static void printMsg(String tag, String msg){
        if(openLog){
            Log.d(tag, msg);
        }
    }
}
