/*
 * A named list of CardItem actions, converted to and from JSON for CardList through
 * CardItem.toJson and CardItem.fromJson. When keys are missing from the JSON, the name defaults to
 * "search" and the actions to an empty list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Screen implements Serializable {
    private String name = "search";
    private ArrayList actions = new ArrayList();

    public static JSONObject toJson(Screen screen) {
        // A null screen gives null, and CardList.toJson places that null into its screens array.
        if (screen == null) {
            return null;
        }

        JSONObject screenJson = new JSONObject();

        try {
            screenJson.put("name", screen.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray actions = new JSONArray();

        for (CardItem cardItem : (ArrayList<CardItem>) screen.getActions()) {
            actions.put(CardItem.toJson(cardItem));
        }

        try {
            screenJson.put("actions", actions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return screenJson;
    }

    /**
     * Protected static, so it can be reached from CardList in the same package.
     */
    protected static Screen fromJson(JSONObject json) {
        Screen screen = new Screen();

        try {
            screen.setName(json.getString("name"));
        } catch (JSONException e) {
        }

        try {
            // Actions are collected into a separate list, and setActions runs only after the whole
            // array has parsed. A bad element therefore leaves the default empty list, whereas
            // CardList keeps a partial list.
            JSONArray actions = json.getJSONArray("actions");
            ArrayList<CardItem> list = new ArrayList<>();

            for (int i = 0; i < actions.length(); i++) {
                list.add(CardItem.fromJson(actions.getJSONObject(i)));
            }

            screen.setActions(list);

        } catch (JSONException e) {
        }

        return screen;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList getActions() {
        return actions;
    }

    public void setActions(ArrayList actions) {
        this.actions = actions;
    }
}
