/*
 * Acts as a process-wide lazy registry that hands out one object per config type, all held in a
 * single ConfigList. getInstance builds the singleton from the first non-null context. The
 * constructor runs a migration check, and only when that reports true does it build every config
 * at once and feed the old preference files into them. Every config getter follows one pattern
 * under the shared lock: look up by class, or else construct, append and log the time taken.
 * reload swaps in an empty list and calls the getters again, so all cached objects are rebuilt
 * together.
 */
package com.calldorado.configs;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.stats.StatsReceiver;

import unnamed.CdoLogger;
import unnamed.MigrationHelper;

public class Configs
{
    private final static String TAG = "Configs";
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed
     * instance.
     */
    private static volatile Configs instance;
    private Context context;

    /**
     * Guards configList and is held by every getter, by reload and by getNativeAction. Java
     * monitors are reentrant, so reload can call the getters while already holding it.
     */
    private final Object lock = new Object();
    /**
     * reload replaces this list rather than clearing it. As long as entries are added only through
     * the getters, it holds at most one object per config class.
     */
    private ConfigList configList = new ConfigList();

    /**
     * Standard way to get the instance of the Configs
     */
    public static Configs getInstance(Context _context)
    {
        // Returns null while no instance exists and _context is null. Once the instance exists,
        // later contexts are ignored and the first one is kept.
        if (instance == null && _context != null)
        {
            synchronized (Configs.class)
            {
                // The second check, under the class lock, stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null)
                {
                    CdoLogger.debug(TAG, "********** Config instance is null, creating a new instance ************");
                    instance = new Configs(_context);
                }
            }
        }

        return instance;
    }

    private Configs(Context _context)
    {
        context = _context;

        // When migration reports false, nothing is built here: the list stays empty and each
        // config is created on its first getter call.
        boolean isMigrated = MigrationHelper.migrateFromCdo7(_context);
        if (isMigrated)
        {
            // reload must come first so the list holds every config; loadPreferences on an empty
            // list would reach none of them.
            reload();
            SharedPreferences cdoPrefs = context.getSharedPreferences("cdo_preferences",
                    Context.MODE_PRIVATE);
            SharedPreferences cfgPrefs = context.getSharedPreferences("configPref", Context
                    .MODE_PRIVATE);

            StatsReceiver.broadcastStats(context, "client_update", null);
            // Each config's applyPreferences copies old values out of these two files. For
            // HostAppConfig, that means the four call-type switches kept in SettingsHandler.
            configList.loadPreferences(cdoPrefs, cfgPrefs);
        }
    }

    /**
     * @return A PermissionConfig
     */
    public PermissionConfig getPermissionsConfig()
    {
        // The first call constructs the config, appends it and logs a time that covers both the
        // construction and the add. Later calls return that same object. Example: two calls return
        // one instance, and the list grows by one.
        synchronized (lock)
        {
            if (!configList.containsConfig(PermissionConfig.class))
            {
                long start = System.currentTimeMillis();
                PermissionConfig cfg = new PermissionConfig(context);
                configList.add(cfg);
                long time = System.currentTimeMillis() - start;
                CdoLogger.debug(TAG, "PermissionsConfig created in: " + time + " ms");
                return cfg;
            }

            return (PermissionConfig) configList.getConfig(PermissionConfig.class);
        }
    }

    /**
     * @return A FeatureConfig
     */
    public FeatureConfig getFeaturesConfig()
    {
        synchronized (lock)
        {
            if (!configList.containsConfig(FeatureConfig.class))
            {
                long start = System.currentTimeMillis();
                FeatureConfig cfg = new FeatureConfig(context);
                configList.add(cfg);
                long time = System.currentTimeMillis() - start;
                CdoLogger.debug(TAG, "FeaturesConfig created in: " + time + " ms");
                return cfg;
            }

            return (FeatureConfig) configList.getConfig(FeatureConfig.class);
        }
    }

    /**
     * @return A HostAppConfig
     */
    public HostAppConfig getHostAppConfig()
    {
        synchronized (lock)
        {
            if (!configList.containsConfig(HostAppConfig.class))
            {
                long start = System.currentTimeMillis();
                HostAppConfig cfg = new HostAppConfig(context);
                configList.add(cfg);
                long time = System.currentTimeMillis() - start;
                CdoLogger.debug(TAG, "HostAppConfig created in: " + time + " ms");
                return cfg;
            }

            return (HostAppConfig) configList.getConfig(HostAppConfig.class);
        }
    }

    /**
     * @return A DebugConfig
     */
    public DebugConfig getDebugConfig()
    {
        synchronized (lock)
        {
            if (!configList.containsConfig(DebugConfig.class))
            {
                long start = System.currentTimeMillis();
                DebugConfig cfg = new DebugConfig(context);
                configList.add(cfg);
                long time = System.currentTimeMillis() - start;
                CdoLogger.debug(TAG, "DebugConfig created in: " + time + " ms");
                return cfg;
            }

            return (DebugConfig) configList.getConfig(DebugConfig.class);
        }
    }

