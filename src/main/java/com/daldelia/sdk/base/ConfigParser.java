/*
 * Turns the fetched ad configuration JSON into the pool, channel and conversion state held by
 * PushPoolManager, ChannelManager and PushController, and can then start ad loading. onGotAdConfig
 * reads the config top down: the screen position control, then the conversion rules, then one
 * block per pool type with a main list and a backup list. Each list entry goes through
 * parseUnitItem, which also registers a channel's app id and key the first time that channel
 * appears. Channels with plays left today are queued, sorted and handed to ChannelManager in that
 * order. onGotInnerAdConfig separately fills InnerPushManager with promotion entries.
 */
package com.daldelia.sdk.base;

import android.text.TextUtils;
import android.util.Log;

import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* 广告拉去到的配置解析类
*/
public class ConfigParser {
    /**
     * 获得拉取到的配置后， 解析配置文件到行为数据
     * @param conf 拉取到的配置文件json string
     * @param autoLoad 当解析完成时， 是否开启自动拉取策略， 部分情况不应拉取
     */
    public static void onGotAdConfig(String conf, boolean autoLoad)
    {
        // Any parse failure below, such as a "data" element that is not an object, aborts the
        // rest of the config and skips the auto-load step, because everything runs inside this
        // one try. A bad number in a "list" entry only skips that entry.
        try {
            Logger.e("onGotAdConfig => " + conf);

            if(TextUtils.isEmpty(conf)) {
                // An empty config falls back to the bundled default_ad.cnf read through FileUtil;
                // if that is empty too, the method returns before any state is touched.
                conf = FileUtil.readToString(AppConfig.getContext(),"default_ad.cnf");
                Logger.e("get control from def:" + conf);
            }

            if(TextUtils.isEmpty(conf)){
                Logger.d("广告配置数据为空");
                return;
            }

            //解析配置数据到PushPoolManager
            JSONObject retJson = new JSONObject(conf);

            //获取子配置是否控制
            String screenPosControl = retJson.optString("screen_pos", "");
            //设置是否广告子配置控制
            PushPoolManager.setPosControl(PushType.AD, screenPosControl);

            //解析转化配置内容
            JSONArray convertArray = retJson.optJSONArray("convert");
            // One convert string can expand to several ConvertItems, one per ad position it names;
            // for example, a position field of 0-2 yields three items. A string that
            // ConvertItem.Parse rejects comes back as null and is skipped.
            if(convertArray != null){
                for(int i = 0; i < convertArray.length(); ++i){
                    String s = convertArray.getString(i);
                    List<ConvertItem> items = ConvertItem.Parse(s);
                    if(items == null || items.size() == 0) {
                        continue;
                    }

                    for(int k = 0; k < items.size(); ++k){
                        PushPoolManager.addAdvanceConfig(items.get(k));
                    }
                }
            }

            //解析主配置数据
            JSONArray dataArray = retJson.optJSONArray("data");
            // Returning here also skips the auto-load step, so without data blocks
            // ChannelManager.startInit and the first ad show are not triggered even when autoLoad
            // is true.
            if(dataArray == null || dataArray.length() <= 0){
                return;
            }



            //---------------------//
            //  解析广告配置块数据   //
            //---------------------//

            for(int i = 0; i < dataArray.length(); ++i){
                JSONObject json = dataArray.getJSONObject(i);

                Logger.e("parse data:" + json.toString());

                //line head 获取 广告类型
                PushType mPoolType = PushType.Parse(json.optInt("type", -1));
                //如果广告类型为空
                if(mPoolType == PushType.Null){
                    Logger.e("ad_type is null");
                    continue;
                }

                JSONArray adDetailsArray = json.optJSONArray("list");
                if(adDetailsArray == null || adDetailsArray.length() == 0) {
                    Logger.e("ad_detail is null");
                    continue;
                }



                //--------------------//
                //  设置广告抽取类型   //
                //--------------------//
                int popType = json.optInt("pop_type", 1);
                // Only a pop_type of 0 selects probability mode; a missing key defaults to 1, and
                // any other value selects order mode.
                PopType pp = popType == 0 ? PopType.概率 : PopType.顺序;
                //设置广告弹出类型， 概率 | 顺序
                PushPoolManager.setPopType(mPoolType, pp);


                //--------------------//
                //      设置渠道       //
                //--------------------//
                ArrayList<InitChannelSortItem> sorts = new ArrayList<>();
                // sorts is filled with the channels to initialise for this block, then drained
                // into ChannelManager after the loop.
                for(int j = 0; j < adDetailsArray.length(); ++j){
                    String adDetailItem = adDetailsArray.getString(j);
                    PushItem pushItem = parseUnitItem(adDetailItem, mPoolType);
                    if(pushItem == null){
                        PushAPI.tryShowToast("解析失败:" + adDetailItem);
                        Logger.i("解析失败:" + adDetailItem);
                        continue;
                    }


                    //------------------------------------------------
                    // 判断是否有播放次数
                    //------------------------------------------------
                    PushPoolManager.addPushItem(mPoolType, pushItem);
                    // Every parsed entry joins the pool before this check; only the channel init
                    // queue leaves out entries whose daily plays are already used up.
                    if(!PushController.isPushItemHasPlayTimeToday(pushItem)){
                        Logger.e(pushItem + "   ==>已经没有播放的次数了, 不添加到缓存池");
                        continue;
                    }

                    //初始化准备
                    InitChannelSortItem sort = new InitChannelSortItem();
                    sort.channel = pushItem.mChannel;
                    sort.type = pushItem.mUnitType;
                    // In probability mode the index is the entry's place among the queued entries,
                    // so channels keep config order. In order mode it is the configured priority;
                    // for example, priorities 3, 1, 2 queue the channels as 1, 2, 3.
                    if(pp == PopType.概率){
                        sort.index = sorts.size();
                    }else{
                        sort.index = pushItem.mPriorityOrRate;
                    }
                    sorts.add(sort);
                }

                //排序
                Collections.sort(sorts);
                // Collections.sort is stable, so entries with an equal index keep list order;
                // channels reach ChannelManager in ascending index.
                for(int n = 0; n < sorts.size(); ++n){
                    InitChannelSortItem sort = sorts.get(n);
                    ChannelManager.addChannel(sort.type, sort.channel);
                }
                // Clearing here lets the backup list be sorted on its own, and its channels are
                // added after all of the main-list channels.
                sorts.clear();

                //设置 视频转化 广告的CD时间
                if(mPoolType == PushType.AD) {
                    // ad_cd is given in seconds and stored in milliseconds, so 30 becomes 30000,
                    // and a missing key sets 0; only the AD pool sets this value.
                    PushController.setVideoRevert2ADCDTime(json.optInt("ad_cd", 0) * 1000);
                }



                //--------------------//
                //    设置备用渠道     //
                //--------------------//

                JSONArray backList = json.optJSONArray("list2");
                // With no list2 the block ends here; the continue skips only the backup section,
                // because nothing follows it in the loop.
                if(backList == null || backList.length() == 0) {
                    Logger.e("backList is null");
                    continue;
                }

                for(int j = 0; j < backList.length(); ++j){
                    String adDetailItem = backList.getString(j);
                    PushItem pushItem = parseUnitItem(adDetailItem, mPoolType);
                    if(pushItem == null){
                        PushAPI.tryShowToast("备用数据解析失败:" + adDetailItem);
                        Logger.i("备用数据解析失败:" + adDetailItem);
                        continue;
                    }


                    //------------------------------------------------
                    // 判断是否有播放次数
                    //------------------------------------------------
                    PushPoolManager.addToBakPushItem(mPoolType, pushItem);
                    // Backup entries go to the backup pool, but their channels are queued to
                    // ChannelManager just like main entries, and they use the same pop type.
                    if(!PushController.isPushItemHasPlayTimeToday(pushItem)){
                        Logger.e(pushItem + "   ==>已经没有播放的次数了, 不添加到缓存池(BAK)");
                        continue;
                    }

                    InitChannelSortItem sort = new InitChannelSortItem();
                    sort.channel = pushItem.mChannel;
                    sort.type = pushItem.mUnitType;
                    if(pp == PopType.概率){
                        sort.index = sorts.size();
                    }else{
                        sort.index = pushItem.mPriorityOrRate;
                    }
                    sorts.add(sort);
                }

                //备用数据排序
                Collections.sort(sorts);
                for(int n = 0; n < sorts.size(); ++n){
                    InitChannelSortItem sort = sorts.get(n);
                    ChannelManager.addChannel(sort.type, sort.channel);
                }
            }



            // 是否自动拉取广告
            if(autoLoad){   //如果允许自动拉取广告
                // Channel init runs on the main thread; the first ad show, at position 0 with no
                // callback, is posted one second later through the same main-thread handler.
                GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        //开启配置生效广告

                        //所有广告管理器初始化
                        ChannelManager.startInit();
                        GlobalHandler.getInstance().waitForSeconds(1.0f, new _Callback() {
                            @Override
                            public void OnResult(Object param) {
                                PushAPI.showScreenOrVideoAd(0, null);
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            // Pool, channel and conversion entries added before a failure stay in place; nothing
            // is rolled back.
            Logger.printStackTrace(e);
        }
    }


    /**
     * 解析广告行为数据
     * @param adDetailItem 行为数据源
     * @param poolType 广告类型
     */
    private static PushItem parseUnitItem(String adDetailItem, PushType poolType) {
        //line info 获取广告行为数据
        if(TextUtils.isEmpty(adDetailItem)){
            // Entry format: channel|unitType|priorityOrRate|perDay|perLaunch|appId|appKey|unitId.
            // Returns null for an empty entry, a missing separator, fewer than 8 fields, an unknown
            // channel, or a non-numeric type, priority or limit.
            Logger.e("adDetailItem is empty");
            return null;
        }

        if(!adDetailItem.contains("|")) {
            Logger.e("adDetailItem do not contain split");
            return null;
        }

        //0=渠道号|1=广告类型|2=优先级或概率|3=每天可播次数|4=每次启动可播次数|5=APP ID|6app_key|7广告ID

        String[] detailStrs = adDetailItem.split("\\|", -1);
        // The split keeps trailing empty fields, so an entry ending in a bar still counts eight
        // fields, with an empty unit id. Fields past the eighth are ignored. For example,
        // X|1|50|10|3|app|key|unit gives exactly eight fields.
        if (detailStrs.length < 8) {
            Logger.e("detailStrs lenght error: " + detailStrs.length);
            return null;
        }

        String channelName = detailStrs[0].trim();
        // A non-numeric type, priority or limit makes the entry malformed.
        try {
            // The type is parsed first, so a non-numeric type returns null before the channel name
            // is checked.
            int typeIndex = Integer.parseInt(detailStrs[1].trim());
            PushType unitType = PushType.Parse(typeIndex);
            String rateOrOrder = detailStrs[2].trim();
            String limitDay = detailStrs[3].trim();
            String limitLoop = detailStrs[4].trim();
            String appId = detailStrs[5].trim();
            String appKey = detailStrs[6].trim();
            String unitParam = detailStrs[7].trim();

            //解析渠道号
            ChannelType channelType = ChannelType.paresType(channelName);
            if(channelType == ChannelType.Null) {
                Logger.e("channelType is null");
                return null;
            }

            //line detail 获取渠道配置
            PushChannelItem item = PushPoolManager.getPushChannelConfig(channelType);
            // Only the first entry seen for a channel registers its app id and key; later entries
            // for that channel keep the stored values, even if their fields differ.
            if(item == null) {
                item = new PushChannelItem();
                item.mChannel = channelType;
                item.mAppId = appId;
                item.mAppKey = appKey;
                PushPoolManager.addPushChannelConfig(item);
            }

            //line 获得广告配置数据
            PushItem pushItem = new PushItem();
            pushItem.mChannel = channelType;
            pushItem.mUnitType = unitType;
            pushItem.mUnitTypeIndex = typeIndex;
            pushItem.mPoolType = poolType;
            // A NumberFormatException from one of these three parses returns null, but the channel
            // config registered above stays.
            pushItem.mPriorityOrRate = Integer.parseInt(rateOrOrder);
            pushItem.mUnitId = unitParam.trim();
            pushItem.mUnitMaxTimeOneDay = Integer.parseInt(limitDay);
            pushItem.mUnitMaxTimeOneLoop = Integer.parseInt(limitLoop);
            Log.e("Helper", pushItem.toString());

            return pushItem;
        } catch (NumberFormatException e) {
            Logger.e("detailStrs number error: " + adDetailItem);
            return null;
        }
    }



    /**
     * 解析已经获取到的内部推广配置数据
     * @param data 内推广配置数据
     */
    public static void onGotInnerAdConfig(String data) {
        // Only the exact empty string returns early; other text that is not valid JSON fails in
        // the constructor and is caught below.
        if("".equals(data)){
            return;
        }

        List<GameShowData> datas = new ArrayList<GameShowData>();
        try {
            JSONObject jsonValue = new JSONObject(data);
            if (jsonValue != null) {
                // The data lives only in the keys, each of the form
                // imgUrl|type|title|description|linkUrl; the values are never read.
                Iterator<String> it = jsonValue.keys();
                if (it != null) {
                    // Ids start at 10 and advance only for entries that are kept, so skipped
                    // installed apps leave no gaps; for example, three kept entries get 10, 11 and
                    // 12.
                    int idStart = 10;
                    while (it.hasNext()) {
                        // A key with fewer than five fields or a non-numeric type throws inside
                        // this inner try, and only that key is skipped.
                        try{
                            final GameShowData item = new GameShowData();
                            String key = it.next();
                            String[] strs = key.split("\\|", -1);
                            String imgUrl = strs[0].trim();
                            String type = strs[1].trim();
                            String title = strs[2].trim();
                            String description = strs[3].trim();
                            String linkUrl = strs[4].trim();

                            item.title = title;
                            item.description = description;
                            item.img = imgUrl;
                            item.downloadUrl = linkUrl;
                            item.type = Integer.parseInt(type);
                            String pkgName = item.downloadUrl;
                            // For http links the package name becomes the URL tail from the last
                            // slash on, slash included; any other link is used as the package name
                            // itself.
                            if(pkgName.startsWith("http")){
                                pkgName = pkgName.substring(pkgName.lastIndexOf("/"));
                            }
                            item.packageName = pkgName;
                            boolean hasInstall = Tools.isInstall(AppConfig.getContext(), Tools.getRealPackageName(item.packageName));
                            // Apps already installed on the device are dropped before they take an
                            // id.
                            if (hasInstall) {
                                continue;
                            }
                            item.id = idStart++;

                            // The listener ignores the click position and reports the item's own
                            // id, captured through the final local.
                            item.clickEvt = new GameShowData.OnGameShowAdEvt() {
                                @Override
                                public void onClick(int position) {
                                    InnerPushManager.callPushEvent(item.id);
                                }
                            };

                            Logger.d("addPushData " + item.toJson().toString());
                            InnerPushManager.addInnerPushData(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e1) {
            Logger.printStackTrace(e1);
        }
    }
    






    //---------------------//
    //       内部结构       //
    //---------------------//
    private static class InitChannelSortItem implements Comparable<InitChannelSortItem>{

        public ChannelType channel;
        public PushType type;

        /**
         * The sort key: the queue position in probability mode, or the configured priority in
         * order mode.
         */
        public int index;

        /**
         * Orders ascending by index, so an index of 1 comes before 3.
         */
        @Override
        public int compareTo(InitChannelSortItem o) {
            return index - o.index;
        }
    }
}
