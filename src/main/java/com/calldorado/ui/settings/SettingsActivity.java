package com.calldorado.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoUtils;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.ui.BaseActivity;
import com.calldorado.ui.settings.data_models.Setting;
import com.calldorado.ui.settings.data_models.SettingFlag;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.UpgradeUtil;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.SettingsHandler;

/**
 * The SDK's settings screen (Calldorado.createSettingsActivity): the call-information switches
 * (missed, completed, unanswered and unknown calls, real-time caller id), dark mode, and the
 * privacy rows (ad personalization, delete data, data sale, state privacy rights, terms,
 * version). It refreshes its switches when the settings change elsewhere (local broadcast
 * UPDATE_SETTINGS_ACTION).
 */
public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingsActivity";

    public static final String UPDATE_SETTINGS_ACTION = "UPDATE_SETTINGS_ACTION";
    public static final String EXTRA_REACTIVATION = "reactivation";

    private SwitchCompat darkMode;
    private SwitchCompat missedCalls;
    private SwitchCompat completedCalls;
    private SwitchCompat noAnswer;
    private SwitchCompat unknownCaller;
    private SwitchCompat realtimeCallerId;

    // Set while the switches are filled from the stored settings, so that doesn't count as a
    // user change.
    private boolean updatingSwitches = false;

    private final BroadcastReceiver updateSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CdoLogger.debug(TAG, "settings changed, refreshing");
            refreshSwitches();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cdo_activity_settings);
        LocaleStringsProvider.LocaleStrings strings = LocaleStringsProvider.forContext(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(strings.settingsTitle);
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        setText(R.id.textviewCategoryAppearance, strings.appearance);
        setText(R.id.textviewCategoryCallerIdSettings, strings.callInfoSettings);
        setText(R.id.textviewCategoryOther, strings.otherLabel);
        setText(R.id.textviewCategoryAbout, strings.aboutLabel);

        darkMode = setupSwitch(R.id.darkMode, strings.darkMode);
        missedCalls = setupSwitch(R.id.missed_calls, strings.missedCallLabel);
        completedCalls = setupSwitch(R.id.completed_calls, strings.completedCallLabel);
        noAnswer = setupSwitch(R.id.noAnswer, strings.noAnswerLabel);
        unknownCaller = setupSwitch(R.id.unknow_caller, strings.unknownCallerLabel);
        realtimeCallerId = setupSwitch(R.id.realtime_caller_id, strings.realtimeCallInfoLabel);
        refreshSwitches();

        setRow(R.id.textviewPrefPersonalization, strings.adPersonalization,
                v -> IntentUtil.takeUserToGoogleAdSettings(this));
        setRow(R.id.textviewPrefDelete, strings.deleteDataLabel,
                v -> Calldorado.deleteApplicationDataAndCloseApp(this));
        setRow(R.id.textviewPrefCCPA, strings.doNotSellData,
                v -> Calldorado.enableDataSell(this, false));
        setRow(R.id.textviewLimitDataCCPA, strings.limitSensitiveData,
                v -> Calldorado.enableDataSell(this, false));
        setRow(R.id.textViewUsaLegislation, strings.statePrivacyRights,
                v -> startActivity(new Intent(this, StateLegislationActivity.class)));
        setRow(R.id.textviewPrefReport, strings.reportIssues, v -> reportIssue());
        setRow(R.id.textviewPrefPrivacy, strings.readUsageTermsLabel, v -> openPrivacyPolicy());
        setRow(R.id.textviewPrefLicenses, strings.licenses, null);

        // The state privacy rights row is only for users in the USA.
        View usa = findViewById(R.id.textViewUsaLegislation);
        if (usa != null && !Boolean.TRUE.equals(CalldoradoUtils.isUsaUser(this))) {
            usa.setVisibility(View.GONE);
        }

        TextView version = findViewById(R.id.version);
        if (version != null) {
            version.setText(strings.version + " " + Calldorado.getVersion(this));
        }

        CdoLogger.debug(TAG, "reactivation = " + getIntent().getBooleanExtra(EXTRA_REACTIVATION, false));
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(updateSettingsReceiver, new IntentFilter(UPDATE_SETTINGS_ACTION));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateSettingsReceiver);
        super.onDestroy();
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    private void setRow(int id, String text, View.OnClickListener onClick) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
            view.setOnClickListener(onClick);
        }
    }

    private SwitchCompat setupSwitch(int id, String label) {
        View view = findViewById(id);
        if (!(view instanceof SwitchCompat)) {
            return null;
        }
        SwitchCompat switchView = (SwitchCompat) view;
        switchView.setText(label);
        switchView.setOnCheckedChangeListener(this::onSwitchChanged);
        return switchView;
    }

    private void refreshSwitches() {
        SettingsHandler settings = SettingsHandler.getInstance(this);
        Configs configs = CalldoradoApplication.getInstance(this).getConfigs();
        updatingSwitches = true;
        setChecked(darkMode, settings.isDarkModeEnabled());
        setChecked(missedCalls, settings.isMissedCallsEnabled());
        setChecked(completedCalls, settings.isCompletedCallsEnabled());
        setChecked(noAnswer, settings.isDismissedCallsEnabled());
        setChecked(unknownCaller, settings.isUnknownCallsEnabled());
        setChecked(realtimeCallerId, configs.getHostAppConfig().isCallerIdEnabled());
        updatingSwitches = false;
    }

    private static void setChecked(SwitchCompat switchView, boolean checked) {
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    private void onSwitchChanged(CompoundButton button, boolean checked) {
        if (updatingSwitches) {
            return;
        }
        if (button == darkMode) {
            CalldoradoUtils.setDarkTheme(this, checked);
            return;
        }
        if (button == realtimeCallerId) {
            Calldorado.enableCallerId(this, checked);
            return;
        }
        // A call setting the user changed here: stored with the "no flag" mark and sent to the
        // server with the next settings version.
        Setting setting = new Setting(isChecked(noAnswer), isChecked(missedCalls),
                isChecked(completedCalls), isChecked(unknownCaller));
        Configs configs = CalldoradoApplication.getInstance(this).getConfigs();
        configs.getHostAppConfig().saveSetting(setting, new SettingFlag(-1));
        configs.getCommunicationConfig().setSettingsVersion(configs.getCommunicationConfig().getSettingsVersion() + 1);
        UpgradeUtil.configRequest(this, TAG);
    }

    private static boolean isChecked(SwitchCompat switchView) {
        return switchView != null && switchView.isChecked();
    }

    private void openPrivacyPolicy() {
        String url = CalldoradoApplication.getInstance(this).getConfigs().getClientConfig().getPrivacyPolicyUrl();
        if (!TextUtils.isEmpty(url)) {
            IntentUtil.webPageIntent(this, url);
        }
    }

    private void reportIssue() {
        String address = CalldoradoApplication.getInstance(this).getConfigs().getHostAppConfig().getSupportEmailAddress();
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:" + (address == null ? "" : address)));
        intent.putExtra(Intent.EXTRA_SUBJECT, LocaleStringsProvider.forContext(this).reportIssues);
        try {
            startActivity(intent);
        } catch (Exception e) {
            CdoLogger.warn(TAG, "no e-mail app", e);
        }
    }
}
