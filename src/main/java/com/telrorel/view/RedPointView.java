/*
 * A red, pill-shaped number badge laid over another view. The constructor wraps the target in a
 * new FrameLayout at the target's old place in the layout, then adds the badge to its top-right
 * corner. The badge stays hidden until setContent gets a positive count. The target must already
 * have a ViewGroup parent. setPosition works only after attach has put the badge in the frame.
 */
package com.telrorel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红点数字角标, 叠在目标控件上
 */
public class RedPointView extends TextView {
	private final GradientDrawable mBg = new GradientDrawable();

	public RedPointView(Context context, View target) {
		super(context);
		init();
		attach(target);
	}

	private void init() {
		mBg.setColor(Color.RED);
		// A radius far larger than any badge height rounds the ends into a circle or pill.
		mBg.setCornerRadius(1000);
		setBackground(mBg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		setPadding(pad, 0, pad, 0);
		// Hidden from the start, so an empty badge never shows before setContent.
		setVisibility(GONE);
	}

	/**
	 * Puts the badge over the target: a new FrameLayout takes the target's place in its
	 * parent and holds both.
	 */
	private void attach(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame = new FrameLayout(getContext());
		// Index and layout params are read before removal, so the frame takes exactly the target's
		// slot and sizing, and its siblings keep their layout.
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetLp = target.getLayoutParams();
		parent.removeView(target);
		parent.addView(frame, index, targetLp);
		frame.addView(target, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		frame.addView(this, new FrameLayout.LayoutParams(wrap, wrap));
		// getLayoutParams is a FrameLayout.LayoutParams only after the addView above, so this call
		// must come last.
		setPosition(Gravity.RIGHT, Gravity.TOP);
	}

	/** 显示数字, 0时隐藏 */
	public void setContent(int count) {
		// 150 shows "99+"; zero or a negative count hides the badge.
		setText(count > 99 ? "99+" : String.valueOf(count));
		setVisibility(count > 0 ? VISIBLE : GONE);
	}

	/** 数字大小(sp) */
	public void setSizeContent(int size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setColorContent(int color) {
		setTextColor(color);
	}

	public void setColorBg(int color) {
		// The same drawable is the background, so changing its colour and invalidating redraws the
		// badge.
		mBg.setColor(color);
		invalidate();
	}

	public void setPosition(int horizontalGravity, int verticalGravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		// The two gravities are OR-ed into the frame child's gravity, for example RIGHT | TOP.
		lp.gravity = horizontalGravity | verticalGravity;
		setLayoutParams(lp);
	}
}
