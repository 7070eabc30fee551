/*
 * Builds one after-call impression event from the app-wide phone state and the last search, then
 * stores it. The call state that Search reports picks the event's screen, and a UTC timestamp
 * dates it. The first search item, when there is one, supplies the business flag and the data
 * source id.
 */
package unnamed;

import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.search.Search;
import com.calldorado.search.data_models.Item;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventStore;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Records that the after-call page was shown: one IMPRESSION event in the re-engagement store, for
 * the current call and search, which the communication worker sends with its next request.
 */
public class PageImpressionSender {

    private static final String TAG = "PageImpressionSender";

    public static void sendPageImpression(Context context) {
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        PhoneStateData phoneStateData = app.getPhoneStateData();
        Search search = app.getConfigs().getCommunicationConfig().getSearch();
        Item item = search == null ? null : Search.getFirstItem(search);
        boolean incoming = phoneStateData.isIncomingCall();

        EventModel.EventScreen screen = EventModel.EventScreen.COMPLETED;
        // A missing search counts as state 6, so it gets the same UNKNOWN screen as a search that
        // reports 6. Any state not listed here, such as 2, keeps COMPLETED. For example, a search
        // reporting 3 gives MISSED.
        switch (search == null ? 6 : search.getCallState(incoming, phoneStateData.isLastCallSuccessful())) {
            case 1:
                screen = EventModel.EventScreen.SEARCH;
                break;
            case 3:
                screen = EventModel.EventScreen.MISSED;
                break;
            case 4:
                screen = EventModel.EventScreen.REDIAL;
                break;
            case 5:
                screen = EventModel.EventScreen.AUTOSUGGEST;
                break;
            case 6:
                screen = EventModel.EventScreen.UNKNOWN;
                break;
            default:
                break;
        }

        // Stored event dates are in UTC, as for the other events.
        EventModel.DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = EventModel.DATE_FORMAT.format(Calendar.getInstance().getTime());
        // With no item, the event is non-business and its data source is "unknown". Comparing
        // isBusiness with Boolean.TRUE makes anything but true, null included, read as false.
        EventModel event = new EventModel(screen,
                item != null && Boolean.TRUE.equals(item.isBusiness()),
                incoming,
                search != null && search.isFromContact(),
                EventModel.EventAction.IMPRESSION,
                date,
                item == null ? "unknown" : item.getDatasourceId(),
                phoneStateData.getPhoneNumber());
        EventStore.getInstance(context).insertEvent(event);
        CdoLogger.debug(TAG, "sendPageImpression: " + screen);
    }
}
