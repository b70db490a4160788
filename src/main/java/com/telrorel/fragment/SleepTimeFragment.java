/*
 * Sleep-timer screen where radio buttons pick a stop delay of 0, 10, 20, 30, 45, 60 or 90 minutes.
 * The alarm button stores the chosen child index and starts or stops a SleepTimer with that delay.
 * The SleepTimer posts the remaining milliseconds to MyHandler, which shows the time left and
 * stops the timer at zero. On creation the screen restarts the timer from the sleep time held by
 * its TelroRelApplication object and marks the stored button.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.tools.SleepTimer;

@SuppressLint("NewApi") public class SleepTimeFragment extends FlingRightGestureFragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "SleepTimeFragment";
	private TextView time_exit_tv;
	private RadioGroup radioGroup;
	/**
	 * Position in radioGroup of the last checked child. It is 0 until the user checks a button,
	 * and the alarm button saves it.
	 */
	private int sleepButtonIndex;
	private RadioButton exit_finish;
	private RadioButton exit_10;
	private RadioButton exit_20;
	private RadioButton exit_30;
	private RadioButton exit_45;
	private RadioButton exit_60;
	private RadioButton exit_90;
	private ImageButton time_exit_goback;
	private ImageButton btn_alarm_setting;
	private String selectTimeStr;
	private long sleepTimes;
	/**
	 * Created with the fragment, so it uses the looper of the thread that constructs the fragment;
	 * the SleepTimer built in the constructor posts its ticks here.
	 */
	private MyHandler mHandler = new MyHandler();
	private Bundle savedState;

	private SleepTimer mSleepTimer;
	private TelroRelApplication app;

	private Drawable image_checked;
	private Activity activity;
	
	private int seconds;

	private int minutes;
	
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage");
			// msg.obj carries the remaining milliseconds as a Long. A value of 0 stops the timer
			// and shows the stopped text.
			long timeMsg = (Long) msg.obj;
			if (timeMsg == 0) {
				mSleepTimer.setSleepTime(timeMsg);
				mSleepTimer.onStop();
				time_exit_tv.setText(activity.getResources().getString(R.string.stopPlay));
			} else {
				// For example, 125000 ms gives 2 minutes 5 seconds and the combined text, 120000
				// gives the minutes-only text and 45000 the seconds-only text.
				customSleepTime(timeMsg);
				if (minutes == 0) {
					time_exit_tv.setText(seconds+activity.getResources().getString(R.string.secondStopPlay));
				}else if (seconds == 0){
					time_exit_tv.setText(minutes+activity.getResources().getString(R.string.minutesStopPlay));
				}else{
					time_exit_tv.setText(minutes + activity.getResources().getString(R.string.minutes)+ seconds +activity.getResources().getString(R.string.secondStopPlay));
				}
			}
		}
	}

	public SleepTimeFragment(HomeActivity homeActivity) {
		super(homeActivity);
		Log.d(TAG, "SleepTimeFragment");
		mSleepTimer = new SleepTimer(mHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.sleep_time, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		// initView runs first because the restarted timer's messages and the default marking both
		// write to its views.
		initView();
		setExistSleepTime();
		setDefaultSelect();
	}

	//设置默认选中的时长
	private void setDefaultSelect() {
		Log.d(TAG, "setDefaultSelect()");
		// A stored index of 0 marks child 1, and any other index marks that child. Only the check
		// drawable changes; the button stays unchecked, so onCheckedChanged does not run and
		// sleepTimes keeps the value from setExistSleepTime.
		if (getApplication().getSleepButtonIndex() == 0) {
			if (radioGroup.getChildAt(1) instanceof RadioButton) {
				RadioButton radioButton = (RadioButton) radioGroup.getChildAt(1);
				radioButton.setCompoundDrawablesRelative(null, null, image_checked, null);
				radioButton.setChecked(false);
			}
		}else {
			if (radioGroup.getChildAt(getApplication().getSleepButtonIndex()) instanceof RadioButton) {
				RadioButton radioButton = (RadioButton) radioGroup.getChildAt(getApplication().getSleepButtonIndex());
				radioButton.setCompoundDrawablesRelative(null, null, image_checked, null);
				radioButton.setChecked(false);
			}
		}
	}

	private void setExistSleepTime() {
		sleepTimes = getApplication().getSleepTime();
		// A positive saved time resumes the countdown. The alarm button also reuses this value if
		// no button is checked.
		if (sleepTimes > 0) {
			mSleepTimer.setSleepTime(sleepTimes);
			mSleepTimer.onStart();
		}
	}

	private void initView() {
		Log.d(TAG, "initView()");
		time_exit_tv = (TextView) activity.findViewById(R.id.time_exit_tv);
		radioGroup = (RadioGroup) activity.findViewById(R.id.radioGroup);
		exit_finish = (RadioButton) activity.findViewById(R.id.exit_finish);
		exit_10 = (RadioButton) activity.findViewById(R.id.exit_10);
		exit_20 = (RadioButton) activity.findViewById(R.id.exit_20);
		exit_30 = (RadioButton) activity.findViewById(R.id.exit_30);
		exit_45 = (RadioButton) activity.findViewById(R.id.exit_45);
		exit_60 = (RadioButton) activity.findViewById(R.id.exit_60);
		exit_90 = (RadioButton) activity.findViewById(R.id.exit_90);
		time_exit_goback = (ImageButton) activity.findViewById(R.id.time_exit_goback);
		btn_alarm_setting = (ImageButton) activity.findViewById(R.id.btn_alarm_setting);

		radioGroup.setOnCheckedChangeListener(this);
		time_exit_goback.setOnClickListener(this);
		btn_alarm_setting.setOnClickListener(this);
		
		image_checked = activity.getResources().getDrawable(R.drawable.sleep_button_checked);
		// setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set to
		// its minimum size here; unset bounds would draw at zero size.
		image_checked.setBounds(0, 0, image_checked.getMinimumWidth(),image_checked.getMinimumHeight());
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick");
		switch (v.getId()) {
		case R.id.time_exit_goback:
			backStack();
			break;
		case R.id.btn_alarm_setting:
			getApplication().setSleepButtonIndex(sleepButtonIndex);
			// Zero, the finish choice, stops any running countdown; a positive delay restarts it
			// from the full value.
			if (sleepTimes == 0) {
				mSleepTimer.setSleepTime(sleepTimes);
				mSleepTimer.onStop();
				time_exit_tv.setText(getResources().getString(R.string.sellping_not_time));
			} else {
				mSleepTimer.setSleepTime(sleepTimes);
				mSleepTimer.onStart();
				mSleepTimer.onStart();
			}
			break;
		}

	}

	@Override
	public View getGestureView() {
		Log.d(TAG, "getGestureView()");
		return null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Log.d(TAG, "onCheckedChanged");
		// 迭代RadioGroup里的RadioButton
		for (int i = 0; i < group.getChildCount(); i++) {
			// 获取RadioGroup里的每一个组件
			if (group.getChildAt(i) instanceof RadioButton) {
				RadioButton rb = (RadioButton) group.getChildAt(i);
				// 如果RadioButtond的Id和当前Checked的Id相匹配
				if (checkedId == rb.getId()) {
					// i counts every child, not only RadioButtons, and it is the same index that
					// setDefaultSelect passes back to getChildAt.
					sleepButtonIndex = i;
					rb.setCompoundDrawablesRelative(null, null,image_checked, null);
				} else {
					rb.setCompoundDrawablesRelative(null, null, null, null);
				}
			}
		}
		if (checkedId == exit_finish.getId()) {
			sleepTimes = 0; 
		} else if (checkedId == exit_10.getId()) {
			// Delays are in milliseconds, for example 10 * 60 * 1000 = 600000. An id that matches
			// none of the buttons leaves sleepTimes unchanged.
			sleepTimes = 10 * 60 * 1000; 
		} else if (checkedId == exit_20.getId()) {
			sleepTimes = 20 * 60 * 1000; 
		} else if (checkedId == exit_30.getId()) {
			sleepTimes = 30 * 60 * 1000; 
		} else if (checkedId == exit_45.getId()) {
			sleepTimes = 45 * 60 * 1000; 
		} else if (checkedId == exit_60.getId()) {
			sleepTimes = 60 * 60 * 1000; 
		} else if (checkedId == exit_90.getId()) {
			sleepTimes = 90 * 60 * 1000; 
		}
	}
	
	private void customSleepTime(long sleepTime) {
		Log.d(TAG, "customSleepTime");
		// Sub-second remainders are dropped: 59999 ms gives 0 minutes and 59 seconds.
		if (sleepTime >= (60 * 1000)) {
			minutes = (int) (sleepTime / (60 * 1000));
			seconds = (int) ((sleepTime % (60 * 1000)) / 1000);
		} else {
			minutes = 0;
			seconds = (int) (sleepTime / 1000);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "onAttach");
		super.onAttach(activity);
		// Kept for the view lookups in initView and the strings that MyHandler formats.
		this.activity  = activity;
	}
	
	private TelroRelApplication getApplication() {
		Log.d(TAG, "getApplication()");
		if (app == null) {
			// Constructed directly with new and cached per fragment; the sleep index and sleep
			// time are read from and written to this object.
			app = new TelroRelApplication();
		}
		return app;
	}

}
