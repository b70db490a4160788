/*
 * Starts one StubServer per test run on a free port and publishes its address in the system
 * property telrorel.server, unless that property was already set from outside. Replies come back
 * on other threads, so waitUntil and settle alternate idling the main looper with short sleeps,
 * and every test ends with a settle. texts flattens a view tree into its visible strings so that
 * tests can make assertions on them.
 */
package com.telrorel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrorel.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the server replacement on a free loopback port, unless
 * the setting telrorel.server already names a server; that setting points Constants at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Shared by every subclass for the whole run; it stays null when telrorel.server was given
	 * from outside, and restartServer needs it to be non-null.
	 */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		// Both checks make the start happen once: later test classes find server already set, and
		// an address given from outside skips it.
		if (server == null && System.getProperty("telrorel.server") == null) {
			// Port 0 lets the system choose a free port, and baseUrl then carries the chosen one.
			server = StubServer.start(0);
			System.setProperty("telrorel.server", server.baseUrl());
		}
	}

	/**
	 * Lets the replies still on their way arrive in this test, not in the next one's start.
	 */
	@After
	public void settleReplies() {
		settle();
	}

	/**
	 * The seeded server again on the same port, for the tests after one that published programs.
	 */
	public static void restartServer() {
		// Reusing the same port keeps the address already stored in telrorel.server valid.
		int port = server.getPort();
		server.stop();
		server = StubServer.start(port);
	}

	/**
	 * Runs the main looper until the condition holds; the replies arrive from other threads.
	 */
	public static void waitUntil(Callable<Boolean> condition) {
		// Ten-second limit; the condition is checked after each idle, so a condition that already
		// holds returns without sleeping.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Wraps exceptions thrown by the condition and interruptions; the AssertionError from
			// fail is an Error, not an Exception, so it passes through unwrapped.
			throw new AssertionError(e);
		}
	}

	/**
	 * Lets the requests in flight finish.
	 */
	public static void settle() {
		// Idles for a fixed 300 ms with no condition, for cases where nothing visible marks the
		// end.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * The texts of the shown TextViews under the view, in layout order.
	 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A hidden view hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Empty texts are skipped so that blank labels do not shift indexes; for example, children
		// with "", "A" and "B" yield [A, B].
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
