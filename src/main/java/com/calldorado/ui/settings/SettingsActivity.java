/*
 * Builds the screen in onCreate by attaching every listener first and filling the stored values
 * afterwards, then keeps it current from onResume and from the local broadcasts. Each switch
 * shares one listener shape: a SwitchAction writes the new state to its store and returns a stat
 * string, which the listener then broadcasts through StatsReceiver. The updatingViews flag lets
 * updateSwitches push stored values into switches whose listeners are already attached without
 * writing or reporting anything. Several rows open a CustomizationUtil confirmation dialog and run
 * their action through dismissOn on yes, while updateRows recomputes which rows are visible from
 * the host config and the user's region.
 */
package com.calldorado.ui.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoUtils;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoActivitySettingsBinding;
import com.calldorado.android.databinding.CdoSettingsSwtichItemBinding;
import com.calldorado.configs.Configs;
import com.calldorado.configs.HostAppConfig;
import com.calldorado.stats.AutoGenStats;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.IntentUtil;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.SettingsHandler;
import unnamed.ThirdPartyManager;

/**
 * The SDK's settings screen, opened by Calldorado.createSettingsActivity. Its switches write the
 * call settings (SettingsHandler), the real-time caller id (HostAppConfig) and dark mode; its rows
 * lead to ad personalization, data deletion, the US privacy choices, the support e-mail, the
 * usage terms and the licences. It follows the local broadcasts UPDATE_SETTINGS_ACTION (settings
 * changed elsewhere, PermissionsUtil), CLEANER_CLASS_SET_ACTION (the host set its data cleaner,
 * CalldoradoUtils) and DARK_MODE_EVENT (the host or the dark-mode switch chose a mode,
 * CalldoradoUtils.setDarkTheme).
 */
public class SettingsActivity extends AppCompatActivity {
    private static final String TAG = "SettingsActivity";
    /**
     * These action strings must match what the senders put in their local broadcasts; a mismatch
     * means the screen silently stops refreshing.
     */
    static final String UPDATE_SETTINGS_ACTION = "UPDATE_SETTINGS_ACTION";
    static final String CLEANER_CLASS_SET_ACTION = "CLEANER_CLASS_SET_ACTION";

    private CdoActivitySettingsBinding binding;
    private Configs configs;
    private SettingsHandler settingsHandler;
    private LocaleStringsProvider.LocaleStrings strings;
    /**
     * Set while the switches are being filled from the stored values, so their listeners don't
     * write those values back.
     */
    private boolean updatingViews;

