// Plain stand-in in stubs/ for the old Umeng social SDK (not served by any registry): sign-in and
// sharing never succeed by themselves; only a test can give it a signed-in account.
package com.umeng.socialize.sso;

/** Sina Weibo sign-in. */
public class SinaSsoHandler extends UMSsoHandler {
	public static final int REQUEST_CODE = 5668;

	public SinaSsoHandler() {
		super(REQUEST_CODE);
	}
}
