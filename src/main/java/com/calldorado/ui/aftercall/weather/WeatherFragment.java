/*
 * Renders an expanded weather screen inside a fragment: current conditions, an hourly strip and a
 * seven-day list built from a weather JSON object, plus a native ad slot, a unit picker and a
 * location-permission prompt. onAttach reads the saved unit choice and dark-mode flag and starts a
 * location lookup, and onCreateView inflates the light or dark layout, binds the navigation bar
 * and attribution card, starts the ad flow and renders the cached weather JSON. The LocationHelper
 * callback locationFetched stores the address and location and either re-renders the stored
 * response or, after a permission grant seen in onResume, calls WeatherApi.fetchOneCall, whose
 * listener binds the new response. The fields weatherResponse, unitIndex and the two unit suffixes
 * are shared state read by each bindWeatherData call, which is how a choice in the unit menu
 * re-renders the last response with other units.
 */
package com.calldorado.ui.aftercall.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.appvestor.adssdk.ads.manager.AvAds;
import com.appvestor.adssdk.ads.model.ads.AdModel;
import com.appvestor.adssdk.ads.model.ads.NoAdAvailable;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.fragments.AftercallViewModel;
import com.calldorado.ui.data_models.ColorCustomization;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdUtils;
import unnamed.ContactInfo;
import unnamed.CdoLogger;
import unnamed.CountdownTimer;
import unnamed.LocaleStringsProvider;
import unnamed.LocationHelper;
import unnamed.WeatherApi;
import unnamed.WeatherFormatter;
import unnamed.WeatherParser;

/**
 * Implements LocationHelper.LocationCallback so that locationFetched receives the results of the
 * fetchLocation calls made in onAttach and onResume.
 */
public class WeatherFragment extends Fragment implements LocationHelper.LocationCallback {
    /**
     * Preferences file "WeatherCardUnits", assigned in onAttach; its "UserUnitPicked" key holds
     * the menu position 0, 1 or 2 written by onUnitOptionSelected.
     */
    SharedPreferences unitPrefs;
    Resources resources = null;
    /**
     * Last response handed to bindWeatherData or received from the network, re-rendered when the
     * unit changes or a location arrives. It starts null, and bindWeatherData draws nothing for a
     * value that is not a JSONObject.
     */
    Object weatherResponse = null;
    private Context context;
    private View rootView;
    private ProgressBar adProgressBar;
    private ColorCustomization colorCustomization;
    /**
     * The defaults match unitIndex 0. unitIndex is passed to WeatherFormatter for the numbers and
     * these suffixes are appended as text, so onUnitOptionSelected sets all three together to keep
     * number and label in step.
     */
    private String tempUnitSuffix = " °C";
    private String speedUnitSuffix = " m/s";
    private int unitIndex = 0;
    /**
     * Set only in locationFetched, and either may be null there; the location-based branches in
     * bindWeatherData, fetchWeatherForLocation and the sunrise/sunset formatters read them.
     */
    private Address address;
    private Location location;
    private AftercallViewModel viewModel;
    LocationHelper locationProvider;
    /**
     * Set true only in onResume right after a grant is detected, and cleared by the next
     * locationFetched that brings a place, which then triggers the network fetch.
     */
    private boolean pendingLocationFetch = false;
    private CalldoradoApplication application;
    private AdModel adModel;
    /**
     * Created in onAttach, started with 1000 when an ad view is added, paused in onPause and
     * resumed in onResume; its callback sends the "adshown_1sec_weather" stat.
     */
    private CountdownTimer adTimer;

