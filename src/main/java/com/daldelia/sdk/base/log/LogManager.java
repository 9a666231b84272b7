/*
 * Holds one process-wide LogBase in a static field, and getLogger returns null until setLogger has
 * run.
 */
package com.daldelia.sdk.base.log;

public class LogManager {
    private static LogBase mLogger = null;

    public LogManager(){

    }

    public static void setLogger(LogBase logger){
        mLogger = logger;
    }

    public static LogBase getLogger(){
        return mLogger;
    }
}
