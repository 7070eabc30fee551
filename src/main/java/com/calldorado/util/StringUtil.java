/*
 * Static helpers for display text, MD5 hashing, phone-number prefix trimming and a small key=value
 * string format. The "exInfo" format is a semicolon-separated list of key=value pairs with
 * URL-encoded values. exInfoToArray parses it into StringUtilEntry objects and arrayToExeInfo
 * writes them back, and the get, add and replace methods round-trip through these two. The date,
 * greeting and sun-time helpers read the current clock and localized strings from
 * LocaleStringsProvider, and calculateSunTime answers through a callback once a location arrives.
 * The span helpers turn whole strings, or marked sections of a text, into bold, coloured,
 * clickable links.
 */
package com.calldorado.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.util.constants.PhoneCountryCodeHolder;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.LocationHelper;

public class StringUtil {
    /**
     * Log tag taken from the application class's simple name, not from this class.
     */
    private static final String TAG = CalldoradoApplication.class.getSimpleName();

    /**
     * Formats the current time as hours, minutes, seconds and milliseconds, e.g. 14:03:07:042. A
     * new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads.
     */
    public static String getPrettyTime() {
        String DATE_FORMAT = "HH:mm:ss:SSS";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * Hashes the string's bytes in the platform default charset and renders the 16-byte digest as
     * 32 lowercase hex characters. Returns an empty string if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                // "ff" rather than a sign-extended "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads one-digit values, e.g. 0x0a becomes "0a", so every byte takes exactly two
                // characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the localized "today" or "tomorrow" word when the time falls on the current or the
     * next calendar day. Otherwise it returns an abbreviated weekday, month and day with no year.
     */
    public static String getPrettyDate(Context context, long timeMillis) {
        Calendar calNow = Calendar.getInstance();
        Calendar calTime = Calendar.getInstance();
        calTime.setTimeInMillis(timeMillis);

        // Year and day-of-year are compared together, so the same day-of-year in another year does
        // not count as today.
        if (calTime.get(Calendar.YEAR) == calNow.get(Calendar.YEAR)
                && calTime.get(Calendar.DAY_OF_YEAR) == calNow.get(Calendar.DAY_OF_YEAR)) {
            return LocaleStringsProvider.forContext(context).today;
        }

        // Matches when the given time falls on the day after today.
        calNow.add(Calendar.DAY_OF_YEAR, 1);
        // Calendar.add rolls the year over, so on 31 December the shifted calendar is 1 January of
        // the next year and a time on that date still matches "tomorrow".
        if (calTime.get(Calendar.YEAR) == calNow.get(Calendar.YEAR)
                && calTime.get(Calendar.DAY_OF_YEAR) == calNow.get(Calendar.DAY_OF_YEAR)) {
            return LocaleStringsProvider.forContext(context).tomorrow;
        }

        // Past dates, and dates two or more days ahead, fall through to this system formatting.
        return DateUtils.formatDateTime(context, timeMillis,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * Accepts an optional leading minus followed only by characters that are valid digits in the
     * radix. For example, "-1f" with radix 16 gives true, while "-" or "" gives false. Only the
     * characters are checked, so a string too long for an int or long still passes.
     */
    public static boolean isInteger(String s, int radix) {
        if (s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            // A minus sign is allowed only at index 0; anywhere else it fails the digit check.
            if (i == 0 && s.charAt(i) == '-') {
                if (s.length() == 1) return false;
                else continue;
            }
            // Character.digit returns -1 for a character that is not a digit in this radix.
            if (Character.digit(s.charAt(i), radix) < 0) return false;
        }
        return true;
    }

    /**
     * Picks the greeting by hour: 0–11 keeps morning, 12–16 afternoon, 17–23 evening.
     * Language-specific overrides then apply, and "!" is appended.
     */
    public static String getGreeting(Context context) {
        String hi = LocaleStringsProvider.forContext(context).goodMorning;

        Calendar currentCalendar = Calendar.getInstance();

        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);

        if (currentHour >= 12 && currentHour < 17) {
            hi = LocaleStringsProvider.forContext(context).goodAfternoon;
        } else if (currentHour >= 17 && currentHour < 24) {
            hi = LocaleStringsProvider.forContext(context).goodEvening;
        }

        String cc;
        // The language comes from the client config and falls back to the device locale's language
        // when it is null.
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        if (configs.getClientConfig().getLanguage() == null) {
            //Force a default
            cc = Locale.getDefault().getLanguage();
        } else {
            cc = configs.getClientConfig().getLanguage();
        }

        // Hungarian starts the afternoon at 10, so at 10:30 "hu" gets the afternoon greeting while
        // other languages get morning. From 17 it stays evening.
        if (cc.equals("hu")) {
            if (currentHour >= 10 && currentHour < 17) {
                hi = LocaleStringsProvider.forContext(context).goodAfternoon;
            }
        }

        // Dutch keeps the afternoon until 17:59, overriding the evening picked at 17, so at 17:30
        // "nl" still gets afternoon.
        if (cc.equals("nl")) {
            if (currentHour >= 12 && currentHour < 18) {
                hi = LocaleStringsProvider.forContext(context).goodAfternoon;
            }
        }

        // Spanish adds the inverted mark in front, giving "¡…!" after the final append.
        if (cc.equals("es")) {
            hi = "¡" + hi;
        }

        return hi + "!";
    }

    enum ParseState {NORMAL, ESCAPE, UNICODE_ESCAPE}

    /**
     * Computes today's sunrise and sunset for the fetched address's coordinates. It formats them
     * with the device's time format and puts them into the localized template in place of "XX:XX"
     * and "YY:YY". The listener gets null when there is no address, when either time comes back
     * null, or when the call that starts the fetch throws.
     */
    public static void calculateSunTime(final Context context,
                                        final CalculateSunTimeFinished listener) {
        try {
            // Captured before the fetch starts, so the day and time zone used are those at call
            // time, not when the callback runs.
            final Calendar c = Calendar.getInstance();

            CalldoradoApplication.getInstance(context).getLocationHelper().fetchLocation
                    (context, new LocationHelper.LocationCallback() {
                        @Override
                        public void locationFetched(Address address, Location location) {
                            if (address != null) {
                                CdoLogger.debug(TAG, address.getCountryName());
                                Calendar sunriseCalendar = SunriseSunsetCalculator.getSunrise(
                                        address.getLatitude(),
                                        address.getLongitude(),
                                        c.getTimeZone(), c, 0);

                                Calendar sunsetCalendar = SunriseSunsetCalculator.getSunset(
                                        address.getLatitude(),
                                        address.getLongitude(),
                                        c.getTimeZone(), c, 0);

                                if (sunriseCalendar != null && sunsetCalendar != null) {
                                    listener.calculateFinished(LocaleStringsProvider
                                            .forContext(context).sunriseSunsetToday
                                            .replace("XX:XX",
                                                    android.text.format.DateFormat
                                                            .getTimeFormat(
                                                                    context)
                                                            .format(sunriseCalendar
                                                                    .getTime()))
                                            .replace("YY:YY",
                                                    android.text.format.DateFormat
                                                            .getTimeFormat(
                                                                    context)
                                                            .format(sunsetCalendar
                                                                    .getTime())));
                                } else {
                                    listener.calculateFinished(null);
                                }
                            } else {
                                listener.calculateFinished(null);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            listener.calculateFinished(null);
        }
    }

    /**
     * Receives the filled-in sunrise/sunset text, or null when it could not be computed.
     */
    public interface CalculateSunTimeFinished {
        void calculateFinished(String str);
    }

    /**
     * Strips a leading international prefix: '+' followed by a country code, "00" followed by a
     * code, or a parenthesised group containing a code. Numbers not starting with '+', "00" or '('
     * are returned unchanged. Null, a length of 1 or less, or a prefixed number matching no code
     * in the table gives null.
     */
    public static String getCleanPhoneNo(String phoneNo) {
        boolean match = false;
        String countryCodeNumbers = null;
        if (phoneNo != null && phoneNo.length() > 1) {
            if ((phoneNo.charAt(0) == '+') || (phoneNo.substring(0, 2).equals("00"))
                    || phoneNo.charAt(0) == '(') {

                // The first table entry that matches, in the map's iteration order, wins. When
                // codes overlap, that order decides how many digits are stripped.
                for (Map.Entry mapEntry : new PhoneCountryCodeHolder()
                        .getCountryCodeTable().entrySet()) {
                    countryCodeNumbers = mapEntry.getValue() + "";
                    // The '+' case: with code "45", "+4512345678" passes because substring(1,3) is
                    // "45", and the result is substring(3), "12345678".
                    if (phoneNo.charAt(0) == '+' && phoneNo.length()
                            > (countryCodeNumbers.length())
                            && phoneNo.substring(1, countryCodeNumbers.length() + 1)
                            .equals(countryCodeNumbers)) {

                        match = true;
                        phoneNo = phoneNo.substring(
                                countryCodeNumbers.length() + 1);
                        break;

                    } else if (phoneNo.substring(0, 2).equals("00") && phoneNo.length()
                            > (countryCodeNumbers.length() + 1)
                            && phoneNo.substring(2, countryCodeNumbers.length() + 2)
                            .equals(countryCodeNumbers)) {
                        match = true;
                        phoneNo = phoneNo.substring(
                                countryCodeNumbers.length() + 2);
                        break;

                    } else if (phoneNo.charAt(0) == '(' && phoneNo.contains(")") &&
                            phoneNo.length() > phoneNo.indexOf(')') &&
                            phoneNo.substring(0, phoneNo.indexOf(')'))
                                    .contains(countryCodeNumbers)) {
                        match = true;
                        phoneNo = phoneNo.substring(phoneNo.indexOf(')') + 1);
                        break;
                    }
                }

            } else {
                // An unprefixed number is kept as is, including any spaces or dashes it contains.
                match = true;
            }
        }
        if (match) {
            return phoneNo;

        } else {
            CdoLogger.debug("AftercallActivity", "getCleanPhoneNo()   phone = " + phoneNo);
            return null;
        }
    }

    /**
     * Splits on ';' and then on '=', keeping only items that give exactly two parts. For example,
     * "a=1;b=x%20y;c;d=1=2" gives [a→"1", b→"x y"], dropping c and d. Keys are kept raw and values
     * are URL-decoded. Null or empty input gives an empty list, never null.
     */
    public static ArrayList<StringUtilEntry> exInfoToArray(String exInfo) {
        ArrayList<StringUtilEntry> arr = new ArrayList<>();
        if (exInfo != null && exInfo.length() > 0) {
            String[] items = exInfo.split(";");
            for (int i = 0; i < items.length; i++) {
                // String.split drops trailing empty strings, so "k=" yields just ["k"] and the
                // item is dropped as well.
                String[] keyval = items[i].split("=");
                if (keyval.length == 2) {
                    try {
                        arr.add(new StringUtilEntry(keyval[0], URLDecoder.decode(keyval[1], "UTF-8")));
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        }

        return arr;
    }

    /**
     * Inverse of exInfoToArray: joins key=URL-encoded-value pairs with ';'. A null or empty list
     * gives null, unlike the parser, which returns an empty list.
     */
    public static String arrayToExeInfo(ArrayList<StringUtilEntry> arr) {
        String result = null;

        if (arr != null && arr.size() > 0) {
            result = "";

            Iterator<StringUtilEntry> it = arr.iterator();
            StringUtilEntry entry;

            while (it.hasNext()) {
                entry = it.next();
                // The separator goes before every entry except the first, detected by the result
                // still being empty.
                if (result.length() > 0) {
                    result += ";";
                }

                try {
                    // URLEncoder turns spaces into '+', which URLDecoder turns back into spaces on
                    // parsing.
                    result += entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return result;
    }

    /**
     * Returns the value of the first entry whose key equals key, so with duplicates the earliest
     * wins. Returns null when the key is absent or exInfo is null.
     */
    public static String getExInfoValue(String exInfo, String key) {
        String result = null;

        if (exInfo != null) {
            ArrayList<StringUtilEntry> arr = StringUtil.exInfoToArray(exInfo);
            if (arr != null) {
                Iterator<StringUtilEntry> it = arr.iterator();
                StringUtilEntry entry;

                while (it.hasNext()) {
                    entry = it.next();
                    if (entry.getKey() != null) {
                        if (entry.getKey().compareTo(key) == 0) {
                            // Key was found return value.
                            return entry.getValue();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Appends the pair without checking for an existing key. For example, ("a=1", "a", "2") gives
     * "a=1;a=2", and getExInfoValue then still returns "1". A null exInfo gives a single pair.
     */
    public static String addExInfoKeyValue(String exInfo, String key, String newValue) {
        ArrayList<StringUtilEntry> arr = exInfoToArray(exInfo);

        arr.add(new StringUtilEntry(key, newValue));

        return arrayToExeInfo(arr);
    }

    /**
     * Key/value pair where only the value can change, which lets replaceExInfoKeyValue update
     * entries in place before re-serializing.
     */
    public static class StringUtilEntry {
        private String key;
        private String value;

        public StringUtilEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Builds a four-character string from the bytes of a fixed int, most significant byte first,
     * decoded as UTF-8. generateString uses it as a drawable resource name.
     */
    public static String getInfo() {
        String str = null;
        try {
            str = new String(intToByteArray(1818588019), "UTF-8"); // for UTF-8 encoding
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Splits the int into four bytes, most significant first. For example, 0x01020304 gives {1, 2,
     * 3, 4}.
     */
    public static byte[] intToByteArray(int a) {
        return new byte[]{
                (byte) ((a >> 24) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) (a & 0xFF)
        };
    }

    /**
     * Sets the value of every entry with a matching key, then re-serializes the list. If the key
     * is absent, the text is still rebuilt, so malformed items are dropped and values are
     * re-encoded. Empty or null input gives null.
     */
    public static String replaceExInfoKeyValue(String exInfo, String key, String newValue) {
        String result = null;
        ArrayList<StringUtilEntry> arr = exInfoToArray(exInfo);

        if (arr != null) {
            Iterator<StringUtilEntry> it = arr.iterator();
            StringUtilEntry entry;

            while (it.hasNext()) {
                entry = it.next();
                if (entry.getKey() != null) {
                    if (entry.getKey().compareTo(key) == 0) {
                        // Key was found, replace its value.
                        entry.setValue(newValue);
                    }
                }
            }

            result = arrayToExeInfo(arr);
        }

        return result;
    }

    /**
     * Returns true if the string is entirely Asci:
     * It uses isAsciiPrintable to check each character.
     */
    public static boolean isAsciiPrintable(String str) {
        // Null gives false; an empty string gives true because the loop never runs.
        if (str == null) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (isAsciiPrintable(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if the character is Asci
     */
    public static boolean isAsciiPrintable(char ch) {
        // 32 is the space and 126 is '~'. Tabs, newlines, DEL and every non-ASCII character fail.
        return ch >= 32 && ch < 127;
    }

    /**
     * @param string Takes a (possible) non-UTF8 compliant sting and makes it UTF8 compliant
     * @return string
     */
    public static String normalizeUTF8(String string) {
        // Encodes to UTF-8 bytes and decodes them again with malformed input ignored, returning
        // only the characters that were written.
        Charset charset = Charset.forName("UTF-8");
        final CharsetDecoder decoder = charset.newDecoder();
        byte[] sequence = null;
        try {
            sequence = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Allocates a new char buffer.
        CharBuffer cbuf = CharBuffer.allocate(sequence.length);
        decoder.onMalformedInput(CodingErrorAction.IGNORE);
        decoder.decode(ByteBuffer.wrap(sequence, 0, sequence.length), cbuf, true);
        decoder.flush(cbuf);
        // The position counts the chars actually written; the array may have an unused tail.
        return new String(cbuf.array(), 0, cbuf.position());
    }

    public static String convertUnicodeEscape(String s) {
        final int n = s.length();
        char[] out = new char[n];
        int j = 0;
        int unicode = 0;
        int nDigs = 0;
        ParseState state = ParseState.NORMAL;
        char c = ' ';
        for (int i = 0; i < n; i++) {
            c = s.charAt(i);
            if (state == ParseState.ESCAPE) {
                if (c == 'u') {
                    state = ParseState.UNICODE_ESCAPE;
                    unicode = 0;
                } else {
                    out[j++] = '\\';
                    out[j++] = c;
                    state = ParseState.NORMAL;
                }
            } else if (state == ParseState.UNICODE_ESCAPE) {
                if (c >= '0' && c <= '9') {
                    // Each hex digit shifts the value left four bits and adds its own value. For
                    // example, "00e9" goes 0, 0, 14, then 14*16+9 = 233.
                    unicode = (unicode << 4) + (c - '0');
                } else if (c >= 'a' && c <= 'f') {
                    unicode = (unicode << 4) + 10 + (c - 'a');
                } else if (c >= 'A' && c <= 'F') {
                    unicode = (unicode << 4) + 10 + (c - 'A');
                } else {
                    throw new IllegalArgumentException("Malformed unicode escape");
                }
                // After the fourth digit the character is emitted and the digit count reset. An
                // escape cut off at the end of the input with fewer than four digits emits
                // nothing.
                if (++nDigs == 4) {
                    out[j++] = (char) unicode;
                    nDigs = 0;
                    state = ParseState.NORMAL;
                }
            } else {
                if (c == '\\') {
                    state = ParseState.ESCAPE;
                } else {
                    out[j++] = c;
                }
            }
        }
        // A trailing lone backslash leaves the state at ESCAPE with c still holding it, so the
        // backslash itself is written out.
        if (state == ParseState.ESCAPE) {
            out[j++] = c;
        }
        return new String(out, 0, j);
    }

    /**
     * Looks up a drawable whose name is getInfo()'s result and decodes it unscaled. It reads the
     * pixels at the 24 listed coordinates and keeps each pixel's lowest byte, which is the blue
     * channel of the ARGB int. The 24 bytes are then read as US-ASCII. If decoding yields no
     * bitmap, every byte is zero.
     */
    public static String generateString(Context context) {
        List<Byte> byteList = new ArrayList<>();
        String decodedString = "";

        // Pixel coordinates as x, y pairs
        int[] matrix = {
                1, 5,
                2, 5,
                3, 5,
                4, 5,
                5, 5,
                6, 5,
                7, 1,
                8, 1,
                9, 1,
                10, 1,
                11, 1,
                12, 1,
                13, 1,
                14, 1,
                15, 1,
                16, 1,
                17, 1,
                18, 1,
                19, 1,
                20, 1,
                21, 1,
                22, 1,
                23, 1,
                24, 1
        };

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps the bitmap at its stored size, so the coordinates
        // address the original pixels.
        options.inScaled = false;
        final int resId = context.getResources().getIdentifier(
                StringUtil.getInfo(), "drawable", context.getPackageName());

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId, options);

        for (int i = 0; i < matrix.length; i += 2) {
            int x = matrix[i];
            int y = matrix[i + 1];

            int pixel = 0;

            if (bm != null) {
                pixel = bm.getPixel(x, y);
            }
            // Keep the lowest byte of the pixel color
            byte b = (byte) (pixel & 0xff);

            byteList.add(b);
        }

        byte[] bytes = new byte[byteList.size()];

        // Copies the bytes into an array for the String constructor, logging each one.
        for (int i = 0; i < byteList.size(); i++) {
            bytes[i] = byteList.get(i);
            CdoLogger.debug("picture", "byte @ " + i + " = " + byteList.get(i));
        }

        try {
            decodedString = new String(bytes, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        CdoLogger.debug("picture", "the result is" + decodedString);
        return decodedString;
    }

    /**
     * Wraps the whole string in a single ClickableSpan. A click opens the url through IntentUtil
     * and, if an event name is given, sends it as a stat. An empty string is returned without a
     * span.
     */
    public static SpannableString highLightTextAndAddUrl(final Context context,
                                                         @NonNull String stringToHighlight,
                                                         @NonNull final String url,
                                                         @Nullable final String clickEventToDispatch) {
        SpannableString spannableString = new SpannableString(stringToHighlight);
        if (stringToHighlight.length() > 0) {
            spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(@NonNull View widget) {
                                            IntentUtil.webPageIntent(context, url);

                                            if (clickEventToDispatch != null) {
                                                Calldorado.sendStat(context, clickEventToDispatch);
                                            }
                                        }

                                        @Override
                                        public void updateDrawState(@NonNull TextPaint ds) {
                                            // The base call applies the default link styling
                                            // first. The lines after it override the colour with
                                            // the theme accent, remove the underline and make the
                                            // text bold.
                                            super.updateDrawState(ds);
                                            ds.setColor(context.getResources().getColor(R.color.optin_theme_accent_color)); //specify color here
                                            ds.setUnderlineText(false);
                                            ds.setTypeface(Typeface.DEFAULT_BOLD);
                                        }
                                    },
                    0, stringToHighlight
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannableString;
    }

    /**
     * Uses quote regex patterns in patternToMatch to find string and adds url to it
     *
     * @param stringToEditUrl text containing the marked parts
     * @param linkifyModels   patterns, urls and click events to apply
     * @return the text with the marked parts turned into links
     */
    public static SpannableStringBuilder highLightTextAndAddUrlPattern(Context context,
                                                                       String stringToEditUrl, LinkifyModel... linkifyModels) {
        // For each model, in order, the text between two copies of its marker is replaced by that
        // text turned into a link, with the markers removed. Only the first marked section per
        // model changes. For example, marker "##" on "Read ##terms## now" gives "Read terms now"
        // with "terms" linked.
        SpannableStringBuilder bufString = new SpannableStringBuilder(stringToEditUrl);
        for (LinkifyModel linkifyModel : linkifyModels) {
            String patternStart = linkifyModel.getPatternToMatch();
            String patternEnd = linkifyModel.getPatternToMatch();
            // The same marker is used as start and end. Quoting makes regex characters in it
            // literal, and the lazy group stops at the next marker.
            String urlToReturnPattern = Pattern.quote(patternStart) + "(.*?)" + Pattern.quote(patternEnd);
            // The matcher runs on the buffer as already edited by earlier models.
            Matcher matcher = Pattern.compile(urlToReturnPattern).matcher(bufString);
            if (matcher.find()) {
                // The group can be empty, e.g. "####". highLightTextAndAddUrl then returns it
                // unspanned, so the markers just disappear.
                String matchedTextToHighlight = matcher.group(1);
                if (matchedTextToHighlight != null) {
                    // Replacing with a SpannableString carries its click span into the builder
                    // over the new range.
                    bufString.replace(
                            matcher.start(),
                            matcher.end(),
                            highLightTextAndAddUrl(context, matchedTextToHighlight,
                                    linkifyModel.getUrl(), linkifyModel.getClickEventToDispatch()));
                    CdoLogger.debug(TAG, "highLightTextAndAddUrlPattern: success");
                } else {
                    CdoLogger.debug(TAG, "highLightTextAndAddUrlPattern: matchedTextToHighlight == null");
                }
            } else {
                CdoLogger.debug(TAG, "highLightTextAndAddUrlPattern: no match on " + urlToReturnPattern + " found");
            }
        }
        return bufString;
    }
}
