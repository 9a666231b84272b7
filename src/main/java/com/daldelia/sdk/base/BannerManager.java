/*
 * Keeps banner views in overlay layouts placed over the Activity's content. One root overlay holds
 * a visible full-size container and a cache container moved off-screen. All three are built lazily
 * and stored through Redis.setKey, so later calls reuse the same views. Banners move between cache
 * and screen by re-parenting, and per-key views and shown flags are also stored by key. Hide and
 * resume go through a main-looper handler, so visibility changes run on the UI thread. Creating
 * views needs AppConfig to hold an Activity.
 */
package com.daldelia.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daldelia.sdk.base.log.Logger;

public class BannerManager {
	/**
	 * These keys hold the lazily built containers, so each is created at most once while its key
	 * stays set.
	 */
	private final static String BANNER_CONTAINER_CACHE="banner_container_cache";
	private final static String BANNER_CONTAINER_LARGE="banner_container_large";
	private final static String CUSTOM_VIEW_CONTAINER="custom_view_container";
	/**
	 * The first call builds the container, attaches it to the root overlay and stores it; later
	 * calls return the stored view.
	 */
	public static ViewGroup getBannerContainer(){     
		ViewGroup v = (ViewGroup) Redis.getKey(BANNER_CONTAINER_LARGE);
		if(v==null){
			v = createView();
			Redis.setKey(BANNER_CONTAINER_LARGE, v);
		}
		return v;
	}		
	/**
	 * The cache container keeps banners attached to the window but out of sight.
	 */
	private static ViewGroup getCacheContainer() {
		ViewGroup v = (ViewGroup) Redis.getKey(BANNER_CONTAINER_CACHE);
		if(v==null){
			v = createView();
			//移到屏幕左侧之外，以隐藏掉。
			v.setTranslationX(-10000);
			Redis.setKey(BANNER_CONTAINER_CACHE, v);
		}
		return v;
	}
	public static void addBannerToCache(View banner) {
		Logger.e("addBannerToCache:"+banner);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		//把view从父容器中移除，否则会添加失败。
		ViewGroup vp = (ViewGroup) banner.getParent();
		if(vp!=null){
			vp.removeView(banner);
		}
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// CENTER_HORIZONTAL centres the banner horizontally; with no vertical rule, it sits at the
		// container's top.
		getCacheContainer().addView(banner, params);
	}
	/**
	 * Unlike addBannerToCache, this does not detach the banner first, so the banner must have no
	 * parent or addView throws.
	 */
	public static void addBannerToScreen(View banner) {
		Logger.e("addBannerToScreen:"+banner);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		getBannerContainer().addView(banner, params);
	}
	private static String getBannerViewKey(String key){
		// For example, setBannerView("main", v) stores under "_banner_view_main", and the status
		// goes under "_banner_status_main".
		return "_banner_"+key;
	}
	public static View getBannerView(String key){
		return (View) Redis.getKey(getBannerViewKey("view_"+key));
	}
	public static void setBannerView(String key,View v){
		Redis.setKey(getBannerViewKey("view_"+key), v);
	}
	public static void setBannerStatus(String key,boolean v){
		Redis.setKey(getBannerViewKey("status_"+key), v);
	}
	public static boolean getBannerStatus(String key){
		Object o = Redis.getKey(getBannerViewKey("status_"+key));
		// A key never set reads as not shown.
		if(o==null)return false;
		return (boolean)o;
	}
	public static boolean isBannerShown() {
		// Reading the key directly avoids creating a container just to check it. The result is
		// true only if the container exists, is VISIBLE and has at least one VISIBLE child.
		ViewGroup containerView = (ViewGroup)Redis.getKey(BANNER_CONTAINER_LARGE);
		if(containerView==null)return false;
		if(containerView.getVisibility()!=View.VISIBLE)return false;
		for(int i=0;i<containerView.getChildCount();i++){
			View v = containerView.getChildAt(i);
			if(v==null)continue;
			if(v.getVisibility()==View.VISIBLE)return true;
		}
		return false;
	}
	
	/**
	 * Each call adds another full-size child to the root overlay, so a container created later
	 * draws above an earlier one.
	 */
	private static ViewGroup createView() {
		Activity mActivity = AppConfig.getActivity();
		ViewGroup rootView = getRootView();
		RelativeLayout bannerContainer = new RelativeLayout(mActivity);
		ViewGroup.LayoutParams rootParams =
			new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		bannerContainer.setLayoutParams(rootParams);
		rootView.addView(bannerContainer);
		return bannerContainer;
	}
	
	private static ViewGroup getRootView() {
		ViewGroup rootView = (ViewGroup)Redis.getKey(CUSTOM_VIEW_CONTAINER);
		if(rootView==null){
			rootView = createRootView();
			Redis.setKey(CUSTOM_VIEW_CONTAINER, rootView);
		}
		return rootView;
	}
	
	private static ViewGroup createRootView() {
		Activity mActivity = AppConfig.getActivity();
		RelativeLayout rv = new RelativeLayout(mActivity);
		ViewGroup.LayoutParams rootParams =
			new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// addContentView layers the overlay above the Activity's existing content instead of
		// replacing it.
		mActivity.addContentView(rv, rootParams);
		return rv;
	}
	private static final int MSG_HIDE_BANNER = 1;
	private static final int MSG_RESUME_BANNER = 2;
	/**
	 * This only posts a message, so the container is hidden later on the main thread.
	 */
	public static void HideBanner() {
		Logger.e("HideBanner>>>>>");
		getHandler().sendEmptyMessage(MSG_HIDE_BANNER);
	}
	
	public static void ResumeBanner() {
		Logger.e("ResumeBanner");
		getHandler().sendEmptyMessage(MSG_RESUME_BANNER);
	}
	
	private static Handler mHandler = null;
	/**
	 * Binding to the main looper makes the switch below run on the UI thread, whichever thread
	 * posts.
	 */
	private static Handler getHandler() {
		if(mHandler!=null)return mHandler;
		mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void dispatchMessage(Message ms) {
                switch(ms.what) {
                case MSG_HIDE_BANNER:
                	{
	            		ViewGroup containerView = getBannerContainer();
	            		if(containerView==null)return;
	                	// An empty container is left visible. Returning here also skips
	                	// super.dispatchMessage.
	                	if(containerView.getChildCount()==0)return;
	                	containerView.setVisibility(View.GONE);			                	
	                	break;
                	}
                case MSG_RESUME_BANNER:
                	{
	            		ViewGroup containerView = getBannerContainer();
	            		if(containerView==null)return;
	                	containerView.setVisibility(View.VISIBLE);
	                	break;
                	}
                }
                // This passes the message on to the default Handler dispatch once visibility has
                // been handled.
                super.dispatchMessage(ms);
            }
        };
        return mHandler;
	}
	
}
