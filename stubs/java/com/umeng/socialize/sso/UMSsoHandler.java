// Plain stand-in in stubs/ for the old Umeng social SDK (not served by any registry): sign-in and
// sharing never succeed by themselves; only a test can give it a signed-in account.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

/** Takes the result of a platform's sign-in screen, which comes back with its request code. */
public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/** The stand-in opens no sign-in screen, so a result handed here is only logged. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.d(getClass().getSimpleName(), "no sign-in pending for request " + requestCode + ", result " + resultCode);
	}
}
