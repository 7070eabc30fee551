/*
 * A link in a receiver chain that handles the "livenews-article-list" action.
 * sendArticleListRequest stores a listener and a headline id in static fields, then broadcasts
 * that action to the app's own package. When processIntent later sees that action, it reads the
 * headline id extra and starts the communication worker with an article-list command. Any other
 * action is passed to the next receiver, if one is set.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.ui.news.NewsFetcher;
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker;
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils;

import unnamed.CdoLogger;

public class LiveNewsArticleReceiver extends AbstractReceiver {

    private static final String TAG = "q1i";
    /**
     * Each call to sendArticleListRequest replaces this listener; because it is static, every
     * instance shares the same one.
     */
    public static NewsFetcher.NewsActionListener newsActionListener;
    /** The headline id of the latest request; only its article reaches the listener. */
    public static volatile String requestedHeadlineId;

    public LiveNewsArticleReceiver(Context context) {
        super(context);
    }

    @Override
    public void processIntent(Intent responseIntent) {
        CdoLogger.debug(TAG," intent.getAction" + responseIntent.getAction());
        if (responseIntent.getAction().equals("livenews-article-list")) {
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


        // If the extra is missing this is null, and the null is still handed to the worker
        // command.
        String headlineId = pendingIntent.getStringExtra("headlines-id");
        requestArticles(headlineId);
    }

    private void requestArticles(String headlineId) {
        CalldoradoCommunicationCoroutineWorker.Companion.startWorker(
                context,
                new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.LiveNewsArticleList(
                        "ArticlesReceiver",
                        headlineId
                )
        );
    }


    public static void sendArticleListRequest(final Context c, String headlinesID, NewsFetcher.NewsActionListener newsActionListener) {
        LiveNewsArticleReceiver.newsActionListener = newsActionListener;
        LiveNewsArticleReceiver.requestedHeadlineId = headlinesID;
        Intent intent;
        // With a null context nothing is broadcast, but the listener and headline id above have
        // already been stored.
        if (c != null) {
            intent = new Intent();
            intent.setAction("livenews-article-list");
            intent.putExtra("headlines-id", headlinesID);
            // Setting the package limits delivery to receivers inside this app's package.
            intent.setPackage(c.getPackageName());

            try {
                c.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
