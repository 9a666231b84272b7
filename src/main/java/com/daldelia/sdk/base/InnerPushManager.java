/*
 * Keeps the in-house promotion list and hands entries out in rotation. getNextInnerPushData
 * filters out installed apps, then returns the entry after the one returned last time, tracked by
 * id in curPushDataId, and wraps to the first. callPushEvent opens the link for an id in the
 * browser or the store app. Requests, shows and clicks are reported as inner_push key events.
 */
package com.daldelia.sdk.base;

import android.net.Uri;

import com.daldelia.sdk.base.log.LogManager;
import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部推广管理， 使用GameShowData作为数据类型
 * 通过getNextInnerPushData获取数据后， 在需要的地方调用sendDisplayInnerPush向统计报告显示了内部推广
 * 用户点击了内部推广后， 触发callPushEvent回调进行相关跳转
 */


public class InnerPushManager{

    private static List<GameShowData> mDatas = new ArrayList<GameShowData>();

    private static int curPushDataId = 0;

    public static void addInnerPushData(GameShowData item){
        // contains uses equals, which GameShowData does not override, so only the very same object
        // is rejected; equal data in a new object is added again.
        if(mDatas.contains(item)){
            return;
        }

        mDatas.add(item);
    }

    public static void callPushEvent(int id){
        for(int i = 0; i < mDatas.size(); ++i){
            GameShowData item = mDatas.get(i);
            if(item.id != id){
                continue;
            }


            // An http link opens in the browser; anything else is treated as a package name and
            // opened as a market details URI in the store app.
            if(item.downloadUrl.startsWith("http")){
                Tools.callWebBrowser(AppConfig.getContext(), item.downloadUrl);
                LogManager.getLogger().sendKeyEvent("inner_push", "click");
            }else{
                Uri uri = Uri.parse("market://details?id=" + item.downloadUrl);
                Tools.startIntent(AppConfig.getContext(), uri, AppConfig.GP_PACKAGE);
                LogManager.getLogger().sendKeyEvent("inner_push", "click");
            }
            return;
        }
    }

    public static GameShowData getNextInnerPushData(){
        GameShowData res = null;
        if(mDatas == null || mDatas.size() == 0){
            Logger.i("没有内推数据");
            return null;
        }

        LogManager.getLogger().sendKeyEvent("inner_push", "request");

        List<GameShowData> temps = new ArrayList<GameShowData>();
        for(int i = 0; i < mDatas.size(); ++i){
            GameShowData item = mDatas.get(i);
            boolean hasInstall = Tools.isInstall(AppConfig.getContext(), item.packageName);
            if(hasInstall){
                Logger.i(Tools.getRealPackageName(item.packageName) + " 本机已经安装，不需要推送");
            }else{
                temps.add(item);
            }
        }

        if(temps.size() == 0){
            Logger.i("没有可推广的内推数据");
            return null;
        }

        // Worked rotation with kept ids 10, 11 and 12: a current id of 11 returns 12, a current id
        // of 12 finds nothing after it and wraps to 10, and the initial 0 matches nothing, so it
        // also returns 10.
        boolean isNext = false;
        for(int i = 0; i < temps.size(); ++i){
            GameShowData item = temps.get(i);
            if(isNext){
                res = item;
                break;
            }

            if(item.id == curPushDataId){
                isNext = true;
            }
        }

        // 没有下一个时从头开始
        if(res == null){
            res = temps.get(0);
        }

        if(res != null){
            curPushDataId = res.id;
        }


        return res;
    }

    public static void sendDisplayInnerPush(){
        LogManager.getLogger().sendKeyEvent("inner_push", "show");
    }
}
