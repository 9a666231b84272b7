/*
 * Drives cross promotion through ConfigParser.onGotInnerAdConfig and PushAPI. Each
 * getNextInnerPushData call returns the next item whose package is not installed, wrapping round,
 * and an item's click opens its link. An install made between calls takes effect on the next call.
 */
package com.daldelia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldelia.sdk.AppTest;

import org.junit.Test;

/** Cross promotion: items not installed, in turn; a click opens the browser or the store. */
public class InnerPushTest extends AppTest {
    @Test
    public void rotatesThroughItemsNotInstalledAndClicksOpenTheirLink() {
        start();
        install("com.game.c");
        install("com.android.vending");
        // Each key is pipe-separated, with the title third and a URL or package name last.
        // com.game.c is already installed, so only A and B rotate.
        ConfigParser.onGotInnerAdConfig("{\"a.png|1|A|da|http://games.example/dl/com.game.a\":1,"
                + "\"b.png|1|B|db|com.game.b\":1,\"c.png|1|C|dc|com.game.c\":1}");

        GameShowData a = PushAPI.getNextInnerPushData();
        GameShowData b = PushAPI.getNextInnerPushData();
        assertEquals("A", a.title);
        assertEquals("B", b.title);
        assertEquals("A", PushAPI.getNextInnerPushData().title);
        install("com.game.a");
        assertEquals("B", PushAPI.getNextInnerPushData().title);
        assertEquals("B", PushAPI.getNextInnerPushData().title);
        PushAPI.sendInnerPushDisplayLog();
        assertTrue(logs("MTA").contains("trackCustomKVEvent inner_push {name=show}"));

        a.clickEvt.onClick(0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://games.example/dl/com.game.a", browser.getDataString());
        b.clickEvt.onClick(0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.game.b", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
