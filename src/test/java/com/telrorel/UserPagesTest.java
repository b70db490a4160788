/*
 * Exercises the logged-in user's pages under Robolectric against the test server. Each test
 * registers a fresh user in loggedIn, stores it through UserManager and builds HomeActivity, then
 * reaches the personal page through the settings popup. Server state is prepared with direct POST
 * calls. The pages are driven with clicks and window-level touch events whose helpers idle the
 * main looper afterwards. The fields c and a always point to the activity built by the latest
 * logIn, so every view lookup and dispatched touch goes to it.
 */
package com.telrorel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrorel.activity.ContentDetailsActivity;
import com.telrorel.activity.HomeActivity;
import com.telrorel.domain.AudioBean;
import com.telrorel.domain.UserFind;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.manager.UserManager;
import com.telrorel.tools.JsonUtil;
import com.telrorel.tools.LocalAudioSqliteHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@Config(qualifiers = "h1000dp") // room for the pages' rows
public class UserPagesTest extends AppTest {
	private ActivityController<HomeActivity> c;
	private HomeActivity a;
	private String userId, nick;

	/** A user registered on the server (as another device would) and stored as logged in. */
	@Before
	public void loggedIn() throws Exception {
		// A nanoTime nickname keeps each registration's e-mail and nickname distinct from any
		// earlier one.
		nick = "n" + System.nanoTime();
		logIn(call("user/registeEmail.do?pwd=pw&sex=1&email=" + nick + "@test.com&nickName=" + nick));
	}

	@Test
	public void userHomeShowsProfileCountAndTabs() throws Exception {
		call("user/addCareAnchor.do?anId=1&userId=" + userId);
		call("user/addCareAnchor.do?anId=2&userId=" + userId);
		personal();
		// The count label is user_obout followed by the number of followed anchors, two here.
		waitUntil(() -> text(R.id.tv_count).equals(a.getString(R.string.user_obout) + "2"));
		assertEquals(nick, text(R.id.txt_name));
		assertEquals(R.drawable.sex_man, icon(R.id.user_sex));
		assertTrue(v(R.id.user_data).isShown());
		tab(R.id.user_my_collection, 1);
		tab(R.id.user_my_download, 2);
		click(R.id.tv_count);
		back(); // the page is built again on the tab it showed
		tab(0, 2);
		tab(R.id.user_my_comment, 0);
		// the process killed in the background: the activity comes back on the home screen
		Bundle state = new Bundle();
		// The saved state goes to a new controller, as after the process was killed, and the
		// rebuilt activity must show the home title button.
		c.saveInstanceState(state);
		a = Robolectric.buildActivity(HomeActivity.class).setup(state).get();
		assertTrue(v(R.id.btn_home_title_right).isShown());
	}

