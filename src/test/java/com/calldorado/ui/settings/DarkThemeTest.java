/*
 * The test sets the SDK's dark-theme flag, then opens the settings screen the way a host does. A
 * plain activity calls createSettingsActivity, and SettingsActivity is built from the intent it
 * started. The test reads the root layout's background colour twice: under the flag, then after a
 * click on the screen's dark-mode switch. The notnight qualifier holds the system in light mode,
 * so the dark colour can only come from the flag.
 */
package com.calldorado.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Calldorado.setDarkTheme: the host's choice, and the settings screen's dark-mode switch, outweigh the system's night
 * mode (here: light) for the SDK's screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "notnight")
public class DarkThemeTest {

    @Test
    public void theHostsDarkThemeColoursTheSettingsScreenWhateverTheSystemMode() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag is set before the screen is built, so the colours chosen during setup must
        // already reflect it.
        Calldorado.setDarkTheme(context, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Calldorado.createSettingsActivity(host);
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        View root = screen.findViewById(R.id.baselayout);
        // The cast assumes the background is a plain colour. Any other drawable there ends the
        // test with a ClassCastException.
        assertEquals(Color.parseColor("#121212"), ((ColorDrawable) root.getBackground()).getColor());

        // The screen's own dark-mode switch chooses the light colours again.
        screen.findViewById(R.id.darkMode).performClick();
        // Runs work posted by the click, so any recolouring is applied before the background is
        // read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());
    }
}
