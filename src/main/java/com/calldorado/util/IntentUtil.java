package com.calldorado.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.calldorado.search.data_models.Email;
import com.calldorado.search.data_models.Item;
import com.calldorado.search.data_models.Phone;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CdoLogger;

/**
 * Intents the SDK sends: calls, contacts, web pages, sharing, settings screens, broadcasts, and the
 * events it passes on to the host app's Firebase.
 */
public class IntentUtil {
    private static final String TAG = "IntentUtil";

    /**
     * Where an event goes: the host app's Firebase Analytics or its Crashlytics log.
     */
    public enum EXTERNAL_BROADCAST_TYPE {
        firebase,
        crashlytics
    }

    /**
     * A broadcast with the same action within this time counts as a duplicate.
     */
    private static final long DUPLICATE_BROADCAST_WINDOW_MS = 2000;
    private static final Map<String, Long> lastBroadcastTimes = new HashMap<>();

    private static final String CRASHLYTICS_CLASS = "com.google.firebase.crashlytics.FirebaseCrashlytics";

    public static void sendFirebaseEventIfPossible(Context context, String event,
                                                   EXTERNAL_BROADCAST_TYPE type, String message) {
        sendFirebaseEventIfPossibleExtended(context, event, type, message, null);
    }

    /**
     * Sends the event, with the message (when not empty) under "message" and the bundle's values,
     * to the host app's Firebase. Nothing is sent when the host app has not set up Firebase, or,
     * for crashlytics, has no Crashlytics.
     */
    public static void sendFirebaseEventIfPossibleExtended(Context context, String event,
                                                           EXTERNAL_BROADCAST_TYPE type,
                                                           String message, Bundle bundle) {
        if (context == null || TextUtils.isEmpty(event) || type == null) {
            return;
        }
        try {
            if (FirebaseApp.getApps(context).isEmpty()) {
                CdoLogger.debug(TAG, "No Firebase in the host app, event not sent: " + event);
                return;
            }
            switch (type) {
                case firebase:
                    Bundle params = bundle != null ? new Bundle(bundle) : new Bundle();
                    if (!TextUtils.isEmpty(message)) {
                        params.putString("message", message);
                    }
                    FirebaseAnalytics.getInstance(context).logEvent(event, params);
                    CdoLogger.debug(TAG, "firebase event sent: " + event);
                    break;
                case crashlytics:
                    logToCrashlytics(event + (TextUtils.isEmpty(message) ? "" : ": " + message));
                    break;
            }
        } catch (Exception e) {
            CdoLogger.warn(TAG, "event not sent: " + event, e);
        }
    }

    // Crashlytics is the host app's choice, so it is reached only when its class is present.
    private static void logToCrashlytics(String line) throws Exception {
        Class<?> crashlytics;
        try {
            crashlytics = Class.forName(CRASHLYTICS_CLASS);
        } catch (ClassNotFoundException e) {
            CdoLogger.debug(TAG, "No Crashlytics in the host app, not logged: " + line);
            return;
        }
        Object instance = crashlytics.getMethod("getInstance").invoke(null);
        Method log = crashlytics.getMethod("log", String.class);
        log.invoke(instance, line);
        CdoLogger.debug(TAG, "crashlytics log: " + line);
    }

    /**
     * Sends the intent explicitly to every receiver that matches it, since from Android 8 implicit
     * broadcasts reach only receivers registered at run time.
     */
    public static void broadcastToMatchingReceiverComponents(Context context, Intent intent) {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null) {
            return;
        }
        for (ResolveInfo info : receivers) {
            if (info.activityInfo == null) {
                continue;
            }
            Intent explicit = new Intent(intent);
            explicit.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            context.sendBroadcast(explicit);
        }
    }

    /**
     * True when a broadcast with this action was already let through within the last
     * DUPLICATE_BROADCAST_WINDOW_MS; otherwise records this one and returns false.
     */
    public static synchronized boolean isBroadcastDuplicate(Context context, String action) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastBroadcastTimes.get(action);
        if (last != null && now - last < DUPLICATE_BROADCAST_WINDOW_MS) {
            CdoLogger.debug(TAG, "duplicate broadcast " + action);
            return true;
        }
        lastBroadcastTimes.put(action, now);
        return false;
    }

    /**
     * Places the call; the listener hears only a failure (with true).
     */
    public static void callIntent(Activity activity, String phoneNumber, GenericCompletedListener onCallFailed) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            CdoLogger.warn(TAG, "call failed", e);
            if (onCallFailed != null) {
                onCallFailed.onComplete(Boolean.TRUE);
            }
        }
    }

    /**
     * Opens this app's page in the system settings, where the user can grant a refused permission.
     */
    public static void goToSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, intent);
    }

    public static void webPageIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startSafely(context, intent);
    }

    public static void shareIntent(Context context, String subject, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, subject);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, chooser);
    }

    public static String getGooglePlayUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static void takeUserToGoogleAdSettings(Activity activity) {
        startSafely(activity, new Intent("com.google.android.gms.settings.ADS_PRIVACY"));
    }

    /**
     * Opens the contacts app's "new contact" screen filled with the item's name, numbers and
     * e-mail addresses; the result comes back to the activity under requestCode.
     */
    public static void addContactIntentInsert(Activity activity, Item item, int requestCode) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getName())) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, item.getName());
            }
            ArrayList<android.content.ContentValues> data = new ArrayList<>();
            if (item.getPhones() != null) {
                for (Object o : item.getPhones()) {
                    String number = o instanceof Phone ? ((Phone) o).getRawNumber() : null;
                    if (!TextUtils.isEmpty(number)) {
                        android.content.ContentValues row = new android.content.ContentValues();
                        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
                        data.add(row);
                    }
                }
            }
            if (item.getEmails() != null) {
                for (Object o : item.getEmails()) {
                    String address = o instanceof Email ? ((Email) o).getAddress() : null;
                    if (!TextUtils.isEmpty(address)) {
                        android.content.ContentValues row = new android.content.ContentValues();
                        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                        row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, address);
                        data.add(row);
                    }
                }
            }
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        }
        startForResultSafely(activity, intent, requestCode);
    }

    /**
     * Opens the contacts app's edit screen for the contact that holds number; without such a
     * contact it opens the "new contact" screen for the item instead.
     */
    public static void editContactIntent(Activity activity, Item item, String number, int requestCode) {
        long contactId = findContactId(activity, number);
        if (contactId < 0) {
            addContactIntentInsert(activity, item, requestCode);
            return;
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(contactUri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Without this the contacts app stays open after saving instead of returning.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        startForResultSafely(activity, intent, requestCode);
    }

    private static long findContactId(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return -1;
        }
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(lookup,
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            CdoLogger.warn(TAG, "contact lookup failed", e);
        }
        return -1;
    }

    private static void startSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CdoLogger.warn(TAG, "no activity for " + intent.getAction(), e);
        }
    }

    private static void startForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            CdoLogger.warn(TAG, "no activity for " + intent.getAction(), e);
        }
    }
}
