/*
 * Covers the main torch screen: the flashlight button toggling the torch, its images and the sms51
 * setting. It also covers the white screen-light fallback when the camera lacks torch mode or is
 * busy, the coloured screen light, and the menu's candle and torch entries. image() and
 * background() read back the resource id each drawable was created from.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class TorchTest extends AppTest {
	int image(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	int background(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	int sms51() {
		return PreferenceManager.getDefaultSharedPreferences(activity).getInt("sms51", 0);
	}

	@Test
	public void flashlightButtonTogglesTorchAndImages() {
		activity = Device.launch();
		click(R.id.buttonFlashlight);
		// Switching off also releases the camera, and the images and sms51 follow: 60 when off, 20
		// when on.
		assertEquals("off", Device.flashMode());
		assertTrue(shadowOf(Device.camera).isReleased());
		assertEquals(R.drawable.flashon, image(R.id.buttonFlashlight));
		assertEquals(R.drawable.bulb6, background(R.id.bulb4));
		assertEquals(R.drawable.off, background(R.id.on));
		assertEquals(60, sms51());
		click(R.id.buttonFlashlight);
		assertEquals("torch", Device.flashMode());
		assertEquals(R.drawable.flashoff, image(R.id.buttonFlashlight));
		assertEquals(R.drawable.bulb1, background(R.id.bulb4));
		assertEquals(R.drawable.on, background(R.id.on));
		assertEquals(20, sms51());
		// Destroying the preview surface does not stop the button from relighting the torch.
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.PREVIEW);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(preview.getHolder());
		}
		click(R.id.buttonFlashlight);
		assertTrue(lit());
	}

	@Test
	public void cameraWithoutTorchFallsBackToScreenLight() {
		// Without torch mode, the app releases the camera it opened and shows the white screen
		// light instead.
		Device.torch = false;
		activity = Device.launch();
		assertEquals(View.VISIBLE, visibility(R.id.back2));
		assertTrue(shadowOf(Device.camera).isReleased());
	}

	@Test
	public void cameraInUseShowsToastAndScreenLight() {
		Device.inUse = true;
		activity = Device.launch();
		// A busy camera gives a toast and the white screen; once it is freed, one click lights the
		// torch.
		assertEquals("The flashlight are in use by another app.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, visibility(R.id.back2));
		assertEquals(R.drawable.white7, image(R.id.back2));
		Device.inUse = false;
		click(R.id.buttonFlashlight);
		assertTrue(lit());
		Device.inUse = true;
		// The camera is busy at launch but freed before the strobe opens it on its own tick, so it
		// is lit by 550 ms.
		activity = Device.launch();
		Device.inUse = false;
		click(R.id.menu1);
		click(R.id.strobelight);
		after(550);
		assertTrue(lit());
	}

	@Test
	public void screenLightTakesColoursAndBack4BringsBulb() {
		activity = Device.launch();
		// menu2 turns the torch off and swaps the bulb for the screen light with five colour
		// buttons.
		click(R.id.menu2);
		assertEquals("off", Device.flashMode());
		assertEquals(View.VISIBLE, visibility(R.id.back2));
		assertEquals(View.INVISIBLE, visibility(R.id.bulb4));
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5};
		int[] colours = {R.drawable.green7, R.drawable.yellow7, R.drawable.purple7, R.drawable.blue7,
				R.drawable.orange7};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(View.VISIBLE, visibility(buttons[i]));
			click(buttons[i]);
			assertEquals(colours[i], image(R.id.back2));
		}
		// back4 hides the screen light and its buttons and brings the bulb back.
		click(R.id.back4);
		assertEquals(View.INVISIBLE, visibility(R.id.back2));
		assertEquals(View.VISIBLE, visibility(R.id.bulb4));
		assertEquals(View.INVISIBLE, visibility(R.id.button1));
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void menuOpensCandleAndTorch() {
		activity = Device.launch();
		click(R.id.menu1);
		assertEquals("off", Device.flashMode());
		click(R.id.candle2);
		// Idling lets posted work run before the candle's size and animation are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// At this screen size the candle view's layout height is 250.
		assertEquals(250, activity.findViewById(R.id.candle8).getLayoutParams().height);
		Drawable candle = activity.findViewById(R.id.candle8).getBackground();
		assertTrue(((AnimationDrawable) candle).isRunning());
		click(R.id.menu1);
		// The menu's torch entry returns to the lit torch, with the screen light hidden.
		click(R.id.torch);
		assertEquals("torch", Device.flashMode());
		assertEquals(View.INVISIBLE, visibility(R.id.back2));
	}
}
