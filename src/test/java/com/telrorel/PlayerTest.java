/*
 * Exercises the player screen end to end. Helpers post forms straight to the server to fetch
 * programs, register users and count comments, then open ContentDetailsActivity with a program
 * list and a position. Tests drive real views and touches and read the results from the bound
 * MediaService, toasts, dialogs and the server's replies. The logged-in user is a stored setting
 * that outlives each test, so every test that depends on it sets it first. Registered names carry
 * nanoTime suffixes so that registrations never collide.
 */
package com.telrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrorel.activity.ContentDetailsActivity;
import com.telrorel.activity.HomeActivity;
import com.telrorel.domain.AudioBean;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.service.MediaService;
import com.telrorel.tools.JsonUtil;
import com.telrorel.tools.LocalAudioSqliteHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The player screen, ContentDetailsActivity, against the server replacement and the bound MediaService. */
public class PlayerTest extends AppTest {
	/**
	 * setDoOutput turns the request into a POST with the form as its body; the values are not
	 * escaped, so callers pass only plain ones.
	 */
	static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static ArrayList<AudioBean> programs(int... ids) throws Exception {
		ArrayList<AudioBean> list = new ArrayList<AudioBean>();
		for (int id : ids) {
			// Each program is fetched on its own and its audio field parsed, so the list follows
			// the order of the ids.
			list.add(JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(post("audio/getAudio.do", "adoId=" + id), "audio"), AudioBean.class));
		}
		return list;
	}

	/** Registers name@t.cn (password 123456) on the server; returns the user id. */
	static String register(String name) throws Exception {
		return JsonUtil.getFieldValue(post("user/registeEmail.do", "email=" + name + "@t.cn&pwd=123456&nickName=" + name + "&sex=1"), "userId");
	}

	static int commentCount(int adoId) throws Exception {
		// n occurrences of comId split the reply into n+1 parts; for example, two comments give 3
		// - 1 = 2.
		return post("user/getCommentList.do", "adoId=" + adoId).split("comId").length - 1;
	}

	/** Opens the player once the application holds the MediaService, as it does before any screen opens it. */
	static ActivityController<ContentDetailsActivity> open(ArrayList<AudioBean> list, int position) {
		waitUntil(() -> service() != null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDetailsActivity.class)
				.putExtra("audioList", list).putExtra("position", position);
		return Robolectric.buildActivity(ContentDetailsActivity.class, intent).setup();
	}

	static MediaService service() {
		return TelroRelApplication.getApp().getMediaService();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
	}

	/** The red point on the comment button: its count, "" when hidden. */
	static String point(Activity a) {
		return String.join("", texts(a.findViewById(R.id.linear_bottom)));
	}

	/** Touches the window at (x, y) of the view and lifts dx further right. */
	static void touch(Activity a, View v, int x, int y, int dx) {
		int[] at = new int[2];
		// The offsets are added to the view's position in the window, because the events are
		// dispatched to the activity's window.
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// The halfway move lets a drag register before the lift.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + x + dx / 2, at[1] + y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + x + dx, at[1] + y, 0));
		// Runs what the touch posted to the main looper, such as the click callback View posts on
		// ACTION_UP.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the comment row right of the field: the send area. */
	static void send(Activity a, EditText edit) {
		// 10 px past the field's right edge, at its vertical middle.
		touch(a, edit, edit.getWidth() + 10, edit.getHeight() / 2, 0);
	}

	@Test
	public void showsPlaysMovesAndSeeks() throws Exception {
		// An empty stored id means no user is logged in.
		UserManager.storeUserId("");
		// A comment on program 6 gives it a count, so the point appears on moving to 6 and is gone
		// again back on 5.
		post("user/addComment.do", "userId=" + register("p" + System.nanoTime()) + "&adoId=6&content=hi");
		// Position 1 of programs 4, 5 and 6 opens program 5, which starts playing at once.
		ContentDetailsActivity a = open(programs(4, 5, 6), 1).get();
		assertEquals(Arrays.asList("亚洲经济周评", "2024-05-04 12:20:00", "本周亚洲经济要点回顾。", "暂无来源"), Arrays.asList(text(a, R.id.details_title_text),
				text(a, R.id.details_time_text), text(a, R.id.details_content_text), text(a, R.id.details_from_text)));
		ImageView image = a.findViewById(R.id.details_content_image);
		// Waits for the decoded 64 px picture rather than whatever is shown before it.
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
		ListView comments = a.findViewById(R.id.details_share_comment_list);
		waitUntil(() -> comments.getAdapter() != null); // the first program's comments came
		assertEquals(5, service().getCurrentPlayingMedia().getAdoId());
		assertTrue(service().isPlaying());
		click(a, R.id.details_play_image);
		assertFalse(service().isPlaying());
		click(a, R.id.details_play_image);
		assertTrue(service().isPlaying());

		// Advances the looper clock by five seconds, so the posted progress reads 00:05 of the
		// minute-long media set up by HostApplication.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("00:05/01:00", text(a, R.id.currentTime) + "/" + text(a, R.id.totalTime));
		SeekBar bar = a.findViewById(R.id.seekBar);
		click(a, R.id.details_play_image); // paused, the position stays where the seek put it
		// The bar spans the minute, so three quarters of the way lands near 45000 ms, above the
		// 40000 checked.
		touch(a, bar, bar.getWidth() * 3 / 4, bar.getHeight() / 2, 0);
		assertTrue(bar.getProgress() > 40000);
		// The seek reaches the service, whose position equals the bar's progress.
		assertEquals(bar.getProgress(), service().getCurrentMediaPosition());
		click(a, R.id.details_play_image);

		click(a, R.id.details_next_image);
		// Read from the server, so it includes the comment posted above and any others left on
		// program 6.
		int count = commentCount(6);
		// Awaited because the count arrives through its own request after the move.
		waitUntil(() -> point(a).equals("" + count));
		assertEquals("人工智能进课堂 教育频道 6", text(a, R.id.details_title_text) + " " + text(a, R.id.details_from_text) + " "
				+ service().getCurrentPlayingMedia().getAdoId());
		click(a, R.id.details_previous_image);
		waitUntil(() -> point(a).equals(""));
		assertEquals("亚洲经济周评 5", text(a, R.id.details_title_text) + " " + service().getCurrentPlayingMedia().getAdoId());
	}

	@Test
	public void commentsAfterLoginArePostedAndShown() throws Exception {
		UserManager.storeUserId("");
		// other posts the seeded comments; name logs in through the screen.
		String other = register("o" + System.nanoTime()), name = "c" + System.nanoTime();
		register(name);
		for (int i = 0; i < 4; i++) {
			post("user/addComment.do", "userId=" + other + "&adoId=12&content=c" + i);
		}
		int count = commentCount(12);
		ActivityController<ContentDetailsActivity> c = open(programs(12, 13), 0);
		ContentDetailsActivity a = c.get();
		waitUntil(() -> point(a).equals("" + count));
		click(a, R.id.details_share_comment_text);
		ListView list = a.findViewById(R.id.details_share_comment_list);
		// c3 is the last comment posted, so finding it shows the whole list arrived.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && texts(list).contains("c3"));

		// logged out: the dialog's login opens LoginFragment, which closes after logging in
		click(a, R.id.details_comment_image);
		assertEquals("您还没有登录，登录后才能评论.", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login).performClick();
		// The player is paused while the login screen is in front and resumed after the login, so
		// it is resumed with a user stored.
		c.pause();
		// The recorded Intent is used to build the login screen for real.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		((EditText) home.findViewById(R.id.edit_txt_email)).setText(name + "@t.cn");
		((EditText) home.findViewById(R.id.edit_txt_password)).setText("123456");
		home.findViewById(R.id.btn_login).performClick();
		// The screen finishing marks a successful login.
		waitUntil(() -> home.isFinishing());
		c.resume();

		click(a, R.id.details_comment_image);
		assertTrue(shown(a, R.id.linear_comment));
		EditText edit = a.findViewById(R.id.edit_add_comment);
		// Robolectric's activity does not report the focused view by itself
		shadowOf(a).setCurrentFocus(edit);
		settle();
		// Sending with an empty field only shows a toast.
		send(a, edit);
		assertEquals("请输入评论内容", toast());
		edit.setText("好节目");
		send(a, edit);
		Rect shown = new Rect();
		// The new comment at index count must be fully visible, its visible rect as tall as the
		// row, which shows the list scrolled to it.
		waitUntil(() -> list.getAdapter().getCount() == count + 1 && list.getChildAt(count).getGlobalVisibleRect(shown)
				&& shown.height() == list.getChildAt(count).getHeight());
		assertTrue(texts(list.getChildAt(count)).contains("好节目"));
		assertEquals("评论成功", toast());
		assertEquals("" + (count + 1), point(a));
		assertTrue(shown(a, R.id.linear_bottom));
	}

	@Test
	public void sharesReportTheOutcome() throws Exception {
		ContentDetailsActivity a = open(programs(1), 0).get();
		for (int id : new int[] { R.id.share_sina, R.id.share_qzone, R.id.share_wechat, R.id.share_more }) {
			// Counted before the click, so a toast left from an earlier round is not taken for
			// this one's.
			int shown = ShadowToast.shownToastCount();
			a.findViewById(id).performClick();
			if (id == R.id.share_more) {
				// share_more opens a chooser, and item 0 picks its first target.
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			}
			waitUntil(() -> ShadowToast.shownToastCount() > shown);
			// With no signed-in account every target reports failure.
			assertEquals("分享失败", toast());
		}
		Bundle account = new Bundle();
		account.putString("uid", "7");
		// With a signed-in account the same share succeeds; the finally block clears it so later
		// tests start signed out.
		UMServiceFactory.setSignedInAccount(SHARE_MEDIA.SINA, account);
		try {
			click(a, R.id.details_more_image);
			popup().findViewById(R.id.image_show).performClick();
			// Picks the item by SHARE_MEDIA ordinal, relying on the chooser listing the platforms
			// in enum order.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(SHARE_MEDIA.SINA.ordinal());
			waitUntil(() -> "分享成功".equals(toast()));
		} finally {
			UMServiceFactory.setSignedInAccount(SHARE_MEDIA.SINA, null);
		}
	}

	@Test
	public void downloadKeepsTheAudioAndPlaysItLocally() throws Exception {
		// Downloading requires a logged-in user.
		UserManager.storeUserId(register("d" + System.nanoTime()));
		ArrayList<AudioBean> list = programs(9, 10);
		ContentDetailsActivity a = open(list, 0).get();
		click(a, R.id.details_more_image);
		View download = popup().findViewById(R.id.image_download);
		download.performClick();
		assertEquals("正在下载", toast());
		waitUntil(() -> "下载完成".equals(toast()));
		// Named by program id under the app's folder on external storage, which HostApplication
		// mounts.
		File file = new File(Environment.getExternalStorageDirectory(), "com.telrorel/ListenHeadlineCache/ContentDetailsActivity/9.mp3");
		// adoSize is the byte count as a string, so equal lengths mean the whole body was saved.
		assertEquals(list.get(0).getAdoSize(), "" + file.length());
		// A local record of the download is kept alongside the file.
		assertEquals(9, DataManager.getLocalAudioList(a).get(0).getAdoId());
		download.performClick();
		settle();
		assertEquals("该音频已经下载，无需重复下载", toast());

		click(a, R.id.details_next_image);
		open(programs(9), 0);
		// Opening program 9 again plays the saved file instead of the server address.
		assertEquals(file, new File(service().getCurrentPlayingMedia().getAdoUrl()));
		assertTrue(service().isPlaying());
	}

	@Test
	public void collectAddsOnceAndAsksToLogIn() throws Exception {
		UserManager.storeUserId("");
		ActivityController<ContentDetailsActivity> c = open(programs(11), 0);
		click(c.get(), R.id.details_more_image);
		View collect = popup().findViewById(R.id.image_collect);
		collect.performClick();
		assertEquals("您还没有登录，登录后才能收藏.", dialogText());
		String user = register("k" + System.nanoTime());
		UserManager.storeUserId(user);
		// Pausing and resuming gives the screen a chance to see the stored user.
		c.pause().resume();
		collect.performClick();
		waitUntil(() -> "收藏成功".equals(toast()));
		collect.performClick();
		waitUntil(() -> "您已经收藏过了".equals(toast()));
		// The server's collection for the user contains program 11.
		assertTrue(post("user/getUserCollectionAudioList.do", "userId=" + user).contains("\"adoId\":11"));
	}

	@Test
	public void rightFlingOrBackCloses() throws Exception {
		ContentDetailsActivity a = open(programs(2), 0).get();
		View title = a.findViewById(R.id.details_title_text);
		// A 150 px swipe to the right does not close the screen; 300 px does.
		touch(a, title, 5, 5, 150);
		assertFalse(a.isFinishing());
		touch(a, title, 5, 5, 300);
		assertTrue(a.isFinishing());
		ContentDetailsActivity b = open(programs(2), 0).get();
		click(b, R.id.btn_title_left);
		assertTrue(b.isFinishing());
	}

	@Test
	public void missingPositionAndListEndsKeepThePage() throws Exception {
		// Position 2 in a one-program list leaves the fields empty and nothing playing.
		assertEquals("", text(open(programs(3), 2).get(), R.id.details_title_text));
		assertNull(service().getCurrentPlayingMedia());
		ContentDetailsActivity a = open(programs(3), 0).get();
		// At both ends of a one-program list, previous and next keep program 3.
		click(a, R.id.details_previous_image);
		click(a, R.id.details_next_image);
		settle();
		assertEquals("科技前沿：新型电池 3", text(a, R.id.details_title_text) + " " + service().getCurrentPlayingMedia().getAdoId());
	}

	@Test
	public void failuresAndLoggedOutDownload() throws Exception {
		UserManager.storeUserId(register("f" + System.nanoTime()));
		// a program the server no longer has
		ArrayList<AudioBean> gone = programs(14);
		// Only the id changes, so the bean still displays normally.
		gone.get(0).setAdoId(999);
		ActivityController<ContentDetailsActivity> c = open(gone, 0);
		ContentDetailsActivity a = c.get();
		click(a, R.id.details_more_image);
		View pop = popup();
		pop.findViewById(R.id.image_collect).performClick();
		waitUntil(() -> "收藏失败".equals(toast()));

		// logged out, download asks to log in each time: a record without its file is no download
		UserManager.storeUserId("");
		c.pause().resume();
		for (int i = 0; i < 2; i++) {
			pop.findViewById(R.id.image_download).performClick();
			assertEquals("您还没有登录，登录后才能下载.", dialogText());
			ShadowDialog.getLatestDialog().dismiss();
		}
		// A new helper on localAudio.db shows that no download record was written.
		assertTrue(new LocalAudioSqliteHelper(a, "localAudio.db", null, 1).getLocalAudioList().isEmpty());

		// the play button before the application holds the service
		shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(null);
		ContentDetailsActivity b = Robolectric.buildActivity(ContentDetailsActivity.class, a.getIntent()).setup().get();
		click(b, R.id.details_play_image);
	}

	@Test
	public void playbackGoesOnAfterAFailedPreparationOrAStop() throws Exception {
		ArrayList<AudioBean> list = programs(4, 5, 6);
		waitUntil(() -> service() != null);
		MediaService media = service();
		// The player field is private, so reflection is used to reach it and fire its error
		// listener.
		Field f = MediaService.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		// the first fails while preparing: the next one plays
		media.play(0, list);
		// An error during preparation moves playback on to the next program in the list.
		shadowOf((MediaPlayer) f.get(media)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		waitUntil(() -> media.isPlaying());
		assertEquals(5, media.getCurrentPlayingMedia().getAdoId());
		// stopped while preparing: a later play is taken
		media.play(0, list);
		media.stop();
		media.play(2, list);
		waitUntil(() -> media.isPlaying());
		assertEquals(6, media.getCurrentPlayingMedia().getAdoId());
		// destroyed while playing: no progress is posted any more
		media.onDestroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// ZERO means nothing is left scheduled on the main looper, so the progress updates have
		// stopped.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
