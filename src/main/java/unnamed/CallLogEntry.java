package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * One call from the device's call log: the contact name, the call state (1 incoming, 2 outgoing,
 * 3 missed, as CardCallLog maps them), the number, when it happened and how long it lasted.
 */
public class CallLogEntry {
    private String name;
    private int callState;
    private String number;
    private long longDate;
    private String duration;

    public CallLogEntry() {
    }

    public CallLogEntry(String name, int callState, String number, long longDate, String duration) {
        this.name = name;
        this.callState = callState;
        this.number = number;
        this.longDate = longDate;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCallState() {
        return callState;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getLongDate() {
        return longDate;
    }

    public void setLongDate(long longDate) {
        this.longDate = longDate;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The call's date in the device's date format.
     */
    public String getFormattedDate(Context context) {
        return DateFormat.getDateFormat(context).format(new Date(longDate));
    }

    /**
     * The call's time in the device's 12/24-hour format.
     */
    public String getFormattedTime(Context context) {
        return DateFormat.getTimeFormat(context).format(new Date(longDate));
    }

    @Override
    public String toString() {
        return "CallLogEntry{name=" + name + ", callState=" + callState + ", number=" + number
                + ", longDate=" + longDate + ", duration=" + duration + "}";
    }
}
