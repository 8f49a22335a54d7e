// Stand-in reader for what the engine's native frame consumer (stubs/native/neox_camera.c) recorded.
package com.netease.neox.standin;

import java.io.File;

public class NativeFrames
{
	public static void load()
	{
		System.load(new File(System.getProperty("user.dir"), "target/native/libneoxcamera.so").getAbsolutePath());
	}

	public static native int count();

	public static native long lastHandle();

	public static native int lastLength();

	public static native long lastChecksum();

	public static native void reset();
}
