/*
 * Runs third-party shutdown work on a background thread, then reports completion on the main
 * thread. doInBackground has ThirdPartyManager run disableUmlautSafely with the application
 * configs, then refreshes the InsightCore GUID when the process name equals the package name.
 * onPostExecute calls the listener's onAllDone and, if asked, broadcasts a consent-revoked stat.
 */
package com.calldorado.util.third_party;

import android.content.Context;
import android.os.AsyncTask;

import com.calldorado.CalldoradoApplication;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.util.Util;
import com.qualityinfo.InsightCore;

import unnamed.CdoLogger;
import unnamed.ThirdPartyManager;

public class CalldoradoThirdPartyAsync extends AsyncTask
{
    private final static String TAG = CalldoradoThirdPartyAsync.class.getSimpleName();

    private final long SLEEP_TIME = 100;
    private final int WAIT_COUNTER_LIMIT = 50;

    private Context context;
    /**
     * When true and a context is present, the consent-revoked stat is broadcast after the listener
     * has been told.
     */
    boolean shouldClearInappDataAfter3rdPartyCleared;
    private ThirdPartyListener thirdPartyListener;

    public CalldoradoThirdPartyAsync(Context context, boolean shouldClearInappDataAfter3rdPartyCleared, ThirdPartyListener thirdPartyListener)
    {
        super();
        this.context = context;
        this.shouldClearInappDataAfter3rdPartyCleared = shouldClearInappDataAfter3rdPartyCleared;
        this.thirdPartyListener = thirdPartyListener;
    }

    /**
     * Leaves context null, so the ThirdPartyManager step is skipped and no stat is sent; only the
     * listener is notified.
     */
    public CalldoradoThirdPartyAsync(ThirdPartyListener thirdPartyListener)
    {
        super();
        this.shouldClearInappDataAfter3rdPartyCleared = false;
        this.thirdPartyListener = thirdPartyListener;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

    }

    protected Object doInBackground(Object[] params)
    {

        if (context != null)
        {
            new ThirdPartyManager(context, CalldoradoApplication.getInstance(context)
                    .getConfigs()).disableUmlautSafely();
        }
        else
        {
            CdoLogger.error(TAG, "doInBackground: can't stop 3rd parties as context is null!");
        }


        // Any exception from the process check or the GUID refresh is logged and swallowed, so the
        // task still completes and onPostExecute runs.
        try
        {
        if (Util.processEqualsPackageName(this.context))
        {
            InsightCore.refreshGuid();

        }
        } catch (Exception e)
        {
            CdoLogger.warn(TAG,"InsightCore.refreshGuid()", e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object o)
    {
        // The listener is optional, and it runs before the stat broadcast.
        if (thirdPartyListener != null)
        {
            thirdPartyListener.onAllDone();
        }

        if (shouldClearInappDataAfter3rdPartyCleared && context != null)
        {
                StatsReceiver.broadcastStats(context, "user_consent_revoked_by_user", null);
        }
        super.onPostExecute(o);
    }
}
