package com.calldorado.ui.shared_wic_aftercall.viewpager.pages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;

import unnamed.CallDurationTracker;
import unnamed.CdoLogger;
import unnamed.PhoneStateData;

/**
 * An action tab of the WIC: selecting it silences the ringing phone. The call-handling service
 * turns the ringer back on when the call ends (PhoneStateData's mute flag).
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
		return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_noanswer_unknown);
	}

	@Override
	public void onSelected()
	{
		PhoneStateData phoneStateData = CalldoradoApplication.getInstance(context).getPhoneStateData();
		if (phoneStateData.isMutePressed())
		{
			CdoLogger.debug(TAG, "onSelected: already muted");
			return;
		}
		phoneStateData.setMutePressed(true);
		CallDurationTracker.getInstance(context).muteCall(true);
	}
}
