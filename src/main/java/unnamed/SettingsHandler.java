package unnamed;

import android.Manifest;
import android.content.Context;

import com.calldorado.ui.settings.data_models.SettingFlag;

/**
 * Holds the call and dark mode settings and persists them through SettingsList.
 */
public class SettingsHandler {

    private Context context;
    /**
     * volatile lets the double-checked read in getInstance see a fully built instance created on
     * another thread.
     */
    private static volatile SettingsHandler INSTANCE = null;
    private SettingsList settingsList;


    /**
     * The null check would leave context and settingsList null, but getInstance only constructs
     * with a non-null context.
     */
    private SettingsHandler(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        settingsList = SettingsList.load(context);

        if (settingsList.isEmpty()) {
            addDefaultSettings();
        } else {
            // A saved list without a DarkMode entry gets one added, disabled, and is saved right
            // away; existing entries are untouched.
            if (!settingsList.containsKey("DarkMode")) {
                settingsList.add(new SettingModel(new SettingType("DarkMode"), false, new SettingFlag(-1), false));
                saveSettings();
            }
        }
    }


    // Add default settings if settingsList is empty.
    private void addDefaultSettings() {
        // The four call types and tutorials start enabled with flag -1, meaning no flag; DarkMode
        // starts disabled.
        settingsList.add(new SettingModel(new SettingType("MissedCalls"), true, new SettingFlag(-1), true));
        settingsList.add(new SettingModel(new SettingType("CompletedCalls"), true, new SettingFlag(-1), true));
        settingsList.add(new SettingModel(new SettingType("DismissedCalls"), true, new SettingFlag(-1), true));
        settingsList.add(new SettingModel(new SettingType("UnknownCalls"), true, new SettingFlag(-1), true));
        settingsList.add(new SettingModel(new SettingType("tutorials"), true, new SettingFlag(-1), true));
        settingsList.add(new SettingModel(new SettingType("DarkMode"), false, new SettingFlag(-1), false));
        saveSettings();
    }


