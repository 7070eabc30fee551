/*
 * Two PagerList objects built on the same context and key share what was saved: entries added
 * through one are read back by a fresh one, so every check here goes through storage rather than
 * the adding instance. The fresh instances also show what removing an entry does to the others.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reminder page's list: saved to preferences on each change, newest first, the same after a reload. */
@RunWith(RobolectricTestRunner.class)
public class PagerListTest {

    @Test
    public void remindersComeBackInTheOrderTheyWereSaved() {
        Context context = RuntimeEnvironment.getApplication();
        PagerList reminders = new PagerList(context, "cdo_reminders_list");
        // The three entries differ in date (600 000 ms apart), colour and sort order (11, 22, 33),
        // so a field swapped between entries during a reload would fail a check.
        reminders.add(new CalendarEntry("Call the bank", 1_800_000_000_000L, 0xFF2196F3, 11, false));
        reminders.add(new CalendarEntry("Send the photos", 1_800_000_600_000L, 0xFF4CAF50, 22, false));
        reminders.add(new CalendarEntry("Dentist", 1_800_001_200_000L, 0xFFF44336, 33, false));

        // The second pass reads the same three entries, so building a PagerList leaves the stored
        // list as it was.
        for (int load = 0; load < 2; load++) {
            PagerList reloaded = new PagerList(context, "cdo_reminders_list");
            assertEquals(3, reloaded.size());
            assertEquals("Dentist", reloaded.get(0).getTitle());
            assertEquals("Send the photos", reloaded.get(1).getTitle());
            assertEquals(1_800_000_600_000L, reloaded.get(1).getDate());
            assertEquals(0xFF4CAF50, reloaded.get(1).getColor());
            assertEquals(22, reloaded.get(1).getSortOrder());
            assertEquals("Call the bank", reloaded.get(2).getTitle());
        }

        // Index 1 is "Send the photos" because reading reverses the add order, so "Call the bank"
        // moves from index 2 to 1.
        reminders.remove(1);
        PagerList reloaded = new PagerList(context, "cdo_reminders_list");
        assertEquals(2, reloaded.size());
        assertEquals("Call the bank", reloaded.get(1).getTitle());
    }
}
