package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The debug overview's timings: a moment the SDK marks (call end, after-call rendered, its first
 * ad rendered, ...) reads back as a date, and "-" until it has been marked.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugUtilTest {

    @Test
    public void theAfterCallRenderTimesReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        for (String key : new String[]{"INVESTIGATION_KEY_AFTERCALL_RENDERED", "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED"}) {
            assertEquals(key, "-", DebugUtil.getInvestigationValue(context, key));
            DebugUtil.markInvestigationTime(context, key);
            String today = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(new Date());
            String shown = DebugUtil.getInvestigationValue(context, key);
            assertEquals(key + ": " + shown, today, shown.substring(0, 10));
        }
    }
}
