/*
 * Abstract base for screens: onCreate adds the activity to ActivityCollector and then runs
 * initView, setListeners and initData in that order, and onDestroy removes it. initView requests
 * the custom title feature and then calls the subclass's findViews, followed by the title bar
 * setup. It also gives subclasses title bar setters, jumpTo for starting another screen, a guarded
 * alert dialog, a Handler that passes messages to a ProcessDataCallback, and an image listener
 * that fades in a picture the first time it loads.
 */
package com.telrorel.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.telrorel.R;
import com.telrorel.canstants.Tag;
import com.telrorel.tools.LogUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
	
	private ImageView title_img_left;
	private LinearLayout title_reuse_left_ll;
	private TextView title_content;
	private TextView title_right;
	private TextView title_left;
	private RelativeLayout title_reuse_rl;
	private ImageView title_img_right;
	private Context context;
	private LinearLayout title_reuse_right_ll;
	
	
	/**
	 * Left for subclasses to build and use; nothing here assigns it.
	 */
	protected DisplayImageOptions options4HeadPhoto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(BaseActivity.class.getSimpleName(), getClass().getSimpleName());
		ActivityCollector.addActivity(this);
		initView();
		setListeners();
		initData();
	}
	
	protected void initView() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		findViews();
		initTitleBar();
	}
	
	private void initTitleBar() {
	}
	
	/**
	 * A drawable of -1 keeps the current image, and a hidden side skips its image. All three texts
	 * are set whether or not their side is hidden.
	 */
	public void setTitleBar(boolean hideLeft, boolean hideRight, String textLeft,String textRight,String textMiddle,int drawableLeft,int drawableRight){
		hideButtonLeft(hideLeft);
		hideButtonRight(hideRight);
		if(!hideLeft)if(drawableLeft!=-1){
			title_img_left.setImageResource(drawableLeft);
		}
		if(!hideRight)if(drawableRight!=-1){
			title_img_right.setImageResource(drawableRight);
		}
		setMiddleText(textMiddle);
		setLeftText(textLeft);
		setRightText(textRight);
		
	}
	public void hideButtonLeft(boolean hideLeft){
		if(title_img_left!=null){
			if(hideLeft){
				title_img_left.setVisibility(View.GONE);
			}else{
				title_img_left.setVisibility(View.VISIBLE);
			}
			}
	}

	public void hideButtonRight(boolean hideRight) {
		if(title_img_right!=null){
			if(hideRight){
				title_img_right.setVisibility(View.GONE);
			}else{
				title_img_right.setVisibility(View.VISIBLE);
			}
			}
		}
	
	public RelativeLayout getTitleRl() {
		return title_reuse_rl;
	}
	public LinearLayout getButtonLeft() {
		return title_reuse_left_ll;
	}
	public LinearLayout getButtonRight() {
		return title_reuse_right_ll;
	}
	/**
	 * Returns true only when the title text view exists; false means nothing was set.
	 */
	public boolean setLeftText(String textLeft){
		if(title_left!=null){
			title_left.setText(textLeft);
			return true;
		}
		return false;
	}
	public boolean setRightText(String textRight){
		if(title_right!=null){
			title_right.setText(textRight);
			return true;
		}
		return false;
	}
	
	public boolean setMiddleText(String titleText){
		if(title_content!=null){
			title_content.setText(titleText);
			return true;
		}
		
		return false;
	}
	
	protected abstract void findViews();
	
	protected abstract void setListeners();
	
	protected abstract void initData();
	
	/**
	 * Declared for subclasses; the base class never calls it.
	 */
	protected abstract void initProcessDataCallback();
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate so the collector drops this activity once it is
		// destroyed.
		ActivityCollector.removeActivity(this);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	/**
	 * Starts the target with an explicit intent that carries no extras; with isFinish set, this
	 * activity finishes after the start, so Back does not return to it.
	 */
	protected void jumpTo(Context context, Class<? extends Activity> targetClazz, boolean isFinish) {
		Intent intent = new Intent();
		intent.setClass(context, targetClazz);
		startActivity(intent);
		if(isFinish) {
			this.finish();
		}
	}
	
	@SuppressLint("NewApi")
	protected void showAlertDialog(String msgTitle, String msgContent) {
		try {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
			AlertDialog dialog = mBuilder.create();
			dialog.setCancelable(false);
			dialog.setIcon(R.drawable.ic_launcher);
			if(!TextUtils.isEmpty(msgTitle)) {
				dialog.setTitle(msgTitle);
			}
			if(!TextUtils.isEmpty(msgContent)) {
				dialog.setMessage(msgContent);
			}
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			if(!isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReport.postCatchedException(e);
		}
	}
	
	/**
	 * 
	 * <br>类描述:Handler
	 * <br>功能详细描述:回调数据
	 * <br>
	 */
	private class BaseHandler<T> extends Handler {
		
		/**
		 * May be null, in which case every message is ignored.
		 */
		private ProcessDataCallback<T> pdcb;

		private BaseHandler(ProcessDataCallback<T> pdcb) {
			this.pdcb = pdcb;
		}

		@Override
		public void handleMessage(Message msg) {
			// The what code picks the callback. GETDATA_START calls onStart, GETDATA_SUCCESS calls
			// onSuccess with obj cast to T, GETDATA_ONLOADING calls onLoading with a Point's x and y
			// as count and current, and GETDATA_FAILED calls onFailure with a Throwable. Other codes
			// and a null callback do nothing.
			switch (msg.what) {
				case Tag.GETDATA_START :
					if(pdcb != null) {
						pdcb.onStart();
					}
					break;
				case Tag.GETDATA_SUCCESS :
					if(pdcb != null) {
						// Unchecked cast: the sender must put a T in obj, or the failure only
						// appears where the callback uses the value.
						@SuppressWarnings("unchecked")
						T t = (T) msg.obj;
						pdcb.onSuccess(t);
					}
					break;
				case Tag.GETDATA_ONLOADING :
					if(pdcb != null) {
						// The Point carries the total count in x and the current amount in y.
						Point p = (Point) msg.obj;
						pdcb.onLoading(p.x, p.y);
					}
					break;
				case Tag.GETDATA_FAILED :
					if(pdcb != null) {
						Throwable e = (Throwable) msg.obj;
						pdcb.onFailure(e);
					}
					break;
				default :
					break;
			}
		}
	}
	
	
	/**
	 * Its four methods are called by BaseHandler on the thread that owns that handler's Looper.
	 */
	public interface ProcessDataCallback<T> {
		void onStart();
		void onSuccess(T t);
		void onLoading(long count, long current);
		void onFailure(Throwable t);
	}
	
	
	/**
	 * One shared instance, so the record of already displayed URIs lasts across every load that
	 * uses it.
	 */
	protected ImageLoadingListener listener4HeadPhoto = new AnimateFirstDisplayListener();
	
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		/**
		 * Synchronized because image loading callbacks may come from more than one thread; entries
		 * are added and never removed.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
