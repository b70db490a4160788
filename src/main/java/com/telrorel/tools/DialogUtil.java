/*
 * Keeps at most one progress dialog showing the loading string, held in a static field so any
 * caller can close it without a reference.
 */
package com.telrorel.tools;

import android.app.ProgressDialog;
import android.content.Context;

import com.telrorel.R;

public class DialogUtil {
	private static ProgressDialog loadingDialog;

	/**
	 * One loading dialog at a time; a new one replaces the open one.
	 */
	public static void showLoadingDialog(Context context) {
		// The field is about to be overwritten, so an earlier dialog is dismissed first; otherwise
		// it would stay on screen with no way to close it.
		closeLoadingDialog();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(context.getString(R.string.loading));
		loadingDialog.show();
	}

	/**
	 * Harmless when no dialog is open.
	 */
	public static void closeLoadingDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (IllegalArgumentException e) {
					// its window is already gone with its activity
				}
			}
			// Cleared even when the dialog was no longer showing, so a later close does nothing.
			loadingDialog = null;
		}
	}
}
