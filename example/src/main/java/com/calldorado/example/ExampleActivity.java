package com.calldorado.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.calldorado.Calldorado;

import java.util.Arrays;

/** The example host app: it starts the SDK with its extras and a callback, as a host app does. */
public class ExampleActivity extends Activity {

    static final String TAG = "ExampleHost";

    /** What the SDK's FullCallback reported, or null until it reports. */
    public String initResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = new Bundle();
        extras.putString("adUnitId", "example-ad-unit");
        extras.putString("distributionPartnerId", "example-partner");
        extras.putString("language", "en");
        // Started with the application context, as from an Application: the SDK answers the callback at once (an
        // activity context gets its answer from the permission flow, Calldorado.requestPermissions, instead).
        Calldorado.start(getApplicationContext(), extras, (mayUseCallerID, permissionNames, permissionResponse) -> {
            initResult = "onInitDone mayUseCallerID=" + mayUseCallerID
                    + " permissions=" + Arrays.toString(permissionNames)
                    + " responses=" + Arrays.toString(permissionResponse);
            Log.i(TAG, initResult);
        });
    }
}
