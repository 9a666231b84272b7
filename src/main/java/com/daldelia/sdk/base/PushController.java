/*
 * Keeps ad cooldown timestamps in static fields and daily play counters in persistent storage
 * through PushDataControl. Every counter key includes the local date as yyyy-MM-dd, so each day
 * starts from zero. Keys are "position_<pos>_<date>" for a position and
 * "<date>_pushitem_<pool>_<unit>_<priority>" for an item.
 */
package com.daldelia.sdk.base;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushController {
	private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private static long lastVideoAutoConvertToADTime = 0;
	private static long lastReverseAdTime = 0;
	private static long mVideoChangeADCDTime = 0;

	public static boolean canAutoConvertVideoToAD() {
		long currentTime = System.currentTimeMillis();
		// The video-to-ad conversion is allowed again once 35 seconds have passed since the last
		// recorded conversion.
		return currentTime - lastVideoAutoConvertToADTime >= 35 * 1000;
	}

	public static void setLastVideoAutoConvertToADTime() {
		lastVideoAutoConvertToADTime = System.currentTimeMillis();
	}

	public static void setVideoRevert2ADCDTime(long time) {
		mVideoChangeADCDTime = time;
	}

	public static long getNextRevert2AdTimeRemain() {
		// This is milliseconds left in the cooldown. It turns negative once the cooldown has
		// passed.
		return mVideoChangeADCDTime - (System.currentTimeMillis() - lastReverseAdTime);
	}

	public static void setLastVideoToAdTime() {
		lastReverseAdTime = System.currentTimeMillis();
	}

	public static int getPushItemAlreadyPlayTimesToday(PushItem item) {
		String timeKey = getUniqueKey(item);
		return PushDataControl.GetIntFromSp(timeKey, 0);
	}

	public static boolean isPushItemHasPlayTimeToday(PushItem item) {
		// True while today's count is below mUnitMaxTimeOneDay. A maximum of 0 blocks the item all
		// day.
		return item.mUnitMaxTimeOneDay > getPushItemAlreadyPlayTimesToday(item);
	}

	public static int getAdPlayedTimesToDayAtPosition(int position) {
		String timeKey = "position_" + position + "_" + getDayKey();
		return PushDataControl.GetIntFromSp(timeKey, 0);
	}

	public static void addPlaySuccessTimesToDay(int position, PushItem item) {
		// The loop counter lives only on the in-memory item, while both daily counts are
		// persisted.
		item.mCurrentOneLoopTime++;
		String timeKey = "position_" + position + "_" + getDayKey();
		int times = getAdPlayedTimesToDayAtPosition(position) + 1;
		PushDataControl.SetIntToSp(timeKey, times);
		// 更新单个节点的今日播放次数
		times = getPushItemAlreadyPlayTimesToday(item) + 1;

		String tapKey = getUniqueKey(item);
		PushDataControl.SetIntToSp(tapKey, times);
	}

	private static String getDayKey() {
		return mDateFormat.format(new Date());
	}

	private static String getUniqueKey(PushItem item) {
		return getDayKey() + "_pushitem_" + item.mPoolType.name + "_" + item.mUnitId + "_" + item.mPriorityOrRate;
	}

	public static String getUniqueKey(ConvertItem config) {
		return getDayKey() + "_advance_" + config.position;
	}
}
