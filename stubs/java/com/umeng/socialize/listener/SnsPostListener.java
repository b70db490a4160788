// Plain stand-in in stubs/ for the old Umeng social SDK (not served by any registry): sign-in and
// sharing never succeed by themselves; only a test can give it a signed-in account.
package com.umeng.socialize.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Told, on the main thread, how a share ended. */
public interface SnsPostListener {
	/** @param eCode 200 when shared, else an error code (40000 when no account is signed in) */
	void onComplete(SHARE_MEDIA platform, int eCode);
}
