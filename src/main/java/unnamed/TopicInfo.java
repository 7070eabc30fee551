/*
 * Holds a topic's type, name and id as public strings and converts them to and from JSON under the
 * keys "type", "name" and "topic-id". It implements Serializable, so instances can also be passed
 * whole.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfo implements Serializable{

    public TopicInfo(String type, String name, String id) {
        this.type = type;
        this.name = name;
        this.topicId = id;
    }

    /**
     * Starting from empty strings means fromJson yields "" rather than null for a missing key.
     */
    TopicInfo(){
        this.type = "";
        this.name = "";
        this.topicId = "";
    }

    public String type;
    public String name;
    public String topicId;




    /**
     * Each key is read in its own try, so one missing key does not stop the others. For example,
     * {"name":"x"} gives type "", name "x" and topicId "".
     */
    protected static unnamed.TopicInfo fromJson(JSONObject json){
        unnamed.TopicInfo topicInfo = new unnamed.TopicInfo();
        String jsonType = "type";
        try {
            topicInfo.setType(json.getString(jsonType));
        } catch (JSONException e1) {
        }
        String jsonName = "name";
        try {
            topicInfo.setName(json.getString(jsonName));
        } catch (JSONException e2) {
        }
        String jsonTopicId = "topic-id";
        try {
            topicInfo.setTopicId(json.getString(jsonTopicId));
        } catch (JSONException e3) {
        }
        return topicInfo;
    }

    /**
     * Returns null for a null argument; a failed put is printed and skipped, and the remaining
     * keys are still written.
     */
    public static JSONObject toJson(unnamed.TopicInfo pInfo){
         if (pInfo == null){
            return null;
        }
        JSONObject result = new JSONObject();

        String jsonType = "type";
        try {result.put(jsonType, pInfo.getType());
        } catch (JSONException e1) {e1.printStackTrace();}
        String jsonName = "name";
        try {result.put(jsonName, pInfo.getName());
        } catch (JSONException e2) {e2.printStackTrace();}
        String jsonTopicId = "topic-id";
        try {result.put(jsonTopicId, pInfo.getTopicId());
        } catch (JSONException e3) {e3.printStackTrace();}

        return result;
    }

    public String getType() {
        return this.type;
    }

    public void setType(final String property) {
        this.type = property;
    }

    public String getName() {
        return this.name;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setTopicId(final String value) {
        this.topicId = value;
    }

    public void setName(final String value) {
        this.name = value;
    }
}
