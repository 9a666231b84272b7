/*
 * Debug screen that builds a scrolling column of buttons in code, each calling one PushAPI entry
 * point and reporting the result by log line and Toast. onCreate stores the activity in mContext
 * before init builds the views, because init and the click handlers use it as their Context. The
 * buttons cover two screen/video ad calls, top and bottom banners, vibration and exit. Subclasses
 * can append more through addButton, which adds to content after the built-in ones.
 */
package com.daldelia.sdk.ch;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.daldelia.sdk.base.PushAPI;
import com.daldelia.sdk.base.PushReqResult;
import com.daldelia.sdk.base.log.Logger;

public class BaseActivity extends Activity {
    /**
     * Every button made by addButton shares this instance: full width, with height wrapping its
     * text.
     */
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    protected LinearLayout content;
    protected Activity mContext = null;
    private ScrollView root = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        init();
    }

    /**
     * Creates content before any addButton call, since addButton adds to it, and attaches the view
     * tree only at the end through setContentView.
     */
    private void init() {
        LinearLayout viewRoot = new LinearLayout(mContext);
        viewRoot.setOrientation(LinearLayout.VERTICAL);
        root = new ScrollView(mContext);
        LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 inside the vertical viewRoot lets the ScrollView take the remaining height
        // instead of only wrapping its content.
        leftParam.weight = 1f;
        root.setLayoutParams(leftParam);
        // FrameLayout params, because ScrollView is a FrameLayout subclass and content becomes its
        // single child.
        FrameLayout.LayoutParams contentParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(contentParam);

        addButton("播放插屏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1, where the video button passes -1; the callback treats code 1 as
                // success and shows msg for any other code.
                PushAPI.showScreenOrVideoAd(1, new PushReqResult() {
                    @Override
                    public void onResult(int code, int subCode, String msg) {
                        Logger.e("播放插屏" + " >> onResult: " + code + ", "+ subCode +
                                ", " + msg);
                        if (code == 1) {
                            Toast.makeText(mContext, "插屏播放成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "插屏播放失败:"+msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        addButton("播放视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushAPI.showScreenOrVideoAd(-1, new PushReqResult() {
                    @Override
                    public void onResult(int code, int subCode, String msg) {
                        Logger.e("播放视频" + " >> onResult: " + code + ", "+ subCode +
                                ", " + msg);
                        if (code == 1) {
                            Toast.makeText(mContext, "视频播放成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "视频播放失败:"+msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // The two banner buttons differ only in the boolean: true for the bottom label, false for
        // the top, with the same log text and messages.
        addButton("播放Banner-底",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushAPI.showBanner(true, new PushReqResult() {
                    @Override
                    public void onResult(int code, int subCode, String msg) {
                        Logger.e("播放Banner" + " >> onResult: " + code + ", "+ subCode +
                                ", " + msg);
                        if (code == 1) {
                            Toast.makeText(mContext, "Banner播放成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "Banner播放失败:"+msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        addButton("播放Banner-顶",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushAPI.showBanner(false, new PushReqResult() {
                    @Override
                    public void onResult(int code, int subCode, String msg) {
                        Logger.e("播放Banner" + " >> onResult: " + code + ", "+ subCode +
                                ", " + msg);
                        if (code == 1) {
                            Toast.makeText(mContext, "Banner播放成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "Banner播放失败:"+msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        addButton("震动", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a fixed four-value array to PushAPI.vibratePhone, with no result callback.
                PushAPI.vibratePhone(new long[]{1000, 1000, 2000, 50});
            }
        });

        addButton("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushAPI.exitGame();
            }
        });


        // The ScrollView holds content and viewRoot holds the ScrollView, and this nesting gives
        // the scrollable button column.
        root.addView(content);
        viewRoot.addView(root);
        setContentView(viewRoot);
    }

    /**
     * Appends a button to the bottom of content with the shared params and returns it so callers
     * can adjust it further.
     */
    protected Button addButton(String txt, View.OnClickListener click) {
        Button button = new Button(this);
        button.setText(txt);
        button.setLayoutParams(param);
        button.setOnClickListener(click);
        content.addView(button);
        return button;
    }
}
