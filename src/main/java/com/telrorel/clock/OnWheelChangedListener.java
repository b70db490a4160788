package com.telrorel.clock;

/**
 * Numeric Wheel view change listener
 */
public interface OnWheelChangedListener {
    
	/**
	 * 选中item改变的事件
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(DtWheelView wheel, int oldValue, int newValue);
}
