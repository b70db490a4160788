/*
 * Checks the home screen's first load from the server, its fallback to stored data when the server
 * is down, and that the store returns long Chinese text unchanged. startHome builds a HomeActivity
 * and waits until the list shows a row with a play control and the banner has a title, which marks
 * the served data as shown.
 */
package com.telrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrorel.activity.HomeActivity;
import com.telrorel.stubserver.StubServer;
import com.telrorel.tools.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class HomeTest extends AppTest {
	private View startHome() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		waitUntil(() -> root.findViewById(R.id.news_listview) != null
				&& root.findViewById(R.id.news_listview).findViewById(R.id.playing) != null
				&& ((TextView) root.findViewById(R.id.bannerTitle)).getText().length() > 0);
		return root;
	}

	@Test
	public void homeShowsServedTabsBannerAndHeadlines() {
		View root = startHome();
		assertTrue(root.findViewById(R.id.btn_home_title_right).isShown());
		assertEquals(List.of("头条", "财经", "文化"), texts(root.findViewById(R.id.indicator)));
		assertEquals("国内新闻早报", ((TextView) root.findViewById(R.id.bannerTitle)).getText().toString());
		List<String> list = texts(root.findViewById(R.id.news_listview));
		assertTrue(list.toString(), list.contains("今天早上的国内要闻。") && list.contains("国际观察：欧洲能源"));
		// getCount counts adapter items, and these include the list's header and footer views as
		// well as the rows.
		assertEquals(8, ((ListView) root.findViewById(R.id.news_listview)).getCount());
	}

	@Test
	public void secondStartWithServerStoppedShowsTheCache() {
		// The first start fills the store that the second start reads from.
		startHome();
		int port = server.getPort();
		server.stop();
		try {
			View root = startHome();
			assertEquals(List.of("头条", "财经", "文化"), texts(root.findViewById(R.id.indicator)));
			assertEquals("国内新闻早报", ((TextView) root.findViewById(R.id.bannerTitle)).getText().toString());
			assertTrue(texts(root.findViewById(R.id.news_listview)).contains("国际观察：欧洲能源"));
		} finally {
			// Restarted on the same port in the finally block, because telrorel.server still holds
			// that address for later tests.
			server = StubServer.start(port);
		}
	}

	@Test
	public void cacheKeepsLongChineseTextWhole() {
		// 1400 characters, 4200 bytes in UTF-8; the round trip must not cut or change any
		// character.
		String text = "头条".repeat(700);
		StoreUtil.writeData(RuntimeEnvironment.getApplication(), text, "TitleSortList");
		assertEquals(text, StoreUtil.readDataFromCache(RuntimeEnvironment.getApplication(), "TitleSortList"));
	}
}
