/*
 * Keeps a list of unanswered calls as one delimited string in default SharedPreferences. Items are
 * joined by "_;@", and each item's six fields are joined by "_,@": name, number, timestamp, call
 * count, shown and known. Methods work on the in-memory string and write it back under a fixed
 * preference key when they change it. addItem puts a new item in front or bumps an existing one,
 * then sorts; getNextCall drops unusable head items until a usable call remains; removeItemsFor
 * drops items by name. An exception in addItem, clearFirst, removeItemsFor or getNextCall clears
 * the whole list and saves that empty state.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

public class UnansweredCallList {
    public static final String TAG = "cH_";
    private static UnansweredCallList INSTANCE = null;
    private Context context;
    private String storedList;
    private String itemSeparator;
    private String fieldSeparator;

    /**
     * Each call with a non-null context replaces the instance with a fresh one that rereads
     * preferences; a null context leaves INSTANCE null and returns null.
     */
    public static UnansweredCallList getInstance(Context context) {
        if (INSTANCE != null) {
            INSTANCE = null;
        }
        if (context != null) {
            synchronized (UnansweredCallList.class) {
                INSTANCE = new UnansweredCallList(context);
            }
        }
        return INSTANCE;

    }

    private UnansweredCallList(Context context) {
        itemSeparator = "_;@";
        fieldSeparator = "_,@";
        this.context = context;
        storedList  = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("unanswered_calls_linked_list_pref", "");
        CdoLogger.debug(TAG, "StringLinkedList: " + storedList);
        // A stored value made of one item separator and nothing else holds no items, so it is
        // treated as empty.
        if (TextUtils.equals(itemSeparator, storedList)) {
            storedList = "";
        }
    }

    private String buildItemString(String name, String number, long timestamp, boolean shown, boolean known) {
        CdoLogger.debug(TAG, "getNewItemString");
        return name + fieldSeparator
                + number + fieldSeparator
                + String.valueOf(timestamp) + fieldSeparator
                + String.valueOf(1) + fieldSeparator
                + shown + fieldSeparator
                + known
                + itemSeparator;
    }

    private void removeFirstItem() {
        try {
            
            CdoLogger.debug(TAG, "clearFirst");

            if (storedList.isEmpty()) {
                return;
            }
            // String.split takes a regex; neither separator contains regex metacharacters, so both
            // match literally.
            String[] items = storedList.split(itemSeparator);
            // replace removes every occurrence of the head item's exact text, so an identical
            // later item is removed as well.
            if (storedList.contains(items[0] + itemSeparator))
                storedList = storedList.replace(items[0] + itemSeparator, "");

            saveChanges();
        } catch (Exception ex) {
            storedList = "";
            saveChanges();
            CdoLogger.debug(TAG, "clearFirst: " + ex.getMessage());
        }
    }

    private void incrementAmount(String name) {
        CdoLogger.debug(TAG, "addToAmount " + name);
        int index = -1;
        // Finds the first item whose name equals name exactly; getField resplits the whole string
        // on each call.
        for (int i = 0; i < getItemCount(); i++) {
            if (getField(i, 0).equals(name)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            CdoLogger.debug(TAG, "addToAmount: could not find the item");
            return;
        }
        int previousAmount = Integer.valueOf(getField(index, 3));
        int currentAmount = previousAmount + 1;
        // Rewrites the "timestamp_,@count" pair to the current time and count+1, so "1000_,@2"
        // gets a new timestamp and count 3. Nothing is saved here; addItem's sortList saves it.
        storedList = storedList.replace(getField(index, 2) + fieldSeparator + String.valueOf(previousAmount),
                String.valueOf(System.currentTimeMillis()) + fieldSeparator + String.valueOf(currentAmount));
    }

    private String getField(int itemIndex, int fieldIndex) {
        String[] items = storedList.split(itemSeparator);
        // An out-of-range index throws, and the callers' catch blocks turn that into clearing the
        // list.
        String[] fields = items[itemIndex].split(fieldSeparator);
        CdoLogger.debug(TAG, "getFieldForPosition " + items.length + ", " + fields.length);

        return fields[fieldIndex];
    }

    private String getFieldFromItem(String item, int fieldIndex) {
        CdoLogger.debug(TAG, "getFieldValue");
        return item.split(fieldSeparator)[fieldIndex];
    }

    private int getItemCount() {
        CdoLogger.debug(TAG, "numberOfItems");
        if (storedList.isEmpty()) {
            return 0;
        }
        try {
            // split drops trailing empty strings, so "A_;@B_;@" counts 2, not 3.
            return storedList.split(itemSeparator).length;
        } catch (Exception ex) {
            CdoLogger.debug(TAG, "numberOfItems: " + ex.getMessage());
        }
        return 0;
    }

    private void sortList() {
        CdoLogger.debug(TAG, "sortList");
        String[] items = storedList.split(itemSeparator);
        // Most calls first, then the most recent first
        Arrays.sort(items, new Comparator() {
            int compareItems(String item1, String item2) {
                // A field that fails to parse throws out of the sort to addItem, which clears the
                // list. For example, counts 3 and 1 put the 3 first; equal counts with timestamps
                // 2000 and 1000 put 2000 first.
                long timestamp1 = Long.parseLong(getFieldFromItem(item1, 2));
                long timestamp2 = Long.parseLong(getFieldFromItem(item2, 2));

                int callCount1 = Integer.parseInt(getFieldFromItem(item1, 3));
                int callCount2 = Integer.parseInt(getFieldFromItem(item2, 3));
                if (callCount1 < callCount2) {
                    return 1;
                } else if (callCount1 > callCount2) {
                    return -1;
                } else if (timestamp1 > timestamp2) {
                    return -1;
                } else if (timestamp1 < timestamp2) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int compare(Object item1, Object item2) {
                return compareItems((String) item1, (String) item2);
            }
        });
        // Rejoins with a separator after every item, the same layout buildItemString produces.
        storedList = "";
        for (String item : items) {
            storedList += (item + itemSeparator);
        }
        saveChanges();
    }

    private void saveChanges() {
        CdoLogger.debug(TAG, "updateChanges");
        // apply queues the write in the background, so the in-memory string is updated before the
        // preference file is.
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString("unanswered_calls_linked_list_pref", storedList)
                .apply();
        CdoLogger.debug(TAG, "StringLinkedList: " + storedList);
    }

    public void addItem(String name, String number, long timestamp, boolean shown, boolean known) {
        try {
            // When the name already exists, the passed number, timestamp, shown and known are
            // ignored; only the timestamp is set to now and the count rises.
            CdoLogger.debug(TAG, "addItem");
            // This looks for an item whose name is exactly equal and bumps it. New items go in
            // front, then sortList sets the order and saves.
            if (storedList.startsWith(name + fieldSeparator)
                    || storedList.contains(itemSeparator + name + fieldSeparator))
                incrementAmount(name);
            else
                storedList = buildItemString(name, number, timestamp, shown, known) + storedList;
            sortList();
        } catch (Exception ex) {
            storedList = "";
            saveChanges();
            CdoLogger.debug(TAG, "addItem: " + ex.getMessage());
        }
    }

    public void clearFirst() {
        removeFirstItem();
    }

    public void removeItemsFor(String name) {
        try {
            CdoLogger.debug(TAG, "notifyCallCompleted: " + storedList);
            // This quick check scans the whole string, so a match in a number field passes it, but
            // the filter below looks at names only.
            if (storedList.contains(name)) {
                String[] items = storedList.split(itemSeparator);
                ArrayList<String> updatedItems = new ArrayList<>();
                // An item is dropped when its name and name contain each other in either
                // direction: for "Ann", items named "Ann", "Joann" or "An" all go.
                for (int i = 0; i < items.length; i++)
                    if (!getField(i, 0).contains(name) && !name.contains(getField(i, 0)))
                        updatedItems.add(updatedItems.size(), items[i]);

                storedList = "";
                for (String item : updatedItems) {
                    storedList += (item + itemSeparator);
                }
                saveChanges();
            }
        } catch (Exception ex) {
            storedList = "";
            saveChanges();
            CdoLogger.debug(TAG, "notifyCallCompleted: " + ex.getMessage());
        }
    }

    // Returns the first item younger than a day that does not match currentNumber,
    // dropping the items in front of it
    public String[] getNextCall(String currentNumber) {
        try {
            CdoLogger.debug(TAG, "getNextCall: " + storedList);

            while (!storedList.isEmpty()) {
                String name = getField(0, 0);
                String number = getField(0,1);
                String timestamp = getField(0, 2);
                String callsFromNumber = getField(0, 3);
                String shown = getField(0, 4);
                String known = getField(0, 5);
                String[] call = new String[6];
                call[0] = name;
                call[1] = number;
                call[2] = timestamp;
                call[3] = callsFromNumber;
                call[4] = shown;
                call[5] = known;

                // The limit is 24*60*60*1000 = 86,400,000 ms; currentNumber is compared with field
                // 0, the name, not field 1.
                if (System.currentTimeMillis() - Long.parseLong(call[2]) < 24 * 60 * 60 * 1000 && !TextUtils.equals(currentNumber, call[0])) {
                    return call;
                } else {
                    // A stale or matching head is removed and saved before the next pass reads the
                    // new head.
                    removeFirstItem();
                }
            }
            return null;
        } catch (Exception ex) {
            CdoLogger.debug(TAG, "getNextCall: " + ex);
            storedList = "";
            saveChanges();
        }
        return null;
    }

}
