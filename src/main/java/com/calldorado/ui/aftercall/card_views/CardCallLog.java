/*
 * Builds an after-call card summarising the latest relevant call with the current number, taken
 * from the device call log. Hidden numbers are rejected in the constructor. Otherwise init queries
 * the last three days of calls for that number. getCallLogToShow then picks at most one incoming
 * or missed entry, using shown counts and stamps kept in CallLogDbHelper. createCallLogViews turns
 * that entry into a header and a multi-line summary, which are exposed through getters rather than
 * written into the inflated layout. getCallLogList must run before getCallLogToShow, because it
 * fills completedCalls, which the called-back check reads.
 */
package com.calldorado.ui.aftercall.card_views;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calldorado.android.R;
import com.calldorado.util.TelephonyUtil;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.CallLogDbHelper;
import unnamed.CallLogEntry;
import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;

public class CardCallLog extends LinearLayout {
    private static final String TAG = "CardCallLog";

    private String headerString, summaryString;
    private Context context;
    /**
     * Used as the query key and copied into every entry built from the cursor.
     */
    private String number;
    /**
     * Caller-supplied contact name; it is replaced by the punctuation-stripped private-number text
     * when a new number is stored without a usable name.
     */
    private String name;
    /**
     * Starts true and becomes false for a hidden number, an empty query result, or when no entry
     * passes the selection rules; the view is still added in the last two cases.
     */
    private boolean createLog = true;

    /**
     * Incoming and outgoing entries from the latest query only; hasNumberBeenCalledBack searches
     * it, so it must be filled before selection runs.
     */
    private ArrayList<CallLogEntry> completedCalls = new ArrayList<CallLogEntry>();


    public CardCallLog(Context context, String phoneNumber, String phoneContact) {
        super(context);
        this.context = context;
        number = phoneNumber;
        name = phoneContact;
        // Hidden numbers skip the query entirely, so headerString and summaryString stay null and
        // no view is added.
        if(isHiddenPhone(phoneNumber)){
            CdoLogger.warn(TAG,"Private number, not creating calllogs");
            createLog = false;
        }else {
            init();
        }
    }

    private void init() {
        // The layout is inflated, but nothing here binds the header or summary into it; they are
        // read through the getters.
        View view = View.inflate(context, R.layout.cdo_call_log_view, null);
        createCallLogViews();

        addView(view);
    }

    private void createCallLogViews() {
        CdoLogger.debug(TAG, "createCallLogViews()");
        ArrayList<CallLogEntry> callLogList = getCallLogList();
        if (!callLogList.isEmpty()) {
            CdoLogger.debug(TAG, "createCallLogViews() 1");
            ArrayList<CallLogEntry> callLogToShow = getCallLogToShow(callLogList);
            if (!callLogToShow.isEmpty()) {
                // getCallLogToShow returns at most one entry, since it only adds to an empty list
                // or clears before adding.
                CallLogEntry toShow = callLogToShow.get(0);
                if (toShow != null) {
                    CdoLogger.debug(TAG, "createCallLogViews() 2");
                    // The name is title-cased first, e.g. "jOHN sMITH" becomes "John Smith"; an
                    // empty cached name stays empty, so the number leads the summary.
                    summaryString = convert(toShow.getName());

                    // Call state 3 = missed
                    if (toShow.getCallState() == 3) {
                        headerString = LocaleStringsProvider.forContext(context).missedCall;
                    } else {
                        headerString = LocaleStringsProvider.forContext(context).lastCall;
                    }

                    // The summary is built line by line: converted name, then the number, then
                    // date and time. An empty first line leaves the number first.
                    if (summaryString != null && !summaryString.isEmpty()) {
                        summaryString = summaryString + "\n" + toShow.getNumber();
                    } else {
                        summaryString = toShow.getNumber();
                    }

                    // Entries carry the number the query was run with, so this keeps the field in
                    // step with the shown entry.
                    number = toShow.getNumber();

                    // Skipped when the entry's number was null, which leaves the summary null and
                    // without date and time.
                    if (summaryString != null && !summaryString.isEmpty()) {
                        summaryString = summaryString + "\n" + toShow.getFormattedDate(context)
                                + " " + toShow.getFormattedTime(context);
                    }
                }
            }
        } else {
            CdoLogger.debug(TAG, "noCallLogs");
            createLog = false;
        }
    }

