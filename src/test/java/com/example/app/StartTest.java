/*
 * Checks what a plain launch sets up: the torch screen lit, default alert values, keep-screen-on,
 * the action bar's menu item, and the screen names sent to analytics.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import org.junit.Test;
import com.google.android.gms.analytics.Tracker;

public class StartTest extends AppTest {
	@Test
	public void launcherShowsTorchScreenLitAndWritesDefaultAlerts() {
		activity = Device.launch();
		assertNotNull(activity.findViewById(R.id.buttonFlashlight));
		assertEquals("torch", Device.flashMode());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A launch writes 50 and 60 for the call and text alert settings; the alert tests return
		// to these values.
		assertEquals(50, prefs.getInt("flash5", 0));
		assertEquals(60, prefs.getInt("sms5", 0));
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void actionBarCarriesItem1() {
		activity = Device.launch();
		// The options menu is filled by posted work, so the looper is idled before the toolbar is
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
		assertNotNull(bar.getMenu().findItem(R.id.item1));
	}

	@Test
	public void eachScreenSendsItsName() {
		activity = Device.launch();
		// getTracker hands back the same instance the app uses, so its &cd screen-name field shows
		// the last screen sent.
		Tracker tracker = ((AnalyticsSampleApp) activity.getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		assertEquals("Main View", tracker.get("&cd"));
		click(R.id.menu1);
		assertEquals("Menu View", tracker.get("&cd"));
	}
}
