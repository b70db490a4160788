/*
 * Base for screens that build their content in two subclass steps, setLayout() then initWidget(),
 * both run from findViews(), and that can close on a rightward fling. In onCreate it asks
 * getGestureView() once. When that returns a view, a GestureDetector is attached to the view
 * through a touch listener and finishes the activity on a long enough swipe to the right. The
 * other lifecycle hooks are left empty for subclasses to fill.
 */
package com.telrorel.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Screens set their layout in setLayout() and find their views in initWidget(); a right fling on
 * getGestureView() finishes the activity.
 */
public abstract class BaseActivity extends com.telrorel.base.BaseActivity implements View.OnClickListener {
	/**
	 * Same rule as FlingRightGestureFragment: a rightward travel over 200 pixels.
	 */
	private int horizontalMinDistance = 200;

	public abstract void setLayout();

	public abstract void initWidget();

	/**
	 * The view that takes the right fling; none by default.
	 */
	public View getGestureView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View gestureView = getGestureView();
		if (gestureView != null) {
			final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// A fling counts only when it travels more than horizontalMinDistance to the
					// right, e.g. from x=100 to x=350 (250 > 200). Leftward, short or vertical
					// flings return false, and a fling with a missing start event is skipped.
					if (e1 != null && e2 != null && e2.getX() - e1.getX() > horizontalMinDistance) {
						finish();
						return true;
					}
					return false;
				}
			});
			gestureView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return detector.onTouchEvent(event);
				}
			});
			// SimpleOnGestureListener's onDown returns false, so the touch listener declines the
			// down event. Being long-clickable lets the view's own onTouchEvent claim it, so the
			// move and up events that make up the fling still arrive.
			gestureView.setLongClickable(true);
		}
	}

	@Override
	protected void findViews() {
		// The layout must be set before initWidget looks its views up in it.
		setLayout();
		initWidget();
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initProcessDataCallback() {
	}

	/**
	 * Subclasses extend it with their own views' clicks.
	 */
	@Override
	public void onClick(View v) {
	}
}
