/*
 * Base type for the pages shown as tabs in both the WIC and the aftercall pagers. Subclasses must
 * supply an icon, a root view and the action-tab flag. The remaining lifecycle hooks are empty
 * defaults that the host calls and subclasses override as needed. Pages share state set by the
 * host: the context, isAftercall from setAftercall, the focus listener and the visible rectangle.
 * Helpers read the application singleton to build CallData and to hide or minimize the WIC, but
 * only while the aftercall is not yet shown.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.CallData;
import com.calldorado.search.Search;
import com.calldorado.ui.wic.WicLayoutBase;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.PhoneStateData;

@SuppressLint("AndroidLogDetector")
public abstract class CalldoradoFeatureView
{
	/**
	 * Stays null until the host calls setVisibleRect.
	 */
	public Rect visibleRect;
	public Context context;

	public boolean isNativeView;

	/**
	 * Defaults to false, so a page acts as a WIC page until setAftercall(true) is called.
	 */
	protected boolean isAftercall;

	private static final String TAG = "CalldoradoFeatureView";

	/**
	 * Used to get focus from Wic/Aftercall ,to enable the keyboard.
	 */
	protected WicLayoutBase.FocusListener focusListener;

	/**
	 * Starts as an empty string rather than null, so getTabTag never returns null unless null is
	 * set explicitly.
	 */
	private String tabTag = "";


	public CalldoradoFeatureView(Context context)
	{
		this.context = context;
	}

	/**
	 * Set the FeatureView as AfterCall or WIC difference.
	 */
	public void setAftercall(boolean aftercall)
	{
		isAftercall = aftercall;
		CdoLogger.debug(TAG, " STATE  : " + isAftercall);
	}


	public boolean isDarkMode()
	{
		return CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getDarkModeUI();
	}

	public void onResume()
	{

	}

	/**
	 * On any failure, such as no app handling the intent, a short toast is shown instead. A
	 * failure while showing the toast is also ignored, so this method never throws.
	 */
	public void startActivity(Intent intent)
	{
		try
		{
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			try
			{
				Toast.makeText(context, "No supported app found.", Toast.LENGTH_SHORT)
						.show();
			}
			catch (Exception ignored)
			{
			}
		}
	}

	/**
	 * Does nothing until setFocusListener has supplied a listener, and exceptions from the
	 * listener are swallowed.
	 */
	public void getKeyboard()
	{
		CdoLogger.debug(TAG, "getKeyboard: " + focusListener);
		if (focusListener != null)
		{
			try
			{
				focusListener.onFocusGained();
			}
			catch (Exception ignored)
			{
			}
		}
	}

	@SuppressWarnings("unused")
	public void update(Search resources)
	{
	}

	/**
	 * Sets the context, useful when you need to create other views.
	 */
	public void setContext(Context context)
	{
		this.context = context;
	}


	public abstract boolean isActionTab();

	public abstract View getRootView();

	public abstract Drawable getIcon();

	@SuppressWarnings("unused")
	public void onDarkModeChanged(boolean isDarkMode)
	{

	}

	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults)
	{

	}

	/**
	 * Should return a boolean depending on if the corresponding TabVIew shoud be shown or not
	 */
	public boolean shouldShow()
	{
		return true;
	}

	public void onSelected()
	{

	}

	public void onUnselected()
	{

	}

	public void aftercallDestroyed()
	{

	}

	public void aftercallPaused()
	{

	}

	public void onScrolled()
	{

	}


	/**
	 * In full mode the layout is inflated against parent but not attached to it (attachToRoot
	 * false), which leaves the caller, such as the pager adapter, to add it. Otherwise the method
	 * returns an empty FrameLayout set to GONE, so callers always get a non-null view.
	 */
	protected static View getRootView(@NonNull Context context, ViewGroup parent, LayoutInflater layoutInflater, int layoutId, boolean fullMode)
	{

		View inflatedView;

		if (fullMode)
		{
			inflatedView = layoutInflater.inflate(layoutId, parent, false);

		}

		else
		{
			inflatedView = new FrameLayout(context);
			inflatedView.setVisibility(View.GONE);
		}

		return inflatedView;
	}

	public void setTabTag(String tag)
	{
		tabTag = tag;
	}

	public String getTabTag()
	{
		return tabTag;
	}

	/**
	 * Only acts while the aftercall is not shown; once it is, this call does nothing.
	 */
	public void hideRevealView()
	{
		if(!CalldoradoApplication.getInstance(context).getWicController().isAcShown()){
			CdoLogger.debug(TAG, "AC not show yet");
			CalldoradoApplication.getInstance(context).getWicController().hideRevealView();
		}
	}

	/**
	 * Like hideRevealView, this is a no-op once the aftercall is shown, so pages can call it from
	 * either host.
	 */
	public void minimizeWic()
	{
		if(!CalldoradoApplication.getInstance(context).getWicController().isAcShown()){
			CdoLogger.debug(TAG, "AC not show yet");
			CalldoradoApplication.getInstance(context).getWicController().minimizeOrExpand(true);
		}
	}


	/**
	 * Combines phone state with the last search result. A missing search is replaced by
	 * Search.createEmpty so the getters below never run on null. Without a first contact, the name
	 * falls back to the localized private-number string. Without a first item, the business flag
	 * is false.
	 */
	public CallData getCallData(Context context)
	{
		PhoneStateData psd = CalldoradoApplication.getInstance(context).getPhoneStateData();
		Search search = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch();

		if (search == null)
		{
			Log.d(TAG, "getCallData: search is null, creating empty");
			search = Search.createEmpty();
		}

		return new CallData(psd.getPhoneNumber(),
				psd.getFormattedNumber(),
				search.getCallState(psd.isIncomingCall(),
				psd.isLastCallSuccessful()),
				search.getCountryZipCode(),
				search.isFirstItemFlagged(),
				search.isManualSearch(),
				psd.isLastCallSuccessful(),
				search.getFirstContact() == null ? LocaleStringsProvider.forContext(context).privateNumber :
						search.getFirstContact().getName(),
				Search.getFirstItem(search) == null ? false : Search.getFirstItem(
						search).isBusiness(),
				psd.isIncomingCall(),
				search.isFromContact(), psd.getPhoneState());
	}

	public void setVisibleRect(Rect visibleRect)
	{
		// visibleRect is dereferenced here, so it must not be null.
		CdoLogger.debug(TAG, "setVisibleRect: " + visibleRect.top + ", " + visibleRect.left + ", " + visibleRect.bottom + ", " + visibleRect.right);
		this.visibleRect = visibleRect;
	}

	public void setFocusListener(WicLayoutBase.FocusListener focusListener)
	{
		CdoLogger.debug(TAG, "setFocusListener: "+focusListener);
		this.focusListener = focusListener;
	}
}
