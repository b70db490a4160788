/*
 * Draws a circular progress ring: a light grey full circle, and over it a red arc that starts at
 * 12 o'clock and sweeps clockwise by progress / max. Setters only store a value and request a
 * redraw, and all geometry comes from the current size.
 */
package com.telrorel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环播放进度条
 */
public class RoundProgressBar extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	/**
	 * Divisor for the sweep; zero or less means no arc is drawn.
	 */
	private int mMax = 100;
	private int mProgress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		mMax = max;
		// postInvalidate lets these setters be called from threads other than the UI thread.
		postInvalidate();
	}

	public void setProgress(int progress) {
		mProgress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is one twelfth of the shorter side but at least 2 px: a 120 px view gets 10.
		float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
		// Half the stroke is taken off the radius, so the ring stays inside the bounds: 60 - 5 =
		// 55 for a 120 px view.
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke / 2;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		// Grey ring, then the red arc from 12 o'clock
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, mPaint);
		if (mMax > 0 && mProgress > 0) {
			mPaint.setColor(Color.RED);
			mOval.set(cx - r, cy - r, cx + r, cy + r);
			// Progress is clamped to max, so overflow draws a full ring; 25 of 100 sweeps 90
			// degrees.
			canvas.drawArc(mOval, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
		}
	}
}
