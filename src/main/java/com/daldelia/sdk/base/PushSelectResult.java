/*
 * Carries the outcome of PushPoolManager.findNextPushItem for one type and optional channel.
 */
package com.daldelia.sdk.base;

public class PushSelectResult {

    //是否有对应的广告列表
    public boolean hasData;
    //是否被限制（今日已没有可播放的次数）
    public boolean isLimit;

    /**
     * Null when nothing was selected; isLimit then tells exhausted daily plays apart from units
     * that are merely not ready.
     */
    public PushItem mPushItem;

}
