/*
 * Each test fills a NetworkModelList with NetworkModel entries, turns the list into one string
 * with toString, and parses it into a fresh list with parseModels. Each entry is built from an id,
 * a callback name, two strings that may be null, and a timestamp. Round trips are compared through
 * each entry's toString and getTimestamp, so every field, nulls included, is checked without
 * per-field getters.
 */
package com.calldorado.ui.debug_dialog_items.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The debug screen's network log is kept as one string (NetworkModelList.toString, at most 100
 * entries) and read back with parseModels, oldest entry first, with null fields null again.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkModelListTest {

    @Test
    public void theLogReadsBackOldestFirst() {
        NetworkModel late = new NetworkModel("1", "onAvailable", "wifi", null, 300);
        NetworkModel early = new NetworkModel("2", "onLost", null, "no route", 100);
        NetworkModel middle = new NetworkModel("3", "onAvailable", "cellular", "5g", 200);
        NetworkModel sameTime = new NetworkModel("4", "onLost", "cellular", null, 200);
        NetworkModelList log = new NetworkModelList();
        // Entries are added out of timestamp order (300, 100, 200, 200), so only a sort by
        // timestamp can produce the order checked below.
        log.add(late);
        log.add(early);
        log.add(middle);
        log.add(sameTime);

        NetworkModelList read = new NetworkModelList().parseModels(log.toString());

        assertEquals(4, read.size());
        assertEquals(early.toString(), read.get(0).toString());
        // The two entries stamped 200 are checked only by timestamp, so their order relative to
        // each other is left open.
        assertEquals(200, read.get(1).getTimestamp());
        assertEquals(200, read.get(2).getTimestamp());
        assertEquals(late.toString(), read.get(3).toString());
    }

    @Test
    public void theStoredLogHoldsAtMostAHundredEntries() {
        NetworkModelList log = new NetworkModelList();
        // 120 entries with timestamps 1000 to 1119, added in rising order.
        for (int i = 0; i < 120; i++) {
            log.add(new NetworkModel(String.valueOf(i), "onAvailable", "wifi", "", 1000 + i));
        }
        NetworkModelList read = new NetworkModelList().parseModels(log.toString());
        assertEquals(100, read.size());
        // The entry at index 99 is stamped 1099 (i = 99). So the stored log kept the first hundred
        // added, 1000 to 1099, and dropped the twenty stamped 1100 to 1119.
        assertEquals(1099, read.get(99).getTimestamp());
    }
}
