/*
 * Exercises the call and text alerts end to end. Each test broadcasts a phone-state or SMS intent
 * as the system would, runs whichever service the receiver started, then advances the main looper
 * clock and watches the torch. A blink shows up as a newly opened camera in torch mode. Comparing
 * Device.camera before and after a wait therefore tells whether any further blink happened. The
 * settings tests drive the call alert screen reached from menu1.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HexFormat;

public class AlertTest extends AppTest {
	Application app;

	@Before
	public void setUp() {
		activity = Device.launch();
		app = RuntimeEnvironment.getApplication();
	}

	/** Sends a broadcast as the phone does, and runs the service that it starts, if any. */
	String broadcast(Intent intent) {
		// The receiver runs on the main looper, so idling it delivers the broadcast before the
		// started service is looked up.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the receiver started nothing, as for an idle call state.
		Intent started = shadowOf(app).getNextStartedService();
		if (started == null) {
			return null;
		}
		// The component name picks which IntentService to build; startCommand hands it the same
		// intent the receiver sent.
		IntentService service = started.getComponent().getClassName().equals(flasher.class.getName())
				? Robolectric.buildService(flasher.class, started).create().startCommand(0, 1).get()
				: Robolectric.buildService(smsalert.class, started).create().startCommand(0, 1).get();
		// IntentService handles intents on its own looper, reached here through its mServiceLooper
		// field; idling that looper runs the service's work.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		// The From2 extra is returned so tests can check which number reached the service.
		return started.getStringExtra("From2");
	}

	String callState(String state) {
		return broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
	}

	/** A text from +15551234567 saying "hello", as the radio hands it on. */
	String text() {
		byte[] pdu = HexFormat.of().parseHex("00040B915155214365F7000099309251619580" + "05E8329BFD06");
		return broadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {pdu})
				.putExtra("format", "3gpp"));
	}

	@Test
	public void settingsSwitchAlertsAndStoreDelay() {
		click(R.id.menu1);
		click(R.id.callalert);
		assertEquals(View.VISIBLE, visibility(R.id.onfflash8));
		assertEquals(View.VISIBLE, visibility(R.id.onsms8));
		click(R.id.onfflash8);
		click(R.id.onsms8);
		assertEquals(View.VISIBLE, visibility(R.id.offflash8));
		assertEquals(View.VISIBLE, visibility(R.id.offsms8));
		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(37);
		assertEquals("Time Delay 370 MS ", ((TextView) activity.findViewById(R.id.reading2)).getText().toString());
		click(R.id.menu1);
		click(R.id.callalert);
		// Reopening the screen restores the switched-off state of both alerts.
		assertEquals(View.INVISIBLE, visibility(R.id.onfflash8));
		assertEquals(View.INVISIBLE, visibility(R.id.onsms8));
		assertEquals(37, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
		assertEquals(370, PreferenceManager.getDefaultSharedPreferences(activity).getInt("call10", 0));
		click(R.id.offflash8);
		click(R.id.offsms8);
		// Switching both back on writes 50 and 60, the same values a fresh launch writes.
		assertEquals(50, PreferenceManager.getDefaultSharedPreferences(activity).getInt("flash5", 0));
		assertEquals(60, PreferenceManager.getDefaultSharedPreferences(activity).getInt("sms5", 0));
	}

	@Test
	@Config(qualifiers = "fr")
	public void settingsFollowTheLocale() {
		click(R.id.menu1);
		click(R.id.callalert);
		assertEquals("Alerte flash", ((TextView) activity.findViewById(R.id.title2)).getText().toString());
		((SeekBar) activity.findViewById(R.id.seekbar2)).setProgress(20);
		assertEquals("Délai de 200 MS ", ((TextView) activity.findViewById(R.id.reading3)).getText().toString());
	}

	@Test
	public void ringingBlinksTorchUntilCallEnds() {
		// The launch lights the torch, so this click turns it off before the phone rings.
		click(R.id.buttonFlashlight);
		assertEquals("5551234", callState(TelephonyManager.EXTRA_STATE_RINGING));
		// Timeline from the ringing broadcast: lit at 300 ms, dark at 500, lit again at 700, so
		// 200 ms on and 200 ms off.
		after(300);
		assertTrue(lit());
		after(200);
		assertFalse(lit());
		after(200);
		assertTrue(lit());
		// Idle writes flashon5 true, which ends the blinking within one more 200 ms step.
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		after(200);
		assertFalse(lit());
		Camera last = Device.camera;
		after(2000);
		// No camera is opened in the next 2 s, so no blink was scheduled after the call ended.
		assertTrue(last == Device.camera);

		click(R.id.menu1);
		click(R.id.callalert);
		// With the call alert switched off, ringing opens no camera at all.
		click(R.id.onfflash8);
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		after(2000);
		assertTrue(last == Device.camera);
	}

	@Test
	public void textBlinksTwiceUnlessTorchIsLit() {
		text();
		// While the torch is already lit, the text leaves it alone.
		after(2000);
		assertTrue(lit());
		click(R.id.buttonFlashlight);
		Camera last = Device.camera;
		assertEquals("+15551234567", text());
		// Each blink opens a fresh camera: lit at 300 ms and at 700 ms, each off 200 ms later.
		for (int i = 0; i < 2; i++) {
			after(i == 0 ? 300 : 200);
			assertTrue(lit() && last != Device.camera);
			after(200);
			assertFalse(lit());
		}
		last = Device.camera;
		after(2000);
		assertTrue(last == Device.camera);
		// Nothing is left queued on the main looper after the two blinks.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void callAlertOutlastsBusyCameraAndSkipsMissingOne() {
		click(R.id.buttonFlashlight);
		// Opening throws while the camera is busy; the alert keeps going and is lit by 500 ms once
		// the camera is freed at 300.
		Device.inUse = true;
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		after(300);
		Device.inUse = false;
		after(200);
		assertTrue(lit());
		callState(TelephonyManager.EXTRA_STATE_IDLE);
		after(400);
		// With no back camera, open() returns null, and after a second of ringing nothing is lit.
		Device.backCamera = false;
		callState(TelephonyManager.EXTRA_STATE_RINGING);
		after(1000);
		assertFalse(lit());
	}
}
