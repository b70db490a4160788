/*
 * Lets the user drag one handle view vertically inside this layout, then on release either eases
 * it back toward the middle or slides it to an edge and fires a subclass action.
 * onInterceptTouchEvent claims the gesture only when the down lands inside the handle.
 * onTouchEvent moves the handle on each move and, on up, starts a TranslateAnimation whose
 * listener blocks all touches until it ends. Subclasses supply the handle and the up and down
 * actions. The handle's first touched top and bottom are kept as its home position, used to
 * restore it after a release that does not reach an edge.
 */
package com.telrorel.clock;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public abstract class DtSlideHandleLayout extends RelativeLayout {
	private boolean mHasHandleTouch;
	private float mLastMotionY;
	private static final int TOUCH_SLOP = 5;
	/**
	 * True from animation start to animation end; while set, both handlers swallow every event, so
	 * children get nothing.
	 */
	private boolean mLockTouch;
	private int mLastY;
	/**
	 * Set on each release and read in onAnimationEnd to choose between the edge callback and
	 * restoring the home position.
	 */
	public boolean mHasSuccess;
	private boolean mHasMoveUp;
	/**
	 * A top and bottom of 0/0 means the home position has not been captured; it is captured on the
	 * first down inside the handle.
	 */
	private int mHandleDefTop = 0;
	private int mHandleDefBottom = 0;

	
	public DtSlideHandleLayout(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mLockTouch) {
			int action = ev.getAction();
			float x = ev.getX();
			float y = ev.getY();
			
			View handleView = getHandleView();
			if (handleView == null) {
				return false;
			}

			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				Log.i("Handle", "onInterceptTouchEvent");
				mLastMotionY = y;
				
				int intX = (int) x;
				int intY = (int) y;
				
				Rect frame = new Rect();
				handleView.getHitRect(frame);
				
				Log.i("Handle", "x:" + x + " y:" + y);
				Log.i("Handle", "frame Left:" + frame.left + " Top:" + frame.top + " Right:" + frame.right + " Bottom:" + frame.bottom);
				Log.i("Handle", "Handle Left:" + handleView.getLeft() + " Top:" + handleView.getTop() + " Right:"
						+ handleView.getRight() + " Bottom:" + handleView.getBottom());
				
				// getHitRect gives the handle's box in this layout's coordinates, matching the
				// event's x and y.
				if (frame.contains(intX, intY)) {
					if (mHandleDefBottom == mHandleDefTop && mHandleDefTop == 0) {
						mHandleDefTop = handleView.getTop();
						mHandleDefBottom = handleView.getBottom();
					}
					
					mHasHandleTouch = true;
					return true;
				}
				break;
			}
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				// Once a down hit the handle, the following moves and the up are claimed too.
				if (mHasHandleTouch) {
					return true;
				}
				break;
			}
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLockTouch) {
			return true;
		}
		
		// Without a down on the handle, the event is left unconsumed.
		if (!mHasHandleTouch) {
			return false;
		}
		
		int action = event.getAction();
		int y = (int)event.getY();
		int top = 0;
		int bottom = 0;
		
		View handleView = getHandleView();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			Log.i("Handle", "onTouchEvent");
			mLastY = y;
			break;
		}
		
		case MotionEvent.ACTION_UP: {
			top = getHandleView().getTop();
			// Here "bottom" is the handle's vertical centre, top plus half its height.
			bottom = handleView.getHeight() / 2 + top;
			int height = this.getHeight();
			int half = height / 2;
			int diff = half / 2;
			
			// For a layout 800 high, half is 400 and diff is 200, so a centre below 600 or above
			// 200 on screen counts as reaching an edge. A centre at 650 slides down by
			// 800-650=150; a centre at 150 slides up by 150; a centre at 450 eases back by 50.
			boolean hasSuccess = (bottom > (half + diff)) || (bottom < (half - diff));
			mHasSuccess = hasSuccess;
			
			int length = 0;
			if (hasSuccess) {
				if (bottom > half + diff) {
					mHasMoveUp = false;
					length = height - bottom;				
				} else if (bottom < half - diff) {
					mHasMoveUp = true;
					length = -bottom;		
				}
			} else {
				if (bottom > half) {
					length = -(bottom - half);
				} else if (bottom < half) {
					length = half - bottom;
				} else if (bottom == half) {
					     // Already centred, so no animation runs; the touch ends here.
					     mHasHandleTouch = false;
					     return true;
				}
			}
			
	        int fillLength = Math.abs(length);		        
			TranslateAnimation ta = new TranslateAnimation(0,0,0,length);
	        // The translation only moves the drawing; fill-after keeps it drawn there, while the
	        // handle's layout box stays where the drag left it.
	        ta.setFillAfter(true);
			ta.setAnimationListener(mAnimationListener);
			handleView.startAnimation(ta);
	    	// Duration in milliseconds equals the distance in pixels, for example 150 px takes 150
	    	// ms.
	    	ta.setDuration(fillLength);
			// Cleared so that later events are ignored until a new down lands on the handle.
			mHasHandleTouch = false;
			break;
		}
		
		case MotionEvent.ACTION_MOVE: {
			// Positive when the finger moves up: from mLastY 300 to y 280, offset is 20 and the
			// handle rises 20 px.
			int offset = mLastY - y;
			
		    top = getHandleView().getTop();
		    bottom = handleView.getBottom();
			int height = this.getHeight();
			
			// A move that would land the bottom exactly at the layout's height, or the top exactly
			// at 0, is skipped without updating mLastY, so its distance adds to the next move.
			if ((bottom -offset != height) && (top - offset != 0)) {
				// 限制拖动范围在容器内
				if ((bottom - offset) > height) {
					// Negative offset that moves the handle down just far enough for its bottom to
					// meet the layout's bottom.
					offset = bottom - height;			
				} else if ((top - offset) <= 0){
					// Raises the handle just far enough for its top to meet the layout's top.
					offset = top;
				}
				
				// Negated because offset is measured upward and offsetTopAndBottom treats positive
				// as downward.
				handleView.offsetTopAndBottom(-offset);
				mLastY = y;
			}
			break;
		}
		}
		
		return true;
	}
	
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			mLockTouch = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {			
			mLockTouch = false;
			if (mHasSuccess) {
				if (mHasMoveUp) {
					successUpControl();
				} else {
					successDownControl();
				}
			} else {
				View view = getHandleView();
				Log.i("SlideHandle", "Left:" + getHandleView().getLeft());
				Log.i("SlideHandle", "Top:" + getHandleView().getTop());
				Log.i("SlideHandle", "Right:" + getHandleView().getRight());
				Log.i("SlideHandle", "Bottom:" + getHandleView().getBottom());
				int top = view.getTop();
				int bottom = view.getBottom();
				int left = view.getLeft();
				int right = view.getRight();
				
				// The layout box still sits where the drag left it, so it is laid out again at the
				// home position and the filled translation is cleared.
				if ((mHandleDefTop != top) && (mHandleDefBottom != bottom)) {
					getHandleView().layout(left, mHandleDefTop, right, mHandleDefBottom);
					getHandleView().clearAnimation();					
				}	
			}			
		}		
	};
	
	/**
	 * Called on every touch event; the hit test and the bounds math assume the result is a direct
	 * child of this layout.
	 */
	protected abstract View getHandleView();

	/**
	 * Runs after the slide animation ends when the handle was released in the top quarter;
	 * successDownControl runs for the bottom quarter.
	 */
	protected abstract void successUpControl();
	
	protected abstract void successDownControl();
}
