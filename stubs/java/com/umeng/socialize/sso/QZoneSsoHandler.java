// Plain stand-in in stubs/ for the old Umeng social SDK (not served by any registry): sign-in and
// sharing never succeed by themselves; only a test can give it a signed-in account.
package com.umeng.socialize.sso;

/** QQ / Qzone sign-in. */
public class QZoneSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5657;

	public QZoneSsoHandler() {
		super(REQUEST_CODE);
	}
}
