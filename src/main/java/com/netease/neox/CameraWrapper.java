/*
 * Drives one legacy Android camera for a native consumer. connect opens the camera by index onto
 * an offscreen SurfaceTexture, and setProperty records requested settings in an int array. start
 * pushes changed settings to the camera, sizes a frame buffer and begins preview; each frame is
 * then handed to native code together with the handle given at connect. connect, applyProperties,
 * start, disconnect, the frame callback and pause/resume all lock on the instance, so a frame is
 * never forwarded while teardown runs.
 */
package com.netease.neox;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class CameraWrapper implements Camera.PreviewCallback, Camera.AutoFocusCallback
{
	/**
	 * Slot indices into m_properties, with PROPERTY_NUM as the array length; applying properties
	 * rewrites frame size, FPS, orientation, focal length and facing from the camera, and may
	 * rewrite focus mode.
	 */
	public static final int PROPERTY_FRAMEWIDTH = 0;
	public static final int PROPERTY_FRAMEHEIGHT = 1;
	public static final int PROPERTY_FPS = 2;
	public static final int PROPERTY_FLASH_MODE = 3;
	public static final int PROPERTY_FOCUS_MODE = 4;
	public static final int PROPERTY_WHITE_BALANCE = 5;
	public static final int PROPERTY_ANTIBANDING = 6;
	public static final int PROPERTY_ORIENTATION = 7;
	public static final int PROPERTY_FOCAL_LENGTH = 8;
	public static final int PROPERTY_FACING = 9;
	public static final int PROPERTY_NUM = 10;

	public static final int FLASH_MODE_AUTO = 0;
	public static final int FLASH_MODE_OFF = 1;
	public static final int FLASH_MODE_ON = 2;
	public static final int FLASH_MODE_RED_EYE = 3;
	public static final int FLASH_MODE_TORCH = 4;

	public static final int FOCUS_MODE_AUTO = 0;
	public static final int FOCUS_MODE_CONTINUOUS_PICTURE = 1;
	public static final int FOCUS_MODE_CONTINUOUS_VIDEO = 2;
	public static final int FOCUS_MODE_EDOF = 3;
	public static final int FOCUS_MODE_FIXED = 4;
	public static final int FOCUS_MODE_INFINITY = 5;
	public static final int FOCUS_MODE_MACRO = 6;

	public static final int WHITE_BALANCE_AUTO = 0;
	public static final int WHITE_BALANCE_CLOUDY_DAYLIGHT = 1;
	public static final int WHITE_BALANCE_DAYLIGHT = 2;
	public static final int WHITE_BALANCE_FLUORESCENT = 3;
	public static final int WHITE_BALANCE_INCANDESCENT = 4;
	public static final int WHITE_BALANCE_SHADE = 5;
	public static final int WHITE_BALANCE_TWILIGHT = 6;
	public static final int WHITE_BALANCE_WARM_FLUORESCENT = 7;

	public static final int ANTIBANDING_50HZ = 0;
	public static final int ANTIBANDING_60HZ = 1;
	public static final int ANTIBANDING_AUTO = 2;
	public static final int ANTIBANDING_OFF = 3;

	/**
	 * Opaque value from connect, passed back unchanged with every frame.
	 */
	private long m_handle = 0;
	private int m_index = 0;
	private Camera m_camera = null;
	private int[] m_properties = null;
	private SurfaceTexture m_texture = null;
	private byte[] m_frame_buffer = null;
	/**
	 * Set by start and cleared only by stop, so it survives onPause and tells onResume whether to
	 * restart preview.
	 */
	private boolean m_is_preview_started = false;
	private PluginARToolkit m_holder;
	private boolean m_properties_dirty;

	/**
	 * FACING stays at the array default of zero until connect reads it; the dirty flag starts true
	 * so the first start applies everything.
	 */
	public CameraWrapper(PluginARToolkit holder)
	{
		m_holder = holder;

		m_properties = new int[PROPERTY_NUM];
		m_properties[PROPERTY_FRAMEWIDTH] = 0;
		m_properties[PROPERTY_FRAMEHEIGHT] = 0;
		m_properties[PROPERTY_FPS] = 30;
		m_properties[PROPERTY_FLASH_MODE] = FLASH_MODE_AUTO;
		m_properties[PROPERTY_FOCUS_MODE] = FOCUS_MODE_CONTINUOUS_PICTURE;
		m_properties[PROPERTY_WHITE_BALANCE] = WHITE_BALANCE_AUTO;
		m_properties[PROPERTY_ANTIBANDING] = ANTIBANDING_AUTO;
		m_properties[PROPERTY_ORIENTATION] = 0;
		m_properties[PROPERTY_FOCAL_LENGTH] = 0;

		m_properties_dirty = true;
	}

	/**
	 * Facing and sensor orientation are read before opening, so they are set even when this fails.
	 * On any failure stop releases what was acquired and false is returned.
	 */
	public boolean connect(long handle, int index)
	{
		synchronized (this)
		{
			boolean result = true;

			m_handle = handle;
			m_index = index;
			m_is_preview_started = false;

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(m_index, info);
			m_properties[PROPERTY_FACING] = info.facing;
			m_properties[PROPERTY_ORIENTATION] = info.orientation;
			m_properties_dirty = true;

			try
			{
				m_camera = Camera.open(m_index);
			}
			catch (Exception ex)
			{
				result = false;

				Log.e("NeoX", "Can't open camera! " + ex);
				stop();
			}

			if (result)
			{
				try
				{
					m_texture = new SurfaceTexture(0);
				}
				catch (Exception ex)
				{
					result = false;

					Log.e("NeoX", "Can't create surface texture! " + ex);
					stop();
				}
			}

			if (result)
			{
				try
				{
					m_camera.setPreviewTexture(m_texture);
				}
				catch (Exception ex)
				{
					result = false;

					Log.e("NeoX", "Can't set preview texture! " + ex);
					stop();
				}
			}

			return result;
		}
	}

	/**
	 * Not locked and not applied at once: the value reaches the camera on the next
	 * applyProperties, which start calls. Writing the same value leaves the dirty flag alone. An
	 * id outside 0 to 9 throws ArrayIndexOutOfBoundsException.
	 */
	public void setProperty(int property_id, int value)
	{
		if (m_properties[property_id] != value)
		{
			m_properties[property_id] = value;
			m_properties_dirty = true;
		}
	}

	public int getProperty(int property_id)
	{
		return m_properties[property_id];
	}

	/**
	 * Builds one Camera.Parameters update and writes back what the camera accepted. The dirty flag
	 * is cleared only after setParameters returns.
	 */
	public void applyProperties()
	{
		synchronized (this)
		{
			if (!m_properties_dirty || m_camera == null)
				return;

			// Uses the orientation slot as it stands; the slot is then overwritten with the sensor
			// orientation, so a caller's value lasts only until here.
			m_camera.setDisplayOrientation(m_properties[PROPERTY_ORIENTATION]);

			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(m_index, info);
			m_properties[PROPERTY_FACING] = info.facing;
			m_properties[PROPERTY_ORIENTATION] = info.orientation;

			Camera.Parameters params = m_camera.getParameters();

			if (m_properties[PROPERTY_FRAMEWIDTH] != 0 && m_properties[PROPERTY_FRAMEHEIGHT] != 0)
			{
				int sx = m_properties[PROPERTY_FRAMEWIDTH];
				int sy = m_properties[PROPERTY_FRAMEHEIGHT];

				// Zeroed so the loop can use these slots as its current best pick, and so a
				// request no size fits leaves them at zero for the fallback.
				m_properties[PROPERTY_FRAMEWIDTH] = 0;
				m_properties[PROPERTY_FRAMEHEIGHT] = 0;

				double ratio = (double)sx / sy;

				// Pick the supported size within the requested bounds whose aspect ratio is closest to the requested one
				List<Camera.Size> sizes = params.getSupportedPreviewSizes();
				double min_diff = -1;
				for (Camera.Size size : sizes)
				{
					int w = size.width;
					int h = size.height;
					double ratio2 = (double)w / h;

					if (w > sx || h > sy)
						continue;

					double diff = Math.abs(ratio2 - ratio);
					// Ties on aspect difference go to a size at least as wide or as tall as the
					// current pick. Example, request 1280x720 with sizes listed 1920x1080,
					// 640x480, 1280x720, 640x360: 1920x1080 is skipped, 640x480 is taken first
					// (difference 0.44), 1280x720 replaces it (difference 0), and 640x360 also has
					// difference 0 but is smaller both ways, so 1280x720 stays.
					if (min_diff == -1 || (diff <= min_diff && (m_properties[PROPERTY_FRAMEWIDTH] <= w || m_properties[PROPERTY_FRAMEHEIGHT] <= h)))
					{
						min_diff = diff;
						m_properties[PROPERTY_FRAMEWIDTH] = w;
						m_properties[PROPERTY_FRAMEHEIGHT] = h;
					}
				}
			}
			else
			{
				Camera.Size size = params.getPreviewSize();
				m_properties[PROPERTY_FRAMEWIDTH] = size.width;
				m_properties[PROPERTY_FRAMEHEIGHT] = size.height;
			}

			if (m_properties[PROPERTY_FRAMEWIDTH] == 0 || m_properties[PROPERTY_FRAMEHEIGHT] == 0)
			{
				Camera.Size size = params.getPreviewSize();
				m_properties[PROPERTY_FRAMEWIDTH] = size.width;
				m_properties[PROPERTY_FRAMEHEIGHT] = size.height;
			}

			params.setPreviewSize(m_properties[PROPERTY_FRAMEWIDTH], m_properties[PROPERTY_FRAMEHEIGHT]);

			m_properties[PROPERTY_FOCAL_LENGTH] = (int)params.getFocalLength();

			// Preview fps ranges are scaled by 1000
			int required_fps = 1000 * m_properties[PROPERTY_FPS];
			List<int[]> fps = params.getSupportedPreviewFpsRange();
			// The first listed range containing the request wins; if none does, the camera's
			// existing range stays.
			for (int[] range : fps)
			{
				if (required_fps >= range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] && required_fps <= range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX])
				{
					params.setPreviewFpsRange(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
					break;
				}
			}
			int[] actual_fps = new int[2];
			params.getPreviewFpsRange(actual_fps);
			// Midpoint of the range in force, in whole frames per second: 15000 to 30000 gives
			// 45000 / 2000 = 22.
			m_properties[PROPERTY_FPS] = (actual_fps[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] + actual_fps[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]) / 2000;

			// May rewrite the focus slot, which startPreview and stopPreview then read to decide
			// on autofocus.
			updateFocusMode(params);

			m_camera.setParameters(params);

			m_properties_dirty = false;
		}
	}

	/**
	 * Frames before start or after stop are dropped; native code consumes the frame under the lock
	 * before the member buffer is queued back to the camera.
	 */
	@Override
	public void onPreviewFrame(byte[] frame_buffer, Camera camera)
	{
		synchronized (this)
		{
			if (m_is_preview_started && m_frame_buffer != null)
			{
				nativeOnPreviewFrame(m_handle, frame_buffer);
				camera.addCallbackBuffer(m_frame_buffer);
			}
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{

	}

	public void disconnect()
	{
		synchronized (this)
		{
			stop();

			if (m_holder != null)
				m_holder.disconnect(this);
		}
	}

	public boolean start()
	{
		synchronized (this)
		{
			if (m_camera == null)
				return false;

			// Must come before the buffer sizing, because it settles the final width and height
			// slots.
			applyProperties();

			int sx = m_properties[PROPERTY_FRAMEWIDTH];
			int sy = m_properties[PROPERTY_FRAMEHEIGHT];
			int format = m_camera.getParameters().getPreviewFormat();
			// Bytes for one frame: 640x480 in a 12-bit format such as NV21 gives 640 * 480 * 12 /
			// 8 = 460800.
			int buffer_size = sx * sy * ImageFormat.getBitsPerPixel(format) / 8;

			if (m_frame_buffer == null || m_frame_buffer.length != buffer_size)
				m_frame_buffer = new byte[buffer_size];

			startPreview();

			m_is_preview_started = true;

			return true;
		}
	}

	/**
	 * Callers hold the lock. Each release checks for null, so this also cleans up after a connect
	 * that failed partway; the flag is cleared first so a waiting frame callback drops its frame.
	 */
	private void stop()
	{
		m_is_preview_started = false;

		m_frame_buffer = null;

		if (m_camera != null)
		{
			stopPreview();

			m_camera.release();
			m_camera = null;
		}

		if (m_texture != null)
		{
			m_texture.release();
			m_texture = null;
		}
	}

	/**
	 * Keeps m_is_preview_started, so onResume can restart preview.
	 */
	public void onPause()
	{
		synchronized (this)
		{
			stopPreview();
		}
	}

	public void onResume()
	{
		synchronized (this)
		{
			if (m_camera != null && m_is_preview_started)
				startPreview();
		}
	}

	/**
	 * AUTO and MACRO focus are one-shot here, so an autofocus is requested each time preview
	 * starts.
	 */
	private void startPreview()
	{
		if (m_camera == null)
			return;

		m_camera.addCallbackBuffer(m_frame_buffer);
		m_camera.setPreviewCallback(this);
		m_camera.startPreview();

		if (m_properties[PROPERTY_FOCUS_MODE] == FOCUS_MODE_AUTO || m_properties[PROPERTY_FOCUS_MODE] == FOCUS_MODE_MACRO)
			m_camera.autoFocus(this);
	}

	private void stopPreview()
	{
		if (m_camera == null)
			return;

		if (m_properties[PROPERTY_FOCUS_MODE] == FOCUS_MODE_AUTO || m_properties[PROPERTY_FOCUS_MODE] == FOCUS_MODE_MACRO)
			m_camera.cancelAutoFocus();

		m_camera.setPreviewCallback(null);
		m_camera.stopPreview();
	}

	/**
	 * Sets the requested mode only if the camera lists it; otherwise keeps the camera's current
	 * mode and records it back into the focus slot. A current mode outside these seven strings
	 * leaves the slot unchanged.
	 */
	private void updateFocusMode(final Camera.Parameters params)
	{
		String focus_mode = null;

		List<String> actual_modes = params.getSupportedFocusModes();

		switch (m_properties[PROPERTY_FOCUS_MODE])
		{
			case FOCUS_MODE_AUTO:
				if (actual_modes.contains("auto"))
					focus_mode = "auto";
				break;
			case FOCUS_MODE_CONTINUOUS_PICTURE:
				if (actual_modes.contains("continuous-picture"))
					focus_mode = "continuous-picture";
				break;
			case FOCUS_MODE_CONTINUOUS_VIDEO:
				if (actual_modes.contains("continuous-video"))
					focus_mode = "continuous-video";
				break;
			case FOCUS_MODE_EDOF:
				if (actual_modes.contains("edof"))
					focus_mode = "edof";
				break;
			case FOCUS_MODE_FIXED:
				if (actual_modes.contains("fixed"))
					focus_mode = "fixed";
				break;
			case FOCUS_MODE_INFINITY:
				if (actual_modes.contains("infinity"))
					focus_mode = "infinity";
				break;
			case FOCUS_MODE_MACRO:
				if (actual_modes.contains("macro"))
					focus_mode = "macro";
				break;
		}

		if (focus_mode != null)
		{
			params.setFocusMode(focus_mode);
		}
		else
		{
			focus_mode = params.getFocusMode();

			if (focus_mode.equals("auto"))
				m_properties[PROPERTY_FOCUS_MODE] = FOCUS_MODE_AUTO;
			else if (focus_mode.equals("continuous-picture"))
				m_properties[PROPERTY_FOCUS_MODE] = FOCUS_MODE_CONTINUOUS_PICTURE;
			else if (focus_mode.equals("continuous-video"))
				m_properties[PROPERTY_FOCUS_MODE] = FOCUS_MODE_CONTINUOUS_VIDEO;
			else if (focus_mode.equals("edof"))
				m_properties[PROPERTY_FOCUS_MODE] = FOCUS_MODE_EDOF;
			else if (focus_mode.equals("fixed"))
				m_properties[PROPERTY_FOCUS_MODE] = FOCUS_MODE_FIXED;
			else if (focus_mode.equals("infinity"))
				m_properties[PROPERTY_FOCUS_MODE] = FOCUS_MODE_INFINITY;
			else if (focus_mode.equals("macro"))
				m_properties[PROPERTY_FOCUS_MODE] = FOCUS_MODE_MACRO;
		}
	}

	/**
	 * Implemented natively; receives the connect handle and the raw frame bytes in the camera's
	 * preview format.
	 */
	public static native void nativeOnPreviewFrame(long handle, byte[] frame_buffer);
}
