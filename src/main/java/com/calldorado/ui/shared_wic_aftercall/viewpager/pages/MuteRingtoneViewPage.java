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
 * Action tab of the WIC that silences the ringing phone, or turns the ringer on again when it is silenced.
 */
public class MuteRingtoneViewPage extends CalldoradoFeatureView
{
	private final static String TAG = "MuteRingtoneViewPage";

	public MuteRingtoneViewPage(Context context)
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
		return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_ringtone_mute);
	}

	@Override
	public void onSelected()
	{
		try
		{
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			boolean mute = !audioManager.isStreamMute(AudioManager.STREAM_RING);
			audioManager.adjustStreamVolume(AudioManager.STREAM_RING,
					mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
			CdoLogger.debug(TAG, "onSelected: ringer muted = " + mute);
		}
		catch (Exception e)
		{
			// Without the rights to change the audio state (do-not-disturb access), nothing changes.
			CdoLogger.debug(TAG, "e: " + e);
		}
	}
}
