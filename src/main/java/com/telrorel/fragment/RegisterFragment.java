/*
 * Registration screen that takes a nickname, a user name, a password typed twice, a sex choice and
 * a required avatar, then sends them to DataManager.userRegister. Tapping the round portrait
 * offers the camera or the gallery. Either picture is written to external storage and passed to
 * the system crop activity, and the square crop is shown and written over the same file. The
 * tmpDir field links the picture flow to the finish button: it is non-null only after a save that
 * no camera or gallery result has since reset. On a success code the returned user id and user are
 * stored through UserManager, and the fragment pops itself off the back stack.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.canstants.Tag;
import com.telrorel.domain.UserFind;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.tools.DialogUtil;
import com.telrorel.tools.JsonUtil;
import com.telrorel.tools.ToastUtil;
import com.telrorel.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends the swipe-right fragment base. The constructor hands the HomeActivity to it, and
 * getGestureView tells it which view takes the fling.
 */
@SuppressLint("ValidFragment") public class RegisterFragment extends FlingRightGestureFragment{
	
	private static final String TAG = "RegisterFragment";
	private ImageButton ib_back;
	private TextView txt_title;
	private TextView tv_finish;
	private EditText edit_txt_nickname;
	private EditText edit_txt_user_name;
	private EditText edit_txt_password;
	private EditText edit_txt_passwords;
	private String username;
	private String password;
	private String nickname;
	private CircleImageView iv_head_portrait;
	private ImageButton btn_title_left;
	/**
	 * Sent to the server as it is: "0" when the woman button is checked and "1" for any other
	 * checked id. It stays "0" if the user never touches the group.
	 */
	private String sexId = "0";
	private RadioGroup rp_radio;
	private RadioButton radioButton;
	protected static final int CAMERA = 1;
	protected static final int PHOTO = 0;
	/**
	 * Request codes that onActivityResult dispatches on: camera 1, gallery 2, crop 3.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
	private static int GALLERY_REQUEST_CODE = 2;
	private static int CROP_REQUEST_CODE = 3;
	/**
	 * Folder of the last successful saveBitmap. sendImage rebuilds the avatar path from it with
	 * the same string concatenation, so both point at the same file.
	 */
	private File tmpDir;
	private Bitmap bm;
	private File img;
	private String passwords;
	private Uri fileUri;
	public RegisterFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.register_activity,
		    container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// The title-bar views are looked up through the activity, so this fragment reuses the
		// activity's title bar: it sets the back icon and the register title, and relabels the
		// right-hand text as finish. These lookups need the fragment's layout to be in the
		// activity's hierarchy, which holds by onActivityCreated.
		ib_back = (ImageButton) getActivity().findViewById(R.id.btn_title_left);
		ib_back.setImageResource(R.drawable.back);
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backStack();
			}
		});
		txt_title = (TextView) getActivity().findViewById(R.id.txt_title);
		txt_title.setText(getResources().getString(R.string.register));
		txt_title.setTextColor(Color.WHITE);
		tv_finish = (TextView) getActivity().findViewById(R.id.text_title_right);
		tv_finish.setText(getResources().getString(R.string.finish_OK));
		iv_head_portrait = (CircleImageView) getActivity().findViewById(R.id.iv_head_portrait);
		edit_txt_nickname = (EditText) getActivity().findViewById(R.id.edit_txt_nickname);
		edit_txt_user_name = (EditText) getActivity().findViewById(R.id.edit_txt_user_name);
		edit_txt_password = (EditText) getActivity().findViewById(R.id.edit_txt_password);
		edit_txt_passwords = (EditText) getActivity().findViewById(R.id.edit_txt_passwords);
		rp_radio = (RadioGroup) getActivity().findViewById(R.id.rp_radio);
		
	
		
		rp_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_woman){
					sexId = "0";
				}else{
					sexId = "1";
				}
			}
		});
		
		// Finish validates the fields and registers; the avatar must already have been cropped and
		// saved.
		tv_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendImage();	
			}
		});
		iv_head_portrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showSelectHeadImageDialog();
			}
		});
		
	}
	
	private void showSelectHeadImageDialog() {
		Log.d(TAG, "showSelectHeadImageDialog");
		DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog's positive button is the camera and its negative button the gallery,
				// matching the labels set below.
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
					galleryIntent.setType("image/*");
					startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
					break;
				case DialogInterface.BUTTON_POSITIVE:
					// With no output Uri, the camera returns only a small bitmap in the result's
					// "data" extra, which onActivityResult reads.
					Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getResources().getString(R.string.prompt));
		builder.setMessage(getResources().getString(R.string.select_pic));
		builder.setIcon(R.drawable.icon);
		builder.setPositiveButton(getResources().getString(R.string.camera),dialogOnclicListener);
		builder.setNegativeButton(getResources().getString(R.string.photo_album),dialogOnclicListener);
		builder.create().show();
	}
	
	/**
	 * Writes the bitmap as a PNG beside the telrorel folder and returns its file Uri, or null if
	 * the write throws. PNG is lossless, so the 85 quality argument has no effect.
	 */
	private Uri saveBitmap(Bitmap bm) {
		Uri uri = null;
		// sendImage treats a set tmpDir as proof that an avatar was chosen, so it is set only
		// once the write succeeds; onActivityResult clears it again until the crop is saved.
		File dir = new File(Environment.getExternalStorageDirectory() + "/telrorel");
		 if (!dir.exists()) {
			   dir.mkdir();
			  }
			  img = new File(dir.getAbsolutePath() + "avater.png");
			  
		try {
			   
		  FileOutputStream fos = new FileOutputStream(img);
		  
		
		  bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
		  fos.flush();
		  fos.close();
		  uri = Uri.fromFile(img);
		  tmpDir = dir;
		 } catch (FileNotFoundException e) {
			  e.printStackTrace();
			 } catch (IOException e) {
		  e.printStackTrace();
		 }
		return uri;
	}
	
	/**
	 * Opens the picked content Uri, decodes it and saves it through saveBitmap. Returns the file
	 * Uri, or null if the stream cannot be opened or read, or the image cannot be decoded or
	 * saved.
	 */
	private Uri convertUri(Uri uri) {
		 Uri convertedUri = null;
		 try {
			 InputStream is = getActivity().getContentResolver().openInputStream(uri);
			 Bitmap bitmap = BitmapFactory.decodeStream(is);
			 is.close();
			 if (bitmap != null)
				 convertedUri = saveBitmap(bitmap);
			 } catch (FileNotFoundException e) {
			  e.printStackTrace();
			 } catch (IOException e) {
			  e.printStackTrace();
			 }
		return convertedUri;
		}
	
	private void startImageZoom(Uri uri) {
		// Asks the crop activity for a square 150x150 crop. return-data makes it hand the bitmap
		// back in the "data" extra, which the CROP_REQUEST_CODE branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}
	
	/**
	 * Camera and gallery results both go through the crop step. Only the crop result updates the
	 * avatar view and makes the avatar. A null Intent leaves everything unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		if(requestCode == CAMERA_REQUEST_CODE){
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bm = extras.getParcelable("data");
				Uri uri = saveBitmap(bm);
				tmpDir = null;
				if (uri != null)
					startImageZoom(uri);
				}
		}else if (requestCode == GALLERY_REQUEST_CODE) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			// fileUri is the PNG copy rather than the gallery Uri, so the cropper is given a plain
			// file.
			fileUri = convertUri(uri);
			tmpDir = null;
			if (fileUri != null)
				startImageZoom(fileUri);
		}else if(requestCode == CROP_REQUEST_CODE){
			if (data == null) {
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The cropped bitmap is displayed and saved; registration uploads that file.
				bm = extras.getParcelable("data");
				saveBitmap(bm);
				CircleImageView imageView = (CircleImageView) getActivity().findViewById(R.id.iv_head_portrait);
				imageView.setImageBitmap(bm);
				}
		}
	}
	/**
	 * 验证邮箱地址是否正确
	 * 
	 * @param email
	 * @return true 正确 else false
	 */
	public static boolean checkEmail(String email) {
		String rexp = "\\p{Alpha}\\w{2,15}[@][a-z0-9]{3,}[.]\\p{Lower}{2,}";
		return email.matches(rexp);
	}
	/**
	 * Checks the fields in order and shows only the first failure: empty nickname, user name,
	 * password or confirmation, then a mismatch (for example "abc" against "abd"), then a missing
	 * avatar. Comparisons are exact, so whitespace counts.
	 */
	private void sendImage() {
		
		nickname = edit_txt_nickname.getText().toString();
		username = edit_txt_user_name.getText().toString();
		password = edit_txt_password.getText().toString();
		passwords = edit_txt_passwords.getText().toString();
		
		
		if (nickname.equals("")) {
			ToastUtil.showToast(getResources().getString(R.string.register_input_nickname));
		}else if (username.equals("")) {
			ToastUtil.showToast(getResources().getString(R.string.for_get_pwd_email));
		}else if (password.equals("")) {
			ToastUtil.showToast(getResources().getString(R.string.for_get_pwd_pwd));
		}else if (passwords.equals("")) {
			ToastUtil.showToast(getResources().getString(R.string.for_get_pwd_pwds));
		}else if (!password.equals(passwords)) {
			ToastUtil.showToast(getResources().getString(R.string.psd_unlike));
		}else {
			if (tmpDir != null) {
				// Same path expression as in saveBitmap, so this is the latest saved crop.
				img = new File(tmpDir.getAbsolutePath() + "avater.png");
				toRegister(img);
			}else {
				ToastUtil.showToast(getActivity().getResources().getString(R.string.please_headimage));
			}
		}
	}
	
	private void toRegister(File img) {
		if (img == null) {
			ToastUtil.showToast(getResources().getString(R.string.please_headimage));
		}else {
			// The callback brackets the request with a loading dialog, which opens in onPreExecute
			// and closes first in onPostExecute, whatever the result.
			DataManager.userRegister(getActivity(), username, password, nickname, sexId, img, new DataManager.GetCodeCallback() {
				
				@Override
				public void onPreExecute() {
					DialogUtil.showLoadingDialog(getActivity());
				}

				@Override
				public void onPostExecute(String result) {
					DialogUtil.closeLoadingDialog();
					// An empty result shows nothing. A non-numeric "code" counts as 0.
					if (!result.equals("")) {
					String status = JsonUtil.getFieldValue(result, "code");
						int code = status.matches("-?\\d+") ? Integer.parseInt(status) : 0;
						// 1001 means the user name is taken, EMAIL_HAVE means the email is taken, and
						// 1 means success, which stores the user id and user. Any other code is ignored.
						if (code == 1001) {
							ToastUtil.showToast(getResources().getString(R.string.username_has_existed));
						}else if (code == Tag.EMAIL_HAVE) {
							ToastUtil.showToast(getResources().getString(R.string.email_has_existed));
						}else if (code == 1) {
							ToastUtil.showToast(getResources().getString(R.string.signup_success));
							// The user id and the parsed "user" object are both stored before the
							// fragment pops back.
							String userId = JsonUtil.getFieldValue(result, "userId");
							UserManager.storeUserId(userId);
							UserManager.storeUserBean(JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(result, "user"), UserFind.class));
							backStack();
						}
					}
				}
			});
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View getGestureView() {
		// Found through the activity, so this view must be in the activity's layout when the base
		// class asks for it.
		return getActivity().findViewById(R.id.register_fragment_layout);
	}
}
