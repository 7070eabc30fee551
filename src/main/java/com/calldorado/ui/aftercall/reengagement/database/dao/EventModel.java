/*
 * Holds one recorded event: the screen and action it came from, three flags about the call, a date
 * string, a data source id and a phone number. A rating and a review are used only by REVIEW
 * events. Values are set once through one of the two constructors and are only read afterwards;
 * nothing is validated here.
 */
package com.calldorado.ui.aftercall.reengagement.database.dao;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EventModel {

    /**
     * Shared static pattern with colons between year, month and day as well as between the time
     * parts. The model itself keeps the date as a String and never formats or parses it.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);

    /**
     * Stored by name() and read back with valueOf in EventDao, so renaming or removing a constant
     * makes existing rows unreadable.
     */
    public enum EventScreen {
        REDIAL,
        MISSED,
        COMPLETED,
        AUTOSUGGEST,
        SEARCH,
        UNKNOWN;
    }

    /**
     * Persisted the same way as EventScreen. REVIEW is the one action that makes EventDao,
     * toString and the JSON export include rating and review.
     */
    public enum EventAction {
        PHONECALL,
        IMPRESSION,
        CALL,
        SAVE,
        REVIEW,
        SPAM;
    }


    private EventScreen screen;
    private EventAction action;
    private boolean business;
    private boolean incoming;
    private boolean phonebook;
    private String date;
    private String datasourceId;
    private String phone;

    /**
     * Left at 0 and null when the eight-argument constructor is used.
     */
    private int rating;
    private String review;

    /**
     * Parameter order is business, incoming, phonebook, so callers must pass incoming before
     * phonebook.
     */
    public EventModel(EventScreen screen, boolean bussiness, boolean incoming, boolean phonebook, EventAction action, String date, String datasource_id, String phone) {
        this.screen = screen;
        this.business = bussiness;
        this.phonebook = phonebook;
        this.incoming = incoming;
        this.action = action;
        this.datasourceId = datasource_id;
        this.date = date;
        this.phone = phone;
    }

    public EventModel(EventScreen screen, boolean bussiness, boolean incoming, boolean phonebook,
                      EventAction action, String date, String datasource_id, String phone,
                      int rating, String review) {
        this.screen = screen;
        this.business = bussiness;
        this.phonebook = phonebook;
        this.incoming = incoming;
        this.action = action;
        this.datasourceId = datasource_id;
        this.date = date;
        this.rating = rating;
        this.phone = phone;
        this.review = review;
    }

    public String getPhone() {
        return phone;
    }

    public String getDatasourceId() {
        return datasourceId;
    }

    public int getRating() {
        return rating;
    }

    public String getDate() {
        return date;
    }

    public EventScreen getScreen() {
        return screen;
    }

    public boolean isBusiness() {
        return business;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isPhonebook() {
        return phonebook;
    }

    public EventAction getAction() {
        return action;
    }

    public String getReview() {
        return review;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EventModel [screen=");
        builder.append(screen);   
        builder.append(", action=");
        builder.append(action);
        builder.append(", business=");
        builder.append(business); 
        builder.append(", incoming=");
        builder.append(incoming);  
        builder.append(", phonebook=");
        builder.append(phonebook); 
        builder.append(" ,date=");
        builder.append(this.getDate());
        builder.append(" ,datasource_id=");
        builder.append(datasourceId);
        builder.append(" ,phone=");
        builder.append(phone);

        // Rating and review are appended only for REVIEW events, directly after the phone number
        // with no separator before "rating=".
        if (action == EventAction.REVIEW) {
            builder.append("rating=");
            builder.append(rating);
            builder.append("review=");
            builder.append(review);
        }

        builder.append("]");
        // The default locale's display language is appended after the closing bracket, so the text
        // depends on the device settings.
        builder.append("Locale=").append(Locale.getDefault().getDisplayLanguage());
        return builder.toString();
    }


}
