package com.calldorado.ui.shared_wic_aftercall.viewpager.pages;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoViewpageMoreBinding;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;

import unnamed.CdoLogger;

/**
 * The "More" page: buttons that hand the caller's number to the phone's own apps (dialer, contacts,
 * messages, email, calendar, browser). The callback and message buttons show only when the call
 * has a number.
 */
public class MoreViewPage extends CalldoradoFeatureView
{
	private final static String TAG = "MoreViewPage";

	private final CdoViewpageMoreBinding binding;

	public MoreViewPage(Context context)
	{
		super(context);
		binding = CdoViewpageMoreBinding.inflate(LayoutInflater.from(context));
		binding.setOnClickClass(this);
		binding.executePendingBindings();
		changeViewIfNumberAdded();
	}

	@Override
	public boolean isActionTab()
	{
		return false;
	}

	@Override
	public View getRootView()
	{
		return binding.getRoot();
	}

	@Override
	public Drawable getIcon()
	{
		return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_more);
	}

	/** Shows the number buttons once the call has a number. */
	public void changeViewIfNumberAdded()
	{
		int visibility = TextUtils.isEmpty(getNumber()) ? View.GONE : View.VISIBLE;
		binding.buttonCallback.setVisibility(visibility);
		binding.buttonMessage.setVisibility(visibility);
	}

	public void onCallBackClicked()
	{
		launch(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getNumber())));
	}

	public void onContactClicked()
	{
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, getNumber());
		launch(intent);
	}

	public void onSmsClicked()
	{
		launch(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + getNumber())));
	}

	public void onEmailClicked()
	{
		launch(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL));
	}

	public void onCalendarClicked()
	{
		launch(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR));
	}

	public void onBrowserClicked()
	{
		launch(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER));
	}

	private String getNumber()
	{
		try
		{
			return getCallData(context).getPhone();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private void launch(Intent intent)
	{
		try
		{
			// Outside the aftercall the app is started in a new task, as Android requires when
			// the context is not an Activity.
			if (!isAftercall)
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			minimizeWic();
		}
		catch (Exception e)
		{
			CdoLogger.debug(TAG, "launch: " + e);
		}
	}
}
