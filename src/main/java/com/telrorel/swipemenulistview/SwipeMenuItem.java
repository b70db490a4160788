/*
 * One menu button's icon, background and width in pixels. SwipeRow shows it at this width and at
 * the full row height, with the icon above the centre.
 */
package com.telrorel.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮
 */
public class SwipeMenuItem {
	private final Context mContext;
	private Drawable mIcon;
	private Drawable mBackground;
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setIcon(int resId) {
		// Loaded from the context's resources at once.
		mIcon = mContext.getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	/** In pixels */
	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		// Left at 0, the button takes no width.
		mWidth = width;
	}
}
