/*
 * Serializable container for a caid string and a list of Screen objects, with a JSON round trip
 * through org.json. Each screen is converted by Screen.toJson and Screen.fromJson, and toString
 * lists the screen names.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardList implements Serializable {
    private String caid = "";
    /**
     * A raw list expected to hold only Screen instances. toJson and toString cast its elements, so
     * any other element type throws ClassCastException.
     */
    private ArrayList screens = new ArrayList();

    public CardList() {
        this.screens = new ArrayList();
    }

    public static JSONObject toJson(CardList cardList) {
        // A null card list gives null instead of an empty JSON object.
        if (cardList == null) {
            return null;
        }

        JSONObject cardListJson = new JSONObject();

        try {
            // A failed put is logged, and building continues, so the returned object may lack a
            // key.
            cardListJson.put("caid", cardList.getCaid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray screens = new JSONArray();

        for (Screen screen : (ArrayList<Screen>) cardList.getScreens()) {
            screens.put(Screen.toJson(screen));
        }

        try {
            cardListJson.put("screens", screens);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cardListJson;
    }

    public static CardList fromJson(JSONObject json) {
        CardList cardList = new CardList();

        try {
            // caid has no setter, so the field is assigned directly. A missing key keeps the
            // default empty string.
            cardList.caid = json.getString("caid");
        } catch (JSONException e) {
        }

        try {
            // If the array is missing, or an element is not an object, parsing stops there.
            // Screens added before the failure stay in the list, so a partial list can come back.
            JSONArray screens = json.getJSONArray("screens");

            for (int i = 0; i < screens.length(); i++) {
                CdoLogger.debug("CardList", screens.getJSONObject(i).toString());

                cardList.getScreens().add(Screen.fromJson(screens.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }

        return cardList;
    }

    public String getCaid() {
        return caid;
    }

    public ArrayList getScreens() {
        return screens;
    }


    @Override
    public String toString() {
        // Joins the screen names with ", ". An empty list gives an empty string.
        return (String) screens.stream().map(o -> {
            return ((Screen) o).getName();
        }).collect(Collectors.joining(", "));
    }
}
