/*
 * Feeds ad config JSON to ConfigParser.onGotAdConfig and checks the pools PushPoolManager then
 * holds. It also parses convert rules through ConvertItem.Parse. An empty string brings in the
 * bundled config. Bad unit entries are dropped one by one while good entries in the same list
 * stay. Channel names match under any default locale.
 */
package com.daldelia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldelia.sdk.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class ConfigParserTest extends AppTest {
    @Test
    public void emptyConfigFallsBackToTheBundledListList2AndConvertRules() {
        // An empty string makes the parser read the bundled config, which holds unit 945000002,
        // Native data and advance config 1.
        ConfigParser.onGotAdConfig("", false);

        PushItem fullScreen = PushPoolManager.findPushItem(ChannelType.csj, PushType.AD, "945000002");
        assertEquals(5, fullScreen.mUnitTypeIndex);
        assertEquals(PushType.AD, fullScreen.mPoolType);
        assertEquals(2, fullScreen.mPriorityOrRate);
        assertEquals(20, fullScreen.mUnitMaxTimeOneDay);
        assertEquals(1, fullScreen.mUnitMaxTimeOneLoop);
        assertTrue(PushPoolManager.checkHasData(PushType.Native));
        assertEquals(30, PushPoolManager.findAdvanceConfig(1).maxPlayTimeOneDay);
    }

    @Test
    public void malformedOrUnknownUnitEntriesAreSkipped() {
        // Three list entries are skipped: the unknown channel foo, the three-field entry and the
        // empty string. That leaves only 7001, and list2's lone "csj" is skipped too. findUnits
        // counts 1, so the list2 unit 7003 is not among the primary units it returns.
        ConfigParser.onGotAdConfig("{\"data\":[{\"type\":0,\"list\":[\"foo|0|1|20|1|1|1|7000\","
                + "\"csj|0|1\",\"\",\"csj|0|1|20|1|1|1|7001\"],\"list2\":[\"csj\",\"csj|0|1|20|1|1|1|7003\"]}]}", false);

        assertNull(PushPoolManager.findPushItem(ChannelType.csj, PushType.AD, "7000"));
        assertEquals(1, PushPoolManager.findUnits(ChannelType.csj, PushType.AD).size());
        assertNotNull(PushPoolManager.findPushItem(ChannelType.csj, PushType.AD, "7001"));
    }

    @Test
    public void channelNamesMatchWhateverTheDeviceLanguage() {
        Locale locale = Locale.getDefault();
        // In a Turkish locale "MI" lowercases to a dotless i, so a locale-sensitive match would
        // miss ChannelType.mi. The finally restores the default so that later tests do not run
        // under it.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ConfigParser.onGotAdConfig("{\"data\":[{\"type\":0,\"list\":[\"MI|0|1|20|1|1|1|7002\"]}]}", false);
        } finally {
            Locale.setDefault(locale);
        }

        assertNotNull(PushPoolManager.findPushItem(ChannelType.mi, PushType.AD, "7002"));
    }

    /**
     * Returns null when Parse rejects the rule, so a bad rule can be checked with assertNull.
     */
    private static List<Integer> positions(String rule) {
        List<ConvertItem> items = ConvertItem.Parse(rule);
        if (items == null) {
            return null;
        }
        List<Integer> positions = new ArrayList<>();
        for (ConvertItem item : items) {
            positions.add(item.position);
        }
        return positions;
    }

    @Test
    public void convertPositionsAreAListARangeOrOneSignedValue() {
        assertEquals(List.of(1, 2, 3), positions("1,2,3|1000|0|0|csj|0|-1"));
        // A range is expanded in ascending order even when written high to low: 2-0 gives 0, 1, 2.
        assertEquals(List.of(0, 1, 2), positions("2-0|1000|0|0|csj|0|-1"));
        assertEquals(List.of(-1), positions("-1|1000|2|0|csj|0|-1"));
        assertNull(positions("1|x|0|0|csj|0|-1"));

        // 500 comes from the second field and 7 from the seventh. useCd follows the sixth field: 1
        // here, against 0 in the rule checked last.
        ConvertItem video = ConvertItem.Parse("-1|500|2|-1|csj|1|7").get(0);
        assertEquals(PushType.Video, video.getRealPushType());
        assertEquals(500, video.mPushRate);
        assertTrue(video.useCd);
        assertEquals(7, video.maxPlayTimeOneDay);
        assertFalse(ConvertItem.Parse("1|500|2|0|csj|0|7").get(0).useCd);
    }
}
