package com.calldorado.configs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionGroup;
import unnamed.ScreenGroup;
import unnamed.TopicInfo;

/**
 * The after-call's cards come from the server's follow-up lists: the cards page asks the stored
 * lists for the group of the call's type (completed 2, missed 3, ...), and falls back to the
 * default group (native action and GameZop) when the server sent none, or an empty one, for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AftercallCardGroupsTest {

    private static List<String> names(ActionGroup group) {
        List<String> names = new ArrayList<>();
        for (TopicInfo action : group.getActions()) {
            names.add(action.getName());
        }
        return names;
    }

    @Test
    public void theCallTypesGroupGivesTheCards() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AftercallConfig config = new AftercallConfig(context);
        config.setFollowUpLists(ScreenGroup.fromJson(new JSONObject("{\"fuid\":\"f7\",\"screens\":["
                + "{\"name\":\"completed\",\"actions\":[{\"type\":\"action\",\"name\":\"callinfo\"},{\"type\":\"action\",\"name\":\"weather\"},{\"type\":\"action\",\"name\":\"news\"}]},"
                + "{\"name\":\"missed\",\"actions\":[{\"type\":\"action\",\"name\":\"no_answer\"},{\"type\":\"action\",\"name\":\"livenews\",\"topic-id\":\"t1\"}]},"
                + "{\"name\":\"unknown\",\"actions\":[]}]}")));

        // read back from the preferences, as the cards page does on each after-call
        ScreenGroup stored = new AftercallConfig(context).getFollowUpLists();
        assertEquals("f7", stored.getFuid());
        assertEquals(List.of("callinfo", "weather", "news"), names(stored.getScreen(2)));
        ActionGroup missed = stored.getScreen(3);
        assertEquals(List.of("no_answer", "livenews"), names(missed));
        assertEquals("t1", missed.getActions().get(1).getTopicId());

        // no group for spam calls, and an empty one for unknown callers: the default cards
        assertEquals(List.of("nativeaction", "gamezop"), names(stored.getScreen(8)));
        assertEquals(List.of("nativeaction", "gamezop"), names(stored.getScreen(6)));
    }
}
