package com.calldorado.ui.shared_wic_aftercall.viewpager.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.calldorado.android.R;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;

import unnamed.CdoLogger;

/**
 * An action tab: selecting it opens the device's browser, as CalendarLauncherViewPage does for the
 * calendar.
 */
public class BrowserLauncherViewPage extends CalldoradoFeatureView
{
	private final static String TAG = "BrowserLauncherViewPage";

	public BrowserLauncherViewPage(Context context)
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
		return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_search);
	}

	@Override
	public void onSelected()
	{
		try
		{
			CdoLogger.debug(TAG, "onSelected: ");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_APP_BROWSER);

			// Outside the aftercall the app is started in a new task, as Android requires when
			// the context is not an Activity.
			if (!isAftercall)
			{
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			context.startActivity(intent);

			minimizeWic();
		}
		catch (Exception e)
		{
			CdoLogger.debug(TAG, "e: " + e);
		}
	}
}
