/*
 * Contract through which the engine passes an Android activity's lifecycle and input callbacks to
 * a plug-in. Each method matches the Activity callback of the same name and receives the activity
 * the call came from. getName gives the plug-in's name.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * An engine plug-in: a name and the activity lifecycle calls the engine forwards to it.
 */
public interface IPlugin
{
	String getName();

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onResume(Activity activity);

	void onRestart(Activity activity);

	/**
	 * Receives the request code, result code and Intent as Activity.onActivityResult gets them; as
	 * on Android, data may be null.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onWindowFocusChanged(Activity activity, boolean hasFocus);

	void onConfigurationChanged(Activity activity, Configuration newConfig);

	void onNewIntent(Activity activity, Intent intent);

	void onSaveInstanceState(Activity activity, Bundle outState);

	void onBackPressed(Activity activity);
}
