/*
 * Watches for network availability and tells one listener when a network comes up, optionally
 * keeping a debug log of network events. On API 26 and up it registers a default-network callback.
 * On API 21 to 25 it starts an exponential poll task instead, and that task's Boolean result
 * arrives through onComplete. A callback registration ends after its first onAvailable, which
 * notifies the listener and then unregisters. When the debug config flag is on, onAvailable,
 * onLost and onUnavailable events are appended to a NetworkModelList, saved through DebugUtil and
 * pushed to the optional NetworkCallbacks.
 */
package com.calldorado.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;

import com.calldorado.CalldoradoApplication;
import com.calldorado.tasks.ExponentialPollTask;
import com.calldorado.ui.debug_dialog_items.interfaces.NetworkCallbacks;
import com.calldorado.ui.debug_dialog_items.model.NetworkModel;
import com.calldorado.ui.debug_dialog_items.model.NetworkModelList;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import unnamed.CdoLogger;
import unnamed.DebugUtil;

/**
 * A process-wide singleton, so the network callback, poll task, event list and registration flag
 * are shared by every caller of getInstance.
 */
public class CdoNetworkManager implements GenericCompletedListener {
    private static final String TAG = "CdoNetworkManager";

    public interface CdoNetworkListener {
        void onNetworkAvailable();
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CdoNetworkManager instance;
    private Context context;
    private ConnectivityManager.NetworkCallback networkCallback;
    private NetworkModelList networkModelsList;
    private CdoNetworkListener cdoNetworkListener;
    private ExponentialPollTask exponentialPollTask;
    private NetworkCallbacks networkCallbacks;
    private CalldoradoApplication calldoradoApplication;
    /**
     * True only while a default-network callback is registered. It is set just before registration
     * and cleared in unregisterNetworkListener's finally block.
     */
    private boolean isDefaultNetworkCallbackSet = false;



    private CdoNetworkManager(@NonNull Context context, @NonNull CdoNetworkListener cdoNetworkListener){
        this.context = context;
        this.cdoNetworkListener = cdoNetworkListener;
        calldoradoApplication = CalldoradoApplication.getInstance(context);
    }

    /**
     * Only the first call's context and listener are kept. Later calls return the same instance
     * and ignore their arguments.
     */
    public static CdoNetworkManager getInstance(@NonNull Context context,
                                                @NonNull CdoNetworkListener networkListener ){
        if(instance == null){
            synchronized (CdoNetworkManager.class){
                if(instance == null){
                    instance = new CdoNetworkManager(context, networkListener);
                }
            }
        }

        return instance;
    }

