/*
 * Checks EventStore's round trip. Two EventModels inserted into the SQLite-backed singleton come
 * back from getAllEventsAsJSON in insertion order. Each comes back as an object holding the
 * event's time and an info string of semicolon-separated key=value pairs. removeAllEvents returns
 * the number of deleted rows and leaves the store empty.
 */
package com.calldorado.ui.aftercall.reengagement.database.dao;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel.EventAction;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel.EventScreen;

/** The re-engagement events that the communication worker sends: stored in SQLite, read back as the server's JSON. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    @Test
    public void storedEventsComeBackAsServerJson() throws Exception {
        EventStore store = EventStore.getInstance(RuntimeEnvironment.getApplication());
        store.insertEvent(new EventModel(EventScreen.MISSED, true, false, true, EventAction.CALL,
                "2026:12:16 10:00:00", "ds1", "+4512345678"));
        // The extra rating and review arguments add rating and review pairs at the end of this
        // event's info string.
        store.insertEvent(new EventModel(EventScreen.COMPLETED, false, true, false, EventAction.REVIEW,
                "2026:12:16 10:05:00", "ds2", "555", 4, "good; a=b"));

        JSONArray json = store.getAllEventsAsJSON();
        assertEquals(2, json.length());
        assertEquals("2026:12:16 10:00:00", json.getJSONObject(0).getString("time"));
        assertEquals("action=call;incoming=false;business=true;phonebook=true;screen=missed;datasource_id=ds1;phone=+4512345678",
                json.getJSONObject(0).getString("info"));
        // The review is form-URL-encoded: ';' becomes %3B, the space '+' and '=' %3D. This keeps
        // the info string's own separators unambiguous.
        assertEquals("action=review;incoming=true;business=false;phonebook=false;screen=completed;datasource_id=ds2;phone=555"
                + ";rating=4;review=good%3B+a%3Db", json.getJSONObject(1).getString("info"));

        // removeAllEvents returns the count of deleted rows, 2 for the two inserts.
        assertEquals(2, store.removeAllEvents());
        assertEquals(0, store.getAllEventsAsJSON().length());
    }
}
