/*
 * Builds the "Overview" page of a debug dialog entirely in code. setupContent gathers several
 * kinds of data and turns each value into a black TextView row with a bold label: the app's config
 * objects, device build values, package-manager data and stored investigation timestamps. The rows
 * are stacked with dividers in a vertical layout inside a scroll view. The context and configs
 * fields are set at the start of setupContent, and the row builders read them, so the builders
 * only work after that point. Two rows are kept in fields so their update methods can rewrite
 * them. At the bottom are two phone-number search rows, which remember their last entry in shared
 * preferences and start a search when their button is clicked.
 */
package com.calldorado.ui.debug_dialog_items.debug_fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.CdoLogger;
import unnamed.DebugUtil;

/**
 * Custom Dialog Fragment: Used as "Overview" debug dialog fragment
 * <p>
 * Use `newInstance` method to create a new instance of this fragment
 */
public class OverviewFragment extends BaseDebugFragment {

    /**
     * Tag passed to each CdoLogger.debug call in this class.
     */
    private static final String TAG = "Gdf";

    /**
     * Assigned at the start of setupContent and read by the row builders below; until then it is
     * null, so no builder may run before that method.
     */
    private Configs configs;
    private Context context;
    /**
     * Kept as fields, unlike the other rows, so that updateLastAdLoadedText and updateTotalAdsText
     * can write into them; setupContent creates each view before calling its update method.
     */
    private TextView lastAdLoadedView;
    private TextView totalAdsView;

    /**
     * Creates a new instance of this fragment
     *
     * @return Overview fragment instance
     */
    public static OverviewFragment newInstance() {
        // The page name is stored under PAGE_NAME_KEY with the same value that getPageName
        // returns.
        Bundle args = new Bundle();
        args.putString("PAGE_NAME_KEY", "Overview");

        OverviewFragment fragment = new OverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // No layout resource is used; -1 is returned because setupContent builds the whole view
        // tree in code.
        return -1;
    }



    @Override
    protected void onContentCreated(View contentView) {
        // Content is already created in setupContent, no need to add it again
    }

    /**
     * Returns the ScrollView that holds every row; the container argument is not read.
     */
    @Override
    protected View setupContent(View container) {
        // These two assignments must come first, because every helper called below reads context
        // and configs.
        context = getContext();
        configs = CalldoradoApplication.getInstance(context).getConfigs();

        // Create scrollable container
        ScrollView scrollView = DebugUtil.createScrollView(context);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Create views that will be updated
        lastAdLoadedView = new TextView(context);
        // Must follow the line above, since the update method sets text and color on
        // lastAdLoadedView and would fail on a null field.
        updateLastAdLoadedText();

        totalAdsView = new TextView(context);
        // Same ordering rule as the row above: totalAdsView has to exist before updateTotalAdsText
        // writes into it.
        updateTotalAdsText();


        // Add network timing and call information first
        contentLayout.addView(createNetworkTimingView());
        contentLayout.addView(createDivider());
        contentLayout.addView(createLastCallView());
        contentLayout.addView(lastAdLoadedView); // Use the stored reference
        contentLayout.addView(createDivider());

        // Add aftercall statistics
        contentLayout.addView(createTotalAftercallsView());
        contentLayout.addView(totalAdsView); // Use the stored reference
        contentLayout.addView(createAftercallsWithAdView());
        contentLayout.addView(createDivider());

        // Add opt-in and permissions
        contentLayout.addView(createOptInView());
        contentLayout.addView(createPermissionsView());
        contentLayout.addView(createDivider());

        // Add referral information
        contentLayout.addView(createReferralView());
        contentLayout.addView(createDivider());

        // Add version information
        contentLayout.addView(createCdoVersionView());
        contentLayout.addView(createOptInVersionView());
        contentLayout.addView(createAdsSdkView());
        TextView statsSdkView = createStatsSdkView();
        // The stats and billing builders return null when their version entry is absent, and these
        // checks skip them, so the list just has fewer rows rather than empty ones.
        if (statsSdkView != null) contentLayout.addView(statsSdkView);
        TextView billingSdkView = createBillingSdkView();
        if (billingSdkView != null) contentLayout.addView(billingSdkView);
        contentLayout.addView(createAndroidOsView());
        contentLayout.addView(createAppVersionView());
        contentLayout.addView(createPackageNameView());
        contentLayout.addView(createTargetSdkView());
        contentLayout.addView(createManufacturerView());
        contentLayout.addView(createDivider());

        // Add additional version information
        contentLayout.addView(createUmlautVersionView());
        contentLayout.addView(createDivider());

        // Add investigation information
        contentLayout.addView(createInvestigationView());
        contentLayout.addView(createDivider());

        // Add the search section at the bottom
        contentLayout.addView(createSearchSection());

        // The vertical layout is the scroll view's only child, which is what lets the full list
        // scroll.
        scrollView.addView(contentLayout);
        return scrollView;
    }

