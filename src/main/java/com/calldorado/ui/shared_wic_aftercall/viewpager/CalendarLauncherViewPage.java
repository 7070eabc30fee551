/*
 * A pager tab with no view of its own: selecting it opens the device's calendar app through an
 * ACTION_MAIN intent in the APP_CALENDAR category, then minimizes the WIC. The flag on isAftercall
 * decides whether the launch needs a new task.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.calldorado.android.R;

import unnamed.CdoLogger;

public class CalendarLauncherViewPage extends CalldoradoFeatureView
{


	private final static String TAG = "CalendarLauncherViewPag";

	Context context;


	public CalendarLauncherViewPage(Context context)
	{
		super(context);
		this.context = context;
	}

	@Override
	public boolean isActionTab()
	{
		return true;
	}

	@Override
	public View getRootView()
	{
		// A null root view makes ViewPagerAdapter substitute a small placeholder layout for this
		// page.
		return null;
	}

	@Override
	public Drawable getIcon()
	{
		return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_calendar);
	}

	@Override
	public void onSelected()
	{
		// Any launch failure, such as no calendar app being installed, is only logged, and
		// minimizeWic is then skipped.
		try
		{
			CdoLogger.debug(TAG, "onSelected: ");
			Intent sendIntent = new Intent(Intent.ACTION_MAIN);
			sendIntent.addCategory(Intent.CATEGORY_APP_CALENDAR);

			// Outside the aftercall the context may not be an Activity, and Android requires
			// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context.
			if (!isAftercall)
			{
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			context.startActivity(sendIntent);

			minimizeWic();
		}
		catch (Exception e)
		{
			CdoLogger.debug(TAG, "e: " + e);
		}
	}
}
