/*
 * Test doubles for the hardware and the phone, sharing state through static fields. torch, inUse
 * and backCamera shape what the next camera open does, and camera holds the camera opened last.
 * Tests compare camera before and after a wait to tell whether the app opened it again. reset()
 * must run before each launch, which AppTest does. launch() goes through the manifest's launcher
 * intent.
 */
package com.example.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part, which Robolectric stands for: a back camera with torch mode and zoom (or
 * without torch mode, in use by another app, or none), the phone's call state, sounds that play,
 * and the launcher. robolectric.properties gives the shadows to every test.
 */
public class Device {
	static boolean torch;
	static boolean inUse;
	static boolean backCamera;
	/**
	 * Overwritten by each successful open; null after reset until the app opens a camera.
	 */
	static Camera camera;

	/**
	 * Robolectric's camera, given torch mode and zoom 0..3 when the device has them; like a device's,
	 * it is absent without a back camera and refuses settings once released.
	 */
	@Implements(Camera.class)
	public static class TorchCamera extends ShadowCamera {
		private boolean made;

		@Implementation
		protected static Camera open() {
			if (inUse) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			if (!backCamera) {
				// Camera.open() gives null rather than throwing when there is no back-facing
				// camera.
				return null;
			}
			camera = ShadowCamera.open();
			return camera;
		}

		@Override
		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters params = super.getParameters();
			// Runs only on this camera's first call, so torch is read at that moment; Device.torch
			// must be set before the app first reads parameters.
			if (!made) {
				made = true;
				ShadowCamera.ShadowParameters shadow = Shadow.extract(params);
				shadow.setSupportedFlashModes(torch ? new String[] {"off", "on", "auto", "torch"}
						: new String[] {"off", "on", "auto"});
				params.set("zoom-supported", "true");
				// Zoom runs from 0 to 3, and MagnifierTest checks that the app stops at both ends.
				params.set("max-zoom", 3);
			}
			return params;
		}

		@Override
		@Implementation
		protected void setParameters(Camera.Parameters params) {
			// Throwing here makes app code that changes a released camera fail in tests, as it
			// would on a device.
			if (isReleased()) {
				throw new RuntimeException("Camera is being used after Camera.release() was called");
			}
			super.setParameters(params);
		}
	}

	/**
	 * Robolectric's telephony, telling a newly registered listener the current call state later on
	 * the main looper, as the device does, instead of within listen().
	 */
	@Implements(TelephonyManager.class)
	public static class Phone extends ShadowTelephonyManager {
		@Override
		protected void initListener(PhoneStateListener listener, int flags) {
			// Posting defers the initial state report until the main looper runs, so the listener
			// receives it after listen() returns.
			new Handler(Looper.getMainLooper()).post(() -> super.initListener(listener, flags));
		}
	}

	/** Resets the device: a camera with torch mode, free, and media that plays. */
	static void reset() {
		torch = true;
		inUse = false;
		backCamera = true;
		camera = null;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Every media source reports a 100 ms length and no preparation delay, so sounds play
		// through without real files.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Starts the manifest's launcher activity, as the launcher does. */
	static MainActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() carries the activity through create, start and resume, so the launch's torch
		// state and dialogs are in place on return.
		return (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static String flashMode() {
		// Reads the flash mode from the camera opened last, so a camera must have been opened
		// first.
		return camera.getParameters().getFlashMode();
	}
}