    /**
     * Multiplies the seconds value by 1000 because Date takes milliseconds, then formats with the
     * pattern passed as the third argument in the device's default locale and time zone. For
     * example 90 becomes 90000 ms. An invalid pattern throws inside the try and yields an empty
     * string.
     */
    public static String formatTimestamp(Context context, long timestamp, String string) {
        try {
            Date d = new Date(timestamp * 1000L);
            java.text.DateFormat s = new SimpleDateFormat(string);
            return s.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Keeps only the time of day from a seconds count: hours are totalSecs / 3600 % 24 and minutes
     * totalSecs / 60 % 60, and leftover seconds are dropped. No time-zone offset is applied, so an
     * epoch value yields its UTC clock time. For example 45000 gives 12 h 30 min, "12:30", and
     * 90000 gives 25 h, which % 24 turns into "1:00".
     */
    public static String formatSecondsAsClock (long totalSecs, Context context) {

        try {
            CdoLogger.debug("BottomSheetFragment", "convertSecondsToHMmSs: ");
            long minutes = totalSecs / 60 % 60;
            Long hours = totalSecs / 3600 % 24;

            // Minutes are padded to two digits and hours are not: 3 h 5 min gives "3:05".
            String timeStr = String.format("%d:%02d", hours, minutes);
            CdoLogger.debug("BottomSheetFragment", "convertSecondsToHMmSs: " + timeStr);
            // Reads the device's 12/24-hour setting; in 24-hour mode the padded clock text is
            // returned as it is.
            if (android.text.format.DateFormat.is24HourFormat(context)) {
                return timeStr;
            }
            else {
                // In 12-hour mode the clock text is parsed leniently with "h:mm" and formatted
                // again. Hours before 12 are labelled AM and the rest are labelled PM. For
                // example "9:30" comes back as "9:30" (AM), while "13:05" comes back as "1:05"
                // (PM).
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
            Date oldtime = null;
                try {
                    oldtime = sdf.parse(timeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The "h:mm" pattern prints hours 1 to 12, so "0:15" comes out as "12:15" and,
                // with hours 0, is labelled AM. If the parse failed, oldtime is still null here
                // and the outer catch returns an empty string.
                String newtime = sdf.format(oldtime);
                // The AM/PM label comes from the computed hours, not from the formatted text, so
                // 12 gives "12:00 PM" and 0 gives "12:00 AM".
                if (hours < 12) {
                    CdoLogger.debug("BottomSheetFragment", "convertSecondsToHMmSs: " + newtime);
                    return newtime + " AM";
                } else {
                    CdoLogger.debug("BottomSheetFragment", "convertSecondsToHMmSs: " + newtime);
                    return newtime + " PM";
                }
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        // Reached only after an exception was caught; callers append this empty string after their
        // label.
        return "";
    }



    private void loadUnitPreference() {
        // This runs from onCreate, after onAttach has read unitIndex from the same key. Only values
        // 1 and 2 change the suffixes here; every other value keeps the field defaults.
        int mode = context.getSharedPreferences("WeatherCardUnits", Context.MODE_PRIVATE).getInt("UserUnitPicked", 0);
        // Mode 1 sets both suffixes while mode 2 changes only the speed, matching menu positions 1
        // and 2 in createUnitMenu.
        if (mode == 1) {
            tempUnitSuffix = " °F";
            speedUnitSuffix = " mph";
        } else if (mode == 2) {
            speedUnitSuffix = " mph";
        }
    }

    /**
     * The boolean from AdUtils.resolveFlagToggle decides whether a native ad load is started here;
     * the ad list is observed either way, so an ad already in the list can still be shown.
     * Observation is tied to the view lifecycle owner, so it follows the view rather than the
     * fragment.
     */
    private void loadAds() {
        boolean isPremium = AdUtils.resolveFlagToggle(application.getConfigs().getDebugConfig(), application.getConfigs().getAftercallConfig());
        if (!isPremium) {
            application.getAds().loadNativeAd();
        }

        application.getAds().getAdList().observe(getViewLifecycleOwner(), list -> {

            // Once adModel holds a NoAdAvailable, every later emission ends here.
            if (adModel instanceof NoAdAvailable) return;

            // Only the first non-empty emission takes an ad: after it, adModel is non-null, so
            // this condition is false and later emissions change nothing, which keeps at most one
            // ad per fragment instance.
            if ((adModel == null || adModel instanceof NoAdAvailable) && !list.isEmpty()) {

                adModel = application.getAds().getNativeAd();
                // Fill stats are sent before the view is built, so they go out even when
                // createAdView returns null and the holder is hidden below.
                broadcastAdFill(adModel.getAdUnit());

                AdUtils.AdManagerAd adManagerAd = AdUtils.createAdView(context, application.getAds(), adModel);
                View adView = null;
                if (adManagerAd != null) {
                    adView = adManagerAd.getAdView();
                    StatsReceiver.broadCastAdsSdkAdLoadedEvent(context, application.getConfigs().getAdConfig(), adManagerAd.getProviderName(), adModel.getAdUnit());
                }

                // linearLayout10 is the ad holder; onCreateView hides the same view when ads are
                // switched off in the ad config.
                LinearLayout adHolder = rootView.findViewById(R.id.linearLayout10);

                if (adView != null) {
                    adHolder.setVisibility(View.VISIBLE);
                    // Cleared before adding so the holder carries only this ad view.
                    adHolder.removeAllViews();
                    adHolder.addView(adView);
                    // The one-second timer starts only when an ad view was actually placed.
                    adTimer.startTimer(1000L);
                } else {
                    adHolder.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the same ad unit three times under three fill-type names.
     */
    private void broadcastAdFill(String adUnit) {
        StatsReceiver.broadCastFillType(context, "ActivityFillOld", adUnit);
        StatsReceiver.broadCastFillType(context, "ActivityFill", adUnit);
        StatsReceiver.broadCastFillType(context, "ActivityFill_weather", adUnit);
    }

    /**
     * Fills the attribution card with the localized provider text and URL. Only the provider text
     * takes the customized text color, and the icon is swapped for the dark logo only in dark
     * mode; in light mode the layout's own icon stays.
     */
    private void bindAttribution(View parentView) {
        View feature_attribution_card_view = parentView.findViewById(R.id.feature_attribution_card_view);
        TextView text = feature_attribution_card_view.findViewById(R.id.weather_attribution_text);
        TextView weather_attribution_url_txt = feature_attribution_card_view.findViewById(R.id.weather_attribution_url);
        ImageView weather_attribution_icon = feature_attribution_card_view.findViewById(R.id.weather_attribution_icon);

        text.setText(LocaleStringsProvider.forContext(context).weatherProvider);
        weather_attribution_url_txt.setText(LocaleStringsProvider.forContext(context).weatherProviderUrl);

        text.setTextColor(application.getColorCustomization().getTextColor());

        if (application.getConfigs().getCommunicationConfig().getDarkModeUI()) {
            weather_attribution_icon.setImageResource(R.drawable.cdo_open_weather_logo_dark);
        }
    }

    /**
     * Styles the navigation bar from the color customization and wires its two buttons: back
     * closes through the activity-scoped view model, and menu opens the unit picker.
     */
    private void bindNavigationBar(View parentView) {
        View navBarLayout = parentView.findViewById(R.id.include_navigation_bar);
        ImageView btnBack = navBarLayout.findViewById(R.id.chevron_left);
        TextView tvTitle = navBarLayout.findViewById(R.id.title);
        ImageView btnMenu = navBarLayout.findViewById(R.id.menu_right);

        boolean darkMode = application.getConfigs().getCommunicationConfig().getDarkModeUI();
        int iconTint = application.getColorCustomization().getTabIconButtonText();
        // Dark mode uses getWicBgColor(false) for the bar background, light mode uses the
        // navigation color.
        int bgColor = darkMode
                ? application.getColorCustomization().getWicBgColor(false)
                : application.getColorCustomization().getNavigation(context);

        int h = AftercallViewModel.getNavigationHeight();
        // A height of 0 from the view model is treated as unset and replaced by WRAP_CONTENT; the
        // width always matches the parent.
        if (h == 0) h = ViewGroup.LayoutParams.WRAP_CONTENT;
        navBarLayout.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));

        navBarLayout.setBackgroundColor(bgColor);
        tvTitle.setTextColor(iconTint);
        btnBack.setColorFilter(iconTint);
        btnMenu.setColorFilter(iconTint);
        tvTitle.setText(LocaleStringsProvider.forContext(context).weatherForecast);
        // viewModel comes from ViewModelProvider(requireActivity()) in onAttach, so notifyClose
        // reaches the host activity's shared instance.
        btnBack.setOnClickListener(v -> viewModel.notifyClose());
        // Each click builds a new PopupWindow; when createUnitMenu caught an exception it returns
        // null and nothing is shown. The popup is offset 1 px right and 5 px down from the menu
        // icon.
        btnMenu.setOnClickListener(v -> {
            StatsReceiver.broadcastStats(context, "weather_card_options_clicked", null);
            PopupWindow popupWindow = createUnitMenu();
            if (popupWindow != null) {
                popupWindow.showAsDropDown(parentView.findViewById(R.id.menu_right), 1, 5);
            }
        });
    }

    /**
     * Runs last in onCreateView, after the first bind. The setBackground call at the end replaces
     * the accent color set on button_give_permission two lines earlier with the outlined
     * transparent drawable, so the order of those two calls decides what the button shows.
     */
    private void applyColors() {
        try {
            ColorCustomization colors = CalldoradoApplication.getInstance(context).getColorCustomization();
            rootView.findViewById(R.id.handle).setBackgroundColor(colors.getAccent(context));
            rootView.findViewById(R.id.button_give_permission).setBackgroundColor(colors.getAccent(context));
            TextView giverPermission = rootView.findViewById(R.id.giver_permission);
            giverPermission.setTextColor(colors.getTabIconButtonText());
            TextView giverPermissionBtn = rootView.findViewById(R.id.giver_permission_btn);
            giverPermissionBtn.setTextColor(colors.getTabIconButtonText());
            Drawable backgroundGradient = createButtonBackground(colors);
            rootView.findViewById(R.id.button_give_permission).setBackground(backgroundGradient);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The menu position maps to units as 0 = °C and m/s, 1 = °F and mph, 2 = °C and mph. Each case
     * updates both suffixes and unitIndex, saves the position with commit(), which writes
     * synchronously, and sends a stat; any other index leaves everything unchanged. The caller
     * re-renders afterwards.
     */
    private void onUnitOptionSelected(int index) {
        try {
            switch (index) {
                case 0:
                    tempUnitSuffix = " °C";
                    speedUnitSuffix = " m/s";
                    unitIndex = 0;
                    unitPrefs.edit().putInt("UserUnitPicked", 0).commit();
                    StatsReceiver.broadcastStats(context, "weather_card_options_first_option_clicked", null);
                    break;
                case 1:
                    tempUnitSuffix = " °F";
                    speedUnitSuffix = " mph";
                    unitIndex = 1;
                    unitPrefs.edit().putInt("UserUnitPicked", 1).commit();
                    StatsReceiver.broadcastStats(context, "weather_card_options_second_option_clicked", null);
                    break;
                case 2:
                    tempUnitSuffix = " °C";
                    speedUnitSuffix = " mph";
                    unitIndex = 2;
                    unitPrefs.edit().putInt("UserUnitPicked", 2).commit();
                    StatsReceiver.broadcastStats(context, "weather_card_options_third_option_clicked", null);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list order must match the switch in onUnitOptionSelected, because the clicked position
     * is passed straight through. Item layout and background follow the darkMode flag read in
     * onAttach.
     */
    private PopupWindow createUnitMenu() {
        try {
            PopupWindow popUp = new PopupWindow(context);
            List<String> arrayList = new ArrayList<>();
            arrayList.add("°C, m/s");
            arrayList.add("°F, mph");
            arrayList.add("°C, mph");
            ArrayAdapter arrayAdapter;
            if (darkMode) {
                arrayAdapter = new ArrayAdapter(context, R.layout.cdo_weather_card_menu_item_dark_mode, arrayList);
            } else {
                arrayAdapter = new ArrayAdapter(context, R.layout.cdo_weather_card_menu_item, arrayList);
            }
            ListView listView = new ListView(context);
            listView.setAdapter(arrayAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        onUnitOptionSelected(position);
                        popUp.dismiss();
                        try {
                            // Re-renders the stored response with the unit fields just changed; it
                            // runs after dismiss, so the popup is closed first.
                            bindWeatherData(rootView, weatherResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Focusable so the popup takes focus and key input while shown; width is a fixed 400
            // px and height wraps the list.
            popUp.setFocusable(true);
            popUp.setWidth(400);
            if (darkMode) {
                popUp.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.weather_menu_dark, null));
            } else {
                popUp.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.weather_menu_light, null));

            }
            popUp.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popUp.setContentView(listView);
            return popUp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Redraws the stored response only when a callback delivered both a location and an address;
     * if either is null the views keep their current content.
     */
    private void refreshViews() {
        if (location == null || address == null) return;
        String savedCity = CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getLocation();
        try {
            bindWeatherData(rootView, weatherResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the response before the type check, so a non-JSON value replaces the stored one and
     * later re-renders draw nothing. Sections are filled in order: current, hourly, daily. A null
     * section hides its layout and returns, so the sections after it are not updated. The body
     * sits in a catch-all try, so a failure part way leaves the earlier views set and the later
     * ones unchanged.
     */
    private void bindWeatherData(View rootView, Object response) throws JSONException {
        try {
            CdoLogger.debug("BottomSheetFragment", "setDataOnViews: ");
            this.weatherResponse = response;

            // Covers null as well as any non-JSONObject value.
            if (!(response instanceof JSONObject)) return;

            JSONObject rawWeather = (JSONObject) response;

            // Parse all three weather sections
            ContactInfo current = WeatherParser.parseCurrentWeather(rawWeather);
            ArrayList<ContactInfo> hourly = WeatherParser.parseHourlyWeather(rawWeather);
            ArrayList<ContactInfo> daily = WeatherParser.parseDailyWeather(rawWeather);

            if (current == null) {
                // Weather data unavailable, hide over ViewGroup
                ConstraintLayout layout = rootView.findViewById(R.id.include);
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
                return;
            }

            // The localized labels are fetched once and reused for every section below.
            LocaleStringsProvider.LocaleStrings str = LocaleStringsProvider.forContext(context);
            TextView giverPermission = rootView.findViewById(R.id.giver_permission);
            giverPermission.setText(str.enableDetailedWeather);
            TextView giverPermissionBtn = rootView.findViewById(R.id.giver_permission_btn);
            giverPermissionBtn.setText(str.enableWeatherLabel);

            // Current weather temperature
            try {
                // The value from current.getCountry() is passed as the temperature and converted
                // by unitIndex; only NumberFormatException is caught here, other failures fall to
                // the outer catch.
                TextView tempText = rootView.findViewById(R.id.current_weather_temp_txt);
                tempText.setText(WeatherFormatter.formatTemperature(unitIndex, current.getCountry())
                        + tempUnitSuffix);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // --- Location labels + sunrise/sunset ---
            boolean hasLocationPermission = ActivityCompat.checkSelfPermission(
                    (Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED;

            if (!hasLocationPermission) {
                // No permission: show GPS region or city from user profile
                if (address != null) {
                    TextView countryLabel = rootView.findViewById(R.id.textView7);
                    countryLabel.setText(address.getCountryName());
                } else {
                    TextView city = rootView.findViewById(R.id.textView7);
                    city.setText(CalldoradoApplication.getInstance(context)
                            .getConfigs().getFeaturesConfig().getLocation());
                }

                // Without permission, sunset comes from getZipCode() and sunrise from getCity(),
                // both parsed as seconds and turned into UTC clock text by formatSecondsAsClock; a
                // non-numeric value throws to the outer catch.
                TextView sunsetText = rootView.findViewById(R.id.current_weather_sunset_txt);
                sunsetText.setText(str.sunset + formatSecondsAsClock(
                        Long.parseLong(current.getZipCode()), context));
                TextView sunriseText = rootView.findViewById(R.id.current_weather_sunrise_txt);
                sunriseText.setText(str.sunrise + formatSecondsAsClock(
                        Long.parseLong(current.getCity()), context));
                // Both forecast sections are hidden here; the hourly and daily steps below then
                // set each one's final visibility from whether its list is null.
                this.rootView.findViewById(R.id.include2).setVisibility(View.GONE);
                this.rootView.findViewById(R.id.include3).setVisibility(View.GONE);
            } else {
                // Permission granted: show city and country
                if (address != null && address.getCountryName() != null
                        && (!address.getCountryName().equals(CalldoradoApplication.getInstance(context)
                        .getConfigs().getFeaturesConfig().getLocation()))) {
                    TextView city = rootView.findViewById(R.id.textView7);
                    city.setText(CalldoradoApplication.getInstance(context)
                            .getConfigs().getFeaturesConfig().getLocation() + ", " + address.getCountryName());
                } else {
                    TextView city = rootView.findViewById(R.id.textView7);
                    city.setText(CalldoradoApplication.getInstance(context)
                            .getConfigs().getFeaturesConfig().getLocation());
                }

                TextView sunRise = rootView.findViewById(R.id.current_weather_sunrise_txt);
                // formatSunrise and formatSunset compute the times from the device location when
                // one is known and fall back to the response's seconds otherwise.
                sunRise.setText(str.sunrise + formatSunrise(current));
                TextView sunset = rootView.findViewById(R.id.current_weather_sunset_txt);
                sunset.setText(str.sunset + formatSunset(current));
            }

            // --- Current weather section ---
            TextView currentForecastTitle = rootView.findViewById(R.id.current_forecast_main_title_txt);
            currentForecastTitle.setText(str.currentWeather);
            TextView currentWeatherTitle = rootView.findViewById(R.id.current_weather_title_txt);
            // The "icon" attribute of the current entry selects the condition text here and the
            // Lottie asset below.
            currentWeatherTitle.setText(WeatherFormatter.getConditionText(context,
                    (String) current.getAttributes().get("icon")));
            TextView feelsLike = rootView.findViewById(R.id.current_weather_feels_like_txt);
            // Feels-like reads getState() and is converted like the main temperature; wind speed
            // reads getTitle(), is converted by unitIndex and is followed by a direction from the
            // "wind_deg" attribute. Rain chance, pressure and humidity are shown as given with
            // "%", "hPa" and "%".
            feelsLike.setText(str.feelsLike +
                    WeatherFormatter.formatTemperature(unitIndex, current.getState()) + tempUnitSuffix);
            TextView currentWind = rootView.findViewById(R.id.current_weather_wind_speed_txt);
            currentWind.setText(str.wind
                    + WeatherFormatter.formatSpeed(unitIndex, current.getTitle()) + speedUnitSuffix + " "
                    + WeatherFormatter.formatDirection((String) current.getAttributes().get("wind_deg")));
            TextView currentRainChance = rootView.findViewById(R.id.current_weather_chance_rain_txt);
            currentRainChance.setText(str.chanceOfRain + current.getLastName() + "%");
            TextView currentPressure = rootView.findViewById(R.id.current_weather_pressure_txt);
            currentPressure.setText(str.pressure + current.getPhone() + "hPa");
            TextView currentHumidity = rootView.findViewById(R.id.current_weather_humidity_txt);
            currentHumidity.setText(str.humidity + current.getEmail() + "%");

            LottieAnimationView currentLottie = rootView.findViewById(R.id.current_weather_lottie);
            // Loads the asset named "cdo_" + icon + ".json", so an asset must exist for every icon
            // code the response can carry.
            currentLottie.setAnimation("cdo_" + (String) current.getAttributes().get("icon") + ".json");
            currentLottie.playAnimation();

            // --- Hourly forecast ---
            ViewGroup hourlyContainer = rootView.findViewById(R.id.hourly_forecast_holder);
            ConstraintLayout hourlyForecastLayout = rootView.findViewById(R.id.include3);
            // A null hourly list hides its section and returns, which also leaves the daily
            // section untouched.
            if (hourly == null) {
                // Data unavailable, hide over ViewGroup
                if (hourlyForecastLayout != null) {
                    hourlyForecastLayout.setVisibility(View.GONE);
                }
                return;
            } else {
                if (hourlyForecastLayout != null) {
                    hourlyForecastLayout.setVisibility(View.VISIBLE);
                }
            }
            TextView hourlyForecastTitle = rootView.findViewById(R.id.hourly_forecast_main_title_txt);
            hourlyForecastTitle.setText(str.hourlyForecast);
            // Cleared first so that each re-render replaces the strip instead of appending to it.
            hourlyContainer.removeAllViews();

            // Hourly entries start at index 2
            for (int i = 2; i < hourly.size(); i++) {

                View hourlyItem;
                if (darkMode) {
                    hourlyItem = View.inflate(context, R.layout.cdo_aftercall_weather_card_expanded_hourly_forcast_item_dark_mode, null);
                } else {
                    hourlyItem = View.inflate(context, R.layout.cdo_aftercall_weather_card_expanded_hourly_forcast_item, null);
                }
                TextView hour = hourlyItem.findViewById(R.id.hourly_forecast_hour);
                String time = hourly.get(i).getAddress();
                // The entry's epoch seconds, shown as the device's local time in its 12/24-hour setting.
                hour.setText(android.text.format.DateFormat.getTimeFormat(context).format(new Date(Long.parseLong(time) * 1000L)));
                ImageView lotti = hourlyItem.findViewById(R.id.hourly_forecast_lotti);
                // resources was set in onAttach; the drawable is looked up by the name
                // "cdo_weather_icon_" + icon in the app's own package.
                int resID = resources.getIdentifier("cdo_weather_icon_" + (String) hourly.get(i).getAttributes().get("icon") , "drawable", context.getPackageName());
                Drawable drawable = AppCompatResources.getDrawable(context, resID);
                lotti.setImageDrawable(drawable);
                TextView pop = hourlyItem.findViewById(R.id.hourly_forecast_pop);
                pop.setText(hourly.get(i).getLastName()+"%");
                TextView hourlyTemp = hourlyItem.findViewById(R.id.hourly_forecast_temp);
                hourlyTemp.setText(WeatherFormatter.formatTemperature(unitIndex, hourly.get(i).getCountry()) + tempUnitSuffix);
                // Width 0 with weight 1 makes all items share the strip's width equally.
                LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                hourlyItem.setLayoutParams(linearLayoutParam);

                hourlyContainer.addView(hourlyItem);
            }

                // --- Daily forecast ---
                ConstraintLayout dailyForecastLayout = rootView.findViewById(R.id.include2);
                if (daily == null) {
                    // Data unavailable, hide over ViewGroup
                    if (dailyForecastLayout != null) {
                        dailyForecastLayout.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    if (dailyForecastLayout != null) {
                        dailyForecastLayout.setVisibility(View.VISIBLE);
                    }
                }
                TextView dailyForecastTitle = rootView.findViewById(R.id.daily_forecast_main_title_txt);
                dailyForecastTitle.setText(str.dailyForecast);

                // Without permission and with a known country only the country is shown; otherwise
                // the same saved-location and country rule as the current-weather label applies.
                if (ActivityCompat.checkSelfPermission((Activity) context,  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && address != null && address.getCountryName() != null) {
                    TextView city = rootView.findViewById(R.id.textView7_daily);
                    city.setText(address.getCountryName());
                } else if (address != null && address.getCountryName() != null
                        && (!address.getCountryName().equals(CalldoradoApplication.getInstance(context)
                        .getConfigs().getFeaturesConfig().getLocation()))) {
                    TextView city = rootView.findViewById(R.id.textView7_daily);
                    city.setText(CalldoradoApplication.getInstance(context)
                            .getConfigs().getFeaturesConfig().getLocation() + ", " + address.getCountryName());
                } else {
                    TextView city = rootView.findViewById(R.id.textView7_daily);
                    city.setText(CalldoradoApplication.getInstance(context)
                            .getConfigs().getFeaturesConfig().getLocation());
                }

            // Both the first daily entry and today are reduced to "dd/MM/yyyy" in the device time
            // zone, so daysBetween compares calendar days and ignores the time of day.
            SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
            String firstDay = sdf.format(new Date(Long.parseLong(daily.get(0).getAddress()) * 1000L));
            String today = sdf.format(Calendar.getInstance().getTime());
            long diff = 0;
            diff = daysBetween(firstDay, today, "dd/MM/yyyy");
            CdoLogger.debug("BottomSheetFragment", "setDataOnViews: " + diff);
            // diff is the number of calendar days from the first daily entry to today, and
            // todayIndex - 1 is the first entry shown. diff is raised by 1, so diff 0 starts at
            // entry 0, while diff 3 starts at entry 3. Seven entries are
            // read, from todayIndex - 1 to todayIndex + 5, so daily needs at least todayIndex + 6
            // items. A shorter list, or a negative diff when the first entry lies in the future,
            // throws, and the outer catch leaves the later rows unset.
            if (diff >= 0) {
                diff = diff + 1;
            }
                    // Each row's day label, icon, temperatures and condition read the same entry,
                    // row n using todayIndex - 2 + n; the four blocks below must keep these
                    // offsets aligned.
                    TextView day1 = rootView.findViewById(R.id.daily_forecast_day1);
                    int todayIndex = (int) diff;
                    // Daily timestamps are seconds, like the hourly ones, and formatTimestamp
                    // multiplies them by 1000.
                    day1.setText(formatTimestamp(context, Long.parseLong(daily.get(todayIndex - 1).getAddress()), "EEE, MMM dd"));
                    TextView day2 = rootView.findViewById(R.id.daily_forecast_day2);
                    day2.setText(formatTimestamp(context, Long.parseLong(daily.get(todayIndex).getAddress()), "EEE, MMM dd"));
                    TextView day3 = rootView.findViewById(R.id.daily_forecast_day3);
                    day3.setText(formatTimestamp(context, Long.parseLong(daily.get(todayIndex + 1).getAddress()), "EEE, MMM dd"));
                    TextView day4 = rootView.findViewById(R.id.daily_forecast_day4);
                    day4.setText(formatTimestamp(context, Long.parseLong(daily.get(todayIndex + 2).getAddress()), "EEE, MMM dd"));
                    TextView day5 = rootView.findViewById(R.id.daily_forecast_day5);
                    day5.setText(formatTimestamp(context, Long.parseLong(daily.get(todayIndex + 3).getAddress()), "EEE, MMM dd"));
                    TextView day6 = rootView.findViewById(R.id.daily_forecast_day6);
                    day6.setText(formatTimestamp(context, Long.parseLong(daily.get(todayIndex + 4).getAddress()), "EEE, MMM dd"));
                    TextView day7 = rootView.findViewById(R.id.daily_forecast_day7);
                    day7.setText(formatTimestamp(context, Long.parseLong(daily.get(todayIndex + 5).getAddress()), "EEE, MMM dd"));

                    ImageView lotti1 = rootView.findViewById(R.id.daily_forecast_lotti1);
                    // Same icon lookup as the hourly strip, by drawable name from the entry's
                    // "icon" attribute.
                    int resID = resources.getIdentifier("cdo_weather_icon_" + (String) daily.get(todayIndex - 1).getAttributes().get("icon") , "drawable", context.getPackageName());
                    Drawable drawable = AppCompatResources.getDrawable(context, resID);
                    lotti1.setImageDrawable(drawable);

                    ImageView lotti2 = rootView.findViewById(R.id.daily_forecast_lotti2);
                    resID = resources.getIdentifier("cdo_weather_icon_" + (String) daily.get(todayIndex).getAttributes().get("icon") , "drawable", context.getPackageName());
                    drawable = AppCompatResources.getDrawable(context, resID);
                    lotti2.setImageDrawable(drawable);

                    ImageView lotti3 = rootView.findViewById(R.id.daily_forecast_lotti3);
                    resID = resources.getIdentifier("cdo_weather_icon_" + (String) daily.get(todayIndex + 1).getAttributes().get("icon") , "drawable", context.getPackageName());
                    drawable = AppCompatResources.getDrawable(context, resID);
                    lotti3.setImageDrawable(drawable);

                    ImageView lotti4 = rootView.findViewById(R.id.daily_forecast_lotti4);
                    resID = resources.getIdentifier("cdo_weather_icon_" + (String) daily.get(todayIndex + 2).getAttributes().get("icon") , "drawable", context.getPackageName());
                    drawable = AppCompatResources.getDrawable(context, resID);
                    lotti4.setImageDrawable(drawable);

                    ImageView lotti5 = rootView.findViewById(R.id.daily_forecast_lotti5);
                    resID = resources.getIdentifier("cdo_weather_icon_" + (String) daily.get(todayIndex + 3).getAttributes().get("icon") , "drawable", context.getPackageName());
                    drawable = AppCompatResources.getDrawable(context, resID);
                    lotti5.setImageDrawable(drawable);

                    ImageView lotti6 = rootView.findViewById(R.id.daily_forecast_lotti6);
                    resID = resources.getIdentifier("cdo_weather_icon_" + (String) daily.get(todayIndex + 4).getAttributes().get("icon") , "drawable", context.getPackageName());
                    drawable = AppCompatResources.getDrawable(context, resID);
                    lotti6.setImageDrawable(drawable);

                    ImageView lotti7 = rootView.findViewById(R.id.daily_forecast_lotti7);
                    resID = resources.getIdentifier("cdo_weather_icon_" + (String) daily.get(todayIndex + 5).getAttributes().get("icon") , "drawable", context.getPackageName());
                    drawable = AppCompatResources.getDrawable(context, resID);
                    lotti7.setImageDrawable(drawable);

                    TextView temp1 = rootView.findViewById(R.id.daily_forecast_temp1);
                    // Shows the first and second values of getPhoneNumbers() joined by "/" with
                    // one suffix at the end, for example "10/18 °C" when both convert to those
                    // numbers.
                    temp1.setText(WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex - 1).getPhoneNumbers().get(0)) + "/" + WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex - 1).getPhoneNumbers().get(1))+ tempUnitSuffix);
                    TextView temp2 = rootView.findViewById(R.id.daily_forecast_temp2);
                    temp2.setText(WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex).getPhoneNumbers().get(0)) + "/" + WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex).getPhoneNumbers().get(1))+ tempUnitSuffix);
                    TextView temp3 = rootView.findViewById(R.id.daily_forecast_temp3);
                    temp3.setText(WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 1).getPhoneNumbers().get(0)) + "/" + WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 1).getPhoneNumbers().get(1))+ tempUnitSuffix);
                    TextView temp4 = rootView.findViewById(R.id.daily_forecast_temp4);
                    temp4.setText(WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 2).getPhoneNumbers().get(0)) + "/" + WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 2).getPhoneNumbers().get(1))+ tempUnitSuffix);
                    TextView temp5 = rootView.findViewById(R.id.daily_forecast_temp5);
                    temp5.setText(WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 3).getPhoneNumbers().get(0)) + "/" + WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 3).getPhoneNumbers().get(1))+ tempUnitSuffix);
                    TextView temp6 = rootView.findViewById(R.id.daily_forecast_temp6);
                    temp6.setText(WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 4).getPhoneNumbers().get(0)) + "/" + WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 4).getPhoneNumbers().get(1))+ tempUnitSuffix);
                    TextView temp7 = rootView.findViewById(R.id.daily_forecast_temp7);
                    temp7.setText(WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 5).getPhoneNumbers().get(0)) + "/" + WeatherFormatter.formatTemperature(unitIndex, (String) daily.get(todayIndex + 5).getPhoneNumbers().get(1))+ tempUnitSuffix);

                    TextView info1 = rootView.findViewById(R.id.daily_forecast_info1);
                    // Condition text comes from each entry's "icon" attribute, as for the current
                    // weather.
                    info1.setText(WeatherFormatter.getConditionText(context, (String) daily.get(todayIndex-1).getAttributes().get("icon")));
                    TextView info2 = rootView.findViewById(R.id.daily_forecast_info2);
                    info2.setText(WeatherFormatter.getConditionText(context, (String) daily.get(todayIndex ).getAttributes().get("icon")));
                    TextView info3 = rootView.findViewById(R.id.daily_forecast_info3);
                    info3.setText(WeatherFormatter.getConditionText(context, (String) daily.get(todayIndex + 1 ).getAttributes().get("icon")));
                    TextView info4 = rootView.findViewById(R.id.daily_forecast_info4);
                    info4.setText(WeatherFormatter.getConditionText(context, (String) daily.get(todayIndex + 2).getAttributes().get("icon")));
                    TextView info5 = rootView.findViewById(R.id.daily_forecast_info5);
                    info5.setText(WeatherFormatter.getConditionText(context, (String) daily.get(todayIndex + 3 ).getAttributes().get("icon")));
                    TextView info6 = rootView.findViewById(R.id.daily_forecast_info6);
                    info6.setText(WeatherFormatter.getConditionText(context, (String) daily.get(todayIndex + 4 ).getAttributes().get("icon")));
                    TextView info7 = rootView.findViewById(R.id.daily_forecast_info7);
                    info7.setText(WeatherFormatter.getConditionText(context, (String) daily.get(todayIndex + 5 ).getAttributes().get("icon")));



                } catch (Exception e) {
                    // Any failure in the bind ends here; views set before the failure keep their
                    // new values.
                    e.printStackTrace();
                }
    }

    /**
     * Runs before onCreate and onCreateView and fills everything they read: context, application,
     * colors, view model, resources, unit prefs, unitIndex and darkMode. It also starts the first
     * location lookup and creates the ad timer.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        application = CalldoradoApplication.getInstance(context);
        colorCustomization = application.getColorCustomization();
        viewModel = new ViewModelProvider(requireActivity()).get(AftercallViewModel.class);
        resources = context.getResources();
        locationProvider = new LocationHelper();
        // Started before any view exists; pendingLocationFetch is false here, so this callback can
        // only lead to a re-render, never a network fetch.
        locationProvider.fetchLocation(context, this);
        SharedPreferences sharedPreferences = context.getSharedPreferences("WeatherCardUnits", Context.MODE_PRIVATE);
        this.unitPrefs = sharedPreferences;
        // unitIndex is read here, while loadUnitPreference in onCreate reads the same key for the
        // suffixes, so the number conversion and the labels come from one saved value.
        this.unitIndex = sharedPreferences.getInt("UserUnitPicked", 0);
        // Must be set before onCreateView, which picks the light or dark layout from it.
        darkMode = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getDarkModeUI();
        StatsReceiver.broadcastStats(context, "aftercall_weather_expanded_shown", null);
        adTimer = new CountdownTimer(() -> {
            StatsReceiver.broadcastStats(context, "adshown_1sec_weather", null);
            return null;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad timer pauses while the fragment is not in the foreground and resumes in onResume.
        adTimer.pause();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after onAttach, so context is already set.
        loadUnitPreference();
    }


    /**
     * Default false until onAttach reads the dark-mode config; it selects the main layout, the
     * menu layouts and the hourly item layout.
     */
    boolean darkMode = false;

    /**
     * Builds and fills the view; the setup runs inside a catch-all try, so the inflated view is
     * returned even when a step fails.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view;
        if (darkMode) {
            view = inflater.inflate(R.layout.cdo_aftercall_weather_bottom_sheet_layout_dark_mode, container, false);
        } else {
            view = inflater.inflate(R.layout.cdo_aftercall_weather_bottom_sheet_layout, container, false);
        }
        try {
            rootView = view;
            // rootView is assigned first because loadAds, applyColors and bindWeatherData read the
            // field rather than the local view.
            adProgressBar = view.findViewById(R.id.ad_progress_bar);

            // Set up the custom navigation bar
            bindNavigationBar(view);

            bindAttribution(view);

            // Tints the ad progress spinner with the accent color using SRC_IN.
            adProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(colorCustomization.getAccent(requireContext()), BlendModeCompat.SRC_IN));
            TextView tempText = view.findViewById(R.id.current_weather_temp_txt);
            // Placeholder that stays until a bind writes the temperature.
            tempText.setText(LocaleStringsProvider.forContext(context).loading);

            view.findViewById(R.id.button_give_permission).setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context));
            // The prompt is wired only when permission is missing; when it is already granted the
            // prompt container is hidden instead.
            if (ActivityCompat.checkSelfPermission((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                view.findViewById(R.id.button_give_permission).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            StatsReceiver.broadcastStats(context, "weather_card_permission_enable_clicked", null);
                            // Set before the request so that onResume, which runs after the
                            // permission dialog closes, can tell a fresh grant apart. The request
                            // code 10 is not read here; the grant is detected by re-checking the
                            // permission in onResume.
                            waitingForPermission = true;
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
                            StatsReceiver.broadcastStats(context, "weather_card_permission_requested", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Permission already granted: hide the prompt
                view.findViewById(R.id.handle).setVisibility(View.GONE);
            }
            // With ads off, the holder is hidden and no observer is registered.
            if(application.getConfigs().getAdConfig().isShowAds()) {
                loadAds();
            } else {
                rootView.findViewById(R.id.linearLayout10).setVisibility(View.GONE);
            }
            // canScrollVertically(1) is false once the content cannot scroll further down, so the
            // stat is sent on every scroll event received while at the bottom, not just once.
            ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    try {
                        View scrollView = view.findViewById(R.id.weather_nestedScroll);
                        if (!scrollView.canScrollVertically(1)) {
                            // Bottom of scroll reached
                            StatsReceiver.broadcastStats(context, "weather_card_bottomsheet_scrolled_bottom", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The scroll listener is added to the view tree when the view enters a window and
            // removed when it leaves, so it is registered only while the view is attached.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
                }
            });


            try {
                // The first render uses the cached weather JSON. A network
                // response replaces it later when a weather fetch completes.
                JSONObject weatherDataJson = new JSONObject(CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getCachedWeather());
                // Invalid cached JSON throws JSONException, which is caught here, so the loading
                // text stays and applyColors still runs.
                bindWeatherData(view, weatherDataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the first bind, so its colors are applied on top of the rendered views.
            applyColors();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Set true by the permission button and cleared by onResume once the grant is seen.
     */
    boolean waitingForPermission = false;

    /**
     * Radii are four x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
     * only the top corners are rounded by 8 px. The fill is transparent and the 3 px outline uses
     * the tab icon text color.
     */
    public Drawable createButtonBackground(ColorCustomization cc) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadii(new float[]{8.0f, 8.0f, 8.0f, 8.0f, 0.0f, 0.0f, 0.0f, 0.0f});
            gradientDrawable.setColor(Color.TRANSPARENT);
            gradientDrawable.setStroke(3, cc.getTabIconButtonText());
            return gradientDrawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad held in adModel through destroyAd and removes observers registered on
        // the ad list with this fragment as owner.
        AvAds ads = application.getAds();
        if (ads != null) {
            if (adModel != null) {
                ads.destroyAd(adModel);
            }
            ads.getAdList().removeObservers(this);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Marks the weather screen as the current screen on the application object each time
            // the fragment resumes.
            application.screenState = CalldoradoApplication.ScreenState.WEATHER_SCREEN;
            adTimer.resume();
            // Both conditions are needed: permission must now be granted and the prompt must have
            // been used. The branch hides the prompt, arms pendingLocationFetch and starts a new
            // lookup whose callback then fetches fresh weather; it returns early so the check
            // below is skipped.
            if (ActivityCompat.checkSelfPermission((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && waitingForPermission) {
                waitingForPermission = false;
                pendingLocationFetch = true;
                rootView.findViewById(R.id.handle).setVisibility(View.GONE);
                StatsReceiver.broadcastStats(context, "weather_card_permission_granted", null);
                locationProvider.fetchLocation(context, this);
                return;
            }
            // Exact equality, so this extra lookup runs only on API level 21; pendingLocationFetch
            // is cleared first, so its callback only re-renders.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                pendingLocationFetch = false;
                locationProvider.fetchLocation(context, this);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Prefers the device Location and falls back to the Address coordinates. Longitude is passed
     * before latitude, both as the double's string form, for example 12.5 becomes "12.5".
     * locationFetched calls this only when at least one of the two is non-null.
     */
    public void fetchWeatherForLocation() {
        double lon, lat;
        if (location != null) {
            lon = location.getLongitude();
            lat = location.getLatitude();
        } else {
            lon = address.getLongitude();
            lat = address.getLatitude();
        }
        WeatherApi.fetchOneCall(
                context,
                lon + "",
                lat + "",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            // Stored before the type check, so later re-renders use this response
                            // too.
                            weatherResponse = response;
                            if (!(response instanceof JSONObject)) return;
                            try {
                                CdoLogger.debug("BottomSheetFragment", "onResponse: Let's update the UI from listener.");
                                // The current-weather section and both forecast sections are
                                // made visible again because an earlier bind (no data, or the
                                // no-permission path) hid them. bindWeatherData hides a section
                                // again if its data is missing.
                                rootView.findViewById(R.id.include).setVisibility(View.VISIBLE);
                                ConstraintLayout constraintLayout=  rootView.findViewById(R.id.include2);
                                constraintLayout.setVisibility(View.VISIBLE);
                                ConstraintLayout constraintLayout1 = rootView.findViewById(R.id.include3);
                                constraintLayout1.setVisibility(View.VISIBLE);
                                bindWeatherData(rootView, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Without a device location, returns the UTC clock text of the seconds from getCity(). With
     * one, computes today's sunrise for its coordinates in the device time zone and formats it
     * with the device's 12/24-hour time format. Any exception yields an empty string.
     */
    public String formatSunrise(ContactInfo weather) {
        try {
            Calendar cal = Calendar.getInstance();
            if (location == null) {
                return formatSecondsAsClock(Long.parseLong(weather.getCity()), context);
            }
            Calendar sunrise = SunriseSunsetCalculator.getSunrise(location.getLatitude(), location.getLongitude(), cal.getTimeZone(), cal, 0.0);
            return "" + android.text.format.DateFormat.getTimeFormat(context).format(sunrise.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same as formatSunrise, using getZipCode() as the fallback seconds and the computed sunset.
     */
    public String formatSunset(ContactInfo weather) {
        try {
            Calendar cal = Calendar.getInstance();
            if (location == null) {
                return formatSecondsAsClock(Long.parseLong(weather.getZipCode()),context);
            }

            Calendar sunset = SunriseSunsetCalculator.getSunset(location.getLatitude(), location.getLongitude(), cal.getTimeZone(), cal, 0.0);
            return "" + android.text.format.DateFormat.getTimeFormat(context).format(sunset.getTime());

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses both strings with the given pattern in Locale.ENGLISH and returns date2 minus date1
     * in days, so strings 3 days apart give 3 and reversed they give -3.
     */
    public long daysBetween(String date1, String date2, String dateFormat) {
        SimpleDateFormat sdf;
        Date firstDate = null;
        Date secondDate = null;
        long difference = 0;
        try {
            sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            try {
                firstDate = sdf.parse(date1);
                secondDate = sdf.parse(date2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The span is rounded to whole days. A 23-hour span across a daylight-saving
            // change counts as 1 day, and 47 hours counts as 2. If either parse failed, its Date
            // is still null, the subtraction throws, and 0 is returned; the caller then raises
            // that 0 to 1.
            difference = Math.round((secondDate.getTime() - firstDate.getTime()) / 86400000.0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return difference;

    }

    @Override
    public void locationFetched(Address adress, Location location) {
        CdoLogger.debug("BottomSheetFragment", "locationFetched: ");
        // Both values are replaced on every callback, even with null, so a later callback can
        // clear an earlier place.
        this.address = adress;
        CdoLogger.debug("BottomSheetFragment", "locationFetched: " + adress);
        this.location = location;
        // A network weather fetch happens only after a grant seen in onResume, once a callback
        // brings a place. Every other callback re-renders the cached response with the new
        // address and location.
        if (pendingLocationFetch && (location != null || adress != null)) {
            pendingLocationFetch = false;
            fetchWeatherForLocation();
        } else {
            // refreshViews redraws only when both the address and the location are non-null.
            refreshViews();
        }
    }
}
