/*
 * Drives a choose-photo flow: a two-item dialog, then the camera or gallery, then the system crop
 * screen, and finally a callback with the cropped file. Each step is started with
 * startActivityForResult from the fragment if one is set, otherwise from the activity. The caller
 * must pass each result into doResult, which uses the request code to start the next step. The
 * coverFile field links the steps: the dialog creates it, the camera and crop screen write to it,
 * and the listener receives it. Its path is also saved in preferences so the crop intent can fall
 * back to it.
 */
package com.telrorel.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.List;

/**
 * 照片操作类,有这几个作用: 1、动态弹出更换图片的对话框 2、获取相册图片 3、获取拍照图片 4、获取剪切图片
 *
 */
public class SelectImageUtils {

	/** 从相册中取图片请求码 */
	private static final int REQUEST_CODE_GETIMAGE_BYGALLERY = 0;
	/** 用相机拍照取图片请求码 */
	private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
	/** 对图片剪裁请求码 */
	private static final int REQUEST_CODE_GETIMAGE_CROPIMAGE = 2;
	/** 创建图片的本地地址储存路径 一般是头像，背景 */
	private File coverFile;
	/** dialog */
	private AlertDialog changeCoverDialog;
	/** 他依赖某个Activity */
	private Activity activity;
	/** fragment */
	private Fragment fragment;
	/** 剪切图片类型 */
	private CropType cropType;

	public SelectImageUtils(Activity activity) {
		this.activity = activity;
	}

	/** 设置fragment */
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/** 设置剪切类型 */
	public void setCropType(CropType cropType) {
		this.cropType = cropType;
	}

	/** 动态弹出更换图片对话框 */
	public void showChooseImgDialog(final Activity activity) {
		// Each dialog call makes a new file name and saves its absolute path under AVATAR_PATH,
		// which getCropIntent reads if coverFile is null.
		coverFile = new File(CommonUtils.getAvatarCacheFilePath(), CommonUtils.getFileName("cover", true, false));
		SharedPrefHelper.getInstance().setString(Constant.AVATAR_PATH, coverFile.getAbsolutePath());
		// The dialog is built once and reused, so the activity argument only matters on the first
		// call. Later calls just show it with a fresh coverFile.
		if (changeCoverDialog == null) {
			changeCoverDialog = new AlertDialog.Builder(activity).setItems(new String[] { "拍照", "手机相册" }, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the tapped item's index: 0 is "拍照" (camera) and 1 is "手机相册"
					// (gallery).
					switch (which) {
					case 0:
						doTakePhoto();
						dialog.dismiss();
						break;
					case 1:
						doPickPhotoFromGallery();
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			}).create();
			changeCoverDialog.setCanceledOnTouchOutside(true);
		}
		changeCoverDialog.show();
	}

