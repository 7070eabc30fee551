package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of every config: holds the context and the stores the configs read and write. The secure
 * store is opened here, before the subclass constructor runs its own load; each subclass opens
 * its own file into prefs (or debugPrefs, wicPrefs, inAppConfigPrefs) itself.
 */
public abstract class BaseConfig
{
    /** File of the secure store every config shares. */
    static final String SECURE_PREFS = "cdo_prefs_secure";

    protected Context context;
    protected SharedPreferences prefs;
    protected SharedPreferences securePrefs;
    protected SharedPreferences debugPrefs;
    protected SharedPreferences wicPrefs;
    protected SharedPreferences inAppConfigPrefs;

    public BaseConfig(Context context)
    {
        this.context = context;
        this.securePrefs = context.getSharedPreferences(SECURE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Writes one value of type Boolean, Integer, Long, Float or String (null removes the key) to
     * the given store; async chooses apply() over commit().
     */
    static void saveValue(String key, Object value, boolean async, SharedPreferences p)
    {
        if (p == null)
            return;

        SharedPreferences.Editor editor = p.edit();
        if (value == null)
            editor.remove(key);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else
            editor.putString(key, value.toString());

        if (async)
            editor.apply();
        else
            editor.commit();
    }

    /**
     * Migration hook: called by ConfigList.loadPreferences with the old SDK's preference files
     * ("cdo_preferences" and "configPref"). Configs with something to carry over override it.
     */
    void applyPreferences(SharedPreferences cdoPrefs, SharedPreferences cdoConfigPrefs)
    {
    }
}
