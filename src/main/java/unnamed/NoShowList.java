/*
 * Holds a list of strings read from the "noshowlist" JSON array of a given object. If the key is
 * missing or not an array, the JSONException is swallowed and the list stays empty.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoShowList implements Serializable {

    private ArrayList<String> noShowList;

    public NoShowList() {
        noShowList = new ArrayList<>();
    }

    public static NoShowList fromJson(JSONObject jsonObject) {
        NoShowList noShowList = new NoShowList();

        try {
            JSONArray array = jsonObject.getJSONArray("noshowlist");
            for (int j = 0; j < array.length(); j++) {
                // Entries are added one by one through the live list that getNoShowList returns,
                // so a failure partway keeps the entries added before it.
                noShowList.getNoShowList().add(array.getString(j));
            }
        } catch (JSONException ignored) {
        }
        return noShowList;
    }

    public ArrayList<String> getNoShowList() {
        return noShowList;
    }
}
