/*
 * Walks the rating prompt through repeated launches. The test expects the app to configure two
 * days and two launches as the limits, the app_rater preferences file and the English phrases.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppRaterTest extends AppTest {
	/** Launches the app and returns the rating prompt that it shows, or null. */
	AlertDialog launch() {
		// Robolectric reports only the latest dialog, so a prompt is detected by the latest dialog
		// changing across the launch.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity = Device.launch();
		AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
		return after == before ? null : after;
	}

	@Test
	public void asksAfterTwoDaysAndTwoLaunchesUntilNever() {
		assertSame(null, launch());
		// Backdating the first launch by two days plus one millisecond passes the day limit; the
		// next launch is the second, so it passes the launch limit too.
		RuntimeEnvironment.getApplication().getSharedPreferences("app_rater", Context.MODE_PRIVATE).edit()
				.putLong("first_launch_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L - 1).commit();
		AlertDialog prompt = launch();
		assertEquals("Rate this app", shadowOf(prompt).getTitle());
		assertEquals("Please rate us 5 star on Google play.", shadowOf(prompt).getMessage());
		assertEquals("Later", prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		// Rate now starts a view intent for the store page, with the package name filled in.
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"),
				shadowOf(activity).getNextStartedActivity().getData());
		// Later only dismisses, so the following launch asks again; No, thanks stores the flag,
		// and the launch after that shows nothing.
		press(launch(), DialogInterface.BUTTON_NEUTRAL);
		prompt = launch();
		assertEquals("No, thanks", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		press(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertSame(null, launch());
	}
}