    /**
     * Returns null until a non-null context has been passed once; after that the argument is
     * ignored and may be null.
     */
    public static SettingsHandler getInstance(Context context) {
        if (INSTANCE == null && context != null) {
            synchronized (SettingsHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SettingsHandler(context);
                }
            }
        }
        return INSTANCE;
    }


    // ------------------------ SET CALL SETTINGS AND FLAGS ------------------------

    private void enableCallFlags() {
        // Each call type ends with one flag of type 1; findSetting is dereferenced directly, so a
        // missing entry throws NullPointerException.
        settingsList.findSetting(new SettingType("MissedCalls")).setFlags(new SettingFlag[]{new SettingFlag(1)});
        settingsList.findSetting(new SettingType("CompletedCalls")).setFlags(new SettingFlag[]{new SettingFlag(1)});
        settingsList.findSetting(new SettingType("DismissedCalls")).setFlags(new SettingFlag[]{new SettingFlag(1)});
        settingsList.findSetting(new SettingType("UnknownCalls")).setFlags(new SettingFlag[]{new SettingFlag(1)});
    }


    private void disableCallFlags() {
        // First adds a type-1 flag to each entry's flag list, then the lines below set each
        // entry's flags to a single -1 flag.
        setFlag(new SettingType("MissedCalls"), new SettingFlag(1));
        setFlag(new SettingType("CompletedCalls"), new SettingFlag(1));
        setFlag(new SettingType("DismissedCalls"), new SettingFlag(1));
        setFlag(new SettingType("UnknownCalls"), new SettingFlag(1));

        settingsList.findSetting(new SettingType("MissedCalls")).setFlags(new SettingFlag[]{new SettingFlag(-1)});
        settingsList.findSetting(new SettingType("CompletedCalls")).setFlags(new SettingFlag[]{new SettingFlag(-1)});
        settingsList.findSetting(new SettingType("DismissedCalls")).setFlags(new SettingFlag[]{new SettingFlag(-1)});
        settingsList.findSetting(new SettingType("UnknownCalls")).setFlags(new SettingFlag[]{new SettingFlag(-1)});
    }


    // ------------------------ CALL SETTINGS (ENABLE SETTING AND UPDATE STATE) ------------------------

    public boolean isMissedCallsEnabled() {
        SettingModel setting = settingsList.findSetting(new SettingType("MissedCalls"));
        // A missing entry reads as enabled rather than failing; the other four readers, dark mode
        // included, follow the same rule.
        if (setting == null) return true;
        return setting.isState();
    }

    public void setMissedCallsEnabled(boolean state) {
        SettingModel setting = settingsList.findSetting(new SettingType("MissedCalls"));
        // The save runs even when no entry was found, writing the list back unchanged.
        if (setting != null) setting.setState(state);
        saveSettings();
    }


    public boolean isCompletedCallsEnabled() {
        SettingModel setting = settingsList.findSetting(new SettingType("CompletedCalls"));
        if (setting == null) return true;
        return setting.isState();
    }

    public void setCompletedCallsEnabled(boolean state) {
        SettingModel setting = settingsList.findSetting(new SettingType("CompletedCalls"));
        if (setting != null) setting.setState(state);
        saveSettings();
    }


    public boolean isDismissedCallsEnabled() {
        SettingModel setting = settingsList.findSetting(new SettingType("DismissedCalls"));
        if (setting == null) return true;
        return setting.isState();
    }

    public void setDismissedCallsEnabled(boolean state) {
        SettingModel setting = settingsList.findSetting(new SettingType("DismissedCalls"));
        if (setting != null) setting.setState(state);
        saveSettings();
    }


    public boolean isUnknownCallsEnabled() {
        SettingModel setting = settingsList.findSetting(new SettingType("UnknownCalls"));
        if (setting == null) return true;
        return setting.isState();
    }

    public void setUnknownCallsEnabled(boolean state) {
        SettingModel setting = settingsList.findSetting(new SettingType("UnknownCalls"));
        if (setting != null) setting.setState(state);
        saveSettings();
    }


    // ------------------------ DARK MODE (ENABLE SETTING AND UPDATE STATE) ------------------------

    public boolean isDarkModeEnabled() {
        SettingModel setting = settingsList.findSetting(new SettingType("DarkMode"));
        if (setting == null) return true;
        return setting.isState();
    }

    public void setDarkModeEnabled(boolean state) {
        SettingModel setting = settingsList.findSetting(new SettingType("DarkMode"));
        if (setting != null) setting.setState(state);
        saveSettings();
    }


    // ------------------------ SAVE SETTINGS ------------------------

    public void saveSettings() {
        // Writes the whole list on each call, so enableAllCallSettings and disableAllCallSettings
        // save four times each.
        SettingsList.save(context, settingsList);
    }


    // ------------------------ FLAG LABELS ------------------------

    public String getFlagLabel(SettingFlag flag) {
        return SettingFlag.getLabel(context, flag);
    }


    // ------------------------ PERMISSION CHANGES ------------------------

    public void applyPermissionDefaults() {
        // With READ_PHONE_STATE granted, the four call types end with flag -1, which has*Flag
        // reads as no flag; without it they get flag 1.
        if (PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            disableCallFlags();
        } else {
            enableCallFlags();
        }
        saveSettings();
    }


    // ------------------------ FLAG SETTERS AND GETTERS ------------------------

    public boolean hasMissedCallsFlag() {
        // True for any flag type other than -1; the entry must exist, since the lookup result is
        // used without a null check.
        return (settingsList.findSetting(new SettingType("MissedCalls")).getFlag().getType() != -1);
    }

    public SettingFlag getMissedCallsFlag() {
        return settingsList.findSetting(new SettingType("MissedCalls")).getFlag();
    }


    public boolean hasCompletedCallsFlag() {
        return (settingsList.findSetting(new SettingType("CompletedCalls")).getFlag().getType() != -1);
    }

    public SettingFlag getCompletedCallsFlag() {
        return settingsList.findSetting(new SettingType("CompletedCalls")).getFlag();
    }


    public boolean hasDismissedCallsFlag() {
        return (settingsList.findSetting(new SettingType("DismissedCalls")).getFlag().getType() != -1);
    }

    public SettingFlag getDismissedCallsFlag() {
        return settingsList.findSetting(new SettingType("DismissedCalls")).getFlag();
    }


    public boolean hasUnknownCallsFlag() {
        return (settingsList.findSetting(new SettingType("UnknownCalls")).getFlag().getType() != -1);
    }

    public SettingFlag getUnknownCallsFlag() {
        return settingsList.findSetting(new SettingType("UnknownCalls")).getFlag();
    }


    public void setFlag(SettingType flagType, SettingFlag flag) {
        // Adds to the entry's flag list in memory only; saveSettings must run afterwards to
        // persist it.
        settingsList.findSetting(flagType).getFlagList().addFlag(flag);
    }


    // ------------------------ UTILITY METHODS FOR CURRENT STATE OF SETTINGS ------------------------

    // Check if any call setting is enabled
    public boolean isAnyCallSettingEnabled() {
        // The non-short-circuit | runs all four lookups even after one is enabled; the result
        // equals an || chain.
        return isMissedCallsEnabled() |
                isCompletedCallsEnabled() |
                isDismissedCallsEnabled() |
                isUnknownCallsEnabled();
    }


    // Check if all call settings are disabled/off
    public boolean areCallSettingsAllOff() {
        return !isDismissedCallsEnabled() &&
                !isMissedCallsEnabled() &&
                !isCompletedCallsEnabled() &&
                !isUnknownCallsEnabled();
    }


    public boolean isNoCallSettingOn() {
        // Gives the same result as areCallSettingsAllOff.
        return !isDismissedCallsEnabled() &&
                !isMissedCallsEnabled() &&
                !isCompletedCallsEnabled() &&
                !isUnknownCallsEnabled();
    }


    // ------------------------ UTILITY METHODS FOR USER ACTIONS ------------------------

    public boolean isAnyCallSettingOff() {
        // True unless all four are enabled; missing entries count as enabled, so an empty list
        // gives false.
        return !isDismissedCallsEnabled() ||
                !isMissedCallsEnabled() ||
                !isCompletedCallsEnabled() ||
                !isUnknownCallsEnabled();
    }


    public void enableAllCallSettings() {
        setMissedCallsEnabled(true);
        setCompletedCallsEnabled(true);
        setDismissedCallsEnabled(true);
        setUnknownCallsEnabled(true);
    }


    public void disableAllCallSettings() {
        setMissedCallsEnabled(false);
        setCompletedCallsEnabled(false);
        setDismissedCallsEnabled(false);
        setUnknownCallsEnabled(false);
    }


    // ------------------------ STRING REPRESENTATION ------------------------

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output is a newline, "SettingsHandler {", a newline, the indented list text, then a
        // closing brace on its own line.
        sb.append("\n").append("SettingsHandler {").append("\n");
        sb.append("  ").append(settingsList.toString()).append("\n}");
        return sb.toString();
    }


    public void setFlags(SettingType type, SettingFlag... flags) {
        // Like setFlag, this changes memory only until saveSettings runs.
        settingsList.findSetting(type).setFlags(flags);
    }

    public void clearSettings() {
        // resetFlags works on the in-memory list; nothing is saved here.
        settingsList.resetFlags();
    }
}
