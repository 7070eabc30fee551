/*
 * Parses a JSON object into an "suid" string and a list of "sku" strings. Each key is read in its
 * own try block, so a missing key leaves suid null or the list empty without affecting the other.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuGroup implements Serializable {

    public static SkuGroup fromJson(JSONObject jsonObj) {
        SkuGroup sg = new SkuGroup();
        try {
            sg.suid = jsonObj.getString("suid");
        } catch (JSONException e) {

        }
        try {
            JSONArray skus = jsonObj.getJSONArray("sku");

            // Stops at the first null element or the end of the array, since isNull is true past
            // the last index; e.g. ["a", null, "b"] yields only "a".
            for(int i = 0; !skus.isNull(i); i++) {
                sg.skus.add(skus.getString(i));
            }
        } catch (JSONException e) {

        }
        return sg;
    }


    private String suid = null;
    public String getSuid() {
        return suid;
    }

    private List<String> skus = new ArrayList<>();
    public List<String> getSkus() {
        return skus;
    }
}
