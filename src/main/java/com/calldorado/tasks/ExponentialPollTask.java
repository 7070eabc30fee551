/*
 * Checks network connectivity on the AsyncTask background thread until a connection is seen or the
 * task is cancelled. Between failed checks it sleeps, starting at 100 ms and doubling the delay up
 * to a 60 s cap. onPostExecute receives the result on the UI thread, records it and hands it to
 * the listener at most once. Under AsyncTask's contract, onPostExecute is not called after
 * cancellation.
 */
package com.calldorado.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.calldorado.util.GenericCompletedListener;
import com.calldorado.util.NetworkUtil;

import unnamed.CdoLogger;

public class ExponentialPollTask extends AsyncTask<Void, Void, Boolean> {
    final private static String TAG = ExponentialPollTask.class.getSimpleName();
    final private long maxSleepTime = 1000 * 60;
    /**
     * Current backoff delay; it grows on each failed check and is never reset within one task.
     */
    private long sleepTime = 100;
    private Context context;
    private boolean networkConnected = false,
            callbackDone = false;
    private GenericCompletedListener callback;

    public ExponentialPollTask(Context context, GenericCompletedListener callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        while (!networkConnected && !isCancelled()) {
            try {
                CdoLogger.debug(TAG, "Polling network - isNetworkConnected=" + networkConnected);
                if (!NetworkUtil.isNetworkConnected(context)) {
                    CdoLogger.info(TAG, "SleepTime=" + sleepTime);
                    Thread.sleep(sleepTime);
                    // Worked sequence: 100, 200, 400 … 51200 ms; the next value, 102400, is capped
                    // to 60000 and stays there.
                    sleepTime = Math.min(sleepTime * 2, maxSleepTime);
                } else {
                    networkConnected = true;
                    CdoLogger.debug(TAG, "Polling network - isNetworkConnected=" + networkConnected);
                    return networkConnected;
                }
            } catch (InterruptedException e) {
                // Clears the interrupt status so the loop can go on; cancel(true) interrupts the
                // sleep, and the while condition then sees isCancelled().
                Thread.interrupted();
            } catch (Exception e) {
            }
        }

        // Reached only when the loop ends through cancellation, so the returned value is false.
        return networkConnected;
    }

    @Override
    protected void onPostExecute(Boolean networkConnected) {
        this.networkConnected = networkConnected;
        CdoLogger.info(TAG, "Post Execute - Network connected? " + this.networkConnected);
        // callbackDone guards against delivering the result to the listener a second time.
        if (callback != null && !callbackDone) {
            callbackDone = true;
            callback.onComplete(this.networkConnected);
        }
    }
}
