// Plain stand-in in stubs/ for the old Umeng social SDK (not served by any registry): sign-in and
// sharing never succeed by themselves; only a test can give it a signed-in account.
package com.umeng.socialize.bean;

/** The platforms the app signs in with or shares to. */
public enum SHARE_MEDIA {
	/**
	 * Only five platforms exist here; the Umeng SDK's SHARE_MEDIA lists many more.
	 */
	SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
