/*
 * Pairs two cyclic DtWheelViews with AlarmManager. The wheels pick the hour and minute, and the
 * button toggles a repeating broadcast to AlarmReceiver. onAttach opens the preferences before
 * onCreateView, which sets the wheels from them and calls showAlarm. A button press either cancels
 * the alarm or schedules the next occurrence of the wheel time. Either way it writes the result
 * back to the preferences, then refreshes the text through showAlarm.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.clock.DtWheelView;
import com.telrorel.clock.DtWheelViewTextView;
import com.telrorel.clock.WheelViewAdapter;
import com.telrorel.service.AlarmReceiver;

import java.util.Calendar;

/**
 * Alarm screen: hour and minute wheels and a button that sets or clears a daily alarm. The alarm
 * is kept in the "alarm" preferences (hour, minute, on), so the screen shows it after a restart.
 */
@SuppressLint("ValidFragment")
public class AlarmFragment extends FlingRightGestureFragment implements View.OnClickListener {
	private Activity activity;
	private DtWheelView hourWheel, minuteWheel;
	private TextView alarm_time_tv;
	private Button alarm_btn;
	private SharedPreferences prefs;

	public AlarmFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Opened here, before onCreateView runs, because building the view reads it.
		prefs = activity.getSharedPreferences("alarm", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.alarm_clock, container, false);
		ImageButton btn_title_left = (ImageButton) view.findViewById(R.id.btn_title_left);
		btn_title_left.setImageResource(R.drawable.back);
		btn_title_left.setOnClickListener(this);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText(R.string.home_pop_alarm);

		alarm_time_tv = (TextView) view.findViewById(R.id.alarm_time_tv);
		alarm_btn = (Button) view.findViewById(R.id.alarm_btn);
		alarm_btn.setOnClickListener(this);

		// The wheels start at the stored time, or at the current time when none was stored.
		Calendar now = Calendar.getInstance();
		hourWheel = (DtWheelView) view.findViewById(R.id.alarm_hour);
		// With 24 and 60 items, an index equals the hour or minute it shows.
		hourWheel.setViewAdapter(new NumberAdapter(24));
		hourWheel.setCyclic(true);
		// setCurrentItem wraps out-of-range values on a cyclic wheel, so any stored int lands on a
		// valid hour.
		hourWheel.setCurrentItem(prefs.getInt("hour", now.get(Calendar.HOUR_OF_DAY)));
		minuteWheel = (DtWheelView) view.findViewById(R.id.alarm_minute);
		minuteWheel.setViewAdapter(new NumberAdapter(60));
		minuteWheel.setCyclic(true);
		minuteWheel.setCurrentItem(prefs.getInt("minute", now.get(Calendar.MINUTE)));
		showAlarm();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			backStack();
			break;
		case R.id.alarm_btn:
			AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			// The stored flag, not AlarmManager, decides whether the button clears or sets.
			if (prefs.getBoolean("on", false)) {
				am.cancel(getAlarmIntent());
				prefs.edit().putBoolean("on", false).commit();
			} else {
				int hour = hourWheel.getCurrentItem();
				int minute = minuteWheel.getCurrentItem();
				// The first ring is the next time the clock shows hour:minute, then once a day.
				Calendar c = Calendar.getInstance();
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				// For example, at 22:30 with the wheels at 07:05, today's 07:05 has passed, so the
				// alarm moves to tomorrow. A time equal to now also moves to tomorrow.
				if (c.getTimeInMillis() <= System.currentTimeMillis()) {
					c.add(Calendar.DAY_OF_MONTH, 1);
				}
				// RTC_WAKEUP uses wall-clock time and wakes the device. Later rings follow every
				// INTERVAL_DAY.
				am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getAlarmIntent());
				// Hour, minute and the flag are written in one commit, so showAlarm's 0 defaults
				// are never used while the flag is true.
				prefs.edit().putInt("hour", hour).putInt("minute", minute).putBoolean("on", true).commit();
			}
			showAlarm();
			break;
		}
	}

	private PendingIntent getAlarmIntent() {
		Intent intent = new Intent(activity, AlarmReceiver.class);
		// The same target and request code 0 are used each time, so the PendingIntent given to
		// cancel matches the one that was set. FLAG_UPDATE_CURRENT updates an existing one instead
		// of making another.
		return PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Shows the stored alarm time, or that none is set, and what the button will do.
	 */
	private void showAlarm() {
		if (prefs.getBoolean("on", false)) {
			// alarm_set_at is formatted with the stored hour and minute.
			alarm_time_tv.setText(getString(R.string.alarm_set_at, prefs.getInt("hour", 0), prefs.getInt("minute", 0)));
			alarm_btn.setText(R.string.alarm_clear);
		} else {
			alarm_time_tv.setText(R.string.alarm_not_set);
			alarm_btn.setText(R.string.alarm_set);
		}
	}

	@Override
	public View getGestureView() {
		// The whole fragment view takes the right fling.
		return getView();
	}

	/**
	 * The numbers 0 to count-1, two digits each, as DtWheelViewTextView items.
	 */
	private static class NumberAdapter implements WheelViewAdapter {
		private int count;
		/**
		 * Holds the observers DtWheelView registers in setViewAdapter.
		 */
		private DataSetObservable observable = new DataSetObservable();

		NumberAdapter(int count) {
			this.count = count;
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView item = (TextView) getEmptyItem(convertView, parent);
			// %02d pads to two digits, e.g. 5 shows as "05".
			item.setText(String.format("%02d", index));
			return item;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			DtWheelViewTextView item;
			// Reuses only views of its own type. Anything else gets a new centred text view at
			// size 24 with 8 px top and bottom padding.
			if (convertView instanceof DtWheelViewTextView) {
				item = (DtWheelViewTextView) convertView;
			} else {
				item = new DtWheelViewTextView(parent.getContext());
				item.setGravity(Gravity.CENTER);
				item.setTextSize(24);
				item.setPadding(0, 8, 0, 8);
			}
			// Cleared so a reused view never keeps its old number.
			item.setText("");
			return item;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
