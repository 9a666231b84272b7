/*
 * Full-screen dialog that centres a caller-supplied view on a white background, with a close
 * button in the top-left corner, and reports results through a _Callback. The views are assembled
 * in show(), after super.show(). Tapping the content passes that view to the listener and then
 * dismisses the dialog, and every dismissal also passes null.
 */
package com.daldelia.sdk.ch.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.daldelia.sdk.base._Callback;

public class NativeRenderDialog extends Dialog{
	private Context context=null;
	private ImageView ivClose=null;
	private View mContentView=null;
	private int RL_WP=LayoutParams.WRAP_CONTENT;
	private DisplayMetrics dm=null;
	private _Callback mListener;
	private AQuery mQuery;
	
	public NativeRenderDialog(Context context, View contentView, _Callback _listener) {
		// The dialog opens as a translucent, full-screen window with no title bar.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mListener=_listener;
		mQuery=new AQuery(context);
		mContentView=contentView;
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		dm = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(dm);  
	}
	
	@Override
	public void show() {
		// If assembly throws, for example because contentView already has a parent, the dialog
		// dismisses itself.
		super.show();
		try {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
			initUI();
			setFunction();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}
	
	@SuppressLint("Range")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initUI() {
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		RelativeLayout root=new RelativeLayout(context);
		root.setAlpha(35);
		root.setBackgroundColor(Color.WHITE);
		root.setLayoutParams(param);
		RelativeLayout.LayoutParams rlContentParam=new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		rlContentParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		// This replaces any layout params the caller set on contentView, so it is always
		// wrap-content and centred.
		mContentView.setLayoutParams(rlContentParam);
		
		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParam=new RelativeLayout.LayoutParams(RL_WP,RL_WP);
		ivCloseParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The yzk_close drawable is found by name at runtime in the host package.
		mQuery.id(ivClose).image(context.getResources().getIdentifier("yzk_close", "drawable", context.getPackageName()));
		ivClose.setLayoutParams(ivCloseParam);
		
		RelativeLayout rlClose=new RelativeLayout(context);
		// Here the close area wraps its icon instead of being sized from the display, so dm is
		// read but not used for layout.
		RelativeLayout.LayoutParams rlCloseParam=new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		rlCloseParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlCloseParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlClose.setLayoutParams(rlCloseParam);
		rlClose.addView(ivClose);
		rlClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		root.addView(mContentView);
		root.addView(rlClose);
		setContentView(root);
	}
	
	private void setFunction() {
		// The dismiss listener is set after the UI is built, so it only fires for dismissals after
		// a successful assembly.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mListener!=null){
					mListener.OnResult(null);
				}
			}
		});
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
		// The listener receives the content view before dismiss(), and the dismiss listener then
		// follows with null.
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.OnResult(mContentView);
				}
				dismiss();
			}
		});
	}

}
