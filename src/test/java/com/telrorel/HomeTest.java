package com.telrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.telrorel.activity.HomeActivity;
import com.telrorel.view.TabPageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {
	@Test
	public void homeShowsTitleBarAndTabs() {
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		assertNotNull(root.findViewById(R.id.btn_home_title_right));
		waitUntil(() -> ((ListView) root.findViewById(R.id.news_listview)) != null);
		TabPageIndicator indicator = (TabPageIndicator) root.findViewById(R.id.indicator);
		assertTrue(indicator.isShown());
	}
}
