/*
 * Starts the launcher with the bundled config. It checks that the SDK took the activity as its
 * context, logs through MTALogger and read its control config. It also checks that a csj load
 * succeeded for each ad type and that the sample's six buttons exist.
 */
package com.daldelia.sdk.ch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daldelia.sdk.AppTest;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.log.LogManager;

import org.junit.Test;

public class AppStartTest extends AppTest {
    @Test
    public void launcherStartsTheSdkAndLoadsEveryConfiguredUnit() {
        start();

        assertSame(activity, AppConfig.getContext());
        assertTrue(LogManager.getLogger() instanceof MTALogger);
        String log = sdkLog();
        assertTrue(log.contains("get control from def:"));
        for (String unit : new String[]{"AD]     广告加载成功[945000001]", "AD]     广告加载成功[945000002]",
                "Video]     广告加载成功[945000011]", "Banner]     广告加载成功[945000021]",
                "Native]     广告加载成功[945000031]"}) {
            assertTrue(unit, log.contains("[csj, " + unit));
        }
        for (String text : new String[]{"播放插屏", "播放视频", "播放Banner-底", "播放Banner-顶", "震动", "退出游戏"}) {
            assertNotNull(text, button(text));
        }
    }
}
