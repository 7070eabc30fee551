package com.calldorado.example;

// Stand-in for the device's Play Store in-app billing service (API 3), which Robolectric's device lacks: the user has
// bought nothing, so every purchases query of a supported kind is answered with an empty list.

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class PlayStoreBillingService extends Binder {

    static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String SERVICE = "com.google.android.finsky.billing.iab.InAppBillingService";
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    static final int GET_PURCHASES = 4;
    static final int RESULT_OK = 0;
    static final int RESULT_DEVELOPER_ERROR = 5;

    /** The purchases queries answered, as "package type". */
    private final List<String> queries = Collections.synchronizedList(new ArrayList<>());

    public List<String> getQueries() {
        return new ArrayList<>(queries);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != GET_PURCHASES) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        String packageName = data.readString();
        String type = data.readString();
        queries.add(packageName + " " + type);
        Bundle answer = new Bundle();
        boolean supported = apiVersion == 3 && ("inapp".equals(type) || "subs".equals(type));
        answer.putInt("RESPONSE_CODE", supported ? RESULT_OK : RESULT_DEVELOPER_ERROR);
        if (supported) {
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        }
        reply.writeNoException();
        reply.writeInt(1);
        answer.writeToParcel(reply, 0);
        return true;
    }

    /** Gives the device's Play Store (PlayStoreReferrerService.install) this billing service; returns it. */
    public static PlayStoreBillingService install(Context context) {
        PlayStoreBillingService service = new PlayStoreBillingService();
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PlayStoreReferrerService.PLAY_STORE),
                new ComponentName(PlayStoreReferrerService.PLAY_STORE, SERVICE), service);
        return service;
    }
}
