/*
 * Runs SDK initialization as WorkManager work. It turns the "action" input string into an Intent
 * for InitSdkReceiver.initCalldorado and then reports success.
 */
package com.calldorado.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.calldorado.receivers.chain.InitSdkReceiver;

import kotlin.coroutines.Continuation;

public class InitSDKWorker extends CoroutineWorker  {

    private final Context appContext;
    public InitSDKWorker(@NonNull Context c, @NonNull WorkerParameters workerParams){
        super(c, workerParams);
        appContext = c;
    }
    @Nullable
    @Override
    public Object doWork(@NonNull Continuation<? super Result> continuation) {
        // If the "action" key is missing, the Intent gets a null action. The worker returns
        // success whatever initCalldorado does.
        String action = getInputData().getString("action");
        InitSdkReceiver.initCalldorado(appContext, new Intent(action));
        return ListenableWorker.Result.success();
    }
}
