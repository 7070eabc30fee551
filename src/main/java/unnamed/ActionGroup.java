/*
 * Models a named group of TopicInfo actions and converts it to and from a JSON object holding a
 * "name" string and an "actions" array. fromJson starts from a new instance and fills only the
 * keys it can read, so a missing or malformed key leaves the default name "search" or an empty
 * action list. toJson writes both keys back. createDefault builds a group with two fixed actions,
 * and getTypeName maps integer codes 1 to 8 to fixed strings.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionGroup implements Serializable {

    /**
     * Each key is read in its own try block, so a failure reading "name" does not stop the actions
     * from loading.
     */
    protected static ActionGroup fromJson(JSONObject json) {
        ActionGroup topicGroup = new ActionGroup();
        try {
            topicGroup.setName(json.getString("name"));
        } catch (JSONException e) {
        }
        try {
            // If "actions" is absent or an element is not an object, the exception skips
            // setActions, so the partly built list is dropped and the group keeps its empty list.
            JSONArray array = json.getJSONArray("actions");

            ArrayList<TopicInfo> actions = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {

                actions.add(TopicInfo.fromJson(array.getJSONObject(i)));

            }
            topicGroup.setActions(actions);


        } catch (JSONException e) {
        }

        return topicGroup;
    }

    public static JSONObject toJson(ActionGroup ag) {
        // A null group gives null, not an empty object.
        if(ag == null) return null;

        JSONObject json = new JSONObject();
        try {
            json.put("name", ag.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray topics = new JSONArray();

        // getActions must be non-null here, so a group given setActions(null) makes this loop
        // throw NullPointerException.
        for(TopicInfo ti : ag.getActions()) {
            topics.put(TopicInfo.toJson(ti));
        }
        try {
            json.put("actions", topics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Example: 3 returns "missed", while 0, 9 or any other unlisted code falls through to
     * "default".
     */
    public static String getTypeName(int type) {
        switch (type) {
            case 1:
                return "search";
            case 2:
                return "completed";
            case 3:
                return "missed";
            case 4:
                return "redial";
            case 5:
                return "autosuggest";
            case 6:
                return "unknown";
            case 7:
                return "alternatives";
            case 8:
                return "spam";
        }
        return "default";
    }

    private String name = "search";
    private ArrayList<TopicInfo> actions = new ArrayList<>();

    /**
     * The given type string becomes the group name, and both added actions have an empty third
     * argument.
     */
    public static ActionGroup createDefault(String type) {

        CdoLogger.debug(ActionGroup.class.getSimpleName(), "Default List AND type = " + type);
        ActionGroup actionGroup = new ActionGroup();

        actionGroup.setName(type);
        actionGroup.getActions().add(new TopicInfo("action", "nativeaction", ""));
        actionGroup.getActions().add(new TopicInfo("action", "gamezop", ""));
        return actionGroup;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TopicInfo> getActions() {
        return actions;
    }
    public void setActions(ArrayList<TopicInfo> actions) {
        this.actions = actions;
    }
}
