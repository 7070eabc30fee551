/*
 * Holds an ordered list of action groups, one per screen, plus a fuid string, and converts the
 * whole group to and from JSON under the keys "fuid" and "screens". Parsing is lenient: a missing
 * key keeps its default, and an entry in the screens array that is not an object ends the loop,
 * keeping the entries parsed before it. getScreen finds a group by the screen type's name and
 * builds a default group when no match has actions.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenGroup implements Serializable {
	
	private static final String TAG = ActionGroup.class.getSimpleName();
	
	private String fuid = "";
	
	private ArrayList screens = new ArrayList();
	
	public ScreenGroup() {
		screens = new ArrayList();
	}
	
	public static ScreenGroup fromJson(JSONObject jsonObject) {
		ScreenGroup screenGroup = new ScreenGroup();
		
		try {
			screenGroup.fuid = jsonObject.getString("fuid");
		} catch (JSONException e) {}
		
		try {
			JSONArray actionGroupJsonArray =
					jsonObject.getJSONArray("screens");
			
			for (int i = 0; i < actionGroupJsonArray.length(); i++) {
				screenGroup.getScreens()
						.add(ActionGroup.fromJson(actionGroupJsonArray.getJSONObject(i)));
			}
		} catch (JSONException e) {}
		
		return screenGroup;
	}
	
	/**
	 * Null input gives null output. The fuid is always written, even when empty.
	 */
	public static JSONObject toJson(ScreenGroup screenGroup) {
		if (screenGroup == null) {
			return null;
		}
		
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.put("fuid", screenGroup.getFuid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JSONArray actionGroupJsonArray = new JSONArray();
		
		for (Object screen : screenGroup.getScreens()) {
			actionGroupJsonArray.put(ActionGroup.toJson((ActionGroup) screen));
		}
		
		try {
			jsonObject.put("screens", actionGroupJsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObject;
	}
	
	public String getFuid() {
		return fuid;
	}
	
	public ArrayList getScreens() {
		return screens;
	}
	
	/**
	 * The first group with a matching name and a non-empty action list wins. E.g. with two
	 * same-named groups, the first of them empty, the second is returned.
	 */
	public ActionGroup getScreen(int screenType) {
		String name = ActionGroup.getTypeName(screenType);
		for (Object object : screens) {
			ActionGroup actionGroup = (ActionGroup) object;
			if (actionGroup.getName().equals(name) && !actionGroup.getActions().isEmpty()) {
				return actionGroup;
			}
		}
		return ActionGroup.createDefault(name);
	}
	
	@Override
	public String toString() {
		// Joins the group names with ", ", so two groups give "a, b" and an empty list gives "".
		return (String) ((ArrayList<ActionGroup>) screens).stream().map(ActionGroup::getName).collect(Collectors.joining(", "));
	}
}
