/*
 * Adds a right-swipe-to-go-back gesture to a fragment. onActivityCreated builds a GestureDetector
 * with this class as its listener and hooks it to the view from getGestureView, which subclasses
 * supply. Touches reach onTouch, which feeds the detector, and a qualifying fling in onFling pops
 * the activity's fragment back stack. Subclasses may also forward touches from their own child
 * views to mGestureDetector.
 */
package com.telrorel.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.telrorel.activity.HomeActivity;

/**
 * Fragment增加手势（向右横滑），可实现向右滑动调BACK功能
 * 
 * 继承该类，需要实现getGestureView()方法，mGestureDetector在onActivityCreated中创建
 */
public abstract class FlingRightGestureFragment extends BaseFragment implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private static final String TAG = "FlingRightGestureFragment";

	protected GestureDetector mGestureDetector;
	/**
	 * Minimum rightward travel in pixels between the down and up events.
	 */
	private int horizontalMinDistance = 200;
	/**
	 * With 0 any nonzero horizontal speed passes the velocity test.
	 */
	private int minVelocity = 0;

	public FlingRightGestureFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置手势触摸监听器
		mGestureDetector = new GestureDetector(getActivity(), this);
		// A null view leaves the gesture unhooked.
		if (getGestureView() != null) {
			getGestureView().setOnTouchListener(this);
			// Long-clickable makes the view consume the touch stream, so later move and up events
			// keep reaching onTouch although onDown returns false.
			getGestureView().setLongClickable(true);
		}

	}

	/**
	 * 获取需要手势监听的view，生效条件：必须有非空view
	 */
	public abstract View getGestureView();

	/**
	 * 返回
	 */
	public void backStack() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d(TAG, "onFling");
		boolean flag = false;
		// The detector can deliver a fling without a start event, which counts as no gesture.
		if (e1 == null || e2 == null) {
			return flag;
		}
		try {
			// 向右滑动
			if ((e2.getX() - e1.getX()) > horizontalMinDistance
					&& Math.abs(velocityX) > minVelocity) {
				// 返回
				backStack();
				flag = true;
			}
		} catch (Exception e) {
		}
		// True only when back was triggered; e.g. down at x=100 and up at x=350 gives 250 > 200
		// and pops the back stack, while moving left gives a negative distance and never does.
		return flag;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG, "onTouch");
		return mGestureDetector.onTouchEvent(event);
	}
}
