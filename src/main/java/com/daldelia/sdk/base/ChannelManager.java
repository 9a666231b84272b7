/*
 * Holds, for each PushType, an ordered queue of channels to initialize, and runs each queue one
 * channel at a time. addChannel fills the queues, dropping Null and duplicates, and drops AD,
 * Native and Banner entries while PushHelper.isSkipAd() is true. startInit starts four independent
 * chains. initNext takes the head of a queue, removes it, and then either skips it or calls its
 * initAdType, whose callback starts the next channel. A chain ends when its queue is empty.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManager {

    static private HashMap<PushType, List<ChannelType>> maps = new HashMap<>();

    static public void addChannel(PushType _pushType, ChannelType _channel) {
        Logger.e("AddChannel : " + _channel + " , " + _pushType);
        if (PushHelper.isSkipAd() && (_pushType == PushType.AD || _pushType == PushType.Native || _pushType == PushType.Banner)) {
            return;
        }
        if (_channel == ChannelType.Null) {
            return;
        }
        if (!maps.containsKey(_pushType)) {
            maps.put(_pushType, new ArrayList<ChannelType>());
        }
        // A channel appears at most once in a queue.
        if (maps.get(_pushType).contains(_channel)) {
            return;
        }

        maps.get(_pushType).add(_channel);
    }


    static private void removeChannel(PushType _pushType, ChannelType _type) {
        maps.get(_pushType).remove(_type);
    }

    static private ChannelType getNextChannel(PushType _type) {
        if (!maps.containsKey(_type)) {
            return ChannelType.Null;
        }
        if (maps.get(_type).size() == 0) {
            return ChannelType.Null;
        }

        // 取队列中的第一个渠道
        return maps.get(_type).get(0);

    }

    static public void startInit() {
        initNext(PushType.AD);
        initNext(PushType.Video);
        initNext(PushType.Banner);
        initNext(PushType.Native);
    }

    static private void initNext(final PushType _type) {
        final ChannelType channel = getNextChannel(_type);
        if (channel == ChannelType.Null) {
            Logger.e("[InitChannel, " + _type + "] 所有渠道的初始化已经完成");
            return;
        }

        // The head is removed before init, so each step of the chain consumes exactly one entry.
        removeChannel(_type, channel);

        Logger.e("[" + channel + ", " + _type + ", InitChannel] Start");

        // A channel that may not load is skipped by recursing at once. Each skipped channel adds
        // one stack frame.
        if (!PushPoolManager.checkCanLoadChannelType(channel, _type)) {
            Logger.i("[" + channel + ", " + _type + ", [InitChannel] 当天已经没有播放次数了, 或者参数不全, 不加载广告");
            initNext(_type);
            return;
        }

        ChannelManager.getChannel(channel).initAdType(_type, new _Callback() {
            @Override
            public void OnResult(Object value) {
                Logger.e("[" + channel + ", " + _type + ", InitChannel] End(" + value + ")");
                initNext(_type);
            }
        });
    }

    static public BaseChannel getChannel(ChannelType _channel) {
        return _channel.Manager();
    }

}
