/*
 * Resolves a device location and a place name on a background thread and reports them through
 * LocationHelper.LocationCallback. It picks an enabled provider (coarse accuracy first, then fine)
 * and takes that provider's last known location, or else the most accurate one from any provider.
 * It reverse geocodes the location and caches the place and country in the features config before
 * posting the callback to the main looper. With no provider it forward geocodes the SIM country
 * name in place; with a provider but no location it hands off to CountryGeocodeTask on another
 * thread, which shares this thread's fields. Several early failures end the thread without any
 * callback.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.TelephonyUtil;

import java.util.List;
import java.util.Locale;

class LocationFetchThread extends Thread {

    /**
     * Read both here and by CountryGeocodeTask; helper only supplies its simpleName log tag.
     */
    final LocationHelper helper;
    final Context context;
    final LocationHelper.LocationCallback callback;

    LocationFetchThread(LocationHelper helper, Context context,
                        LocationHelper.LocationCallback callback) {
        this.helper = helper;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();

        final LocationManager locationManager;
        Configs configs;

        // Without configs nothing can be cached, so the thread returns without calling back.
        try {
            configs = CalldoradoApplication.getInstance(context).getConfigs();
        } catch (Exception e) {
            return;
        }

        final boolean permissionCoarseLocation;
        final boolean permissionFineLocation;

        try {
            permissionCoarseLocation =
                    context.checkCallingOrSelfPermission(
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;

            permissionFineLocation =
                    context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return;
        }

        try {
            CdoLogger.debug(helper.simpleName,"fetchLocation()    permissionCoarseLocation = "
                    + permissionCoarseLocation
                    + ",   permissionFineLocation = " + permissionFineLocation);

            locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager == null) {
                CdoLogger.debug(helper.simpleName,"locationManager is null");
                return;
            }
        } catch (Exception e) {
            return;
        }

        // getBestProvider with enabledOnly true yields an enabled provider or null. Fine accuracy
        // is tried only when coarse permission is missing or gave no provider, and cost not
        // allowed excludes providers that may incur charges.
        Criteria criteria = null;
        String provider = null;
        if (permissionCoarseLocation) {
            try {
                criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);
                provider = locationManager.getBestProvider(criteria, true);
            } catch (Exception e) {
                return;
            }
        }
        if (provider == null && permissionFineLocation) {
            try {
                criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setCostAllowed(false);
                provider = locationManager.getBestProvider(criteria, true);
            } catch (Exception e) {
                return;
            }
        }

        // No usable provider: geocode the SIM country name here instead of using coordinates.
        if (provider == null) {
            try {
                CdoLogger.debug(helper.simpleName,"Unable to fetch a location provider");
                if ((context == null && callback != null)) {
                    callback.locationFetched(null, null);
                }
                // Fall back to geocoding the SIM country
                final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                if (TelephonyUtil.getSimCountry(context) != null
                        && TelephonyUtil.getSimCountry(context).getName() != null) {
                    final List<Address> addressList = geocoder.getFromLocationName(
                            TelephonyUtil.getSimCountry(context).getName(), 1);
                    if (addressList != null && addressList.size() > 0) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // Example: locality null and country name "X" gives "X". Both null falls
                        // back to the previously cached address.
                        String _loc = addressList.get(0).getLocality() == null ? addressList.get(0).getCountryName() : addressList.get(0).getLocality();
                        if (_loc == null) {

                            _loc = configs.getFeaturesConfig().getCacheAddress();
                        }
                        CdoLogger.debug(helper.simpleName,"locality= " + _loc);
                        configs.getFeaturesConfig().setCacheAddress(_loc);
                        // The weather screen and the cached weather card read the place as the location.
                        configs.getFeaturesConfig().setLocation(_loc);
                        // The country is cached only when present, keeping any earlier value
                        // otherwise.
                        if (addressList.get(0) != null && addressList.get(0).getCountryName() != null) {
                            configs.getFeaturesConfig().setCacheCountry(addressList.get(0).getCountryName());
                        }
                        Runnable myRunnable = () -> {
                            if (callback != null) {
                                callback.locationFetched(addressList.get(0), null);
                            }
                        };

                        // Only the success result is posted to the main looper; the null results
                        // below run on this thread.
                        mainHandler.post(myRunnable);
                    } else if (callback != null) {
                        callback.locationFetched(null, null);
                    }
                } else if (callback != null) {
                    callback.locationFetched(null, null);
                }
                // Returning here keeps the coordinate path below from running without a provider.
                return;
            } catch (Exception e) {
                if (callback != null) {
                    callback.locationFetched(null, null);
                }
                return;
            }
        }

        Location location;
        try {
            CdoLogger.debug(helper.simpleName,"weather test 1    provider = " + provider);
            // When the chosen provider has no fix, fall back to the most accurate last known fix
            // over all enabled providers.
            location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                location = LocationHelper.getBestLastKnownLocation(context);
            }
            CdoLogger.debug(helper.simpleName,"fetchLocation: " + location);

            if (location == null) {
                CdoLogger.debug(helper.simpleName,"weather test 4");
                if ((context == null && callback != null)) {
                    callback.locationFetched(null, null);
                }
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                // CountryGeocodeTask reads context, helper and callback from this thread, which
                // returns at once. The callback then comes from that new thread.
                new Thread(new CountryGeocodeTask(this, geocoder, configs)).start();
                return;
            }
            CdoLogger.debug(helper.simpleName,"weather test 2");
            CdoLogger.debug(helper.simpleName,"Latitude = " + location.getLatitude());
            CdoLogger.debug(helper.simpleName,"Longtitude = " + location.getLongitude());
        } catch (Exception e) {
            // Any exception in this block ends the thread with no callback.
            return;
        }

        try {
            if (context == null) {
                callback.locationFetched(null, null);
            }
            // Reverse geocoding only runs when a SIM country is known. Otherwise the raw location
            // is delivered with a null address on this thread.
            if (TelephonyUtil.getSimCountry(context) != null
                    && TelephonyUtil.getSimCountry(context).getName() != null) {
                final Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                final List<Address> addressList = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
                if (addressList != null && addressList.size() > 0) {
                    Address addr = addressList.get(0);
                    // Starts as "", so a null first address caches "" as the place: addr null
                    // leaves _loc "", which is not null, so the cached fallback is skipped.
                    String _loc = "";
                    if (addr != null) {
                        _loc = addr.getLocality() == null ? addr.getCountryName() :
                                addr.getLocality();
                        CdoLogger.debug(helper.simpleName,"address.getLocality() = "
                                + addr.getLocality());
                        CdoLogger.debug(helper.simpleName,"address.getCountryName() = "
                                + addr.getCountryName());
                    }
                    if (_loc == null) {
                        _loc = configs.getFeaturesConfig().getCacheAddress();
                    }
                    CdoLogger.debug(helper.simpleName,"locality= " + _loc);
                    configs.getFeaturesConfig().setCacheAddress(_loc);
                    // The weather screen and the cached weather card read the place as the location.
                    configs.getFeaturesConfig().setLocation(_loc);
                    if (addr != null && addr.getCountryName() != null) {
                        configs.getFeaturesConfig().setCacheCountry(addr.getCountryName());
                    }
                    CdoLogger.info(helper.simpleName,_loc);
                    // An effectively final copy so the lambda can capture it.
                    Location finalLocation = location;
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = () -> {
                        if (callback != null) {
                            callback.locationFetched(addr, finalLocation);
                        }
                    };

                    mainHandler.post(myRunnable);
                } else {
                    if (callback != null) {
                        callback.locationFetched(null, location);
                    }
                }

            } else {
                if (callback != null) {
                    callback.locationFetched(null, location);
                }
            }
        } catch (Exception e) {
            CdoLogger.debug(helper.simpleName,"weather test 3");
            e.printStackTrace();
            Location finalLocation1 = location;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = () -> {
                if (callback != null) {
                    callback.locationFetched(null, finalLocation1);
                }
            };

            mainHandler.post(myRunnable);
        }
    }
}
