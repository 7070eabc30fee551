package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analyzes the recent incoming and outgoing calls of a phone number
 * to decide whether it qualifies as a favorite
 */
public class CallLogChecker {
    /**
     * Collects this number's calls from the last 7 days and checks whether it counts as a
     * favourite. It also rate-limits how often a favourite is reported.
     */
    private static final String TAG = "vHJ";
    private String phoneNumber;
    private ArrayList outgoingCalls = new ArrayList();
    private ArrayList incomingCalls = new ArrayList();
    private Context context;

    private CallLogEntry candidate;
    private Configs configs;
    private int shownCount;
    private boolean isEnabled;

    public CallLogChecker(Context context, String phoneNumber, boolean isEnabled) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.isEnabled = isEnabled;
        this.configs = CalldoradoApplication.getInstance(context).getConfigs();
    }

    /**
     * Checks call log for incoming and outgoing calls within the last week for a specified phone number
     */
    private void loadCallLogs() {
        if (outgoingCalls != null) {
            outgoingCalls.clear();
        }
        if (incomingCalls != null) {
            incomingCalls.clear();
        }
        String[] strFields = {
                CallLog.Calls._ID,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE
        };

        Calendar calendar = Calendar.getInstance();
        String nowMillis = String.valueOf(calendar.getTimeInMillis());
        // weekAgoMillis is 7 days before nowMillis, so it must be the first BETWEEN argument.
        // With the order swapped the range is empty and no rows match.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        String weekAgoMillis = String.valueOf(calendar.getTimeInMillis());
        CdoLogger.debug(TAG, "fromDate = " + nowMillis + "toDate = " + weekAgoMillis);
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, strFields,
                CallLog.Calls.DATE + " BETWEEN ? AND ? AND " +
                        CallLog.Calls.NUMBER + " = ?", new String[]{weekAgoMillis, nowMillis, phoneNumber},
                CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            CdoLogger.debug(TAG, "Cursor not null");

            int dateColum = cursor.getColumnIndex(CallLog.Calls.DATE);
            int nameColumn = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);

            CallLogEntry cardCallLogHolder = null;

            if (cursor.moveToFirst()) {
                int callDirection;
                int callType;
                do {
                    callType = cursor.getInt(typeColumn);
                    // Types 3 and 5 both map to 3. Any other type maps to 0 and is not stored in
                    // either list.
                    switch (callType) {
                        case (CallLog.Calls.INCOMING_TYPE):
                            callDirection = 1;
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            callDirection = 2;
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                        case CallLog.Calls.REJECTED_TYPE:
                            callDirection = 3;
                            break;
                        default:
                            callDirection = 0;
                            break;
                    }


                    String name = cursor.getString(nameColumn);
                    if (name == null) {
                        name = "";
                    }

                    cardCallLogHolder = new CallLogEntry();
                    cardCallLogHolder.setName(name);
                    // Every entry gets the queried phoneNumber, so the per-number maps in
                    // shouldShow hold at most one key.
                    cardCallLogHolder.setNumber(phoneNumber);
                    cardCallLogHolder.setLongDate(cursor.getLong(dateColum));
                    CdoLogger.info(TAG, "cardCallLogHolder=" + cardCallLogHolder.toString());

                    // Missed calls are counted together with outgoing calls.
                    if (callDirection == 2 || callDirection == 3) {
                        outgoingCalls.add(cardCallLogHolder);
                    } else if (callDirection == 1) {
                        incomingCalls.add(cardCallLogHolder);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        CdoLogger.debug(TAG, "outgoingCalls size = " + outgoingCalls.size());
        CdoLogger.debug(TAG, "incomingCalls size = " + incomingCalls.size());
    }

    /**
     * Analyze CallLog lists of outgoing and incoming calls and determines whether a number is a favorite
     * Favorites is defined by the following criteria:
     * 5 or more outgoing calls within a week
     * 5 or more incoming calls within a week
     */
    private boolean shouldShow() {
        Map<String, Integer> outgoingMap = new HashMap<>();
        Map<String, Integer> incomingMap = new HashMap<>();
        List<String> frequentNumbers = new ArrayList<>();
        List<String> banned = new ArrayList<>();
        boolean foundFavoriteCandidate = false;


        //Skip if less than 5 calls in either list
        if (incomingCalls.size() < 5 || outgoingCalls.size() < 5) {
            configs.getAftercallConfig().setFavouriteCount(0);
            return false;
        }

        //Count outgoing calls
        for (int i = 0; i < outgoingCalls.size(); i++) {
            CallLogEntry outgoingCall = (CallLogEntry) outgoingCalls.get(i);

            //Ban if recent outgoing calls within the last 60 min
            long now = Calendar.getInstance().getTimeInMillis();
            if (outgoingCall.getLongDate() > 0 && isWithinMinutes(now, outgoingCall.getLongDate(), 60)) {
                CdoLogger.debug(TAG, " Banned = " + outgoingCall.getNumber());
                if (!banned.contains(outgoingCall.getNumber())) {
                    if (frequentNumbers.contains(outgoingCall.getNumber()))
                        frequentNumbers.remove(outgoingCall.getNumber());
                    if (outgoingMap.containsKey(outgoingCall.getNumber()))
                        outgoingMap.remove(outgoingCall.getNumber());
                    banned.add(outgoingCall.getNumber());
                }
                continue;
            } else if (outgoingCall.getNumber() == null || outgoingCall.getNumber().isEmpty() || banned.contains(outgoingCall.getNumber())) {
                continue;
            }

            // The first call sets the count to 1, so the number enters frequentNumbers on its 5th
            // counted call.
            if (outgoingMap.containsKey(outgoingCall.getNumber())) { // has been counted before
                int counter = outgoingMap.get(outgoingCall.getNumber());
                outgoingMap.put(outgoingCall.getNumber(), ++counter);
                if (counter == 5) { //fulfills size requirements
                    frequentNumbers.add(outgoingCall.getNumber());
                }
            } else {    // not counted yet. Initiate counter
                outgoingMap.put(outgoingCall.getNumber(), 1);
            }
        }

        //Check incoming calls if any frequentNumbers are stored
        if (frequentNumbers.size() > 0) {

            // Count incoming calls for frequentNumbers
            for (int y = 0; y < incomingCalls.size(); y++) {
                CallLogEntry incomingCall = (CallLogEntry) incomingCalls.get(y);
                if (incomingCall.getNumber() == null || incomingCall.getNumber().isEmpty()) {
                    continue;
                }
                if (frequentNumbers.contains(incomingCall.getNumber())) {
                    if (incomingMap.containsKey(incomingCall.getNumber())) { // if counted
                        int counter = incomingMap.get(incomingCall.getNumber());
                        incomingMap.put(incomingCall.getNumber(), ++counter);

                        // Found a candidate for favorite number
                        if (!foundFavoriteCandidate && counter == 5) {
                            foundFavoriteCandidate = true;
                            candidate = incomingCall;
                            configs.getAftercallConfig().setFavouriteTimestamp(Calendar.getInstance().getTimeInMillis());
                            configs.getAftercallConfig().setFavouriteCount(++shownCount);
                        }
                    } else { // not counted yet. Initiate counter
                        incomingMap.put(incomingCall.getNumber(), 1);
                    }
                }
            }
        }
        if (!foundFavoriteCandidate)
            configs.getAftercallConfig().setFavouriteCount(0);
        return foundFavoriteCandidate;
    }

    /**
     * Checks if a time period is within a number of minutes
     *
     * @param now          the current time in milliseconds
     * @param then         the time stamp to compare with
     * @param minutesLimit the number of minutes to check with
     * @return true if the number of minutes is equal or less than given minutes limit
     */
    private boolean isWithinMinutes(long now, long then, int minutesLimit) {
        // Integer division truncates toward zero. For example, a gap of 3,659,999 ms gives 60
        // minutes, which is still within a limit of 60. A timestamp later than now gives a
        // negative result and so counts as within the limit.
        long minutes = (now - then) / 60000;
        return minutes <= minutesLimit;
    }

    public CallLogEntry getCandidate() {
        return candidate;
    }

    /**
     * Returns false for 5 hours after the last favourite timestamp. Otherwise it reloads the call
     * log before checking the timeout.
     */
    public boolean shouldShowPrompt() {
        long ts = configs.getAftercallConfig().getFavouriteTimestamp();
        if (ts > 0) {
            long now = Calendar.getInstance().getTimeInMillis();
            if (isWithinMinutes(now, ts, 5 * 60)) { // wait 5 hours after the last favourite candidate
                return false;
            }
        }
        loadCallLogs();
        shownCount = configs.getAftercallConfig().getFavouriteCount();
        CdoLogger.debug(TAG, "shownCount = " + shownCount);

        // Once shownCount reaches 2, the timeout turns on. Each later call lowers the stored count
        // by one and returns false. Starting from 2, the first call stores 1, and the second
        // stores 0 and clears the timeout.
        if (shownCount >= 2) {
            configs.getAftercallConfig().setFavoriteTimeout(true);
        }
        if (configs.getAftercallConfig().isFavoriteTimeout()) {
            CdoLogger.debug(TAG, "Timeout ");
            shownCount--;
            CdoLogger.debug(TAG, "shownCount in timeout = " + shownCount);
            if (shownCount == 0)
                configs.getAftercallConfig().setFavoriteTimeout(false);
            configs.getAftercallConfig().setFavouriteCount(shownCount);
            return false;
        }

        return shouldShow();
    }
}
