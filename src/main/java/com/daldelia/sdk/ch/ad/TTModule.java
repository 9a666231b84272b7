/*
 * Connects one ad network SDK to the BaseChannel contract: one shared instance starts the SDK and
 * then loads an ad ahead of time for each configured unit of the interstitial, rewarded video,
 * banner and native types. Loaded interstitial, full-screen video, rewarded video and native ads
 * are stored with setAdView under their type and unit id, and the show methods fetch them again by
 * the same key. Banners are kept by BannerManager instead, and only once they have rendered. Load
 * and playback results go back through the base class hooks such as onAdLoaded, onAdDisplay,
 * onAdCompletion, onAdSkip and onAdPlayError. Splash ads are the exception: they are requested and
 * attached when played, so nothing is cached for them.
 */
package com.daldelia.sdk.ch.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.daldelia.sdk.base.AppConfig;
import com.daldelia.sdk.base.BannerManager;
import com.daldelia.sdk.base.BaseChannel;
import com.daldelia.sdk.base.ChannelType;
import com.daldelia.sdk.base.PushItem;
import com.daldelia.sdk.base.PushPoolManager;
import com.daldelia.sdk.base.PushType;
import com.daldelia.sdk.base.Tools;
import com.daldelia.sdk.base._Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel adapter for this SDK; the ad objects it loads are shared between the create methods and
 * the show methods through setAdView/getAdView and BannerManager.
 */
public class TTModule extends BaseChannel {
    /**
     * The single instance, built on the first getInstance call; nothing in this class resets it,
     * so the SDK is initialized at most once through here.
     */
    private static TTModule _instance = null;
    /**
     * Initializing here means the SDK starts on the first getInstance call, using getActivity() as
     * its context, so an activity must already be available at that point.
     */
    private TTModule(){
        TTAdSdk.init(getActivity(), buildConfig(getActivity()));
        // Success is reported as soon as init returns, without waiting for any SDK callback.
        onInitizeSuccess();
    }

    /**
     * Lazy creation: the first caller builds and initializes the channel, and later callers get
     * the same object.
     */
    public static BaseChannel getInstance(){
        if(_instance == null){
            _instance = new TTModule();
        }
        return _instance;
    }

    /**
     * Reads the app label from the package's label resource, for buildConfig.
     */
    public String getAppName(){
        String appName = null;
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString(0) then throws, the catch below absorbs it, and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = getActivity().getResources().getString(labelRes);
        } catch (Exception e) {
            // Any failure only prints a stack trace, so callers must accept a null name.
            e.printStackTrace();
        }