    /**
     * Upper case the first character of every word in String and lower case the rest.
     *
     * @param inputString Input String.
     */
    static String convert(final String inputString) {
        // Walks a copy of the characters: a non-space at index 0 or right after a space is
        // upper-cased, and any other ASCII capital is lower-cased, so "  mcDONALD jr" becomes "
        // Mcdonald Jr". Only a–z and A–Z change, and an empty string returns empty. At index 0 a
        // space fails both clauses before chars[i - 1] is read.
        char[] chars = inputString.toCharArray();
        for (int i = 0; i < inputString.length(); i++) {
            if ((i == 0 && chars[i] != ' ') || chars[i] != ' ' && chars[i - 1] == ' ') {
                if (chars[i] >= 'a' && chars[i] <= 'z') {
                    chars[i] = (char) (chars[i] - 'a' + 'A');
                }
            } else if (chars[i] >= 'A' && chars[i] <= 'Z') {
                chars[i] = (char) (chars[i] + 'a' - 'A');
            }
        }
        return new String(chars);
    }


    private ArrayList<CallLogEntry> getCallLogList() {
        if (completedCalls != null) {
            // Cleared so that entries from an earlier query don't leak into the called-back check.
            completedCalls.clear();
        }
        ArrayList<CallLogEntry> callLogList = new ArrayList<CallLogEntry>();
        Cursor managedCursor = null;


        // NUMBER is not projected; each entry takes the number field instead, so all entries share
        // one number.
        String[] strDetails = new String[]{CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE, CallLog.Calls.DURATION};

        String fromDate, toDate;
        fromDate = String.valueOf(System.currentTimeMillis());
        // Three days back: 3 × 24 × 3600 × 1000 = 259,200,000 ms, which still fits in int
        // arithmetic. BETWEEN takes the older bound first, so toDate holds the earlier time
        // despite its name.
        toDate = String.valueOf(System.currentTimeMillis() - 3 * 24 * 3600 * 1000);
        CdoLogger.debug(TAG, "fromDate = " + fromDate + ", toDate = " + toDate);
        // Rows come newest first, which the selection loop relies on when it keeps the first
        // eligible incoming entry.
        managedCursor = context.getContentResolver()
                .query(
                        CallLog.Calls.CONTENT_URI,
                        strDetails,
                        CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.DATE + " BETWEEN ? AND ? ",
                        new String[]{number, toDate, fromDate},
                        CallLog.Calls.DATE + " DESC");

        if (managedCursor != null) {
            CdoLogger.debug(TAG, "Cursor count " + managedCursor.getCount());
            int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
            int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
            int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

            if (managedCursor.moveToFirst()) {
                do {
                    // Call states: 1 = incoming, 2 = outgoing, 3 = missed or rejected
                    int callType = 0;
                    // Any other platform type keeps state 0; such rows are listed but never chosen
                    // and never count as completed.
                    switch (managedCursor.getInt(type)) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            callType = 2;
                            break;
                        case CallLog.Calls.INCOMING_TYPE:
                            callType = 1;
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                        case CallLog.Calls.REJECTED_TYPE:
                            callType = 3;
                            break;
                    }

                    // A missing cached name becomes the empty string, which later steps treat as
                    // no name.
                    String callName = managedCursor.getString(name) == null ?
                            "" : managedCursor.getString(name);

                    CallLogEntry entry;

                    entry =
                            new CallLogEntry(
                                    callName,
                                    callType,
                                    number,
                                    managedCursor.getLong(date),
                                    managedCursor.getString(duration));

                    // Only answered or placed calls count as completed, so a later missed call
                    // never counts as a call back.
                    if (callType == 2 ||
                            callType == 1) {
                        completedCalls.add(entry);
                    }
                    callLogList.add(entry);

                } while (managedCursor.moveToNext());
            }
            managedCursor.close();

        }
        CdoLogger.debug(TAG, "CallLogList size = " + callLogList.size());
        return callLogList;
    }

    private ArrayList<CallLogEntry> getCallLogToShow(ArrayList<CallLogEntry> callLogList) {
        CdoLogger.debug(TAG, "getCallLogToShow()    cardList.size() = " + callLogList.size());
        CallLogDbHelper callLogDbHelper = CallLogDbHelper.getInstance(context);
        ArrayList<CallLogEntry> entriesToShow = new ArrayList<CallLogEntry>();

        // Scans newest to oldest. The first eligible incoming entry is kept only while the list is
        // empty. An eligible missed entry replaces anything kept and ends the scan, so a missed
        // call wins over a newer incoming one. Example: for rows [incoming 10:00, missed 09:00],
        // neither suppressed, the 09:00 missed entry is returned.
        for (int i = 0; callLogList.size() > i; i++) {
            if (callLogList.get(i).getCallState() == 1 &&
                    (callLogList.get(i).getNumber() != null &&
                            !callLogList.get(i).getNumber().isEmpty()) &&
                    entriesToShow.size() == 0) {

                CdoLogger.debug(TAG, "incoming call");
                // The number is the key for every CallLogDbHelper lookup. An
                // entry shown three or more times, or followed by a completed call to the same
                // key, is shown again only once its stamp is older than a day. That also resets
                // its count to 1.
                if ((callLogDbHelper.numberExists(callLogList.get(i).getNumber()) &&
                        callLogDbHelper.getShownCount(callLogList.get(i).getNumber()) >= 3) ||
                        hasNumberBeenCalledBack(callLogList.get(i).getNumber(),
                                callLogList.get(i).getLongDate())) {

                    CdoLogger.debug(TAG, "Incoming call shown 3 times");
                    // When the stamp is under a day old, this incoming entry is skipped and the
                    // scan continues.
                    if (callLogDbHelper.isStampOlderThanDay(
                            callLogList.get(i).getNumber(),
                            Calendar.getInstance().getTimeInMillis())) {

                        CdoLogger.debug(TAG, "Incoming call new time stamp");
                        // The reset is stored right away, even if a later missed entry replaces
                        // this one in the list.
                        callLogDbHelper.updateStampAndCount(callLogList.get(i).getNumber(),
                                Calendar.getInstance().getTimeInMillis(), 1);
                        CdoLogger.debug(TAG, "adding1");
                        entriesToShow.add(callLogList.get(i));
                    }
                } else {
                    CdoLogger.debug(TAG, "adding2");
                    entriesToShow.add(callLogList.get(i));
                }
            }

            if (callLogList.get(i).getCallState() == 3 &&
                    (callLogList.get(i).getNumber() != null &&
                            !callLogList.get(i).getNumber().isEmpty())) {

                CdoLogger.debug(TAG, "Missed call");
                if ((callLogDbHelper.numberExists(callLogList.get(i).getNumber()) &&
                        callLogDbHelper.getShownCount(callLogList.get(i).getNumber()) >= 3) ||
                        hasNumberBeenCalledBack(callLogList.get(i).getNumber(),
                                callLogList.get(i).getLongDate())) {

                    CdoLogger.debug(TAG, "Missed call shown 3 times or been called back");
                    // A stamp under a day old skips this missed entry without ending the scan.
                    if (callLogDbHelper.isStampOlderThanDay(
                            callLogList.get(i).getNumber(),
                            Calendar.getInstance().getTimeInMillis())) {

                        CdoLogger.debug(TAG, "Missed call new time stamp");
                        callLogDbHelper.updateStampAndCount(callLogList.get(i).getNumber(),
                                Calendar.getInstance().getTimeInMillis(), 1);

                        CdoLogger.debug(TAG, "clearing1");
                        entriesToShow.clear();
                        entriesToShow.add(callLogList.get(i));
                        break;
                    }
                } else {
                    CdoLogger.debug(TAG, "clearing2");
                    entriesToShow.clear();
                    entriesToShow.add(callLogList.get(i));
                    break;
                }
            }
        }

        if (!entriesToShow.isEmpty()) {
            CallLogEntry entry = entriesToShow.get(0);
            String callNumber = entry.getNumber();
            // All database bookkeeping below applies only to the chosen entry's number.
            if (callLogDbHelper.numberExists(callNumber)) {
                //we have this number in DB
                String callLocalName = callLogDbHelper.getCallLogName(callNumber);
                // The stored name counts as missing when it is empty or equals the unknown-contact
                // or private-number text with punctuation removed. The latter is the stripped form
                // used when a fallback name is stored below.
                if (callLocalName.isEmpty() ||
                        callLocalName.equals(LocaleStringsProvider.forContext(context)
                                .unknownContact.replaceAll("\\p{P}", "")) ||
                        callLocalName.equals(LocaleStringsProvider.forContext(context)
                                .privateNumberEllipsis.replaceAll("\\p{P}", ""))) {
                    if (isNumbersEqual(entry.getNumber())) {
                        // The caller's name is stored only when it is a real name: not empty, and
                        // not the unknown-contact or private-number text, compared
                        // case-insensitively.
                        if (!TextUtils.isEmpty(name) &&
                                !name.equalsIgnoreCase(LocaleStringsProvider.forContext(context)
                                        .privateNumberEllipsis) &&
                                !name.equalsIgnoreCase(LocaleStringsProvider.forContext(context)
                                        .unknownContact)) {
                            // Save that to our database of previously seen calllogs
                            callLogDbHelper.updateCallLogName(callNumber, name);
                            entry.setName(name);
                        }
                    }
                }
                // The stored name is used only when the call log gave none, so a cached name wins
                // over the database copy.
                if (entry.getName().isEmpty() && !callLocalName.isEmpty()) {
                    entry.setName(callLocalName);
                }
                CdoLogger.debug(TAG, "Number exists");
                // The shown count rises by one, and the shown stamp moves to now, only when
                // isAfterCallWithinWindow is false, so repeated cards inside that window count
                // once. At a count of 3 the loop above suppresses the number until its stamp is a
                // day old.
                if (!callLogDbHelper
                        .isAfterCallWithinWindow(callNumber, Calendar.getInstance().getTimeInMillis())) {
                    int timeShown = callLogDbHelper.getShownCount(callNumber);
                    CdoLogger.debug(TAG, "timeShown = " + timeShown);
                    callLogDbHelper.updateShownCount(callNumber, timeShown + 1);
                    callLogDbHelper
                            .updateShownOnAfterCall(callNumber, Calendar.getInstance().getTimeInMillis());
                }

            } else {
                CdoLogger.debug(TAG, "Number doesn't exists");
                // A new number without a cached name gets the caller's name, or the private-number
                // text with punctuation stripped when that name is empty or a placeholder. This
                // stripped text is what the stored-name check above later treats as missing.
                if (entry.getName().isEmpty()) {
                    if (isNumbersEqual(entry.getNumber())) {
                        if (TextUtils.isEmpty(name) || name
                                .equalsIgnoreCase(LocaleStringsProvider.forContext(context)
                                        .privateNumberEllipsis) ||
                                name.equalsIgnoreCase(LocaleStringsProvider.forContext(context)
                                        .unknownContact)) {
                            name =
                                    LocaleStringsProvider.forContext(context).privateNumberEllipsis
                                            .replaceAll("\\p{P}", "");
                        }
                        entry.setName(name);
                    } else {
                        entry
                                .setName(LocaleStringsProvider.forContext(context).privateNumberEllipsis
                                        .replaceAll("\\p{P}", ""));
                    }
                }
                // A new row starts with a shown count of 1, with both stamps set to the current
                // time.
                callLogDbHelper.insertCallLog(callNumber,
                        1, Calendar.getInstance().getTimeInMillis(), Calendar.getInstance()
                                .getTimeInMillis(), entry.getName());
            }
            CdoLogger.debug(TAG, "number in list = " + entriesToShow.get(0).getNumber());
        } else {
            CdoLogger.debug(TAG, "CallLogList empty 2");
            // No incoming or missed entry qualified, so header and summary stay null.
            createLog = false;
        }

        return entriesToShow;
    }

    /**
     * True when any completed call has the same number and a strictly later date than timeStamp; a
     * call with the same time does not count.
     */
    private boolean hasNumberBeenCalledBack(String number, long timeStamp) {
        boolean calledBack = false;
        for (int y = 0; completedCalls.size() > y; y++) {
            if (completedCalls.get(y).getNumber().equals(number)) {
                if (timeStamp < completedCalls.get(y).getLongDate()) {
                    calledBack = true;
                    break;
                }
            }
        }
        return calledBack;
    }


    /**
     * Any exception from cleaning the number is logged and results in false.
     */
    private boolean isNumbersEqual(String number) {
        boolean ok = false;
        try {
            ok = TelephonyUtil.getCleanPhoneNo(context, number)
                    .equals(TelephonyUtil.getCleanPhoneNo(context, number));
        } catch (Exception e) {
            CdoLogger.error(TAG, e.getMessage());
        }
        return ok;
    }

    /**
     * Null, empty, and the exact strings "-1", "(-1)", "-2" and "(-2)" count as hidden.
     */
    private static boolean isHiddenPhone(String phoneNumber){
        boolean isHidden;
        if (phoneNumber != null && phoneNumber.length() != 0 && phoneNumber.compareTo("-1") != 0 &&
                phoneNumber.compareTo("(-1)") != 0 && phoneNumber.compareTo("-2") != 0 &&
                phoneNumber.compareTo("(-2)") != 0) {
            isHidden = false;
            CdoLogger.debug(TAG, "phone is not hidden, it's = " + phoneNumber);
        }else{
            isHidden = true;
            CdoLogger.debug(TAG, "phone is hidden");
        }

        return  isHidden;
    }




    /**
     * Null when the number was hidden or no entry was chosen; otherwise the missed-call or
     * last-call text.
     */
    public String getHeaderString() {
        return headerString;
    }

    /**
     * Up to three lines: title-cased name, number, then date and time; null in the same cases as
     * the header.
     */
    public String getsummaryString() {
        return summaryString;
    }

    /**
     * False means no card content was produced and both strings may be null.
     */
    public boolean getCreateLog(){
        return createLog;
    }
}
