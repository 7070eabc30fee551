/*
 * Adapts a list of CalldoradoFeatureView pages to a WrapContentViewPager. Each page's root view is
 * attached in instantiateItem and detached in destroyItem. setPrimaryItem passes the current page
 * view to the pager so the pager can size itself to it. getItemPosition always returns
 * POSITION_NONE, so after setPages triggers notifyDataSetChanged every page is rebuilt. Resetting
 * currentPosition ensures the new primary view is reported again.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calldorado.ui.views.custom.WrapContentViewPager;

import java.util.ArrayList;

import unnamed.CdoLogger;

public class ViewPagerAdapter extends PagerAdapter
{
	public static final String LOG_TAG = "ViewPagerAdapter";


	/**
	 * -1 differs from every real position, so the first setPrimaryItem call always reports its
	 * view.
	 */
	private int currentPosition = -1;

	private Context context;
	private ArrayList<CalldoradoFeatureView> pages;

	private WrapContentViewPager pager;

	private ArrayList<View> placeholders = new ArrayList<>();


	public ViewPagerAdapter(Context context, ArrayList<CalldoradoFeatureView> pages, WrapContentViewPager pager)
	{
		this.context = context;
		this.pages = pages;
		this.pager = pager;

		for (int i = 0; i < pages.size(); i++)
		{
			placeholders.add(null);
		}

		// Returning false declines the drag, so the pager gets no further events for it.
		pager.setOnDragListener(new View.OnDragListener()
		{
			@Override
			public boolean onDrag(View v, DragEvent event)
			{
				CdoLogger.debug(LOG_TAG, "onDrag: ");
				return false;
			}
		});
	}


	public void setPages(ArrayList<CalldoradoFeatureView> pages)
	{
		this.pages = pages;
		// Forces the next setPrimaryItem call to update the pager with the new view.
		currentPosition = -1;
		this.notifyDataSetChanged();
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup collection, int position)
	{
		CdoLogger.debug(LOG_TAG, "instantiateItem: ");

		CalldoradoFeatureView calldoradoFeatureView = pages.get(position);

		View view = calldoradoFeatureView.getRootView();
		// Fallback placeholder when the page has no root view
		if (view == null)
		{

			view = new LinearLayout(context);
			view.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
		}
		// A page may hand back the same root view it returned before, still attached elsewhere.
		// addView would throw on a view that already has a parent, so it is detached first.
		if (view.getParent() != null)
		{
			((ViewGroup) view.getParent()).removeView(view);
		}


		collection.addView(view);
		return view;
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}

	@Override
	public int getItemPosition(@NonNull Object object)
	{
		// Views are recreated after setPages(), so every existing item is dropped.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
	{
		// instantiateItem returns the view itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view)
	{
		CdoLogger.debug(LOG_TAG, "destroyItem: ");
		collection.removeView((View) view);
	}

	@Override
	public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object)
	{
		super.setPrimaryItem(container, position, object);

		// ViewPager calls this repeatedly, so the pager is updated only when the position changes.
		// For example, after a swipe from 0 to 1, currentPosition moves from 0 to 1 once.
		if (position != currentPosition)
		{

			ViewGroup v = (ViewGroup) object;
			WrapContentViewPager pager = (WrapContentViewPager) container;
			// A null object leaves currentPosition unchanged, so a later call for the same
			// position tries again.
			if (v != null)
			{
				currentPosition = position;
				pager.setCurrentView(v);
			}
		}
	}

	@Override
	public void startUpdate(@NonNull ViewGroup container)
	{
		super.startUpdate(container);

	}


}
