/*
 * Tracks the load results of ad units by channel, type and unit, keeping each one in a success
 * list or a fail list. On a failure, addLoadFail schedules a delayed retry on a main-looper
 * Handler. The delay comes from the reloadTimes backoff plus 5 seconds for each retry already
 * pending under the same channel/type key, counted in reloadQueue. When the message fires, the
 * handler lowers that count and asks the channel to reload, unless the unit is already ready or
 * the pool manager refuses. addSuccessLoad resets the item, cancels its pending retry and zeroes
 * the count; both public methods are synchronized on the class.
 */
package com.daldelia.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class LoaderPool {
    // 成功列表与失败列表
    private static final ArrayList<PoolItem> successList = new ArrayList<>();
    private static final ArrayList<PoolItem> failList = new ArrayList<>();
    /**
     * Counts retries that are scheduled and not yet fired. It is keyed by channel and type only,
     * so every unit under one key shares the same counter and staggers the others' delays.
     */
    private static final HashMap<String, Integer> reloadQueue = new HashMap<>();

    private static void printLog(String msg) {
        Logger.printMsg("UNIT_POOL", msg);
    }

    /**
     * One entry per channel, type and unit. failTimes indexes reloadTimes, and reloadMsgId is the
     * Message what value of the entry's pending retry.
     */
    private static class PoolItem {
        public ChannelType mChannel;
        public PushType mType;
        public String mUnit;
        public int failTimes = 0;
        public long cacheTime;
        public int reloadMsgId = 0;
    }

    /**
     * Joins the two values' string forms with an underscore, so the unit plays no part in the
     * reloadQueue key.
     */
    private static String getKey(ChannelType channelType, PushType pushType) {
        return channelType + "_" + pushType;
    }

    // 尝试刷新时间(单位秒)
    private static final int[] reloadTimes = new int[] {60, 180, 360, 600};
    private static Handler mHandler = null;
    /**
     * The Handler is created lazily on the main looper, so handleMessage runs on the main thread
     * whichever thread first calls this.
     */
    private static Handler getHander() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    PoolItem data = (PoolItem) msg.obj;
                    if (data == null) return;

                    String key = getKey(data.mChannel, data.mType);
                    // Starting at 1 makes a missing key end at 0 after the decrement instead of
                    // -1.
                    int c = 1;
                    if (reloadQueue.containsKey(key)) {
                        c = reloadQueue.get(key);
                    }
                    // The count drops before the readiness and permission checks, so a retry that
                    // is skipped still frees its slot.
                    c--;
                    reloadQueue.put(key, c);

                    // This PushItem exists only so the channel's isReady can be asked about this
                    // unit.
                    PushItem pi = new PushItem();
                    pi.mChannel = data.mChannel;
                    pi.mUnitType = data.mType;
                    pi.mUnitId = data.mUnit;
                    // An already loaded unit needs no reload; its entry stays in failList with its
                    // failTimes unchanged.
                    if (ChannelManager.getChannel(data.mChannel).isReady(pi)) {
                        return;
                    }

                    // 再次检查广告池是否允许加载
                    boolean canLoad = PushPoolManager.checkCanLoadUnit(data.mChannel, data.mType, data.mUnit);
                    if (!canLoad) {
                        return;
                    }

                    // 再次加载广告
                    ChannelManager.getChannel(data.mChannel).reloadAd(data.mType, data.mUnit);
                    printLog("尝试重新加载广告:[" + data.mChannel + ", " + data.mType + ", " + data.mUnit + "]");
                }
            };
        }
        return mHandler;
    }

    /**
     * An existing fail entry is reused, so failTimes accumulates across calls. For example, on the
     * first failure failTimes is 0 and the base delay is 60 s; with two retries already pending
     * for the key it becomes 60 + 2*5 = 70 s.
     */
    public static final synchronized void addLoadFail(ChannelType channelType, PushType pushType, String unitId) {
        PoolItem item = find(channelType, pushType, unitId, failList);
        if (item == null) {
            item = new PoolItem();
            item.mChannel = channelType;
            item.mType = pushType;
            item.mUnit = unitId;
            failList.add(item);
        }
        item.cacheTime = System.currentTimeMillis();

        // Dropping the success entry keeps one unit out of both lists at once after a failure.
        remove(channelType, pushType, unitId, successList);

        int curFailTimes = item.failTimes;

        // After four scheduled retries, failTimes equals reloadTimes.length and no more are
        // scheduled. Only addSuccessLoad sets failTimes back to 0.
        if (curFailTimes >= reloadTimes.length) {
            printLog("尝试次数已经使用完，不再重新加载广告:[" + item.mChannel + ", " + item.mType + ", " + item.mUnit + "]");
        } else {
            int delayTime = reloadTimes[curFailTimes];

            String key = getKey(channelType, pushType);
            int c = 0;
            if (reloadQueue.containsKey(key)) {
                c = reloadQueue.get(key);
            }
            delayTime += c * 5;

            // The id is random, so two items can share a what value; removeMessages therefore
            // also matches the item itself.
            item.reloadMsgId = new Random(System.currentTimeMillis()).nextInt();
            // failTimes is incremented after the delay is read, so the index used stays within
            // 0..3.
            item.failTimes++;
            printLog(delayTime + "秒之后尝试重新加载广告:[" + item.mChannel + ", " + item.mType + ", " + item.mUnit + "]");
            Message msg = new Message();
            msg.what = item.reloadMsgId;
            msg.obj = item;
            // Seconds are converted to milliseconds. The largest base delay, 600 s, plus 5 s per
            // pending retry stays far within int range.
            getHander().sendMessageDelayed(msg, delayTime * 1000);

            // The key's count rises only when a retry is actually scheduled, and it falls back
            // when the message is handled.
            c++;
            reloadQueue.put(key, c);
        }

        printPool();
    }

    public static synchronized void addSuccessLoad(ChannelType channelType, PushType pushType, String unitId) {
        // The fail entry is reused when present, so its reloadMsgId and object identity match the
        // pending message that removeMessages cancels.
        PoolItem item = find(channelType, pushType, unitId, failList);

        if (item == null) {
            item = new PoolItem();
            item.mChannel = channelType;
            item.mType = pushType;
            item.mUnit = unitId;
        }
        item.cacheTime = System.currentTimeMillis();
        // 从失败列表中删除
        item.failTimes = 0;
        boolean ret = remove(channelType, pushType, unitId, failList);
        printLog("[" + channelType + ", " + pushType + ", " + unitId + "]加载成功，从失败表中移除>>" + ret);
        // Only an item taken from the fail list has a pending reload; a freshly created one
        // matches no message.
        getHander().removeMessages(item.reloadMsgId, item);

        // An equal entry already in successList is kept, and the new one is not added, so the list
        // holds no duplicates.
        PoolItem item2 = find(channelType, pushType, unitId, successList);
        if (item2 == null) {
            successList.add(item);
        }

        String key = getKey(channelType, pushType);
        // Zeroing the count covers every unit under this channel and type, not only this unit.
        reloadQueue.put(key, 0);

        printPool();
    }

    private static void printPool() {
        printLog("成功列表:");
        for (int i = 0; i < successList.size(); i++) {
            PoolItem e = successList.get(i);
            printLog("[" + e.mChannel + ", " + e.mType + ", " + e.mUnit + ", " + e.failTimes + "]");
        }

        printLog("失败列表:");
        for (int i = 0; i < failList.size(); i++) {
            PoolItem e = failList.get(i);
            printLog("[" + e.mChannel + ", " + e.mType + ", " + e.mUnit + ", " + e.failTimes + "]");
        }
    }

    /**
     * Matches channels and types by identity and units with equals, and removes only the first
     * match. The unitId must be non-null, since equals is called on it.
     */
    private static final boolean remove(ChannelType cType, PushType pType, String unitId, ArrayList<PoolItem> list) {
        if (list == null) return false;
        for (int i = 0; i < list.size(); i++) {
            PoolItem item = list.get(i);
            if (item == null) continue;
            if (item.mChannel == cType && item.mType == pType && unitId.equals(item.mUnit)) {
                list.remove(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same matching rule as remove and returns the first matching entry, or null.
     */
    private static final PoolItem find(ChannelType cType, PushType pType, String unitId, ArrayList<PoolItem> list) {
        if (list == null) return null;
        for (int i = 0; i < list.size(); i++) {
            PoolItem item = list.get(i);
            if (item == null) continue;
            if (item.mChannel == cType && item.mType == pType && unitId.equals(item.mUnit)) {
                return item;
            }
        }
        return null;
    }

}
