package com.telrorel.clock;

import android.view.MotionEvent;
import android.view.View;

/**
 * 轮滚事件触发
 */
public interface IDtGenericMotionListener {
	/**
	 * 轮滚事件改变
	 * @param motionTarget 改变的目标容器
	 * @param event 事件
	 */
	public void onGenericMotionChanged(View motionTarget, MotionEvent event);
}
