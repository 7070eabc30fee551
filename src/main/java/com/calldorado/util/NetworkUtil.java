/*
 * Reads the state of the active network from ConnectivityManager and registers a one-time
 * default-network callback that reacts to Wi-Fi. The query methods return false or null when the
 * context, the service or the active network is missing. The flags wifiListenerActive and
 * defaultNetworkCallbackSet live on the application instance and are shared with the callback.
 * Each call to setupStatWifiListener re-arms the Wi-Fi handshake retry. The callback itself is
 * registered at most once per application instance.
 */
package com.calldorado.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.calldorado.CalldoradoApplication;

import unnamed.CdoLogger;
import unnamed.StatsEventDispatcher;

public class NetworkUtil {
    public final static String TAG = "NetworkUtil";

    /**
     * Returns true only when an active network exists and reports itself connected, and false for
     * a null context or a missing service.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (connectivityManager != null) {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
            }
            return activeNetwork != null && activeNetwork.isConnected();
        }
        return false;
    }

    // Returns -1 when the bandwidth can't be determined
    public static int getDownStreamBandwidthInKbps(Context context) {
        int downSpeedBandwidth = -1;
        // Below API 23 the capabilities query is skipped and -1 is returned. This method does not
        // guard against a null context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (nc != null) {
                    downSpeedBandwidth = nc.getLinkDownstreamBandwidthKbps();
                }
            }
        }
        return downSpeedBandwidth;
    }

    /**
     * Returns null both when no network is active and when the context or service is missing, so
     * callers cannot tell these cases apart.
     */
    public static NetworkInfo.State getNetworkState(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (connectivityManager != null) {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
            }
            if (activeNetwork != null) {
                return activeNetwork.getState();
            } else {
                return null;
            }
        }
        return null;
    }

    public static NetworkInfo.DetailedState getNetworkStateDetailed(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;
            if (connectivityManager != null) {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
            }
            if (activeNetwork != null) {
                return activeNetwork.getDetailedState();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the NetworkInfo text of the active network, or null under the same conditions as
     * getNetworkState.
     */
    public static String getAllNetworkDetails(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = null;

            if (connectivityManager != null) {
                activeNetwork = connectivityManager.getActiveNetworkInfo();
            }
            if (activeNetwork != null) {
                return activeNetwork.toString();
            } else {
                return null;
            }
        }
        return null;
    }

    public static void setupStatWifiListener(Context context) {
        // Arming the flag on every call means the next Wi-Fi capability change after this call
        // retries the handshake, even when the callback was registered earlier.
        CalldoradoApplication.getInstance(context).setWifiListenerActive(true);
        // The registered flag stops a second callback from being registered by later calls.
        if (!(CalldoradoApplication.getInstance(context).isDefaultNetworkCallbackSet())) {
            if (context.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && connectivityManager != null) {

                    // The flag is set before registering, so it stays false below API O and a
                    // later call on a newer path can still register.
                    CalldoradoApplication.getInstance(context).setDefaultNetworkCallbackSet(true);

                    connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            super.onCapabilitiesChanged(network, networkCapabilities);
                            if (networkCapabilities != null) {
                                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                    // The stat event is sent on every Wi-Fi capability change,
                                    // whether or not the listener is armed.
                                    StatsEventDispatcher.dispatchStatEvent(context, "WIFI_LISTENER");
                                    if (CalldoradoApplication.getInstance(context).isWifiListenerActive()) {
                                        // The handshake retry runs once per arming: the flag is
                                        // cleared right after, so repeated capability changes do
                                        // nothing until setup is called again.
                                        UpgradeUtil.tryHandshakeAgainIfMissing(context, NetworkUtil.TAG);
                                        CalldoradoApplication.getInstance(context).setWifiListenerActive(false);
                                    }

                                }

                            }

                        }
                    });

                } else {
                    CdoLogger.debug(Util.TAG, "API version not supported");
                }
            } else {
                CdoLogger.debug(Util.TAG, "Context null");
            }
        }
        // Logs the final registration flag, which stays false when registration was skipped.
        CdoLogger.debug(Util.TAG, "isDefaultNetworkCallbackSet = " + CalldoradoApplication.getInstance(context).isDefaultNetworkCallbackSet());
    }
}
