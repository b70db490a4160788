/*
 * Lets a finger drag across this layout's children and reports each child the finger enters to an
 * IDtGenericMotionListener. onInterceptTouchEvent records the down point and takes over the
 * gesture once the finger has moved far enough diagonally. onTouchEvent then hit-tests the
 * children on each move and calls the listener only when the finger is over a child other than
 * mCurrentChild. mHasLongTouch and mCurrentChild are reset on release by whichever handler
 * receives the up.
 */
package com.telrorel.clock;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 滑动处理触发事件层容器
 */
public class DtGenericMotionLayout extends RelativeLayout {
	/*被点击的子容器*/
	private View mCurrentChild;	
	/*是否长按触发*/
	private boolean mHasLongTouch;
	/*两次触发值是否相同*/
	private boolean mHasSameChildTouch;
	/*长按滑动控制监听事件*/
	private IDtGenericMotionListener mListener;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Pixel distance that both axes must exceed before the gesture is intercepted.
	 */
	private static final int TOUCH_SLOP = 3;
	
	/**
	 * @param context
	 */
	public DtGenericMotionLayout(Context context) {
		super(context);

		Log.i("SSS", "onInterceptTouchEvent");
	}
	
	public void setGenericMotionListener(IDtGenericMotionListener ls) {
		mListener = ls;
	}
	
	/**
	 * 是否长按事件
	 * @return true为长按；false非长按
	 */
	public boolean hasLongTouch() {
		// Set on every down with no time check, so it stays true from any down until the up.
		return mHasLongTouch;
	}
	
	@Override
	// 判断是否拦截触摸事件。
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 当拦截触摸事件到达此位置的时候，
		// return一个false表示不拦截，这样的话才能将触摸事件派遣到每一个子View，
		// 这样的话子View就能有机会处理这个触摸事件了
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
	       
		Log.i("SSS", "onInterceptTouchEvent action:" + action + "      x:"+x+" y:"+y);     
		boolean ret = false;
		
		// getAction() is compared unmasked, so down and up events for extra fingers match no case
		// and go to the default handling.
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			// Distances are measured from the down point, because mLastMotionX/Y are set only on
			// ACTION_DOWN.
			int xDiff = (int) Math.abs(x - mLastMotionX);
			int yDiff = (int) Math.abs(y - mLastMotionY);
			// Moving from (100,100) to (110,102) gives xDiff 10 and yDiff 2, which is not
			// intercepted; moving to (105,105) gives 5 and 5, which is.
			if (xDiff > TOUCH_SLOP && yDiff > TOUCH_SLOP) {
                ret = true;
			}
			break;
		}

		case MotionEvent.ACTION_DOWN: {
			mLastMotionX = x;
			mLastMotionY = y;
			mHasLongTouch = true;
			break;
		}
		
		case MotionEvent.ACTION_UP:
			mHasLongTouch = false;		
			mCurrentChild = null;
			break;
		}
		
		if (ret == false) {
			ret = super.onInterceptTouchEvent(ev);
		}
		
		return ret;
	}
	
	@Override
	/**
	 * 父容器触摸事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int)event.getY();
		
		Log.i("SSS", "onTouchEvent action:" + action + "      SameChildTouch: " + mHasSameChildTouch);     

		if (action == MotionEvent.ACTION_MOVE) {
			// Moves rejected by the framework's obscured-window filter are refused outright.
			if (onFilterTouchEventForSecurity(event)) {
				ret = true;
				
		        int count = getChildCount();
				Rect frame = new Rect();
		    	
		        // While the finger stays inside the last child, the scan is skipped, so the
		        // listener fires once per child entered.
		        if (mCurrentChild != null) {
			        mCurrentChild.getHitRect(frame);
					if (frame.contains(x, y)) {
						return ret;
					}
		        }
		        
		        // When children overlap, the one with the lowest index wins.
		        for (int i = 0; i < count; i++) {
		        	View v = getChildAt(i);
		        	getChildAt(i).getHitRect(frame);
		        	if (frame.contains(x, y)) {
		        		mCurrentChild = v;
	                    if (mListener != null) {
	            			mListener.onGenericMotionChanged(v, event);
	                    }
			    		return ret;
		        	}
		        }
		    	return ret;
			} else {
				return false;
			}
		}  
		
		// The release of an intercepted gesture comes here, not to onInterceptTouchEvent.
		if (action == MotionEvent.ACTION_UP) {
			mHasLongTouch = false;
			mCurrentChild = null;
		}
		if (!ret) {
			ret = super.onTouchEvent(event);
		}
		
		return ret;
	}
	
}
