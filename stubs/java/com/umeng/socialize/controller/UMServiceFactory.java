// Plain stand-in in stubs/ for the old Umeng social SDK (not served by any registry): sign-in and
// sharing never succeed by themselves; only a test can give it a signed-in account.
package com.umeng.socialize.controller;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/** Hands out one UMSocialService per descriptor and keeps the signed-in accounts. */
public class UMServiceFactory {
	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();
	private static final Map<SHARE_MEDIA, Bundle> accounts = new EnumMap<SHARE_MEDIA, Bundle>(SHARE_MEDIA.class);

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	/**
	 * Only tests call this: signs an account in on the platform ("uid", "screen_name",
	 * "profile_image_url"), or signs it out when account is null.
	 */
	public static synchronized void setSignedInAccount(SHARE_MEDIA platform, Bundle account) {
		if (account == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, new Bundle(account));
		}
	}

	static synchronized Bundle getSignedInAccount(SHARE_MEDIA platform) {
		Bundle account = accounts.get(platform);
		return account == null ? null : new Bundle(account);
	}
}
