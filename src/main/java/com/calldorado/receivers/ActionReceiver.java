/*
 * Receives broadcasts and picks a chain receiver by action: SDK init, live-news headline list or
 * live-news article list. The stored context is used to build that receiver. The broadcast's
 * result data is copied into the intent before the receiver processes it. Power-connected is
 * logged but not handled, and unknown actions are dropped.
 */
package com.calldorado.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calldorado.receivers.chain.AbstractReceiver;
import com.calldorado.receivers.chain.InitSdkReceiver;
import com.calldorado.receivers.chain.LiveNewsHeadlineReceiver;
import com.calldorado.receivers.chain.LiveNewsArticleReceiver;

import unnamed.CdoLogger;

public class ActionReceiver extends BroadcastReceiver {
    private static final String TAG = "ActionReceiver";

    private Context context;

    /**
     * Builds a new receiver on each call from the context field, so onReceive must set that field
     * first. The power-connected branch returns null, like an unmatched action.
     */
    private AbstractReceiver get_receiver(String intentAction) {
        if (intentAction.equals("com.calldorado.android.intent.INITSDK")) {
            CdoLogger.debug(TAG, intentAction + " is valid for InitSDKReceiver");
            return new InitSdkReceiver(context);

        } else if (intentAction.equals(Intent.ACTION_POWER_CONNECTED)) {
            CdoLogger.debug(TAG, intentAction + " TEMPORARILY invalid for InitSDKReceiver");
        } else if (intentAction.equals("livenews-headline-list")) {
            return new LiveNewsHeadlineReceiver(context);
        } else if (intentAction.equals("livenews-article-list")) {
            return new LiveNewsArticleReceiver(context);
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        try {
            if (null == intent) {
                CdoLogger.error(TAG, "Dropping chain, intent is null");
                return;
            }

            CdoLogger.info(TAG, "processIntent(s): intent=[" + intent.getAction() + ", " + intent.getType() + ", " + intent.getData() + "] context=" + context.getPackageName());

            AbstractReceiver receiver = get_receiver(intent.getAction());
            if (null != receiver) {
                // Copies the broadcast's current result string into the "resultData" extra so the
                // receiver can read it from the intent alone.
                intent.putExtra("resultData", getResultData());
                receiver.processIntent(intent);
            }
        } catch (Exception e)   {
            e.printStackTrace();
        }
    }
}
