/*
 * Shares one program through a UMSocialService for one activity. configPlatforms registers the
 * sign-in handlers, setShareContent puts text and image on the controller, and the share methods
 * or the platform dialogs then post to a platform. setShareContent must come first, since
 * postShare sends whatever content the controller holds; each post ends in a success or failure
 * toast.
 */
package com.telrorel.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrorel.R;
import com.telrorel.domain.AudioBean;
import com.telrorel.tools.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.listener.SnsPostListener;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

/**
 * 分享节目到各个平台，通过UMSocialService分享并提示结果
 */
public class ShareManager {
	private final UMSocialService mController;
	private final Activity activity;

	public ShareManager(UMSocialService mController, Activity activity) {
		this.mController = mController;
		this.activity = activity;
	}

	/**
	 * Registers the SSO handlers whose sign-in results come back through onActivityResult.
	 */
	public void configPlatforms() {
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new QZoneSsoHandler());
	}

	/**
	 * 分享内容：标题、简介和音频链接，图片为节目图片
	 */
	public void setShareContent(AudioBean audio) {
		StringBuilder text = new StringBuilder();
		// A downloaded program's adoUrl is a local file, which is no link to share.
		String link = audio.getAdoUrl() != null && audio.getAdoUrl().startsWith("http") ? audio.getAdoUrl() : null;
		// Joins the non-empty parts with newlines: a title plus an http link, with no content,
		// gives the title, one newline, then the link.
		for (String part : new String[] { audio.getAdoTitle(), audio.getAdoContent(), link }) {
			if (part != null && part.length() > 0) {
				text.append(text.length() > 0 ? "\n" : "").append(part);
			}
		}
		mController.setShareContent(text.toString());
		// The image is the program's picture URL.
		mController.setShareImage(audio.getAdoImgUrl());
	}

	public void share2sina() {
		share(SHARE_MEDIA.SINA);
	}

	public void share2qzone() {
		share(SHARE_MEDIA.QZONE);
	}

	/**
	 * 分享到微信
	 */
	public void share2whechatO() {
		share(SHARE_MEDIA.WEIXIN);
	}

	/**
	 * 更多：页面上没有按钮的平台
	 */
	public void addCustomPlatforms() {
		// Only QQ and WEIXIN_CIRCLE are offered here.
		showPlatforms(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	/**
	 * 更多弹窗中的分享：所有平台
	 */
	public void addPopCustomPlatforms() {
		// Offers every SHARE_MEDIA constant.
		showPlatforms(SHARE_MEDIA.values());
	}

	private void showPlatforms(final SHARE_MEDIA... platforms) {
		// The array is indexed by enum ordinal, so it must hold one name per SHARE_MEDIA constant
		// in declaration order; a shorter array throws ArrayIndexOutOfBoundsException.
		String[] names = activity.getResources().getStringArray(R.array.share_platforms);
		String[] items = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			items[i] = names[platforms[i].ordinal()];
		}
		new AlertDialog.Builder(activity).setTitle(R.string.share_to)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes items, built in the same order as platforms.
						share(platforms[which]);
					}
				}).show();
	}

	private void share(SHARE_MEDIA platform) {
		// The listener's onComplete reports the result once the post has finished.
		mController.postShare(activity, platform, new SnsPostListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				// 200 means shared
				ToastUtil.showToast(activity.getString(eCode == 200 ? R.string.share_success : R.string.share_fail));
			}
		});
	}
}
