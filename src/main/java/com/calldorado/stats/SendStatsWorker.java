/*
 * Runs as a WorkManager job that logs the "from" value in its input data and then calls
 * StatsDispatcher.checkStatsHandling with the source label "WORKER". A static helper cancels all
 * work tagged "stats_verifier".
 */
package com.calldorado.stats;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import kotlin.coroutines.Continuation;

import unnamed.CdoLogger;

public class SendStatsWorker extends CoroutineWorker {
    public static final String TAG = "SendStatsWorker";

    public SendStatsWorker(@NonNull Context context,
                           @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Object doWork(@NonNull Continuation<? super Result> continuation) {
        checkStats();
        // Success is returned whatever checkStatsHandling does, so WorkManager never retries this
        // job.
        return Result.success();
    }

    private synchronized void checkStats() {
        final Data inputData = getInputData();

        // Read the Data object to see who initiated this work
        final String from = inputData.getString("from");

        CdoLogger.debug(TAG, "doWork: start working on stats, from: " + from);

        StatsDispatcher.checkStatsHandling(getApplicationContext(), "WORKER");

    }


    public static void cancelStatsVerifier() {
        WorkManager.getInstance().cancelAllWorkByTag("stats_verifier");
    }
}
