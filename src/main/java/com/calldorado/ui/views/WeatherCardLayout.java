/*
 * Builds an after-call weather card. On construction it reads the unit preference and inflates the
 * card layout. It then fills the card from the cached weather JSON, or, when that cache is stale
 * or empty, asks for the device location, fetches fresh weather, caches the response and fills the
 * same views. Colors and the attribution strip are applied once the views exist. Clicks are
 * debounced, reported and passed to an optional WeatherCardListener, and a pressed flag records
 * that a click happened.
 */
package com.calldorado.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.location.Address;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.android.volley.Response;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoAftercallWeatherCadBinding;
import com.calldorado.android.databinding.CdoAftercallWeatherCardAttributionBinding;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CardsAiStore;
import unnamed.ContactInfo;
import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.LocationHelper;
import unnamed.WeatherApi;
import unnamed.WeatherFormatter;
import unnamed.WeatherParser;

/**
 * Card texts are built by joining formatted values with unit suffixes, and this annotation keeps
 * lint from flagging those concatenated setText calls.
 */
@SuppressLint("SetTextI18n")
public class WeatherCardLayout extends LinearLayout {
    private static final String TAG = "WeatherCardLayout";
    private Context context;
    private CdoAftercallWeatherCadBinding binding;
    private CalldoradoApplication cdoApplication;
    /**
     * Set true by the fetch callback when the response is not a JSONObject; init hides the card
     * when it is true and otherwise adds the inflated layout.
     */
    private boolean error;
    /**
     * Uptime in elapsedRealtime milliseconds of the last accepted click; zero until the first
     * click is accepted.
     */
    private long mLastClickTime = 0;
    private WeatherCardListener clickListener;
    private boolean isWeatherPressed;
    /**
     * Unit suffixes copied from init's locals on the fetch path, because those locals are
     * reassigned and so cannot be captured by the callbacks; they stay null on the cached path.
     */
    private String finalTempString, finalSpeedString;

    /**
     * Called from the card's click handler after a debounced click, and only when the card's
     * context is an AppCompatActivity.
     */
    public interface WeatherCardListener {
        public void onWeatherCardClick();
    }
    public WeatherCardLayout(Context context) {
        super(context);
        try {
            // context must be set before init, which reads it; any exception during construction
            // is swallowed, so the view still exists but may be empty.
            this.context = context;
            init();
        } catch (Exception ignored) {
        }
    }

