/*
 * Checks where MTAManager.getAdConfig reads from. The channel key mta.ad_config_sample wins over
 * the generic mta.ad_config. With neither set and nothing cached, it returns the bundled
 * default_ad.cnf. Both keys are set and cleared here as system properties.
 */
package com.daldelia.sdk.ch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldelia.sdk.AppTest;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.FileUtil;

import org.junit.Test;

public class MTAManagerTest extends AppTest {
    @Test
    public void adConfigComesFromTheChannelKeyThenTheGenericKeyThenTheCacheThenTheBundledFile() {
        start();
        String bundled = FileUtil.readToString(activity, "default_ad.cnf");
        assertTrue(bundled.contains("\"screen_pos\""));
        assertEquals(bundled, MTAManager.getAdConfig());

        System.setProperty("mta.ad_config", "generic");
        assertEquals("generic", MTAManager.getAdConfig());
        System.setProperty("mta.ad_config_sample", "for this channel");
        assertEquals("for this channel", MTAManager.getAdConfig());

        // After 3 s, with both keys cleared, the answer is "generic". So the cached value came
        // from the generic key, not the channel one.
        idleFor(3_000);
        System.clearProperty("mta.ad_config_sample");
        System.clearProperty("mta.ad_config");
        assertEquals("generic", MTAManager.getAdConfig());
    }

    @Test
    public void logTestAppTurnsMtaOff() {
        // Installing this package before start() turns MTA off: no event is sent, and the remote
        // config is ignored even after 3 s.
        install("com.joym.log.test");
        start();

        MTAManager.sendEvent(AppConfig.getContext(), "level_up", "3");
        assertTrue(logs("MTA").isEmpty());
        System.setProperty("mta.ad_config", "generic");
        idleFor(3_000);
        System.clearProperty("mta.ad_config");
        assertEquals(FileUtil.readToString(activity, "default_ad.cnf"), MTAManager.getAdConfig());
    }
}
