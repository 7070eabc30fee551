/*
 * Keeps a raw ArrayList of CalendarEntry items in step with the SharedPreferences file
 * "cdo_pager", under a key the caller supplies. The constructor loads the stored JSON array once.
 * Every typed and untyped set, remove and add then writes the whole list back through save. Each
 * entry is stored as an object with the keys color, title, date and id, where id holds the sort
 * order. add without an index inserts at the front.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagerList extends ArrayList {

    private static final String TAG = "XsW";

    private Context context;
    private SharedPreferences prefs;
    private String prefKey;


    public PagerList(Context context, String prefKey) {
        super();
        this.context = context;
        this.prefKey = prefKey;
        // The save method uses this handle; load opens the same file again on its own.
        prefs = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE);
        load();
    }

    private void load() {
        SharedPreferences prefs = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE);
        // A missing key gives null, and the list then stays empty.
        String tmpJSONList = prefs.getString(prefKey, null);
        if (tmpJSONList == null) {
            return;
        }
        fromJson(tmpJSONList);

    }

    private String toJson() {
        JSONArray arr = new JSONArray();

        // Every element is cast, so any element that is not a CalendarEntry throws
        // ClassCastException here.
        for (Object obj : this) {
            CalendarEntry calItem = (CalendarEntry)obj;
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("color", calItem.getColor());
                jsonObject.put("title", calItem.getTitle());
                jsonObject.put("date", calItem.getDate());
                jsonObject.put("id", calItem.getSortOrder());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If one of the puts fails, the partly filled object is still added to the array.
            arr.put(jsonObject);
        }
        CdoLogger.debug(TAG, "toJsonString: " + arr.toString());
        return arr.toString();
    }

    private void fromJson(String jsonList) {
        // Cleared first, so loading replaces the current contents instead of adding to them.
        this.clear();
        JSONArray jArray;
        try {
        // A stored string that does not parse leaves the list empty.
        jArray = new JSONArray(jsonList); } catch (JSONException e) {
                return;
            }
        for (int i = 0; i < jArray.length(); i++) {
            try {
                // An entry that is missing a key, or has one of the wrong type, is skipped
                // silently by the empty catch.
                JSONObject jOb = jArray.getJSONObject(i);

                // Appended as stored: add() would put each entry in front (reversing the list on
                // every load) and save while loading.
                super.add(new CalendarEntry(
                        jOb.getString("title"),
                        jOb.getLong("date"),
                        jOb.getInt("color"),
                        jOb.getInt("id"),
                        false
                ));
            } catch (JSONException e) {

            }
        }
    }

    public void save() {
        String list = this.toJson();
        // The whole list is rewritten on every change; apply writes to disk asynchronously.
        prefs.edit().putString(prefKey, list).apply();
    }
    // regular List interface...

    /**
     * @param index position of item to replace
     * @param element element to be inserted in the list
     * @return the element that is replaced
     */
    public CalendarEntry set(int index, CalendarEntry element) {
        CalendarEntry item = (CalendarEntry) super.set(index, element);
        save();
        return item;
    }

    @Override
    public boolean remove(Object object) {
        // Saves even when the object was not in the list.
        boolean result = super.remove(object);
        save();
        return result;
    }

    public CalendarEntry remove(int i) {
        // An index at or past the size returns null and does not save.
        if(i >= this.size()) {
            return null;
        } else {
            CalendarEntry item = (CalendarEntry) super.remove(i);
            save();
            return item;
        }
    }

    public void add(int i, CalendarEntry item) {
        super.add(i, item);
        save();
    }

    public boolean add(CalendarEntry item) {
        // Inserts at index 0, so the newest item comes first: adding A and then B gives [B, A].
        // Saving happens in add(int, CalendarEntry).
        add(0, item);
        return true;
    }

    // pass-through methods that cast raw elements to CalendarEntry

    @Override
    public CalendarEntry get(int index) {
        return (CalendarEntry) super.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        // The Object overloads forward to the typed methods, so calls through a raw List also
        // save. An element of any other type throws ClassCastException.
        return set(index, (CalendarEntry) element);
    }

    @Override
    public void add(int index, Object element) {
        add(index, (CalendarEntry) element);
    }

    @Override
    public boolean add(Object object) {
        return add((CalendarEntry) object);
    }

}
