/*
 * Drives the timer and alarm pages and the custom clock widgets under Robolectric. The page tests
 * start HomeActivity through startHome, which sets the shared root view that open, text and the
 * clicks read, so it must run before them. The widget tests build each widget inside a bare
 * Activity and feed it synthetic MotionEvents. They idle the main looper so scrolls and animations
 * finish in virtual time.
 */
package com.telrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrorel.activity.HomeActivity;
import com.telrorel.clock.DtGenericMotionLayout;
import com.telrorel.clock.DtSlideHandleLayout;
import com.telrorel.clock.DtWheelView;
import com.telrorel.clock.DtWheelViewTextView;
import com.telrorel.clock.OnWheelScrollListener;
import com.telrorel.clock.WheelViewAdapter;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.service.MediaService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimerAlarmTest extends AppTest {
	/**
	 * Decor view of the HomeActivity built by the latest startHome; each call replaces it, so the
	 * helpers always read the newest activity.
	 */
	private View root;

	private MediaService media() {
		return TelroRelApplication.getApp().getMediaService();
	}

	private void startHome() {
		root = Robolectric.buildActivity(HomeActivity.class).setup().get().getWindow().getDecorView();
		// the home screen loaded, as the user sees it before opening the settings
		waitUntil(() -> root.findViewById(R.id.news_listview) != null
				&& root.findViewById(R.id.news_listview).findViewById(R.id.playing) != null);
	}

	/** Settings popup of HomeFragment, then one of its buttons. */
	private void open(int button) {
		// The popup's content is fetched from the shadow application because a PopupWindow is not
		// in the activity's view tree. The looper is idled after the chosen button is clicked so
		// the page it opens is in place before root is read.
		root.findViewById(R.id.btn_home_title_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void sleepTimerCountsDownStopsPlaybackResumesAndCancels() {
		// A countdown with two seconds left, kept as SleepTimer keeps it
		new TelroRelApplication().setSleepTime(2000);
		new TelroRelApplication().setSleepButtonIndex(0);
		startHome();
		root.findViewById(R.id.news_listview).findViewById(R.id.playing).performClick();
		waitUntil(() -> media().isPlaying());
		open(R.id.image_time);
		// The two-second countdown runs out during this wait: the label turns to stopPlay and
		// playback must have stopped.
		waitUntil(() -> text(R.id.time_exit_tv).equals(str(R.string.stopPlay)));
		assertFalse(media().isPlaying());

		// Chooses ten minutes and confirms; the label then reads 9 minutes and 50 to 59 seconds
		// left.
		root.findViewById(R.id.exit_10).performClick();
		root.findViewById(R.id.btn_alarm_setting).performClick();
		waitUntil(() -> text(R.id.time_exit_tv).matches("9分5\\d秒后停止播放"));
		// away and back: the countdown goes on and 10 minutes is marked
		root.findViewById(R.id.time_exit_goback).performClick();
		settle();
		open(R.id.image_time);
		waitUntil(() -> text(R.id.time_exit_tv).matches("9分5\\d秒后停止播放"));
		// Index 2 of the relative compound drawables is the end drawable: the chosen option
		// carries one, the others have none.
		assertNotNull(((RadioButton) root.findViewById(R.id.exit_10)).getCompoundDrawablesRelative()[2]);
		assertNull(((RadioButton) root.findViewById(R.id.exit_20)).getCompoundDrawablesRelative()[2]);

		// The finish option ends the countdown, and the label shows sellping_not_time at once.
		root.findViewById(R.id.exit_finish).performClick();
		root.findViewById(R.id.btn_alarm_setting).performClick();
		assertEquals(str(R.string.sellping_not_time), text(R.id.time_exit_tv));
		// no countdown left running: coming back shows none
		root.findViewById(R.id.time_exit_goback).performClick();
		// Two settles here and one after reopening give pending main-looper work time to run, so a
		// countdown still alive would have changed the label before the check.
		settle();
		settle();
		open(R.id.image_time);
		settle();
		assertEquals(str(R.string.sellping_not_time), text(R.id.time_exit_tv));
		assertEquals(0, new TelroRelApplication().getSleepTime());
	}

	/** Drags the wheel by the given items (up = later items) and lets it settle. */
	private static void drag(View wheel, double items, int itemHeight) {
		// Both the press and the moves are timed from the current uptime, 50 ms apart, so the
		// wheel sees a slow drag. dy is negative for positive items because moving the finger up
		// brings later items. For example, 2.3 items of 40 px gives dy = -92.
		long t = SystemClock.uptimeMillis();
		int y = wheel.getHeight() / 2, dy = (int) (-items * itemHeight);
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Ten moves reach dy in equal steps: i = 5 puts the finger at y - 46 in that example. Five
		// more moves hold it there.
		for (int i = 1; i <= 15; i++) {
			// still for the last five moves: released without a fling
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 10, y + dy * Math.min(i, 10) / 10, 0));
		}
		// Released at the full offset 800 ms after the press. Three seconds of virtual time then
		// let the wheel finish snapping to an item.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 10, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Height of one item: the wheel's own height when it may show its five items unbounded. */
	private static int itemHeight(View wheel) {
		// A height spec of 0 is UNSPECIFIED with size 0, so the wheel measures to its natural
		// height while keeping its laid-out width.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(wheel.getWidth(), View.MeasureSpec.EXACTLY), 0);
		return wheel.getMeasuredHeight() / 5;
	}

	@Test
	public void alarmIsSetShownAfterRestartAndCleared() {
		// Clears any alarm stored by an earlier test so the page starts with none set.
		RuntimeEnvironment.getApplication().getSharedPreferences("alarm", Context.MODE_PRIVATE).edit().clear().commit();
		startHome();
		open(R.id.image_alarm);
		assertEquals(str(R.string.alarm_not_set), text(R.id.alarm_time_tv));
		DtWheelView hour = (DtWheelView) root.findViewById(R.id.alarm_hour);
		DtWheelView minute = (DtWheelView) root.findViewById(R.id.alarm_minute);
		// Expected values are computed before dragging. Four items back on the hour wheel wraps
		// round 24, so hour 2 becomes 22 (2 + 20 mod 24). Three items forward on the minute wheel
		// takes 58 to 1.
		int h = (hour.getCurrentItem() + 20) % 24, m = (minute.getCurrentItem() + 3) % 60;
		drag(hour, -4, itemHeight(hour));
		drag(minute, 3, itemHeight(minute));
		root.findViewById(R.id.alarm_btn).performClick();
		String shown = String.format("闹钟已设置：每天 %02d:%02d", h, m);
		assertEquals(shown, text(R.id.alarm_time_tv));
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// The scheduled alarm must fire at that hour and minute, later than now but within one
		// day, and repeat every day.
		ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(h * 60 + m, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

		// A fresh HomeActivity reads the stored alarm back, so the label and the hour wheel show
		// it again. Pressing the button once more clears it and removes every scheduled alarm.
		startHome();
		open(R.id.image_alarm);
		assertEquals(shown, text(R.id.alarm_time_tv));
		assertEquals(h, ((DtWheelView) root.findViewById(R.id.alarm_hour)).getCurrentItem());
		root.findViewById(R.id.alarm_btn).performClick();
		assertEquals(str(R.string.alarm_not_set), text(R.id.alarm_time_tv));
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}

	@Test
	public void firedAlarmPlaysTheLatestHeadlines() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("alarm", Context.MODE_PRIVATE).edit().clear().commit();
		startHome();
		open(R.id.image_alarm);
		root.findViewById(R.id.alarm_btn).performClick();
		// A title made unique with nanoTime, so the check below can only pass on the audio just
		// added.
		String title = "闹钟新闻" + System.nanoTime();
		server.addAudio(11, title);
		media().stop();
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		try {
			// Sends the alarm's PendingIntent by hand instead of waiting for its time. The finally
			// block restarts the server whatever happens.
			shadowOf(am).getNextScheduledAlarm().operation.send();
			waitUntil(() -> media().isPlaying());
			assertEquals(title, media().getCurrentPlayingMedia().getAdoTitle());
		} finally {
			restartServer();
		}
	}

	/** Numbers as DtWheelViewTextView items; remembers which index each view shows. */
	private static class Numbers implements WheelViewAdapter {
		/**
		 * Holds the last index each view was bound to. A recycled view overwrites its own entry,
		 * so the entries of views still attached give the indexes on screen.
		 */
		final Map<View, Integer> shown = new HashMap<View, Integer>();

		public int getItemsCount() {
			return 10;
		}

		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView v = convertView != null ? (TextView) convertView : new DtWheelViewTextView(parent.getContext());
			v.setText("" + index);
			v.setTextSize(20);
			shown.put(v, index);
			return v;
		}

		public View getEmptyItem(View convertView, ViewGroup parent) {
			return null;
		}

		public void registerDataSetObserver(DataSetObserver observer) {
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}

	@Test
	public void wheelSettlesReportsChangesMarksTheCentreAndStaysInRange() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DtWheelView wheel = new DtWheelView(a);
		Numbers numbers = new Numbers();
		wheel.setViewAdapter(numbers);
		List<String> changes = new ArrayList<String>();
		wheel.addChangingListener((w, o, n) -> changes.add(o + ">" + n));
		int[] finished = {0};
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(DtWheelView w) {
			}

			public void onScrollingFinished(DtWheelView w) {
				finished[0]++;
			}
		});
		a.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		shadowOf(Looper.getMainLooper()).idle();
		int ih = wheel.getHeight() / 5;
		assertTrue(ih > 0);

		// a drag of 2.3 items settles on item 2, reporting each step, and marks it alone
		drag(wheel, 2.3, ih);
		// A drag of 2.3 items rounds to item 2. There is one change per item crossed and exactly
		// one finished scroll.
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(List.of("0>1", "1>2"), changes);
		assertEquals(1, finished[0]);
		// Only views still in the wheel are checked: the centre item 2 is black and every other
		// one is 0xFFFF6F00.
		for (Map.Entry<View, Integer> e : numbers.shown.entrySet()) {
			if (e.getKey().getParent() != null) {
				int colour = ((TextView) e.getKey()).getCurrentTextColor();
				assertEquals(e.getValue() == 2 ? Color.BLACK : 0xFFFF6F00, colour);
			}
		}
		// the ends hold without cyclic; cyclic wraps round
		drag(wheel, -5, ih);
		// From item 2, five items back stops at 0, logging 2>1 first. setCurrentItem(42) clamps to
		// the last index, 9, and logs 0>9.
		assertEquals(0, wheel.getCurrentItem());
		wheel.setCurrentItem(42);
		assertEquals(9, wheel.getCurrentItem());
		assertEquals("2>1", changes.get(2));
		assertEquals("0>9", changes.get(changes.size() - 1));
		wheel.setCyclic(true);
		// Once cyclic, 12 wraps to 2 (12 mod 10), and three items back from 2 passes 1 and 0 and
		// lands on 9.
		wheel.setCurrentItem(12);
		assertEquals(2, wheel.getCurrentItem());
		drag(wheel, -3, ih);
		assertEquals(9, wheel.getCurrentItem());
	}

	private static void touch(ViewGroup v, int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void slideHandleStopsAtTheEdgeAndEndsItsTouch() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		View handle = new View(a);
		DtSlideHandleLayout layout = new DtSlideHandleLayout(a) {
			protected View getHandleView() {
				return handle;
			}

			protected void successUpControl() {
			}

			protected void successDownControl() {
			}
		};
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(handle, lp);
		a.setContentView(layout, new ViewGroup.LayoutParams(300, 400));
		shadowOf(Looper.getMainLooper()).idle();
		// A 100 px handle centred in 400 px sits at top (400 - 100) / 2 = 150.
		assertEquals(150, handle.getTop());
		// a tap on the centred handle: later moves elsewhere stay with the children
		touch(layout, MotionEvent.ACTION_DOWN, 150, 200);
		touch(layout, MotionEvent.ACTION_UP, 150, 200);
		long t = SystemClock.uptimeMillis();
		assertFalse(layout.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0)));
		// dragged 200 px down, it stops at the bottom edge
		touch(layout, MotionEvent.ACTION_DOWN, 150, 200);
		touch(layout, MotionEvent.ACTION_MOVE, 150, 400);
		// From bottom 250, a 200 px move would reach 450, but the handle is held at the layout's
		// bottom, 400.
		assertEquals(400, handle.getBottom());
	}

	@Test
	public void motionLayoutReportsTheChildEnteredInEachGesture() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		DtGenericMotionLayout layout = new DtGenericMotionLayout(a);
		View left = new View(a);
		left.setClickable(true);
		layout.addView(left, new RelativeLayout.LayoutParams(150, 100));
		List<View> entered = new ArrayList<View>();
		layout.setGenericMotionListener((v, e) -> entered.add(v));
		a.setContentView(layout, new ViewGroup.LayoutParams(300, 100));
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 1; i <= 2; i++) {
			// a diagonal move is taken from the child; the next move reports the child under it
			touch(layout, MotionEvent.ACTION_DOWN, 50, 20);
			touch(layout, MotionEvent.ACTION_MOVE, 70, 40);
			touch(layout, MotionEvent.ACTION_MOVE, 80, 50);
			touch(layout, MotionEvent.ACTION_UP, 80, 50);
			assertFalse(layout.hasLongTouch());
			// Each gesture adds exactly one entry and never counts as a long touch; the second
			// entry is the left child.
			assertEquals(i, entered.size());
		}
		assertEquals(left, entered.get(1));
	}
}
