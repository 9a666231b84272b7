/*
 * Builds and caches an overlay for native ads on top of the current activity's content. A
 * RelativeLayout root is added with addContentView, and a full-size container is placed inside it;
 * both are stored in Redis under string keys so each is created once. Per-ad views and shown flags
 * live in Redis under keys of the form "_native_view_<id>" and "_native_status_<id>". HideNative
 * and ResumeNative post messages to a main-looper Handler that switches the container's
 * visibility. fixNativeView scales and places a laid-out view to a requested height.
 */
package com.daldelia.sdk.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daldelia.sdk.base.log.Logger;

public class NativeManager {
  private static final String NATIVE_CONTAINER = "native_container";
  private static final int MSG_HIDE_NATIVE = 1;
  private static final int MSG_RESUME_NATIVE = 2;

  /**
   * On first use this creates the container, and the root if needed, from AppConfig.getActivity().
   * Later calls return the cached view.
   */
  public static ViewGroup getNativeContainer() {
    ViewGroup view = (ViewGroup) Redis.getKey(NATIVE_CONTAINER);
    if (view == null) {
      view = createView();
      view.setBackgroundColor(Color.TRANSPARENT);
      Redis.setKey(NATIVE_CONTAINER, view);
    }
    return view;
  }

  private static String getNativeViewKey(String tag) {
    return "_native_" + tag;
  }

  public static View getNativeView(String adId) {
    String key = getNativeViewKey("view_" + adId);
    return (View) Redis.getKey(key);
  }

  public static void setNativeView(String adId, View view) {
    String key = getNativeViewKey("view_" + adId);
    Redis.setKey(key, view);
  }

  public static void setNativeStatus(String adId,
                                     boolean value) {
    String key = getNativeViewKey("status_" + adId);
    Redis.setKey(key, value);
  }

  /**
   * Returns false for an ad whose status was never set. A stored value is cast to Boolean.
   */
  public static boolean getNativeStatus(String adId) {
    String key = getNativeViewKey("status_" + adId);
    Object o = Redis.getKey(key);
    if (o == null) return false;
    return (Boolean) o;
  }

  /**
   * Unlike getNativeContainer, this never creates the container. It returns true only when the
   * container is VISIBLE and at least one direct child is VISIBLE.
   */
  public static boolean isNativeShown() {
    ViewGroup container = (ViewGroup) Redis.getKey(NATIVE_CONTAINER);
    if (container == null) return false;
    if (container.getVisibility() != View.VISIBLE) {
      return false;
    }

    for (int i = 0; i < container.getChildCount(); i++) {
      View v = container.getChildAt(i);
      if (v == null) continue;

      if (v.getVisibility() == View.VISIBLE) {
        return true;
      }
    }

    return false;
  }

  private static final String CUSTOM_VIEW_CONTAINER = "custom_native_view_container";

  /**
   * The container fills the shared root, so native views are laid out against the whole overlay.
   */
  private static ViewGroup createView() {
    Activity act = AppConfig.getActivity();

    ViewGroup root = getRootView();

    RelativeLayout layout = new RelativeLayout(act);
    ViewGroup.LayoutParams containerParam = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT
    );
    layout.setLayoutParams(containerParam);
    root.addView(layout);

    return layout;
  }

  private static ViewGroup getRootView() {
    ViewGroup view = (ViewGroup) Redis.getKey(CUSTOM_VIEW_CONTAINER);
    if (view == null) {
      view = createRootView();
      Redis.setKey(CUSTOM_VIEW_CONTAINER, view);
    }
    return view;
  }

  /**
   * The root is added above the activity's existing content with MATCH_PARENT in both directions.
   */
  private static ViewGroup createRootView() {
    Activity act = AppConfig.getActivity();
    RelativeLayout root = new RelativeLayout(act);
    ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    );
    act.addContentView(root, rootParam);
    return root;
  }

  public static void HideNative() {
    getHandler().sendEmptyMessage(MSG_HIDE_NATIVE);
  }

  public static void ResumeNative() {
    getHandler().sendEmptyMessage(MSG_RESUME_NATIVE);
  }

  private static Handler mHandler = null;
  private static Handler getHandler() {
    if (mHandler == null) {
      mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
          switch (msg.what) {
            case MSG_HIDE_NATIVE: {
              Logger.e("HideNative>>>>>" + msg.arg1);
              ViewGroup container = NativeManager.getNativeContainer();
              if (container == null) return;

              container.setVisibility(View.GONE);
              break;
            }

            case MSG_RESUME_NATIVE: {
              Logger.e("ResumeNative>>>>>" + msg.arg1);
              ViewGroup container = NativeManager.getNativeContainer();
              if (container == null) return;

              container.setVisibility(View.VISIBLE);
              break;
            }
          }
          super.dispatchMessage(msg);
        }
      };
    }
    return mHandler;
  }

  /**
   * Exits when the view has not been laid out yet. The factor height / realHeight is applied to
   * both axes, which keeps the aspect ratio.
   */
  public static void fixNativeView(View view, int xOfLeftBottom, int yOfLeftBottom, int height) {
    if (view.getHeight() <= 0) return;

    float realWidth = view.getWidth();
    float realHeight = view.getHeight();
    Logger.e("realWidth>>>>>" + realWidth);
    Logger.e("realHeight>>>>>" + realHeight);

    float scaleY = height / realHeight;
    Logger.e("scaleY>>>>>" + scaleY);

    // With the default center pivot, scaling shifts the left edge right by (1 - s) * w / 2, so
    // that amount is subtracted. For example, w = 600, height 150 over 300 gives s = 0.5 and x =
    // 40, so translationX = 40 - 150 = -110 and the scaled left edge sits at 40.
    if (xOfLeftBottom > 0) {
      view.setTranslationX(xOfLeftBottom);
      view.setScaleX(scaleY);
      view.setTranslationX(view.getTranslationX() - (1 - scaleY) * realWidth / 2);
    } else {
      view.setScaleX(scaleY);
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
      param.addRule(RelativeLayout.CENTER_HORIZONTAL);
      view.setLayoutParams(param);
      view.forceLayout();
    }

    // Y is negated so a positive value lifts the view. Adding (1 - s) * h / 2 brings the scaled
    // bottom edge, which moved up by that amount, back to the requested height above the original
    // bottom.
    if (yOfLeftBottom > 0) {
      view.setTranslationY(-yOfLeftBottom);
      view.setScaleY(scaleY);
      view.setTranslationY(view.getTranslationY() + (1 - scaleY) * realHeight / 2);
    } else {
      view.setScaleY(scaleY);
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
      param.addRule(RelativeLayout.CENTER_VERTICAL);
      view.setLayoutParams(param);
      view.forceLayout();
    }
  }
}
