/*
 * Forwards event names to listening apps as a broadcast with action "fabricReportEvents" and the
 * name in the "event" extra. The constants are permission-answer names to pass to it.
 */
package com.calldorado.stats;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calldorado.util.IntentUtil;

import unnamed.CdoLogger;

/**
 * A class for promoting events to fabric! using the SDK's broadcasts
 */
public class FabricReporter {

    /**
     * Each permission has a yes and a no event name; the READ_CALL_LOG values keep upper case.
     */
    public static final String FABRIC_EVENT_PERMISSION_PHONE_YES = "permission_phone_yes";
    public static final String FABRIC_EVENT_PERMISSION_PHONE_NO = "permission_phone_no";

    public static final String FABRIC_EVENT_PERMISSION_CONTACTS_YES = "permission_contacts_yes";
    public static final String FABRIC_EVENT_PERMISSION_CONTACTS_NO = "permission_contacts_no";

    public static final String FABRIC_EVENT_PERMISSION_LOCATION_YES = "permission_location_yes";
    public static final String FABRIC_EVENT_PERMISSION_LOCATION_NO = "permission_location_no";

    public static final String FABRIC_EVENT_PERMISSION_OVERLAY_YES = "permission_overlay_yes";
    public static final String FABRIC_EVENT_PERMISSION_OVERLAY_NO = "permission_overlay_no";

    public static final String FABRIC_EVENT_PERMISSION_READ_CALL_LOG_NO = "permission_READ_CALL_LOG_no";
    public static final String FABRIC_EVENT_PERMISSION_READ_CALL_LOG_YES = "permission_READ_CALL_LOG_yes";

    private static final String TAG = "FabricReporter";

    public static void broadcastForFabric(Context context, String event)
    {

        // The event must be non-null, because toString is called on it before anything is sent.
        CdoLogger.debug(TAG, "casting event for app! " +
                event.toString());
        // The intent names only an action, with no component or package.
        Intent intent = new Intent();
        intent.setAction("fabricReportEvents");
        intent.putExtra("event", event);
        // From API level O, most implicit broadcasts no longer reach manifest-declared receivers,
        // so the IntentUtil helper is used there. Older levels send the implicit broadcast
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) IntentUtil.broadcastToMatchingReceiverComponents(context, intent);
        else context.sendBroadcast(intent);
    }
}
