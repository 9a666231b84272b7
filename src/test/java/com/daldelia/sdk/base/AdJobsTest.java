/*
 * End-to-end checks of the ad flows on the sample app. Each test starts the app with the bundled
 * config or an inline JSON config, triggers an ad through a test-screen button, PushAPI or a
 * channel directly, and runs the main looper. It then checks the toast, the Result answer, today's
 * counts, the view layout, or the SDK and UNIT_POOL log lines. Inline configs give screen_pos and
 * a data list of typed blocks whose units are pipe-separated strings, with the channel first and
 * the unit id last.
 */
package com.daldelia.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daldelia.sdk.AppTest;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The ad jobs, from the test screen's buttons and PushAPI. */
public class AdJobsTest extends AppTest {
    /**
     * Used by dayLimitsFollowTodaysCounts, where a single play at position 1 reaches the day
     * limit.
     */
    private static final String ONE_AD_A_DAY = "{\"screen_pos\":\"1-100\",\"data\":["
            + "{\"type\":0,\"list\":[\"csj|0|1|1|1|1|1|7001\"]}]}";

    @Test
    public void interstitialButtonPlaysAReadyUnitAndCountsIt() {
        start();
        button("播放插屏").performClick();
        idle();

        // The toast, the position's day count and the unit's own day count all show one play;
        // findPushItem looks the unit up by channel, type and id.
        assertEquals("插屏播放成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PushController.getAdPlayedTimesToDayAtPosition(1));
        PushItem unit = PushPoolManager.findPushItem(ChannelType.csj, PushType.AD, "945000001");
        assertEquals(1, PushController.getPushItemAlreadyPlayTimesToday(unit));
    }

    @Test
    public void fullScreenVideoUnitPlaysAsInterstitial() {
        // Type index 5 in an AD block makes a full-screen video unit; the test checks that it
        // answers as an interstitial and that its completion is logged under AD.
        start("{\"screen_pos\":\"1-100\",\"data\":[{\"type\":0,\"list\":[\"csj|5|1|20|1|1|1|7005\"]}]}");
        Result result = new Result();
        PushAPI.showScreenOrVideoAd(1, result);
        idle();

        assertEquals(1, result.code);
        assertTrue(sdkLog().contains("[csj, AD]    onVideoComplete: 7005"));
    }

    @Test
    public void videoButtonPlaysARewardedVideo() {
        start();
        button("播放视频").performClick();
        idle();

        assertEquals("视频播放成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PushController.getAdPlayedTimesToDayAtPosition(-1));
    }

    @Test
    public void videoWhoseRewardIsNotVerifiedFails() throws Exception {
        start();
        // The ad SDK answers onRewardVerify(false, ...): the real listener hears that instead.
        Object ad = Redis.getKey("csj_Video_945000011__view");
        Field field = ad.getClass().getDeclaredField("mListener");
        field.setAccessible(true);
        Object listener = field.get(ad);
        // The proxy flips onRewardVerify's first argument to false and forwards every call to the
        // real listener, so the rest of the flow is left as it is.
        field.set(ad, Proxy.newProxyInstance(listener.getClass().getClassLoader(),
                listener.getClass().getInterfaces(), (proxy, method, args) -> {
                    if (method.getName().equals("onRewardVerify")) {
                        args[0] = false;
                    }
                    return method.invoke(listener, args);
                }));
        Result result = new Result();
        PushAPI.showScreenOrVideoAd(-1, result);
        idle();

        // Code 0 is the error answer, and no play is counted at position -1.
        assertEquals(0, result.code);
        assertEquals(0, PushController.getAdPlayedTimesToDayAtPosition(-1));
    }

    @Test
    public void videoWithNoneReadyFallsBackToAnInterstitialOnceIn35Seconds() {
        // The video block's only unit, novideo, is never ready, so a video request can play only
        // by falling back to the interstitial unit 7001.
        start("{\"data\":[{\"type\":0,\"list\":[\"csj|0|1|20|5|1|1|7001\"]},"
                + "{\"type\":1,\"list\":[\"csj|1|1|20|5|1|1|novideo\"]}]}");
        Result first = new Result();
        PushAPI.showScreenOrVideoAd(-1, first);
        idle();
        Result second = new Result();
        PushAPI.showScreenOrVideoAd(-1, second);
        idle();

        assertEquals(1, first.code);
        assertEquals(PushType.AD.value, first.type);
        // The second request falls inside the fallback window, so it can't convert again and is
        // refused as having no ready ad.
        assertEquals(FilterFlag.没有准备好的广告.value, second.code);

        // After 35 s of looper time the fallback is allowed again.
        idleFor(35_000);
        Result later = new Result();
        PushAPI.showScreenOrVideoAd(-1, later);
        idle();
        assertEquals(1, later.code);
    }

    @Test
    public void bannerButtonsPinTheBannerToBottomOrTopAndHideHidesIt() {
        start();
        button("播放Banner-底").performClick();
        idle();
        assertEquals("Banner播放成功", ShadowToast.getTextOfLatestToast());
        View banner = BannerManager.getBannerView("945000021");
        // getRule returns 0 for an unset verb and RelativeLayout.TRUE, which is -1, for a set one,
        // so nonzero means the banner is pinned to that edge.
        assertNotEquals(0, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertTrue(BannerManager.isBannerShown());

        // The top request moves the same view, found again by unit id, and its bottom rule is
        // dropped.
        button("播放Banner-顶").performClick();
        idle();
        assertNotEquals(0, rule(banner, RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, rule(banner, RelativeLayout.ALIGN_PARENT_BOTTOM));

        PushAPI.hideBanner();
        idle();
        assertFalse(BannerManager.isBannerShown());
    }

    private static int rule(View view, int verb) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(verb);
    }

    @Test
    public void nativeAdIsRenderedShownAndClosedThenHidden() {
        start();
        Result result = new Result();
        PushAPI.showNativeAd(0, 100, 200, 0xff000000, result);
        idle();

        assertEquals(1, result.code);
        assertEquals(PushType.Native.value, result.type);
        String log = sdkLog();
        assertTrue(log.contains("onRenderSuccess: 945000031"));
        assertTrue(log.contains("onAdShow: 945000031"));

        PushAPI.hideNative();
        idle();
        // Hiding keeps the container but sets it to GONE.
        assertEquals(View.GONE, NativeManager.getNativeContainer().getVisibility());
    }

    @Test
    public void splashViewIsAddedToTheActivityAndCompletes() {
        start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        // A hand-built splash unit with only channel, type and id set, passed straight to the
        // channel rather than taken from the pool.
        PushItem splash = new PushItem();
        splash.mChannel = ChannelType.csj;
        splash.mUnitType = PushType.Open;
        splash.mUnitId = "8001";

        assertTrue(ChannelManager.getChannel(ChannelType.csj).doPlayOpenScreenAd(activity, splash));
        idle();

        // The splash view is added to the decor view as one more child.
        assertEquals(children + 1, decor.getChildCount());
        assertTrue(sdkLog().contains("[csj, Open]     广告播放成功[8001]"));
    }

    @Test
    public void vipSkipsInterstitialBannerAndNativeButNotVideo() {
        start();
        // VIP refuses the interstitial, banner and native requests with the VIP filter's value and
        // name, while the video position -1 still plays, because showAd checks VIP only for
        // positions >= 0.
        PushAPI.setIsSkipAd(true);
        List<Result> refused = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            refused.add(new Result());
        }
        PushAPI.showScreenOrVideoAd(1, refused.get(0));
        PushAPI.showBanner(true, refused.get(1));
        PushAPI.showNativeAd(0, 0, 100, 0, refused.get(2));
        Result video = new Result();
        PushAPI.showScreenOrVideoAd(-1, video);
        idle();

        for (Result result : refused) {
            assertEquals(FilterFlag.VIP用户.value, result.code);
            assertEquals("VIP用户", result.msg);
        }
        assertEquals(1, video.code);
    }

    @Test
    public void dayLimitsFollowTodaysCounts() {
        start(ONE_AD_A_DAY);
        // Before any play the day limit isn't reached; after one play at position 1 both checks
        // flip and a second request is refused.
        assertTrue(PushAPI.checkCanPlayToDay(0));
        assertFalse(PushAPI.isDayLimit());

        PushAPI.showScreenOrVideoAd(1, new Result());
        idle();

        assertFalse(PushAPI.checkCanPlayToDay(0));
        assertTrue(PushAPI.isDayLimit());
        Result refused = new Result();
        PushAPI.showScreenOrVideoAd(1, refused);
        idle();
        assertEquals(FilterFlag.达到播放上限.value, refused.code);
    }

    @Test
    public void failedLoadIsRetriedAfter60_180_360_600SecondsThenNoMore() {
        start("{\"screen_pos\":\"1-100\",\"data\":[{\"type\":0,\"list\":[\"csj|0|1|20|1|1|1|broken\"]}]}");
        // Each delay is logged when a retry is scheduled; advancing the looper by that delay runs
        // the retry, whose failure schedules and logs the next one, until 600 s has been used.
        for (int delay : new int[]{60, 180, 360, 600}) {
            assertTrue(delay + "s", logs("UNIT_POOL").contains(delay + "秒之后尝试重新加载广告:[csj, AD, broken]"));
            idleFor(delay * 1000L);
        }
        assertTrue(logs("UNIT_POOL").contains("尝试次数已经使用完，不再重新加载广告:[csj, AD, broken]"));
    }

    @Test
    public void aUnitThatLoadsCancelsOnlyItsOwnReload() {
        start("{\"screen_pos\":\"1-100\",\"data\":[{\"type\":0,\"list\":["
                + "\"csj|0|1|20|1|1|1|broken\",\"csj|0|2|20|1|1|1|broken2\"]}]}");
        // Marking broken as loaded before its first 60 s retry cancels only that unit's reload;
        // broken2's retry still runs within the 65 s.
        LoaderPool.addSuccessLoad(ChannelType.csj, PushType.AD, "broken");
        idleFor(65_000);

        // List.contains compares whole log messages, so the broken check can't match the broken2
        // line.
        assertTrue(logs("UNIT_POOL").contains("尝试重新加载广告:[csj, AD, broken2]"));
        assertFalse(logs("UNIT_POOL").contains("尝试重新加载广告:[csj, AD, broken]"));
    }
}
