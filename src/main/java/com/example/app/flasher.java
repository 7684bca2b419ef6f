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

public class flasher extends IntentService {

	private boolean mIsRunning;

	Camera.Parameters p;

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
	int camon = 0;
	private boolean changed = false;
	int stoplite = 0;
	int stopper = 50;
	int failed2 = 0;

	public flasher() {
		super("flasher");
	}

	// handle intents sending the required values
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			String s = (String) extras.get("From2");
		}

		// This must be set before calling super, which queues the intent for onHandleIntent on the
		// worker thread. A missing preference reads as 0.
		stopper = PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"flash5", 0);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// The blink timer starts only when the stored value is exactly 50, so the field's initial
		// 50 never decides this.
		if (stopper == 50) {
			timer2();
		}
	}

	// main service for flashlight
	public void flashon1() {

		boolean isEna = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("flashon5", false);

		// stoplite 2 makes the timer stop once the light is next switched off or the camera fails
		// to open.
		if (isEna)
			stoplite = 2;

		// try to open the camera object of the mobile device
		if (torchon == 0) {

			try {
				cam1 = Camera.open();
				camon = 0;
			} catch (java.lang.RuntimeException e) {
				// The next open that succeeds resets camon; until then each tick only releases the
				// camera.
				camon = 1;
				if (cam1 != null) {
					cam1.release();
					cam1 = null;
					Log.v("err", "Device camera on call is realesed!");
				}
				Log.v("err", "Device camera on call flasher failed!");

				if (stoplite == 2)
					stop2();

			}
		}

		// check the flag for camera activity
		if (camon == 0) {
			// switch the flashlight
			if (isLighOn) {

				// if already open grab its parameters
				if (p != null) {
					p = cam1.getParameters();
				}
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				cam1.setParameters(p);
				cam1.stopPreview();
				isLighOn = false;
				cam1.release();
				// torchon 0 makes the next tick reopen the camera, while torchon 2 keeps the
				// camera it holds.
				torchon = 0;
				camon = 0;

				if (stoplite == 2)
					stop2();

			}

			// switch on flashlight
			else {

				// get camera parameters; Camera.open() gives null without a back-facing camera
				if (cam1 != null && cam1.getParameters() != null) {
					p = cam1.getParameters();
				}

				// turn on flash
				if (p != null) {
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					cam1.setParameters(p);
					cam1.startPreview();
					isLighOn = true;
					torchon = 2;
					camon = 0;
				}

				else if (cam1 != null) {
					cam1.release();
					cam1 = null;
				}

			}

		}

		// if camera is being used by another app release the camera
		else {

			if (cam1 != null) {
				cam1.release();
				cam1 = null;
			}
		}
	}

	// timer for updating flashlight activity
	public void timer2() {

		mIsRunning = true;
		startTime = SystemClock.uptimeMillis();
		// The Handler was created on the thread that built the service, so ticks run there, not on
		// the worker thread. Each tick flips the light, so one on/off cycle takes two 200 ms
		// ticks, 400 ms.
		customHandler.postDelayed(updateTimerThread, 200);
	}

	// timer for stopping the flashlight
	public void stop2() {

		mIsRunning = false;
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
	}

	// runnable thread for timer
	private Runnable updateTimerThread = new Runnable() {

		public void run() {

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
			updatedTime = timeSwapBuff + timeInMilliseconds;
			int secs = (int) (updatedTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			int milliseconds = (int) (updatedTime % 1000);

			change2++;

			// repeatedly call flashon1 while the timer is running
			if (mIsRunning) {

				flashon1();
				customHandler.postDelayed(this, 200);

			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
