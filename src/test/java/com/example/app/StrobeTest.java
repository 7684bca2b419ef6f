/*
 * Drives the strobe screen opened from the menu. The torch blinks on a timer whose delay comes
 * from a seek bar: progress times ten, stored as timer10. Colour buttons swap the screen image
 * between a colour and white, and start/stop and the menu button halt the strobe. A stopped strobe
 * leaves Device.camera, the torch and the back22 image unchanged.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StrobeTest extends AppTest {
	@Before
	public void setUp() {
		openFromMenu(R.id.strobelight);
	}

	/** Waits past the next tick due in ms: each torch toggle takes the device a little time. */
	void tick(int ms) {
		// For example, tick(500) advances 550 ms, past a tick due at 500.
		after(ms + 50);
	}

	int back22() {
		return shadowOf(((ImageView) activity.findViewById(R.id.back22)).getDrawable()).getCreatedFromResId();
	}

	/** Waits long enough for any further tick, and tells whether the strobe stayed still. */
	boolean stopped() {
		Camera last = Device.camera;
		int image = back22();
		// Five seconds spans ten default 500 ms delays, so any tick still scheduled would show.
		after(5000);
		return last == Device.camera && !lit() && image == back22();
	}

	@Test
	public void flashStrobeBlinksAtStoredDelayAndStartStops() {
		// The default delay is 500 ms, so the torch is lit by 550.
		tick(500);
		assertTrue(lit());
		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(30);
		// Progress 30 gives 300 ms, stored and shown. The tick already due at 500 still fires at
		// the old delay, and the one after it uses 300.
		assertEquals(300, PreferenceManager.getDefaultSharedPreferences(activity).getInt("timer10", 0));
		assertEquals("Time Delay 300 MS ", ((TextView) activity.findViewById(R.id.reading)).getText().toString());
		tick(500);
		assertFalse(lit());
		tick(300);
		assertTrue(lit());
		// The start button toggles: the first click stops the strobe and the second restarts it.
		click(R.id.strobestart);
		tick(300);
		assertTrue(stopped());
		click(R.id.strobestart);
		tick(300);
		assertTrue(lit());
	}

	@Test
	public void colourStrobesAlternateWithWhite() {
		// The strobe is stopped first, with 1200 ms for any pending tick to pass, so the colour
		// strobe starts from rest.
		click(R.id.strobestart);
		after(1200);
		click(R.id.strobepurple);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.back22).getVisibility());
		tick(500);
		assertEquals(R.drawable.white7, back22());
		tick(500);
		assertEquals(R.drawable.purple7, back22());
		// While the purple frame shows, the torch is off.
		assertFalse(lit());
		// backlightoff hides the colour image and halts the strobe entirely.
		click(R.id.backlightoff);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.back22).getVisibility());
		assertTrue(stopped());

		int[] buttons = {R.id.strobeyellow, R.id.strobeorange, R.id.strobeblue, R.id.strobegreen};
		int[] colours = {R.drawable.yellow7, R.drawable.orange7, R.drawable.blue7, R.drawable.green7};
		for (int i = 0; i < buttons.length; i++) {
			click(R.id.strobestart);
			click(buttons[i]);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.back22).getVisibility());
			assertEquals(colours[i], back22());
			tick(500);
			Set<Integer> frames = new HashSet<Integer>();
			frames.add(back22());
			boolean litFirst = lit();
			tick(500);
			frames.add(back22());
			// Across two ticks the image shows both white and the colour, and the torch changes
			// state between them.
			assertEquals(new HashSet<Integer>(Arrays.asList(R.drawable.white7, colours[i])), frames);
			assertTrue(litFirst != lit());
			// Stops again and lets pending ticks pass before the next colour.
			click(R.id.strobestart);
			after(1200);
		}
	}

	@Test
	public void menuflashShowsMenuOnceTorchIsOff() {
		// The menu does not open at once. The torch stays lit and the strobe screen remains until
		// the next tick turns the torch off. Then the menu shows and nothing more happens.
		click(R.id.menuflash);
		assertTrue(lit());
		assertNotNull(activity.findViewById(R.id.back22));
		tick(500);
		assertFalse(lit());
		assertNotNull(activity.findViewById(R.id.strobelight));
		Camera last = Device.camera;
		after(5000);
		assertTrue(last == Device.camera && !lit());
	}
}
