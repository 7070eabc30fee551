/*
 * Keeps config objects in one list and finds them by class, matching with isInstance so that an
 * instance of a subclass also satisfies a lookup for its superclass. loadPreferences passes the
 * same two preference files to every element, in list order.
 */
package com.calldorado.configs;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;

public class ConfigList extends ArrayList
{
    /**
     * Class.isInstance returns false for a null object, so a null element never matches.
     */
    private boolean isInstanceOf(Object object, Class aClass)
    {
        return aClass.isInstance(object);
    }

    public boolean containsConfig(Class aClass)
    {
        if (aClass != null)
        {
            Iterator itr = this.iterator();
            while (itr.hasNext())
            {
                BaseConfig config = (BaseConfig) itr.next();
                if (isInstanceOf(config, aClass))
                    return true;
            }
        }

        return false;
    }

    /**
     * Returns the first match in insertion order, or null when nothing matches. Every element must
     * be a BaseConfig, or the cast throws.
     */
    public BaseConfig getConfig(Class aClass)
    {
        Iterator itr = this.iterator();
        while (itr.hasNext())
        {
            BaseConfig config = (BaseConfig) itr.next();
            if (isInstanceOf(config, aClass))
                return config;
        }

        return null;
    }

    public void loadPreferences(SharedPreferences cdo7Pref, SharedPreferences
            cdo7ConfigPref)
    {
        Iterator itr = this.iterator();
        while (itr.hasNext())
        {
            BaseConfig config = (BaseConfig) itr.next();
            config.applyPreferences(cdo7Pref, cdo7ConfigPref);
        }
    }

    public enum ConfigType
    {
        AdConfig,
        AftercallConfig,
        ClientConfig,
        CommunicationConfig,
        DebugConfig,
        FeaturesConfig,
        HostAppConfig,
        PermissionsConfig,
        SessionConfig,
        WicConfig,
    }
}
