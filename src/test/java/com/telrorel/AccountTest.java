/*
 * Robolectric tests of the account flows: e-mail and QQ login, registration, password reset,
 * logout, and collecting or following that needs a login. Each test starts logged out on a fresh
 * HomeActivity. It drives the UI through the settings popup, types into fields and clicks. It
 * judges the outcome by the toasts, by stored user state and by calls made directly to the server
 * URLs. click resets recorded toasts, so toast() waits for one produced by that click.
 */
package com.telrorel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrorel.activity.HomeActivity;
import com.telrorel.canstants.Constants;
import com.telrorel.domain.AlbumListBean;
import com.telrorel.domain.UserFind;
import com.telrorel.fragment.AlbumFragment;
import com.telrorel.manager.UserManager;
import com.telrorel.service.RegisterCodeTimerService;
import com.telrorel.tools.Constant;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

public class AccountTest extends AppTest {
	/**
	 * The activity under test, built anew before every test.
	 */
	private HomeActivity a;

	@Before
	public void loggedOut() {
		// An empty id and a null bean leave each test logged out.
		UserManager.storeUserId("");
		UserManager.storeUserBean(null);
		// The photo-picking tests need external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Drains services started during setup, so later checks on started services see only those
		// a test triggers.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
			// the host's MediaService
		}
	}

	@Test
	public void logIn() throws Exception {
		// The account is created on the server before the UI is used.
		String email = account("pw1");
		personal();
		logIn(email, "pw1");
		toast(R.string.login_success);
		assertEquals(email, UserManager.getStoredUserBean().getEmail());
		// The login button is gone once the logged-in page shows.
		assertNull(v(R.id.btn_login));
		assertNotNull(v(R.id.btn_home_title_right));
	}

	@Test
	public void logInRefusals() throws Exception {
		String email = account("right");
		personal();
		// An empty e-mail and then an empty password are refused with the app's own messages.
		refused("", "x", Constant.NO_NAME);
		refused(email, "", Constant.NO_PSW);
		// An e-mail without the right format, an unknown address and a wrong password each get a
		// different message.
		logIn("bad", "x");
		toast(R.string.email_format_error);
		logIn("no" + email, "x");
		toast(R.string.email_no_exist);
		logIn(email, "wrong");
		toast(R.string.login_pwd_error);
		String url = Constants.EMAIL_LOGIN;
		Constants.EMAIL_LOGIN = url + "x"; // the server answers 404
		// The URL is a shared static field, so finally restores it for the other tests.
		try {
			logIn(email, "right");
			toast(R.string.network_fail);
		} finally {
			Constants.EMAIL_LOGIN = url;
		}
		// None of the failed attempts stored a user id.
		assertEquals("", UserManager.getStoredUserId());
	}

	@Test
	public void thirdPartyLogIn() {
		personal();
		click(R.id.btn_login_qq);
		// With no signed-in QQ account registered, the third-party login fails.
		toast(R.string.login_third_fail);
		Bundle qq = new Bundle();
		// nanoTime keeps the uid unique on each run.
		qq.putString("uid", "qq" + System.nanoTime());
		qq.putString("screen_name", "企鹅");
		UMServiceFactory.setSignedInAccount(SHARE_MEDIA.QQ, qq);
		try {
			click(R.id.btn_login_qq);
			waitUntil(() -> !UserManager.getStoredUserId().isEmpty());
		} finally {
			// Cleared in finally, so later tests see no signed-in account.
			UMServiceFactory.setSignedInAccount(SHARE_MEDIA.QQ, null);
		}
		UserFind user = UserManager.getStoredUserBean();
		assertEquals("企鹅", user.getNickName());
		assertTrue(user.getType() != 0);
	}

	@Test
	public void register() throws Exception {
		personal();
		// The same title-right id first opens the registration page and then, on that page,
		// submits the form.
		click(R.id.text_title_right);
		String email = "r" + System.nanoTime() + "@test.com";
		type(R.id.edit_txt_nickname, "n" + System.nanoTime());
		type(R.id.edit_txt_user_name, email);
		type(R.id.edit_txt_password, "pw");
		type(R.id.edit_txt_passwords, "pw");
		// The male option is what the sex value 1 asserted below checks.
		click(R.id.rb_man);
		// The 150 px shot cropped to 40, so a 40 px head image proves the crop result was
		// uploaded, not the camera shot.
		photo(40);
		click(R.id.text_title_right);
		toast(R.string.signup_success);
		UserFind user = UserManager.getStoredUserBean();
		assertEquals(user.getUserId(), UserManager.getStoredUserId());
		assertEquals(email, user.getEmail());
		assertEquals(1, user.getSex());
		try (InputStream in = new URL(user.getHeadUrl()).openStream()) {
			assertEquals(40, BitmapFactory.decodeStream(in).getWidth()); // the cropped photo
		}
	}

	@Test
	public void registerRefusals() throws Exception {
		String taken = account("pw");
		personal();
		click(R.id.text_title_right);
		int[] fields = { R.id.edit_txt_nickname, R.id.edit_txt_user_name, R.id.edit_txt_password, R.id.edit_txt_passwords };
		int[] messages = { R.string.register_input_nickname, R.string.for_get_pwd_email, R.string.for_get_pwd_pwd, R.string.for_get_pwd_pwds };
		// The taken e-mail and the mismatched confirmation make the later checks fail on purpose.
		String[] values = { "n" + System.nanoTime(), taken, "pw", "pw2" };
		for (int i = 0; i < fields.length; i++) {
			// Each submit names the first empty field and then fills it: an empty form gives the
			// nickname message first.
			click(R.id.text_title_right);
			toast(messages[i]);
			type(fields[i], values[i]);
		}
		// Every field is filled, but the passwords differ.
		click(R.id.text_title_right);
		toast(R.string.psd_unlike);
		type(R.id.edit_txt_passwords, "pw");
		click(R.id.text_title_right);
		toast(R.string.please_headimage);
		// A cancelled crop still leaves no head image.
		photo(0); // the crop cancelled
		click(R.id.text_title_right);
		toast(R.string.please_headimage);
		// a picked item that can't be opened is not cropped
		click(R.id.iv_head_portrait);
		// The negative button starts the other picker, not the camera that photo() uses.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Uri item = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.png"));
		// Delivers the picked item's Uri for a file that doesn't exist.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(item));
		idle();
		// No crop activity was started for it.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		// With a valid photo the form passes the app's checks, and the server rejects the taken
		// e-mail.
		photo(150);
		click(R.id.text_title_right);
		toast(R.string.email_has_existed);
		// a reply without a code: no JSON at all
		String url = Constants.REGISTE;
		// Pointing registration at an image makes the reply non-JSON; the test only checks that no
		// user id was stored.
		Constants.REGISTE = server.baseUrl() + "media/red.png";
		try {
			click(R.id.text_title_right);
			settle();
		} finally {
			Constants.REGISTE = url;
		}
		assertEquals("", UserManager.getStoredUserId());
	}

	@Test
	public void resetPassword() throws Exception {
		String email = account("old");
		personal();
		click(R.id.tv_forget_pwd);
		// The e-mail field uses the e-mail text input type.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, ((EditText) v(R.id.edit_txt_email)).getInputType());
		type(R.id.edit_txt_email, email);
		Button code = (Button) v(R.id.btn_get_code);
		click(R.id.btn_get_code);
		Intent timer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RegisterCodeTimerService.class.getName(), timer.getComponent().getClassName());
		// Robolectric records started services without running them, so the test starts the timer
		// service itself with the same intent.
		Robolectric.buildService(RegisterCodeTimerService.class, timer).create().startCommand(0, 1);
		toast(R.string.email_send_success);
		// Ten seconds of main-looper time in, the button is disabled and shows the countdown text.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(code.isEnabled());
		assertTrue(code.getText().toString().endsWith("秒后重发"));
		// Seventy seconds in total re-enable the button.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(code.isEnabled());
		type(R.id.edit_txt_password, "new");
		type(R.id.edit_txt_passwords, "new");
		// A wrong code is refused; the server's last code sent to this e-mail is then accepted.
		type(R.id.edit_txt_verify, "1");
		click(R.id.text_title_right);
		toast(R.string.verification_code_error);
		type(R.id.edit_txt_verify, server.lastResetCode(email));
		click(R.id.text_title_right);
		toast(R.string.modify_success);
		// After a successful reset, the login page returns and accepts the new password.
		waitUntil(() -> v(R.id.btn_login) != null);
		logIn(email, "new");
		toast(R.string.login_success);
	}

	@Test
	public void resetRefusals() {
		personal();
		click(R.id.tv_forget_pwd);
		// An empty e-mail is refused before anything starts: the button stays enabled and no
		// service is started.
		click(R.id.btn_get_code);
		toast(R.string.for_get_pwd_email);
		assertTrue(v(R.id.btn_get_code).isEnabled());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// Submitting is checked in order: a missing new password, then a mismatch.
		click(R.id.text_title_right);
		toast(R.string.enter_new_psd);
		type(R.id.edit_txt_password, "a");
		type(R.id.edit_txt_passwords, "b");
		click(R.id.text_title_right);
		toast(R.string.psd_unlike);
		// An address unknown to the server is refused when a code is requested.
		type(R.id.edit_txt_email, "no" + System.nanoTime() + "@test.com");
		click(R.id.btn_get_code);
		toast(R.string.email_no_exist);
	}

	@Test
	public void logOut() throws Exception {
		String email = account("pw");
		personal();
		logIn(email, "pw");
		toast(R.string.login_success);
		personal();
		// Waits until the logged-in page shows this account's e-mail.
		waitUntil(() -> texts(v(R.id.user_total)).contains(email));
		// On the logged-in page, title-right logs out and clears both stored values.
		click(R.id.text_title_right);
		assertEquals("", UserManager.getStoredUserId());
		assertNull(UserManager.getStoredUserBean());
		personal();
		assertNotNull(v(R.id.btn_login));
	}

	@Test
	public void collectAlbumAfterLoginDialog() throws Exception {
		String email = account("pw");
		album(11);
		// Collecting while logged out opens a dialog whose dialog_login button leads to login.
		click(R.id.audio_collect);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login).performClick();
		idle();
		// back without logging in: nothing is asked of the server
		a.getSupportFragmentManager().popBackStack();
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		click(R.id.audio_collect);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login).performClick();
		idle();
		// Logging in from the dialog completes the pending collect, and the icon turns collected;
		// a second click cancels it.
		logIn(email, "pw");
		toast(R.string.collect_success);
		settle();
		assertEquals(R.drawable.collected, icon(R.id.audio_collect));
		click(R.id.audio_collect);
		toast(R.string.cancel_success);
		assertEquals(R.drawable.collecting, icon(R.id.audio_collect));
	}

	@Test
	public void followAnchor() throws Exception {
		String email = account("pw");
		personal();
		logIn(email, "pw");
		toast(R.string.login_success);
		album(11); // its anchor is 1 in the seed
		// Waits for the album's anchor text to load before opening the anchor page.
		waitUntil(() -> ((TextView) v(R.id.audio_text_rel)).length() > 0);
		click(R.id.audio_arraw);
		settle();
		click(R.id.anchor_attention);
		toast(R.string.attention_success);
		assertEquals(R.drawable.anchor_attention_checked, icon(R.id.anchor_attention));
		click(R.id.anchor_attention);
		toast(R.string.cancel_attention_success);
		assertEquals(R.drawable.anchor_attention, icon(R.id.anchor_attention));
		// followed meanwhile from another device
		call(Constants.ADD_CARE_ANCHOR + "?anId=1&userId=" + UserManager.getStoredUserId());
		// The page still shows "not followed", so this click tries to follow again and the server
		// reports it as already followed.
		click(R.id.anchor_attention);
		toast(R.string.anchor_attentioned);
	}

	/** Registers an account on the server, as another device would; returns its e-mail. */
	private static String account(String pwd) throws Exception {
		String email = "u" + System.nanoTime() + "@test.com";
		// Registers over HTTP with the e-mail as the nickname too; the reply is ignored.
		call(Constants.REGISTE + "?email=" + email + "&pwd=" + pwd + "&nickName=" + email);
		return email;
	}

	private static void call(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Reading the whole reply makes sure the request completes before the helper returns.
			in.readAllBytes();
		}
	}

	/** The settings popup's personal button. */
	private void personal() {
		// Idles first so pending work settles, then opens the settings popup and taps its personal
		// button.
		idle();
		v(R.id.btn_home_title_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.image_personal).performClick();
		idle();
	}

	private void album(int id) {
		// Only the album id is set.
		AlbumListBean album = new AlbumListBean();
		album.setcId(id);
		a.toFragment(new AlbumFragment(a, album));
		idle();
	}

	/** Takes a 150 px photo and crops it to the size (0: the crop cancelled), the results delivered as Android would. */
	private void photo(int crop) {
		click(R.id.iv_head_portrait);
		// The positive button takes the camera path.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowActivity activity = shadowOf(a);
		for (int size : new int[] { 150, crop }) { // camera, then crop
			// A size of 0 sends RESULT_CANCELED with no intent, as a cancelled crop would.
			Intent shot = size > 0 ? new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)) : null;
			// Each result answers the latest activity started for a result: first the camera, then
			// the crop it started.
			activity.receiveResult(activity.getNextStartedActivityForResult().intent, size > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shot);
			idle();
		}
	}

	private void logIn(String email, String pwd) {
		type(R.id.edit_txt_email, email);
		type(R.id.edit_txt_password, pwd);
		click(R.id.btn_login);
	}

	/** Refused before any request: the message stays the last one shown. */
	private void refused(String email, String pwd, String message) {
		logIn(email, pwd);
		toast(message);
		// click reset the toasts, so the same text still being latest after settling shows that no
		// later toast replaced it.
		settle();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private int icon(int id) {
		// Compares drawables by the resource id Robolectric recorded when each was created.
		return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
	}

	private void type(int id, String text) {
		((EditText) v(id)).setText(text);
	}

	private void click(int id) {
		// Reset before each click, so toast() can't match an identical toast from earlier.
		ShadowToast.reset();
		v(id).performClick();
		idle();
	}

	private void toast(int id) {
		toast(a.getString(id));
	}

	private void toast(String text) {
		// Waits, through AppTest's waitUntil, for this exact text to be the latest toast.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void idle() {
		// Runs the main-looper tasks already due, without moving the clock forward.
		shadowOf(getMainLooper()).idle();
	}
}
