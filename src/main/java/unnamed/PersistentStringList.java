/*
 * An ArrayList of strings mirrored as a JSON array string in the SharedPreferences file
 * "cdo_pager", under a key the caller gives. The constructor loads any stored array. Each
 * overridden mutator (set, both removes, indexed add) writes the whole list back through save.
 * add(String) inserts at the front, so the newest item comes first. Mutators not overridden here,
 * such as clear or addAll, do not save, so call save() after them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PersistentStringList extends ArrayList<String> {
    private Context context;
    private String key;
    private SharedPreferences sharedPreferences;

    public PersistentStringList(Context context, String key) {
        super();


        this.context = context;
        this.key = key;
        sharedPreferences = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE);
        load();

    }

    private void load() {
        SharedPreferences sp = context.getSharedPreferences("cdo_pager", Context.MODE_PRIVATE);
        String json = sp.getString(key, null);
        if(json == null) return;

        loadFromJson(json);
    }

    private String toJson() {
        JSONArray ja = new JSONArray(this);
        return ja.toString();
    }

    private void loadFromJson(String json) {
        // Elements are appended through the overridden add, so loading saves once per element. A
        // JSONException stops loading and keeps the elements read so far.
        clear();

        try {
            JSONArray ja = new JSONArray(json);
            for(int i=0; i<ja.length(); i++) {
                add(size(), (String) ja.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Negative length gives null. A length past the end is clamped, e.g. head(10) on three items
     * returns all three. The result is a subList view backed by this list.
     */
    public List head(int length) {
        if(length < 0) return null;
        if(length >= size()) length = this.size();

        return this.subList(0, length);
    }

    public void save() {
        String json = toJson();

        // apply() stores the value asynchronously.
        sharedPreferences.edit().putString(key, json).apply();

    }

    @Override
    public String set(int index, String s) {
        String toReturn = super.set(index, s);

        save();

        return toReturn;
    }

    @Override
    public boolean remove(Object o) {
        boolean result = super.remove(o);

        save();

        return result;
    }

    @Override
    public String remove(int index) {
        String result = super.remove(index);

        save();

        return result;
    }

    @Override
    public void add(int index, String element) {
        super.add(index, element);

        save();
    }

    @Override
    public boolean add(String s) {
        // Example: adding "a" then "b" gives ["b", "a"].
        add(0, s);
        return true;
    }
}
