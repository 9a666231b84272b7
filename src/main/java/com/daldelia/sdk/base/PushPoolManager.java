/*
 * Keeps static tables of ad units ("push items") grouped by PushType, along with per-type
 * selection modes, per-channel configs, position-control strings and per-position ConvertItem
 * configs. There are two unit tables, a primary and a backup. Every pool lookup goes through
 * getPushItems, which switches to the backup table only when no primary unit with a non-empty unit
 * id has plays left today according to PushController. findNextPushItem can narrow a type's list
 * to one channel, then picks either by weighted random or by lowest priority with per-loop play
 * counts. validatePushItem is the shared readiness test: plays left today, then the channel's
 * isReady.
 */
package com.daldelia.sdk.base;

import android.text.TextUtils;

import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * All state and methods are static, so every caller in the process shares one pool.
 */
public class PushPoolManager {

    /**
     * 各推送类型的选取方式
     */
    private static HashMap<PushType, PopType> mPopTypes = new HashMap<PushType, PopType>();

    /**
     * Keyed by the item's own mChannel, so adding a second config for the same channel replaces
     * the first.
     */
    private static HashMap<ChannelType, PushChannelItem> mChannelConfig = new HashMap<ChannelType, PushChannelItem>();

    /**
     * 推送队列
     */
    private static HashMap<PushType, ArrayList<PushItem>> mPushItems = new HashMap<PushType, ArrayList<PushItem>>();

    /**
     * 备用推送列表
     */
    private static HashMap<PushType, ArrayList<PushItem>> mBakPushItems = new HashMap<PushType, ArrayList<PushItem>>();

    /**
     * 如果主推送全部被限制且 mBakPushItems 不为空，则取 mBakPushItems
     * 否则取 mPushItems
     */
    private static HashMap<PushType, ArrayList<PushItem>> getPushItems() {
        //如果所有的推送都限制了，则使用备份的资源
        boolean limit = isPrimaryAllLimit();
        // The backup is used only when the primary is exhausted and at least one backup type
        // exists; otherwise the primary is returned even when exhausted. An empty primary counts
        // as exhausted, so then a non-empty backup is returned.
        if (limit && !mBakPushItems.isEmpty()) {
            return mBakPushItems;
        }
        return mPushItems;
    }

    public static void addPushChannelConfig(PushChannelItem channelItem) {
        mChannelConfig.put(channelItem.mChannel, channelItem);
    }

    public static PushChannelItem getPushChannelConfig(ChannelType type) {
        if (!mChannelConfig.containsKey(type)) {
            return null;
        }
        return mChannelConfig.get(type);
    }

    /**
     * 添加推送组合
     */
    public static void addPushItem(PushType pushType, PushItem pi) {
        // Null items are dropped here because the scans below read fields such as mUnitId without
        // a null check.
        if (pi == null) {
            return;
        }
        //如果没有配置，这里会扩充一个
        if (!mPushItems.containsKey(pushType)) {
            // Lists are created on first add, and add order is kept: the queue selection breaks
            // priority ties by it, and the weighted pick walks it cumulatively.
            mPushItems.put(pushType, new ArrayList<PushItem>());
        }
        // Duplicates are not rejected; the same item added twice is counted twice, for example
        // twice its weight in the random pick.
        mPushItems.get(pushType).add(pi);
    }

    public static void addToBakPushItem(PushType pushType, PushItem pi) {
        if (pi == null) {
            return;
        }

        //如果没有配置，这里会扩充一个
        if (!mBakPushItems.containsKey(pushType)) {
            mBakPushItems.put(pushType, new ArrayList<PushItem>());
        }
        // Same rules as addPushItem, for the backup table that getPushItems falls back to.
        mBakPushItems.get(pushType).add(pi);
    }