        return appName;
    }
    /**
     * Settings handed to TTAdSdk.init: the app id comes from the base class, the name from
     * getAppName (possibly null), and debug logging follows AppConfig.isDebugModel.
     */
    private TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(getAppId())
                .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(getAppName())
                .titleBarTheme(1)
                .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(AppConfig.isDebugModel) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(4, 3)  //允许直接下载的网络状态集合
                .supportMultiProcess(false)  //是否支持多进程，true支持
                .build();
    }

    //校验接口参数
    @Override
    public boolean validateParam(PushType unitType) {
        // Every unit type is accepted without checks, so no configured unit is rejected at this
        // step.
        return true;
    }

    /**
     * Channel tag used for this adapter's lookups, e.g. PushPoolManager.findPushItem in
     * createAdItem.
     */
    @Override
    public ChannelType getChannel() {
        return ChannelType.csj;
    }

    /**
     * Open units always count as ready because doPlayOpenScreenAd loads the splash at play time;
     * every other type asks getUnitStatus for the unit id.
     */
    @Override
    public boolean isReady(PushItem pushItem) {
        if (pushItem.mUnitType == PushType.Open) {
            return true;
        }
        return getUnitStatus(pushItem.mUnitId);
    }

    /**
     * Exactly five types are supported; any other PushType returns false.
     */
    @Override
    public boolean hasAdType(PushType unitType) {
        switch (unitType) {
            case AD:
            case Video:
            case Banner:
            case Open:
            case Native:
                return true;
        }
        return false;
    }

    /**
     * Starts a fresh load for one unit. Open has no case here and does nothing, since splash ads
     * are fetched in doPlayOpenScreenAd. AD goes through createAdItem, which itself picks
     * interstitial or full-screen video.
     */
    @Override
    public void reloadAd(PushType adType, final String unitId) {
        switch (adType) {
            case AD:
                this.createAdItem(unitId);
                break;
            case Video:
                this.createVideoItem(unitId);
                break;
            case Banner:
                this.createBannerItem(unitId);
                break;
            case Native:
                this.createNativeScreenItem(unitId);
                break;
        }
    }

    /**
     * The base setup runs first, then one load per configured AD unit id is handed to
     * waitForInitializeResult as a callback instead of starting at once. An empty list queues
     * nothing.
     */
    @Override
    protected void doInitAdLogic() {
        super.doInitAdLogic();
        List<String> ads = this.getAdParams(PushType.AD);
        for (int i = 0; i < ads.size(); i++) {
            // Copied into a final local so each anonymous callback captures its own iteration's
            // id.
            final String unit = ads.get(i);
            waitForInitializeResult(new _Callback() {
                @Override
                public void OnResult(Object obj) {
                    createAdItem(unit);
                }
            });
        }
    }

    private void createAdItem(final String adId) {
        printLog(PushType.AD, "createAdItem: " + adId);
        // The pool item decides the format: a unit type index of 5 sends the unit to
        // createFullScreenVideo. Any other index, or no item in the pool for this id, loads an
        // interstitial.
        PushItem pushItem = PushPoolManager.findPushItem(this.getChannel(), PushType.AD, adId);

        //判断是当插屏还是全屏
        if(pushItem!=null&&pushItem.mUnitTypeIndex==5){
            this.createFullScreenVideo(adId);
            return;
        }
        // The accepted image size is the current screen in pixels, e.g. 1080 by 2340 on a portrait
        // phone.
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)//设置是否支持Deeplink bool 设置是否支持DeepLink
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)  //单位px
                .build();

        // A new TTAdNative is created for each request, bound to the current activity.
        TTAdSdk.getAdManager().createAdNative(getActivity()).loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String msg) {
                // A failed load reports a play error with the SDK's message; no retry is made
                // here.
                onAdPlayError(PushType.AD, adId, msg);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                // The view is stored under the same type and id that showAd later looks up, before
                // onAdLoaded, so a show triggered by the loaded event can already find it.
                setAdView(PushType.AD, adId, ttInteractionAd);
                onAdLoaded(PushType.AD, adId);

                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                    }

                    @Override
                    public void onAdShow() {
                        // The SDK's show event is what marks the interstitial as displayed, not
                        // the showInteractionAd call.
                        onAdDisplay(PushType.AD, adId);
                    }

                    @Override
                    public void onAdDismiss() {
                        // Closing the interstitial reports display and then completion, in that
                        // order.
                        onAdDisplay(PushType.AD, adId);
                        onAdCompletion(PushType.AD, adId);
                    }
                });
            }

        });
    }

    @Override
    public void showAd(final int position, final PushItem pushItem) {
        // The base class runs first, then the cached ad for this unit is fetched.
        super.showAd(position, pushItem);

        // This has to agree with createAdItem: for index 5 the AD slot holds a TTFullScreenVideoAd
        // and otherwise a TTInteractionAd, and the casts below depend on that match.
        if(pushItem.mUnitTypeIndex==5){
            TTFullScreenVideoAd ad = (TTFullScreenVideoAd) this.getAdView(pushItem.mUnitType, pushItem.mUnitId);
            if (ad == null) {
                // Nothing cached (not yet loaded, or the load failed) is reported through
                // onCacheError, and nothing is shown.
                this.onCacheError(PushType.AD, pushItem);
                return;
            }
            ad.showFullScreenVideoAd(getActivity());
        }else{
            // 插屏
            TTInteractionAd ad = (TTInteractionAd) this.getAdView(pushItem.mUnitType, pushItem.mUnitId);
            if (ad == null) {
                this.onCacheError(PushType.AD, pushItem);
                return;
            }
            ad.showInteractionAd(getActivity());
        }
    }

    @Override
    protected void doInitVideoLogic() {
        // Same scheme as doInitAdLogic: one deferred createVideoItem per configured Video unit id.
        super.doInitVideoLogic();
        List<String> ads = this.getAdParams(PushType.Video);
        for (int i = 0; i < ads.size(); i++) {
            final String unit = ads.get(i);
            waitForInitializeResult(new _Callback() {
                @Override
                public void OnResult(Object Obj) {
                    createVideoItem(unit);
                }
            });
        }
    }
    /**
     * Loads one rewarded video into the Video slot for this id; it is played later by showVideo.
     */
    private void createVideoItem(final String videoId) {
        this.printLog(PushType.Video, "createVideoItem: " + videoId);
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Orientation follows the current screen: 1920 by 1080 has width greater than height, so 2
        // (landscape) is requested; 1080 by 1920 requests 1 (portrait).
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoId)
                .setSupportDeepLink(true)
                .setAdCount(2) //请求广告数量为1到3条
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .setRewardName("1") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("abc")//用户id
                .setOrientation(dm.widthPixels>dm.heightPixels? 2:1)//设置横屏(2)还是竖屏(1)
                .setMediaExtra("media_extra") //用户透传的信息，可不传
                .build();

        //请求广告
        TTAdSdk.getAdManager().createAdNative(getActivity()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Load errors and the later playback error both go to onAdPlayError for the Video
                // type.
                onAdPlayError(PushType.Video, videoId, msg);
            }
            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                printLog(PushType.Video, "onRewardVideoCached: " + videoId);
            }

            //视频广告素材加载到，如title,视频url等，不包括视频文 件。在此回调后可以播放在线视频，网络不好可能出现加载缓冲，影响体验。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Stored before onAdLoaded so that a show triggered by the loaded event already
                // finds the ad.
                setAdView(PushType.Video, videoId, ad);
                onAdLoaded(PushType.Video, videoId);
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        onAdDisplay(PushType.Video, videoId);
                    }

                    @Override
                    public void onAdVideoBarClick() {}

                    @Override
                    public void onAdClose() {
                        // Qualified with TTModule.this because the listener's own onAdClose would
                        // otherwise be called, recursing into itself instead of reaching the
                        // channel hook.
                        TTModule.this.onAdClose(PushType.Video, videoId);
                    }

                    @Override
                    public void onVideoComplete() {
                        printLog(PushType.Video, "onVideoComplete:" + videoId);
                    }

                    @Override
                    public void onVideoError() {
                        // The SDK gives no detail for a playback error, so a fixed message is
                        // reported.
                        onAdPlayError(PushType.Video, videoId, "error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // Completion, and with it the reward, is driven by the reward verification
                        // callback, not by onVideoComplete, which only logs. An unverified reward
                        // ends as a skip does: the request fails and no reward is given.
                        if (rewardVerify) {
                            onAdCompletion(PushType.Video, videoId);
                        } else {
                            onAdSkip(videoId);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A user skip ends the request the same way as an unverified reward.
                        onAdSkip(videoId);
                    }
                });

                // Download progress is accepted but not acted on; each callback is left empty.
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {}

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {}
                });
            }
        });
    }

    /**
     * The base class runs first; the cached TTRewardVideoAd is then looked up by the item's type
     * and unit id.
     */
    @Override
    public void showVideo(int position, PushItem pushItem) {
        super.showVideo(position, pushItem);
        TTRewardVideoAd ad = (TTRewardVideoAd) this.getAdView(pushItem.mUnitType, pushItem.mUnitId);
        if (ad == null) {
            // No cached video is reported as a cache error and the show is abandoned.
            this.onCacheError(PushType.Video, pushItem);
            return;
        }
        // The video plays over the current activity; its results arrive through the listener set
        // in createVideoItem.
        ad.showRewardVideoAd(getActivity());
    }

    @Override
    protected void doInitBannerLogic() {
        // Same scheme as the other types: one deferred createBannerItem per configured Banner unit
        // id.
        super.doInitBannerLogic();
        List<String> ads = this.getAdParams(PushType.Banner);
        for (int i = 0; i < ads.size(); i++) {
            final String unit = ads.get(i);
            waitForInitializeResult(new _Callback() {
                @Override
                public void OnResult(Object Obj) {
                    createBannerItem(unit);
                }
            });
        }
    }

    /**
     * The banner is requested as an express view of 600 by 70 dp; the 600 by 257 image size is
     * passed separately.
     */
    private void createBannerItem(final String bannerId) {
        this.printLog(PushType.Banner, "createBannerItem: " + bannerId);
        float expressViewWidth = 600;
        float expressViewHeight = 70;

        AdSlot slot = new AdSlot.Builder()
                .setCodeId(bannerId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 257)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setNativeAdType(1) //banner
                .setAdCount(1) //请求广告数量为1到3条
                .build();

        // Per-request loader; the result arrives in the listener below.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        mTTAdNative.loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                printLog(PushType.Banner, "createBannerItem>createAdNative>onError>" + code + ", " + message);
                onAdPlayError(PushType.Banner, bannerId, message);
                // A failed load also clears the BannerManager status for this id, so it is not
                // counted as a ready banner.
                BannerManager.setBannerStatus(bannerId, false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                printLog(PushType.Banner, "createBannerItem>createAdNative>onNativeExpressAdLoad>" + ads.size());
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first element is used, matching the setAdCount(1) request; an empty or
                // null list ends the callback without reporting anything.
                TTNativeExpressAd mTTAd = ads.get(0);
                // Load is reported before rendering; the view reaches BannerManager only later, in
                // onRenderSuccess.
                onAdLoaded(PushType.Banner, bannerId);
                // Listeners are bound before render() so the render success and failure callbacks
                // are not missed.
                bindAdListener(bannerId, mTTAd);

                mTTAd.render(); //调用render开始渲染广告
            }
        });

    }

    //绑定广告行为
    private void bindAdListener(final String unitId, TTNativeExpressAd ad) {
        // Banner render results drive the BannerManager state that showBanner reads.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            //广告展示
            @Override
            public void onAdShow(View view, int type) {
                printLog(PushType.Banner, "onAdShow: " + type);
                // Display is reported when the SDK shows the banner, not when showBanner attaches
                // the view.
                onAdDisplay(PushType.Banner, unitId);
            }
            //广告点击
            @Override
            public void onAdClicked(View view, int type) {
                printLog(PushType.Banner, "onAdClicked: " + type);
            }
            //渲染失败
            @Override
            public void onRenderFail(View view, String msg, int code) {
                printLog(PushType.Banner, "onRenderFail: " + msg + ", " + code);
                // A failed render leaves the unit marked as not available in BannerManager.
                BannerManager.setBannerStatus(unitId, false);
            }
            //渲染成功
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                printLog(PushType.Banner, "onRenderSuccess: " + width + ", " + height);
                BannerManager.setBannerStatus(unitId, true);
                // This is the only place a banner view is stored, so showBanner has nothing to
                // attach until a render has succeeded.
                BannerManager.setBannerView(unitId, view);
            }
        });

        // The SDK's default dislike UI is used here (customStyle false).
        bindDislike(unitId, ad, false);
        //设置下载监听，仅下载类广告(4)
        if (ad.getInteractionType() != 4) {
            return;
        }
        // The download listener is only attached for download-type ads and has empty callbacks.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {}

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    //绑定dislike
    private void bindDislike(final String unit, TTNativeExpressAd ad, boolean customStyle) {

        // Custom style builds a DislikeDialog from the ad's filter words; with no words nothing is
        // attached and the ad keeps no dislike handling.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(getActivity(), words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    View bannerView = BannerManager.getBannerView(unit);
                    if(bannerView !=null){
                        // The view is detached from whatever container showBanner put it in.
                        ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
                        viewGroup.removeView(bannerView);
                    }

                    // Clearing the status before reloadAd keeps the unit unavailable until the new
                    // banner renders.
                    BannerManager.setBannerStatus(unit, false);
                    // Goes through reloadAd, which for Banner calls createBannerItem and requests
                    // a fresh banner for the same id.
                    reloadAd(PushType.Banner, unit);
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            // Default style: the SDK shows its own dislike menu, and a selection removes the
            // banner and reloads the unit as in the custom branch.
            ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {//点击叉后点选某个item后的回调
                    View bannerView = BannerManager.getBannerView(unit);
                    if(bannerView !=null){
                        ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
                        viewGroup.removeView(bannerView);
                    }

                    BannerManager.setBannerStatus(unit, false);
                    reloadAd(PushType.Banner, unit);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Ties a self-rendered native ad's dislike menu to a close view: clicking the view opens the
     * SDK dialog, and choosing a reason hides the banner through BannerManager.
     */
    private void bindDislikeAction(TTNativeAd bannerAd, View dislikeView) {
        // The dialog is requested once and captured by both listeners; if the SDK returns null,
        // clicks on the view do nothing.
        final TTAdDislike ttAdDislike = bannerAd.getDislikeDialog(getActivity());
        printLog(PushType.Banner, "bindDislikeAction ttAdDislike=" + ttAdDislike);
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s) {
                    printLog(PushType.Banner, "bindDislikeAction onSelected");
                    //移除广告展示
                    BannerManager.HideBanner();
                }

                @Override
                public void onCancel() {
                    printLog(PushType.Banner, "bindDislikeAction onCancel");
                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printLog(PushType.Banner, "bindDislikeAction onClick");
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    //设置广告的各种控件
    private void setAdData(View nativeView, TTNativeAd nativeAd) {

        // Views are found by resource name through Tools.getId, so the layout passed in must
        // contain every id used here, or findViewById returns null and the setText calls fail.
        TextView tvTitle = nativeView.findViewById(Tools.getId(getActivity(), "tv_native_ad_title"));
        tvTitle.setText(nativeAd.getTitle());
        TextView tvDesc = nativeView.findViewById(Tools.getId(getActivity(), "tv_native_ad_desc"));
        tvDesc.setText(nativeAd.getDescription());
        ImageView imgDislike = nativeView.findViewById(Tools.getId(getActivity(), "img_native_dislike"));
        // The dislike view is wired before registration, and is also passed as the dislike view to
        // registerViewForInteraction.
        bindDislikeAction(nativeAd, imgDislike);

        ImageView imgAd = nativeView.findViewById(Tools.getId(getActivity(), "iv_native_image"));
        // The large image view is always hidden; only the icon is filled, and only when the SDK
        // returns a valid icon.
        imgAd.setVisibility(View.GONE);
        final TTImage image = nativeAd.getIcon();
        if (image != null && image.isValid()) {
            ImageView im = nativeView.findViewById(Tools.getId(getActivity(), "iv_native_icon"));
            // Glide loads the icon URL asynchronously into the icon view.
            Glide.with(getActivity()).load(image.getImageUrl()).into(im);
        }
        Button mCreativeButton = nativeView.findViewById(Tools.getId(getActivity(), "btn_native_creative"));
        // The button label follows the ad's interaction type: 4 (download) also binds the activity
        // for the download flow, 5 (call) and 2 or 3 show a label, and any other type hides the
        // button.
        switch (nativeAd.getInteractionType()) {
            case 4://下载
                nativeAd.setActivityForDownloadApp(getActivity());
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即下载");
                nativeAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {}

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
                break;
            case 5: //拨打电话
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            case 3:
            case 2:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
        }

        //可以被点击的view, 也可以把nativeView放进来意味整个广告区域可被点击
        List<View> clickViewList = new ArrayList<>();
        // The whole ad view is registered as clickable, so a tap anywhere counts as an ad click.
        clickViewList.add(nativeView);
        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mCreativeButton);
        // Registration passes the container, the click views, the creative button and the dislike
        // view; the interaction callbacks are left empty.
        nativeAd.registerViewForInteraction((ViewGroup) nativeView, clickViewList, creativeViewList, imgDislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
            }
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }
            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });
    }

    @Override
    protected void showBanner(int position, PushItem pushItem) {
        // The base class runs first; then the rendered banner view for the unit, if any, is
        // attached.
        super.showBanner(position, pushItem);
        View bannerView = BannerManager.getBannerView(pushItem.mUnitId);
        // No rendered view yet (no render success so far) means nothing is shown and nothing is
        // reported.
        if (bannerView == null) {
            return;
        }
        // Attaching only when the view has no parent keeps repeated showBanner calls from adding
        // it twice; Android refuses to add a view that already has a parent.
        if (bannerView.getParent() == null) {
            BannerManager.addBannerToScreen(bannerView);
        }
    }

    @Override
    protected void doInitNativeLogic() {
        // Same scheme as the other types: one deferred createNativeScreenItem per configured
        // Native unit id.
        super.doInitNativeLogic();
        List<String> ads = this.getAdParams(PushType.Native);
        for (int i = 0; i < ads.size(); i++) {
            final String unit = ads.get(i);
            waitForInitializeResult(new _Callback() {
                @Override
                public void OnResult(Object Obj) {
                    createNativeScreenItem(unit);
                }
            });
        }
    }

    /**
     * Loads an interaction express ad for the Native slot with a requested width of 450 dp and a
     * height of 0; it is stored unrendered and rendered by showNative.
     */
    private void createNativeScreenItem(final String nId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(nId) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(450, 0)//期望模板广告view的size,单位dp
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                printLog(PushType.Native, nId + " code=" + code + ", " + msg);
                // Errors are logged with the SDK code and reported as a play error for the Native
                // type.
                onAdPlayError(PushType.Native, nId, msg);
            }
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Only the first element is checked and stored as the unit's view; an empty list
                // is no ad.
                if (ads.isEmpty() || ads.get(0) == null) {
                    // An empty list or a null first element is reported as a play error with the
                    // message "noad".
                    onAdPlayError(PushType.Native, nId, "noad");
                    return;
                }

                // Stored before onAdLoaded, the same order used by the other formats.
                setAdView(PushType.Native, nId, ads.get(0));
                onAdLoaded(PushType.Native, nId);
            }
        });
    }

    @Override
    public void showNative(int x, int y, int height, int position, int bgColor, PushItem pushItem) {
        super.showNative(x, y, height, position, bgColor, pushItem);
        // The cached express ad is rendered only at show time; x, y, height and bgColor are not
        // used for placement.
        final TTNativeExpressAd response = (TTNativeExpressAd) this.getAdView(PushType.Native, pushItem.mUnitId);
        // Nothing cached is reported as a cache error and the show is abandoned.
        if (response == null) {
            this.onCacheError(PushType.Native, pushItem);
            return;
        }

        // Binding the listeners also starts rendering; the ad only appears after onRenderSuccess
        // fires.
        bindAdListener(pushItem, response);
        // Display is reported here at request time, and again from onAdShow when the SDK shows the
        // ad.
        onAdDisplay(PushType.Native, pushItem.mUnitId);
    }

    /**
     * Native counterpart of the banner listener: it binds show, render and dismiss handling,
     * starts the render, and adds a download listener for download-type ads.
     */
    private void bindAdListener(final PushItem item, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                printLog(PushType.Native, "onAdClicked: " + item.mUnitId + ", type=" + type);
            }

            @Override
            public void onAdShow(View view, int type) {
                printLog(PushType.Native, "onAdShow: " + item.mUnitId + ", type=" + type);
                onAdDisplay(PushType.Native, item.mUnitId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A failed render is only logged; no error hook is called and the ad is not shown.
                printLog(PushType.Native, "onRenderFail: " + item.mUnitId + ", msg=" + msg + ", code=" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                printLog(PushType.Native, "onRenderSuccess: " + item.mUnitId + ", width=" + width);
                // Rendering only prepares the ad; it is shown as an interaction ad over the
                // current activity once rendering succeeds.
                ad.showInteractionExpressAd(getActivity());
            }

            @Override
            public void onAdDismiss() {
                // Dismissal is the only path to completion for the Native type.
                onAdCompletion(PushType.Native, item.mUnitId);
            }
        });

        // render() comes after setExpressInteractionListener so onRenderSuccess, which triggers
        // the show, is delivered to the listener above.
        ad.render();
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {}

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    /**
     * Dismisses the given dialog when a dislike reason is chosen; if the SDK returns no dislike
     * dialog, nothing is bound.
     */
    private void bindDislikeAction(TTNativeAd ad, final Dialog dialog) {
        TTAdDislike ttAdDislike = ad.getDislikeDialog(getActivity());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s) {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Loads a full-screen video into the AD slot for this id; createAdItem calls it when the pool
     * item's unit type index is 5, and showAd plays it.
     */
    private void createFullScreenVideo(final String adId){
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                //模板全屏实际大小只能为近似值，全屏视频以视频的宽高为准
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(dm.widthPixels>dm.heightPixels? 2:1)//期望视频的播放方向：横屏(2) 或 竖屏(1)
                .build();

        // Per-request loader, bound to the current activity.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Failures are reported under the AD type, the same type the interstitial path
                // uses for this id.
                onAdPlayError(PushType.AD, adId, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Stored under PushType.AD, so showAd must read it with the full-screen branch and
                // cast.
                setAdView(PushType.AD, adId, ad);
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        onAdDisplay(PushType.AD, adId);
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        // Qualified call to reach the channel hook rather than this listener
                        // method; closing reports both close and completion.
                        TTModule.this.onAdClose(PushType.AD, adId);
                        onAdCompletion(PushType.AD, adId);
                    }

                    @Override
                    public void onVideoComplete() {
                        printLog(PushType.AD, "onVideoComplete: " + adId);
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A skip is only logged; the base class hears nothing from the skip
                        // itself, only from the close callback if it follows.
                        printLog(PushType.AD, "onSkippedVideo: " + adId);
                    }
                });

                // Reported after the listener is attached, so a show triggered by the loaded event
                // already has its callbacks in place.
                onAdLoaded(PushType.AD, adId);
            }

            /**
             * 视频资源缓存到本地后的回调。
             */
            @Override
            public void onFullScreenVideoCached() {
                // Local caching is only logged; the ad was already announced as loaded in
                // onFullScreenVideoAdLoad.
                printLog(PushType.AD, "onFullScreenVideoCached: " + adId);
            }
        });
    }

    /**
     * Loads and attaches a splash ad on demand, with nothing cached beforehand; this is why
     * isReady treats Open as always ready.
     */
    @Override
    public boolean doPlayOpenScreenAd(final Activity activity, final PushItem data) {
        // The base class runs first, then the request is sent.
        super.doPlayOpenScreenAd(activity, data);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(data.mUnitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The loader uses getActivity(), while the splash view is later added to the activity
        // passed in.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());

        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                onAdPlayError(PushType.Open, data.mUnitId, msg);
            }
            @Override
            public void onTimeout() {
                // Expiry of the time limit passed as the last argument to loadSplashAd is reported
                // as a play error with the message "timeout".
                onAdPlayError(PushType.Open, data.mUnitId, "timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    // A null ad in the load callback is handled as a failed load rather than
                    // attached.
                    onAdPlayError(PushType.Open, data.mUnitId, "no-ad");
                    return;
                }

                //获取SplashView
                View view = ad.getSplashView();
                // The listener is set before the splash view is added to the activity's view
                // group, so the show event from attaching it reaches onAdShow.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        printLog(PushType.Open, "onAdClicked: " + data.mUnitId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        printLog(PushType.Open, "onAdShow: " + data.mUnitId);
                        onAdDisplay(PushType.Open, data.mUnitId);
                    }

                    @Override
                    public void onAdSkip() {
                        printLog(PushType.Open, "onAdSkip: " + data.mUnitId);
                        // Skipping the splash counts as a completion, the same as letting it run
                        // out.
                        onAdCompletion(PushType.Open, data.mUnitId);
                    }

                    @Override
                    public void onAdTimeOver() {
                        printLog(PushType.Open, "onAdTimeOver: " + data.mUnitId);
                        // When the countdown ends the splash is reported complete; removing the
                        // view is left to whoever handles completion.
                        onAdCompletion(PushType.Open, data.mUnitId);
                    }
                });
                //把SplashView 添加到ViewGroup中
                getViewGroup(activity).addView(view);
            }
        }, 2000);

        // true only means the request was started; the outcome arrives later through the listener
        // callbacks above.
        return true;
    }
}
