/*
 * Base for Robolectric tests that drive the sample app end to end. Before each test it sets
 * Robolectric's clock to the real time and resets the SDK's statics by reflection: it empties
 * every static map and collection of a fixed list of classes, then sets named fields back to 0,
 * false or null. After each test it removes the mta.* system properties that start(String) uses
 * for MTA's online parameters. Tests call start, then use the helpers to run the looper, find
 * buttons, read logs and record callback answers.
 */
package com.daldelia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.BannerManager;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelManager;
import com.daldelia.sdk.base.GlobalHandler;
import com.daldelia.sdk.base.InnerPushManager;
import com.daldelia.sdk.base.LoaderPool;
import com.daldelia.sdk.base.NativeManager;
import com.daldelia.sdk.base.PushController;
import com.daldelia.sdk.base.PushHelper;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushReqResult;
import com.daldelia.sdk.base.PushStatusManager;
import com.daldelia.sdk.base.Redis;
import com.daldelia.sdk.ch.PluginAPI;
import com.daldelia.sdk.ch.ad.TTModule;
import com.daldelia.sdk.ch.ad.sample.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the sample app as the launcher does. The SDK keeps its state in statics, which outlive a
 * Robolectric test, so each test begins from a cleared SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Both are set by start and stay null until a test calls it.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetSdk() throws Exception {
        // The SDK's classes run on Robolectric's clock (robolectric.properties), which starts near
        // 0: set it to the real time, as on a device.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // Only maps and collections are cleared in place; any other static field of these classes
        // keeps its value unless it is reset by name below.
        for (Class<?> c : new Class<?>[]{Redis.class, PushPoolManager.class, ChannelManager.class,
                PushStatusManager.class, InnerPushManager.class, LoaderPool.class, PushHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(null);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                }
            }
        }
        ((List<?>) get(PluginAPI.class, "activityLifeListener")).clear();
        // Fields that aren't collections are reset by name: PushController's longs to 0, the push
        // id to 0, the showing flag to false, and the context, singletons and handlers to null. A
        // renamed field makes getDeclaredField throw, which fails every test in this setup.
        for (String name : new String[]{"lastVideoAutoConvertToADTime", "lastReverseAdTime", "mVideoChangeADCDTime"}) {
            set(PushController.class, name, 0L);
        }
        set(InnerPushManager.class, "curPushDataId", 0);
        set(BaseChannel.class, "hasVideoOrAdViewShowing", false);
        for (Object[] field : new Object[][]{{AppConfig.class, "mContext"}, {TTModule.class, "_instance"},
                {BaseChannel.class, "mCurrentBannerChannel"}, {BaseChannel.class, "mCurrentNativeChannel"},
                {GlobalHandler.class, "mInstance"}, {LoaderPool.class, "mHandler"},
                {BannerManager.class, "mHandler"}, {NativeManager.class, "mHandler"}}) {
            set((Class<?>) field[0], (String) field[1], null);
        }
    }

    @After
    public void clearOnlineParams() {
        // System properties outlive the test, so a config set by start(String) would leak into the
        // next one; the key set is a copy, so clearing properties while streaming it is fine.
        System.getProperties().stringPropertyNames().stream()
                .filter(k -> k.startsWith("mta.")).forEach(System::clearProperty);
    }

    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Starts the launcher with the bundled default_ad.cnf and lets the ad units load. */
    protected MainActivity start() {
        return start(null);
    }

    /** Starts the launcher with MTA's online "ad_config" set to the given config. */
    protected MainActivity start(String adConfig) {
        // The property is set before the activity is built because MainActivity.onCreate reads the
        // ad config.
        if (adConfig != null) {
            System.setProperty("mta.ad_config", adConfig);
        }
        // setup() drives the activity through create, start and resume; idle then runs what those
        // steps queued on the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Installs a package on the device. */
    protected static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock and runs the tasks that fall due, which lets tests
     * reach delayed retries and time windows.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The test screen's button with this text. */
    protected Button button(String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so a text contained in several
        // buttons, such as 播放Banner, returns the first match in view order.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text,
                View.FIND_VIEWS_WITH_TEXT);
        // null when nothing matches; a match that isn't a Button throws ClassCastException.
        return found.isEmpty() ? null : (Button) found.get(0);
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The SDK's log lines ("Unity"), joined. */
    protected static String sdkLog() {
        return String.join("\n", logs("Unity"));
    }

    /** Records what reaches a PushReqResult. */
    public static class Result implements PushReqResult {
        /**
         * MIN_VALUE marks that no answer has arrived, and calls counts answers, so a test can tell
         * a missing answer from a repeated one.
         */
        public int code = Integer.MIN_VALUE;
        public int type;
        public String msg;
        public int calls;

        @Override
        public void onResult(int code, int type, String msg) {
            this.code = code;
            this.type = type;
            this.msg = msg;
            calls++;
        }
    }
}