	@Test
	public void editProfile() throws Exception {
		personal();
		click(R.id.user_data);
		assertEquals(nick, text(R.id.edit_txt_nickname));
		name(nick + "x");
		click(R.id.rb_woman);
		// The camera writes a 200 px shot and the crop a 40 px one, so the width of 40 checked
		// below proves the cropped image was used.
		photo(0, 200, 40); // camera, then crop
		click(R.id.text_title_right);
		toast(R.string.modify_success);
		waitUntil(() -> v(R.id.user_total) != null && text(R.id.txt_name).equals(nick + "x"));
		assertEquals(R.drawable.sex_woman, icon(R.id.user_sex));
		ImageView photo = (ImageView) v(R.id.user_photo);
		waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void myComments() throws Exception {
		call("user/addComment.do?adoId=7&content=c1&userId=" + userId);
		call("user/addComment.do?adoId=8&content=c2&userId=" + userId);
		call("user/addComment.do?adoId=7&content=c3&userId=" + userId);
		personal();
		ListView list = (ListView) v(R.id.user_comment_listview);
		// Three comments on two audios show as two rows, one per audio, with c1 and c3 under audio
		// 7.
		waitUntil(() -> list.getChildCount() == 2);
		List<String> shown = texts(list);
		shown.removeIf(s -> s.startsWith("20")); // the comments' times
		assertEquals(List.of("假期出行提示", "假期返程高峰的出行建议。", "c1", "c3", "世界体育快讯", "昨晚各大联赛的比赛结果。", "c2"), shown);
		list.getChildAt(1).findViewById(R.id.user_playing).performClick();
		assertEquals(8, TelroRelApplication.getApp().getMediaService().getCurrentPlayingMedia().getAdoId());
		tap(list.getChildAt(0));
		assertTrue(details().contains("假期出行提示"));
	}

	@Test
	public void myCollections() throws Exception {
		call("user/addUserAlbumCollection.do?abmId=12&userId=" + userId);
		call("user/addUserAudioCollection.do?adoId=3&userId=" + userId);
		personal();
		tab(R.id.user_my_collection, 1);
		waitUntil(() -> texts(v(R.id.coll_container)).contains("国际"));
		tap(collected().getChildAt(0));
		waitUntil(() -> texts(v(R.id.fragment_container)).contains("主播：王芳")); // its AlbumFragment
		back();
		// Back on the rebuilt collection page its list loads again, so the wait covers both the
		// view and its single row.
		waitUntil(() -> collected() != null && collected().getChildCount() == 1);
		swipeDelete(collected());
		toast(R.string.del_coll_success);
		assertEquals(0, collected().getCount());
		click(R.id.coll_audio_tab);
		waitUntil(() -> texts(v(R.id.coll_container)).contains("科技前沿：新型电池"));
		ListView list = collected();
		tap(list.getChildAt(0));
		assertTrue(details().contains("科技前沿：新型电池"));
		swipeDelete(list);
		toast(R.string.del_coll_success);
		assertEquals(0, list.getCount());
		// The server confirms both collection lists are empty, as neither reply contains an id
		// field.
		assertFalse(call("user/getUserCollectionAudioList.do?userId=" + userId).contains("adoId"));
		assertFalse(call("user/getUserCollectionAlbumList.do?userId=" + userId).contains("cId"));
	}

	@Test
	public void myDownloads() throws Exception {
		// as ContentDetailsActivity's download: a record, and the audio in the cache folder
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/com.telrorel//ListenHeadlineCache/ContentDetailsActivity");
		new File(dir, "Old").mkdirs(); // a folder inside it too
		LocalAudioSqliteHelper db = new LocalAudioSqliteHelper(a, "localAudio.db", null, 1);
		for (int id : new int[] { 4, 6 }) { // the file of 6 is gone
			db.addAudio(JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(call("audio/getAudio.do?adoId=" + id), "audio"), AudioBean.class));
		}
		File file = new File(dir, "4.mp3");
		// Only audio 4 gets a real file, copied from the server's tone so it can be played.
		Files.write(file.toPath(), new URL(server.baseUrl() + "media/tone.wav").openStream().readAllBytes());
		personal();
		tab(R.id.user_my_download, 2);
		ListView list = downloads();
		assertEquals("全国天气趋势", texts(list).get(0));
		// The page shows audio 4 only and drops the record whose file is missing, leaving one
		// record in the database.
		assertEquals(1, list.getCount());
		assertEquals(1, db.getLocalAudioList().size());
		tap(list.getChildAt(0));
		details();
		// Playing a download uses the local file's path, not a server URL.
		assertEquals(file, new File(TelroRelApplication.getApp().getMediaService().getCurrentPlayingMedia().getAdoUrl()));
		swipeDelete(list);
		toast(R.string.del_download_success);
		assertEquals(0, list.getCount());
		assertFalse(file.exists());
		assertEquals(0, db.getLocalAudioList().size());
	}

	@Test
	public void followedAnchors() throws Exception {
		call("user/addCareAnchor.do?anId=1&userId=" + userId);
		call("user/addCareAnchor.do?anId=3&userId=" + userId);
		personal();
		waitUntil(() -> text(R.id.tv_count).endsWith("2"));
		click(R.id.tv_count);
		ListView list = (ListView) v(R.id.user_anchor_listview);
		waitUntil(() -> list.getChildCount() == 2);
		// Each row gives the name, the introduction (a placeholder when empty) and the unfollow
		// button's text.
		assertEquals(List.of("张伟", "暂无简介", "取消关注", "李明", "新闻主播，从业十年", "取消关注"), texts(list));
		list.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		toast(R.string.cancel_attention_success);
		waitUntil(() -> list.getCount() == 1);
		tap(list.getChildAt(0)); // a finger's tap beside the button
		ListView programs = (ListView) v(R.id.user_fragment_listview);
		waitUntil(() -> texts(programs).contains("国内新闻早报"));
		String first = texts(programs.getChildAt(0)).get(0); // newest first; other tests may publish newer ones
		tap(programs.getChildAt(0));
		assertTrue(details().contains(first));
	}