    /**
     * Creates a bold label for a SpannableString
     *
     * @param label The label text to make bold
     * @param value The value text to append
     * @return SpannableString with bold label
     */
    public SpannableString createBoldLabel(String label, String value) {
        // Only characters 0 up to label.length() get the bold span, so the value keeps regular
        // weight. For example, with "Total ads loaded: " and "12", the first 18 of 20 characters
        // are bold. The flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableString spannableString = new SpannableString(label + value);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, label.length(), 33);
        return spannableString;
    }

    /**
     * Creates the target SDK information view
     *
     * @return TextView displaying target SDK information
     */
    private TextView createTargetSdkView() {
        TextView targetSdkView = new TextView(context);
        // Concatenating with an empty string turns the returned SDK level into text.
        String targetSdkValue = "" + DeviceUtil.getTargetSdk(context);
        SpannableString targetSdkTextView = new SpannableString("Target SDK Version: " + targetSdkValue);
        // The same bolding that createBoldLabel does, written out inline with the same span flag.
        targetSdkTextView.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, "Target SDK Version: ".length(), 33);
        targetSdkView.setTextColor(Color.BLACK);
        targetSdkView.setText(targetSdkTextView, TextView.BufferType.SPANNABLE);
        return targetSdkView;
    }

    /**
     * Creates the opt-in status information view
     *
     * @return View displaying opt-in acceptance status
     */
    private View createOptInView() {
        TextView optInTextView = new TextView(context);
        optInTextView.setTextColor(Color.BLACK);

        // When the application reports the alternate opt-in flow, that flag replaces the standard
        // one, so the row shows exactly one of the two flags.
        boolean isOptInAccepted = configs.getClientConfig().isOptInAccepted();
        if (CalldoradoApplication.getInstance(context).usesAlternateOptIn()) {
            isOptInAccepted = configs.getClientConfig().isAlternateOptInAccepted();
        }

        SpannableString optInString = new SpannableString("OPT-IN Accepted: " +
                (isOptInAccepted ? "True" : "False"));
        optInString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, "OPT-IN Accepted: ".length(), 33);
        optInTextView.setText(optInString, TextView.BufferType.SPANNABLE);
        return optInTextView;
    }

    /**
     * Creates the permissions information view
     *
     * @return TextView displaying granted dangerous permissions
     */
    private TextView createPermissionsView() {
        TextView permissionTextView = new TextView(context);
        permissionTextView.setTextColor(Color.BLACK);
        String granted_permissions = "";
        try {
            // GET_PERMISSIONS fills requestedPermissions and the parallel
            // requestedPermissionsFlags array; index i names the same permission in both.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            for (int i = 0; i < info.requestedPermissions.length; i++) {
                // The flags are only checked above API 15 (ICE_CREAM_SANDWICH_MR1); on older
                // releases nothing is added to the list.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    if ((info.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                        // Each granted permission is looked up for its protection level. Only
                        // levels exactly equal to PROTECTION_DANGEROUS are listed, each followed
                        // by ", ", so a non-empty list ends with a trailing comma and space.
                        PermissionInfo pInfo = context.getPackageManager().getPermissionInfo(info.requestedPermissions[i], PackageManager.GET_META_DATA);
                        int protectionLevel = pInfo.protectionLevel;
                        if (protectionLevel == PermissionInfo.PROTECTION_DANGEROUS) {
                            granted_permissions += info.requestedPermissions[i] + ", ";
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        SpannableString permissionsString = new SpannableString("Accepted permissions: " + granted_permissions);
        permissionsString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, "Accepted permissions: ".length(), 33);
        permissionTextView.setText(permissionsString, TextView.BufferType.SPANNABLE);
        return permissionTextView;
    }

    /**
     * Creates the referral information view
     *
     * @return View displaying referral information
     */
    private View createReferralView() {
        TextView referralTextView = new TextView(context);
        referralTextView.setTextColor(Color.BLACK);
        // The referral is read twice. The text that stays on screen is the second one, because its
        // bold-label setText call replaces the plain text set just before.
        String referrerText = configs.getCommunicationConfig().getGooglePlayReferral();
        referralTextView.setText("Refferal: " + referrerText);
        String referrer = configs.getCommunicationConfig().getGooglePlayReferral();
        SpannableString lastReferrerString = new SpannableString("Refferal: " + referrer);
        lastReferrerString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, "Refferal: ".length(), 33);
        referralTextView.setText(lastReferrerString, TextView.BufferType.SPANNABLE);
        return referralTextView;
    }

    /**
     * Creates the last call information view
     *
     * @return View displaying last call information
     */
    private View createLastCallView() {
        TextView lastCallTextView = new TextView(context);
        lastCallTextView.setTextColor(Color.BLACK);
        // This time comes from the permissions config, not from the investigation values that
        // createInvestigationView reads.
        String lastCallTimestamp = DebugUtil.formatTimestamp(configs.getPermissionsConfig().getLastKnownAftercallTime());
        SpannableString lastCallString = new SpannableString("Last call: " + lastCallTimestamp);
        lastCallString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, "Last call: ".length(), 33);
        lastCallTextView.setText(lastCallString, TextView.BufferType.SPANNABLE);
        return lastCallTextView;
    }

    /**
     * Creates the investigation information view
     *
     * @return View displaying investigation timing information
     */
    private View createInvestigationView() {
        TextView investigationTextView = new TextView(context);
        investigationTextView.setTextColor(Color.BLACK);

        // Get call start information
        String callStartLabel = "Call started: ";
        // Each event time is read from investigation storage by key. The wic diffs are chained
        // (call start to wic started, then wic started to wic created), whereas every aftercall
        // diff below is measured from call end.
        String callStartTime = DebugUtil.getInvestigationValue(context, "INVESTIGATION_KEY_LATEST_CALL_START");

        // Get WIC information
        String wicStartedLabel = "\nWic started: ";
        String wicStartedTime = DebugUtil.getInvestigationValue(context, "INVESTIGATION_KEY_WIC_STARTED");
        String wicStartedDiff = DebugUtil.getTimeDiffText(context, "INVESTIGATION_KEY_LATEST_CALL_START", "INVESTIGATION_KEY_WIC_STARTED");

        String wicCreatedLabel = "\nWic created: ";
        String wicCreatedTime = DebugUtil.getInvestigationValue(context, "INVESTIGATION_KEY_WIC_CREATED");
        String wicCreatedDiff = DebugUtil.getTimeDiffText(context, "INVESTIGATION_KEY_WIC_STARTED", "INVESTIGATION_KEY_WIC_CREATED");

        String wicDestroyedLabel = "\nWic destroyed: ";
        String wicDestroyedTime = DebugUtil.getInvestigationValue(context, "INVESTIGATION_KEY_WIC_DESTROYED");

        // Get server result information
        String serverResultLabel = "\n\nServer search result time: ";
        String serverResultText;
        long serverResultTime = DebugUtil.getInvestigationTime(context, "INVESTIGATION_KEY_SERVER_RESULT");
        // Two values are checked before any diff is computed: 0 gives the "no search" text and -1
        // gives the "local contact search" text.
        if (serverResultTime == 0) {
            serverResultText = "No search made yet";
        } else if (serverResultTime == -1) {
            serverResultText = "Last search was a local contact search";
        } else {
            serverResultText = DebugUtil.getTimeDiffText(context, "INVESTIGATION_KEY_LATEST_CALL_START", "INVESTIGATION_KEY_SERVER_RESULT");
            // When getTimeDiffText returns exactly "diff = - ", that text is replaced by the
            // unfinished-search message.
            if (serverResultText.equals("diff = - ")) {
                serverResultText = "Last search didn't finish";
            }
        }

        // Get aftercall information
        String callEndLabel = "\n\nCall ended: ";
        String callEndTime = DebugUtil.getInvestigationValue(context, "INVESTIGATION_KEY_LATEST_CALL_END");

        String aftercallStartedLabel = "\nAftercall started: ";
        String aftercallStartedTime = DebugUtil.getInvestigationValue(context, "INVESTIGATION_KEY_AFTERCALL_STARTED");
        String aftercallStartedDiff = DebugUtil.getTimeDiffText(context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_STARTED");

        String aftercallCreatedLabel = "\nAftercall created: ";
        String aftercallCreatedTime = DebugUtil.getInvestigationValue(context, "INVESTIGATION_KEY_AFTERCALL_CREATED");
        String aftercallCreatedDiff = DebugUtil.getTimeDiffText(context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_CREATED");

        String aftercallRenderedLabel = "\nAftercall rendered: ";
        String aftercallRenderedTime = DebugUtil.getInvestigationValue(context, "INVESTIGATION_KEY_AFTERCALL_RENDERED");
        String aftercallRenderedDiff = DebugUtil.getTimeDiffText(context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_RENDERED");

        String aftercallAdLabel = "\nAftercall first ad rendered: ";
        String aftercallAdText;
        // Logs whether any ad has been loaded, the same test the branch below uses.
        CdoLogger.debug(TAG, "lastTimestamps: " + (configs.getAdConfig().getTotalAdsLoaded() > 0));
        // The ad-rendered time and its diff from call end appear only when the ad config counts at
        // least one loaded ad; otherwise the fixed text "Ad not loaded" replaces both.
        if (configs.getAdConfig().getTotalAdsLoaded() > 0) {
            String aftercallAdTime = DebugUtil.getInvestigationValue(context, "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED");
            String aftercallAdDiff = DebugUtil.getTimeDiffText(context, "INVESTIGATION_KEY_LATEST_CALL_END", "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED");
            aftercallAdText = aftercallAdTime + aftercallAdDiff;
        } else {
            aftercallAdText = "Ad not loaded";
        }

        // Build the complete investigation text
        String investigationText =
                callStartLabel + callStartTime +
                        wicStartedLabel + wicStartedTime + wicStartedDiff +
                        wicCreatedLabel + wicCreatedTime + wicCreatedDiff +
                        wicDestroyedLabel + wicDestroyedTime +
                        serverResultLabel + serverResultText +
                        callEndLabel + callEndTime +
                        aftercallStartedLabel + aftercallStartedTime + aftercallStartedDiff +
                        aftercallCreatedLabel + aftercallCreatedTime + aftercallCreatedDiff +
                        aftercallRenderedLabel + aftercallRenderedTime + aftercallRenderedDiff +
                        aftercallAdLabel + aftercallAdText + "\n";

        // No span is set, so unlike the other rows this block has no bold label. The labels carry
        // their own leading newlines, which put each value on its own line and separate the wic,
        // server search and aftercall groups with blank lines.
        SpannableString investigationString = new SpannableString(investigationText);
        investigationTextView.setText(investigationString, TextView.BufferType.SPANNABLE);
        return investigationTextView;
    }

    /**
     * Updates the last ad loaded text view
     */
    private void updateLastAdLoadedText() {
        // Reads the ad config each time it runs, so a later call shows the newer timestamp;
        // lastAdLoadedView must already be created.
        String timestamp = DebugUtil.formatTimestamp(configs.getAdConfig().getLastAdLoadedTimeStamp());
        lastAdLoadedView.setTextColor(Color.BLACK);
        SpannableString lastAdString = createBoldLabel("Last ad loaded at: ", timestamp);
        lastAdLoadedView.setText(lastAdString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Creates the total aftercalls view
     *
     * @return TextView displaying total aftercalls count
     */
    private TextView createTotalAftercallsView() {
        TextView totalAftercallsView = new TextView(context);
        // The aftercall count is turned into text by string concatenation.
        String totalAftercallsValue = configs.getAftercallConfig().getAftercallCount() + "";
        SpannableString totalAftercallsTextView = createBoldLabel("Total Aftercalls: ", totalAftercallsValue);
        totalAftercallsView.setTextColor(Color.BLACK);
        totalAftercallsView.setText(totalAftercallsTextView, TextView.BufferType.SPANNABLE);
        return totalAftercallsView;
    }

    /**
     * Updates the total ads view
     */
    private void updateTotalAdsText() {
        // Like updateLastAdLoadedText, this reads the current count on every call and needs
        // totalAdsView to exist.
        String totalAdsValue = configs.getAdConfig().getTotalAdsLoaded() + "";
        totalAdsView.setTextColor(Color.BLACK);
        SpannableString totalAdsTextViewString = createBoldLabel("Total ads loaded: ", totalAdsValue);
        totalAdsView.setText(totalAdsTextViewString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Creates the aftercalls with ad statistics view
     *
     * @return View displaying aftercalls with ad statistics
     */
    private View createAftercallsWithAdView() {
        // The percent format multiplies the ratio by 100 and keeps up to two decimals. For
        // example, 3 of 8 aftercalls gives 0.375, shown as 37.5% in an English locale, and 1 of 3
        // shows 33.33%.
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        percentInstance.setMinimumFractionDigits(0);
        percentInstance.setMaximumFractionDigits(2);

        int totalAftercalls = configs.getAftercallConfig().getAftercallCount();
        int aftercallsWithAd = configs.getAftercallConfig().getAftercallsWithAd();

        CdoLogger.debug(TAG, "totalAcWithAdLoaded: totalAftercalls = " + totalAftercalls + ", aftercallsWithAd=" + aftercallsWithAd);

        // A zero aftercall count yields 0 directly, which keeps the double division from producing
        // NaN or infinity; with no history the row reads "0 (0%)".
        double aftercallsRatio = totalAftercalls == 0 ? 0 : (double) aftercallsWithAd / totalAftercalls;
        String adPercentage = percentInstance.format(aftercallsRatio);
        String adStatsString = aftercallsWithAd + " (" + adPercentage + ")";

        TextView adStatsTextView = new TextView(context);
        adStatsTextView.setTextColor(Color.BLACK);
        SpannableString adStatsString1 = createBoldLabel("Total aftercalls with Ad loaded: ", adStatsString);
        adStatsTextView.setText(adStatsString1, TextView.BufferType.SPANNABLE);
        return adStatsTextView;
    }

    /**
     * Creates the CDO version information view
     *
     * @return View displaying CDO version information
     */
    private TextView createCdoVersionView() {
        // The version text comes from the application object and is also written to the debug log.
        String cdoVersion = CalldoradoApplication.getInstance(context).getCdoVersion();
        CdoLogger.debug(TAG, "value = " + cdoVersion);
        TextView cdoVersionView = new TextView(context);
        cdoVersionView.setTextColor(Color.BLACK);

        SpannableString cdoVersionStringSpan = createBoldLabel("CDO version: ", cdoVersion);
        cdoVersionView.setText(cdoVersionStringSpan, TextView.BufferType.SPANNABLE);
        return cdoVersionView;
    }

    /**
     * Creates the Stats SDK version view
     *
     * @return TextView displaying the Stats SDK version or null if not available
     */
    private TextView createStatsSdkView() {
        String label = "Stats SDK version: ";
        String value;
        try {
            // GET_META_DATA is needed for ai.metaData to be filled. An app without meta-data has a
            // null Bundle, which the ternary turns into a null value.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = ai.metaData == null ? null : ai.metaData.getString("com.appvestor.android.stats.VERSION");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // A missing meta-data entry (or an app without meta-data) yields null, which hides this row
        // entirely.
        if (value == null) return null;
        TextView view = new TextView(context);
        view.setTextColor(android.graphics.Color.BLACK);
        SpannableString spannableString = createBoldLabel(label, value);
        view.setText(spannableString, TextView.BufferType.SPANNABLE);
        return view;
    }

    /**
     * Creates the Billing SDK version view
     *
     * @return TextView displaying the Billing SDK version or null if not available
     */
    private TextView createBillingSdkView() {
        String label = "Billing SDK version: ";
        String value;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup as the stats row, with the billing key. A missing key, a null Bundle or
            // a missing package all return null, and setupContent then skips the row.
            value = ai.metaData == null ? null : ai.metaData.getString("com.appvestor.android.billing.VERSION");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (value == null) return null;
        TextView view = new TextView(context);
        view.setTextColor(android.graphics.Color.BLACK);
        SpannableString spannableString = createBoldLabel(label, value);
        view.setText(spannableString, TextView.BufferType.SPANNABLE);
        return view;
    }

    /**
     * Creates the opt-in version information view
     *
     * @return View displaying opt-in version information
     */
    private TextView createOptInVersionView() {
        // getIdentifier looks the string up by name at run time and returns 0 when this package
        // has no such resource, which selects the plain "No CDO optin" text without a bold label.
        int idOptInVersion = context.getResources().getIdentifier("OPTIN_VERSION_ID", "string", context.getPackageName());
        TextView optInVersionTextView = new TextView(context);
        optInVersionTextView.setTextColor(Color.BLACK);
        if (idOptInVersion != 0) {
            String optInVersion = context.getResources().getString(idOptInVersion);
            CdoLogger.debug(TAG, "value = " + optInVersion);
            SpannableString optInVersionString = createBoldLabel("Opt-in version: ", optInVersion);
            optInVersionTextView.setText(optInVersionString, TextView.BufferType.SPANNABLE);
        } else {
            optInVersionTextView.setText("No CDO optin");
        }
        return optInVersionTextView;
    }

    /**
     * Creates the Ads SDK version information view
     *
     * @return View displaying Ads SDK version information
     */
    private TextView createAdsSdkView() {
        TextView adsVersionView = new TextView(context);
        adsVersionView.setTextColor(Color.BLACK);
        // This version is a fixed string in this class rather than a value read at run time, so
        // the shown text changes only if this line changes.
        String adsVersionString = "1.2.1.133-SNAPSHOT";
        SpannableString adsVersionStringSpan = createBoldLabel("Ads SDK version: ", adsVersionString);
        adsVersionView.setText(adsVersionStringSpan, TextView.BufferType.SPANNABLE);
        return adsVersionView;
    }

    /**
     * Creates the network timing information view
     *
     * @return View displaying network timing and error information
     */
    private TextView createNetworkTimingView() {
        String networkTimingLabel = "Time spent waiting for config response: ";
        String networkTimingValue;
        // The stored end time also acts as a status. 0 means no response was stored. -1 means the
        // call failed, and the stored error message is shown, or "Error" when none is stored. Any
        // other value shows the start-to-end diff.
        long networkTimeSearchFinished = DebugUtil.getInvestigationTime(context, "INVESTIGATION_KEY_NETWORK_COMM_END");
        if (networkTimeSearchFinished == 0) {
            networkTimingValue = "Network response was never received";
        } else if (networkTimeSearchFinished == -1) {
            networkTimingValue = DebugUtil.getInvestigationString(context, "INVESTIGATION_KEY_NETWORK_COMM_END_ERROR_MESSAGE", "Error");
        } else {
            networkTimingValue = DebugUtil.getTimeDiffText(context, "INVESTIGATION_KEY_NETWORK_COMM_START", "INVESTIGATION_KEY_NETWORK_COMM_END");
        }

        // Error reason for networks call
        networkTimingValue += "\n Reason for last network error: " + configs.getClientConfig().getLastNetworkError();

        // Last time 'config' call
        long lastTimeConfigCall = configs.getClientConfig().getLastSuccessfulConfigRequestTime();
        // Only a positive timestamp is formatted. The pattern gives month.day and the time of day
        // with no year, in the device's default locale.
        if (lastTimeConfigCall > 0) {
            String lastTimeConfigCallStr = new SimpleDateFormat("MM.dd HH:mm:ss", Locale.getDefault()).format(new Date(lastTimeConfigCall));
            networkTimingValue += "\n Last config request: " + lastTimeConfigCallStr;
        }

        TextView networkTimingView = new TextView(context);
        networkTimingView.setTextColor(Color.BLACK);
        SpannableString boldTextView = createBoldLabel(networkTimingLabel, networkTimingValue);
        networkTimingView.setText(boldTextView, TextView.BufferType.SPANNABLE);
        return networkTimingView;
    }

    /**
     * Creates the Android OS version information view
     *
     * @return View displaying Android OS version information
     */
    private TextView createAndroidOsView() {
        // Build.VERSION.RELEASE is the user-visible release string, not the API level shown in the
        // target SDK row.
        String androidOsVersion = Build.VERSION.RELEASE;
        TextView androidOsVersionView = new TextView(context);
        androidOsVersionView.setTextColor(Color.BLACK);
        SpannableString androidOsVersionStringSpan = createBoldLabel("Android OS: ", androidOsVersion);
        androidOsVersionView.setText(androidOsVersionStringSpan, TextView.BufferType.SPANNABLE);
        return androidOsVersionView;
    }

    /**
     * Creates the App version information view
     *
     * @return View displaying App version information
     */
    private TextView createAppVersionView() {
        String appVersionLabel = "App Version: ";
        String appVersionValue = "";
        try {
            // If the lookup fails, the value stays empty. A null versionName would appear as
            // "null" through the string concatenation in createBoldLabel.
            appVersionValue = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView appVersionView = new TextView(context);
        appVersionView.setTextColor(Color.BLACK);
        SpannableString appVersionTextView = createBoldLabel(appVersionLabel, appVersionValue);
        appVersionView.setText(appVersionTextView, TextView.BufferType.SPANNABLE);
        return appVersionView;
    }

    /**
     * Creates the package name information view
     *
     * @return View displaying package name information
     */
    private TextView createPackageNameView() {
        // Uses the effective package name from the client config rather than
        // context.getPackageName(), which the other package lookups in this class use.
        String packageName = configs.getClientConfig().getEffectivePackageName();
        TextView packageNameView = new TextView(context);
        packageNameView.setTextColor(Color.BLACK);
        SpannableString packageNameString = createBoldLabel("Package name: ", packageName);
        packageNameView.setText(packageNameString, TextView.BufferType.SPANNABLE);
        return packageNameView;
    }

    /**
     * Creates the device manufacturer information view
     *
     * @return View displaying device manufacturer information
     */
    private TextView createManufacturerView() {
        String manufacturer = Build.MANUFACTURER;
        TextView manufacturerView = new TextView(context);
        manufacturerView.setTextColor(Color.BLACK);
        SpannableString manufacturerStringSpan = createBoldLabel("Device manufacturer: ", manufacturer);
        manufacturerView.setText(manufacturerStringSpan, TextView.BufferType.SPANNABLE);
        return manufacturerView;
    }

    /**
     * Creates the search section with two search rows
     *
     * @return View containing the search section
     */
    private View createSearchSection() {
        // WRAP_CONTENT height keeps the section only as tall as its two rows.
        LinearLayout searchContainer = new LinearLayout(context);
        searchContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        searchContainer.setOrientation(LinearLayout.VERTICAL);

        // Add first search row
        searchContainer.addView(createSearchRow(1));

        // Add second search row
        searchContainer.addView(createSearchRow(2));

        return searchContainer;
    }

    /**
     * Creates a search row with EditText and Button
     *
     * @param searchNumber The number of the search row (1 or 2)
     * @return LinearLayout containing the search row components
     */
    private LinearLayout createSearchRow(int searchNumber) {
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Create EditText
        final AppCompatEditText numberEditText = new AppCompatEditText(context);
        // Width 0 with weight 1 lets the field take all the row width the button leaves, because
        // the button has weight 0 and wraps its label.
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f
        );

        editTextParams.setMargins(0,
                CustomizationUtil.dpToPx(context, 10),
                0,
                CustomizationUtil.dpToPx(context, 10));

        editTextParams.gravity = Gravity.CENTER_VERTICAL;
        numberEditText.setLayoutParams(editTextParams);
        numberEditText.setPadding(CustomizationUtil.dpToPx(context, 10), 0, 0, 0);
        // TYPE_CLASS_PHONE brings up the phone-number keyboard.
        numberEditText.setInputType(InputType.TYPE_CLASS_PHONE);


        //Create colorstate
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_focused},
                new int[]{android.R.attr.state_focused}
        };

        // The first state entry matches when the field is not focused and the second when it is
        // focused. Each state pairs with the color at the same index, so the tint is grey at rest
        // and the app's accent color while typing.
        int defaultColor = Color.parseColor("#ADAAAA");
        int activeColor = CalldoradoApplication.getInstance(context).getColorCustomization().getAccentColorFor(context);

        int[] colors = new int[]{
                defaultColor,
                activeColor
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        //Apply colorstate
        numberEditText.setSupportBackgroundTintList(colorStateList);


        numberEditText.setBackgroundColor(Color.parseColor("#E4E4E4"));


        // Restore the saved search or show the hint
        SharedPreferences preferences = context.getSharedPreferences("debugPref", Context.MODE_PRIVATE);
        // Each row has its own key, "searchNumber1" or "searchNumber2", in the private "debugPref"
        // file, so the two rows remember separate numbers across openings of the dialog.
        String saveSearch = preferences.getString("searchNumber" + searchNumber, null);
        // A null or empty saved value falls back to the hint, leaving the field blank.
        if (saveSearch != null && !saveSearch.isEmpty()) {
            numberEditText.setText(saveSearch);
        } else {
            numberEditText.setHint("Enter number to search");
        }
        rowLayout.addView(numberEditText);

        // Create Button
        Button searchButton = new Button(context);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.0f
        );
        buttonParams.setMargins(CustomizationUtil.dpToPx(context, 20), 0, CustomizationUtil.dpToPx(context, 10), 0);
        searchButton.setLayoutParams(buttonParams);
        // The row number is appended to the label, giving SEARCH1 and SEARCH2.
        searchButton.setText("SEARCH" + searchNumber);


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing: no save and no search. Otherwise the number is saved
                // before the search call, so it is restored the next time the row is built.
                if (numberEditText.getText() != null && !"".equals(numberEditText.getText().toString())) {
                    preferences.edit().putString("searchNumber" + searchNumber, numberEditText.getText() + "").apply();
                    // The text goes to CDOPhoneNumber as typed, with no trimming or formatting in
                    // this method.
                    Calldorado.search(getActivity(), new CDOPhoneNumber(numberEditText.getText() + ""));
                }
            }
        });

        rowLayout.addView(searchButton);

        return rowLayout;
    }
    
    /**
     * Creates the Umlaut version information view
     *
     * @return View displaying Umlaut version information
     */
    private TextView createUmlautVersionView() {

        // A fixed value in this class, shown exactly as written and not parsed.
        String umlautVersionValue = "20250729093448";

        TextView umlautVersionView = new TextView(context);
        umlautVersionView.setTextColor(Color.BLACK);
        SpannableString umlautVersionString = createBoldLabel("Umlaut Version: ", umlautVersionValue);
        umlautVersionView.setText(umlautVersionString, TextView.BufferType.SPANNABLE);
        return umlautVersionView;
    }

    @Override
    public String getPageName() {
        return "Overview";
    }

    /**
     * Hiding the page does nothing here; the rows keep the text they were given when setupContent
     * built them.
     */
    @Override
    public void onPageHidden() {

    }
}
