// Plain stand-in in stubs/ for the old Umeng social SDK (not served by any registry): sign-in and
// sharing never succeed by themselves; only a test can give it a signed-in account.
package com.umeng.socialize.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Told, on the main thread, how a sign-in ended. */
public interface UMAuthListener {
	/** @param value the account: "uid", "screen_name", "profile_image_url" */
	void onComplete(Bundle value, SHARE_MEDIA platform);

	/**
	 * Umeng's onError also takes a SocializeException.
	 */
	void onError(SHARE_MEDIA platform);
}
