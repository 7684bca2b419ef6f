/*
 * Covers the ways out of the app and what each leaves behind. These are back with its confirmation
 * dialogs from the torch, strobe and magnifier screens, user-leaving, destroy, a ringing call, and
 * the coupon link. Each test starts from a fresh launch with the torch lit. Dialogs are read
 * through Robolectric's latest-dialog record, so each answer goes to the dialog shown last.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.ads.InterstitialAd;

public class ExitTest extends AppTest {
	@Before
	public void setUp() {
		activity = Device.launch();
	}

	/** Presses back and tells the question that the dialog shown last asks. */
	String back() {
		// Title and message both come from the latest dialog, whichever screen showed it.
		activity.onBackPressed();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + " "
				+ shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	void answer(int button) {
		press(ShadowAlertDialog.getLatestAlertDialog(), button);
	}

	@Test
	public void backAsksOffThenShowsExitDialog() {
		// With the light on, back first asks to turn it off; yes turns it off and opens the exit
		// dialog.
		assertEquals("Really Exit? Are you sure you want to off flashlight ?", back());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(lit());
		assertEquals("App is Exiting?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Cancelling the exit keeps the activity; with the light now off, the next back goes
		// straight to the exit question.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertEquals("App is Exiting? Click Ok to Continue?", back());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingTheAdShowsExitDialog() {
		// Calls the interstitial's listener directly, as the ad library would when the ad closes.
		ReflectionHelpers.<InterstitialAd>getField(activity, "interstitial").getAdListener().onAdClosed();
		assertEquals("App is Exiting?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void backFromStrobeInEitherHalfAndFromMagnifier() {
		// At 550 ms the strobe is lit and at 1100 ms it is dark, so both halves of a blink are
		// tried.
		for (int wait : new int[] {550, 1100}) {
			openFromMenu(R.id.strobelight);
			after(wait);
			assertEquals("Really Exit? Are you sure you want to off Strobelight ?", back());
			answer(DialogInterface.BUTTON_POSITIVE);
			// 600 ms covers the next tick, showing that no tick relights the torch after yes.
			after(600);
			assertFalse(lit());
			answer(DialogInterface.BUTTON_POSITIVE);
			assertTrue(activity.isFinishing());
		}
		openFromMenu(R.id.magnify);
		assertEquals("Really Exit? Are you sure you want to off magnifier ?", back());
		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes on the magnifier sets the flash off and releases the camera before the exit dialog
		// appears.
		assertEquals("off", Device.flashMode());
		assertTrue(shadowOf(Device.camera).isReleased());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		openFromMenu(R.id.magnify);
		// The torch is switched off before leaving, and destroying the activity still leaves the
		// camera released.
		click(R.id.onflash);
		back();
		answer(DialogInterface.BUTTON_POSITIVE);
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
		assertTrue(shadowOf(Device.camera).isReleased());
	}

	@Test
	public void leavingTurnsLightOffAndFinishes() {
		// A user-leave alone turns the light off and finishes; on the magnifier it also releases
		// the camera.
		InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(activity);
		assertFalse(lit());
		assertTrue(activity.isFinishing());
		openFromMenu(R.id.magnify);
		InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(activity);
		assertEquals("off", Device.flashMode());
		assertTrue(shadowOf(Device.camera).isReleased());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ringingTurnsTorchOffAndIdleLightsItAgain() {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// setCallState notifies the app's listener: ringing turns the torch off and stores flash5
		// as 10, and idle relights it and restores 50.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		assertFalse(lit());
		assertEquals(10, PreferenceManager.getDefaultSharedPreferences(activity).getInt("flash5", 0));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertTrue(lit());
		assertEquals(50, PreferenceManager.getDefaultSharedPreferences(activity).getInt("flash5", 0));
		click(R.id.menu1);
		click(R.id.magnify);
		// On the magnifier, ringing releases the camera and finishes the activity instead.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		assertTrue(shadowOf(Device.camera).isReleased());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void couponOpensMarketElseWebStore() {
		click(R.id.menu1);
		click(R.id.coupon2);
		// The first click yields the market link, since Robolectric starts any intent while
		// checkActivities is off.
		assertEquals(Uri.parse("market://details?id=com.example.percent_calculator"),
				shadowOf(activity).getNextStartedActivity().getData());
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=com.example.percent_calculator"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
		// With checkActivities on, starting an intent that nothing resolves throws. The market
		// link then fails and the app falls back to the web store page, which the added browser
		// entry resolves.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(R.id.coupon2);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}
}