    /**
     * Cancels any earlier task first, so repeated calls leave at most one poll task from this
     * manager. The task gets this manager, whose onComplete handles a Boolean connected result.
     */
    private void startExponentialPollingTask(){
        if(exponentialPollTask != null){
            exponentialPollTask.cancel(true);
        }
        exponentialPollTask = new ExponentialPollTask(context, this);
        exponentialPollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the stored list first if it has not been read yet. It then appends the model and
     * persists the whole list, not just the new entry.
     */
    private void save(NetworkModel networkModel)
    {
        if(networkModelsList == null) {
            readNetworkItemsStored();
        }
        networkModelsList.add(networkModel);
        DebugUtil.saveNetworkList(context, networkModelsList);
    }

    private boolean isAnyNetworkThreadRunning(){
        // PENDING and FINISHED tasks count as not running.
        return (exponentialPollTask != null && exponentialPollTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    /**
     * Callbacks are used only from API 26. On API 21 to 25 setupNetworkListener falls through to
     * polling, and unregisterNetworkListener cancels the poll task.
     */
    private boolean shouldUseNetworkCallback(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);


    }

    /**
     * A new callback object is built on API 21 and up unless one is still registered. Below API 21 nothing is set
     * up. The flag blocks a second registration until unregisterNetworkListener resets it.
     */
    public void setupNetworkListener() {
        // On API 23, for example, the callback object is built but not registered and the flag
        // stays false. Each call therefore restarts polling, and startExponentialPollingTask
        // cancels the previous task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isDefaultNetworkCallbackSet) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NotNull Network network) {
                    super.onAvailable(network);
                    CdoLogger.info(TAG, "onAvailable network info = " + network.toString());

                    // The debug config flag only gates recording the event. The listener below is
                    // notified either way.
                    if (calldoradoApplication.getConfigs().getDebugConfig().getQwcbEnabled()) {
                        String networkDescription = NetworkUtil.getAllNetworkDetails(context)
                                + " Speed:" + NetworkUtil.getDownStreamBandwidthInKbps(context)
                                + "Kbps";
                        NetworkModel networkModel = new NetworkModel(UUID.randomUUID().toString(),
                                "onAvailable", networkDescription, null, System.currentTimeMillis());
                        save(networkModel);
                        if (networkCallbacks != null) {
                            // Observers get the full stored list, including earlier events, not
                            // just this one.
                            networkCallbacks.onNetworkInfo("onAvailable", networkModelsList);
                        }
                    }
                    // The listener is notified before unregistering. Unregistering clears the
                    // flag, so a later setupNetworkListener can register a fresh callback.
                    cdoNetworkListener.onNetworkAvailable();
                    unregisterNetworkListener();

                }

                @Override
                public void onLosing(@NotNull Network network, int maxMsToLive) {
                    super.onLosing(network, maxMsToLive);

                }

                @Override
                public void onLost(@NotNull Network network) {
                    super.onLost(network);
                    CdoLogger.info(TAG, "onLost network info = " + network.toString());
                    if (calldoradoApplication.getConfigs().getDebugConfig().getQwcbEnabled()) {
                        String networkDescription = NetworkUtil.getAllNetworkDetails(context)
                                + " Speed:" + NetworkUtil.getDownStreamBandwidthInKbps(context)
                                + "Kbps";
                        NetworkModel networkModel = new NetworkModel(UUID.randomUUID().toString(),
                                "onLost", networkDescription, null, System.currentTimeMillis());
                        save(networkModel);
                        if (networkCallbacks != null) {
                            networkCallbacks.onNetworkInfo("onLost", networkModelsList);
                        }
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    CdoLogger.info(TAG, "onUnavailable");
                    if (calldoradoApplication.getConfigs().getDebugConfig().getQwcbEnabled()) {
                        String networkDescription = NetworkUtil.getAllNetworkDetails(context)
                                + " Speed:" + NetworkUtil.getDownStreamBandwidthInKbps(context)
                                + "Kbps";
                        NetworkModel networkModel = new NetworkModel(UUID.randomUUID().toString(),
                                "onUnavailable", networkDescription, null, System.currentTimeMillis());
                        save(networkModel);
                        if (networkCallbacks != null) {
                            networkCallbacks.onNetworkInfo("onUnavailable", networkModelsList);
                        }
                    }
                }

                @Override
                public void onCapabilitiesChanged(@NotNull Network network, @NotNull NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);

                }

                @Override
                public void onLinkPropertiesChanged(@NotNull Network network, @NotNull LinkProperties linkProperties) {
                    super.onLinkPropertiesChanged(network, linkProperties);

                }
            };
            if(!isDefaultNetworkCallbackSet) {
                // Without a connectivity service, neither a callback nor polling is started and
                // the flag stays false.
                if (context.getSystemService(Context.CONNECTIVITY_SERVICE) != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    if (shouldUseNetworkCallback() && connectivityManager != null) {
                        // The flag is set before registering, so a second setupNetworkListener
                        // call while this one is active does nothing.
                        isDefaultNetworkCallbackSet = true;
                        connectivityManager.registerDefaultNetworkCallback(networkCallback);
                    }
                    else {
                        CdoLogger.debug(TAG, "setupNetworkListener: Starting polling thread!");
                        startExponentialPollingTask();
                    }
                } else {
                    CdoLogger.debug(TAG, "Context null");
                }
            }
        }

        CdoLogger.debug(TAG, "isDefaultNetworkCallbackSet = "+isDefaultNetworkCallbackSet);
    }

    /**
     * Any exception is logged rather than thrown, such as the one ConnectivityManager raises for a
     * callback that is not registered. The finally block always clears the flag, so setup can run
     * again afterwards.
     */
    public void unregisterNetworkListener(){
        CdoLogger.debug(TAG, "unregistering network listener ");
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(shouldUseNetworkCallback()) {
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            } else {
                if(exponentialPollTask != null){
                    exponentialPollTask.cancel(true);
                }
            }
        } catch (Exception e) {
            CdoLogger.warn(TAG, "network listener was not initialized");
        } finally {
            isDefaultNetworkCallbackSet = false;
        }
    }

    public void readNetworkItemsStored() {
        // Replaces the in-memory list with the stored copy, dropping any entries that were never
        // saved.
        networkModelsList = DebugUtil.loadNetworkList(context);
    }

    public void setNetworkCallbacks(NetworkCallbacks callbacks) {
        this.networkCallbacks = callbacks;
    }

    public NetworkModelList getNetworkModelsList() {
        // An empty list also triggers a reload from storage, not only a null one.
        if (networkModelsList == null || networkModelsList.isEmpty()) {
            readNetworkItemsStored();
        }
        return networkModelsList;
    }

    @Override
    public void onComplete(Object result) {
        // Expects the Boolean connected flag from the poll task. A false result leaves polling
        // running and notifies nobody.
        Boolean isConnected = (Boolean)result;

            if(isConnected){
                CdoLogger.info(TAG, "Network restored!");
                if(exponentialPollTask != null){
                    try {
                        exponentialPollTask.cancel(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Unlike the callback path, the registration flag is not changed here, because
                // polling never sets it.
                cdoNetworkListener.onNetworkAvailable();
            }
    }
}
