/*
 * Hosts a debug screen whose pages sit in a ViewPager that is kept in step with action-bar tabs in
 * both directions: choosing a tab moves the pager, and swiping the pager selects the matching tab
 * and tells the page being left that it was hidden. An incoming intent can open a chosen tab and
 * show a toast about a network failure.
 */
package com.calldorado.ui.debug_dialog_items;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.calldorado.ui.BaseActivity;

import java.text.SimpleDateFormat;

import unnamed.DebugPagerAdapter;

public class DebugActivity extends BaseActivity
{
	private ViewPager viewPager;
	private DebugPagerAdapter pagerAdapter;
	private ActionBar actionBar;

	/**
	 * Runs once the pager exists, and setting the current item also fires the page listener, which
	 * selects the matching tab. The toast needs both the provider and the timestamp extras, so a
	 * failure sent without a timestamp shows nothing.
	 */
	private void handleDeepLink() {
		if (getIntent() != null && viewPager != null) {
			if (getIntent().hasExtra("DEEPLINK_TAB_KEY")) {
				viewPager.setCurrentItem(getIntent().getIntExtra("DEEPLINK_TAB_KEY", 0));
			}
			if (getIntent().hasExtra("DEEPLINK_PROVIDER_FAIL_KEY") && getIntent().hasExtra("DEEPLINK_TIMESTAMP_KEY")) {
				// Formats in the device's default time zone, so a timestamp falling at 14:05 local
				// time reads "at 14:05".
				final String formattedTS = new SimpleDateFormat("HH:mm").format(getIntent().getLongExtra("DEEPLINK_TIMESTAMP_KEY", 0));
				Toast.makeText(this, "Network error from " + getIntent().getStringExtra("DEEPLINK_PROVIDER_FAIL_KEY") + " at " + formattedTS, Toast.LENGTH_LONG).show();
			}
		}
	}

	private View createContentView() {
		WindowInsetsControllerCompat insetsController =
				WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
		insetsController.setAppearanceLightStatusBars(true);
		final RelativeLayout content = new RelativeLayout(this);
		content.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		content.setBackgroundColor(Color.WHITE);
		content.addView(viewPager);

		// make sure the content doesn't cross the statusbar
		content.setFitsSystemWindows(true);

		return content;
	}

	private void setupViewPager() {
		viewPager = new ViewPager(this);
		viewPager.setId(View.generateViewId());
		pagerAdapter = new DebugPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			// Read when the listener is built, after the adapter is set, so it starts at the page
			// that was open when the pager was created.
			private int previousPosition = viewPager.getCurrentItem();

			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
				// Notifies the page being left, not the new one: moving from page 2 to page 4
				// hides page 2, then stores 4 for the next change.
				pagerAdapter.getFragment(previousPosition).onPageHidden();
				previousPosition = position;
			}
		});
	}

	private void setupTabs() {
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayShowHomeEnabled(false);

		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
		};

		// Add tabs
		for (int i = 0; i < 6; i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(pagerAdapter.getPageTitle(i))
					.setTabListener(tabListener));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched first because both setup steps and the page listener use it. The pager must be
		// built before the tabs, since tab titles come from pagerAdapter and the content view adds
		// viewPager.
		actionBar = getSupportActionBar();
		setupViewPager();
		setupTabs();
		setContentView(createContentView());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		handleDeepLink();
	}
}
