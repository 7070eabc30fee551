/*
 * Parses, normalizes, compares and formats phone numbers, maps call-state broadcasts to state
 * codes, works out country information from the SIM, network, locale or a search result, and
 * starts an outgoing call or the dialer after checking permissions. Country lookups share five
 * lazily built static tables, all filled from PhoneCountryCodeHolder and java.util.Locale.
 * getCleanPhoneNo is the core step: it turns a number into "rest;callingCode". splitPhoneNumber
 * splits that string, and getPhoneNumberISO, isPhoneNumberInEEA and getForeignCountryName turn the
 * code into an ISO country through mccCodeTable. Nothing locks the static tables; they are filled
 * on first use and shared from then on.
 */
package com.calldorado.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.data.Country;
import com.calldorado.search.Search;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.util.constants.EmergencyNumbers;
import com.calldorado.util.constants.PhoneCountryCodeHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import unnamed.CdoLogger;
import unnamed.PermissionUtil;
import unnamed.LocaleStringsProvider;

public class TelephonyUtil {

    private static final String TAG = "TelephonyUtil";
    /**
     * Read only for its values, which are ISO country codes, when getAllCountries builds the
     * country list; it is replaced together with countryCodeTableMap in initPhoneMaps.
     */
    private static HashMap<String, String> countryNameTableMap;
    /**
     * ISO country code to its display name in the default locale; it is rebuilt from
     * Locale.getISOCountries by createIsoCountryNameMap.
     */
    private static HashMap<String, String> isoCountryNameMap;
    /**
     * Integer calling code, as parsed from the prefix that splitPhoneNumber returns, to an ISO
     * country code; it is built on first use by whichever method needs it first.
     */
    private static HashMap<Integer, String> mccCodeTable;
    /**
     * ISO country code to integer calling code; getCleanPhoneNo walks its entries to find the
     * calling code at the start of a number, and getPhonePrefix looks codes up in it.
     */
    public static HashMap<String, Integer> countryCodeTableMap;

    /**
     * Returns null for null input. Otherwise it removes spaces, dashes and parentheses. If a '*'
     * is present, it appends everything before the last '*' to the end, so "12*34" becomes
     * "12*3412". A leading "000" loses its first two characters, so "0001234" becomes "01234".
     */
    public static String normalizePhone(String phonenumber) {
        if (phonenumber == null) {
            return null;
        }

        phonenumber = phonenumber.replace(" ", "")
                .replace("-", "").replace("(", "").replace(")", "");

        int startat;

        if ((startat = phonenumber.lastIndexOf("*")) != -1) {
            phonenumber += phonenumber.substring(0, startat);
        }

        if (phonenumber.startsWith("000")) {
            phonenumber = phonenumber.substring(2);
        }

        return phonenumber;
    }

    /**
     * Applies the same steps as normalizePhone but keeps spaces, so "(12) 34-56" becomes "12
     * 3456".
     */
    public static String normalizePhoneForWic(String phonenumber) {
        if (phonenumber == null) {
            return null;
        }

        phonenumber = phonenumber.replace("-", "").replace("(", "").replace(")", "");

        int startat;

        if ((startat = phonenumber.lastIndexOf("*")) != -1) {
            phonenumber += phonenumber.substring(0, startat);
        }

        if (phonenumber.startsWith("000")) {
            phonenumber = phonenumber.substring(2);
        }

        return phonenumber;
    }

    /**
     * For "0#31#5551234" it drops "0#" and then everything up to and including the next '#', which
     * gives "5551234". For input starting with '*' or '#', it drops that first character and then
     * cuts up to the first '#', or up to the first '*' when there is no '#'. So "*67*555" gives
     * "555". Input with no second separator only loses its prefix, and any other input comes back
     * unchanged.
     */
    public static String trimHiddenNumber(String phonenumber) {
        if (phonenumber != null) {
            if (phonenumber.startsWith("0#")) {
                phonenumber = phonenumber.substring(2);
                int end = phonenumber.indexOf("#");
                if (end != -1) {
                    if (end == phonenumber.length()) {
                        phonenumber = "";
                    } else {
                        phonenumber = phonenumber.substring(end + 1);
                    }
                }
            } else if (phonenumber.startsWith("*") || phonenumber.startsWith("#")) {
                phonenumber = phonenumber.substring(1);
                int end = phonenumber.indexOf("#");
                if (end == -1) {
                    end = phonenumber.indexOf("*");
                }
                if (end != -1) {
                    if (end == phonenumber.length()) {
                        phonenumber = "";
                    } else {
                        phonenumber = phonenumber.substring(end + 1);
                    }
                }
            }
        }
        return phonenumber;
    }

    /**
     * Treats null, empty, "-1", "(-1)", "-2" and "(-2)" as a hidden caller; any other string
     * counts as a real number.
     */
    public static boolean isHiddenPhone(String pn) {
        if (pn == null || pn.length() == 0) return true;
        if (pn.compareTo("-1") == 0 || pn.compareTo("(-1)") == 0) return true;
        if (pn.compareTo("-2") == 0 || pn.compareTo("(-2)") == 0) return true;

        return false;
    }

