package com.calldorado.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.calldorado.CalldoradoEventsManager;
import com.calldorado.permissions.CalldoradoPermissionHandler;
import com.calldorado.receivers.chain.InitSdkReceiver;
import com.calldorado.util.UpgradeUtil;

import unnamed.CdoLogger;

/**
 * Runs the init and upgrade work through the job scheduler where Android 8 and later restrict
 * starting background services (InitService does the same work on older set-ups).
 */
public class CalldoradoJobSchedulerService extends JobService {
    public static final String TAG = "CalldoradoJobSchedulerService";

    /**
     * The job started by CalldoradoPermissionHandler.startInitService: the SDK's init broadcast.
     */
    public static final int JOB_INIT = 1;
    /**
     * The job started by UpgradeUtil.packageReplaced: the "update" config request.
     */
    public static final int JOB_UPGRADE = 2;

    private static final String EXTRA_JOB = "cdo_job";

    /**
     * Schedules the job to run as soon as possible. The job number is also the job id, so a job
     * scheduled again before it ran replaces the pending one.
     */
    public static void schedule(Context context, int job) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            CdoLogger.error(TAG, "schedule: no job scheduler, job " + job + " not run");
            return;
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putInt(EXTRA_JOB, job);
        JobInfo jobInfo = new JobInfo.Builder(job, new ComponentName(context, CalldoradoJobSchedulerService.class))
                .setExtras(extras)
                .setOverrideDeadline(0)
                .build();
        int result = scheduler.schedule(jobInfo);
        CdoLogger.debug(TAG, "schedule: job " + job + (result == JobScheduler.RESULT_SUCCESS ? " scheduled" : " refused"));
    }

    /**
     * The work is short and starts other work (a broadcast, a WorkManager request), so the job
     * is finished when this returns.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        int job = params.getExtras().getInt(EXTRA_JOB, params.getJobId());
        CdoLogger.debug(TAG, "onStartJob: job " + job);
        switch (job) {
            case JOB_INIT:
                startInit();
                break;
            case JOB_UPGRADE:
                UpgradeUtil.resumeUpgrade(getApplicationContext());
                break;
            default:
                CdoLogger.warn(TAG, "onStartJob: unknown job " + job);
                break;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    // As InitService.onCreate: a loading error still answers the host app's callback.
    private void startInit() {
        final Context context = getApplicationContext();
        CalldoradoEventsManager.getInstance().setCalldoradoEventCallback(new CalldoradoEventsManager.CalldoradoEventCallback() {
            @Override
            public void onLoadingStarted() {
                CdoLogger.info(TAG, "onLoadingStarted");
            }

            @Override
            public void onLoadingFinished() {
                CdoLogger.info(TAG, "onLoadingFinished");
            }

            @Override
            public void onLoadingError(String s) {
                CdoLogger.error(TAG, "onLoadingError = " + s);
                CalldoradoPermissionHandler.sendCallback(context, new String[0], new int[0], TAG + ".onLoadingError()");
            }
        });
        InitSdkReceiver.sendInitBroadcast(context, TAG);
    }
}
