/*
 * Counts a sleep timer down once per second on a java.util.Timer. Each tick posts the remaining
 * milliseconds to the fragment's handler. When the count hits zero, it cancels itself and stops
 * MediaService playback. The timer and task are static, so onStart replaces any countdown still
 * running from another instance.
 */
package com.telrorel.tools;

import android.os.Message;

import com.telrorel.fragment.SleepTimeFragment;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.service.MediaService;

import java.util.Timer;
import java.util.TimerTask;

public class SleepTimer {
	// Static: a timer left running by an earlier screen is the one the next screen restarts or stops.
	private static Timer mTimer;
	private static MyTimerTask mTask;
	private long sleepTime;
	private TelroRelApplication app;
	private SleepTimeFragment.MyHandler mHandler;
	private MediaService mediaService;
	private static final String TAG = "SleepTimer";

	public SleepTimer(SleepTimeFragment.MyHandler mHandler) {
		this.mHandler = mHandler;
	}

	public void onStart() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		mTimer = new Timer();
		mTask = new MyTimerTask();
		// The first tick runs immediately, with a delay of 0, and then every 1000 ms on the
		// Timer's own thread.
		mTimer.schedule(mTask, 0, 1000);
	}

	public void onStop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		// Stopping also stops playback, whether called directly or from the task when the
		// countdown ends.
		getMediaService().stop();
	}

	private MediaService getMediaService() {
		if (mediaService == null) {
			mediaService = TelroRelApplication.getApp().getMediaService();
		}
		return mediaService;
	}

	/**
	 * @return获取定时时间
	 */
	public long getSleepTime() {
		return sleepTime;
	}

	/**
	 * @param sleepTime设置定时时间
	 */
	public void setSleepTime(long sleepTime) {
		// The value is copied to the application object as well as kept in this instance.
		getApplication().setSleepTime(sleepTime);
		this.sleepTime = sleepTime;
	}

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Starting at 3000, the ticks post 2000, 1000 and 0, and the next tick calls onStop.
			if (sleepTime == 0) {
				onStop();
			} else {
				sleepTime -= 1000;
				getApplication().setSleepTime(sleepTime);
				Message msg = new Message();
				msg.obj = sleepTime;
				mHandler.sendMessage(msg);
			}
		}
	}

	private TelroRelApplication getApplication() {
		if (app == null) {
			app = new TelroRelApplication();
		}
		return app;
	}
}