    /**
     * Matches two numbers by their last six characters after normalizePhone. Example: "+45 12 34
     * 56 78" becomes "+4512345678", whose tail "345678" appears inside "12345678", so the result
     * is true. A number with fewer than six characters must equal the other number exactly. The
     * check runs in both directions, so the result does not depend on argument order.
     */
    public static boolean comparePhones(String pn1, String pn2) {
        if (pn1 == null || pn2 == null) return false;

        pn1 = normalizePhone(pn1);
        pn2 = normalizePhone(pn2);

        String sym1, sym2;

        if (pn1.length() > 6) sym1 = pn1.substring(pn1.length() - 6);
        else sym1 = pn1;

        if (sym1.length() < 6) {
            if (pn2.compareTo(sym1) == 0) return true;
        } else {
            if (pn2.contains(sym1)) {
                return true;
            }
        }

        if (pn2.length() > 6) sym2 = pn2.substring(pn2.length() - 6);
        else sym2 = pn2;

        if (sym2.length() < 6) {
            if (pn1.compareTo(sym2) == 0) return true;
        } else {
            if (pn1.contains(sym2)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns true as soon as one ASCII digit is found, so "abc1" passes and "***" fails; null and
     * empty input return false.
     */
    public static boolean isValidPhoneNumber(String phonenumber) {
        if (phonenumber != null) {
            for (int i = 0; i < phonenumber.length(); i++) {
                char c = phonenumber.charAt(i);
                if (c >= '0' && c <= '9') {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts anything Double.parseDouble accepts, so "+4512", "1e3" and "NaN" all return true,
     * while "12 34" returns false.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Rejects null, empty and any number of 128 characters or more; lengths 1 to 127 pass.
     */
    public static boolean isIncorrectLength(String phoneNumber) {
        if (phoneNumber == null || TextUtils.isEmpty(phoneNumber) || phoneNumber.length() >= 128) {
            return true;
        }
        return false;
    }

    /**
     * Splits at most once on the first of : ! " ; < > = | & ?. With a positive limit, trailing
     * empty pieces are kept, so ";a", "a;" and "a;b" all give two pieces and return true. The
     * argument must not be null, and hasInputErrors checks that first.
     */
    public static boolean hasIllegalChars(String phoneNumber) {
        String[] illegalChars = phoneNumber.split("[:!\";<>=|&?]", 2);
        return illegalChars.length > 1;
    }

    /**
     * Runs the checks in order: null, then length, then illegal characters. Only the first failure
     * is reported to the listener, and it returns true for it. The listener may be null; the
     * boolean result is the same either way.
     */
    public static boolean hasInputErrors(CDOPhoneNumber phoneNumber, CDOSearchProcessListener listener) {
        if (phoneNumber == null || phoneNumber.getPhoneNumber() == null) {
            if (listener != null)
                listener.onSearchFailed("ERROR_PHONENUMBER_NULL");
            return true;
        }

        if (isIncorrectLength(phoneNumber.getPhoneNumber())) {
            try {
                // The exception is thrown and caught at once, only to print a stack trace before
                // the error code is reported.
                throw new Exception("Phonenumber is not correct length");
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onSearchFailed("ERROR_PHONENUMBER_INCORRECT_LENGTH");
                return true;
            }
        }

        if (hasIllegalChars(phoneNumber.getPhoneNumber())) {
            try {
                throw new Exception("Phonenumber contains illegal characters");
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onSearchFailed("ERROR_PHONENUMBER_CONTAINS_ILLEGAL_CHARS");

                return true;
            }
        }

        return false;
    }

    /**
     * Compared to Build.MANUFACTURER by exact, case-sensitive equality in
     * hasReadCallLogPermission.
     */
    private static final String HUAWEI_MANUFACTURE = "HUAWEI";

    /**
     * On devices whose manufacturer string equals HUAWEI_MANUFACTURE it returns false without
     * checking, even if the permission is granted. Everywhere else it reports the real
     * READ_CALL_LOG grant state.
     */
    public static boolean hasReadCallLogPermission(Context context) {
        String model = Build.MANUFACTURER;
        CdoLogger.debug(TAG, "model is = " + model);
        if (model.equals(HUAWEI_MANUFACTURE))
            return false;

        int permission = context.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG);
        CdoLogger.debug(TAG, "Permission to read from log: " + permission);
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Looks up the list for the given mcc string in EmergencyNumbers.emergencyMap and needs an
     * exact string match. So "112 " does not match "112", and an unknown mcc, or a null argument,
     * returns false.
     */
    public static boolean isEmergenzyNumber(String mcc, String number) {
        CdoLogger.debug(TAG, "mcc = " + mcc + " : number = " + number);
        if (number == null) return false;

        if (mcc == null) return false;

        String[] sl = EmergencyNumbers.emergencyMap.get(mcc);

        if (sl == null) return false;

        for (String s : sl) {
            if (s.equals(number)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds "key=value" pairs joined by commas. The counter i is compared with bundle.size() so
     * that no comma follows the last pair; two extras give "a=1,b=2". It returns "" when the
     * intent has no extras.
     */
    public static String printIntentExtra(Intent intent) {
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                stringBuilder.append(key).append("=").append(intent.getExtras().get(key));
                i++;
                if (i != bundle.size()) {
                    stringBuilder.append(",");
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Maps the EXTRA_STATE string of a phone-state broadcast to the matching CALL_STATE constant.
     * A missing extra or an unknown string leaves the default, CALL_STATE_IDLE.
     */
    public static int getPhoneState(Intent intent) {

        int phoneStateInt = TelephonyManager.CALL_STATE_IDLE;
        if (intent.getExtras() != null
                && intent.getExtras().getString(TelephonyManager.EXTRA_STATE) != null) {
            String phoneState = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            CdoLogger.debug(TAG, "TelephonyManager.EXTRA_STATE: " + phoneState);
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {
                phoneStateInt = TelephonyManager.CALL_STATE_RINGING;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {
                phoneStateInt = TelephonyManager.CALL_STATE_OFFHOOK;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {
                phoneStateInt = TelephonyManager.CALL_STATE_IDLE;
            }

        }
        return phoneStateInt;
    }

    /**
     * Inverse of getPhoneState: any value other than RINGING or OFFHOOK maps to EXTRA_STATE_IDLE.
     */
    public static String getPhoneStateString(int phoneStateInt) {
        String phoneState;
        switch (phoneStateInt) {
            case TelephonyManager.CALL_STATE_IDLE:
                phoneState = TelephonyManager.EXTRA_STATE_IDLE;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                phoneState = TelephonyManager.EXTRA_STATE_RINGING;
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                phoneState = TelephonyManager.EXTRA_STATE_OFFHOOK;
                break;
            default:
                phoneState = TelephonyManager.EXTRA_STATE_IDLE;
                break;
        }
        return phoneState;
    }

    /**
     * True only when the state changed and the new state is ringing or off-hook; IDLE to RINGING
     * passes, and RINGING to RINGING does not.
     */
    public static boolean isNotIdleState(int previousState, int currentState) {
        return currentState != TelephonyManager.CALL_STATE_IDLE && isFirstStateChange(previousState, currentState);
    }

    /**
     * True only when the state changed to idle, as at the end of a call: OFFHOOK to IDLE passes,
     * and IDLE to IDLE does not.
     */
    public static boolean isIdleState(int previousState, int currentState) {
        return currentState == TelephonyManager.CALL_STATE_IDLE && isFirstStateChange(previousState, currentState);
    }

    public static boolean isFirstStateChange(int previousState, int currentState) {
        return previousState != currentState;
    }

    /**
     * Check to see if the device is locked.
     *
     * @return true if the device is locked, otherwise false
     */
    public static boolean isDeviceLocked(Context context) {

        // Starts as unlocked; each check below can only turn it to true.
        boolean isLocked = false;

        // First we check the locked state
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Activity.KEYGUARD_SERVICE);
        // A missing KeyguardManager skips this check and falls through to the screen test.
        if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
            isLocked = true;
        } else {
            // If password is not set in the settings, the inKeyguardRestrictedInputMode() returns
            // false, so we need to check if screen on for this case
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // PowerManager.isInteractive exists from API 20 (KITKAT_WATCH); older releases use
            // isScreenOn. In both cases a screen that is not interactive counts as locked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (powerManager != null && !powerManager.isInteractive()) {
                    isLocked = true;
                }
            } else {
                if (powerManager != null && !powerManager.isScreenOn()) {
                    isLocked = true;
                }
            }
        }
        return isLocked;
    }

    /**
     * True when the state changed to non-idle from a state other than ringing. IDLE to RINGING and
     * IDLE to OFFHOOK pass, but RINGING to OFFHOOK, which is answering a call, does not.
     */
    public static boolean isFirstBroadcast(int previousState, int currentState) {
        return isNotIdleState(previousState, currentState) && previousState != TelephonyManager.CALL_STATE_RINGING;
    }

    /**
     * Same rule as the int overload, applied to EXTRA_STATE strings. Objects.equals lets either
     * argument be null: a null previous state with a ringing current state returns true.
     */
    public static boolean isFirstBroadcast(String previousState, String currentState) {
        return !Objects.equals(currentState, TelephonyManager.EXTRA_STATE_IDLE) && !Objects.equals(previousState, currentState) && !Objects.equals(previousState, TelephonyManager.EXTRA_STATE_RINGING);
    }

    /**
     * Uses index 1 of splitPhoneNumber, the calling code. Example: "+4512345678" becomes
     * "12345678;45", then 45, then whatever mccCodeTable maps 45 to. A null split, a non-numeric
     * code or an unknown code all end in "".
     */
    public static String getPhoneNumberISO(Context context, String number) {
        Integer regionInt;
        try {
            String regionCode = TelephonyUtil.splitPhoneNumber(context, number)[1];
            regionInt = Integer.parseInt(regionCode);
        } catch (Exception e) {
            return "";
        }
        // A parsed value of -1 is never looked up.
        if (regionInt != -1) {
            if (mccCodeTable == null) {
                mccCodeTable = new PhoneCountryCodeHolder().getMccCodeTable();
            }
            if (mccCodeTable.containsKey(regionInt)) {
                return mccCodeTable.get(regionInt);
            }
        }
        return "";
    }

    /**
     * Resolves the calling code to an ISO country the same way as getPhoneNumberISO, upper-cases
     * it and tests it against a fixed list of 31 two-letter codes. Any failure along the way
     * returns false.
     */
    public static boolean isPhoneNumberInEEA(Context context, String number) {
        Integer regionInt;
        try {
            String numberPrefix = TelephonyUtil.splitPhoneNumber(context, number)[1];
            regionInt = Integer.parseInt(numberPrefix);
        } catch (Exception e) {
            return false;
        }
        CdoLogger.debug(Util.TAG, "isPhoneNumberInEEA()     numberPrefix = " + regionInt);
        if (regionInt != -1) {
            if (mccCodeTable == null) {
                mccCodeTable = new PhoneCountryCodeHolder().getMccCodeTable();
            }
            if (mccCodeTable.containsKey(regionInt)) {
                String cc = mccCodeTable.get(regionInt);
                CdoLogger.debug(Util.TAG, "isPhoneNumberInEEA()    cc = " + cc);
                if (cc != null && !cc.isEmpty()) {
                    cc = cc.toUpperCase();
                    if (cc.equals("AT")
                            || cc.equals("BE")
                            || cc.equals("BG")
                            || cc.equals("HR")
                            || cc.equals("CY")
                            || cc.equals("CZ")
                            || cc.equals("DK")
                            || cc.equals("EE")
                            || cc.equals("FI")
                            || cc.equals("FR")
                            || cc.equals("DE")
                            || cc.equals("GR")
                            || cc.equals("HU")
                            || cc.equals("IE")
                            || cc.equals("IT")
                            || cc.equals("LV")
                            || cc.equals("LT")
                            || cc.equals("LU")
                            || cc.equals("MT")
                            || cc.equals("NL")
                            || cc.equals("PL")
                            || cc.equals("PT")
                            || cc.equals("RO")
                            || cc.equals("SK")
                            || cc.equals("SI")
                            || cc.equals("ES")
                            || cc.equals("SE")
                            || cc.equals("GB")
                            || cc.equals("IS")
                            || cc.equals("LI")
                            || cc.equals("NO")
                    ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("DefaultLocale")
    public static Country getSimCountry(Context context) {
        if (context != null) {
            try {
                TelephonyManager telephonyCleaner = (TelephonyManager) context.getSystemService
                        (Context.TELEPHONY_SERVICE);
                if (telephonyCleaner == null) {
                    return null;
                }

                String countryCode = telephonyCleaner.getSimCountryIso();
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = context.getResources().getConfiguration().locale.getCountry();
                }

                List<Country> mAvivableCountries = getAllCountries();

                for (Country model : mAvivableCountries) {
                    if (model.getCode().toLowerCase().equalsIgnoreCase
                            (countryCode.toLowerCase())) {
                        return model;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Filled once by getAllCountries and returned as the same list object on every later call, so
     * a change by any caller is seen by all.
     */
    private static List<Country> allCountries;

    /**
     * After the first call it returns the cached list. On the first call it builds one Country for
     * each non-empty ISO code among the values of countryNameTableMap, with its localized name and
     * its calling code. Only entries whose isComplete() is true are kept. Because the source is a
     * HashMap, the list order follows that map's iteration order.
     */
    public static List<Country> getAllCountries() {
        List<Country> result = new ArrayList<>();
        if (allCountries != null) {
            CdoLogger.debug(Util.TAG, "getAllCountries()     reusing country list to reduce ANRs");
            return allCountries;
        }
        CdoLogger.debug(Util.TAG, "getAllCountries()     failed reusing country list ");
        createIsoCountryNameMap();
        // Both tables are rebuilt if either one is missing, because getPhonePrefix and
        // getCleanPhoneNo can fill countryCodeTableMap on its own.
        if (countryNameTableMap == null || countryCodeTableMap == null) {
            initPhoneMaps();
        }
        Country country;
        String isoCode;
        for(Map.Entry<String, String> entry : countryNameTableMap.entrySet()) {
            isoCode  = entry.getValue();
            if (TextUtils.isEmpty(isoCode)) {
                continue;
            }
            country = new Country(isoCode, getIsoCountryName(isoCode.toUpperCase()), countryCodeTableMap.get(isoCode).toString());

            if (country.isComplete()) {
                result.add(country);
            }
        }
        allCountries = result;
        return result;
    }
    /**
     * Returns the calling code for an ISO key as a string, for example 45 becomes "45". Null,
     * empty or unknown keys return null, and the lookup is case-sensitive.
     */
    public static String getPhonePrefix(String iso) {
        if (!TextUtils.isEmpty(iso)) {
            if (countryCodeTableMap == null) {
                countryCodeTableMap = new PhoneCountryCodeHolder().getCountryCodeTable();
            }
            if (countryCodeTableMap.containsKey(iso)) {
                return countryCodeTableMap.get(iso) + "";
            }
        }
        return null;
    }

    /**
     * Replaces the whole map on each call, naming every ISO country in the JVM's default locale.
     */
    private static void createIsoCountryNameMap() {
        isoCountryNameMap = new HashMap<>();
        for (String iso : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso);
            String name = locale.getDisplayCountry();

            if (iso != null && name != null) {
                isoCountryNameMap.put(iso, name);
            }
        }
    }

    /**
     * Fills both tables from a single holder instance and replaces any table that was set earlier.
     */
    private static void initPhoneMaps() {
        PhoneCountryCodeHolder phoneCountryCodeHolder = new PhoneCountryCodeHolder();
        TelephonyUtil.countryCodeTableMap = phoneCountryCodeHolder.getCountryCodeTable();
        countryNameTableMap = phoneCountryCodeHolder.getCountryNameTable();
    }

    /**
     * Builds isoCountryNameMap on first use; callers pass an upper-case code, because
     * Locale.getISOCountries keys are upper case.
     */
    private static String getIsoCountryName(String iso) {
        if (isoCountryNameMap != null) {
            return isoCountryNameMap.get(iso);
        } else {
            createIsoCountryNameMap();
            return isoCountryNameMap.get(iso);
        }
    }

    /**
     * When not called from a notification and the stored phone-state number differs from its
     * formatted form, the formatted form wins at once. Otherwise the search result decides: if its
     * first phone's raw number equals number, or is absent, number comes back unchanged; if not,
     * the prefix is recomputed from getCountryZipCode. Without a search, a non-null prefix is
     * prepended as '+' + prefix and the number is returned with no further formatting. With
     * neither, number comes back as given.
     */
    public static String getPhoneNo(Context context, String number, Search search, String prefix, boolean fromNotification) {
        if (!fromNotification
                && !CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber()
                .equals(CalldoradoApplication.getInstance(context).getPhoneStateData().getFormattedNumber())) {
            CdoLogger.debug(Util.TAG, "getPhoneNo: Using formatted number from the server");
            return CalldoradoApplication.getInstance(context).getPhoneStateData().getFormattedNumber();
        }
        CdoLogger.debug(Util.TAG, "getPhoneNo()    phoneNo = " + number);

        if (search != null) {
            String phn = null;
            if (search.getItems() != null && !search.getItems().isEmpty() &&
                    search.getItems().get(0) != null && search.getItems().get(0).getPhones() != null &&
                    !search.getItems().get(0).getPhones().isEmpty() && search.getItems().get(0).getPhones().get(0) != null) {
                phn = search.getItems().get(0).getPhones().get(0).getRawNumber();
            }
            if (phn != null && !phn.equals(number)) {
                prefix = getCountryZipCode(number, search, context);
                CdoLogger.debug(Util.TAG, "search.phoneNo = " + search.getItems().get(0)
                        .getPhones() + ", " +
                        "       countryZipCode = " + prefix);
            } else {
                return number;
            }
        } else if (prefix != null) {
            CdoLogger.debug(Util.TAG, "prefix not null");

            number = '+' + prefix + number;
        } else {
            CdoLogger.debug(Util.TAG, "returning number as defined by server");
            return number;
        }
        // The bracket formatting below applies only on the search path, where prefix came from
        // getCountryZipCode.
        if (number != null) {

            CdoLogger.debug(Util.TAG, "phoneNo not null");
            if (search != null) {
                // Example: "+4512345678" with prefix "45" becomes "(+4512345678", is split after
                // four characters and gives "(+45)12345678". An empty prefix leaves the number
                // unchanged.
                if (!number.isEmpty() && (number.charAt(0) == '+')) {
                    if (!prefix.isEmpty() &&
                            number.substring(1, prefix.length() + 1).equals(prefix)) {

                        number = '(' + number;
                        String pre = number.substring(0, prefix.length() + 2);
                        String post = number.substring(prefix.length() + 2);
                        pre += ')';
                        number = pre + post;
                    }
                } else if (number.length() > 3 && number.startsWith("00")) {
                    if (number.substring(2, prefix.length() + 2).equals(prefix)) {
                        number = '(' + number;
                        int spaceIndex = prefix.length() + 3;
                        CdoLogger.debug(Util.TAG, "First space index: " + spaceIndex);
                        String pre = number.substring(0, spaceIndex);
                        CdoLogger.debug(Util.TAG, "Pre space string: " + pre);
                        String post = number.substring(spaceIndex);
                        pre += ')';
                        number = pre + " " + post;
                    }
                }
            }
        } else return number;

        return number;
    }

    /**
     * Returns "" for a null or one-character number. The first loop matches the first address's
     * country ISO against each country's code or name, ignoring case, and returns the first
     * match's calling code at once. Only when that fails does the second loop match the SIM
     * country. That loop does not stop at the first hit, so the last matching entry's code is
     * returned, or "" when none matches.
     */
    public static String getCountryZipCode(String phoneNo, Search search, Context context) {
        String zipCode = "";
        if (phoneNo != null && phoneNo.length() > 1) {
            String prefix = null;
            String country = null;
            if (search != null && Search.hasAddress(search)) {
                if (search.getItems() != null && search.getItems().size() > 0) {
                    if (search.getItems().get(0).getAddresses() != null &&
                            search.getItems().get(0).getAddresses().size() > 0) {
                        country = search.getItems().get(0).getAddresses().get(0).getCountryISO();
                        CdoLogger.debug(Util.TAG, "getCountryZipCode()     country = " + country);

                    }
                }
            }
            List<Country> mAvivableCountries = getAllCountries();

            for (Country model : mAvivableCountries) {
                // The && operators bind tighter than ||, so this is (code matches) OR (name
                // matches), and each side carries its own null guards.
                if (country != null && (model != null && model.getCode() != null) && (model.getCode().toLowerCase().equals(country.toLowerCase())) ||
                        country != null && (model != null && model.getName() != null && (model.getName().toLowerCase().equals(country.toLowerCase())))) {
                    prefix = model.getZipCode();
                    CdoLogger.debug(Util.TAG, "getCountryZipCode()    zipCode found in loop1    zip = " + prefix);


                    return prefix;
                }
            }
            String cc = "";
            Country simCountry = getSimCountry(context);
            if (simCountry != null) {
                cc = simCountry.getCode();
            }
            for (Country model : mAvivableCountries) {
                if (cc != null && (model != null && model.getCode() != null) && (model.getCode().toLowerCase().equals(cc.toLowerCase())) ||
                        cc != null && (model != null && model.getName() != null && (model.getName().toLowerCase().equals(cc.toLowerCase())))) {
                    prefix = model.getZipCode();
                    zipCode = prefix;
                    CdoLogger.debug(Util.TAG, "getCountryZipCode()    zipCode found in loop2    zip = " + zipCode);
                }
            }
        }
        return zipCode;
    }

    /**
     * Both loops build Country objects whose second field is new Locale("", iso).getCountry(),
     * which is the ISO code itself. So the code and name tests compare against the same value, and
     * an address country must be given as an ISO code to match. Failing that, it uses the SIM ISO
     * code, or the configuration locale's country when the SIM code is empty. It returns null when
     * the SIM code is null, when nothing matches, or when any exception occurs, including a
     * missing TelephonyManager.
     */
    public static Country extractCountryFromNumber(Context context, Search search, String phoneNo) {
        if (phoneNo != null && phoneNo.length() > 1) {
            if (search != null && Search.hasAddress(search)) {
                String country = search.getItems().get(0).getAddresses().get(0).getCountry();
                List<Country> mAvivableCountries = new ArrayList<>();


                for (String iso : Locale.getISOCountries()) {
                    mAvivableCountries.add(new Country(iso, new Locale("", iso).getCountry()));
                }

                for (Country model : mAvivableCountries) {
                    if (country != null && (model != null && model.getCode() != null) && (model.getCode().toLowerCase().equals(country.toLowerCase())) ||
                            country != null && (model != null && model.getName() != null && (model.getName().toLowerCase().equals(country.toLowerCase())))) {


                        CdoLogger.debug(Util.TAG, "returning country for scraping: " + model.getName());

                        return model;
                    }
                }
            }
            CdoLogger.debug(Util.TAG, "failed to extract country first loop");
            TelephonyManager telephonyCleaner = (TelephonyManager) context.getSystemService
                    (Context.TELEPHONY_SERVICE);
            List<Country> mAvivableCountries = new ArrayList<>();

            for (String iso : Locale.getISOCountries()) {
                mAvivableCountries.add(new Country(iso, new Locale("", iso).getCountry()));
            }
            try {
                if (telephonyCleaner.getSimCountryIso() != null) {
                    String isocc = telephonyCleaner.getSimCountryIso();
                    if (isocc != null && !TextUtils.isEmpty(isocc)) {
                        for (Country model : mAvivableCountries) {
                            if (model.getCode().toLowerCase().equalsIgnoreCase(isocc.toLowerCase())) {
                                return model;
                            }
                        }
                    } else {
                        String countryCode = context.getResources().getConfiguration().locale.getCountry();
                        for (Country model : mAvivableCountries) {
                            if (model.getCode().toLowerCase().equalsIgnoreCase(countryCode.toLowerCase())) {
                                return model;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Splits getCleanPhoneNo's "rest;callingCode" into a two-element array: "12345678;45" gives
     * {"12345678", "45"}. Without a ';', the whole clean number goes in slot 1 and "" in slot 0.
     * "12345678;" gives {"12345678", ""}, since split drops the trailing empty piece. A null clean
     * number returns null.
     */
    public static String[] splitPhoneNumber(Context context, String phoneNo) {
        String fullNumber = getCleanPhoneNo(context, phoneNo);
        CdoLogger.debug(Util.TAG, "fullNumber = " + fullNumber);
        if (fullNumber == null || !fullNumber.contains(";")) {
            if (fullNumber != null) {
                return new String[]{"", fullNumber};
            }
        } else {
            String[] fullNumberSplit = fullNumber.split(";");
            if (fullNumberSplit.length == 1) {
                return new String[]{fullNumberSplit[0], ""};
            } else {
                return fullNumberSplit;
            }
        }
        return null;
    }

    /**
     * Removes all whitespace, then returns "number;callingCode", or null for null, empty or
     * unrecognized input. Numbers of one character and national numbers, which start with no '+',
     * "00" or '(', get the SIM country's calling code: "12345678" becomes "12345678;45" when the
     * SIM country's code is "45", and "12345678;" when no SIM country is found. International
     * forms are matched against countryCodeTableMap to find and strip their code.
     */
    public static String getCleanPhoneNo(Context context, String phoneNo) {
        CdoLogger.debug(Util.TAG, "getCleanPhoneNo()    phone1 = " + phoneNo);
        String phone = null;
        if (phoneNo != null) {
            if (!phoneNo.isEmpty() && phoneNo.charAt(0) == '+') {
                phone = '+' + phoneNo.substring(1).replaceAll("\\s+", "");
            } else if (phoneNo != null && !phoneNo.isEmpty()) {
                phone = phoneNo.replaceAll("\\s+", "");
            }
        }

        if (countryCodeTableMap == null) countryCodeTableMap = new PhoneCountryCodeHolder().getCountryCodeTable();
        CdoLogger.debug(Util.TAG, "getCleanPhoneNo()    phone = " + phone);

        String countryZipCode;
        // Handled first so that the two-character substring test below never sees a string shorter
        // than two characters.
        if (phone != null && phone.length() <= 1) {
            countryZipCode = "";
            if (getSimCountry(context) != null) {
                try {
                    countryZipCode = getSimCountry(context).getZipCode();
                } catch (NullPointerException e) {

                    CdoLogger.debug(Util.TAG, "getCleanNo()   phone = " + phone);
                    return phone;
                }
            }
            return phone + ";" + countryZipCode;
        }

        countryZipCode = "";
        // Only reached with at least two characters, so substring(0, 2) cannot go out of range.
        if (phone != null && phone.charAt(0) != '+' && !phone.substring(0, 2).equals("00")
                && phone.charAt(0) != '(') {
            CdoLogger.debug(Util.TAG, "getCleanPhoneNo()    phone3 = ");
            if (getSimCountry(context) != null) {
                try {
                    countryZipCode = getSimCountry(context).getZipCode();
                } catch (NullPointerException e) {

                    CdoLogger.debug(Util.TAG, "getCleanNo()   phone = " + phone);
                    return phone;
                }
            }
            CdoLogger.debug(Util.TAG, "getCleanNo()   phone + \";\" + countryZipCode = " + phone + ";" + countryZipCode);
            return phone + ";" + countryZipCode;
        }

        if (phone != null) {
            // The first entry in HashMap iteration order whose code matches wins, so the choice
            // among codes that share leading digits depends on that order. Examples with code 45:
            // "+4512345678" gives "12345678;45", and "004512345678" gives "12345678;45".
            // "(+45)12345678" drops "(", "+" and "00" from the text before ')' through the regex,
            // compares the remaining "45" and gives "12345678;45".
            for (Map.Entry<String, Integer> entry : countryCodeTableMap.entrySet()) {
                countryZipCode = entry.getValue() + "";

                if (phone.charAt(0) == '+' && phone.length() > countryZipCode.length() &&
                        phone.substring(1, countryZipCode.length() + 1).equals(countryZipCode)) {
                    return phone.substring(countryZipCode.length() + 1) + ";" + countryZipCode;
                } else if (phone.substring(0, 2).equals("00") && phone.length() > countryZipCode
                        .length() + 1 &&
                        phone.substring(2, countryZipCode.length() + 2).equals(countryZipCode)) {
                    return phone.substring(countryZipCode.length() + 2) + ";" + countryZipCode;
                } else if (phone.charAt(0) == '(' && phone.contains(")") && phone.length() >
                        phone.indexOf(')') &&
                        phone.substring(0, phone.indexOf(')')).replaceFirst("^\\(\\+?(00)?", "").equals(countryZipCode)) {
                    CdoLogger.debug(Util.TAG, "getCleanNo()   phone.substring(phone.indexOf(')') + " +
                            "1) + \";\" + countryZipCode = " + phone.substring(phone
                            .indexOf(')') + 1) + ";" + countryZipCode);
                    return phone.substring(phone.indexOf(')') + 1) + ";" + countryZipCode;
                }
            }
        }
        return null;
    }

    /**
     * Takes the calling code from splitPhoneNumber, maps it through mccCodeTable to an ISO code
     * and returns that country's name in the default locale. With returnNullOnSimCountry, a
     * missing code or one equal to the SIM country's code returns null. Every failure, such as a
     * non-numeric or unknown code, leaves countryName null, because new Locale("", null) throws
     * NullPointerException, which is caught below.
     */
    public static String getForeignCountryName(Context context, String phoneNumber, boolean returnNullOnSimCountry) {
        String prefix;
        String countryName = null;
        try {

            String[] phonenumberCopyAr = splitPhoneNumber(context, phoneNumber);
            prefix = null;
            if (phonenumberCopyAr != null) {
                prefix = phonenumberCopyAr[1];
            }

            CdoLogger.debug(Util.TAG, "getForeignCountryName()    phoneNumber = " + phoneNumber
                    + ",      prefix = " + prefix);

            if (returnNullOnSimCountry) {
                if (prefix == null) {
                    return null;
                }

                Country simCoutry = getSimCountry(context);
                // A null SIM country throws here; the outer catch then returns the still-null
                // countryName.
                if (prefix.equals(simCoutry.getZipCode())) {
                    return null;
                }
            }

            if (countryCodeTableMap == null) {
                countryCodeTableMap = new PhoneCountryCodeHolder().getCountryCodeTable();
            }

            if (mccCodeTable == null) {
                mccCodeTable = new PhoneCountryCodeHolder().getMccCodeTable();
            }

            String countryCode = null;

            boolean zipOk = prefix != null;

            CdoLogger.debug(Util.TAG, "zipOk: " + prefix);

            if (zipOk) {
                Integer phoneZipCode = null;
                try {
                    phoneZipCode = Integer.parseInt(prefix);
                } catch (NumberFormatException e) {
                    //ignore
                }

                if (phoneZipCode != null && mccCodeTable.containsKey(phoneZipCode)) {
                    countryCode = mccCodeTable.get(phoneZipCode);
                }

                try {

                    countryName = new Locale("", countryCode).getDisplayCountry();
                    CdoLogger.debug(Util.TAG, "extracted countryCode: " + prefix
                            + ",     countryName: " +
                            countryName + ",      phoneZipCode = " + phoneZipCode);

                } catch (Exception e) {

                }
            }
        } catch (Exception e) {
        }
        return countryName;
    }

    //EEA
    public static boolean isCountryInEEA(Context context) {
        String cc = "";
        try {
            cc = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(cc)) {
            try {
                cc = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(cc)) {
            try {
                cc = context.getResources().getConfiguration().locale.getCountry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CdoLogger.debug(Util.TAG, "isCountryInEEA code " + cc);
        if (!TextUtils.isEmpty(cc)) {
            cc = cc.toUpperCase();
            if (cc.equals("AT")
                    || cc.equals("BE")
                    || cc.equals("BG")
                    || cc.equals("HR")
                    || cc.equals("CY")
                    || cc.equals("CZ")
                    || cc.equals("DK")
                    || cc.equals("EE")
                    || cc.equals("FI")
                    || cc.equals("FR")
                    || cc.equals("DE")
                    || cc.equals("GR")
                    || cc.equals("HU")
                    || cc.equals("IE")
                    || cc.equals("IT")
                    || cc.equals("LV")
                    || cc.equals("LT")
                    || cc.equals("LU")
                    || cc.equals("MT")
                    || cc.equals("NL")
                    || cc.equals("PL")
                    || cc.equals("PT")
                    || cc.equals("RO")
                    || cc.equals("SK")
                    || cc.equals("SI")
                    || cc.equals("ES")
                    || cc.equals("SE")
                    || cc.equals("GB")
                    || cc.equals("IS")
                    || cc.equals("LI")
                    || cc.equals("NO")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same SIM, network and locale fallback chain as isCountryInEEA and returns true only
     * when the code, upper-cased, is "US".
     */
    public static boolean isUserInUSA(Context context) {
        String cc = "";
        try {
            cc = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(cc)) {
            try {
                cc = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(cc)) {
            try {
                cc = context.getResources().getConfiguration().locale.getCountry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CdoLogger.debug(Util.TAG, "isUserInUSA: cc:" + cc);
        if (!TextUtils.isEmpty(cc)) {
            cc = cc.toUpperCase();
            if (cc.equals("US")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns new Locale("", prefix).getDisplayCountry() in the default locale, so prefix is used
     * as a region code here. It returns null for a null or empty prefix, or one equal to the SIM
     * country's calling code; when no SIM country is found, that comparison is skipped.
     */
    public static String getCountryLocaleTranslated(Context context, String prefix, boolean returnNullOnSimCountry) {
        String countryName;

        if (prefix != null && !prefix.isEmpty() && (getSimCountry(context) == null || !prefix.equals(getSimCountry(context).getZipCode()))) {
            countryName = new Locale("", prefix).getDisplayCountry();
            CdoLogger.debug(Util.TAG, "Translated countryName: " + countryName);
            return countryName;
        } else return null;
    }

    /**
     * With a number, it checks READ_PHONE_STATE. If granted, it hands the call to
     * IntentUtil.callIntent and finishes the activity. If the user declined earlier, so that
     * shouldShowRequestPermissionRationale is true, it opens settings instead. Otherwise it
     * requests the permission on CallerIdActivity's instance with request code 68, so the result
     * arrives in that activity's onRequestPermissionsResult. Without a number, it handles
     * READ_CALL_LOG on API 28 and above, or opens the dialer.
     */
    public static void handleCallClick(final Activity context, final String phone) {
        CdoLogger.debug("AftercallActivity", "oncall clicked phoneNumber=" + phone);

        if (phone != null && !phone.isEmpty()) {
            int targetSdkVersion;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo
                        (context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                CdoLogger.debug("AftercallActivity", "NameNotFoundException: " + e.getMessage());
                // If the package lookup fails, the app is assumed to target API 23, so the first
                // branch is chosen on API 23 and later devices.
                targetSdkVersion = Build.VERSION_CODES.M;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build
                    .VERSION_CODES.M) {
                CdoLogger.debug("AftercallActivity", "On android M");
                if (PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission
                        .READ_PHONE_STATE)) {
                    CdoLogger.debug("AftercallActivity", "On android M - On has permissions");

                    // callIntent calls the listener only when the call cannot be placed; the toast
                    // shows the localized message and ignores the answer argument.
                    IntentUtil.callIntent(context, phone, new GenericCompletedListener() {
                        @Override
                        public void onComplete(Object answer) {
                            Toast.makeText(context, LocaleStringsProvider.forContext(context).cantCallNumber, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Finishes the activity right after the call is handed off, whether or not the
                    // listener fires.
                    context.finish();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                            Manifest.permission.READ_PHONE_STATE)) {
                        IntentUtil.goToSettings(context);
                    } else {
                        // permission doesn't exists, so launch requestPermissions

                        CdoLogger.debug("AftercallActivity", "On android M - On needs permissions");
                        ArrayList<String> permissions = new ArrayList<>(0);
                        permissions.add(Manifest.permission.READ_PHONE_STATE);
                        ActivityCompat.requestPermissions(CallerIdActivity.getInstance(),
                                permissions.toArray(new String[permissions.size()]),
                                68);
                    }
                }
            } else {
                // Runs the same permission steps as the branch above; only the log text differs.
                CdoLogger.debug("AftercallActivity", "Under android M");

                if (PermissionUtil.hasPermission(context.getApplicationContext(), Manifest.permission
                        .READ_PHONE_STATE)) {
                    CdoLogger.debug("AftercallActivity", "Under android M - has permission, phone=" + phone + " " +
                            "targetSdkVersion=" + targetSdkVersion + ", Build.VERSION.SDK_INT=" + Build.VERSION.SDK_INT);

                    IntentUtil.callIntent(context, phone, new GenericCompletedListener() {
                        @Override
                        public void onComplete(Object answer) {
                            Toast.makeText(context, LocaleStringsProvider.forContext(context).cantCallNumber, Toast.LENGTH_SHORT).show();
                        }
                    });
                    context.finish();
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                            Manifest.permission.READ_PHONE_STATE)) {
                        IntentUtil.goToSettings(context);
                    } else {
                        // permission doesn't exists, so launch requestPermissions
                        CdoLogger.debug("AftercallActivity", "Under android M - needs permission");

                        ArrayList<String> permissions = new ArrayList<>(0);
                        permissions.add(Manifest.permission.READ_PHONE_STATE);
                        ActivityCompat.requestPermissions(CallerIdActivity.getInstance(),
                                permissions.toArray(new String[permissions.size()]),
                                68);
                    }
                }
            }
        } else {
            CdoLogger.debug("AftercallActivity", "onCall()   number is empty     device = " + Build.VERSION.SDK_INT);
            // This branch applies only on API 28 and above, and only when READ_CALL_LOG is
            // declared in the manifest but not granted. Otherwise the plain dialer opens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    PermissionsUtil.isPermissionOnManifest(context, Manifest.permission.READ_CALL_LOG) && !PermissionUtil.hasPermission(context, Manifest.permission.READ_CALL_LOG)) {
                CdoLogger.debug("AftercallActivity", "onCall() 1");

                // The permission is requested directly with request code 70, on this activity
                // rather than CallerIdActivity. When no rationale is due, the dialog below sends
                // the user to the app's settings page instead.
                if (context.shouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG)) {
                    CdoLogger.debug("AftercallActivity", "onCall() 2");

                    String[] permissions = new String[1];
                    permissions[0] = Manifest.permission.READ_CALL_LOG;
                    ActivityCompat.requestPermissions(context, permissions, 70);
                } else {
                    CdoLogger.debug("AftercallActivity", "onCall() 3");

                    CustomizationUtil.getMaterialDesignDialog(context,
                            "", LocaleStringsProvider.forContext(context).callLogPermission, LocaleStringsProvider.forContext(context).proceedAction,
                            LocaleStringsProvider.forContext(context).cancelLabel, new CustomizationUtil.MaterialDialogListener() {
                                @Override
                                public void onButtonYes(Dialog dialog) {
                                    // Opens the app details settings screen for this package,
                                    // where the user can grant the permission by hand, then
                                    // dismisses the dialog if it is still showing.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onButtonNo(Dialog dialog) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }).show();
                }
            } else {
                CdoLogger.debug("AftercallActivity", "onCall() 4");

                // A DIAL intent with no data opens the dialer with an empty number field.
                context.startActivity(new Intent("android.intent.action.DIAL"));
            }
        }
    }

}
