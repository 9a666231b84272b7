package com.daldelia.sdk.base;

/**
 * One configured ad unit, as ConfigParser.parseUnitItem reads it from a config entry.
 */
public class PushItem {
    public ChannelType mChannel;
    public PushType mUnitType;
    /**
     * The raw type number of the config entry; 5 is a full-screen video AD unit.
     */
    public int mUnitTypeIndex;
    /**
     * The type of the data block the unit came from.
     */
    public PushType mPoolType;
    public int mPriorityOrRate;
    public String mUnitId;
    public int mUnitMaxTimeOneDay;
    public int mUnitMaxTimeOneLoop;
    public int mCurrentOneLoopTime = 0;

    /**
     * 开始新的一轮播放
     */
    public void tryNewLoop() {
        // Only the loop count resets; the day limit is untouched.
        mCurrentOneLoopTime = 0;
    }

    @Override
    public String toString() {
        // Prints the loop as current/max, e.g. loop=0/1 right after tryNewLoop.
        return "[" + mChannel + ", " + mUnitType + "(" + mUnitTypeIndex + "), pool=" + mPoolType
                + ", unit=" + mUnitId + ", priorityOrRate=" + mPriorityOrRate
                + ", day=" + mUnitMaxTimeOneDay + ", loop=" + mCurrentOneLoopTime + "/" + mUnitMaxTimeOneLoop + "]";
    }
}
