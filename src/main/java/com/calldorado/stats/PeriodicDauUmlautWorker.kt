package com.calldorado.stats

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import unnamed.CdoLogger
import unnamed.DailyStatsHelper
import java.util.concurrent.TimeUnit

/**
 * Periodic work behind the daily active-user report: each run hands over to
 * DailyStatsHelper.runDailyInit, which sends the daily stats and the config request tagged
 * "dau_umlaut_worker_tag" at most once per calendar day.
 */
class PeriodicDauUmlautWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        CdoLogger.debug(TAG, "doWork: daily report")
        DailyStatsHelper.runDailyInit(applicationContext)
        return Result.success()
    }

    companion object {
        private const val TAG = "PeriodicDauUmlautWorker"
        private const val WORK_NAME = "dau_umlaut_worker_tag"

        /** Runs twice a day, so one run falls on every calendar day; the helper sends once a day. */
        private const val INTERVAL_HOURS = 12L

        /**
         * Schedules the periodic report; KEEP leaves an already scheduled one as it is. The first
         * run follows at once, so the report for today goes out now.
         */
        fun reportDau(context: Context) {
            try {
                val request = PeriodicWorkRequest.Builder(
                    PeriodicDauUmlautWorker::class.java,
                    INTERVAL_HOURS,
                    TimeUnit.HOURS
                ).addTag(WORK_NAME).build()
                WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
            } catch (e: Exception) {
                CdoLogger.error(TAG, "reportDau: could not schedule, ${e.message}")
            }
        }
    }
}
