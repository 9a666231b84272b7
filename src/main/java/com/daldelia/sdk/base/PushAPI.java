/*
 * A static entry point for game and script code. Most calls show a debug toast through
 * tryShowToast and then forward to PushHelper, PushPoolManager, LogManager, Tools or the IGame set
 * by setGameImpl. The Cocos variants wrap results in callbacks that run cc.<callbackName>("true"
 * or "false") on the Cocos GL thread. Methods that use mGame throw NullPointerException until
 * setGameImpl has been called. restartGame and exitGame do their work on the main thread through
 * GlobalHandler.
 */
package com.daldelia.sdk.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.widget.Toast;

import com.daldelia.sdk.base.log.LogManager;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PushAPI {
  private static IGame mGame;

  public static void setGameImpl(IGame game) {
    mGame = game;
  }

  /**
   * Detects the mode by whether the Firebase Remote Config class can be loaded. When it is absent,
   * the stack trace is printed and false is returned.
   */
  public static boolean isGPMode() {
    try {
      Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 按给定模式震动
   */
  public static void vibratePhone(long[] patter) {
    try {
      Vibrator vibrator = (Vibrator) AppConfig.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator == null) {
        return;
      }
      // The pattern alternates wait and vibrate durations in milliseconds, starting with a wait. A
      // repeat index of -1 plays it once.
      vibrator.vibrate(patter, -1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void vibratePhoneOnce(int time) {
    try {
      Vibrator vibrator = (Vibrator) AppConfig.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator == null) {
        return;
      }
      // Vibrates once for the given number of milliseconds.
      vibrator.vibrate(time);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 设置是否跳过广告
   */
	public static void setIsSkipAd(boolean status) {
    tryShowToast("setIsSkipAd:" + status);
		// Skipping ads is stored as the VIP flag in PushHelper.
		PushHelper.setIsVip(status);
	}

  public static String getParamS(String key, String defaultVal) {
    tryShowToast("getParamS:" + key + ", " + defaultVal);
    // The default is passed through to the game, which decides the returned value.
    return mGame.getParamS(key, defaultVal);
  }

  public static boolean getParamB(String key, boolean defaultVal) {
    tryShowToast("getParamB:" + key + ", " + defaultVal);
    return mGame.getParamB(key, defaultVal);
  }

  public static long getParamL(String key, long defaultVal) {
    tryShowToast("getParamL:" + key + ", " + defaultVal);
    return mGame.getParamL(key, defaultVal);
  }

  public static double getParamD(String key, double defaultVal) {
    tryShowToast("getParamD:" + key + ", " + defaultVal);
    return mGame.getParamD(key, defaultVal);
  }

  /**
   * 今日是否还可以播放该类型的广告
   */
	public static boolean checkCanPlayToDay(int adType) {
    tryShowToast("checkCanPlayToDay:" + adType);
		// The int is converted with PushType.Parse, and the PushType overload shows a second
		// toast.
		return checkCanPlayToDay(PushType.Parse(adType));
	}

  public static boolean checkCanPlayToDay(PushType adType) {
    tryShowToast("checkCanPlayToDay:" + adType);
    return PushPoolManager.checkTodayHasAdToPlayForType(adType);
  }

  /**
   * 在指定位置播放广告
   * @param callback 广告结果
   */
  public static void showScreenOrVideoAd(int position, final PushReqResult callback) {
    tryShowToast("请求播放广告:" + position);
		PushHelper.showAd(position, callback);
	}

  /**
   * 在指定位置播放广告
   * @param callbackName 广告结果
   */
  public static void showScreenOrVideoAdCocos(int position, final String callbackName) {
    tryShowToast("showScreenOrVideoAdCocos:" + position + ", " + callbackName);
    // Code 1 counts as success. The boolean is formatted inside quotes, so the script receives the
    // string "true" or "false", not a boolean.
    PushHelper.showAd(position, new PushReqResult() {
      @Override
      public void onResult(int code, int type, String message) {
        try {
          // The cast assumes the Cocos context is a Cocos2dxActivity. A failure here is printed,
          // and the script callback is never called.
          Cocos2dxActivity app = (Cocos2dxActivity) Cocos2dxActivity.getContext();

          app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
              Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.%s(\"%s\")",
                  callbackName, (code == 1)
              ));
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 显示Banner广告
   * @param fromBottomSide 是否显示在底部
   * @param callback 显示结果
   */
  public static void showBanner(boolean fromBottomSide, final PushReqResult callback) {
    tryShowToast("请求播放Banner:" + fromBottomSide);
    PushHelper.showBanner(fromBottomSide, callback);
  }

  /**
   * 显示Banner广告
   * @param fromBottomSide 是否显示在底部
   * @param callbackName 显示结果
   */
  public static void showBannerCocos(boolean fromBottomSide, final String callbackName) {
    tryShowToast("showBannerCocos:" + fromBottomSide + ", " + callbackName);
    // This goes through showBanner, so two toasts appear, and it reports the result to the script
    // the same way as the ad variant.
    showBanner(fromBottomSide, new PushReqResult() {
      @Override
      public void onResult(int code, int type, String message) {
        try {
          Cocos2dxActivity app = (Cocos2dxActivity) Cocos2dxActivity.getContext();

          app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
              Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.%s(\"%s\")",
                  callbackName, (code == 1)
              ));
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 隐藏Banner
   */
  public static void hideBanner() {
    tryShowToast("hideBanner");
    PushHelper.hideBanner();
  }

  /**
   * 是否限制本日内的所有index播放广告
   */
	public static boolean isDayLimit() {
    tryShowToast("isDayLimit");
		return PushPoolManager.isPrimaryAllLimit();
	}

  /**
   * 发送事件日志，数据选项可为“”
   */
	public static void sendLog(String logName, String params) {
    tryShowToast("sendFirebaseLog:" + logName + ", " + params);
		LogManager.getLogger().sendKeyEvent(logName, params);
	}

  /**
   * 重启游戏
   */
  public static void restartGame() {
    tryShowToast("restartGame");
    // The alarm's trigger time is now, so the launch intent fires as soon as the process is killed
    // and the app starts again.
    GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
      @Override
      public void run() {
        Activity context = AppConfig.getActivity();

        Intent restartIntent =
            context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent intent = PendingIntent.getActivity(context,
            0, restartIntent, PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis(), intent);
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    });
  }

  /**
   * 退出游戏
   */
  public static void exitGame() {
    GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
      @Override
      public void run() {
        // A true return from the game means it handled the exit itself. Otherwise this
        // confirmation dialog is shown.
        if (!mGame.exitGame()) {
          AlertDialog alertDialog = new AlertDialog.Builder(AppConfig.getContext())
              .setCancelable(false)
              .setTitle("退出")
              .setMessage("是否确定退出？")
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                  // 结束Activity&进程
                  AppConfig.getActivity().finish();
                  // The activity is finished first, then the whole process is ended.
                  System.exit(0);
                }
              })
              .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              })
              .create();
          // Combined with setCancelable(false), only the two buttons can close the dialog.
          alertDialog.setCanceledOnTouchOutside(false);
          alertDialog.show();
        }
      }
    });
  }

  /* FB */
  /**
   * FB登录流程
   */
  public static void doFBLogin(_Callback callback) {
    tryShowToast("doFBLogin");
		mGame.doFBLogin(callback);
	}

  /**
   * 跳转到FB
   */
	public static void jumpToFBPage(String url) {
    tryShowToast("jumpToFBPage:" + url);
	  mGame.jumpToFBPage(url);
  }

  /**
   * 是否已安装FB
   */
	public static boolean isInstallFB() {
    tryShowToast("isInstallFB");
		return Tools.isInstall(AppConfig.getContext(), AppConfig.FB_PACKAGE);
	}

  /**
   * FB分享
   */
  public static void shareToFB(String path, _Callback callback) {
    tryShowToast("shareToFB:" + path);
    mGame.shareToFB(path, callback);
  }

  /**
   * FB分享，结果以布尔值回调给Cocos
   */
  public static void shareToFBCocos(String path, final String callbackName) {
    tryShowToast("shareToFBCocos:" + path + ", " + callbackName);
    shareToFB(path, new _Callback() {
      @Override
      public void OnResult(Object o) {
        try {
          Cocos2dxActivity app = (Cocos2dxActivity) Cocos2dxActivity.getContext();

          app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
              // The result object is unboxed to boolean, so the game's share callback must deliver
              // a Boolean.
              Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.%s(\"%s\")",
                  callbackName, (boolean) o
              ));
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * 跳转GP好评
   */
  public static void jumpToGP() {
    tryShowToast("jumpToGP");
    LogManager.getLogger().sendKeyEvent("GP_COMMENT", "");
    // The market URI points at this app's own package and is opened with the GP_PACKAGE app after
    // the event is logged.
    Uri uri = Uri.parse("market://details?id=" + AppConfig.getContext().getPackageName());
    Tools.startIntent(AppConfig.getContext(), uri, AppConfig.GP_PACKAGE);
  }

  /**
   * 展示原生广告
   * @param xOfLeftBottom 左下角x
   * @param yOfLeftBottom 左下角y
   * @param height 渲染高度
   * @param bgColor 背景色
   * @param callback 显示结果
   */
  public static void showNativeAd(int xOfLeftBottom,
                                  int yOfLeftBottom,
                                  int height,
                                  int bgColor,
                                  PushReqResult callback) {
    // Passes straight through with no toast, unlike most entry points.
    PushHelper.showNative(xOfLeftBottom, yOfLeftBottom, height, bgColor, callback);
  }

  public static void hideNative() {
    PushHelper.hideNative();
  }

  public static GameShowData getNextInnerPushData() {
    return InnerPushManager.getNextInnerPushData();
  }

  public static void sendInnerPushDisplayLog() {
    InnerPushManager.sendDisplayInnerPush();
  }

  /**
   * Acts as a debug switch. A toast appears only when a file named yzx_log.txt exists at the
   * external storage root and an activity is available, and any exception is printed.
   */
  public static void tryShowToast(final String msg) {
    try {
      File f = new File(Environment.getExternalStorageDirectory(), "yzx_log.txt");
      if (!f.exists()) return;

      final Context context = AppConfig.getActivity();
      if (context == null) return;

      GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
