/*
 * Prints a one-line report of a fresh launch: the activity class, whether the torch screen shows
 * (found by its back2 view) and whether the torch is lit.
 */
package com.example.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the app on the device and tells which screen shows and whether
 * the torch is lit. Not a test; run it with mvn -B -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		// Not an AppTest subclass, so it resets the device itself before launching.
		Device.reset();
		MainActivity activity = Device.launch();
		String screen = activity.findViewById(R.id.back2) != null ? "the torch screen (flashlight_main)" : "another screen";
		System.out.println("Started " + activity.getComponentName().getClassName()
				+ " on " + screen + "; torch "
				+ ("torch".equals(Device.flashMode()) ? "lit" : "off"));
	}
}
