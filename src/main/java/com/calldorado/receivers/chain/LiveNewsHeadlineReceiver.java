/*
 * Handles the "livenews-headline-list" action in the receiver chain. sendInitBroadcast sends that
 * action, limited to the app's package. When processIntent sees that action, it logs the intent's
 * extra of the same name and starts the communication worker with a headline-list command. Other
 * actions go to the next receiver if one exists.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker;
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils;

import unnamed.CdoLogger;

public class LiveNewsHeadlineReceiver extends AbstractReceiver {

    private static final String TAG = "kTA";

    public LiveNewsHeadlineReceiver(Context c) {
        super(c);
    }

    @Override
    public void processIntent(Intent responseIntent) {
        if (responseIntent.getAction().equals("livenews-headline-list")) {
            CdoLogger.debug(TAG, " processing intent ...");
            pendingIntent = responseIntent;
            processReply(pendingIntent);
        } else {
            CdoLogger.debug(TAG,"else");
            if (nextReceiver != null) {
                nextReceiver.processIntent(responseIntent);
            }
        }
    }

    private void processReply(Intent pendingIntent) {
        CdoLogger.debug(TAG, "processReply()" +
                pendingIntent);

        // The extra is only logged; the worker command below is built without it, so a null here
        // changes nothing.
        String response = pendingIntent.getStringExtra("livenews-headline-list");


        CdoLogger.debug(TAG, "response" +
                response);



        startArticlesRequest();
    }

    private void startArticlesRequest() {
        CdoLogger.debug("NewsDebug", "articlesRequest: preparing article request");
        // This command uses the tag "ArticlesReceiver", the same tag the article receiver passes
        // with its own command.
        CalldoradoCommunicationCoroutineWorker.Companion.startWorker(
                context,
                new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.LiveNewsHeadlineList(
                        "ArticlesReceiver"
                )
        );
    }


    public static void sendInitBroadcast(final Context c) {
        Intent intent;
        // A null context means nothing is sent and no error is reported.
        if (c != null) {
            intent = new Intent();
            intent.setAction("livenews-headline-list");
            intent.setPackage(c.getPackageName());
            try {
                c.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    }
}
