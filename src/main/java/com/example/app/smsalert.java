/*
 * Blinks the camera torch for a message alert, but only when two stored preference values both
 * equal 60. onStartCommand reads those values into fields before the intent is handled, and
 * onHandleIntent then starts a Handler loop through timer2 that ticks every 200 ms. Each tick
 * calls flashon1, which opens the camera when torchon is 0, switches the torch on, and on the next
 * call switches it off and releases the camera. The fields isLighOn, torchon, cam1 and p carry
 * this state from one tick to the next.
 */
package com.example.app;

import android.app.IntentService;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class smsalert extends IntentService {

	private boolean mIsRunning;

	private Camera.Parameters p;

	int torchon = 0;
	private boolean isLighOn = false;

	private long startTime = 0;
	private Handler customHandler = new Handler();
	long timeInMilliseconds = 0L;
	long timeSwapBuff = 0L;
	long updatedTime = 0L;

	public static SurfaceView preview;
	public static SurfaceHolder mHolder;
	int timeron = 0;
	int change2 = 1;
	private Camera cam1;
	private boolean changed = false;
	int stoplite = 0;
	int stoppers1 = 30;
	int stoppers2 = 30;
	int camona = 0;

	public smsalert() {
		super("smsalert");
	}

	// handle intent service values
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String s = (String) extras.get("From2");
		}

		// A missing key reads as 0, so the alert never starts unless both keys were stored as 60.
		stoppers1 = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"sms5", 0);

		stoppers2 = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"sms51", 0);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Both values must be exactly 60; any other pair leaves the service without posting a
		// tick.
		if ((stoppers1 == 60) && (stoppers2 == 60)) {
			timer2();
		}
	};

	// toggle the flashlight for a message alert
	public void flashon1() {

		boolean isEna = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("flashon5", false);

		// open the camera if it is not held yet
		if (torchon == 0) {
			try {
				cam1 = Camera.open();
			} catch (RuntimeException e) {

				Log.v("err", "Device camera on sms flasher failed!");
				camona = 1;
				if (cam1 != null) {
					Log.v("err", "Device camera on sms is realesed!");
				}

			}

			// no camera could be opened
			if (cam1 == null)
				return;

			if (cam1.getParameters() != null)
				p = cam1.getParameters();

			// Torch support is checked each time the camera is opened; without it the camera is
			// released and nothing is toggled.
			List<String> flashmod = p.getSupportedFlashModes();

			// release the camera if torch mode is not supported
			if (flashmod == null
					|| !flashmod.contains(Camera.Parameters.FLASH_MODE_TORCH)) {

				cam1.release();
				cam1 = null;

				return;
			}
		} // end of torchon=0

		if (isLighOn) {

			if (p != null) {
				p = cam1.getParameters();
			}

			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			cam1.setParameters(p);
			cam1.stopPreview();
			isLighOn = false;
			cam1.release();
			cam1 = null;
			camona = 0;
			// Setting torchon to 0 makes the next call open the camera again before switching the
			// torch on.
			torchon = 0;

			if (stoplite == 2)
				stop2();
		}

		else {
			if (p != null) {

				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				cam1.setParameters(p);
				cam1.startPreview();

				// Setting torchon to 2 makes the next call skip reopening and take the off branch.
				isLighOn = true;
				torchon = 2;
				camona = 0;

			}

			else if (cam1 != null) {
				cam1.release();
				cam1 = null;
			}

		}

	}

	// timer for service activity
	public void timer2() {

		mIsRunning = true;
		startTime = SystemClock.uptimeMillis();
		// The first toggle happens 200 ms after the timer starts.
		customHandler.postDelayed(updateTimerThread, 200);

	}

	// stop timer of service activity
	public void stop2() {
		mIsRunning = false;
		// The elapsed time is added to timeSwapBuff, so a later timer2 continues the running
		// total.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);

	}

	private Runnable updateTimerThread = new Runnable() {

		public void run() {

			// This is the time since timer2 started, added to timeSwapBuff from earlier runs.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			int milliseconds = (int) (updatedTime % 1000);

			change2++;

			// while the timer runs, toggle the flash only during the first ticks
			if (mIsRunning) {

				// change2 starts at 1 and rises before this test, so ticks with values 2 to 5 call
				// flashon1 four times (on, off, on, off). The torch ends off with the camera
				// released, and the tick at 6 stops the timer.
				if (change2 < 6)
					flashon1();
				else
					stop2();

				// After the blinks stop2 clears mIsRunning, so the tick posted here is the last.
				customHandler.postDelayed(this, 200);
			}

		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
