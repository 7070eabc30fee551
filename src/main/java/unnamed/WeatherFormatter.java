/*
 * Static helpers that turn raw weather values into display strings: condition text from an icon
 * code, temperature, wind speed and compass direction.
 */
package unnamed;

import android.content.Context;

public abstract class WeatherFormatter {

    public static String getConditionText(Context context, String icon) {

        // Checks run in order and the first contained code wins, so "10d" gives rain. An icon
        // matching none of the codes gives "".
        if(icon.contains("01")) {
            return LocaleStringsProvider.forContext(context).clearSky;
        } else if(icon.contains("02")) {
            return LocaleStringsProvider.forContext(context).fewClouds;
        } else if(icon.contains("03")) {
            return LocaleStringsProvider.forContext(context).scatteredClouds;
        } else if(icon.contains("04")) {
            return LocaleStringsProvider.forContext(context).brokenClouds;
        } else if(icon.contains("09")) {
            return LocaleStringsProvider.forContext(context).showerRain;
        } else if(icon.contains("10")) {
            return LocaleStringsProvider.forContext(context).rain;
        } else if(icon.contains("11")) {
            return LocaleStringsProvider.forContext(context).thunderstorm;
        } else if(icon.contains("13")) {
            return LocaleStringsProvider.forContext(context).snow;
        } else if(icon.contains("50")) {
            return LocaleStringsProvider.forContext(context).mist;
        } else { return ""; }
    }
    public static String formatTemperature(int unit, String temperature) {
        if (unit == 1) {
            // With unit 1, the input is truncated before converting to Fahrenheit and the result
            // is truncated again. For example, "21.7" becomes 21, then 21 × 1.8 + 32 = 69.8, which
            // returns "69".
            return ((int) Float.parseFloat((int) Float.parseFloat(temperature) * 1.8f + 32f + ""))+"";
        }
        // Any other unit is truncated toward zero, so "-3.9" gives "-3".
        return ((int) Float.parseFloat(temperature))+"";
    }

    public static String formatSpeed(int unit, String speed) {
        if (unit == 0) {
            return speed;
        }
        // Unit 0 returns the text unchanged. Other units truncate the value first, then multiply
        // by 2.23 and keep the decimals, so "4.6" gives "8.92".
        return (((int) Float.parseFloat(speed) * 2.23f) + "");
    }

    /**
     * Names the nearest of the 16 compass points for a wind direction in degrees: "300" gives
     * "WNW".
     */
    public static String formatDirection(String degrees) {
        String[] points = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
                "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        // Each point covers 22.5 degrees, and the modulo wraps the top of the circle back to
        // north: "350" gives 15.56, which rounds to 16, and 16 % 16 = 0 gives "N".
        return points[Math.round(Float.parseFloat(degrees) / 22.5f) % 16];
    }
}
