/*
 * Shows short toasts on the main thread whatever thread the caller is on.
 */
package com.telrorel.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Bound to the main looper when the class loads, so every post runs on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Safe from any thread: the toast is shown on the main thread.
	 */
	public static void showToast(final String text) {
		// The toast is queued, not shown at once, even when the caller is already on the main
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SoftApplication.softApplication, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
