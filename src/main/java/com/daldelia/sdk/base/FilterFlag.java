/*
 * Results of an ad show check: each negative value names a reason to block, and 0 means the ad may
 * show.
 */
package com.daldelia.sdk.base;

/**
 * 过滤标识
 */
public enum FilterFlag {

    VIP用户(-1),

    缺少高级选项配置(-2),
    概率跳过(-3),

    无广告配置数据(-4),
    没有准备好的广告(-5),
    在CD等待中(-6),

    有同类型广告在播放中(-7),
    达到播放上限(-8),

    可以展示广告(0);


    public int value;

    FilterFlag(int val) {
        value = val;
    }
}