	@Test
	public void userHomeRules() throws Exception {
		// A third-party login replaces the e-mail one. The page then shows the platform name and
		// hides the profile and sex views.
		logIn(call("user/registeThirdPart.do?type=1&platName=qq&platId=" + nick));
		personal();
		waitUntil(() -> text(R.id.tv_count).endsWith("0"));
		assertEquals("qq", text(R.id.txt_name));
		assertFalse(v(R.id.user_data).isShown() || v(R.id.user_sex).isShown()); // not an e-mail account
		back();
		// popup runs without idling, then the transaction is executed and popped at once. The
		// personal page is gone before its count reply is handled, and the closing settle must not
		// fail.
		popup();
		a.getSupportFragmentManager().executePendingTransactions();
		a.getSupportFragmentManager().popBackStackImmediate(); // left before the count came
		settle();
	}

	@Test
	public void editProfileRefusals() throws Exception {
		// A second account with nickname t + nick makes that name taken for the last refusal.
		call("user/registeEmail.do?pwd=pw&email=t" + nick + "@test.com&nickName=t" + nick);
		personal();
		click(R.id.user_data);
		click(R.id.text_title_right);
		toast(R.string.please_headimage); // none chosen, none stored
		photo(1, 0, 0); // the gallery's pick, its crop cancelled
		click(R.id.text_title_right);
		toast(R.string.please_headimage);
		photo(0, 0, 0); // the camera cancelled: nothing to crop
		click(R.id.text_title_right);
		toast(R.string.please_headimage);
		name(" ");
		click(R.id.text_title_right);
		toast(R.string.register_input_nickname);
		name("t" + nick); // taken
		photo(1, 0, 40);
		click(R.id.text_title_right);
		toast(R.string.modify_fail);
		assertEquals(nick, UserManager.getStoredUserBean().getNickName());
	}

