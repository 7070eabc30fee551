/*
 * Holds setting flags as a map from flag type to value, with -1 standing for the state where no
 * other flag is set. addFlag, addFlags and removeFlag keep -1 present only while nothing else is
 * stored, and getHighestPriorityFlag picks one flag by a fixed order of types. JSON conversion
 * works from types alone: reading takes each entry's type and looks up its value through
 * SettingFlag.fromType, and writing rebuilds each flag from its key.
 */
package unnamed;

import com.calldorado.ui.settings.data_models.SettingFlag;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFlagsMap extends HashMap implements Serializable {


    /**
     * Entries that can't be read as JSON objects are logged and skipped. Flags are stored with
     * put, so the -1 rule of addFlag isn't applied here, and repeated types collapse into one key.
     */
    public static SettingFlagsMap fromJsonArray(JSONArray jsonArray) {

        SettingFlagsMap flagz = new SettingFlagsMap();

        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject currentFlagJson = null;
            try {
                currentFlagJson = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (currentFlagJson != null) {
                Integer type = SettingFlag.typeFromJson(currentFlagJson);
                flagz.put(type, SettingFlag.fromType(type.intValue()).getValue());
            }else{
                CdoLogger.error(TAG, "getAsList: flag is null");
            }

        }
        return flagz;
    }

    public JSONArray toJsonArray(){
        JSONArray jsonArray = new JSONArray();
        for(Iterator iterator = keySet().iterator(); iterator.hasNext();){
            Integer i = (Integer) iterator.next();
            // Map values are ignored; each flag is recreated from its type key, in HashMap
            // iteration order.
            jsonArray.put(SettingFlag.fromType(i.intValue()).toJson());
        }
        return jsonArray;
    }


    // Log friendly toString
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder()
                .append("SettingFlagsMap { ");
        for(Iterator iterator = keySet().iterator(); iterator.hasNext();){
            Integer flagType = (Integer) iterator.next();
            result
                    .append(SettingFlag.fromType(flagType.intValue()).toString())
                    .append(",");
        }
        result.append(" }");

        return result.toString();
    }

    private static final String TAG = "q2T";

    /**
     * Checks types in the order 2, 1, 0, 3 and returns a new flag for the first one present; with
     * none of them, including a map holding only -1, it returns a -1 flag.
     */
    public SettingFlag getHighestPriorityFlag() {
        if (containsKey(2)) {
            return new SettingFlag(2);
        }
        if (containsKey(1)) {
            return new SettingFlag(1);
        }
        if (containsKey(0)) {
            return new SettingFlag(0);
        }
        if(containsKey(3)){
            return new SettingFlag(3);
        }
        return new SettingFlag(-1);
    }

    public void addFlag(SettingFlag flag) {
        // A -1 flag is stored only into an empty map; any other flag first drops -1, so adding
        // type 2 to a map holding only -1 leaves just type 2.
        if (flag.getType() == -1) {
            if (isEmpty()) {
                put(flag.getType(), flag.getValue());
            }
        } else {
            remove(Integer.valueOf(-1));
            put(flag.getType(), flag.getValue());
        }
    }
    public void addFlags(SettingFlag... flags){
        for(SettingFlag flag:flags){
            addFlag(flag);
        }
    }

    /**
     * Removing the last flag puts the -1 flag back, so this method never leaves the map empty.
     */
    public void removeFlag(SettingFlag flag) {
        remove(Integer.valueOf(flag.getType()));
        if(isEmpty()){
            addFlag(new SettingFlag(-1));
        }
    }

}
