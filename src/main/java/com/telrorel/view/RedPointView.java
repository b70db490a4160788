package com.telrorel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 红点数字角标, 叠在目标控件上
 */
public class RedPointView extends TextView {
	private final GradientDrawable mBg = new GradientDrawable();
	private View mTarget;

	public RedPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RedPointView(Context context, View target) {
		super(context);
		init();
		attach(target);
	}

	private void init() {
		mBg.setColor(Color.RED);
		mBg.setCornerRadius(1000);
		setBackground(mBg);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		setPadding(pad, 0, pad, 0);
		setVisibility(GONE);
	}

	/**
	 * Puts the badge over the target: into its FrameLayout parent, aligned to it in a
	 * RelativeLayout parent, or else into a new FrameLayout that takes the target's place.
	 */
	private void attach(View target) {
		mTarget = target;
		ViewGroup parent = (ViewGroup) target.getParent();
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (parent instanceof FrameLayout) {
			parent.addView(this, new FrameLayout.LayoutParams(wrap, wrap));
		} else if (parent instanceof RelativeLayout && target.getId() != NO_ID) {
			parent.addView(this, new RelativeLayout.LayoutParams(wrap, wrap));
		} else {
			FrameLayout frame = new FrameLayout(getContext());
			if (parent != null) {
				int index = parent.indexOfChild(target);
				ViewGroup.LayoutParams targetLp = target.getLayoutParams();
				parent.removeView(target);
				parent.addView(frame, index, targetLp);
			}
			frame.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			frame.addView(this, new FrameLayout.LayoutParams(wrap, wrap));
		}
		setPosition(Gravity.RIGHT, Gravity.TOP);
	}

	/** 显示数字, 0时隐藏 */
	public void setContent(int count) {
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
		mBg.setColor(color);
		invalidate();
	}

	public void setPosition(int horizontalGravity, int verticalGravity) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).gravity = horizontalGravity | verticalGravity;
		} else if (lp instanceof RelativeLayout.LayoutParams && mTarget != null) {
			// Align to the target's edges instead of a gravity
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
			int id = mTarget.getId();
			rlp.addRule(RelativeLayout.ALIGN_LEFT, horizontalGravity == Gravity.LEFT ? id : 0);
			rlp.addRule(RelativeLayout.ALIGN_RIGHT, horizontalGravity == Gravity.RIGHT ? id : 0);
			rlp.addRule(RelativeLayout.ALIGN_TOP, verticalGravity == Gravity.TOP ? id : 0);
			rlp.addRule(RelativeLayout.ALIGN_BOTTOM, verticalGravity == Gravity.BOTTOM ? id : 0);
		} else {
			return;
		}
		setLayoutParams(lp);
	}
}
