/*
 * Checks the magnifier screen opened from the menu: the camera preview through CameraPreview, the
 * torch on by default and switchable, freezing, zoom limits, and leaving back to the menu.
 */
package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

public class MagnifierTest extends AppTest {
	@Before
	public void setUp() {
		openFromMenu(R.id.magnify);
	}

	@Test
	public void previewWithTorchAndFreeze() {
		FrameLayout frame = (FrameLayout) activity.findViewById(R.id.camera_preview);
		CameraPreview preview = (CameraPreview) frame.getChildAt(0);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric never creates a surface, so each registered callback is told by hand;
		// CameraPreview's callback then attaches the holder and starts the preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ShadowCamera camera = shadowOf(Device.camera);
		assertEquals(holder, camera.getPreviewDisplay());
		assertEquals("torch", Device.flashMode());
		click(R.id.onflash);
		assertEquals("off", Device.flashMode());
		click(R.id.onflash);
		assertEquals("torch", Device.flashMode());
		// Two clicks leave the preview stopped, and a third restarts it.
		click(R.id.camerafreeze);
		click(R.id.camerafreeze);
		assertFalse(camera.isPreviewing());
		click(R.id.camerafreeze);
		assertTrue(camera.isPreviewing());
		// Leaving turns the flash off and releases the camera, and the menu shows again.
		click(R.id.menumag);
		assertEquals("off", Device.flashMode());
		assertTrue(camera.isReleased());
		assertNotNull(activity.findViewById(R.id.magnify));
		// With the camera busy, the magnifier is not opened: a toast shows and the menu stays.
		Device.inUse = true;
		click(R.id.magnify);
		assertEquals("The flashlight are in use by another app.", ShadowToast.getTextOfLatestToast());
		assertNotNull(activity.findViewById(R.id.magnify));
	}

	@Test
	public void zoomStaysWithinZeroAndMax() {
		// Five clicks each way overrun the 0..3 range that TorchCamera gives, so the zoom must
		// stop at both ends.
		for (int i = 0; i < 5; i++) {
			click(R.id.zoom);
		}
		assertEquals(3, Device.camera.getParameters().getZoom());
		for (int i = 0; i < 5; i++) {
			click(R.id.unzoom);
		}
		assertEquals(0, Device.camera.getParameters().getZoom());
	}
}
