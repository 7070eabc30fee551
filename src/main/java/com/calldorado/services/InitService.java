/*
 * Starts SDK initialization when the service is created. onCreate marks the service as started in
 * the communication config, registers a loading-event callback and then sends the init broadcast.
 * start() is the entry point for callers. onStartCommand only records the start id. Loading errors
 * are forwarded to the permission handler.
 */
package com.calldorado.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoEventsManager;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.receivers.chain.InitSdkReceiver;
import com.calldorado.util.GenericCompletedListener;

import unnamed.CdoLogger;

public class InitService extends Service implements GenericCompletedListener {
    public static final String TAG = "InitService";
    private final IBinder binder = new LocalBinder();
    private int lastStartId = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        CdoLogger.debug(TAG,"onCreate: we startin' alright!");
        // This runs in onCreate, so it runs once per service instance, not once per start command.
        CalldoradoApplication.getInstance(InitService.this).getConfigs().getCommunicationConfig().setInitServiceStarted(true);

        // The callback is registered before the init broadcast is sent, so loading events that
        // follow the broadcast reach it.
        CalldoradoEventsManager.getInstance().setCalldoradoEventCallback(new CalldoradoEventsManager.CalldoradoEventCallback() {
            @Override
            public void onLoadingStarted() {

                CdoLogger.info(TAG,"onLoadingStarted");


            }

            @Override
            public void onLoadingFinished() {
                CdoLogger.info(TAG,"onLoadingFinished");

            }

            @Override
            public void onLoadingError(String s) {
                CdoLogger.error(TAG,"onLoadingError = " + s);
                // The empty permission and result arrays report completion without any permission
                // results.
                CalldoradoPermissionHandler.sendCallback(InitService.this, new String[0], new int[0], "InitService.onLoadingError()");

            }
        });


        InitSdkReceiver.sendInitBroadcast(this, TAG);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CdoLogger.debug(TAG,"onStartCommand - Start id=" + startId + ", flags=" + flags);
        // Each start overwrites the stored id. START_NOT_STICKY means the system will not recreate
        // the service if it is killed.
        lastStartId = startId;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        CdoLogger.info(TAG,"onDestroy");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onComplete(Object o) {
       // o must be a Boolean. A null would throw NullPointerException on unboxing, and any other
       // type would throw ClassCastException.
       boolean connected = (boolean)o;
       if(connected){
           CdoLogger.info(TAG,"Network restored!");
       }
    }


    /**
     * The given action string travels on the intent that starts the service.
     */
    public static void start(Context context, String actionString){
        Intent intent = new Intent(context, InitService.class);
        intent.setAction(actionString);
        context.startService(intent);
    }
    /**
     * onBind returns this binder, so a client bound in the same process reaches the running
     * service through outerService.
     */
    public class LocalBinder extends Binder{
        final InitService outerService = InitService.this;

    }
}
