/*
 * Static helpers for a debug screen: a percent-string check, a weighted ScrollView builder, and
 * readers and writers over three private SharedPreferences files. The "investigation_prefs" file
 * is shared by markInvestigationTime, clearInvestigationTime, getInvestigationTime,
 * getTimeDiffText and getInvestigationValue. Marking stores the current epoch milliseconds,
 * clearing stores -1, and the long readers treat a missing key as 0. saveNetworkList and
 * loadNetworkList round-trip a NetworkModelList through its toString and parseModels forms in
 * "NETWORK_SHARED_PREFS". The class is abstract and holds only static members.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calldorado.configs.AdConfig;
import com.calldorado.ui.debug_dialog_items.model.NetworkModelList;
import com.calldorado.util.CustomizationUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DebugUtil {

    private final static String TAG = DebugUtil.class.getSimpleName();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static boolean isValidPercent(String percentStr) {
        // Accepts the exact string "100" or any one or two digits, so "7", "07", "00" and "99"
        // match while "101", "-5", "7.5" and "" do not; the pattern is compiled again on every
        // call.
        String regex = "^(100|[0-9]{1,2})$";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(percentStr);
        return matcher.matches();
    }

    public static ScrollView createScrollView(Context context) {
        ScrollView scrollView = new ScrollView(context);
        // Width fills the parent, while height 0 with weight 2.0 lets a vertical LinearLayout
        // parent size it by weight. For example, it gets two thirds of the leftover height beside
        // a sibling of weight 1.
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2.0f);
        scrollViewParams.topMargin = CustomizationUtil.dpToPx(context, 20);
        scrollViewParams.bottomMargin = CustomizationUtil.dpToPx(context, 20);
        // Fill-viewport stretches a short child to the ScrollView's full height instead of leaving
        // it at its wrapped height.
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(scrollViewParams);
        scrollView.setPadding(CustomizationUtil.dpToPx(context, 20), 0, CustomizationUtil.dpToPx(context, 20), 0);
        return scrollView;
    }

    public static void saveNetworkList(Context context, NetworkModelList list) {
        SharedPreferences networkPrefs = context.getSharedPreferences("NETWORK_SHARED_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = networkPrefs.edit();
        // The stored text is whatever toString produces, and loadNetworkList feeds it back to
        // parseModels, so the two formats must stay in step.
        editor.putString("NETWORK_STORED_LIST_AS_STRING", list.toString());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a loadNetworkList right after this in the same process already sees the new string.
        editor.apply();
    }

    public static NetworkModelList loadNetworkList(Context context) {
        SharedPreferences networkPrefs = context.getSharedPreferences("NETWORK_SHARED_PREFS", Context.MODE_PRIVATE);
        // When nothing has been saved yet, this is null, and that null is passed straight to
        // parseModels.
        String networkListAsString = networkPrefs.getString("NETWORK_STORED_LIST_AS_STRING", null);
        NetworkModelList list = new NetworkModelList();
        // The fresh instance is only used to call parseModels; the method returns whatever
        // parseModels returns.
        list = list.parseModels(networkListAsString);
        return list;
    }

    public static void markInvestigationTime(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores epoch milliseconds as a long; getTimeDiffText and getInvestigationValue read
        // these values back with getLong.
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }

    public static String getInvestigationString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE);
        // The key must hold a String: SharedPreferences throws ClassCastException when the stored
        // value is a long, such as one written by markInvestigationTime.
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void saveDarkModeDefault(Context context, String key, boolean xmlValue) {
        // Uses its own preferences file, separate from the investigation file, with one boolean
        // per key.
        SharedPreferences sharedPref = context.getSharedPreferences("dark_mode_default_checked", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, xmlValue);
        editor.apply();
    }

    public static void clearInvestigationTime(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writing -1 instead of removing the key keeps it distinct from "never set" (0).
        // getInvestigationValue prints "-1" for it only for the network-comm-end key.
        editor.putLong(key, -1);
        editor.apply();
    }

    public static String getTimeDiffText(Context context, String start, String end) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE);
        // Missing keys read as 0. For example, a start of 1000 and an end of 1250 give " (diff =
        // 250 ms)". If only the end is marked, the diff is the full epoch value of the end time.
        long endTime = sharedPreferences.getLong(end, 0);
        long startTime = sharedPreferences.getLong(start, 0);
        long diff = endTime - startTime;
        // A negative diff happens when the end key was cleared to -1 or marked before the start.
        if (diff < 0) {
            return "diff = - ";
        }
        return " (diff = " + diff + " ms)";
    }

    public static void recordAdConfigUse(AdConfig adConfig) {
        // The time stamp is set first. The counter is then a separate read and write of the
        // config's current total.
        adConfig.setLastAdLoadedTimeStamp(System.currentTimeMillis());
        adConfig.setTotalAdsLoaded(adConfig.getTotalAdsLoaded() + 1);
    }

    public static long getInvestigationTime(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0L);
    }

    public static String formatTimestamp(long timestamp) {
        // 0 is the default getInvestigationTime returns for a missing key, so it counts as unset.
        // A cleared -1 is not caught here and is formatted as a date.
        if (timestamp == 0) {
            return "N/A";
        }

        Date date = new Date(timestamp);
        // Two-digit day and month, four-digit year, then 24-hour hours and minutes, in the default
        // locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    public static String getInvestigationValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("investigation_prefs", Context.MODE_PRIVATE);
        StringBuilder output = new StringBuilder();
        // The formatter is built per call, so no SimpleDateFormat instance, which holds mutable
        // state, is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());

        // The trigger name and waterfall error keys are read as strings with "" as the default.
        // All other known keys are longs.
        if ("INVESTIGATION_KEY_TRIGGER_NAME".equals(key)) {
            output.append(sharedPreferences.getString("INVESTIGATION_KEY_TRIGGER_NAME", ""));
        } else if ("INVESTIGATION_KEY_TRIGGER_TIME_START".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_TRIGGER_TIME_START", 0);
            // Timestamp keys show "-" when unset (0) rather than the "N/A" that formatTimestamp
            // uses.
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_LATEST_CALL_START".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_LATEST_CALL_START", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_LATEST_CALL_END".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_LATEST_CALL_END", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_WATERFALL_ERROR".equals(key)) {
            output.append(sharedPreferences.getString("INVESTIGATION_KEY_WATERFALL_ERROR", ""));
        } else if ("INVESTIGATION_KEY_AFTERCALL_STARTED".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_AFTERCALL_STARTED", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_AFTERCALL_CREATED".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_AFTERCALL_CREATED", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_AFTERCALL_RENDERED".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_AFTERCALL_RENDERED", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_AFTERCALL_AD_RENDERED".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_AFTERCALL_AD_RENDERED", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_WIC_STARTED".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_WIC_STARTED", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_WIC_CREATED".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_WIC_CREATED", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_WIC_DESTROYED".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_WIC_DESTROYED", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        } else if ("INVESTIGATION_KEY_NETWORK_COMM_END".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_NETWORK_COMM_END", 0);
            // This key has three cases: 0 shows "-", the -1 written by clearInvestigationTime
            // shows "-1", and any other value is formatted as a date.
            if (timestamp == 0) {
                output.append("-");
            } else if (timestamp == -1) {
                output.append("-1");
            } else {
                String formatted = sdf.format(new Date(timestamp));
                output.append(formatted);
            }
        } else if ("INVESTIGATION_KEY_SERVER_RESULT".equals(key)) {
            long timestamp = sharedPreferences.getLong("INVESTIGATION_KEY_SERVER_RESULT", 0);
            String formatted = timestamp == 0 ? "-" : sdf.format(new Date(timestamp));
            output.append(formatted);
        }
        // A key that matches none of the branches yields an empty string.
        return output.toString();
    }
}
