/*
 * Records a spam action as background work. doWork reads a screen type, a number and a spam status
 * from the input data. saveSpamEvent stores one spam event stamped with the current UTC time in
 * the event store, then starts the communication worker with a spam-add command. That command
 * carries only a tag, not the number or the status.
 */
package com.calldorado.receivers.chain;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventStore;
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker;
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import kotlin.coroutines.Continuation;

public class SpamReceiverWorker extends CoroutineWorker {
    private final Context context;

    public SpamReceiverWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
        this.context = context;
    }

    @NonNull
    @Override
    public Object doWork(@NonNull Continuation continuation) {
        Data data = getInputData();
        // A missing "screen_type" reads as 0 and falls to the default branch; missing strings
        // arrive as null.
        saveSpamEvent(data.getInt("screen_type", 0),
                data.getString("spam-number"), data.getString("spam-status"));
        return Result.success();
    }

    private void saveSpamEvent(int screen_type, String number, String spamStatus) {
        String sDate;
        DateFormat sdf = EventModel.DATE_FORMAT;
        // The format object comes from a field on EventModel, so setting UTC here changes it for
        // every other user of that same object.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        sDate = sdf.format(cal.getTime());
        // Screen types map as follows: 1 to search, 3 to missed, 4 to redial, 5 to autosuggest, 6
        // to unknown. Any other value, for example 0 or 2, is stored as a completed-call screen.
        switch (screen_type) {
            case 1:
                EventStore.getInstance(context).insertEvent(
                        new EventModel(EventModel.EventScreen.SEARCH, false, false, false, EventModel.EventAction.SPAM, sDate, spamStatus, number));
                break;
            case 3:
                EventStore.getInstance(context).insertEvent(
                        new EventModel(EventModel.EventScreen.MISSED, false, false, false, EventModel.EventAction.SPAM, sDate, spamStatus, number));
                break;
            case 4:
                EventStore.getInstance(context).insertEvent(
                        new EventModel(EventModel.EventScreen.REDIAL, false, false, false, EventModel.EventAction.SPAM, sDate, spamStatus, number));
                break;
            case 5:
                EventStore.getInstance(context).insertEvent(
                        new EventModel(EventModel.EventScreen.AUTOSUGGEST, false, false, false, EventModel.EventAction.SPAM, sDate, spamStatus, number));
                break;
            case 6:
                EventStore.getInstance(context).insertEvent(
                        new EventModel(EventModel.EventScreen.UNKNOWN, false, false, false, EventModel.EventAction.SPAM, sDate, spamStatus, number));
                break;
            default:
                EventStore.getInstance(context).insertEvent(
                        new EventModel(EventModel.EventScreen.COMPLETED, false, false, false, EventModel.EventAction.SPAM, sDate, spamStatus, number));
                break;
        }

        // The worker starts after the insert call, whichever branch ran.
        CalldoradoCommunicationCoroutineWorker.Companion.startWorker(
                context,
                new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.SpamAdd(
                        "SpamReceiver"
                )
        );

    }
}
