/*
 * A TextView used as a wheel item: change() paints its text with the black colour resource, and
 * restore() paints it with the alarm_time resource.
 */
package com.telrorel.clock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrorel.R;

/**
 * 控件显示默认TextView
 */
public class DtWheelViewTextView extends TextView implements DtWheelView.DtWheelItemView {
	
	public DtWheelViewTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DtWheelViewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DtWheelViewTextView(Context context) {
		super(context);
	}
	
	/**
	 * The colour is looked up from resources on every call, so editing the colour resource alters
	 * this state without changing this class.
	 */
	@Override
	public void change() {
		//预留接口改变item显示Text
		setTextColor(getResources().getColor(R.color.black));
	}
	
	@Override
	public void restore() {
		//预留接口还原item显示Text
		setTextColor(getResources().getColor(R.color.alarm_time));
	}

}
