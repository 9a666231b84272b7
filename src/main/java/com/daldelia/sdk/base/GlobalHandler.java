/*
 * A lazily created singleton around one Handler bound to the main looper, so runnables and delayed
 * callbacks posted through it run on the UI thread whatever thread posts them.
 */
package com.daldelia.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class GlobalHandler {
    private static GlobalHandler mInstance = null;

    private GlobalHandler(){

    }

    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            Log.e("Unity", "handleMessage:" + msg.what);
        }
    };

    public static GlobalHandler getInstance(){
        if(mInstance == null){
            mInstance = new GlobalHandler();
        }
        return mInstance;
    }

    /**
     * 延时callback
     * @param seconds 延时的时间
     * @param callback 执行函数
     */
    public void waitForSeconds(float seconds, final _Callback callback){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.OnResult(true);
                }
            }
        },(long)(1000 * seconds));
    }

    /**
     * 在主线程触发callback
     */
    public void executeOnMainThread(Runnable runnable){
        mHandler.post(runnable);
    }
}
