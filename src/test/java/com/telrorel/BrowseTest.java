/*
 * Drives browsing on the home screen: the headline list with its pull-to-refresh header and
 * load-more footer, the banner pager, the tab popup of child albums, the album and anchor pages,
 * and a row's play button. Each test builds a HomeActivity through home, acts on real views with
 * clicks and synthesized touches, and waits for server replies with waitUntil. A test that adds
 * server data restarts the server, and one that moves Constants addresses restores them in a
 * finally block, so later tests see the seeded server. Opening the details screen is checked
 * through the recorded Intent; that activity is never built.
 */
package com.telrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrorel.activity.ContentDetailsActivity;
import com.telrorel.activity.HomeActivity;
import com.telrorel.adapter.AudioListAdapter;
import com.telrorel.canstants.Constants;
import com.telrorel.domain.AudioBean;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.service.MediaService;
import com.telrorel.stubserver.StubServer;
import com.telrorel.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BrowseTest extends AppTest {

	@Test
	public void headlines() {
		HomeActivity a = home();
		XListView list = (XListView) a.findViewById(R.id.news_listview);
		// pull to refresh: a newer program goes on top, the refresh time is saved and shown
		List<String> before = titles(a);
		// nanoTime makes the title unique, so it cannot match a seeded program or one left behind
		// by another test.
		String fresh = "快讯" + System.nanoTime();
		// The program exists only until the restart in the finally block, which brings back the
		// seeded data for later steps and tests.
		server.addAudio(11, fresh);
		// Taken before the pull, so the stored refresh time must be at least this value.
		long t0 = System.currentTimeMillis();
		pull(list);
		try {
			waitUntil(() -> fresh.equals(titles(a).get(0)));
		} finally {
			restartServer();
		}
		// The old page follows the new program unchanged, shifted down by one place.
		assertEquals(before, titles(a).subList(1, before.size() + 1));
		assertTrue(a.getSharedPreferences("telroRel_UpdateTime", 0).getLong("lastUpdateTime", 0) >= t0);
		// load more: older programs are appended
		List<String> shown = titles(a);
		// Clicking the footer requests the next page.
		hint(list, false).performClick();
		waitUntil(() -> titles(a).size() > shown.size());
		assertEquals(shown, titles(a).subList(0, shown.size()));
		// the page's last program went out at 12:20, the next one at 10:45 the same day
		assertEquals("人工智能进课堂", titles(a).get(shown.size()));
		// a banner page change moves the dot and the title; a tap opens that banner
		ViewPager banner = (ViewPager) a.findViewById(R.id.newslist_head_viewpager);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.newslist_head_focus_lin);
		TextView title = (TextView) a.findViewById(R.id.bannerTitle);
		assertEquals("国内新闻早报", title.getText().toString());
		// Jumps to page 1 without animation; settle lets the page-change listener update the title
		// and the dots.
		banner.setCurrentItem(1, false);
		settle();
		assertEquals("国际观察：欧洲能源", title.getText().toString());
		// Dots sit one index after their page: page 1 focuses child 2 and leaves child 1 blurred.
		assertEquals(R.drawable.dot_blur, res((ImageView) dots.getChildAt(1)));
		assertEquals(R.drawable.dot_focus, res((ImageView) dots.getChildAt(2)));
		for (int i = 0; i < banner.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's scroll offset, so
			// only that page is clicked.
			if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
				banner.getChildAt(i).performClick();
			}
		}
		assertDetails(a, "国际观察：欧洲能源");
		// a row opens the details on the shown list at that row
		list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 1);
		assertDetails(a, titles(a).get(1));
	}

	@Test
	public void childAlbums() {
		HomeActivity a = home();
		TextView tab = tab(a, 0);
		tab.performClick();
		// Kept so the test can check later that picking an album closes the popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = popupGrid();
		// Four cells, with 全部 first.
		waitUntil(() -> texts(grid).size() == 4);
		assertEquals("全部", texts(grid).get(0));
		// While the popup is open the tab has a red background; after a pick it returns to colour
		// 0.
		assertEquals(a.getResources().getColor(R.color.red), ((ColorDrawable) tab.getBackground()).getColor());
		// 国内 (11) reloads the headlines with its programs and closes the grid
		pick(grid, "国内");
		// The international program disappearing shows that the list was replaced, not appended
		// to.
		waitUntil(() -> !titles(a).contains("国际观察：欧洲能源"));
		assertTrue(titles(a).containsAll(List.of("国内新闻早报", "全国天气趋势", "假期出行提示")));
		assertFalse(popup.isShowing());
		assertEquals(0, ((ColorDrawable) tab.getBackground()).getColor());
	}

	@Test
	public void albumGridAndAlbum() {
		HomeActivity a = home();
		View root = openAlbum(a);
		assertEquals("股市早知道", text(a, R.id.txt_title));
		waitUntil(() -> text(a, R.id.audio_text_rel).equals("主播：王芳") && loaded(a, R.id.audio_image));
		assertEquals("财经与国际新闻主播", text(a, R.id.audio_introduce));
		ListView list = (ListView) a.findViewById(R.id.audio_aty_list);
		waitUntil(() -> texts(list).contains("港股早盘"));
		assertEquals("A股收盘点评", texts(list).get(0));
		// Child index and position are both 1, which relies on no header rows preceding the
		// album's items.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertDetails(a, "港股早盘");
		// a right fling returns to the grid
		fling(a);
		waitUntil(() -> grid(root, "股市早知道") != null);
		// so does the back button
		openAlbum(a);
		a.findViewById(R.id.btn_title_left).performClick();
		waitUntil(() -> grid(root, "股市早知道") != null);
	}

	@Test
	public void anchorPage() {
		HomeActivity a = home();
		openAlbum(a);
		waitUntil(() -> text(a, R.id.audio_text_rel).equals("主播：王芳"));
		// The arrow beside the anchor line opens the anchor page.
		a.findViewById(R.id.audio_arraw).performClick();
		settle();
		assertEquals("王芳", text(a, R.id.anchor_text_rel));
		assertEquals("财经与国际新闻主播", text(a, R.id.anchor_introduce));
		View root = a.getWindow().getDecorView();
		waitUntil(() -> loaded(a, R.id.anchor_image) && grid(root, "理财课堂") != null);
		// grid matches any visible grid that lists the name, so "国际" finds the anchor's album
		// grid; its cells come in this order.
		assertEquals(List.of("国际", "股市早知道", "理财课堂"), texts(grid(root, "国际")));
		pick(grid(root, "国际"), "国际");
		settle();
		assertEquals("国际", text(a, R.id.txt_title));
		waitUntil(() -> texts(a.findViewById(R.id.audio_aty_list)).contains("国际观察：欧洲能源"));
	}

	@Test
	public void playButton() {
		HomeActivity a = home();
		ListView list = (ListView) a.findViewById(R.id.news_listview);
		MediaService media = TelroRelApplication.getApp().getMediaService();
		// Item 0 of the unwrapped adapter is the first data row, with headers excluded.
		AudioBean first = rows(a).getItem(0);
		row(list, 0).findViewById(R.id.playing).performClick();
		// Playback starts asynchronously, so both the service state and the row's icon are
		// awaited.
		waitUntil(() -> media.isPlaying() && res((ImageView) row(list, 0).findViewById(R.id.playing)) == R.drawable.playing);
		assertEquals(first.getAdoId(), media.getCurrentPlayingMedia().getAdoId());
		// A second click on the same row's control turns playback off.
		row(list, 0).findViewById(R.id.playing).performClick();
		settle();
		assertFalse(media.isPlaying());
		assertEquals(R.drawable.play_no, res((ImageView) row(list, 0).findViewById(R.id.playing)));
	}

	@Test
	public void emptyOrFailedRepliesKeepWhatIsShown() throws Exception {
		HomeActivity a = home();
		View root = a.getWindow().getDecorView();
		// The album grid and the child-album popup are loaded while the server still answers; the
		// stopped-server part below expects them to come from the store.
		waitUntil(() -> grid(root, "股市早知道") != null);
		tab(a, 0).performClick();
		waitUntil(() -> texts(popupGrid()).size() == 4);
		tab(a, 0).performClick();
		XListView news = (XListView) a.findViewById(R.id.news_listview);
		List<String> before = titles(a);
		// replies without a list
		String audioList = Constants.GET_AUDIO_LIST, dropDown = Constants.GET_DROP_DOWN_AUDIO;
		// Both list addresses now point at the single-program call, so refresh and load-more each
		// get a reply that has no list in it.
		Constants.GET_AUDIO_LIST = Constants.GET_DROP_DOWN_AUDIO = server.baseUrl() + "audio/getAudio.do";
		try {
			pull(news);
			// The header falling back to its idle hint marks the end of the refresh.
			waitUntil(() -> hint(news, true).getText().toString().startsWith("下拉刷新"));
			hint(news, false).performClick();
			waitUntil(() -> "查看更多".equals(hint(news, false).getText().toString()));
			settle(); // the banners the pull asked for
			assertEquals(before, titles(a));
		} finally {
			// Restored even when an assertion fails, because the Constants fields are static and
			// shared with later tests.
			Constants.GET_AUDIO_LIST = audioList;
			Constants.GET_DROP_DOWN_AUDIO = dropDown;
		}
		// the lists and titles are asked of a stopped server
		StubServer dead = StubServer.start(0);
		dead.stop();
		String[] urls = {"GET_AUDIO_LIST", "GET_DROP_DOWN_AUDIO", "GET_ALBUM_LIST", "FIRST_SORT_LIST"};
		// Only these four addresses move; the others, such as the banners, still reach the live
		// server.
		point(urls, server.baseUrl(), dead.baseUrl());
		try {
			XListView list = (XListView) a.findViewById(R.id.news_listview);
			List<String> shown = titles(a);
			pull(list);
			waitUntil(() -> hint(list, true).getText().toString().startsWith("下拉刷新"));
			assertEquals(shown, titles(a));
			hint(list, false).performClick();
			// Checked straight after the click: the footer shows this text while the request is
			// out, then 查看更多 once it has failed.
			assertEquals("正在加载...", hint(list, false).getText().toString());
			waitUntil(() -> "查看更多".equals(hint(list, false).getText().toString()));
			assertEquals(shown, titles(a));
			// the child albums come from the store; choosing one keeps the headlines
			tab(a, 0).performClick();
			GridView grid = popupGrid();
			waitUntil(() -> texts(grid).size() == 4);
			pick(grid, "国内");
			// its one banner came, its programs did not
			waitUntil(() -> ((ViewGroup) a.findViewById(R.id.newslist_head_focus_lin)).getChildCount() == 2);
			settle();
			assertEquals(shown, titles(a));
			// back from an album, the tabs' pages are shown again without a fresh title list
			openAlbum(a);
			a.findViewById(R.id.btn_title_left).performClick();
			waitUntil(() -> grid(root, "股市早知道") != null);
			// a new start: the album grid keeps its stored albums and says the request failed
			ShadowToast.reset();
			// A new activity on the same application reads what the earlier one stored.
			HomeActivity b = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitUntil(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
			waitUntil(() -> grid(b.getWindow().getDecorView(), "股市早知道") != null);
		} finally {
			point(urls, dead.baseUrl(), server.baseUrl());
		}
	}

	/** Moves the named Constants addresses from one server to another. */
	private static void point(String[] names, String from, String to) throws Exception {
		// Rewrites each field by text replacement; a field that does not contain from stays
		// unchanged.
		for (String name : names) {
			// getField reaches only public fields, and set(null, ...) requires them to be static.
			Field f = Constants.class.getField(name);
			f.set(null, ((String) f.get(null)).replace(from, to));
		}
	}

	/** Opens the 财经 tab's album 股市早知道; returns the window's root. */
	private static View openAlbum(HomeActivity a) {
		View root = a.getWindow().getDecorView();
		// Tab 1 is the second tab in the indicator.
		tab(a, 1).performClick();
		waitUntil(() -> grid(root, "股市早知道") != null);
		pick(grid(root, "股市早知道"), "股市早知道");
		settle();
		return root;
	}

	private static HomeActivity home() {
		// a finger on the screen puts the window in touch mode, as on a device
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Five or more rows marks the first headline page as loaded; settle then lets the banner
		// and the other replies arrive.
		waitUntil(() -> a.findViewById(R.id.news_listview) != null && titles(a).size() >= 5);
		settle();
		return a;
	}

	private static void assertDetails(Activity a, String title) {
		// Robolectric only records the start, and each call consumes one recorded Intent.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ContentDetailsActivity.class.getName(), i.getComponent().getClassName());
		List<AudioBean> l = (List<AudioBean>) i.getSerializableExtra("audioList");
		// The position extra indexes the list that was passed; a missing extra gives -1, and get
		// then throws.
		assertEquals(title, l.get(i.getIntExtra("position", -1)).getAdoTitle());
	}

	private static GridView popupGrid() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (GridView) p.getContentView().findViewById(R.id.news_pop_grid);
	}

	private static TextView tab(Activity a, int i) {
		// The indicator's first child holds the tab TextViews.
		return (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shown grid that lists the name. */
	private static GridView grid(View v, String name) {
		// The view is checked before its children, so the outermost matching grid wins; texts
		// ignores hidden views, so a hidden grid never matches.
		if (v instanceof GridView && texts(v).contains(name)) {
			return (GridView) v;
		}
		// The loop condition also covers leaf views, which have no children to search.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = grid(((ViewGroup) v).getChildAt(i), name);
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	private static void pick(AdapterView<?> g, String name) {
		// The index within texts serves as both child and position, which holds while every cell
		// shows exactly one non-empty text and all cells are laid out.
		int i = texts(g).indexOf(name);
		g.performItemClick(g.getChildAt(i), i, i);
	}

	private static AudioListAdapter rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.news_listview);
		return (AudioListAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	private static List<String> titles(Activity a) {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < rows(a).getCount(); i++) {
			t.add(rows(a).getItem(i).getAdoTitle());
		}
		return t;
	}

	private static View row(ListView l, int i) {
		// Converts a data index to a visible child by adding the header rows and subtracting the
		// first visible position; with one header and first visible 0, data row 1 is child 2.
		return l.getChildAt(i + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
	}

	/** The hint text of the list's refresh header (top) or load-more footer. */
	private static TextView hint(ListView l, boolean top) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) l.getAdapter();
		// Adapter position 0 is the refresh header and the last position is the load-more footer;
		// the first child of each holds the hint.
		return (TextView) ((ViewGroup) h.getView(top ? 0 : h.getCount() - 1, null, l)).getChildAt(0);
	}

	/** Pulls the list's top down by 400 px and lets go. */
	private static void pull(XListView l) {
		long t = SystemClock.uptimeMillis();
		// Down at y=1, move to y=401 and lift: a 400 px drag from the top, which these tests
		// expect to start a refresh.
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 1, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 401, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 401, 0));
	}

	/** A quick swipe to the right across the page. */
	private static void fling(Activity a) {
		long t = SystemClock.uptimeMillis();
		// Three points 140 px apart, sent 20 ms apart.
		int[] xs = {20, 160, 300};
		for (int i = 0; i < 3; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], 150, 0));
		}
	}

	private static int res(ImageView v) {
		Drawable d = v.getDrawable();
		// Gives 0 when there is no drawable; otherwise gives the resource id Robolectric recorded,
		// which is 0 or less for a picture not created from a resource.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** The image view shows a loaded picture, not a placeholder. */
	private static boolean loaded(Activity a, int id) {
		ImageView v = (ImageView) a.findViewById(id);
		return v.getDrawable() != null && res(v) <= 0;
	}
}
