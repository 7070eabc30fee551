/*
 * Toggles the system microphone mute each time the tab is selected. It has no view of its own and
 * shows only an icon.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.calldorado.android.R;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;

import unnamed.CdoLogger;

/**
 * An action tab of the WIC: selecting it mutes the microphone during the call, and selecting it
 * again turns the microphone back on.
 */
public class MuteMicViewPage extends CalldoradoFeatureView
{
	private final static String TAG = "MuteMicViewPage";

	public MuteMicViewPage(Context context)
	{
		super(context);
	}

	@Override
	public boolean isActionTab()
	{
		return true;
	}

	@Override
	public View getRootView()
	{
		return null;
	}

	@Override
	public Drawable getIcon()
	{
		return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_noanswer_unknown);
	}

	@Override
	public void onSelected()
	{
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// getSystemService can return null when the audio service is unavailable; selection then
		// does nothing.
		if (audioManager == null)
		{
			return;
		}
		// The new state is the opposite of the system's current state, not of a stored flag, so a
		// mute set elsewhere is also undone by the next tap.
		boolean mute = !audioManager.isMicrophoneMute();
		audioManager.setMicrophoneMute(mute);
		CdoLogger.debug(TAG, "onSelected: microphone muted = " + mute);
	}
}
