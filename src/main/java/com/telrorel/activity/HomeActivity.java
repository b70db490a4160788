/*
 * Hosts every screen of the app as a fragment in R.id.fragment_container. initWidget puts
 * HomeFragment there, and toFragment stacks each later screen so that Back returns to the one
 * before. HomeFragment's settings buttons are routed to onSettingClick, which opens the sleep
 * timer or the alarm. For the personal button it opens the user's page or the login screen,
 * depending on whether a user id is stored. Every touch on the activity is first shown to an
 * optional MyTouchListener.
 */
package com.telrorel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.telrorel.R;
import com.telrorel.fragment.AlarmFragment;
import com.telrorel.fragment.HomeFragment;
import com.telrorel.fragment.HomeFragment.OnHomeFragmentButtonClickListener;
import com.telrorel.fragment.LoginFragment;
import com.telrorel.fragment.SleepTimeFragment;
import com.telrorel.fragment.UserHomeFragment;
import com.telrorel.manager.UserManager;

/**
 * The launcher: HomeFragment first, every other screen a fragment on the back stack.
 */
public class HomeActivity extends BaseActivity {
	/**
	 * At most one listener is kept. setMyTouchListener replaces it, and passing null stops the
	 * forwarding.
	 */
	private MyTouchListener myTouchListener;

	/**
	 * Gets every touch event of the activity before it is dispatched.
	 */
	public interface MyTouchListener {
		void onTouchEvent(MotionEvent ev);
	}

	public void setMyTouchListener(MyTouchListener listener) {
		myTouchListener = listener;
	}

	/**
	 * Its fragments take this activity in their constructors, so the system can't make them again
	 * from a saved state; each start builds them afresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_home);
	}

	@Override
	public void initWidget() {
		HomeFragment homeFragment = new HomeFragment(this);
		homeFragment.setOnHomeFragmentButtonClickListener(new OnHomeFragmentButtonClickListener() {
			@Override
			public void onButtonClick(View v) {
				onSettingClick(v);
			}
		});
		// Not added to the back stack, so Back on the home screen leaves the activity instead of
		// showing an empty container.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, homeFragment).commit();
		// Opened by ContentDetailsActivity's login dialog: LoginFragment finishes it after logging in.
		if (getIntent().hasExtra("audioList")) {
			// Stacked on top of the home fragment, so going back from the login screen shows home.
			toFragment(new LoginFragment(this));
		}
	}

	public void toFragment(Fragment fragment) {
		// replace plus addToBackStack(null): Back pops this transaction and brings back whichever
		// fragment it replaced.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
				.addToBackStack(null).commit();
	}

	/**
	 * The settings popup of HomeFragment: sleep timer, alarm, and the user's page or login.
	 */
	private void onSettingClick(View v) {
		switch (v.getId()) {
		case R.id.image_time:
			toFragment(new SleepTimeFragment(this));
			break;
		case R.id.image_alarm:
			toFragment(new AlarmFragment(this));
			break;
		case R.id.image_personal:
			// An empty or null stored id counts as not logged in.
			if (TextUtils.isEmpty(UserManager.getStoredUserId())) {
				toFragment(new LoginFragment(this));
			} else {
				toFragment(new UserHomeFragment(this));
			}
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (myTouchListener != null) {
			// The listener only observes. Nothing it does can stop the event, which always goes on
			// to the normal dispatch below.
			myTouchListener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
}
