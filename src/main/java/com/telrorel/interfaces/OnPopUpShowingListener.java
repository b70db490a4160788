/*
 * Callback that receives whether a popup window is showing.
 */
package com.telrorel.interfaces;

/**
 * 弹出窗口显示状态监听
 */
public interface OnPopUpShowingListener {
	void isShowing(boolean showing);
}