    /**
     * 推送是否还有资源可以播放
     * 用于判断是否切换备用的资源
     */
    public static boolean isPrimaryAllLimit() {
        Iterator itor = mPushItems.keySet().iterator();
        if (itor == null) {
            return true;
        }

        while (itor.hasNext()) {
            Object key = itor.next();
            ArrayList<PushItem> types = mPushItems.get(key);

            // Empty lists are skipped, so a primary table with no units reports true, meaning
            // everything is limited.
            if (types == null || types.size() == 0) {
                continue;
            }

            for (int i = 0; i < types.size(); i++) {
                PushItem item = types.get(i);
                // Units without an id are ignored, so a table holding only id-less units is also
                // treated as fully limited.
                if (TextUtils.isEmpty(item.mUnitId)) {
                    continue;
                }

                // A single unit with plays left today is enough to keep using the primary table.
                if (PushController.isPushItemHasPlayTimeToday(item)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * 获取 channel 和 PushType 对应的推送列表
     */
    public static ArrayList<String> findUnits(ChannelType channel, PushType type) {
        // Every type's list in the active table is searched, matching on each item's mUnitType
        // rather than on the map key. Unit ids are de-duplicated, and only ids with plays left
        // today are returned.
        ArrayList<String> results = new ArrayList<String>();
        HashMap<PushType, ArrayList<PushItem>> pushItems = getPushItems();

        Iterator itor = pushItems.keySet().iterator();
        if (itor == null) {
            return null;
        }

        while (itor.hasNext()) {
            Object key = itor.next();
            ArrayList<PushItem> types = pushItems.get(key);

            if (types == null || types.size() == 0) {
                continue;
            }

            for (int i = 0; i < types.size(); i++) {
                PushItem item = types.get(i);
                if (item.mChannel == channel && item.mUnitType == type) {
                    if (!TextUtils.isEmpty(item.mUnitId) && !results.contains(item.mUnitId)) {
                        //出结果时检测是否有次数播放
                        if (PushController.isPushItemHasPlayTimeToday(item)) {
                            results.add(item.mUnitId);
                        }
                    }
                }
            }
        }
        return results;
    }


    /**
     * 添加插屏控制参数
     */
    public static void addAdvanceConfig(ConvertItem config) {
        // Keyed by config.position; a later config for the same position replaces the earlier one.
        mAdvanceList.put(config.position, config);
    }

    public static void setPosControl(PushType poolType, String pos) {
        // Stored under the enum's int value, so any two PushTypes with the same value would share
        // one control string.
        mPosControl.put(poolType.value, pos);
    }

    /**
     * 需要额外感应控制的位置
     * 可以设置为 1-100,300 都是可以拉取的位置
     */
    private static HashMap<Integer, String> mPosControl = new HashMap<Integer, String>();

    /**
     * 判断某个位置是否可以拉取广告
     * 例如设置为： 1-100,500-600,800,900,1000-2000
     * 那么在这些位置会拉取广告
     */
    public static boolean checkCanPlayAd(PushType _type, int index) {
        try {
            // Negative positions are treated as positive; -42 is checked as 42.
            index = Math.abs(index);
            String control = "";
            if (mPosControl.containsKey(_type.value)) {
                control = mPosControl.get(_type.value);
            }

            // A type with no control string allows no positions at all.
            if (TextUtils.isEmpty(control)) {
                return false;
            }

            // Segments are split on commas, and a segment containing "-" is an inclusive range.
            // With "1-100,500-600,800", index 550 matches the second segment and 700 matches none.
            // A malformed segment throws into the catch and yields false, but a segment earlier in
            // the string that already matched has returned true.
            String[] strs = control.split(",");
            for (int i = 0; i < strs.length; i++) {
                String s = strs[i];

                String[] ss = null;
                if (s.contains("-")) {
                    ss = s.split("-");
                    int from = Integer.parseInt(ss[0]);
                    int to = Integer.parseInt(ss[1]);
                    if (from <= index && index <= to) {
                        return true;
                    }
                } else {
                    int pos = Integer.parseInt(s);
                    if (pos == index) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse failure, such as spaces around numbers, ends the check with false.
            ex.printStackTrace();
        }

        return false;
    }

    private static HashMap<Integer, ConvertItem> mAdvanceList = new HashMap<Integer, ConvertItem>();

    public static ConvertItem findAdvanceConfig(int pos) {
        // NOT_FOUND is a sentinel compared by reference below, so any stored or missing entry is
        // normalized to it.
        ConvertItem ret = ConvertItem.NOT_FOUND;
        if (mAdvanceList != null && mAdvanceList.containsKey(pos)) {
            ret = mAdvanceList.get(pos);
            // An explicitly stored null is treated like a missing entry.
            if (ret == null) {
                ret = ConvertItem.NOT_FOUND;
            }
        }
        if (ret == ConvertItem.NOT_FOUND) { // 没有找到
            //位置在控制参数中，则生成一个空配置
            if (pos > 0 && checkCanPlayAd(PushType.AD, pos)) {
                ret = ConvertItem.createEmpty(pos);
            }
        }
        return ret;
    }


    /**
     * 下一个该出的广告是谁
     * 1: 先判断资源还有没有剩余
     * 2: 再通过不同的方式确认
     */
    public static PushSelectResult findNextPushItem(PushType type, ChannelType _signChannel) {
        // With these defaults, a type absent from the pool yields hasData=false, isLimit=false and
        // no item.
        PushSelectResult result = new PushSelectResult();
        result.hasData = false;
        result.isLimit = false;
        HashMap<PushType, ArrayList<PushItem>> pushItems = getPushItems();

        if (pushItems.containsKey(type)) {
            ArrayList<PushItem> items = pushItems.get(type);
            if (items != null && items.size() != 0) {

                // hasData turns true as soon as the list is non-empty, even if no unit turns out
                // to be ready.
                result.hasData = true;

                // This pass only logs readiness; the selection methods below run validatePushItem
                // again.
                for (int i = 0; i < items.size(); i++) {
                    PushItem pi = items.get(i);
                    if (!validatePushItem(pi)) {
                        Logger.e("[" + _signChannel + ", " + type + "]  [" + pi + "] NotReady...");
                    } else {
                        Logger.e("[" + _signChannel + ", " + type + "]  [" + pi + "] IsReady...");
                    }
                }

                // When a channel is given but owns none of the type's units, selection falls back
                // to the full list instead of returning nothing.
                if (_signChannel != ChannelType.Null) {
                    ArrayList<PushItem> tmps = new ArrayList<PushItem>();
                    for (int i = 0; i < items.size(); i++) {
                        PushItem pi = items.get(i);
                        if (pi.mChannel == _signChannel) {
                            tmps.add(pi);
                        }
                    }
                    if (tmps.size() > 0) {
                        items = tmps;
                    } else {
                        Logger.e("[" + _signChannel + "] 没有可以播放的广告");
                    }
                }//如果没有指定 ChannelType，则走正常逻辑 items = items



                // Unset types use the queue mode through getPopType; a PopType with no case here
                // leaves mPushItem null.
                switch (getPopType(type)) {
                    case 概率: {
                        //正常获取准备好的资源
                        result.mPushItem = findNextPushItemRate(items);
                    }
                    break;

                    case 顺序: {
                        result.mPushItem = findNextPushItemQueue(items);
                    }
                    break;

                }
                //如果没有找到，则是被限制了
                if (result.mPushItem == null) {
                    //判断一下是否是真的被限制
                    boolean has = checkTodayHasAdToPlayForType(type);
                    // isLimit is true only when no unit of the type has plays left today, checked
                    // over the unfiltered list. Units with plays left but not ready give a null
                    // item with isLimit false.
                    result.isLimit = !has;
                }
            }

        }

        Logger.e("[" + _signChannel + ", " + type + "] 条件的查找结果为 [hasData=" + result.hasData + ", isLimit=" + result.isLimit + ", pushItem=" + result.mPushItem + "]");

        return result;
    }


    /**
     * 通过优先级来获取合适的广告
     * 1: 某些状态下可以循环
     * 2: 某些状态下需要出完,=》则就为 null
     */
    private static PushItem findNextPushItemQueue(ArrayList<PushItem> _items) {
        // Valid units still under their per-loop maximum are grouped by mPriorityOrRate, and the
        // smallest value wins, with ties going to list order. Choosing a unit does not change its
        // loop count here.
        PushItem result = null;
        ArrayList<Integer> keys = new ArrayList<Integer>();
        HashMap<Integer, ArrayList<PushItem>> cur = new HashMap<Integer, ArrayList<PushItem>>();


        boolean hasReadyItem = false;

        for (int i = 0; i < _items.size(); i++) {
            PushItem pi = _items.get(i);

            if (validatePushItem(pi)) {
                hasReadyItem = true;
                //这一轮是否播放完成了
                if (pi.mCurrentOneLoopTime < pi.mUnitMaxTimeOneLoop) {
                    keys.add(pi.mPriorityOrRate);
                    if (!cur.containsKey(pi.mPriorityOrRate)) {
                        cur.put(pi.mPriorityOrRate, new ArrayList<PushItem>());
                    }
                    cur.get(pi.mPriorityOrRate).add(pi);
                }
            }
        }

        //如果这一轮已经播放完，则重新补充
        if (keys.size() == 0 && hasReadyItem) {
            Logger.e("[重置循环次数]");
            //重置计数器
            for (int i = 0; i < _items.size(); i++) {
                PushItem pi = _items.get(i);
                if (pi != null) {
                    // tryNewLoop is called on every unit, including ones not ready. The rescan
                    // finds units only if this leaves mCurrentOneLoopTime below
                    // mUnitMaxTimeOneLoop.
                    pi.tryNewLoop();
                }
            }

            //重新选择播放一轮
            for (int i = 0; i < _items.size(); i++) {
                PushItem pi = _items.get(i);
                if (validatePushItem(pi)) {
                    if (pi.mCurrentOneLoopTime < pi.mUnitMaxTimeOneLoop) {
                        keys.add(pi.mPriorityOrRate);
                        if (!cur.containsKey(pi.mPriorityOrRate)) {
                            cur.put(pi.mPriorityOrRate, new ArrayList<PushItem>());
                        }
                        cur.get(pi.mPriorityOrRate).add(pi);
                    }
                }
            }
        }

        if (keys.size() > 0) {
            // The keys are sorted ascending and may repeat. For priorities 3, 1, 2 the bucket for
            // 1 is used, and within it the first unit added.
            Collections.sort(keys);
            ArrayList<PushItem> datas = cur.get(keys.get(0));
            result = datas.get(0);
        }
        return result;
    }

    /**
     * Weighted random pick over valid units. With rates A=20 and B=80 the total is 100, and
     * nextInt(100) gives 0 to 99: 0 to 19 picks A, 20 to 99 picks B. Zero-rate units are never
     * picked, and a zero total returns null.
     */
    private static PushItem findNextPushItemRate(ArrayList<PushItem> _items) {
        PushItem result = null;
        int totalRate = 0;
        ArrayList<PushItem> last = new ArrayList<PushItem>();
        for (int i = 0; i < _items.size(); i++) {
            PushItem pi = _items.get(i);
            if (validatePushItem(pi)) {
                totalRate += pi.mPriorityOrRate;
                last.add(pi);
            }
        }
        if (totalRate > 0) {
            Random r = new Random();
            int pos = r.nextInt(totalRate);
            int cur = 0;
            for (int i = 0; i < last.size(); i++) {
                PushItem pi = last.get(i);
                cur += pi.mPriorityOrRate;
                if (pos < cur) {
                    result = pi;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 找到对应的 PushItem
     */
    public static PushItem findPushItem(ChannelType type, PushType pushType, String unitId) {
        HashMap<PushType, ArrayList<PushItem>> pushItems = getPushItems();
        if (pushItems == null) {
            return null;
        }

        // All type lists are searched, and the first unit matching channel, unit type and id is
        // returned; unitId must be non-null because equals is called on it.
        Iterator itr = pushItems.keySet().iterator();
        while (itr.hasNext()) {
            PushType _type = (PushType) itr.next();
            ArrayList<PushItem> items = pushItems.get(_type);
            if (items == null) {
                continue;
            }

            for (int i = 0; i < items.size(); i++) {
                PushItem pi = items.get(i);
                if (pi != null && pi.mChannel == type && pi.mUnitType == pushType) {
                    if (unitId.equals(pi.mUnitId)) { //unitId 一致
                        return pi;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Types with no mode set default to queue order.
     */
    public static PopType getPopType(PushType pushType) {
        if (!mPopTypes.containsKey(pushType)) {
            return PopType.顺序;
        }

        return mPopTypes.get(pushType);
    }

    public static void setPopType(PushType pushType, PopType popType) {
        mPopTypes.put(pushType, popType);
    }


    /*
     * 判断是否还有次数播放 PushType 對應的廣告類型
     */
    public static boolean checkTodayHasAdToPlayForType(PushType type) {

        // This checks only remaining daily plays, not channel readiness; an unknown type or empty
        // list gives false.
        HashMap<PushType, ArrayList<PushItem>> pushItems = getPushItems();

        if (!pushItems.containsKey(type)) {
            return false;
        }

        ArrayList<PushItem> items = pushItems.get(type);
        if (items == null || items.size() == 0) {
            return false;
        }

        for (int j = 0; j < items.size(); j++) {
            PushItem pi = items.get(j);

            if (PushController.isPushItemHasPlayTimeToday(pi)) {
                return true;
            }
        }

        return false;
    }


    /*
     * 是否有广告有資源可以播放
     */
    public static boolean checkIsPushTypeHasReady(PushType type) {

        if (type == PushType.Null) {
            return false;
        }

        HashMap<PushType, ArrayList<PushItem>> pushItems = getPushItems();

        if (!pushItems.containsKey(type)) {
            return false;
        }

        ArrayList<PushItem> items = pushItems.get(type);
        if (items == null || items.size() == 0) {
            return false;
        }

        for (int j = 0; j < items.size(); j++) {
            PushItem pi = items.get(j);
            // Only channel readiness is checked here, not remaining daily plays, unlike
            // validatePushItem.
            BaseChannel bc = ChannelManager.getChannel(pi.mChannel);
            if (bc.isReady(pi)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断当前使用的这个 ChannelType 是否可以播放 PushType 对应的广告
     */
    public static boolean checkChannelCanPlay(ChannelType channelType, PushType pushType) {
        if (channelType == ChannelType.Null) {
            return false;
        }

        if (pushType == PushType.Null) {
            return false;
        }

        HashMap<PushType, ArrayList<PushItem>> list = getPushItems();
        if (!list.containsKey(pushType)) {
            return false;
        }

        ArrayList<PushItem> items = list.get(pushType);
        if (items == null || items.size() == 0) {
            return false;
        }

        for (int j = 0; j < items.size(); j++) {
            PushItem pi = items.get(j);
            // Requires a unit of this channel that has plays left today and is ready.
            if (channelType == pi.mChannel && validatePushItem(pi)) {
                return true;
            }
        }

        return false;
    }


    /**
     * 判断是否可以刷新
     * 如果次数已经用完，则之后不需要再刷新了
     */
    public static boolean checkCanLoadUnit(ChannelType channel, PushType pushType, String unitId) {
        if (channel == ChannelType.Null) {
            return false;
        }
        if (pushType == PushType.Null) {
            return false;
        }

        HashMap<PushType, ArrayList<PushItem>> list = getPushItems();
        // Gives false when the type has no list of its own, even though the scan below matches
        // units across all lists by mUnitType.
        if (!list.containsKey(pushType)) {
            return false;
        }

        // The channel must support the type and have valid parameters before any unit is checked.
        BaseChannel channelMgr = ChannelManager.getChannel(channel);
        if (!channelMgr.hasAdType(pushType)) {
            return false;
        }
        if (!channelMgr.validateParam(pushType)) {
            return false;
        }


        Iterator itor = list.keySet().iterator();
        if (itor == null) {
            return false;
        }

        while (itor.hasNext()) {
            Object key = itor.next();
            ArrayList<PushItem> items = list.get(key);

            if (items == null || items.size() == 0) {
                continue;
            }

            for (int i = 0; i < items.size(); i++) {
                PushItem item = items.get(i);

                // Only the exact unit id counts here, and unitId must be non-null.
                if (item.mChannel == channel && item.mUnitType == pushType
                        && unitId.equals(item.mUnitId)) {
                    //判断是否还有次数播放
                    if (PushController.isPushItemHasPlayTimeToday(item)) {
                        return true;
                    }
                }
            }
        }

        Logger.e(channel + ", " + pushType + ", " + unitId + " 没有可播放的次数，不继续加载");
        return false;
    }


    //判断哪个是否可以刷新
    public static boolean checkCanLoadChannelType(ChannelType channelType, PushType pushType) {
        Logger.i("checkCanLoadChannelType: " + channelType + ", " + pushType);
        if (channelType == ChannelType.Null) {
            Logger.i("ChannelType Null 不需要加载");
            return false;
        }
        if (pushType == PushType.Null) {
            Logger.i("PushType Null 不需要加载");
            return false;
        }

        // Unlike checkCanLoadUnit, there is no check that the type has its own list; the scan
        // below decides.
        HashMap<PushType, ArrayList<PushItem>> list = getPushItems();

        BaseChannel channelMgr = ChannelManager.getChannel(channelType);
        if (!channelMgr.hasAdType(pushType)) {//判断是否有对应的广告类型
            Logger.i(channelType + "没有广告类型: " + pushType);
            return false;
        }
        if (!channelMgr.validateParam(pushType)) {//判断是否参数完整
            Logger.i(channelType + " 参数不完整: " + pushType);
            return false;
        }


        Iterator itor = list.keySet().iterator();
        if (itor == null) {
            return false;
        }

        while (itor.hasNext()) {
            Object key = itor.next();
            ArrayList<PushItem> items = list.get(key);

            if (items == null || items.size() == 0) {
                continue;
            }

            for (int i = 0; i < items.size(); i++) {
                PushItem item = items.get(i);

                // Any unit of this channel and type with plays left allows loading, whatever its
                // id.
                if (item.mChannel == channelType && item.mUnitType == pushType) {
                    //判断是否有加载的次数，如果满足加载
                    if (PushController.isPushItemHasPlayTimeToday(item)) {
                        return true;
                    }
                }
            }
        }

        Logger.e(channelType + ", " + pushType + " 没有可播放的次数，跳过");

        return false;
    }

    /**
     * 判断是否有数据
     */
    public static boolean checkHasData(PushType type) {
        HashMap<PushType, ArrayList<PushItem>> pushItems = getPushItems();
        // For the Null type, this asks whether the active table has any type at all.
        if (type == PushType.Null) {
            return !pushItems.isEmpty();
        } else {
            if (!pushItems.containsKey(type)) {
                return false;
            }
            ArrayList<PushItem> items = pushItems.get(type);
            return !(items == null || items.size() == 0);
        }
    }


    /**
     * Daily plays are checked before isReady, so the channel is not consulted for exhausted units.
     * A null unit is never valid.
     */
    private static boolean validatePushItem(PushItem pi) {
        if (pi == null) {
            return false;
        }

        //判断 可播放的次数
        if (!PushController.isPushItemHasPlayTimeToday(pi)) {
            return false;
        }

        BaseChannel bc = ChannelManager.getChannel(pi.mChannel);
        if (!bc.isReady(pi)) {
            return false;
        }
        return true;
    }
}
