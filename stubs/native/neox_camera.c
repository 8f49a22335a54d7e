/* Stand-in for the engine's native frame consumer: records each preview frame and its handle. */
#include <jni.h>
#include <stdio.h>

static jint frame_count = 0;
static jlong last_handle = 0;
static jint last_length = 0;
static jlong last_checksum = 0;

JNIEXPORT void JNICALL Java_com_netease_neox_CameraWrapper_nativeOnPreviewFrame(JNIEnv *env, jclass cls, jlong handle, jbyteArray frame)
{
	jsize length = (*env)->GetArrayLength(env, frame);
	jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
	jlong sum = 0;
	jsize i;

	for (i = 0; i < length; i++)
		sum += (unsigned char)bytes[i];

	frame_count++;
	last_handle = handle;
	last_length = length;
	last_checksum = sum;
	(*env)->ReleaseByteArrayElements(env, frame, bytes, JNI_ABORT);

	fprintf(stderr, "frame %d: handle=%lld length=%d sum=%lld\n", (int)frame_count, (long long)handle, (int)length, (long long)sum);
	fflush(stderr);
}

JNIEXPORT jint JNICALL Java_com_netease_neox_standin_NativeFrames_count(JNIEnv *env, jclass cls)
{
	return frame_count;
}

JNIEXPORT jlong JNICALL Java_com_netease_neox_standin_NativeFrames_lastHandle(JNIEnv *env, jclass cls)
{
	return last_handle;
}

JNIEXPORT jint JNICALL Java_com_netease_neox_standin_NativeFrames_lastLength(JNIEnv *env, jclass cls)
{
	return last_length;
}

JNIEXPORT jlong JNICALL Java_com_netease_neox_standin_NativeFrames_lastChecksum(JNIEnv *env, jclass cls)
{
	return last_checksum;
}

JNIEXPORT void JNICALL Java_com_netease_neox_standin_NativeFrames_reset(JNIEnv *env, jclass cls)
{
	frame_count = 0;
	last_handle = 0;
	last_length = 0;
	last_checksum = 0;
}
