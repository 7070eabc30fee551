/*
 * Holds one call-log entry (number, duration, type, date) together with call counts and durations
 * per period, which callers fill in through setters. timeSpanIndicator chooses which period
 * getDuration, getCounter and the two text getters report: 0 is month, 1 is week, 2 is today. Any
 * other value, including the default of -1, makes the numeric getters return 0 and the text
 * getters return null.
 */
package unnamed;

import android.content.Context;

public class CallLogObject {
    private String number;
    /**
     * A value of -1 marks fields that the no-argument constructor leaves unset.
     */
    private int duration = -1;
    private int type = -1;
    private long date = -1;
    private int dailyCounter = 0;
    private int weeklyCounter = 0;
    private int monthlyCounter = 0;
    private int restCounter = 0;
    private int dailyDuration = 0;
    private int weeklyDuration = 0;
    private int monthlyDuration = 0;
    /**
     * Stays at -1 until setTimeSpanIndicator is called, and while it is -1 every period-based
     * getter falls through to its default.
     */
    private int timeSpanIndicator = -1;

    public CallLogObject() {

    }

    public CallLogObject(String number, int duration, int type, long date) {
        this.number = number;
        this.duration = duration;
        this.type = type;
        this.date = date;
    }

    public void setDailyCounter(int dailyCounter) {
        this.dailyCounter = dailyCounter;
    }

    public void setMonthlyCounter(int monthlyCounter) {
        this.monthlyCounter = monthlyCounter;
    }

    /**
     * Returns the duration for the selected period, not the call's own duration field. For
     * example, with indicator 1 and a weekly duration of 120, the result is 120.
     */
    public int getDuration() {
        switch (timeSpanIndicator) {
            case 0:
                return monthlyDuration;
            case 1:
                return weeklyDuration;
            case 2:
                return dailyDuration;
            default:
                return 0;

        }
    }

    /**
     * Picks a counter by the same indicator mapping as getDuration. restCounter is never returned
     * here.
     */
    public int getCounter() {

        switch (timeSpanIndicator) {
            case 0:
                return monthlyCounter;
            case 1:
                return weeklyCounter;
            case 2:
                return dailyCounter;
            default:
                return 0;

        }
    }

    public void setDailyDuration(int dailyDuration) {
        this.dailyDuration = dailyDuration;
    }

    public void setWeeklyDuration(int weeklyDuration) {
        this.weeklyDuration = weeklyDuration;
    }

    public void setMonthlyDuration(int monthlyDuration) {
        this.monthlyDuration = monthlyDuration;
    }

    public void setWeeklyCounter(int weeklyCounter) {
        this.weeklyCounter = weeklyCounter;
    }

    /**
     * Reads the monthly value whatever the indicator is set to.
     */
    public int getMonthlyDuration() {
        return monthlyDuration;
    }

    @Override
    public String toString() {
        return "CallLogObject{" +
                "dailyCounter=" + dailyCounter +
                ", weeklyCounter=" + weeklyCounter +
                ", monthlyCounter=" + monthlyCounter +
                ", restCounter=" + restCounter +
                ", dailyDuration=" + dailyDuration +
                ", weeklyDuration=" + weeklyDuration +
                ", monthlyDuration=" + monthlyDuration +
                ", timeSpanIndicator=" + timeSpanIndicator +
                ", number='" + number + '\'' +
                ", duration=" + duration +
                ", type=" + type +
                ", date=" + date +
                '}';
    }

    /**
     * Gives a localized "minutes with" label for the selected period. Callers must handle null
     * when no valid period is set.
     */
    public String getTimeSpanLabel(Context context) {
        switch (timeSpanIndicator) {
            case 0:
                return LocaleStringsProvider.forContext(context).minutesWithXxxMonth;
            case 1:
                return LocaleStringsProvider.forContext(context).minutesWithXxxWeek;
            case 2:
                return LocaleStringsProvider.forContext(context).minutesWithXxxToday;
            default:
                return null;

        }
    }

    /**
     * Gives the matching "calls with" text for the selected period, and null for any other
     * indicator.
     */
    public String getTimeSpanDescription(Context context) {
        switch (timeSpanIndicator) {
            case 0:
                return LocaleStringsProvider.forContext(context).callsWithXxxMonth;
            case 1:
                return LocaleStringsProvider.forContext(context).callsWithXxxWeek;
            case 2:
                return LocaleStringsProvider.forContext(context).callsWithXxxToday;
            default:
                return null;

        }
    }

    public void setTimeSpanIndicator(int timeSpanIndicator) {
        this.timeSpanIndicator = timeSpanIndicator;
    }

    public String getNumber() {
        return number;
    }
}
