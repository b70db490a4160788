/*
 * Lets the logged-in user change nickname, sex and head image. onActivityCreated fills the form
 * from the stored user, and a tap on the image opens the SelectImageUtils chooser, whose result
 * comes back through onActivityResult into headFile. save checks the input, sends it with
 * DataManager.ModifiedUserData, and on code "1" hands over to refreshUser, which fetches the user
 * again, stores it and goes back. The loading dialog opened by the save request stays up across
 * both requests and is closed in whichever callback ends the chain.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.domain.UserFind;
import com.telrorel.global.ImageLoaderOptions;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.tools.DialogUtil;
import com.telrorel.tools.JsonUtil;
import com.telrorel.tools.SelectImageUtils;
import com.telrorel.tools.ToastUtil;

import java.io.File;

/**
 * 修改资料：昵称、性别（男1 女0）和头像，保存后刷新本地保存的用户并返回
 */
@SuppressLint("ValidFragment")
public class ModifiedUserDataFragment extends FlingRightGestureFragment implements View.OnClickListener {
	private static final String TAG = "ModifiedUserDataFragment";

	private EditText edit_txt_nickname;
	private RadioGroup rg_modify_sex;
	private ImageView iv_modify_photo;
	private SelectImageUtils selectImageUtils;
	/**
	 * The stored user read when the view is created; save uses its head URL as the disk-cache key
	 * when no new image was chosen.
	 */
	private UserFind user;
	/** 新选的头像，未选时为null */
	private File headFile;

	public ModifiedUserDataFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Not attached here; the fragment manager adds the returned view itself.
		return inflater.inflate(R.layout.modified_user_data, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		ImageButton ib_back = (ImageButton) view.findViewById(R.id.btn_title_left);
		ib_back.setImageResource(R.drawable.back);
		ib_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.txt_title)).setText(R.string.user_modify_data);
		TextView text_title_right = (TextView) view.findViewById(R.id.text_title_right);
		text_title_right.setText(R.string.modify_data_save);
		text_title_right.setOnClickListener(this);
		edit_txt_nickname = (EditText) view.findViewById(R.id.edit_txt_nickname);
		rg_modify_sex = (RadioGroup) view.findViewById(R.id.rg_modify_sex);
		iv_modify_photo = (ImageView) view.findViewById(R.id.iv_modify_photo);
		iv_modify_photo.setOnClickListener(this);

		// 显示当前资料
		user = UserManager.getStoredUserBean();
		edit_txt_nickname.setText(user.getNickName());
		// Sex 1 checks the man button; any other value checks woman.
		rg_modify_sex.check(user.getSex() == 1 ? R.id.rb_man : R.id.rb_woman);
		// The shared options cache on disk, which is what lets save find the current head image as
		// a file later.
		ImageLoader.getInstance().displayImage(user.getHeadUrl(), iv_modify_photo, ImageLoaderOptions.options);

		// 请求从本Fragment发出，结果回到本Fragment的onActivityResult
		selectImageUtils = new SelectImageUtils(getActivity());
		selectImageUtils.setFragment(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			backStack();
			break;
		case R.id.iv_modify_photo:
			selectImageUtils.showChooseImgDialog(getActivity());
			break;
		case R.id.text_title_right:
			save();
			break;
		}
	}

	/**
	 * 拍照、相册和剪切的结果都交给SelectImageUtils，剪切完成后得到头像文件
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		// headFile is assigned only in this listener, so a result that yields no photo leaves any
		// earlier choice in place.
		selectImageUtils.doResult(requestCode, resultCode, data, new SelectImageUtils.OnGetPhotoListener() {

			@Override
			public void onGetPhoto(File file) {
				headFile = file;
				// Decodes the whole file for the preview.
				iv_modify_photo.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			}
		});
	}

	private void save() {
		// Trimmed, so a nickname of only spaces counts as empty.
		String nickName = edit_txt_nickname.getText().toString().trim();
		if (nickName.equals("")) {
			ToastUtil.showToast(getString(R.string.register_input_nickname));
			return;
		}
		// 接口必须带头像文件：未选新头像时用当前头像的磁盘缓存
		File file = headFile != null ? headFile : ImageLoader.getInstance().getDiskCache().get(user.getHeadUrl());
		// With no new image, the cache holds no file if the current head image was never loaded or
		// has been removed, and the save is refused.
		if (file == null || !file.exists()) {
			ToastUtil.showToast(getString(R.string.please_headimage));
			return;
		}
		// Sent as "1" for the man button and "0" for anything else, matching the values read in
		// onActivityCreated.
		String sex = rg_modify_sex.getCheckedRadioButtonId() == R.id.rb_man ? "1" : "0";
		// Final so the callback can pass it on to refreshUser.
		final String userId = UserManager.getStoredUserId();
		DataManager.ModifiedUserData(getActivity(), userId, nickName, file, sex, new DataManager.GetCodeCallback() {

			@Override
			public void onPreExecute() {
				DialogUtil.showLoadingDialog(getActivity());
			}

			@Override
			public void onPostExecute(String result) {
				// An empty reply or any code other than "1" is a failure; the dialog is closed
				// here because refreshUser will not run.
				if (result.equals("") || !JsonUtil.getFieldValue(result, "code").equals("1")) {
					DialogUtil.closeLoadingDialog();
					ToastUtil.showToast(getString(R.string.modify_fail));
					return;
				}
				// The loading dialog stays open; refreshUser closes it.
				refreshUser(userId);
			}
		});
	}

	/**
	 * 重新获取用户信息并保存，UserHomeFragment返回时显示新资料
	 */
	private void refreshUser(String userId) {
		// onPreExecute does nothing because the dialog from save is still showing.
		DataManager.getUserInfo(getActivity(), userId, new DataManager.GetBeanCallback() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public <T> void onPostExecute(T bean) {
				DialogUtil.closeLoadingDialog();
				UserFind newUser = (UserFind) bean;
				// 失败时得到的是空的UserFind
				if (newUser != null && newUser.getNickName() != null) {
					UserManager.storeUserBean(newUser);
				}
				// Success is reported even when the refresh fails, since the change itself was
				// accepted; the old stored user is then kept.
				ToastUtil.showToast(getString(R.string.modify_success));
				backStack();
			}
		});
	}

	@Override
	public View getGestureView() {
		// Only this layout reacts to the right fling that goes back.
		return getView().findViewById(R.id.modified_user_data_layout);
	}
}
