/*
 * Started service that runs a RegisterCodeTimer counting 60000 ms in 1000 ms ticks and reporting
 * to the static handler. A second start cancels the running count before starting a new one, and
 * onDestroy cancels it.
 */
package com.telrorel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.telrorel.tools.RegisterCodeTimer;

/**
 * Runs the verification-code countdown; each start begins a new 60 second count.
 */
public class RegisterCodeTimerService extends Service {
	/**
	 * Static so the screen can set it before starting the service; each timer takes the handler
	 * current at its start.
	 */
	private static Handler mHandler;
	private RegisterCodeTimer mCodeTimer;

	public static void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mCodeTimer != null) {
			// Stops the old count so two timers never report at once.
			mCodeTimer.cancel();
		}
		mCodeTimer = new RegisterCodeTimer(60000, 1000, mHandler);
		mCodeTimer.start();
		// Not recreated after the system kills it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only; binding is not supported.
		return null;
	}
}
