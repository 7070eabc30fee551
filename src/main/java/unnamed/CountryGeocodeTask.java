/*
 * Geocodes the SIM card's country name into at most one Address and publishes it.
 * LocationFetchThread runs it on its own thread when no last known location exists, and it reads
 * that thread's context, helper and callback. On a result it caches a place name (locality, else
 * country name, else the previously cached address) and the country name in the features config.
 * It then posts the callback to the main looper with the address and a null location. When the SIM
 * country or its name is missing, the geocoder returns nothing, or anything throws, the callback
 * gets two nulls on this worker thread instead.
 */
package unnamed;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.calldorado.configs.Configs;
import com.calldorado.util.TelephonyUtil;

import java.util.List;

class CountryGeocodeTask implements Runnable {


    final LocationFetchThread thread;
    final Geocoder geocoder;
    final Configs configs;

    CountryGeocodeTask(LocationFetchThread thread, Geocoder geocoder, Configs configs) {
        this.thread = thread;
        this.geocoder = geocoder;
        this.configs = configs;
    }

    @Override
    public void run() {
        try {
            if (TelephonyUtil.getSimCountry(thread.context) != null
                    && TelephonyUtil.getSimCountry(thread.context).getName() != null) {
                final List<Address> list = geocoder.getFromLocationName(
                        TelephonyUtil.getSimCountry(thread.context).getName(), 1);
                if (list != null && list.size() > 0) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Address address = list.get(0);
                    String _loc = "";
                    if (address != null) {
                        // Locality wins over country name: locality null and country "X" gives
                        // "X". Both null leaves _loc null for the cached-address fallback below.
                        _loc = address.getLocality() == null ? address.getCountryName() : address.getLocality();
                        CdoLogger.debug(thread.helper.simpleName,"address.getLocality() = " + address.getLocality());
                        CdoLogger.debug(thread.helper.simpleName,"address.getCountryName() = " + address.getCountryName());
                    }
                    // Falling back to the earlier cached value keeps setCacheAddress and
                    // setLocation from storing null.
                    if (_loc==null){
                        _loc = configs.getFeaturesConfig().getCacheAddress();
                    }
                    CdoLogger.debug(thread.helper.simpleName,"locality= " + _loc);
                    configs.getFeaturesConfig().setCacheAddress(_loc);
                    // The weather screen and the cached weather card read the place as the location.
                    configs.getFeaturesConfig().setLocation(_loc);
                    {if (list.get(0) != null && list.get(0).getCountryName() != null) {
                            configs.getFeaturesConfig().setCacheCountry(list.get(0).getCountryName());
                        }}
                    Runnable myRunnable = () -> {
                        if (thread.callback != null) {
                            thread.callback.locationFetched(list.get(0), null);
                        }
                    };

                    mainHandler.post(myRunnable);
                } else {
                    // Unlike the success case, this callback is not posted and runs on the
                    // geocoding thread.
                    if (thread.callback != null) {
                        thread.callback.locationFetched(null, null);
                    }
                }
            } else {
                if (thread.callback != null) {
                    thread.callback.locationFetched(null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (thread.callback != null) {
                thread.callback.locationFetched(null, null);
            }
        }
    }
}
