/*
 * Holds one client's id, a numeric cst id, an active flag and a Setting screen, and turns them
 * into a JSONObject under the keys "clid", "cstid", "active" and "screen". The constructor sets
 * the defaults, the setters change single fields, and toJson reads whatever values they hold at
 * that moment.
 */
package unnamed;

import com.calldorado.ui.settings.data_models.Setting;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientState implements Serializable {

    String clientId;
    int cstId;
    boolean active;
    Setting screen;

    public ClientState() {
        this.cstId = 0;
        this.active = true;
        this.screen = null;
        this.clientId = "";

    }

    /**
     * Returns null for a null state. Each put has its own try block, so a key that fails is only
     * logged and the remaining keys are still added. The screen is not written directly; it goes
     * through Setting.toJson first.
     */
    public static JSONObject toJson(ClientState clientState) {
        if (clientState == null) {
            return null;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("clid", clientState.clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("cstid", clientState.cstId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("active", clientState.active);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("screen", Setting.toJson(clientState.screen));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return object;
    }

    public void setScreen(Setting screen) {
        this.screen = screen;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCstId(int cstId) {
        this.cstId = cstId;
    }
}
