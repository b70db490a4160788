/*
 * Converts between density-independent units and pixels using the display metrics of the given
 * context's resources.
 */
package com.telrorel.tools;

import android.content.Context;

public class DensityUtil {
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 1 dp at
		// density 2.75 gives 3.25, so 3, where plain truncation of 2.75 would give 2.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float px2sp(Context context, float pxValue) {
		// Divides by scaledDensity, which includes the user's font scale, and returns a fraction
		// with no rounding.
		return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
	}
}