	private void logIn(String reply) {
		// The reply's userId and user object are stored before the activity is built, so
		// HomeActivity starts already logged in.
		userId = JsonUtil.getFieldValue(reply, "userId");
		UserManager.storeUserId(userId);
		UserManager.storeUserBean(JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(reply, "user"), UserFind.class));
		c = Robolectric.buildActivity(HomeActivity.class).setup();
		a = c.get();
	}

	private static String call(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		// Parameters travel in the query string of a POST, and the reply body is read whole as
		// UTF-8. HttpURLConnection throws from getInputStream on an error status.
		c.setRequestMethod("POST");
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The settings popup's personal button. */
	private void personal() {
		popup();
		// popup leaves the personal button's click unidled. personal idles so the page is in
		// place, while userHomeRules uses popup alone to act before the page loads.
		idle();
	}

	private void popup() {
		click(R.id.btn_home_title_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.image_personal).performClick();
	}

	/** Taps the tab (0: none); checks the page, the tab's colour and where the bottom line ends. */
	private void tab(int id, int page) {
		if (id != 0) {
			click(id);
		}
		// ViewPager advances a smooth scroll in computeScroll, which is normally called while
		// drawing. Twenty steps of 50 ms give it one second.
		for (int i = 0; i < 20; i++) { // the frames that would draw the pager
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			v(R.id.user_pager).computeScroll();
		}
		int[] tabs = { R.id.user_my_comment, R.id.user_my_collection, R.id.user_my_download };
		assertEquals(page, ((ViewPager) v(R.id.user_pager)).getCurrentItem());
		assertEquals(a.getColor(R.color.red), ((TextView) v(tabs[page])).getCurrentTextColor());
		Animation an = v(R.id.iv_bottom_line).getAnimation();
		float[] m = new float[9];
		if (an != null) {
			// The bottom line's animation is read at time 10000 after a start of 0 to get its
			// final translation. With no animation the matrix stays all zero, which only a tab at
			// left 0 can match within the 2 px tolerance.
			an.initialize(1, 1, 1, 1);
			an.setStartTime(0);
			Transformation t = new Transformation();
			an.getTransformation(10000, t);
			t.getMatrix().getValues(m);
		}
		assertEquals(v(tabs[page]).getLeft(), m[Matrix.MTRANS_X], 2);
	}

	/** Camera (0) or gallery (1), then crop: the apps write PNGs of these sizes (0: the camera or crop cancelled). */
	private void photo(int item, int shot, int crop) throws Exception {
		click(R.id.iv_modify_photo);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		ShadowActivity sa = shadowOf(a);
		for (int size : new int[] { shot, crop }) {
			// Each step takes the next activity started for result: the picker first, then the
			// crop.
			Intent i = sa.getNextStartedActivityForResult().intent;
			if (size > 0) {
				// A positive size writes a PNG of size x size pixels where the intent asked for
				// output.
				png(new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), size);
			}
			// Only an intent with EXTRA_OUTPUT, the camera or the crop, can be cancelled; the
			// gallery intent has none and always returns OK with a content URI. For example,
			// photo(1, 0, 40) gives a gallery OK, then a 40 px crop written and returned OK.
			boolean cancel = size == 0 && i.hasExtra(MediaStore.EXTRA_OUTPUT);
			sa.receiveResult(i, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
			idle();
			if (cancel) {
				assertEquals(null, sa.getNextStartedActivityForResult());
				return;
			}
		}
	}

	private static void png(File f, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private List<String> details() {
		Intent i = shadowOf(a).getNextStartedActivity();
		// The next started activity must be ContentDetailsActivity. It is then built from that
		// intent and its texts are returned.
		assertEquals(ContentDetailsActivity.class.getName(), i.getComponent().getClassName());
		return texts(Robolectric.buildActivity(ContentDetailsActivity.class, i).setup().get().getWindow().getDecorView());
	}

	private ListView collected() {
		return (ListView) v(R.id.coll_container).findViewById(R.id.user_fragment_listview);
	}

	/** The pager's page that is UserListFragment's own. */
	private ListView downloads() {
		ViewGroup pager = (ViewGroup) v(R.id.user_pager);
		for (int i = 0;; i++) {
			// Each pager child wraps a fragment's view as its first child, and the page is found
			// by that view's id.
			View page = ((ViewGroup) pager.getChildAt(i)).getChildAt(0); // support-v4 wraps it
			if (page.getId() == R.id.user_fragment_layout) {
				return (ListView) page.findViewById(R.id.user_fragment_listview);
			}
		}
	}

	/** Swipes the first row left as a finger would, and taps the delete item it shows. */
	private void swipeDelete(ListView list) {
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// The touch starts 10 px inside the right edge and moves 200 px left.
		drag(row, row.getWidth() - 10, -200);
		View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		// The row must have scrolled by exactly the delete item's width, showing it fully.
		assertEquals(delete.getWidth(), row.getScrollX());
		ShadowToast.reset();
		delete.performClick();
		idle();
	}

	private void tap(View row) {
		// With dx 0 there are no moves, only a press and release one third of the way across the
		// view.
		drag(row, row.getWidth() / 3f, 0);
	}

	/** A finger's touch at x on the view moved by dx, dispatched from the window. */
	private void drag(View view, float x, int dx) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Coordinates become window ones because events go through the activity's
		// dispatchTouchEvent. y is the view's vertical centre.
		x += at[0];
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves in 4 px steps to the left. For dx = -200 there are 50 moves, from x - 4 through x
		// - 200, then the release at x + dx.
		for (int d = 0; d > dx; d -= 4) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + d - 4, y, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void back() {
		a.getSupportFragmentManager().popBackStack();
		idle();
	}

	private void name(String text) {
		((EditText) v(R.id.edit_txt_nickname)).setText(text);
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
	}

	private void click(int id) {
		// Toasts are reset before each click so toast() cannot match one left from an earlier
		// step.
		ShadowToast.reset();
		v(id).performClick();
		idle();
	}

	private void toast(int id) {
		waitUntil(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void idle() {
		shadowOf(getMainLooper()).idle();
	}
}
