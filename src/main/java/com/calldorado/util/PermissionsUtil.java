/*
 * Static helpers that keep the user's opt-in state and the settings derived from it, build two
 * consent dialogs, and parse the re-opt-in condition string. Acceptance flags, accepted condition
 * lists, per-feature settings, a settings sync counter and the re-opt-in activation time all live
 * in the shared application config, reached through the application singleton. The opt-in setter
 * and enableSettings feed each other: they write the flags and settings, then clear pending
 * re-opt-in reminders and either push the activation time out of reach or schedule it from the
 * condition string. isTriggerActivated, getShowDays and getShowHours read that string as
 * semicolon-separated key=value segments. The dialogs are built but not shown; callers show them
 * and get button taps through the supplied listener.
 */
package com.calldorado.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.permissions.ForegroundServiceChecker;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.settings.SettingsActivity;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.ui.views.SvgFontView;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.CdoLogger;
import unnamed.PermissionUtil;
import unnamed.LocaleStringsProvider;
import unnamed.ThirdPartyManager;

public class PermissionsUtil {
    /**
     * Log tag used only by the accepted-state check; the other log calls in this class use
     * Util.TAG.
     */
    private static final String TAG = "PermissionsUtil";


    /**
     * Returns true when every comma-separated entry of the second list also appears in the first,
     * so the first list must cover the second. For example, "a,b,c" against "b,c" gives true, and
     * against "b,d" gives false. Entries are compared exactly, without trimming, so "a, b" holds
     * the entry " b".
     */
    public static boolean conditionsAccepted(String conditionsList1, String conditionsList2) {

        // An empty or null required list needs nothing, so it counts as accepted before the first
        // list is ever split.
        if (TextUtils.isEmpty(conditionsList2)) {
            return true;
        }
        ArrayList<String> list1 = new ArrayList<>();
        ArrayList<String> list2 = new ArrayList<>();

        for (String cond1 : conditionsList1.split(",")) {
            list1.add(cond1);
        }
        for (String cond2 : conditionsList2.split(",")) {
            list2.add(cond2);
        }

        // Stops at the first required entry that is missing; duplicates in either list change
        // nothing.
        for (String s : list2) {
            if (!list1.contains(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inflates the re-opt-in layout and fills its header, two descriptions, two bulb icons and one
     * button, choosing wording by whether the user has already accepted. Colours come from the
     * app's colour customization, and the window width comes from the screen's physical size. The
     * dialog is returned unshown, and the button only hands the dialog to the listener without
     * dismissing it, so closing it is up to the listener.
     */
    public static Dialog getReOptinDialog(final Activity context, final CustomizationUtil.MaterialDialogListener dialogListener) {
        final Dialog materialDesignDialog = new Dialog(context);

        // A window feature must be requested before content is set, otherwise Android throws, so
        // this call has to stay ahead of setContentView.
        materialDesignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        materialDesignDialog.setCanceledOnTouchOutside(false);

        View rootView = context.getLayoutInflater().inflate(R.layout.cdo_reoptin_dialog, null);

        materialDesignDialog.setContentView(rootView);

        TextView desc1Text = rootView.findViewById(R.id.reoptin_dialog_desc1_text);
        TextView desc2Text = rootView.findViewById(R.id.reoptin_dialog_desc2_text);
        TextView reoptinHeaderText = rootView.findViewById(R.id.reoptin_dialog_header);
        TextView replyBtn = rootView.findViewById(R.id.reoptin_dialog_btn);

        SvgFontView iconDesc1 = rootView.findViewById(R.id.reoptin_dialog_desc1_icon);
        SvgFontView iconDesc2 = rootView.findViewById(R.id.reoptin_dialog_desc2_icon);

        // Break strategies exist only from API 23, so older devices keep the default line
        // breaking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            desc1Text.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
            desc2Text.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
        // strings
        String headerText = LocaleStringsProvider.forContext(context).getMostOutOfApp.replace("#APP_NAME", AppUtils.getHostAppName(context));
        String footerText = LocaleStringsProvider.forContext(context).enableSettingsBenefit.replace("#APP_NAME", AppUtils.getHostAppName(context));
        // A user who has not accepted gets the complete-setup texts in place of the
        // enable-settings texts; the header text is the same in both cases. Every text has
        // "#APP_NAME" replaced with the host app's name.
        if (!isCalldoradoAccepted(context)) {
            footerText = LocaleStringsProvider.forContext(context).completeSetupBenefit.replace("#APP_NAME", AppUtils.getHostAppName(context));
        }

        String middleText = LocaleStringsProvider.forContext(context).settingsNotEnabledHint.replace("#APP_NAME", AppUtils.getHostAppName(context));
        if (!isCalldoradoAccepted(context)) {
            middleText = LocaleStringsProvider.forContext(context).incompleteSetupWarning.replace("#APP_NAME", AppUtils.getHostAppName(context));
        }

        // The button label is upper-cased, so its case in the locale strings does not matter.
        String buttontext = LocaleStringsProvider.forContext(context).activate.toUpperCase();
        if (!isCalldoradoAccepted(context)) {
            buttontext = LocaleStringsProvider.forContext(context).completeSetup.toUpperCase();
        }


        reoptinHeaderText.setText(headerText);
        desc2Text.setText(middleText);
        desc1Text.setText(footerText);
        iconDesc1.setIcon(context, R.font.bulb_light_on);
        iconDesc2.setIcon(context, R.font.bulb_light_off);
        replyBtn.setText(buttontext);

        replyBtn.setOnClickListener(v -> dialogListener.onButtonYes(materialDesignDialog));

        ColorCustomization colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();
        rootView.setBackgroundColor(colorCustomization.getDialogBg());
        reoptinHeaderText.setTextColor(colorCustomization.getDialogHeaderText());
        replyBtn.setTextColor(colorCustomization.getDialogButtonTextColor());
        iconDesc1.setColor(colorCustomization.getDialogSummaryText());
        iconDesc2.setColor(colorCustomization.getDialogSummaryText());
        desc1Text.setTextColor(colorCustomization.getDialogSummaryText());
        desc2Text.setTextColor(colorCustomization.getDialogSummaryText());

        // Physical width and height in inches are pixels divided by dots per inch. For example,
        // 1080x1920 pixels at 420 dpi gives 2.57 by 4.57 inches, a diagonal of about 5.24.
        DisplayMetrics met = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(met);

        float yInches = met.heightPixels / met.ydpi;
        float xInches = met.widthPixels / met.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        try {
            // Screens of 6.5 inches diagonal or more get a dialog 60% of the screen width and
            // smaller ones 90%, so the 5.24-inch example gets 0.9 * 1080 = 972 pixels. The height
            // wraps its content in both cases.
            if (diagonalInches >= 6.5) {
                CdoLogger.debug(Util.TAG, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);
                materialDesignDialog.getWindow().setLayout((int) (met.widthPixels * 0.6),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                CdoLogger.debug(Util.TAG, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);
                materialDesignDialog.getWindow().setLayout((int) (met.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return materialDesignDialog;
    }


    /**
     * Builds the overlay-permission dialog entirely in code: a bold title, a scrolling body with
     * the prompt and an optional "never ask again" checkbox, then a cancel and OK pair aligned
     * right. Cancel calls onButtonNo and OK calls onButtonYes with the dialog, and neither
     * dismisses it. The window is sized with the same diagonal rule as the re-opt-in dialog.
     */
    public static Dialog getOverlayDialog(final Activity context, final CustomizationUtil.MaterialDialogListener dialogListener) {
        final Dialog materialDesignDialog = new Dialog(context);
        LinearLayout layoutBg = new LinearLayout(context);
        LinearLayout.LayoutParams layoutDef = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );


        layoutBg.setOrientation(LinearLayout.VERTICAL);
        layoutBg.setLayoutParams(layoutDef);

        //Title---------------------------
        layoutBg.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg());

        // Padding is 32dp on the top and sides but only 16dp below, leaving less space under the
        // button row.
        layoutBg.setPadding(CustomizationUtil.dpToPx(context, 32), CustomizationUtil.dpToPx(context, 32), CustomizationUtil.dpToPx(context, 32), CustomizationUtil.dpToPx(context, 16));

        TextView dialogTitle = new TextView(context);
        dialogTitle.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogHeaderText());
        dialogTitle.setTypeface(null, Typeface.BOLD);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        dialogTitle.setText(LocaleStringsProvider.forContext(context).overlayPermission);
        layoutBg.addView(dialogTitle);
        // Scroll area with content---------

        LinearLayout.LayoutParams weightContent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );

        scrollView.setFillViewport(true);

        scrollView.setLayoutParams(scrollParams);

        scrollView.setPadding(CustomizationUtil.dpToPx(context, 0), CustomizationUtil.dpToPx(context, 16), CustomizationUtil.dpToPx(context, 0), 0);
        LinearLayout scrollLayout = new LinearLayout(context);
        scrollLayout.setOrientation(LinearLayout.VERTICAL);

        // Scroll text
        TextView textview = new TextView(context);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textview.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogSummaryText());

        textview.setText(LocaleStringsProvider.forContext(context).overlayPermissionPrompt);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        textViewParams.bottomMargin = CustomizationUtil.dpToPx(context, 10);

        textview.setLayoutParams(textViewParams);
        // checkbox
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText(LocaleStringsProvider.forContext(context).neverAskAgain);
        checkBox.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogSummaryText());

        // Both the checked and unchecked states map to the button text colour, so the box tint
        // stays the same whether or not it is ticked.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{

                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                },
                new int[]{

                        CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor(),
                        CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor()
                }
        );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkBox.setButtonTintList(colorStateList);

        }

        // Each toggle is written straight to the config, so the choice is stored even if the
        // dialog is then closed with cancel.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().setCheckboxChecked(isChecked);

            }
        });

        scrollLayout.addView(textview);
        // The checkbox is attached only when the config marks it visible; otherwise its listeners
        // never fire.
        if (CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().isCheckboxVisible()) {
            scrollLayout.addView(checkBox);
        }

        scrollView.addView(scrollLayout);
        layoutBg.addView(scrollView, weightContent);
        // Yes/No buttons

        // Container - offset
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);


        LinearLayout.LayoutParams buttonsArea = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The negative right margin of 10dp pulls the button row into the container's right
        // padding, so the buttons' own 10dp padding does not push the labels away from the edge.
        buttonsArea.setMargins(0, CustomizationUtil.dpToPx(context, 8), -1 * CustomizationUtil.dpToPx(context, 10), 0);

        LinearLayout dummyLayout = new LinearLayout(context);
        dummyLayout.setOrientation(LinearLayout.HORIZONTAL);

        // A zero-width spacer with weight 10 takes all spare width in the row, and the button
        // group with weight 0 keeps its wrapped width, which pushes the buttons to the right.
        LinearLayout.LayoutParams dummyW = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                10
        );

        // Container - buttons
        LinearLayout buttonsRight = new LinearLayout(context);
        buttonsRight.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams buttonBarNoYes = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0
        );

        //No button
        LinearLayout buttonNo = new LinearLayout(context);

        LinearLayout.LayoutParams buttonNoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        );
        buttonNo.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg());


        buttonNo.setClickable(true);
        buttonNo.setPadding(CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5), CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5));
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListener.onButtonNo(materialDesignDialog);
            }
        });


        LinearLayout.LayoutParams noButtonText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT

        );

        noButtonText.gravity = Gravity.CENTER;
        TextView noButton = new TextView(context);
        noButton.setText(LocaleStringsProvider.forContext(context).cancelLabel.toUpperCase());
        noButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        noButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        noButton.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
        buttonNo.addView(noButton, noButtonText);

        buttonsRight.addView(buttonNo, buttonNoParams);
        // Yes Button / Can draw overlays
        LinearLayout buttonYes = new LinearLayout(context);

        LinearLayout.LayoutParams buttonYesParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1
        );
        buttonYes.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg());


        buttonYes.setClickable(true);
        buttonYes.setPadding(CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5), CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5));
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListener.onButtonYes(materialDesignDialog);
            }
        });

        LinearLayout.LayoutParams yesButtonText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT

        );

        yesButtonText.gravity = Gravity.CENTER;
        TextView yesButton = new TextView(context);
        yesButton.setText(android.R.string.ok);
        yesButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        yesButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        yesButton.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
        buttonYes.addView(yesButton, yesButtonText);
        buttonsRight.addView(buttonYes, buttonYesParams);

        buttons.addView(dummyLayout, dummyW);
        buttons.addView(buttonsRight, buttonBarNoYes);
        layoutBg.addView(buttons, buttonsArea);


        // Dialog window stuff
        final GradientDrawable shape = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg(),
                        CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg()
                });

        shape.mutate();

        float c = CustomizationUtil.dpToPx(context, 5);

        // All four corners get the same 5dp radius, as x and y pairs for each corner. This
        // drawable replaces the plain background colour set earlier on the root layout.
        shape.setCornerRadii(new float[]{c, c, c, c, c, c, c, c});

        layoutBg.setBackgroundDrawable(shape);


        // Requested before setContentView for the same reason as in the re-opt-in dialog.
        materialDesignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        materialDesignDialog.setContentView(layoutBg);
        materialDesignDialog.setCanceledOnTouchOutside(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().setCheckboxChecked(isChecked);

            }
        });

        // Same sizing as the re-opt-in dialog: 60% of the screen width from a 6.5-inch diagonal
        // up, 90% below it.
        DisplayMetrics met = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(met);

        float yInches = met.heightPixels / met.ydpi;
        float xInches = met.widthPixels / met.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        try {
            if (diagonalInches >= 6.5) {
                CdoLogger.debug(Util.TAG, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);
                materialDesignDialog.getWindow().setLayout((int) (met.widthPixels * 0.6),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                CdoLogger.debug(Util.TAG, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);
                materialDesignDialog.getWindow().setLayout((int) (met.widthPixels * 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return materialDesignDialog;
    }


    /**
     * Sends one settings-click stat matching the permission stored in the permissions config;
     * stored permissions other than these three send nothing.
     */
    public static void sendPermissionDialogStats(Context context) {

        String permission = CalldoradoApplication.getInstance(context).getConfigs().getPermissionsConfig().getPermission();

        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            StatsReceiver.broadCastSettingsClickEvents(context, "permission_phone_click_go_to_app_settings");
        }

        if (permission.equals(Manifest.permission.READ_CONTACTS)) {
            StatsReceiver.broadCastSettingsClickEvents(context, "permission_contacts_click_go_to_app_settings");
        }

        if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            StatsReceiver.broadCastSettingsClickEvents(context, "permission_location_click_go_to_app_settings");
        }
    }

    /**
     * Records the user's opt-in choice and, when asked, turns all settings on or off to match it.
     * For EEA users it also writes the terms flag, and a refusal wipes the accepted-conditions
     * list. It then either clears re-opt-in reminders or schedules the next re-opt-in prompt.
     */
    public static void acceptCalldorado(Context context, boolean accepted, boolean updateSettings) {


        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        configs.getClientConfig().setOptInAccepted(accepted);

        if (updateSettings) {
            // enableSettings runs before the EEA terms flag below is written, so its accepted
            // check for an EEA user still sees the earlier terms value.
            enableSettings(context, accepted, true, "acceptCalldorado", new SettingFlag(0));
        }

        if (CalldoradoApplication.getInstance(context).isEeaUser()) {
            configs.getClientConfig().setEeaTermsAccepted(accepted);

            // Clearing the list makes conditionsAccepted fail for any non-empty required list
            // until acceptConditions stores a new one.
            if (!accepted) {
                configs.getPermissionsConfig().setAcceptedConditions("");
            }
        }

        // Acceptance removes shown and scheduled re-opt-in and update opt-in notifications and
        // moves the activation date out of reach. It also sets every third-party library state to
        // 1 and clears the sync trigger.
        if (accepted) {
            NotificationUtil.removeAllExistingReoptinNotifications(context);
            NotificationUtil.cancelAllScheduledReoptinNotifications(context);
            setDialogActivationDate(context, null);
            ThirdPartyManager.setAllLibraryStates(context, 1);
            NotificationUtil.removeAllExistingUpdateOptinNotifications(context);
            NotificationUtil.cancelAllScheduledUpdateOptinNotifications(context);
            configs.getCommunicationConfig().setSyncTrigger("");
        } else {
            // A refusal schedules the re-opt-in prompt only when the stored conditions contain a
            // triggers segment naming "optin". Otherwise the activation date is moved out of
            // reach.
            if (isTriggerActivated(configs.getPermissionsConfig().getReOptinDialogConditions(), "optin")) {
                setDialogActivationDate(context, configs.getPermissionsConfig().getReOptinDialogConditions());
            } else {
                setDialogActivationDate(context, null);
            }
        }
    }

    /**
     * Stores the given list as the accepted conditions and sets the accepted flag;
     * conditionsAccepted later compares a required list against this stored list.
     */
    public static void acceptConditions(Context context, String listOfClps) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        configs.getPermissionsConfig().setAcceptedConditions(listOfClps);
        configs.getPermissionsConfig().setConditionsAccepted(true);
    }

    /**
     * For EEA users both the opt-in flag and the EEA terms flag must be true; for everyone else
     * the opt-in flag alone decides.
     */
    public static boolean isCalldoradoAccepted(Context context) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        if (CalldoradoApplication.getInstance(context).isEeaUser()) {
            CdoLogger.debug(TAG, "getCfgIsOptInAccepted " + configs.getClientConfig().isOptInAccepted());
            CdoLogger.debug(TAG, "isEEATermsAccepted " + configs.getClientConfig().isEeaTermsAccepted());
            return configs.getClientConfig().isOptInAccepted() && configs.getClientConfig().isEeaTermsAccepted();
        }
        return configs.getClientConfig().isOptInAccepted();
    }


    /**
     * Writes one setting with all four fields equal to enabled and increments the sync counter. It
     * then either disables the library or, for an accepted user, clears re-opt-in reminders. When
     * sync is true it sends a config request tagged with the caller's name.
     */
    public static void enableSettings(final Context context, final boolean enabled, boolean sync, String from, SettingFlag flag) {
        CdoLogger.debug(Util.TAG, "enableSettings from = " + from);
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

        Setting settings = new Setting(enabled, enabled, enabled, enabled);
        configs.getHostAppConfig().saveSetting(settings, flag);

        // The counter rises on every settings write, so each change gets a new value before any
        // sync.
        configs.getCommunicationConfig().setSstId(configs.getCommunicationConfig().getSstId() + 1);

        if (!enabled) {
            CalldoradoApplication.getInstance(context).disableCalldorado(context);
        } else {
            // Enabling by a user who has not accepted leaves pending re-opt-in reminders and the
            // activation date as they are.
            if (isCalldoradoAccepted(context)) {
                NotificationUtil.removeAllExistingReoptinNotifications(context);
                NotificationUtil.cancelAllScheduledReoptinNotifications(context);
                setDialogActivationDate(context, null);
            }

        }
        // With sync false the new settings stay local until a later config request.
        if (sync) {
            UpgradeUtil.configRequest(context, from);
        }
    }

    /**
     * Rebuilds the settings from the runtime permission state, saves them under the given flag,
     * bumps the sync counter and tells the settings screen to refresh. All four fields depend only
     * on READ_PHONE_STATE: granted gives all true and denied gives all false.
     */
    public static void updateSettings(Context context, SettingFlag flag) {
        CdoLogger.debug(Util.TAG, "updateSettings from = " + flag.toString());
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        boolean overlay = true, contacts = true, calllog = true, phonestate = true;
        if (!PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            phonestate = false;
            contacts = false;
            calllog = false;
            overlay = false;
        }

        Setting settings = new Setting(phonestate, contacts, calllog, overlay);

        configs.getHostAppConfig().saveSetting(settings, flag);
        configs.getCommunicationConfig().setSstId(configs.getCommunicationConfig().getSstId() + 1);
        // Reminders are cleared only when the user has accepted and at least one field is on,
        // which here means READ_PHONE_STATE is granted.
        if (isCalldoradoAccepted(context)) {
            if (!settings.isAllDisabled()) {
                NotificationUtil.removeAllExistingReoptinNotifications(context);
                NotificationUtil.cancelAllScheduledReoptinNotifications(context);
                setDialogActivationDate(context, null);
            }
        }
        // The broadcast is sent whether or not anything changed, so the settings screen always
        // reloads.
        broadcastUpdateSettings(context);
    }

    /**
     * Sends "UPDATE_SETTINGS_ACTION" through LocalBroadcastManager, so only receivers registered
     * with it in this process for that action receive it.
     */
    public static void broadcastUpdateSettings(Context context) {
        ComponentName componentName = new ComponentName(context, SettingsActivity.class);
        Intent intent = new Intent("UPDATE_SETTINGS_ACTION");
        intent.setComponent(componentName);
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reports whether the app's own package requests the given permission in its manifest, by
     * exact string match against the requested permissions list. It says nothing about whether the
     * permission is granted.
     */
    public static boolean isPermissionOnManifest(Context context, String permission) {

        PackageInfo info = null;

        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in. If the package
            // cannot be found, the catch below makes the result false.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] permissions = info != null ? info.requestedPermissions : null;
            // no requested permissions means the permission is not declared
            if (permissions == null) {
                return false;
            }
            for (String perm : permissions) {

                if (perm.equals(permission)) {
                    return true;

                }

            }
            return false;

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return false;

    }


    /**
     * Returns true when any semicolon-separated segment contains both "triggers" and the given
     * trigger as substrings. For example, "days=3;triggers=optin" with "optin" gives true at the
     * second segment. Because the loop breaks on the first match, the false set for later segments
     * never overrides a match. Any exception, such as a null string, is caught and the result is
     * false.
     */
    public static boolean isTriggerActivated(String strings, String trigger) {

        boolean result = false;
        try {
            for (String s : strings.split(";")) {

                if (s.contains("triggers")) {
                    if (s.contains(trigger)) {
                        result = true;
                        break;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the comma-separated numbers after "=" in the first segment that contains "days", as
     * absolute values. For example, "triggers=optin;days=3,-7" gives [3, 7]. It returns an empty
     * list when no segment matches.
     */
    public static ArrayList<Integer> getShowDays(String strings) {
        ArrayList<Integer> result = new ArrayList<>();
        try {
            for (String s : strings.split(";")) {
                if (s.contains("days")) {
                    // Text after a second "=" in the segment is ignored, and a segment without "="
                    // throws into the catch.
                    for (String date : s.split("=")[1].split(",")) {
                        int tmp = Math.abs(Integer.parseInt(date));
                        result.add(tmp);
                    }
                    // Only the first matching segment is read; later "days" segments are ignored.
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same parsing as getShowDays, but for the first segment containing "hours"; "hours=9,-18"
     * gives [9, 18].
     */
    public static ArrayList<Integer> getShowHours(String strings) {
        ArrayList<Integer> result = new ArrayList<>();
        try {
            for (String s : strings.split(";")) {
                if (s.contains("hours")) {
                    for (String date : s.split("=")[1].split(",")) {
                        int tmp = Math.abs(Integer.parseInt(date));
                        result.add(tmp);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets when the re-opt-in prompt becomes due. A null config stores Long.MAX_VALUE, which puts
     * the date beyond any reachable time. Otherwise the first days value is added to now; for
     * example, "days=3,7" gives now plus 3 days.
     */
    public static void setDialogActivationDate(Context context, String config) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        Calendar calendar = Calendar.getInstance();

        if (config == null) {
            calendar.setTimeInMillis(Long.MAX_VALUE);
            configs.getPermissionsConfig().setReOptinActivationDate(calendar.getTimeInMillis());
        } else {
            // With no usable days entry nothing is stored and the earlier activation date stays.
            // The log line still prints the current time in that case.
            if (getShowDays(config).size() > 0) {
                calendar.add(Calendar.DATE, getShowDays(config).get(0));
                configs.getPermissionsConfig().setReOptinActivationDate(calendar.getTimeInMillis());
            }
        }
        CdoLogger.debug(Util.TAG, "setActivationDate = " + calendar.getTime().toString());
    }


    /**
     * Overlay permission can be requested only from API 23 up, and only when the app cannot yet
     * draw overlays and SYSTEM_ALERT_WINDOW is declared in its manifest. Older devices always get
     * false.
     */
    public static boolean shouldRequestOverlay(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!PermissionUtil.canDrawOverlays(context) &&
                    isPermissionOnManifest(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Linear search for state in list; a null or empty array gives false.
     */
    public static boolean hasState(int[] list, int state) {
        if (list == null) {
            return false;
        }
        for (int s : list) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks foreground-service start rules only when the app targets API 31 or higher and also
     * runs on API 31 or higher; then ForegroundServiceChecker decides. For example, an app
     * targeting 31 on an API 30 device gets true.
     */
    public static boolean canStartForegroundService(Context context) {
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S) {
            return !(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) || ForegroundServiceChecker.canStart(context);
        }
        return true;
    }
}