    /**
     * @return A CommunicationConfig
     */
    public CommunicationConfig getCommunicationConfig()
    {
        synchronized (lock)
        {
            if (!configList.containsConfig(CommunicationConfig.class))
            {
                long start = System.currentTimeMillis();
                CommunicationConfig cfg = new CommunicationConfig(context);
                configList.add(cfg);
                long time = System.currentTimeMillis() - start;
                CdoLogger.debug(TAG, "CommunicationConfig created in: " + time + " ms");
                return cfg;
            }

            return (CommunicationConfig) configList.getConfig(CommunicationConfig.class);
        }
    }

    /**
     * @return A AdConfig
     */
    public AdConfig getAdConfig()
    {
        synchronized (lock)
        {
            if (!configList.containsConfig(AdConfig.class))
            {
                long start = System.currentTimeMillis();
                AdConfig cfg = new AdConfig(context);
                configList.add(cfg);
                long time = System.currentTimeMillis() - start;
                CdoLogger.debug(TAG, "AdConfig created in: " + time + " ms");
                return cfg;
            }

            return (AdConfig) configList.getConfig(AdConfig.class);
        }
    }

    /**
     * @return A WicConfig
     */
    public WicConfig getWicConfig()
    {
        synchronized (lock)
        {
            if (!configList.containsConfig(WicConfig.class))
            {
                long start = System.currentTimeMillis();
                WicConfig cfg = new WicConfig(context);
                configList.add(cfg);
                long time = System.currentTimeMillis() - start;
                CdoLogger.debug(TAG, "WicConfig created in: " + time + " ms");
                return cfg;
            }

            return (WicConfig) configList.getConfig(WicConfig.class);
        }
    }

    /**
     * @return the AftercallConfig
     */
    public AftercallConfig getAftercallConfig()
    {
        synchronized (lock)
        {
            if (!configList.containsConfig(AftercallConfig.class))
            {
                long start = System.currentTimeMillis();
                AftercallConfig cfg = new AftercallConfig(context);
                configList.add(cfg);
                long time = System.currentTimeMillis() - start;
                CdoLogger.debug(TAG, "AftercallConfig created in: " + time + " ms");
                return cfg;
            }

            return (AftercallConfig) configList.getConfig(AftercallConfig.class);
        }
    }

    /**
     * @return the SessionConfig
     */
    public SessionConfig getSessionConfig()
    {
        synchronized (lock)
        {
            if (!configList.containsConfig(SessionConfig.class))
            {
                long start = System.currentTimeMillis();
                SessionConfig cfg = new SessionConfig(context);
                configList.add(cfg);
                long time = System.currentTimeMillis() - start;
                CdoLogger.debug(TAG, "SessionConfig created in: " + time + " ms");
                return cfg;
            }

            return (SessionConfig) configList.getConfig(SessionConfig.class);
        }
    }

    /**
     * This value is not cached: the "cdo_config_stats" file is read on every call, and true is
     * returned when the key is absent.
     */
    public Boolean getNativeAction()
    {
        synchronized (lock)
        {
            final String NATIVE_VALUE = "nativeActionString";
            SharedPreferences cdo7ConfigPrefs = context.getSharedPreferences(
                    "cdo_config_stats",
                    Context.MODE_PRIVATE);
            return cdo7ConfigPrefs.getBoolean(NATIVE_VALUE, true);
        }
    }

    /**
     * @return A ClientConfig
     */
    public ClientConfig getClientConfig()
    {
        synchronized (lock)
        {
            // Only a NullPointerException thrown during the check or the construction is caught.
            // It is reported through a stats broadcast and null is returned with nothing added, so
            // the next call tries to build the object again.
            try
            {
                if (!configList.containsConfig(ClientConfig.class))
                {
                    long start = System.currentTimeMillis();
                    ClientConfig cfg = new ClientConfig(context);
                    configList.add(cfg);
                    long time = System.currentTimeMillis() - start;
                    CdoLogger.debug(TAG, "ClientConfig created in: " + time + " ms");
                    return cfg;
                }
            } catch (NullPointerException npe)
            {
                StatsReceiver.broadcastStats(context, "NL_ECConfigs.java_getClientConfig", null);
                return null;
            }

            return (ClientConfig) configList.getConfig(ClientConfig.class);
        }
    }

    /**
     * Reloads all BaseConfig subclasses
     */
    public void reload()
    {
        // Objects handed out before this call stay alive but are no longer returned by the
        // getters.
        synchronized (lock)
        {
            configList = null;
            // With the new empty list, each getter below finds no match and builds a fresh object,
            // in this order: Ad, Aftercall, Client, Communication, Debug, Features, HostApp,
            // Permissions, Session, Wic. If ClientConfig construction throws a
            // NullPointerException, the list ends up with nine entries.
            configList = new ConfigList();

            getAdConfig();
            getAftercallConfig();
            getClientConfig();
            getCommunicationConfig();
            getDebugConfig();
            getFeaturesConfig();
            getHostAppConfig();
            getPermissionsConfig();
            getSessionConfig();
            getWicConfig();
        }
    }

}