    /**
     * Each action refreshes only the part of the screen it affects, so a dark-mode change
     * recolours without re-reading switches or rows.
     */
    private final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CdoLogger.debug(TAG, "onReceive " + intent.getAction());
            if (UPDATE_SETTINGS_ACTION.equals(intent.getAction())) {
                updateSwitches();
            } else if (CLEANER_CLASS_SET_ACTION.equals(intent.getAction())) {
                updateRows();
            } else if ("DARK_MODE_EVENT".equals(intent.getAction())) {
                applyColors();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stores and strings must be in place before any setup call, since the setup methods
        // read labels from strings and the listeners write through configs and settingsHandler.
        configs = CalldoradoApplication.getInstance(this).getConfigs();
        settingsHandler = SettingsHandler.getInstance(this);
        strings = LocaleStringsProvider.forContext(this);
        binding = DataBindingUtil.setContentView(this, R.layout.cdo_activity_settings);

        // setupToolbar must run before applyColors, because applyColors tints the navigation icon
        // set here; without that icon getNavigationIcon() is null and the tint call throws.
        setupToolbar();
        setupSwitches();
        setupRows();
        // Values are filled after the listeners exist; updateSwitches raises updatingViews, so
        // this first fill neither writes settings back nor sends stats.
        updateSwitches();
        updateRows();
        applyColors();

        // The receiver is registered only after the first fill, so a broadcast never reaches views
        // that have not been set up.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_SETTINGS_ACTION);
        filter.addAction(CLEANER_CLASS_SET_ACTION);
        filter.addAction("DARK_MODE_EVENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(settingsReceiver, filter);

        // Sent every time onCreate runs, which on Android includes each recreation of the
        // activity, such as after a rotation.
        if (CalldoradoUtils.isUsaUser(this)) {
            StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.CALIFORNIA_STATE_LEGISLATION_SETTINGS_SHOWN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions or host settings may have changed while the screen was in the background.
        updateSwitches();
        updateRows();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here because it was registered in onCreate; leaving it would keep this
        // destroyed activity reachable from LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsReceiver);
        super.onDestroy();
    }

    private void setupToolbar() {
        // The toolbar comes from an include, so the binding exposes it only through getRoot() and
        // it needs the cast.
        Toolbar toolbar = (Toolbar) binding.toolbar.getRoot();
        toolbar.setTitle(strings.settingsTitle);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void setupSwitches() {
        // Dark mode goes through CalldoradoUtils rather than settingsHandler; that call also sends
        // DARK_MODE_EVENT, which brings the receiver back to applyColors.
        setupSwitch(binding.darkMode, strings.darkMode, checked -> {
            CalldoradoUtils.setDarkTheme(this, checked);
            return checked ? AutoGenStats.DARK_MODE_ENABLED : AutoGenStats.DARK_MODE_DISABLED;
        });
        setupSwitch(binding.missedCalls, strings.missedCallLabel, checked -> {
            settingsHandler.setMissedCallsEnabled(checked);
            return checked ? AutoGenStats.SETTINGS_CLICK_MISSEDCALL_ON : AutoGenStats.SETTINGS_CLICK_MISSEDCALL_OFF;
        });
        setupSwitch(binding.completedCalls, strings.completedCallLabel, checked -> {
            settingsHandler.setCompletedCallsEnabled(checked);
            return checked ? AutoGenStats.SETTINGS_CLICK_COMPLETEDCALL_ON : AutoGenStats.SETTINGS_CLICK_COMPLETEDCALL_OFF;
        });
        setupSwitch(binding.noAnswer, strings.noAnswerLabel, checked -> {
            settingsHandler.setDismissedCallsEnabled(checked);
            return checked ? AutoGenStats.SETTINGS_CLICK_NOANSWER_ON : AutoGenStats.SETTINGS_CLICK_NOANSWER_OFF;
        });
        setupSwitch(binding.unknowCaller, strings.unknownCallerLabel, checked -> {
            settingsHandler.setUnknownCallsEnabled(checked);
            return checked ? AutoGenStats.SETTINGS_CLICK_UNKNOWNCALLER_ON : AutoGenStats.SETTINGS_CLICK_UNKNOWNCALLER_OFF;
        });
        // Real-time caller id is the one switch stored in HostAppConfig, which is why
        // updateSwitches reads it back from there too.
        setupSwitch(binding.realtimeCallerId, strings.realtimeCallInfoLabel, checked -> {
            configs.getHostAppConfig().setCallerIdEnabled(checked);
            return checked ? AutoGenStats.SETTINGS_CLICK_REALTIMECALLER_ON : AutoGenStats.SETTINGS_CLICK_REALTIMECALLER_OFF;
        });
    }

    /**
     * Lets setupSwitch share one listener: the lambda does the store-specific write and picks the
     * on or off stat from the checked value.
     */
    private interface SwitchAction {
        /**
         * Stores the new state and returns the stat that reports the change.
         */
        String onChanged(boolean checked);
    }

    /**
     * A null row is skipped here and again in setChecked, so the same code works whether or not
     * the layout includes that switch.
     */
    private void setupSwitch(CdoSettingsSwtichItemBinding row, String label, SwitchAction action) {
        // The rows are plain includes; a layout variant without one leaves it null.
        if (row == null) {
            return;
        }
        SwitchCompat switchView = row.getRoot();
        switchView.setText(label);
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Programmatic setChecked calls fire this listener too; the flag separates them from
            // user taps.
            if (updatingViews) {
                return;
            }
            // The state is stored before the stat is sent, so the opt-out check below already sees
            // the new value.
            String stat = action.onChanged(isChecked);
            CdoLogger.debug(TAG, "switch changed: " + stat);
            StatsReceiver.broadCastSettingsClickEvents(this, stat);
            // The user has now turned every call setting off.
            if (!isChecked && settingsHandler.isNoCallSettingOn() && row != binding.darkMode) {
                StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.SETTINGS_OPT_OUT);
            }
        });
    }

