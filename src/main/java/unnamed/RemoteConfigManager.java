/*
 * Wraps a Firebase Remote Config instance in a lazily created singleton and reports a variant
 * number and name. The constructor sets an eight-hour minimum fetch interval and starts a
 * fetch-and-activate. If no Firebase app is initialized, the config stays null and fetchConfig
 * does nothing.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.locks.ReentrantLock;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private static ReentrantLock lock = new ReentrantLock();
    private FirebaseRemoteConfig remoteConfig;

    public static RemoteConfigManager getInstance(Context context) {
        // The lock makes concurrent first calls construct only one manager.
        lock.lock();

        if (instance == null) {
            instance = new RemoteConfigManager(context);
        }
        lock.unlock();
        return instance;
    }

    private RemoteConfigManager(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {

            CdoLogger.error("CdoRemoteConfig", "CdoRemoteConfig not starting because Firebase has not been initialized in the app");
            return;
        }
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // 28800 seconds is eight hours; a fetch inside that window is served from cached values.
        long delay = 28800L;
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .setMinimumFetchIntervalInSeconds(delay)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        fetchConfig();
    }

    public void fetchConfig() {
        if (remoteConfig != null) {
            remoteConfig.fetchAndActivate().addOnCompleteListener(task -> {
                CdoLogger.debug("CdoRemoteConfig", "fetch: variant = " + getVariant());
            });
        }
    }

    /**
     * Returns 4 whatever values were fetched, so getVariantName always yields "aftercall".
     */
    public long getVariant() {
        return 4;
    }

    /**
     * @return the name of the current variant, or an empty string for an unknown variant
     */
    public String getVariantName() {
        long variant = getVariant();
        if (variant == 0) {
            return "normal";
        } else if (variant == 1) {
            return "overlay_first";
        } else if (variant == 2) {
            return "card";
        } else if (variant == 3) {
            return "snackbar";
        } else if (variant == 4) {
            return "aftercall";
        }

        return "";
    }

}
