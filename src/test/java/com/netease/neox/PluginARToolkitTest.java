/*
 * Robolectric tests that drive PluginARToolkit's camera path: connect with a handle and camera id,
 * set CameraWrapper properties, start the preview, then check that frames reach NativeFrames, that
 * onPause and onResume stop and restart forwarding, and that disconnect releases the camera. The
 * Device shadow records the last opened Camera so tests can reach its ShadowCamera, and its busy
 * flag makes open throw. Both fields and NativeFrames are static, so setUp resets them before each
 * test.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.netease.neox.standin.NativeFrames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Config routes every Camera.open, including the plugin's, through Device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginARToolkitTest.Device.class)
public class PluginARToolkitTest
{
	/** Robolectric's camera, keeping the last opened one and refusing to open while busy. */
	@Implements(Camera.class)
	public static class Device extends ShadowCamera
	{
		/**
		 * After setUp this holds the camera setUp opened and released; a test's connect replaces
		 * it unless open throws.
		 */
		static Camera opened;
		static boolean busy;

		@Implementation
		protected static Camera open(int id)
		{
			// Checked before delegating, so a refused open leaves opened unchanged.
			if (busy)
				throw new RuntimeException("Fail to connect to camera service");
			return opened = ShadowCamera.open(id);
		}
	}

	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh plugin.
	 */
	private final PluginARToolkit plugin = new PluginARToolkit();
	/**
	 * Built but never driven through create; it is only passed to onPause and onResume.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@Before
	public void setUp()
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		ShadowCamera.addCameraInfo(0, info);
		// Kept for camera 0 across opens; getFocalLength throws without it.
		Camera camera = Camera.open(0);
		Camera.Parameters params = camera.getParameters();
		// Parameters keeps values as strings; the first test expects PROPERTY_FOCAL_LENGTH to read
		// this back as 4.
		params.set("focal-length", "4.6");
		camera.setParameters(params);
		// Released before any test connects, so the plugin opens a new camera and Device.opened
		// points to that one.
		camera.release();
		Device.busy = false;
		NativeFrames.load();
		NativeFrames.reset();
	}

	@Test
	public void engineRunsThePreviewThroughThePlugin()
	{
		// 42 is the handle each forwarded frame must carry into NativeFrames.
		CameraWrapper wrapper = plugin.connect(42L, 0);
		assertNotNull(wrapper);
		ShadowCamera camera = shadowOf(Device.opened);
		// Asks for 1280x720 at 30 fps; start settles on the 640x480 checked below.
		wrapper.setProperty(CameraWrapper.PROPERTY_FRAMEWIDTH, 1280);
		wrapper.setProperty(CameraWrapper.PROPERTY_FRAMEHEIGHT, 720);
		wrapper.setProperty(CameraWrapper.PROPERTY_FPS, 30);
		wrapper.setProperty(CameraWrapper.PROPERTY_FOCUS_MODE, CameraWrapper.FOCUS_MODE_AUTO);
		assertTrue(wrapper.start());

		// 640x480 NV21 at 12 bits per pixel; auto focus is triggered.
		assertEquals(640, wrapper.getProperty(CameraWrapper.PROPERTY_FRAMEWIDTH));
		assertEquals(480, wrapper.getProperty(CameraWrapper.PROPERTY_FRAMEHEIGHT));
		assertEquals(4, wrapper.getProperty(CameraWrapper.PROPERTY_FOCAL_LENGTH));
		assertTrue(camera.isPreviewing());
		assertTrue(camera.hasRequestedAutoFocus());
		// The buffer added before previewing is one NV21 frame: 640*480*3/2 = 460800 bytes.
		byte[] buffer = camera.getAddedCallbackBuffers().get(0);
		assertEquals(640 * 480 * 3 / 2, buffer.length);

		// All other bytes are zero, and the test expects a checksum of 7.
		buffer[0] = 7;
		camera.invokePreviewCallback(buffer);
		assertEquals(1, NativeFrames.count());
		assertEquals(42L, NativeFrames.lastHandle());
		assertEquals(buffer.length, NativeFrames.lastLength());
		assertEquals(7L, NativeFrames.lastChecksum());
		// After a frame is handled, the same array is added back rather than a new one.
		assertEquals(2, camera.getAddedCallbackBuffers().size());
		assertSame(buffer, camera.getAddedCallbackBuffers().get(1));

		// While paused, a delivered frame is not forwarded, so the count stays at 1.
		plugin.onPause(activity);
		assertFalse(camera.isPreviewing());
		camera.invokePreviewCallback(buffer);
		assertEquals(1, NativeFrames.count());
		plugin.onResume(activity);
		assertTrue(camera.isPreviewing());
		camera.invokePreviewCallback(buffer);
		assertEquals(2, NativeFrames.count());

		// After disconnect, frames are dropped and onResume does not restart the preview.
		wrapper.disconnect();
		assertTrue(camera.isReleased());
		camera.invokePreviewCallback(buffer);
		plugin.onResume(activity);
		assertEquals(2, NativeFrames.count());
		assertFalse(camera.isPreviewing());
	}

	@Test
	public void applyPropertiesPicksSizeFpsAndFocusTheCameraSupports()
	{
		CameraWrapper wrapper = plugin.connect(1L, 0);
		// Read before applyProperties, yet checked after it, so the assertions rely on the shadow
		// handing back the object the plugin changes.
		Camera.Parameters params = Device.opened.getParameters();
		// getPreviewFpsRange fills min and max in thousandths of a frame per second, so 15000
		// means 15 fps.
		int[] range = new int[2];

		// Only 320x240 fits; 15 fps is first contained in (15000,15000); macro is not supported.
		wrapper.setProperty(CameraWrapper.PROPERTY_FRAMEWIDTH, 400);
		wrapper.setProperty(CameraWrapper.PROPERTY_FRAMEHEIGHT, 300);
		wrapper.setProperty(CameraWrapper.PROPERTY_FPS, 15);
		wrapper.setProperty(CameraWrapper.PROPERTY_FOCUS_MODE, CameraWrapper.FOCUS_MODE_MACRO);
		wrapper.applyProperties();
		assertEquals(320, wrapper.getProperty(CameraWrapper.PROPERTY_FRAMEWIDTH));
		assertEquals(240, wrapper.getProperty(CameraWrapper.PROPERTY_FRAMEHEIGHT));
		assertEquals(320, params.getPreviewSize().width);
		params.getPreviewFpsRange(range);
		assertEquals(15000, range[0]);
		assertEquals(15000, range[1]);
		assertEquals(15, wrapper.getProperty(CameraWrapper.PROPERTY_FPS));
		// Macro is unsupported, so both the wrapper and the camera fall back to auto.
		assertEquals(CameraWrapper.FOCUS_MODE_AUTO, wrapper.getProperty(CameraWrapper.PROPERTY_FOCUS_MODE));
		assertEquals("auto", params.getFocusMode());

		// Nothing fits 300x200: the current preview size stays; 30 fps is first contained in (10000,30000).
		wrapper.setProperty(CameraWrapper.PROPERTY_FRAMEWIDTH, 300);
		wrapper.setProperty(CameraWrapper.PROPERTY_FRAMEHEIGHT, 200);
		wrapper.setProperty(CameraWrapper.PROPERTY_FPS, 30);
		wrapper.applyProperties();
		// No supported size fits within 300x200, so the 320x240 chosen earlier stays.
		assertEquals(320, wrapper.getProperty(CameraWrapper.PROPERTY_FRAMEWIDTH));
		assertEquals(240, wrapper.getProperty(CameraWrapper.PROPERTY_FRAMEHEIGHT));
		params.getPreviewFpsRange(range);
		assertEquals(10000, range[0]);
		assertEquals(30000, range[1]);
		// In both cases the reported fps equals the midpoint of the chosen range: (15+15)/2 = 15
		// and (10+30)/2 = 20.
		assertEquals(20, wrapper.getProperty(CameraWrapper.PROPERTY_FPS));
	}

	@Test
	public void connectGivesNullWhenTheCameraCannotOpen()
	{
		// Makes open throw inside connect; the lifecycle calls after it must then run without a
		// camera and without throwing.
		Device.busy = true;
		assertNull(plugin.connect(3L, 0));
		plugin.onPause(activity);
		plugin.onResume(activity);
	}
}