    /**
     * Fills the switches from the stored settings.
     */
    private void updateSwitches() {
        // try/finally clears the flag even if a getter throws, otherwise every later user tap
        // would be ignored.
        updatingViews = true;
        try {
            setChecked(binding.darkMode, settingsHandler.isDarkModeEnabled());
            setChecked(binding.missedCalls, settingsHandler.isMissedCallsEnabled());
            setChecked(binding.completedCalls, settingsHandler.isCompletedCallsEnabled());
            setChecked(binding.noAnswer, settingsHandler.isDismissedCallsEnabled());
            setChecked(binding.unknowCaller, settingsHandler.isUnknownCallsEnabled());
            setChecked(binding.realtimeCallerId, configs.getHostAppConfig().isCallerIdEnabled());
        } finally {
            updatingViews = false;
        }
    }

    /**
     * Colours the screen as the after-call screen is coloured (ColorCustomization), which gives
     * the dark colours while dark mode is on.
     */
    private void applyColors() {
        // Re-read on each call, so a dark-mode broadcast picks up whatever colours
        // ColorCustomization gives at that moment.
        ColorCustomization colors = CalldoradoApplication.getInstance(this).getColorCustomization();
        binding.baselayout.setBackgroundColor(colors.getBackground());
        Toolbar toolbar = (Toolbar) binding.toolbar.getRoot();
        toolbar.setBackgroundColor(colors.getToolbar());
        toolbar.setTitleTextColor(colors.getTextColor());
        // mutate() gives this toolbar its own drawable state, so the tint does not spread to other
        // users of the same icon resource.
        toolbar.getNavigationIcon().mutate().setTint(colors.getTextColor());
        // Every TextView under the scroll view is recoloured, including the switches, since
        // SwitchCompat is a TextView subclass.
        setTextColor(binding.scrollview, colors.getTextColor());
    }

    /**
     * Depth-first walk: a TextView is coloured and not descended into, and any other ViewGroup
     * passes the colour to each child; other views are left unchanged.
     */
    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setTextColor(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }

    private static void setChecked(CdoSettingsSwtichItemBinding row, boolean checked) {
        if (row != null) {
            row.getRoot().setChecked(checked);
        }
    }

