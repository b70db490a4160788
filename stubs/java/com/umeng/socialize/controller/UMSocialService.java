// Plain stand-in in stubs/ for the old Umeng social SDK (not served by any registry): sign-in and
// sharing never succeed by themselves; only a test can give it a signed-in account.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.listener.SnsPostListener;
import com.umeng.socialize.listener.UMAuthListener;

/**
 * Shares the set content and signs in, on the platform's signed-in account only. It never
 * talks to a network; its answers are posted to the main looper.
 */
public class UMSocialService {
	private static final String TAG = "UMSocialService";
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private String shareImage;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(String imageUrl) {
		shareImage = imageUrl;
	}

	/** Shares the content as the platform's account: 200, or 40000 when none is signed in. */
	public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
		final Bundle account = UMServiceFactory.getSignedInAccount(platform);
		if (account != null) {
			Log.i(TAG, account.getString("screen_name") + " shared on " + platform + ": " + shareContent + " " + shareImage);
		}
		// Umeng's SnsPostListener also gets onStart before a share and a SocializeEntity with the
		// result, while this stub reports only the code.
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, account != null ? 200 : 40000));
	}

	/** Completes with the platform's signed-in account, or fails when there is none. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Bundle account = UMServiceFactory.getSignedInAccount(platform);
		new Handler(Looper.getMainLooper()).post(() -> {
			if (account != null) {
				listener.onComplete(account, platform);
			} else {
				listener.onError(platform);
			}
		});
	}
}