    public WeatherCardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            this.context = context;
            init();
        } catch (Exception ignored) {
        }
    }

    public WeatherCardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            this.context = context;
            init();
        } catch (Exception ignored) {
        }
    }

    private void init() {
        try {
            cdoApplication = CalldoradoApplication.getInstance(context);

            SharedPreferences pref =
                    context.getSharedPreferences("WeatherCardUnits",
                            Context.MODE_PRIVATE);
            // 0 and any unknown value give Celsius with m/s, 1 gives Fahrenheit with mph, and 2
            // gives Celsius with mph; the same number goes to the formatters so values match their
            // suffix.
            int userUnitPicked = pref.getInt("UserUnitPicked", 0);
            String tempUnit = " °C", speedUnit = " m/s";
            switch (userUnitPicked) {
                case 0:
                    break;
                case 1:
                    tempUnit = " °F";
                    speedUnit = " mph";
                    break;
                case 2:
                    tempUnit = " °C";
                    speedUnit = " mph";
                    break;
                default: // metric units
                    tempUnit = " °C";
                    speedUnit = " m/s";
                    break;
            }

            //init views
            binding = DataBindingUtil.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.cdo_aftercall_weather_cad, null, false);


            // Single-element arrays holding the configured location and the cached country,
            // compared below to choose the location label.
            final String[] textToBeDisplayedCity = {""};
            final String[] textToBeDisplayedCountry = {""};

            // Shows the loading text until one of the two branches writes the temperature.
            binding.cardListitemTemp.setText(LocaleStringsProvider.forContext(context).loading);

            long weatherFetchInterval = CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getWeatherSavedAt();
            long saveMillis;
            // A saved time of zero means nothing was saved yet; substituting now makes the time
            // test below false for any positive interval, so only an empty cached string forces a
            // fetch.
            if (weatherFetchInterval == 0) {
                CdoLogger.debug(TAG, "init: weatherFetchInterval: " + weatherFetchInterval);
                saveMillis = System.currentTimeMillis();
                CdoLogger.debug(TAG, "init: weatherFetchInterval: " + saveMillis);
                CdoLogger.debug(TAG, "init: weatherFetchInterval: " + System.currentTimeMillis());
            } else
                saveMillis = weatherFetchInterval;
            // Interval in hours, converted to milliseconds in the staleness test.
            int fetchHours = CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getWeatherFetchInterval();
            textToBeDisplayedCity[0] = CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getLocation();
            textToBeDisplayedCountry[0] = CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getCacheCountry();
            CdoLogger.debug(TAG, "init: weatherFetchInterval: " + fetchHours + ", saveMillis: " + saveMillis);
            // Logs the deadline the test below uses; for example, fetchHours 3 and a save at S ms
            // give a deadline of S + 10,800,000 (3 × 60 × 60 × 1000), after which fresh data is
            // fetched.
            CdoLogger.debug(TAG, "init: weatherFetchInterval: Time :  " + System.currentTimeMillis() + " : " + (fetchHours * 60 * 60 * 1000 + saveMillis));
            // fetch fresh data when the cached weather is stale or missing
            if ((System.currentTimeMillis() > fetchHours * 60 * 60 * 1000 + saveMillis) || CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getCachedWeather().isEmpty()) {
                // Copied into fields because the response listener applies these units later, and
                // the reassigned locals cannot be captured.
                finalTempString = tempUnit;
                finalSpeedString = speedUnit;

                LocationHelper locationHelper = new LocationHelper();
                // The weather request starts only once the helper reports an address;
                // userUnitPicked is assigned once, so the lambda can capture it.
                locationHelper.fetchLocation(context, (address, location) -> {
                    fetchWeatherData(userUnitPicked, address);
                });


            } else {
                CdoLogger.debug(TAG, "Fetching cached Weather data");
                // If the cached string fails to parse, the exception is printed and responseObject
                // stays null when passed to the parser.
                JSONObject responseObject = null;
                try {
                    responseObject = new JSONObject(CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getCachedWeather());
                    CdoLogger.debug(TAG, "Location has been giving fetching weather data from cached data... Response: " + responseObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Fields are read by accessor: getCountry feeds the temperature, getState the
                // feels-like value, getTitle the wind speed, getLastName the percentage, and the
                // icon attribute the condition text and animation.
                ContactInfo contactInfo = WeatherParser.parseCurrentWeather(responseObject);
                ((TextView) binding.cardListitemTvheader).setText(WeatherFormatter.getConditionText(context, (String) contactInfo.getAttributes().get("icon")));
                binding.cardListitemTemp.setText(WeatherFormatter.formatTemperature(userUnitPicked, contactInfo.getCountry()) + tempUnit);


                // The value is formatted for the selected unit, as the temperature is. A failure
                // is handled by the outer catch.
                binding.weatherCardFeelsLikeTxt.setText(LocaleStringsProvider.forContext(context).feelsLike + WeatherFormatter.formatTemperature(userUnitPicked, contactInfo.getState()) + tempUnit);

                // With location "Norway", cached country "Norway" and cached address "Oslo", the
                // label reads "Oslo, Norway"; if the location is blank, equals the cached address,
                // or differs from the cached country, the location alone is shown.
                if (!textToBeDisplayedCity[0].isBlank() && !textToBeDisplayedCity[0].equals(CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getCacheAddress()) && textToBeDisplayedCountry[0].equals(textToBeDisplayedCity[0]))
                    ((TextView) binding.cardListitemTvbody).setText(CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getCacheAddress() + ", " + textToBeDisplayedCity[0]);
                else
                    ((TextView) binding.cardListitemTvbody).setText(textToBeDisplayedCity[0]);

                // The direction text is a fixed suffix appended after the speed unit.
                binding.textView5.setText(WeatherFormatter.formatSpeed(userUnitPicked, contactInfo.getTitle()) + speedUnit + " SSE");
                binding.textView2.setText(contactInfo.getLastName() + "%");

                // The animation asset name is built from the icon code; icon "x" loads cdo_x.json.
                binding.lottianimation.setAnimation("cdo_" + contactInfo.getAttributes().get("icon") + ".json");
                binding.lottianimation.playAnimation();


                CdoLogger.debug(TAG, "Location has been giving fetching data view created");
            }
            // Installed on both paths, so the card responds to clicks whether it shows cached or
            // freshly fetched data.
            binding.getRoot().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // ignore clicks within one second of the previous one
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {

                    } else {
                        // Taps less than 1000 ms after the last accepted one do nothing; a tap at
                        // 5,400 ms after one accepted at 5,000 ms is dropped, and only accepted
                        // taps move the timestamp.
                        mLastClickTime = SystemClock.elapsedRealtime();
                        try {
                            // Only an AppCompatActivity context reports the interaction, raises
                            // the pressed flag, broadcasts the stat and calls the listener; for
                            // other contexts an accepted tap only updates the timestamp.
                            if (context instanceof AppCompatActivity) {
                                CardsAiStore.getInstance(context).reportInteraction(310);
                                isWeatherPressed = true;
                                StatsReceiver.broadcastStats(context, "aftercall_weather_card_clicked", null);
                                WeatherCardListener clickListener1;
                                // Reads the field once into a local so the null check and the call
                                // use the same listener.
                                if ((clickListener1 = clickListener) != null) {
                                    clickListener1.onWeatherCardClick();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            });
            CdoLogger.debug(TAG, "createWeatherCard: " + error);
            // The card is shown only while error is false; error is set only by the fetch
            // callback.
            if (error) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                // The layout was inflated with no parent, so it appears only after this addView,
                // at full width and wrapped height.
                addView(binding.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Both helpers need binding, so they run after inflation; setupColors catches its own
            // failures, while an exception from the attribution strip falls to the outer catch.
            setupColors();

            setupAttributionBar(binding.featureAttributionCardView);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the provider attribution strip with the localized provider name and link text, and
     * colors the name with the theme text color. It switches the logo to its dark variant when
     * dark mode is on, and otherwise leaves the icon as inflated.
     */
    private void setupAttributionBar(CdoAftercallWeatherCardAttributionBinding localBinding) {
        TextView attributionText = localBinding.weatherAttributionText;
        TextView attributionUrl = localBinding.weatherAttributionUrl;
        ImageView attributionIcon = localBinding.weatherAttributionIcon;

        attributionText.setText(LocaleStringsProvider.forContext(context).weatherProvider);
        attributionUrl.setText(LocaleStringsProvider.forContext(context).weatherProviderUrl);

        attributionText.setTextColor(cdoApplication.getColorCustomization().getTextColor());

        if (cdoApplication.getConfigs().getCommunicationConfig().getDarkModeUI()) {
            attributionIcon.setImageResource(R.drawable.cdo_open_weather_logo_dark);
        }
    }

    /**
     * Applies the theme to the inflated card: the card background goes to four containers, and the
     * text color goes to the labels and two icons. Any failure is printed and leaves the remaining
     * colors unapplied.
     */
    private void setupColors() {
        try {
            ColorCustomization colors = CalldoradoApplication.getInstance(context).getColorCustomization();

            binding.getRoot().setBackgroundColor(colors.getCardBg());
            binding.cdoWeatherBckgnd.setBackgroundColor(colors.getCardBg());
            binding.cardviewContentContainerBg.setBackgroundColor(colors.getCardBg());
            binding.featureCtbCardView.setBackgroundColor(colors.getCardBg());

            // The icons are tinted through their drawables with the text color so they match the
            // labels.
            ViewUtil.changeDrawableColor(binding.imageView.getDrawable(), colors.getTextColor());
            ViewUtil.changeDrawableColor(binding.imageView2.getDrawable(), colors.getTextColor());

            binding.cardListitemTemp.setTextColor(colors.getTextColor());
            ((TextView) binding.cardListitemTvheader).setTextColor(colors.getTextColor());
            ((TextView) binding.cardListitemTvbody).setTextColor(colors.getTextColor());

            binding.weatherCardFeelsLikeTxt.setTextColor(colors.getTextColor());
            binding.textView5.setTextColor(colors.getTextColor());
            binding.textView2.setTextColor(colors.getTextColor());
            // The accent color replaces the icon's own colors through an SRC_IN filter.
            binding.expandedCardWeather.setColorFilter(colors.getAccent(context), PorterDuff.Mode.SRC_IN);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests current weather for the address and, on a JSONObject response, parses it, caches
     * the raw JSON with the current time, and fills the same views as init's cached path. Any
     * other response hides the card. Failures in the request or the listener are swallowed.
     */
    private void fetchWeatherData(int userUnitPicked, Address address) {
        try {
            // Coordinates are passed as strings, longitude before latitude.
            WeatherApi.fetchOneCall(context, address.getLongitude() + "", address.getLatitude() + "", new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    try {
                        CdoLogger.debug(TAG, "onResponse: " + o.getClass());
                        // Any other response type counts as failure: error is set and the card is
                        // hidden.
                        if (o instanceof JSONObject) {
                            error = false;
                            ContactInfo contactInfo = WeatherParser.parseCurrentWeather((JSONObject) o);

                            CdoLogger.debug(TAG, "onResponse: " + o.toString());
                            // Storing the raw JSON and the current time lets the next card's init
                            // reuse this response until the interval passes.
                            CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setCachedWeather(o.toString());
                            CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setWeatherSavedAt(System.currentTimeMillis());
                            ((TextView) binding.cardListitemTvheader).setText(WeatherFormatter.getConditionText(context, (String) contactInfo.getAttributes().get("icon")));
                            // A known country and a non-empty cached address that differs from it
                            // give "address, country"; a known country alone gives the country;
                            // with no country, the cached address is shown.
                            if (address != null && address.getCountryName() != null && !CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getCacheAddress().equals(address.getCountryName()) && !CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getCacheAddress().isEmpty())
                                ((TextView) binding.cardListitemTvbody).setText(CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getCacheAddress() + ", " + address.getCountryName());
                            else if (address != null && address.getCountryName() != null)
                                ((TextView) binding.cardListitemTvbody).setText(address.getCountryName());
                            else
                                ((TextView) binding.cardListitemTvbody).setText(CalldoradoApplication.getInstance(context).getConfigs().getFeaturesConfig().getCacheAddress());
                            // A non-blank country name is saved as the cached country, which init
                            // compares against the location on the cached path.
                            if (address.getCountryName() != null && !address.getCountryName().isBlank())
                                cdoApplication.getConfigs().getFeaturesConfig().setCacheCountry(address.getCountryName());


                            // Uses the unit suffix fields set in init before the fetch started.
                            binding.cardListitemTemp.setText(WeatherFormatter.formatTemperature(userUnitPicked, contactInfo.getCountry()) + finalTempString);
                            binding.weatherCardFeelsLikeTxt.setText(LocaleStringsProvider.forContext(context).feelsLike + WeatherFormatter.formatTemperature(userUnitPicked, contactInfo.getState()) + finalTempString);
                            binding.textView5.setText(WeatherFormatter.formatSpeed(userUnitPicked, contactInfo.getTitle()) + finalSpeedString + " SSE");
                            binding.textView2.setText(contactInfo.getLastName() + "%");

                            binding.lottianimation.setAnimation("cdo_" + contactInfo.getAttributes().get("icon") + ".json");
                            binding.lottianimation.playAnimation();

                        } else {
                            error = true;
                            setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                    }


                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callback, since the click handler
     * checks for null.
     */
    public void setWeatherCardClickListener(WeatherCardListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Lets the host clear or set the flag that an accepted click raises.
     */
    public void setWeatherPressed(boolean isWeatherPressed) {
        this.isWeatherPressed = isWeatherPressed;
    }
    /**
     * True once an accepted click has come from an AppCompatActivity context, until the host
     * resets it.
     */
    public boolean isWeatherPressed() {
        return isWeatherPressed;
    }
}
