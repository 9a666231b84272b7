/*
 * Exercises the PushAPI calls outside ad selection against the launcher activity. Results are read
 * from Robolectric shadows (vibrator, alarms, dialogs, toasts, started intents) and from captured
 * MTA and Cocos bridge log lines. Exit and restart both end the process. One test traps
 * System.exit with ExitGuard; the other reads the killed pid from ShadowProcess.
 */
package com.daldelia.sdk.ch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;

import com.daldelia.sdk.AppTest;
import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.ch.ad.sample.MainActivity;
import com.daldelia.testing.ExitGuard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** PushAPI's jobs beside the ads: device, exit, restart, game hooks, Cocos, events, store. */
public class GameApiTest extends AppTest {
    @Test
    public void vibrateButtonAndVibrateOnceReachTheVibrator() {
        start();
        button("震动").performClick();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The button plays a fixed pattern, whereas vibratePhoneOnce gives a single duration in
        // milliseconds.
        assertArrayEquals(new long[]{1000, 1000, 2000, 50}, shadowOf(vibrator).getPattern());

        PushAPI.vibratePhoneOnce(300);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void exitButtonAsksTheGameThenShowsTheExitDialog() {
        start();
        button("退出游戏").performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());

        // The negative button only closes the dialog; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    @SuppressWarnings("removal")
    public void exitDialogsConfirmFinishesTheActivityAndEndsTheProcess() {
        start();
        PushAPI.exitGame();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // ExitGuard records the exit status and throws, so the SecurityException escapes the
        // click. The finally removes the guard so that it does not outlive this test.
        ExitGuard guard = new ExitGuard();
        System.setSecurityManager(guard);
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        } catch (SecurityException stopped) {
            // System.exit, stopped so that the test run goes on.
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(List.of(0), guard.exits);
    }

    @Test
    public void restartSetsAnAlarmForTheLaunchIntentAndEndsTheProcess() {
        start();
        PushAPI.restartGame();
        idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent carries the launch intent for MainActivity, set before the
        // process is killed.
        Intent relaunch = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameHooksReachTheSampleGame() {
        // The property is set before start(), and the getParam calls read it back as 12. A key
        // that is not set returns the given default.
        System.setProperty("mta.coins", "12");
        start();
        assertEquals(12L, PushAPI.getParamL("coins", 0));
        assertEquals(12.0, PushAPI.getParamD("coins", 0), 0);
        assertTrue(PushAPI.getParamB("coins", true));
        assertEquals("x", PushAPI.getParamS("missing", "x"));

        List<Object> answers = new ArrayList<>();
        _Callback collect = answers::add;
        PushAPI.doFBLogin(collect);
        PushAPI.shareToFB("https://share.example/p", collect);
        // Login and share each answer false once through the same callback.
        assertEquals(List.of(false, false), answers);
        PushAPI.jumpToFBPage("https://fb.example/page");
        assertEquals("https://fb.example/page", shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(PushAPI.isInstallFB());
        install("com.facebook.katana");
        assertTrue(PushAPI.isInstallFB());
    }

    @Test
    public void cocosCallbacksAreEvaluatedWithTrueOrFalse() {
        start();
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        PushAPI.showBannerCocos(true, "onBanner");
        // Position 200 is refused, as in PushRulesTest, so onAd receives "false", while the banner
        // call answers "true".
        PushAPI.showScreenOrVideoAdCocos(200, "onAd");
        PushAPI.shareToFBCocos("https://share.example/p", "onShare");
        idle();

        List<String> scripts = logs("Cocos2dxJavascriptJavaBridge");
        assertTrue(scripts.contains("evalString cc.onBanner(\"true\")"));
        assertTrue(scripts.contains("evalString cc.onAd(\"false\")"));
        assertTrue(scripts.contains("evalString cc.onShare(\"false\")"));
    }

    @Test
    public void gameLogsAndAdEventsReachMta() {
        start();
        PushAPI.sendLog("level_up", "3");
        button("播放插屏").performClick();
        idle();

        List<String> events = logs("MTA");
        assertTrue(events.contains("trackCustomKVEvent level_up {name=3}"));
        assertTrue(events.contains("trackCustomKVEvent ScreenAdRequest {name=可以展示广告}"));
        assertTrue(events.contains("trackCustomKVEvent ScreenAdPlaySuccess {name=csj}"));
        // A null Result is accepted, and the refusal reason is still logged.
        PushAPI.showScreenOrVideoAd(200, null);
        idle();
        assertTrue(logs("MTA").contains("trackCustomKVEvent ScreenAdRequest {name=缺少高级选项配置}"));
    }

    @Test
    public void rateUsOpensThisAppInThePlayStore() {
        start();
        // The Play Store is installed first so that the market intent is bound to its package.
        install("com.android.vending");
        PushAPI.jumpToGP();

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(logs("MTA").contains("trackCustomKVEvent GP_COMMENT {name=}"));
    }

    @Test
    public void debugToastsShowOnlyWithTheLogFile() throws Exception {
        start();
        PushAPI.tryShowToast("hidden");
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // createNewFile returning true shows the file was absent while the first toast was held
        // back.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "yzx_log.txt").createNewFile());
        PushAPI.tryShowToast("shown");
        idle();
        assertEquals("shown", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isNotInGooglePlayModeWithoutFirebase() {
        assertFalse(PushAPI.isGPMode());
    }
}
