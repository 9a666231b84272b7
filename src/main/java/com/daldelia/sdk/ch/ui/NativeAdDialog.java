/*
 * Full-screen dialog that shows an image fetched from a URL, with a close button in the top-left
 * corner, and reports results through a _Callback. The constructor only records the URL and the
 * listener and reads the display metrics. The views are built inside show(), after super.show(),
 * and then the click and dismiss handlers are wired. Tapping the image passes that view to the
 * listener and then dismisses the dialog. Any dismissal, including the one after an image tap,
 * passes null. The coordinates of the last finger release are kept in public fields for callers to
 * read.
 */
package com.daldelia.sdk.ch.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.base.log.Logger;

public class NativeAdDialog extends Dialog{
	private Context context=null;
	private ImageView ivClose=null;
	private RelativeLayout root=null;
	private ImageView ivBackground=null;
	private String mUrl="";
	private AQuery mQuery=null;
	public int mRawX,mRawY;
	private int RL_WP=LayoutParams.WRAP_CONTENT;
	private DisplayMetrics dm=null;
	private _Callback mListener;
	
	/**
	 * The theme makes the window translucent and full-screen with no title bar.
	 */
	public NativeAdDialog(Context context,String url, _Callback _listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mListener=_listener;
		mUrl=url;
		mQuery=new AQuery(context);
		init(context);
	}
	
	public View getRoot(){
		return root;
	}
	
	public View getImage() {
		return ivBackground;
	}
	
	public View getClose() {
		return ivClose;
	}
	
	/**
	 * Display metrics captured here size the close button in initUI, so they reflect the display
	 * at construction time.
	 */
	private void init(Context context) {
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		dm = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(dm);  
	}
	
	@Override
	public void show() {
		// The window must exist before its background can be set, so super.show() comes first. If
		// building the UI throws, the dialog is dismissed, which still fires the dismiss listener
		// if it was already set.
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
	private void initUI() {
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		root=new RelativeLayout(context);
		root.setAlpha(35);
		root.setBackgroundColor(Color.BLACK);
		root.setLayoutParams(param);
		
		ivBackground=new ImageView(context);
		RelativeLayout.LayoutParams ivBackgroundParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivBackgroundParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivBackground.setLayoutParams(ivBackgroundParam);
		// The cached bitmap is only logged. The actual load happens on the next line.
		Bitmap bitmap=mQuery.getCachedImage(mUrl);
		Logger.i("bitmap = "+bitmap);
		// AQuery loads the URL into the image view asynchronously, with the memory cache off and
		// the file cache on.
		mQuery.id(ivBackground).image(mUrl, false, true);
		
		ivClose = new ImageView(context);
		RelativeLayout.LayoutParams ivCloseParam=new RelativeLayout.LayoutParams(RL_WP,RL_WP);
		ivCloseParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The close icon is looked up by name at runtime, so a drawable named yzk_close must exist
		// in the host package.
		mQuery.id(ivClose).image(context.getResources().getIdentifier("yzk_close", "drawable", context.getPackageName()));
		ivClose.setLayoutParams(ivCloseParam);
		
		RelativeLayout rlClose=new RelativeLayout(context);
		int closeWidth;
		// The close area is square and sized from the shorter screen side. A 1920x1080 landscape
		// screen gives 1080/6 = 180 px, and a 1080x1920 portrait screen gives 1080/8 = 135 px.
		if (dm.widthPixels > dm.heightPixels){
			closeWidth=dm.heightPixels/6;
		}else{
			closeWidth=dm.widthPixels/8;
		}
		RelativeLayout.LayoutParams rlCloseParam=new RelativeLayout.LayoutParams(closeWidth, closeWidth);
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
		
		root.addView(ivBackground);
		root.addView(rlClose);
		setContentView(root);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_UP updates the fields, so they hold where the most recent touch ended. The
		// event is always passed on unchanged.
		if(ev.getAction()==MotionEvent.ACTION_UP){
			mRawX=(int)ev.getRawX();
			mRawY=(int)ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void setFunction() {
		// The listener is called with null on every dismissal, so an image tap produces two calls:
		// first with the view, then with null.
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
		ivBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.OnResult(ivBackground);
				}
				dismiss();
			}
		});
	}
}