    private void setupRows() {
        // The first stat records opening the dialog, the second only the continue choice; cancel
        // just closes the dialog.
        binding.textviewPrefPersonalization.setOnClickListener(v -> {
            StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.AD_PERSONALIZATION_SETTINGS_CLICK);
            CustomizationUtil.showMaterialDesignDialog(this, strings.customizeAdPrompt,
                    strings.customizeAdDescription, strings.continueAction, strings.cancelLabel.toUpperCase(),
                    dismissOn(() -> {
                        StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.CUSTOMIZE_AD_PERSONALIZATION_CONTINUE_CLICK);
                        IntentUtil.takeUserToGoogleAdSettings(this);
                    }));
        });
        binding.textviewPrefDelete.setOnClickListener(v -> {
            StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.DELETE_YOUR_DATA_AND_CONTENT_SETTINGS_CLICK);
            // First what deleting means, then the are-you-sure dialog that revokes the consent.
            CustomizationUtil.showMaterialDesignDialog(this, strings.deleteDataLabel,
                    strings.removeDataWarning, strings.deleteAction, strings.cancelLabel.toUpperCase(),
                    dismissOn(() -> {
                        StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.ARE_YOU_SURE_DELETE_YOUR_DATA_AND_CONTENT_SETTINGS_CLICK);
                        // Runs only after the user confirms the second dialog; dismissOn has
                        // already closed that dialog before this call.
                        Calldorado.deleteApplicationDataAndCloseApp(this);
                    }));
        });
        binding.textviewPrefCCPA.setOnClickListener(v -> {
            StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.CALIFORNIA_STATE_LEGISLATION_SETTINGS_OPENED);
            CustomizationUtil.showMaterialDesignDialog(this, strings.doNotSellInfo,
                    strings.disableSharingWarning, strings.disableAction, strings.cancelLabel.toUpperCase(),
                    dismissOn(() -> {
                        StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.CALIFORNIA_STATE_LEGISLATION_SETTINGS_DISABLED);
                        optOutOfDataSelling(strings.dataSharingDisabled);
                    }));
        });
        binding.textviewLimitDataCCPA.setOnClickListener(v -> {
            // A true flag means sharing is still allowed, so the limit dialog is offered;
            // optOutOfDataSelling sets it to false and allowDataSelling sets it back to true.
            if (configs.getPermissionsConfig().getCcpaHostAppConfig()) {
                CustomizationUtil.showMaterialDesignDialog(this, strings.limitSensitiveData,
                        strings.limitSensitiveWarning, strings.limitAction, strings.cancelLabel.toUpperCase(),
                        dismissOn(() -> optOutOfDataSelling(strings.sensitiveDataLimited)));
            } else {
                // Already limited: offer to allow the use again.
                CustomizationUtil.showMaterialDesignDialog(this, strings.enableSensitivePrompt,
                        null, strings.enableAction, strings.cancelLabel.toUpperCase(),
                        dismissOn(this::allowDataSelling));
            }
        });
        binding.textViewUsaLegislation.setOnClickListener(v -> {
            StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.YOURSTATEPRIVACYRIGHTS_LEGISLATION_SETTINGS_OPENED);
            // Keeps the host's callback, if it set one, for the state screen's answer.
            CalldoradoUtils.showUsaLegislationDialog(this, getSupportFragmentManager(),
                    CalldoradoApplication.getInstance(this).getUsaLegislationDialogResult());
        });
        binding.textviewPrefReport.setOnClickListener(v -> {
            StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.REPORT_ISSUES_SETTINGS_CLICKED);
            CustomizationUtil.showMaterialDesignDialog(this, strings.emailIssueLabel,
                    strings.emailGuidance, strings.ok, strings.cancelLabel.toUpperCase(),
                    dismissOn(this::sendSupportMail));
        });
        binding.textviewPrefPrivacy.setOnClickListener(v -> {
            StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.SETTINGS_CLICK_READTERMS);
            // openUrl does nothing for a null or empty URL, so the tap is then counted but nothing
            // opens.
            openUrl(configs.getClientConfig().getEulaUrl());
        });
        binding.textviewPrefLicenses.setOnClickListener(v -> {
            StatsReceiver.broadCastSettingsClickEvents(this, AutoGenStats.LICENSES_SETTINGS_CLICKED);
            // A null button listener is enough here, because AlertDialog closes itself when one of
            // its buttons is pressed.
            new AlertDialog.Builder(this)
                    .setTitle(strings.licensesLabel)
                    .setMessage(strings.historicalFactsLicense)
                    .setPositiveButton(strings.ok, null)
                    .show();
        });
        // The version row is optional in the layout and is filled once, since the version does not
        // change while the screen is open.
        if (binding.version != null) {
            binding.version.getRoot().setText(strings.version + " " + Calldorado.getVersion(this));
        }
    }

    /**
     * Shows the rows that depend on the host's and the user's state: deleting data needs the host
     * to allow it or to have set a data cleaner; the US choices are for US users; reporting needs a
     * support address.
     */
    private void updateRows() {
        HostAppConfig hostAppConfig = configs.getHostAppConfig();
        // Either condition is enough: a host that hides the row but has set a data cleaner still
        // shows it.
        boolean deleteVisible = hostAppConfig.isDeleteMyDataVisible()
                || CalldoradoApplication.getInstance(this).getThirdPartyCleaner() != null;
        binding.textviewPrefDelete.setVisibility(deleteVisible ? View.VISIBLE : View.GONE);

        // One region check drives all three US rows, so they are always shown or hidden together.
        boolean usaUser = CalldoradoUtils.isUsaUser(this);
        binding.textViewUsaLegislation.setVisibility(usaUser ? View.VISIBLE : View.GONE);
        binding.textviewPrefCCPA.setVisibility(usaUser ? View.VISIBLE : View.GONE);
        binding.textviewLimitDataCCPA.setVisibility(usaUser ? View.VISIBLE : View.GONE);

        // Both a flag and a non-empty address are needed: with the publisher flag on but an empty
        // address the row stays hidden, so sendSupportMail is reached only through a visible row,
        // which has an address.
        boolean supportEnabled = (hostAppConfig.isSupportEmailPublisherEnabled() || hostAppConfig.isSupportEmailServerEnabled())
                && hostAppConfig.getSupportEmailAddress() != null && !hostAppConfig.getSupportEmailAddress().isEmpty();
        binding.textviewPrefReport.setVisibility(supportEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * The user opts out of selling and sharing their data: the same steps as the state privacy
     * screen's switch (StateLegislationActivity).
     */
    private void optOutOfDataSelling(String confirmation) {
        // The flag is cleared first, so a later tap on the limit row offers re-enabling even if a
        // later step fails.
        configs.getPermissionsConfig().setCcpaHostAppConfig(false);
        ThirdPartyManager.disableForCcpa(this);
        ThirdPartyManager.deleteMyDataInApp(this);
        Toast.makeText(this, confirmation, Toast.LENGTH_LONG).show();
        // Looked up now rather than held, so a callback the host set after this screen opened
        // still gets the result.
        Calldorado.USALegislationDialogResult callback =
                CalldoradoApplication.getInstance(this).getUsaLegislationDialogResult();
        if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * Reverses the flag cleared by optOutOfDataSelling and reports true to the host's callback, if
     * one is set.
     */
    private void allowDataSelling() {
        configs.getPermissionsConfig().setCcpaHostAppConfig(true);
        Toast.makeText(this, strings.sensitiveDataEnabled, Toast.LENGTH_LONG).show();
        Calldorado.USALegislationDialogResult callback =
                CalldoradoApplication.getInstance(this).getUsaLegislationDialogResult();
        if (callback != null) {
            callback.onResult(true);
        }
    }

    private void sendSupportMail() {
        // ACTION_SENDTO with a mailto: URI limits the chooser to e-mail apps, and the address
        // comes from the same HostAppConfig value that updateRows checked.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"
                + configs.getHostAppConfig().getSupportEmailAddress()));
        intent.putExtra(Intent.EXTRA_SUBJECT, strings.reportIssues);
        startSafely(intent);
    }

    private void openUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Any exception, typically when no app handles the intent, is only logged; the user sees no
     * message and the screen stays open.
     */
    private void startSafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            CdoLogger.error(TAG, "no app for " + intent + ": " + e.getMessage());
        }
    }

    /**
     * A dialog listener that runs the action on yes and closes the dialog either way.
     */
    private static CustomizationUtil.MaterialDialogListener dismissOn(Runnable onYes) {
        // The dialog is dismissed before the action runs, so actions that close the app or start
        // another screen do not leave it open behind.
        return new CustomizationUtil.MaterialDialogListener() {
            @Override
            public void onButtonYes(Dialog dialog) {
                dialog.dismiss();
                onYes.run();
            }

            @Override
            public void onButtonNo(Dialog dialog) {
                dialog.dismiss();
            }
        };
    }
}