	/** 用相机拍照去取图片 */
	private void doTakePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes its image into coverFile. That is why doResult's
		// camera branch reads the file and not the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(coverFile));
		if (fragment == null) {
			activity.startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
		} else {
			fragment.startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYCAMERA);
		}

	}

	/** 从相册中取图片 */
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		if (fragment == null) {
			activity.startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYGALLERY);
		} else {
			fragment.startActivityForResult(intent, REQUEST_CODE_GETIMAGE_BYGALLERY);
		}

	}

	/** 开始剪切图片 */
	public void startCropImage(Uri uri) {
		//默认剪切头像
		if (cropType == null) {
			cropType = CropType.OPT_AVATER;
		}
		// The crop output target is coverFile, or the saved path when coverFile is null. doResult
		// later hands that same file to the listener.
		if (fragment == null) {
			activity.startActivityForResult(cropType.getCropIntent(uri,coverFile), REQUEST_CODE_GETIMAGE_CROPIMAGE);
		} else {
			fragment.startActivityForResult(cropType.getCropIntent(uri,coverFile), REQUEST_CODE_GETIMAGE_CROPIMAGE);
		}
	}

	/**
	 * 对请求的结果进行处理
	 */

	public void doResult(int requestCode, int resultCode, Intent data, OnGetPhotoListener onGetPhotoListener) {
		// The gallery branch checks only for null data, not resultCode, so a cancelled pick that
		// returns no intent is dropped here.
		if (requestCode == REQUEST_CODE_GETIMAGE_BYGALLERY) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			startCropImage(uri);
		}
		// A cancelled camera leaves no photo to crop.
		if (requestCode == REQUEST_CODE_GETIMAGE_BYCAMERA && resultCode != Activity.RESULT_CANCELED) {
			// coverFile is null if this instance never showed the dialog. In that case the camera
			// result is ignored and no crop starts.
			if (coverFile != null) {
				coverFile = ImageUtil.getScaledImage(coverFile.getAbsolutePath());
				startCropImage(Uri.fromFile(coverFile));
			}
		}
		// Only a crop that was not cancelled reports back, and it passes the current coverFile
		// rather than anything from data.
		if (requestCode == REQUEST_CODE_GETIMAGE_CROPIMAGE && resultCode != Activity.RESULT_CANCELED) {
			if (onGetPhotoListener != null) {
				onGetPhotoListener.onGetPhoto(coverFile);
			}
		}
	}

	/** 清除缓存 */
	public void clearAvatarCache() {
		// Only plain files directly inside the cache directory are deleted. Subdirectories and
		// their contents stay.
		File avatarFileParent = CommonUtils.getAvatarCacheFilePath();
		if (avatarFileParent == null || avatarFileParent.listFiles() == null) {
			return;
		}
		for (File file : avatarFileParent.listFiles()) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}

	/** 剪切类型 可继续扩展 想要什么样的方式扩展 */
	public static enum CropType {
		/**
		 * A 1:1 aspect, so through the three-argument constructor the output is 320 by 320.
		 */
		OPT_AVATER(1, 1);

		/** 头像剪切，默认输出宽度320 */
		private CropType(int cropWidth, int cropHeight) {
			// Uses an output width of 320 and lets the other constructor derive the height.
			this(cropWidth, cropHeight, 320);
		}

		/** 剪切比例 1:1,3:4 */
		public int cropWidth;
		/** 剪切比例 */
		public int cropHeight;
		/** 输出宽度 */
		public int outputWidth;
		/** 输出高度 */
		public int outputHeight;

		private CropType(int cropWidth, int cropHeight, int outputWidth) {
			this.cropWidth = cropWidth;
			this.cropHeight = cropHeight;
			this.outputWidth = outputWidth;
			// The cast applies before the multiply. For (1, 1, 320) that is (int)320.0 * 1 = 320.
			// For a 3:4 type with 320 it would be (int)106.67 = 106, times 4 = 424.
			this.outputHeight = (int) (outputWidth * 1.0f / cropWidth) * cropHeight;
		}

		/**
		 * Sets the aspect ratio, the output size in pixels, return-data and an EXTRA_OUTPUT file
		 * for the system crop activity named by the intent action.
		 */
		public Intent getCropIntent(Uri uri,File coverFile) {
			// 剪切图片
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", cropWidth);
			intent.putExtra("aspectY", cropHeight);
			intent.putExtra("outputX", outputWidth);
			intent.putExtra("outputY", outputHeight);
			intent.putExtra("return-data", true);
			// 没有当前文件时使用保存的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(coverFile==null?new File(SharedPrefHelper.getInstance().getString(Constant.AVATAR_PATH)):coverFile));
			return intent;
		}
	}

	/** 多图选择监听 */
	public interface OnGetPhotosListener {
		void onGetPhoto(List<String> files);
	}

	/** 单图选择监听 */
	public interface OnGetPhotoListener {
		/**
		 * Called by doResult with the file the crop was told to write to.
		 */
		void onGetPhoto(File file);
	}
}
