/*
 * Starts asynchronous location lookups, with fetchLocation spawning one LocationFetchThread per
 * call. getBestLastKnownLocation is that thread's fallback when its chosen provider has no fix,
 * and simpleName is the log tag used by the thread and CountryGeocodeTask.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import java.util.List;

public class LocationHelper {
    final String simpleName = LocationHelper.class.getSimpleName();

    /**
     * Keeps the fix with the smallest getAccuracy value among enabled providers, skipping
     * providers with no fix. It returns null with no providers, no fix, neither location
     * permission, or any exception.
     */
    static Location getBestLastKnownLocation(Context context) {
        try {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            Location bestLocation = null;
            for (String provider : providers) {
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                Location location = locationManager.getLastKnownLocation(provider);
                if (location == null) {
                    continue;
                }
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                }
            }
            return bestLocation;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calls are not deduplicated: two calls run two independent threads and produce two callbacks.
     */
    public void fetchLocation(final Context context, final LocationCallback callback) {
        Thread fetchThread = new LocationFetchThread(this, context, callback);
        fetchThread.start();
    }

    /**
     * Either argument may be null, and both null means nothing was resolved. Delivery is on the
     * main thread or a background thread depending on the path taken.
     */
    public interface LocationCallback {
        void locationFetched(final Address address, final Location location);
    }
}
