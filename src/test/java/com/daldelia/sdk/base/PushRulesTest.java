/*
 * Starts the SDK with a rules config and asks PushAPI.showScreenOrVideoAd for positions. Each
 * refusal must carry its FilterFlag's value and name along with the ad type, and each play raises
 * a unit's daily count. The tests cover convert rules, the ad_cd wait, a unit whose load fails,
 * and order, rate and backup selection among units.
 */
package com.daldelia.sdk.base;

import static org.junit.Assert.assertEquals;

import com.daldelia.sdk.AppTest;

import org.junit.Test;

/** The position rules of the config, each refusal naming its FilterFlag, and the unit pools. */
public class PushRulesTest extends AppTest {
    private static final String RULES = "{\"screen_pos\":\"1-100\",\"convert\":["
            + "\"2|0|-1|0|csj|0|-1\","       // position 2: rate 0
            + "\"3|1000|-1|0|csj|0|1\","     // position 3: once a day
            + "\"4|1000|-1|0|csj|1|-1\","    // position 4: waits for ad_cd
            + "\"5|1000|10|3|csj|0|-1\","    // position 5: converted to Native, which has no data
            + "\"-1|1000|2|0|csj|0|-1\"],"   // video position -1: an AD, twice a day
            + "\"data\":[{\"type\":0,\"ad_cd\":30,\"list\":[\"csj|0|1|20|5|1|1|7001\"]},"
            + "{\"type\":1,\"list\":[\"csj|1|1|20|5|1|1|7101\"]}]}";

    private static Result show(int position) {
        Result result = new Result();
        // idle lets the posted load and play callbacks run, so the Result is filled before it is
        // read.
        PushAPI.showScreenOrVideoAd(position, result);
        idle();
        return result;
    }

    private static void assertRefused(FilterFlag flag, PushType type, Result result) {
        assertEquals(flag.value, result.code);
        assertEquals(type.value, result.type);
        assertEquals(flag.name(), result.msg);
    }

    @Test
    public void positionRulesRefuseWithTheirFilterFlag() {
        start(RULES);

        // 200 lies outside screen_pos 1-100. Position 1, which has no convert rule either, plays.
        assertRefused(FilterFlag.缺少高级选项配置, PushType.AD, show(200));
        assertRefused(FilterFlag.概率跳过, PushType.AD, show(2));
        assertEquals(1, show(3).code);
        assertRefused(FilterFlag.达到播放上限, PushType.AD, show(3));
        assertRefused(FilterFlag.无广告配置数据, PushType.AD, show(5));

        Result playing = new Result();
        // There is no idle here, so this play is still running when the next request for the same
        // type arrives. It completes during that request's idle.
        PushAPI.showScreenOrVideoAd(1, playing);
        assertRefused(FilterFlag.有同类型广告在播放中, PushType.AD, show(1));
        assertEquals(1, playing.code);

        assertEquals(1, show(4).code);
        assertRefused(FilterFlag.在CD等待中, PushType.AD, show(4));
        // 30 000 ms matches the ad_cd of 30 on the type 0 block, after which position 4 plays
        // again.
        idleFor(30_000);
        assertEquals(1, show(4).code);
    }

    @Test
    public void convertRuleTurnsTheVideoPositionIntoAnAdUpToItsDailyLimit() {
        start(RULES);

        // The first two requests for -1 are served as AD. The third falls back to the video unit
        // 7101.
        assertEquals(PushType.AD.value, show(-1).type);
        assertEquals(PushType.AD.value, show(-1).type);
        Result third = show(-1);
        assertEquals(1, third.code);
        assertEquals(PushType.Video.value, third.type);
    }

    @Test
    public void unloadedUnitIsNotReadyAndMissingDataIsNamed() {
        // The TTAdNative stub fails any code id that is not all digits, so "broken" never loads
        // and no AD is ready. No data block serves Banner, hence the missing-data flag for the
        // banner.
        start("{\"screen_pos\":\"1-100\",\"data\":[{\"type\":0,\"list\":[\"csj|0|1|20|5|1|1|broken\"]}]}");

        assertRefused(FilterFlag.没有准备好的广告, PushType.AD, show(1));
        Result banner = new Result();
        PushAPI.showBanner(true, banner);
        idle();
        assertRefused(FilterFlag.无广告配置数据, PushType.Banner, banner);
    }

    private static int played(String unit) {
        return PushController.getPushItemAlreadyPlayTimesToday(
                PushPoolManager.findPushItem(ChannelType.csj, PushType.AD, unit));
    }

    @Test
    public void orderModePlaysTheLowestPriorityFirstThenStartsANewLoop() {
        start("{\"screen_pos\":\"1-100\",\"data\":[{\"type\":0,\"pop_type\":1,"
                + "\"list\":[\"csj|0|2|20|1|1|1|7002\",\"csj|0|1|20|1|1|1|7001\"]}]}");
        // Each row gives the daily play counts of 7001 and then 7002 after a show. Priority 1
        // plays first, then priority 2, then a new loop starts at 7001.
        int[][] expected = {{1, 0}, {1, 1}, {2, 1}};
        for (int[] counts : expected) {
            assertEquals(1, show(1).code);
            assertEquals(counts[0], played("7001"));
            assertEquals(counts[1], played("7002"));
        }
    }

    @Test
    public void rateModeNeverPicksAUnitOfRateZero() {
        start("{\"screen_pos\":\"1-100\",\"data\":[{\"type\":0,\"pop_type\":0,"
                + "\"list\":[\"csj|0|0|20|5|1|1|7001\",\"csj|0|100|20|5|1|1|7002\"]}]}");
        for (int i = 0; i < 3; i++) {
            assertEquals(1, show(1).code);
        }
        assertEquals(0, played("7001"));
        assertEquals(3, played("7002"));
    }

    @Test
    public void backupListTakesOverWhenThePrimaryUnitsAreSpent() {
        // Besides its id, 7001 differs from the backup entry only in its fourth field, 0. That
        // leaves it unplayable, so the show goes to list2's 7003.
        start("{\"screen_pos\":\"1-100\",\"data\":[{\"type\":0,\"list\":[\"csj|0|1|0|1|1|1|7001\"],"
                + "\"list2\":[\"csj|0|1|20|1|1|1|7003\"]}]}");

        assertEquals(1, show(1).code);
        assertEquals(1, played("7003"));
    }
}
