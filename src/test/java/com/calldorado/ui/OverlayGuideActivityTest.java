/*
 * Checks that OverlayGuideActivity sets its title text to the localized overlay string and
 * finishes itself about five seconds after setup. It does this by advancing the paused main
 * looper's clock 4 s, when the screen must still be open, then 2 s more, 6 s in all, when it must
 * be finishing.
 */
package com.calldorado.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calldorado.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.LocaleStringsProvider;

/**
 * The overlay guide shown over the system's overlay settings: it explains the switch and closes
 * itself after five seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayGuideActivityTest {

    @Test
    public void explainsTheOverlaySwitchAndClosesItself() {
        OverlayGuideActivity activity = Robolectric.buildActivity(OverlayGuideActivity.class).setup().get();
        assertEquals(LocaleStringsProvider.forContext(activity).enableCallInfoFuture,
                ((TextView) activity.findViewById(R.id.text_overlay_title)).getText().toString());

        // idleFor moves Robolectric's clock forward and runs the posted tasks whose delay falls
        // inside that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }
}
