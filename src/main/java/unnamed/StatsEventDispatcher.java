/*
 * Turns stats events into WorkManager jobs. Each public insert or dispatch method stamps an action
 * string on an Intent, either built here or passed in, and hands it to enqueueStatWork. The Intent
 * is never sent; it only carries the action and extras. enqueueStatWork flattens it through
 * intentToData into Data and enqueues one request for AsyncStatsCommunicationWorker or
 * StatsCommunicationWorker, chosen by the config's log-async flag, under one shared unique work
 * name. Errors are printed and swallowed, so callers get no signal that an event was dropped.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.stats.AsyncStatsCommunicationWorker;
import com.calldorado.stats.StatsCommunicationWorker;

public abstract  class StatsEventDispatcher {
    private static final CharSequence FIRST = "first";

    public static void insertPingEvent(Context context) {
        // The target class is only needed to build an Intent. intentToData copies just the action
        // and extras, so the target class never reaches the worker.
        Intent pingIntent = new Intent(context, StatsEventDispatcher.class);
        pingIntent.setAction("com.calldorado.stats.action.ping_event");
        CdoLogger.debug("StatsCommService",
                "insertStatEvent - intent=" + pingIntent.toString());
        enqueueStatWork(context, pingIntent);
    }

    public static void insertInactivePingEvent(Context context) {
        Intent pingIntent = new Intent(context, StatsEventDispatcher.class);
        pingIntent.setAction("com.calldorado.stats.action.inactive_ping_event");
        CdoLogger.debug("StatsCommService",
                "insertStatEvent - intent=" + pingIntent.toString());
        enqueueStatWork(context, pingIntent);
    }

    public static void insertStatEvent(Context context, Intent extraIntent) {
        // This overwrites the action on the caller's own Intent object, so the caller sees the
        // change after the call.
        extraIntent.setAction("com.calldorado.stats.action.insert_stat_event");

        CdoLogger.debug("StatsCommService", "insertStatEvent = " +
                extraIntent.getStringExtra("com.calldorado.stats.receiver.extra.event_string"));

        enqueueStatWork(context, extraIntent);
    }

    public static void insertStatWithBundleEvent(Context context, Intent extraIntent) {
        extraIntent.setAction("com.calldorado.stats.action.insert_stat_with_bundle_event");

        CdoLogger.debug("StatsCommService", "insertStatEvent = " +
                extraIntent.getStringExtra("com.calldorado.stats.receiver.extra.event_string"));

        enqueueStatWork(context, extraIntent);
    }

    public static void dispatchStatArrayEvent(Context context, Intent extraIntent) {
        extraIntent.setAction("com.calldorado.stats.action.dispatch_stat_array_event_string");
        CdoLogger.debug("StatsCommService",
                "insertStatArrayEvent - intent=" + extraIntent.toString());
        enqueueStatWork(context, extraIntent);
    }

    public static void dispatchStatEvent(Context context, String tag) {
        Intent insertIntent = new Intent(context, StatsEventDispatcher.class);
        insertIntent.setAction("com.calldorado.stats.action.dispatch_stat_event");
        // The tag travels to the worker as a String entry under the key "from".
        insertIntent.putExtra("from", tag);
        enqueueStatWork(context, insertIntent);
    }

    public static Data intentToData(Intent intent) {
        Data.Builder dataBuilder = new Data.Builder()
                .putString("action", intent.getAction());

        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                dataBuilder = addBundleToData(dataBuilder, bundle);

                // The nested bundle is merged after the outer extras, so its values win on
                // duplicate keys. The Bundle entry itself is skipped by addBundleToData, because
                // Bundle is not one of the copied types.
                if (bundle.containsKey("PARAM_EXTRA_EVENT_BUNDLE")) {

                    Bundle bundleBundle = bundle.getBundle("PARAM_EXTRA_EVENT_BUNDLE");
                    if (bundleBundle != null) {

                        dataBuilder = addBundleToData(dataBuilder, bundleBundle);

                    }
                }
            }

        } catch (Exception e) {
            // Any failure while reading the extras returns null, and enqueueStatWork then drops
            // the event.
            e.printStackTrace();
            return null;
        }

        // build runs outside the try, so an exception here reaches enqueueStatWork's catch instead
        // of producing null.
        return dataBuilder.build();
    }

    private static Data.Builder addBundleToData(Data.Builder builder, Bundle bundle) {

        // With a null bundle or builder, the builder comes back unchanged.
        if (bundle != null && builder != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);

                // Null values are skipped, so those keys are simply absent from the Data.
                if (value == null) {
                    continue;
                }

                // Only String, Boolean, Long, Double, Integer and String[] are copied. Anything
                // else, such as a Float 1.5f, an int[] or a Parcelable, is silently left out.
                if (value instanceof String) {
                    builder.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    builder.putBoolean(key, (Boolean) value);
                } else if (value instanceof Long) {
                    builder.putLong(key, (Long) value);
                } else if (value instanceof Double) {
                    builder.putDouble(key, (Double) value);
                } else if (value instanceof Integer) {
                    builder.putInt(key, (Integer) value);
                } else if (value instanceof String[]) {
                    builder.putStringArray(key, (String[]) value);
                }
            }
        }

        return builder;

    }

    public static void enqueueStatWork(Context context, Intent intent) {
        try {
            // The sync/async choice is read from the live config on every call. A failure reading
            // it lands in the catch below and drops the event.
            boolean asyncStatEvent = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getLogAsync();

            Data inputData = intentToData(intent);
            if (inputData == null) {
                return; // Don't do anything if there is no input data
            }

            if (asyncStatEvent) {

                CdoLogger.debug("StatsCommService",
                        "async enqueue: " + intent.getAction());

                OneTimeWorkRequest.Builder asyncWorkRequest =
                        new OneTimeWorkRequest.Builder(AsyncStatsCommunicationWorker.class);

                asyncWorkRequest.setInputData(inputData);

                // Sync and async requests share one unique name with APPEND_OR_REPLACE, so they form a single
                // chain and run one at a time in enqueue order. If the chain has already failed
                // or been cancelled, a new request starts a fresh chain instead of inheriting that
                // state.
                WorkManager.getInstance(context)
                        .beginUniqueWork("cdo_stats_comm_worker",
                                ExistingWorkPolicy.APPEND_OR_REPLACE, // Never interrupt currently running work
                                asyncWorkRequest.build())
                        .enqueue();

            } else {
                CdoLogger.debug("StatsCommService",
                        "sync enqueue: " + intent.getAction());

                OneTimeWorkRequest.Builder workRequest =
                        new OneTimeWorkRequest.Builder(StatsCommunicationWorker.class);

                workRequest.setInputData(inputData);

                // Logs null when the extras carried no event string.
                CdoLogger.verbose("StatsCommService",
                        "event to insert " +
                                inputData.getString("com.calldorado.stats.receiver.extra.event_string"));

                WorkManager.getInstance(context)
                        .beginUniqueWork("cdo_stats_comm_worker",
                                ExistingWorkPolicy.APPEND_OR_REPLACE, // Never interrupt currently running work
                                workRequest.build())
                        .enqueue();
            }
        } catch (Exception ex) {
            // Any failure, from the config, Data building or WorkManager, is only printed, and the
            // event is lost.
            ex.printStackTrace();
        }
    }

}
