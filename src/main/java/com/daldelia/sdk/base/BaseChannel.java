/*
 * Base class for each ad channel adapter. It keeps per-ad-type state (ChannelStatus) and routes
 * the adapter's lifecycle events to shared logging, storage and playback helpers. Initialization
 * of a type starts in initAdType, which marks the type ING, calls the matching doInit hook and
 * schedules a main-thread timeout. The first of onAdLoaded, an onAdPlayError while ING, or that
 * timeout settles the init through checkInitResult and notifies the listener. Show methods record
 * the position and item in the type's status, so later completion, skip and error events can
 * report that same position to PushHelper. Banner and native views go into shared containers, and
 * the static current-channel fields let a newly shown channel hide the previous channel's view.
 */
package com.daldelia.sdk.base;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.daldelia.sdk.base.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class BaseChannel {
    /**
     * Channel whose banner was last placed by the public showBanner. It is shared across all
     * subclasses, so when a different channel shows a banner it hides this channel's view first.
     */
    public static BaseChannel mCurrentBannerChannel = null;
    /**
     * Channel whose native view was last placed by showNative. A different channel showing a
     * native ad hides this channel's view first.
     */
    public static BaseChannel mCurrentNativeChannel = null;

    /**
     * Set to true by onAdDisplay for AD, Video and Native. Cleared by onAdClose only for AD and
     * Video.
     */
    public static boolean hasVideoOrAdViewShowing = false;

    /**
     * Handler message code for the init timeout posted in initAdType. Its arg1 carries the
     * PushType value.
     */
    private static final int MSG_INIT_TIME_OUT = 0x01;

    /**
     * Per-type init lifecycle: IDLE before initAdType, ING while waiting for a result, ED once
     * checkInitResult has settled it.
     */
    static public enum InitizeStatus {
        IDLE,
        ING,
        ED,
    }

    /**
     * Mutable state for one PushType of this channel. It is created lazily by getStatus and kept
     * for the life of the instance.
     */
    public class ChannelStatus {
        /**
         * Replaced on every initAdType call, so only the latest caller is notified.
         */
        public _Callback mInitListener;
        /**
         * Position passed to the last show call, reported back to PushHelper on completion, skip
         * or error. It stays -1 until a show call sets it.
         */
        public int mPosition = -1;
        public InitizeStatus mStatus = InitizeStatus.IDLE;
        public boolean mInitResult = false;
        /**
         * Set by the show calls. onAdPlayError checks it to report a play failure instead of an
         * init failure.
         */
        public boolean isRequestPlaying = false;
        public PushItem mPushItem = null;
    }

    protected Activity getActivity() {
        return AppConfig.getActivity();
    }

    /**
     * One ChannelStatus per PushType for this instance, filled on demand by getStatus.
     */
    private HashMap<PushType, ChannelStatus> mStatusMap = new HashMap<>();

    public abstract ChannelType getChannel();

    public abstract boolean validateParam(PushType _type);

    public abstract void reloadAd(PushType _type, String tag);

    public abstract boolean isReady(PushItem item);

    public abstract boolean hasAdType(PushType _type);

    private boolean isChannelIntialized = false;
    private boolean isChannelIntializeSuccess = false;
    /**
     * Released only by onInitizeSuccess. Threads started by waitForInitializeResult block on it.
     */
    private CountDownLatch mInitLatch = new CountDownLatch(1);
    /**
     * Main-looper handler, created on first use by GetHandler.
     */
    private Handler mHandler = null;


    /**
     * Returns an empty string when PushPoolManager has no config for this channel. getAppKey
     * behaves the same way.
     */
    public String getAppId() {
        PushChannelItem item = PushPoolManager.getPushChannelConfig(getChannel());
        if (item == null) {
            return "";
        }
        return item.mAppId;
    }

    public String getAppKey() {
        PushChannelItem item = PushPoolManager.getPushChannelConfig(getChannel());
        if (item == null) {
            return "";
        }
        return item.mAppKey;
    }

    /**
     * Key for a unit's loaded flag: the channel name, then "_ad_status_", then the unit tag.
     * onAdLoaded sets it to 1, and onAdDisplay or onAdPlayError set it to 0.
     */
    private String getUnitKey(String unit) {
        return getChannel() + "_ad_status_" + unit;
    }

    /**
     * True only when the stored flag is exactly 1. A missing key reads as 0, so the result is
     * false.
     */
    protected boolean getUnitStatus(String unit) {
        int st = Redis.getInt(getUnitKey(unit), 0);
        return st == 1;
    }

    /**
     * Creates the status on first request, so callers never receive null and each type keeps a
     * single instance.
     */
    public ChannelStatus getStatus(PushType _type) {
        ChannelStatus status;
        if (mStatusMap.containsKey(_type)) {
            status = mStatusMap.get(_type);
        } else {
            status = new ChannelStatus();
            mStatusMap.put(_type, status);
        }
        return status;
    }

    /**
     * The key is the channel name, "_", the type name, then the tag with no separator, then
     * "__reload__". For example, type Video with tag u1 gives "<channel>_Videou1__reload__". A
     * missing key reads as 0.
     */
    protected int getReloadTimes(PushType _type, String tag) {
        return Redis.getInt(getChannel().name() + "_" + _type.name() + tag + "__reload__", 0);
    }

    protected void setReloadTimes(PushType _type, String tag, int value) {
        Redis.setKey(getChannel().name() + "_" + _type.name() + tag + "__reload__", value);
    }

    public boolean isChannelIntialized() {
        return isChannelIntialized;
    }

    public void setChannelIntialized() {
        isChannelIntialized = true;
    }

    /**
     * Marks the channel as initialized and releases the latch, so every thread waiting in
     * waitForInitializeResult wakes and reports true.
     */
    protected void onInitizeSuccess() {
        try {
            isChannelIntializeSuccess = true;
            mInitLatch.countDown();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Calls back synchronously when success is already known. Otherwise a background thread waits
     * on the latch and delivers the flag on the main thread. A null callback is ignored.
     */
    protected void waitForInitializeResult(final _Callback callback) {
        if (null == callback) {
            return;
        }
        if (isChannelIntializeSuccess) {
            callback.OnResult(true);
            return;
        }
        new Thread(
            new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocks until onInitizeSuccess counts down. On interruption it falls
                        // through to finally and reports the current flag, which may still be
                        // false.
                        mInitLatch.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                               callback.OnResult(isChannelIntializeSuccess);
                            }
                        });
                    }
                }
            }
        ).start();
    }


    /**
     * Init hooks that initAdType calls for the matching type. The base versions do nothing, so an
     * init settles only through onAdLoaded, onAdPlayError or the timeout.
     */
    protected void doInitVideoLogic() {

    }

    protected void doInitAdLogic() {

    }

    protected void doInitBannerLogic() {

    }

    protected void doInitNativeLogic() {

    }


    /////////////////////////////////////////////主动回调 广告行为///////////////////////    ////////////// 只是帮助类, 请到具体的Module 找对应的API



    /**
     * 请求播放广告, 并打印 广告展示
     * @param position
     * @param item
     */
    public void showVideo(int position, PushItem item) {
        printLog(PushType.Video, " 广告请求播放[" + item + "]");
        // Records the position and item so that onAdCompletion, onAdSkip and onAdPlayError report
        // the same position.
        ChannelStatus status = getStatus(PushType.Video);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;

        AdLogManager.sendADDisplayLog(getChannel(), item.mUnitType, position);
    }

    /**
     * 请求播放广告, 并打印 广告展示
     * @param position
     * @param item
     */
    public void showAd(int position, PushItem item) {
        printLog(PushType.AD, " 广告请求播放[" + item + "]");
        // The status is keyed by the item's own unit type rather than fixed to AD, although the
        // log line is tagged AD.
        ChannelStatus status = getStatus(item.mUnitType);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        AdLogManager.sendADDisplayLog(getChannel(), item.mUnitType, position);
    }

    /**
     * 请求播放广告, 并打印 广告展示
     * @param position
     * @param item
     */
    protected void showBanner(int position, PushItem item) {
        // Only records the status and sends the display log. The public overload does the view
        // placement.
        PushType pType = PushType.Banner;
        ChannelStatus status = getStatus(pType);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        AdLogManager.sendADDisplayLog(getChannel(), item.mUnitType, position);
    }

    public final void showBanner(int position, boolean bottom, PushItem item) {
        printLog(PushType.Banner, " 广告请求播放[" + item + "]");
        PushType pType = PushType.Banner;
        String adId = item.mUnitId;
        // Another channel's banner is on screen, so its view is hidden and the owner cleared
        // before this one is placed.
        if (mCurrentBannerChannel != null && mCurrentBannerChannel != this) {
            PushItem _preItem = mCurrentBannerChannel.getStatus(pType).mPushItem;
            if (_preItem != null) {
                View view = BannerManager.getBannerView(_preItem.mUnitId);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            mCurrentBannerChannel = null;
        }
        showBanner(position, item);
        View layout = BannerManager.getBannerView(adId);
        // No view is registered for this unit. The container's child is used if there is exactly
        // one; otherwise the banner is resumed and the method returns without taking ownership.
        if (layout == null) {
            ViewGroup vg = BannerManager.getBannerContainer();
            if (1 == vg.getChildCount()) {
                layout = vg.getChildAt(0);
            }
            if (layout == null) {
                BannerManager.ResumeBanner();
                return;
            }
        }

        RelativeLayout.LayoutParams param;
        // Existing RelativeLayout params are reused so their other rules survive. Otherwise new
        // params start with full width and wrapped height.
        if (layout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            param = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        } else {
            param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        if (bottom) {
            // removeRule exists only from API 17, so on older versions the opposite rule stays on
            // the params. For example, bottom=true on API 24 drops ALIGN_PARENT_TOP and adds
            // ALIGN_PARENT_BOTTOM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                param.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        layout.setLayoutParams(param);
        layout.forceLayout();
        BannerManager.ResumeBanner();
        // Ownership is taken only after placement, so the next channel's showBanner can find and
        // hide this view.
        mCurrentBannerChannel = this;

        // An item that is already ready is reported as completed at once through onAdCompletion.
        if (isReady(item)) {
            onAdCompletion(pType, adId);
        }
    }


    /**
     * 请求播放广告, 并打印 广告展示
     * @param x
     * @param y
     * @param height
     * @param bgColor
     * @param item
     */
    public void showNative(final int x, final int y, final int height, int position, int bgColor, PushItem item) {
        printLog(PushType.Native, " 广告请求播放[" + item + "]");
        PushType pType = PushType.Native;
        AdLogManager.sendADDisplayLog(getChannel(), item.mUnitType, position);

        ChannelStatus status = getStatus(PushType.Native);
        status.mPosition = position;
        status.isRequestPlaying = true;
        status.mPushItem = item;
        String adId = item.mUnitId;

        // A different channel's native view is hidden and its ownership cleared before this one is
        // shown.
        if (mCurrentNativeChannel != null && mCurrentNativeChannel != this) {
            PushItem _preItem = mCurrentNativeChannel.getStatus(pType).mPushItem;
            if (_preItem != null) {
                View view = NativeManager.getNativeView(_preItem.mUnitId);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            mCurrentNativeChannel = null;
        }

        // Without a registered native view, nothing is placed and ownership stays cleared.
        final View view = NativeManager.getNativeView(adId);
        if (view == null) {
            return;
        }

        boolean isFirstAdd = false;
        // A view with no parent is attached to the native container, aligned to the bottom, on its
        // first show.
        if (view.getParent() == null) {
            isFirstAdd = true;
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            NativeManager.getNativeContainer().addView(view, param);
            view.forceLayout();
        }

        view.setVisibility(View.VISIBLE);

        // A view that was already attached is positioned at once. A newly added one is first
        // shifted 5000 px to the right, so it is not seen at its default place before
        // fixNativeView runs.
        if (!isFirstAdd) {
            NativeManager.fixNativeView(view, x, y, height);
        } else {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)view.getLayoutParams();
            view.setLayoutParams(param);
            view.setTranslationX(5000);
            view.forceLayout();
            // On the first pre-draw the listener removes itself and returns false, which cancels
            // that frame. One millisecond later the offset is cleared and fixNativeView applies x,
            // y and height.
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    GetHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setTranslationX(0);
                            NativeManager.fixNativeView(view, x, y, height);
                        }
                    }, 1);
                    return false;
                }
            });

        }

        // A value of 0 leaves the background unchanged, so fully transparent black cannot be set
        // this way.
        if (bgColor != 0) {
            view.setBackgroundColor(bgColor);
        }

        NativeManager.ResumeNative();
        mCurrentNativeChannel = this;

        if (isReady(item)) {
            onAdCompletion(PushType.Native, adId);
        }
    }




    /**
     * 初始化广告
     * @param pushType
     * @param listener
     */
    public final void initAdType(PushType pushType, _Callback listener) {
        printLog(pushType, "广告开始初始化");
        ChannelStatus status = getStatus(pushType);
        // The listener is stored before the state checks. A second call during ING therefore
        // replaces the earlier listener, and only the new one is notified.
        status.mInitListener = listener;
        if (status.mStatus == InitizeStatus.ING) {
            return;
        }
        // The type is already settled, so the stored result is returned at once with no new init
        // and no new timeout.
        if (status.mStatus == InitizeStatus.ED) {
            listener.OnResult(status.mInitResult);
            return;
        }
        status.mStatus = InitizeStatus.ING;

        AdLogManager.sendStartADInitLog(getChannel(), pushType);

        switch (pushType) {
            case AD:
                doInitAdLogic();
                break;
            case Video:
                doInitVideoLogic();
                break;
            case Banner:
                doInitBannerLogic();
                break;

            case Native:
                doInitNativeLogic();
                break;
            case Open:
                break;
        }

        // 统一的初始化超时, 超时后按初始化失败处理
        Message msg = new Message();
        msg.what = MSG_INIT_TIME_OUT;
        msg.arg1 = pushType.value;

        // The timeout is 10 s, or 15 s for Video. The message is never removed on success;
        // checkInitResult ignores it because the status is already ED.
        long timeout_delay = 10 * 1000;
        if (pushType == PushType.Video) {
            timeout_delay = 15 * 1000;
        }

        GetHandler().sendMessageDelayed(msg, timeout_delay);
    }


    /**
     * 检查下 广告初始化结果
     * @param type
     * @param result
     */
    private boolean checkInitResult(PushType type, boolean result) {
        // Only the first result per type counts. Later calls, including a late timeout, return
        // false and change nothing.
        ChannelStatus status = getStatus(type);
        if (status.mStatus == InitizeStatus.ED) {
            return false;
        }

        status.mStatus = InitizeStatus.ED;
        status.mInitResult = result;
        AdLogManager.sendADInitResultLog(getChannel(), type, result);

        // Without a listener the result is still stored and sent to AdLogManager, and the method
        // returns true.
        if (status.mInitListener == null) {
            return true;
        }

        printLog(type, "广告初始化结果[" + result + "]");
        status.mInitListener.OnResult(result);

        return true;
    }

    /**
     * 载入广告成功
     * @param _type
     * @param tag
     */
    protected void onAdLoaded(PushType _type, String tag) {
        printLog(_type, " 广告加载成功[" + tag + "]");
        // A successful load settles a pending init as success. It then resets the reload count to
        // 0, sets the unit flag to 1 and records the success in LoaderPool.
        checkInitResult(_type, true);
        setReloadTimes(_type, tag, 0);
        Redis.setKey(getUnitKey(tag), 1);
        LoaderPool.addSuccessLoad(getChannel(), _type, tag);
    }

    /**
     * 播放失败
     * @param _type
     * @param tag
     * @param message
     */
    protected void onAdPlayError(PushType _type, String tag, String message) {
        printLog(_type, " 广告报错[" + tag + "]    " + message);

        Redis.setKey(getUnitKey(tag), 0);

        // Routing: a requested play reports the error to PushHelper with the cached position, a
        // pending init is settled as failed, and otherwise only an error log is sent.
        ChannelStatus status = getStatus(_type);
        int cachePos = status.mPosition;

        if (status.isRequestPlaying) {
            PushHelper.onPlayError(getChannel(), _type, message, cachePos);
        } else if (status.mStatus == InitizeStatus.ING) {
            checkInitResult(_type, false);
        } else {
            AdLogManager.sendADErrorLog(getChannel(), _type, message);
        }


        // canReloadAd here only decides whether to log. This method makes no reload call.
        if (!TextUtils.isEmpty(tag)) {
            if (canReloadAd(_type, tag)) {
                printLog(_type, " 广告重新加载[" + tag + "]");
            }
        }

        LoaderPool.addLoadFail(getChannel(), _type, tag);
    }


    /**
     * 播放完成
     * @param _type
     * @param tag
     */
    protected void onAdCompletion(PushType _type, String tag) {
        printLog(_type, " 广告播放成功[" + tag + "]");
        ChannelStatus status = getStatus(_type);
        // This is the position stored by the last show call for this type, or -1 if there was
        // none.
        int cachePos = status.mPosition;
        PushHelper.onPlayCompletion(getChannel(), _type, cachePos);
    }


    /**
     * 播放跳过
     * @param tag
     */
    protected void onAdSkip(String tag) {
        printLog(PushType.Video, " 广告跳过[" + tag + "]");
        ChannelStatus status = getStatus(PushType.Video);
        int cachePos = status.mPosition;
        // A skip is reported to PushHelper as a play error with the message "<channel
        // name>_Video_skip".
        PushHelper.onPlayError(getChannel(), PushType.Video, getChannel().getName() + "_Video_skip", cachePos);
    }


    /**
     * 开始展示广告
     * @param _type
     * @param tag
     */
    protected void onAdDisplay(PushType _type, String tag) {
        printLog(_type, " 广告展示成功[" + tag + "]");

        // Display of AD, Video or Native sets the shared flag, clears the unit flag and asks the
        // subclass to load the next ad. Banner and Open only log.
        if (_type == PushType.AD || _type == PushType.Video || _type == PushType.Native) {
            hasVideoOrAdViewShowing = true;
            Redis.setKey(getUnitKey(tag), 0);
            reloadAd(_type, tag);
        }
    }

    /**
     * 广告关闭
     * @param _type
     * @param tag
     */
    protected void onAdClose(PushType _type, String tag) {
        printLog(_type, " 广告关闭成功[" + tag + "]");
        // Closing a Native ad leaves hasVideoOrAdViewShowing unchanged.
        if (_type == PushType.AD || _type == PushType.Video) {
            hasVideoOrAdViewShowing = false;
        }
    }


    /**
     * 无填充广告, 按播放失败处理
     * @param _type
     * @param tag
     */
    protected void onAdNoFill(PushType _type, String tag) {
        printLog(_type, " 广告无填充[" + tag + "]");
        // No-fill takes the full error path with the message "nofill", so it can also fail a
        // pending init.
        onAdPlayError(_type, tag, "nofill");
    }

    /**
     * 内部代码缓存报错, 按播放失败上报
     * @param _type
     * @param item
     */
    protected void onCacheError(PushType _type, PushItem item) {
        printLog(_type, " 内部代码缓存报错[" + item + "]");
        // The position comes from the Video status whatever _type is.
        ChannelStatus status = getStatus(PushType.Video);
        int cachePos = status.mPosition;
        PushHelper.onPlayError(getChannel(), _type, getChannel().getName() + "_" + _type.name() + "_cache_error", cachePos);
    }


    public List<String> getAdParams(PushType type) {
        return PushPoolManager.findUnits(getChannel(), type);
    }

    /**
     * Returns the object stored under "<channel>_<type>_<tag>__view", which setAdView writes.
     */
    protected Object getAdView(PushType _type, String tag) {
        String key = getChannel().name() + "_" + _type.name() + "_" + tag + "__view";
        return Redis.getKey(key);
    }

    protected void setAdView(PushType _type, String tag, Object value) {
        String key = getChannel().name() + "_" + _type.name() + "_" + tag + "__view";
        Redis.setKey(key, value);
    }

    /**
     * Only AD and Video can be reloaded, and only while the stored count is below 0. With the
     * default or reset value of 0 the result is false.
     */
    protected boolean canReloadAd(PushType _type, String tag) {
        int time = getReloadTimes(_type, tag);
        boolean reloadable = true;
        switch (_type) {
            case AD:
                reloadable = time < 0;
                break;
            case Video:
                reloadable = time < 0;
                break;
            default:
                return false;
        }

        return reloadable;
    }

    /**
     * Every message goes to Logger.e. PushType.Null leaves the type out of the prefix.
     */
    protected void printLog(PushType _type, String message) {
        if (_type == PushType.Null) {
            Logger.e("[" + getChannel() + "]    " + message);
        } else {
            Logger.e("[" + getChannel() + ", " + _type + "]    " + message);
        }
    }


    /**
     * 开屏逻辑
     * @param activity
     * @param data
     * @return
     */
    public boolean doPlayOpenScreenAd(Activity activity, PushItem data) {
        printLog(PushType.Open, " 广告请求播放[" + data + "]");

        // The base version only records position 0 and the item for Open, then returns false.
        ChannelStatus status = getStatus(PushType.Open);
        status.mPosition = 0;
        status.isRequestPlaying = true;
        status.mPushItem = data;
        return false;
    }



    /**
     * Lazily builds one main-looper handler. Its only message is the init timeout, which maps arg1
     * back to a PushType and settles that init as failed.
     */
    private Handler GetHandler() {
        if (mHandler != null) {
            return mHandler;
        }

        mHandler =  new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_INIT_TIME_OUT) {
                    PushType _pType = PushType.Parse(msg.arg1);
                    checkInitResult(_pType, false);
                }
            }
        };
        return mHandler;

    }





    /**
     * Returns the decor view's descendant with id 1024 if one exists; otherwise the decor view
     * itself, cast to ViewGroup.
     */
    protected ViewGroup getViewGroup(Activity activity) {
        View root = activity.getWindow().getDecorView();
        ViewGroup vg = root.findViewById(1024);
        if (vg != null) {
            return vg;
        }

        return (ViewGroup) root;
    }

}
