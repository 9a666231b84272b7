/*
 * Holds one conversion rule for a single ad position, parsed from a bar-separated convert string:
 * the rate, the forced ad type and channel, the CD flag and the daily limits. Today's count of
 * successful conversions is kept in storage through PushDataControl, under
 * PushController.getUniqueKey for this item. Once that count reaches mConvertTimeLimit,
 * getPushType and getSignChannel stop returning the configured values and fall back to the
 * position default. getRealPushType and getRealSignChannel always return what was configured.
 * createEmpty builds a default rule for a position with no config.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ConvertItem {

    /**
     * 空的转化项
     */
    public static final ConvertItem NOT_FOUND = new ConvertItem();

    /**
     * 所作用的广告位
     */
    public int position;

    /**
     * 广告转化概率
     */
    public int mPushRate = 0;

    /**
     * 特定广告类型
     */
    private PushType mPushType = PushType.Null;

    /**
     * 广告的最高播放次数
     */
    public int maxPlayTimeOneDay;

    /**
     * 特定广告商
     */
    private ChannelType signChannel = ChannelType.Null;

    /**
     * 是否使用CD限制
     */
    public boolean useCd = false;

    /**
     * 转化次数限制(视频转广告的配置)
     */
    public int mConvertTimeLimit;


    /**
     * 返回特定的广告类型， 如果有当日的转化次数已经大于转化的次数限制， 则返回 AD 或者 VIDEO
     */
    public PushType getPushType() {
        //如果转换次数大于转化次数
        if(getConvertSuccessTimeToday() >= mConvertTimeLimit) {
            // The fallback type depends only on the position's sign: 0 or more gives AD, a
            // negative position gives Video. With a limit of 3, counts 0 to 2 return mPushType and
            // a count of 3 returns the fallback.
            return position >= 0 ? PushType.AD : PushType.Video;
        }else{
            return mPushType;
        }
    }

    /**
     * 返回特定的(确定或者不确定的)广告商， 当日转化次数达到上限， 返回空的特定广告商
     */
    public ChannelType getSignChannel() {
        //如果转换次数大于转化次数
        if(getConvertSuccessTimeToday() >= mConvertTimeLimit) {
            // Past the limit no channel is forced, so the caller is free to pick any provider.
            return ChannelType.Null;
        }else{
            return signChannel;
        }
    }

    /**
     * 返回配置的真实广告类型
     */
    public PushType getRealPushType(){
        // Bypasses the daily conversion check that getPushType applies.
        return mPushType;
    }

    /**
     * 返回配置的真实广告商
     */
    public ChannelType getRealSignChannel(){
        return signChannel;
    }


    //转化成功了
    public void setConvertSuccess() {
        //设置转化次数累计
        PushDataControl.SetIntToSp(PushController.getUniqueKey(this), getConvertSuccessTimeToday() + 1);
        Logger.e("[" + this + "] 强转成功");
    }

    //获取转化次数
    private int getConvertSuccessTimeToday(){
        return PushDataControl.GetIntFromSp(PushController.getUniqueKey(this), 0);
    }

    //---------------------//
    //        静态      //
    //---------------------//

    public static ConvertItem createEmpty(int position) {
        ConvertItem item = new ConvertItem();
        item.position = position;
        item.mPushType = position >= 0 ? PushType.AD :PushType.Video;                //进行转化的广告类型
        item.mPushRate = 1000;                              //转化率
        item.maxPlayTimeOneDay = -1;                        //转化上限-1
        item.signChannel = ChannelType.Null;       //不设置转化为某个广告商的广告
        item.useCd = false;
        // With a limit of -1, any stored count of 0 or more is at least the limit, so getPushType
        // and getSignChannel always take their fallback branch.
        item.mConvertTimeLimit = -1;
        return item;
    }

    public static List<ConvertItem> Parse(String data){
        List<ConvertItem> results = new ArrayList<ConvertItem>();
        try {
            // Field order: positions|rate|convertLimit|type|channel|useCd|dayLimit. At least seven
            // fields are needed; extra fields are ignored.
            String[] strs = data.split("\\|", -1);

            String posStrs          = strs[0].trim();       //位置多个 1, 2, 3..  或者0-2
            int rate                = Integer.parseInt(strs[1].trim());    //概率
            int convetLimit         = Integer.parseInt(strs[2].trim()); //转化次数
            PushType adType         = PushType.Parse(Integer.parseInt(strs[3].trim()));//请求广告类型
            ChannelType adChannel = ChannelType.paresType(strs[4].trim());   //请求广告商
            int useCd               = Integer.parseInt(strs[5].trim());    //是否使用cd
            int dayLimit            = Integer.parseInt(strs[6].trim());    //每天播放次数限制

            //解析到多个广告位
            List<Integer> list = new ArrayList<Integer>();
            // Positions are either a comma list such as 1,2,3, a range such as 0-2, or one number.
            // List entries are not trimmed, so 1, 2 fails to parse.
            if(posStrs.contains(",")){      // , 的处理
                String[] pos_s = posStrs.split(",");
                for(int index = 0; index < pos_s.length; index++) {
                    list.add(Integer.parseInt(pos_s[index]));
                }
            }else if(posStrs.indexOf("-", 1) > 0){// - 的处理, 开头的 - 是负号
                String[] pos_s = posStrs.split("-");
                int start = Integer.parseInt(pos_s[0]);
                int end = Integer.parseInt(pos_s[1]);
                int max = Math.max(start, end);
                int min = Math.min(start, end);
                for(int index = min; index <= max; index++) {
                    list.add(index);
                }
            }else{                          // 单个的处理
                list.add(Integer.parseInt(posStrs));
            }

            for(int i = 0; i < list.size(); ++i){
                try {
                    ConvertItem item = new ConvertItem();
                    item.position = list.get(i);
                    item.mPushType = adType;
                    // A type that parses to Null takes the position default: AD for 0 or more,
                    // Video for negatives.
                    if (item.mPushType == PushType.Null) {
                        item.mPushType = item.position >= 0 ? PushType.AD : PushType.Video;
                    }
                    item.mPushRate = rate;
                    item.maxPlayTimeOneDay = dayLimit;
                    item.signChannel = adChannel;
                    item.useCd = useCd == 1;
                    item.mConvertTimeLimit = convetLimit;
                    results.add(item);
                }catch (Exception e){

                }
            }
        } catch (Exception e) {
            // Too few fields or a bad number in any field or position returns null rather than a
            // partial list.
            return null;
        }

        return results;
    }

    @Override
    public String toString() {
        if(this == NOT_FOUND){
            return "[未找到高级选项配置]";
        }
        String s="";
        s += "位置["+position;
        s += "] 概率["+ mPushRate;
        s += "] 日限定次数["+maxPlayTimeOneDay;
        // The played and converted counts are read from storage on each call, so the text shows
        // live values.
        s += "] 日已播放次数["+PushController.getAdPlayedTimesToDayAtPosition(position);
        s += "] 限定广告类型["+ mPushType;
        s += "] 限定广告商["+signChannel;
        s += "] 强转限定次数["+ mConvertTimeLimit;
        s += "] 当日已强转次数["+getConvertSuccessTimeToday();
        s += "] 是否使用CD["+useCd;
        s += "] ";
        return s;
    }
}
