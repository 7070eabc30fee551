/*
 * Holds a card's type, name and topic id, and converts them to and from a JSON object with the
 * keys "type", "name" and "topic-id". It also maps the card name to an integer code. The score
 * field lives only in memory, since neither JSON method reads or writes it.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CardItem {
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * The fields are public, so callers can skip the setters. Score starts at zero and is not part
     * of the JSON form.
     */
    public String type;
    public String name;
    public String topicId;
    public double score = 0d;

    public CardItem(String type, String name, String topicId) {
        this.type = type;
        this.name = name;
        this.topicId = topicId;
    }

    /**
     * Used by fromJson. Its empty-string defaults mean a key missing from the JSON leaves that
     * field as "" rather than null. So a card with no name still gets 0 from getCardTypeCode
     * instead of throwing.
     */
    CardItem() {
        this.type = "";
        this.name = "";
        this.topicId = "";
    }

    /**
     * Each key is read in its own try block, so one missing key does not stop the others. A JSON
     * exception is swallowed and that field keeps its empty default. For {"name":"weather"} the
     * result has name "weather", type "" and topic id "", and getCardTypeCode returns 310.
     */
    protected static CardItem fromJson(JSONObject jsonObject) {
        CardItem cardItem = new CardItem();
        try {
            cardItem.setType(jsonObject.getString("type"));
        } catch (JSONException ignored) {
        }
        try {
            cardItem.setName(jsonObject.getString("name"));
        } catch (JSONException ignored) {
        }
        try {
            cardItem.setTopicId(jsonObject.getString("topic-id"));
        } catch (JSONException ignored) {
        }
        return cardItem;
    }

    /**
     * Writes the three string fields under the same keys fromJson reads, so the two round-trip. A
     * failure on type or name prints a stack trace, while a failure on topic-id is ignored. Either
     * way, the later keys are still written. A null card gives null.
     */
    public static JSONObject toJson(CardItem cardItem) {
        if (cardItem == null) return null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", cardItem.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("name", cardItem.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("topic-id", cardItem.getTopicId());
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * Returns a type code for the card's name, or 0 for any name not listed; type has no effect
     * on the result. A null name makes the string switch throw NullPointerException.
     */
    public int getCardTypeCode() {
        CdoLogger.debug("CardListAction", "name = " + name + ",      type = " + type);
        switch (name) {
            case "callinfo":
                return 300;
            case "weather":
                return 310;
            case "maps":
                return 320;
            case "car_native":
                return 660;
            case "car_addcontact":
                return 620;
            case "car_block":
                return 650;
            case "abentry":
                return 350;
            case "carousel":
                return 410;
            case "contactinfo":
                return 420;
            case "rate":
                return 450;
            case "nativead":
                return 500;
            case "facts":
                return 510;
            case "quotes":
                return 520;
            case "calllog":
                return 480;
            case "email":
                return 340;
            case "bannerfree":
                return 380;
            case "livenews":
                return 730;
            case "searchgoogle":
                return 460;
            case "reminder":
                return 440;
            case "corona":
                return 321;
            case "greetings":
                return 430;
            case "car_settings":
                return 640;
            case "favourite":
                return 670;
            case "search":
                return 690;
            case "feature":
                return 720;
            case "alternative_card":
                return 740;
            case "helpus":
                return 390;
            case "car_callback":
                return 600;
            case "car_fastreply":
                return 610;
            case "gamezop":
                return 750;
            case "car_sendsms":
                return 630;
            case "warn":
                return 370;
            case "nativeaction":
                return 400;
            case "news":
                return 490;
            case "no_answer":
                return 680;
            case "ads":
                return 360;
        }

        return 0;
    }
}
