/*
 * Builds a scrolling debug page in code with a button that shares logs, a dropdown listing every
 * ConfigList.ConfigType name, and a title and body text for the selected config. The dropdown's
 * listener turns the chosen name back into the enum value and passes it to showConfig. showConfig
 * reads the matching config from the application's Configs and prints its toString output.
 * newInstance stores the same page name that getPageName returns.
 */
package com.calldorado.ui.debug_dialog_items.debug_fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.ConfigList;
import com.calldorado.configs.Configs;

import java.util.ArrayList;

import unnamed.DebugUtil;
import unnamed.LogSharer;

public class ConfigFragment extends BaseDebugFragment
{
	/**
	 * Set in setupContent and later read by the click and selection callbacks, so those callbacks
	 * depend on the content having been built first.
	 */
	private Context context;

	private Configs configs;

	@Override
	protected View setupContent(View v) {
		context = getContext();
		configs = CalldoradoApplication.getInstance(context).getConfigs();
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(layoutParams);

		Button btn = new Button(context);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(20, 20, 20, 20);
		btn.setLayoutParams(layoutParams);
		btn.setText("SHARE LOGS");
		btn.setTextColor(Color.BLACK);
		btn.setBackgroundColor(Color.LTGRAY);
		btn.setPadding(40, 20, 40, 20);
		btn.setTextSize(14);
		// Any exception thrown while sharing is caught and printed, so a failed share does not
		// escape the click handler.
		btn.setOnClickListener(btnView -> {
			try {
				LogSharer.Companion.shareLogs(context, "SHARE LOGS");
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		layout.addView(btn);

		final ArrayList<String> spinnerArray = new ArrayList<>();
		// The placeholder at index 0 shifts every config name one place down, so the enum constant
		// with ordinal n appears at spinner position n+1.
		spinnerArray.add("---------- Select Config ----------");
		for (ConfigList.ConfigType type : ConfigList.ConfigType.values()) {
			spinnerArray.add(type.name());
		}

		Spinner spinner = new Spinner(context);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
		spinner.setAdapter(spinnerAdapter);
		// Fixed height of 100 pixels; these margins, like the ones above, are raw pixels rather
		// than density-independent units.
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, 100);
		layoutParams.setMargins(20, 50, 20, 50);
		spinner.setLayoutParams(layoutParams);
		spinner.setBackgroundColor(Color.DKGRAY);

		final TextView title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTypeface(null, Typeface.BOLD);
		title.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		final TextView content = new TextView(context);
		content.setTextColor(Color.BLACK);

		layout.addView(spinner);
		layout.addView(title);
		layout.addView(content);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// Position 0 is the placeholder and shows nothing. Every other position holds a
				// string produced by type.name(), so valueOf always finds its constant.
				if (position > 0) {
					ConfigList.ConfigType type = ConfigList.ConfigType.valueOf(spinnerAdapter.getItem(position));
					showConfig(type, title, content);
				}
			}

			public void onNothingSelected(AdapterView<?> parentView) {}
		});

		// Wrapped in a scroll view so that long config text can be scrolled.
		ScrollView sv = DebugUtil.createScrollView(context);

		sv.addView(layout);
		return sv;
	}

	@Override
	protected void onContentCreated(View v) {

	}

	@Override
	public void onPageHidden() {

	}

	private void showConfig(ConfigList.ConfigType type, TextView title, TextView content) {
		// Fetched again on every selection, so the text shows the config values at the moment of
		// the pick.
		Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();
		// A type that matches no case leaves the title and body showing whatever the previous
		// selection set.
		switch (type) {
			case AdConfig:
				title.setText("Ad Configs");
				content.setText(cfg.getAdConfig().toString());
				break;
			case AftercallConfig:
				title.setText("Aftercall Configs");
				content.setText(cfg.getAftercallConfig().toString());
				break;
			case ClientConfig:
				title.setText("Client Configs");
				content.setText(cfg.getClientConfig().toString());
				break;
			case CommunicationConfig:
				title.setText("Communication Configs");
				content.setText(cfg.getCommunicationConfig().toString());
				break;
			case DebugConfig:
				title.setText("Debug Configs");
				content.setText(cfg.getDebugConfig().toString());
				break;
			case FeaturesConfig:
				title.setText("Features Configs");
				content.setText(cfg.getFeaturesConfig().toString());
				break;
			case HostAppConfig:
				title.setText("Host App Configs");
				content.setText(cfg.getHostAppConfig().toString());
				break;
			case PermissionsConfig:
				title.setText("Permissions Configs");
				content.setText(cfg.getPermissionsConfig().toString());
				break;
			case WicConfig:
				title.setText("Wic Configs");
				content.setText(cfg.getWicConfig().toString());
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return View.NO_ID;
	}

	@Override
	public String getPageName() {
		return "Configs";
	}

	public static ConfigFragment newInstance() {
		Bundle args = new Bundle();
		// Stores the page name in the arguments under PAGE_NAME_KEY, matching the value
		// getPageName returns.
		args.putString("PAGE_NAME_KEY", "Configs");
		ConfigFragment fragment = new ConfigFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
