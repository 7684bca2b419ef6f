/*
 * Base for the app's tests, run under Robolectric, where the main looper's clock moves only when a
 * test advances or idles it. Blinks and posted work therefore happen at exact simulated times.
 */
package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** What the tests share: a fresh device, and the app's activity as a user taps it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	MainActivity activity;

	@Before
	public void resetDevice() {
		Device.reset();
	}

	/**
	 * activity must already be set, by Device.launch() or openFromMenu().
	 */
	void click(int id) {
		activity.findViewById(id).performClick();
	}

	/** Launches the app and opens a screen from its menu. */
	void openFromMenu(int button) {
		activity = Device.launch();
		click(R.id.menu1);
		click(button);
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Presses a dialog's button; the dialog hands the click on through the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the main looper clock by ms, running every task that falls due in that span.
	 */
	static void after(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Whether the camera opened last is held with its torch on. */
	static boolean lit() {
		// Both parts count: a released camera still in torch mode is not lit.
		return "torch".equals(Device.flashMode()) && !shadowOf(Device.camera).isReleased();
	}
}
