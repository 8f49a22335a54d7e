/*
 * Serves as the plugin named artoolkit and as factory and registry for CameraWrapper instances.
 * connect creates and connects a wrapper, keeping it only on success, and each wrapper removes
 * itself through disconnect. Activity pause and resume are forwarded to every registered wrapper;
 * the other lifecycle callbacks do nothing.
 */
package com.netease.neox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;

public class PluginARToolkit implements IPlugin
{
	private ArrayList<CameraWrapper> m_wrappers = new ArrayList<>();

	@Override
	public String getName()
	{
		return "artoolkit";
	}

	/**
	 * Returns null when the camera could not be opened or bound; a failed wrapper is never added
	 * to the list.
	 */
	public CameraWrapper connect(long handle, int index)
	{
		CameraWrapper wrapper = new CameraWrapper(this);

		if (wrapper.connect(handle, index))
			m_wrappers.add(wrapper);
		else
			wrapper = null;

		return wrapper;
	}

	public void disconnect(CameraWrapper wrapper)
	{
		m_wrappers.remove(wrapper);
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{

	}

	@Override
	public void onPause(Activity activity)
	{
		for (CameraWrapper wrapper : m_wrappers)
			wrapper.onPause();
	}

	@Override
	public void onStop(Activity activity)
	{

	}

	@Override
	public void onResume(Activity activity)
	{
		for (CameraWrapper wrapper : m_wrappers)
			wrapper.onResume();
	}

	@Override
	public void onRestart(Activity activity)
	{

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus)
	{

	}

	@Override
	public void onConfigurationChanged(Activity activity, Configuration newConfig)
	{

	}

	@Override
	public void onNewIntent(Activity activity, Intent intent)
	{

	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState)
	{

	}

	@Override
	public void onBackPressed(Activity activity)
	{

	}
}
