/*
 * Static helpers for a news feed: turning timestamps or colon-separated date strings into
 * localized relative-time text, deciding whether cached news is stale and clearing it, and loading
 * article images with a category icon as fallback. Time text comes from LocaleStringsProvider
 * templates in which XXX is replaced by a count. Staleness compares the saved last-send time in
 * the communication config with the configured fetch interval, and clearing the cache resets that
 * time to 0. Image loading hides the shimmer, sets a background colour and hands the URL to
 * Picasso, whose callbacks choose padding and icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.db.NewsDatabaseKotlin;
import com.calldorado.util.CustomizationUtil;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

public abstract class NewsUtils {

    // ─── Time formatting ──────────────────────────────────────────────────────

    public static String formatTimeAgo(Context context, long timestampMs) {
        // Values below 10^12 are treated as seconds and multiplied by 1000; for example,
        // 1,700,000,000 becomes 1,700,000,000,000 ms.
        if (timestampMs < 1000000000000L) timestampMs = timestampMs * 1000L;

        long now = System.currentTimeMillis();
        // Times in the future and non-positive times return null, so callers must handle a missing
        // label.
        if (timestampMs > now || timestampMs <= 0) return null;

        LocaleStringsProvider.LocaleStrings strings = LocaleStringsProvider.forContext(context);
        long diff = now - timestampMs;

        // Bands by diff: under 1 minute is just now, under 2 minutes is one minute, under 50
        // minutes (3,000,000 ms) is the minute count, under 90 minutes is one hour, under 24 hours
        // is the hour count, under 48 hours is yesterday, and anything older is whole days.
        // Example: 2,700,000 ms puts 45 into the minutes template, and 7,200,000 ms puts 2 into
        // the hours template.
        if (diff < 60_000) return strings.justNow;
        if (diff < 120_000) return strings.minuteAgo;
        if (diff < 3_000_000) return strings.minutesAgo.replace("XXX", (diff / 60_000) + "");
        if (diff < 5_400_000) return strings.hourAgo;
        if (diff < 86_400_000) return strings.hoursAgo.replace("XXX", (diff / 3_600_000) + "");
        if (diff < 172_800_000) return strings.yesterday;

        return strings.daysAgo.replace("XXX", (diff / 86_400_000) + "");
    }

    // ─── Cache management ─────────────────────────────────────────────────────

    public static boolean isCacheExpired(Context context) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        long lastUpdateMs = configs.getCommunicationConfig().getLastTimeTopicSend();
        int intervalMinutes = configs.getCommunicationConfig().getNewsFetchInterval();
        long intervalMs = intervalMinutes * 60000;
        // Expired only when strictly more than the interval has passed since the last send; a
        // last-send time of 0, as set by clearNewsCache, makes a 30-minute interval count as
        // expired.
        return (System.currentTimeMillis() - lastUpdateMs) > intervalMs;
    }

    public static void clearNewsCache(Context context) {
        NewsDatabaseKotlin db = NewsDatabaseKotlin.Companion.getDatabase(context);
        // clearAllTables empties every table of the Room database, and Room does not allow calling
        // it on the main thread.
        db.clearAllTables();
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        // Resetting the last-send time to 0 makes the next isCacheExpired call report expired.
        configs.getCommunicationConfig().setLastTimeTopicSend(0);
    }

    // ─── Relative time from date string ───────────────────────────────────────

    // Converts "yyyy:MM:dd:HH:mm:ss" → millis
    public static long parseDateToMillis(String dateString) {
        // Calendar.getInstance starts from the current time in the default zone; milliseconds are
        // never set, so they carry over from the current moment.
        Calendar cal = Calendar.getInstance();
        // A limit of -1 keeps trailing empty fields, so an empty field raises
        // NumberFormatException, and fewer than six fields raise ArrayIndexOutOfBoundsException.
        // The input month is 1-based while Calendar's is 0-based, so "03" becomes MONTH 2.
        String[] parts = dateString.split(":", -1);
        cal.set(Calendar.YEAR, Integer.parseInt(parts[0]));
        cal.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[3]));
        cal.set(Calendar.MINUTE, Integer.parseInt(parts[4]));
        cal.set(Calendar.SECOND, Integer.parseInt(parts[5]));
        return cal.getTimeInMillis();
    }

    /**
     * Any parse failure returns the original string unchanged; a parsed time in the future still
     * yields null from formatTimeAgo.
     */
    public static String formatTimeAgoFromString(Context context, String dateString) {
        try {
            return formatTimeAgo(context, parseDateToMillis(dateString));
        } catch (Exception e) {
            return dateString;
        }
    }

    // ─── Image loading ────────────────────────────────────────────────────────

    public static void loadNewsImage(final Context context, String imageUrl, final AppCompatImageView imageView, final ShimmerFrameLayout shimmerLayout, final String categoryId) {
        // The shimmer is stopped and hidden before loading starts, and both callbacks repeat this.
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        ColorCustomization colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();

        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        // With news images enabled, the view shows the main customization colour behind the image;
        // otherwise it shows a fixed light grey.
        if (configs.getCommunicationConfig().isNewsImagesEnabled()) {
            imageView.setBackgroundColor(colorCustomization.getMain(false));
        }
        else {
            imageView.setBackgroundColor(Color.parseColor("#e8e8e8"));
        }

        // Picasso throws on an empty path string, so an empty or null URL is replaced by a fixed
        // non-empty string before loading.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "randomUrl";
        }

        try {
            // resize combined with onlyScaleDown caps the decoded bitmap at 1080 by 720 pixels but
            // never enlarges a smaller image.
            Picasso.get()
                   .load(imageUrl)
                   .resize(1080, 720)
                   .onlyScaleDown()
                   .into(imageView, new Callback() {
                       public void onSuccess() {
                           try {
                               // Padding is cleared on success because the error and fallback
                               // paths add 20dp padding that would otherwise stay on this view.
                               imageView.setPadding(0, 0, 0, 0);
                               shimmerLayout.stopShimmer();
                               shimmerLayout.setVisibility(View.GONE);
                           } catch (Exception e) {
                               showFallbackImage(context, imageView);
                           }
                       }

                       public void onError(Exception e) {
                           try {
                               shimmerLayout.stopShimmer();
                               shimmerLayout.setVisibility(View.GONE);
                               // Only the generic icon gets 20dp padding; category icons are set
                               // without changing padding.
                               int resId = getCategoryIcon(categoryId);
                               if (resId == R.drawable.cdo_ic_cdo_ic_livenews_generic) {
                                   int padding = CustomizationUtil.convertDpToPixel(20, context);
                                   imageView.setPadding(padding, padding, padding, padding);
                               }
                               imageView.setImageResource(resId);
                           } catch (Exception e2) {
                               showFallbackImage(context, imageView);
                           }
                       }
                   });
        } catch (Exception e) {
            showFallbackImage(context, imageView);
        }
    }

    /**
     * Any Exception is swallowed, so this fallback does not pass errors back to the callbacks that
     * call it.
     */
    public static void showFallbackImage(Context context, ImageView imageView) {
        try {
            int padding = CustomizationUtil.convertDpToPixel(20, context);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(R.drawable.cdo_ic_cdo_ic_livenews_generic);
        } catch (Exception ignored) {}
    }

    /**
     * Maps known category ids to their icons, and any other id gets the generic icon. A null
     * categoryId throws NullPointerException from the string switch, which onError catches and
     * turns into the fallback image.
     */
    public static int getCategoryIcon(String categoryId) {
        switch (categoryId) {
            case "i2-58dad5b0-556f-4154-a8f2-2fc8f34cad60": return R.drawable.cdo_ic_livenews_nation;
            case "i2-5d899265-3db3-42a9-aa2f-00ad81516a6e": return R.drawable.cdo_ic_livenews_entertainment;
            case "i2-d29d00c2-1c01-4412-b121-f11fa7e811ff": return R.drawable.cdo_ic_livenews_world;
            case "i2-a580f59c-6e1f-4c1e-8a2c-3af7546f8b95": return R.drawable.cdo_ic_livenews_health;
            case "i2-b2ab57ab-9059-4949-9cc3-1284081b187c": return R.drawable.cdo_ic_livenews_business;
            case "i2-e92ffb9c-98a8-48c6-ae50-2c277b0d0a1c": return R.drawable.cdo_ic_livenews_sport;
            case "i2-72d05a7d-c5be-428c-99fb-e2caddc6a885": return R.drawable.cdo_ic_livenews_technology;
            case "i2-ec2166ba-0285-4b6f-99dd-703ab6a563a2": return R.drawable.cdo_ic_livenews_science;
            default: return R.drawable.cdo_ic_cdo_ic_livenews_generic;
        }
    }
}
