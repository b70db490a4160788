/*
 * Bridges a countdown to a UI Handler. Each tick posts IN_RUNNING with a "seconds left" label, and
 * the end posts END_RUNNING with the final label. In both cases the label is the message's obj.
 */
package com.telrorel.tools;

import android.os.CountDownTimer;
import android.os.Handler;

import com.telrorel.R;

/**
 * Counts down the wait before another verification code may be asked for, telling the handler
 * the label to show each second.
 */
public class RegisterCodeTimer extends CountDownTimer {
	/**
	 * Message "what" codes; handlers tell ticks from the end by them.
	 */
	public static final int IN_RUNNING = 1001;
	public static final int END_RUNNING = 1002;

	private Handler mHandler;

	/**
	 * Both times are in milliseconds and are passed unchanged to CountDownTimer; a null handler
	 * makes every callback a no-op.
	 */
	public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mHandler != null) {
			// Integer division drops the part-second, so 59 400 ms left shows as "59" followed by
			// the running text.
			mHandler.obtainMessage(IN_RUNNING, (millisUntilFinished / 1000) + SoftApplication.softApplication.getString(R.string.code_timer_running)).sendToTarget();
		}
	}

	@Override
	public void onFinish() {
		if (mHandler != null) {
			mHandler.obtainMessage(END_RUNNING, SoftApplication.softApplication.getString(R.string.code_timer_end)).sendToTarget();
		}
	}
}
