package com.calldorado.ui.debug_dialog_items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.debug_dialog_items.debug_fragments.OverviewFragment;
import com.calldorado.ui.debug_dialog_items.debug_fragments.StatsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The debug screen (opened from the after-call avatar when the debug menu is on): DebugActivity
 * shows its six pages as action-bar tabs over a pager, opens on the overview, and a deep link
 * selects another tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Before
    public void setUp() {
        // The stats page reads the stats worker's state from WorkManager, which an app build starts
        // through its startup provider.
        try {
            WorkManager.initialize(RuntimeEnvironment.getApplication(),
                    new Configuration.Builder().setExecutor(Runnable::run).build());
        } catch (IllegalStateException alreadyStarted) {
        }
        CalldoradoApplication.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensOnTheOverviewWithItsSixTabs() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar bar = activity.getSupportActionBar();
        assertNotNull("the debug screen's theme has an action bar", bar);
        assertEquals(6, bar.getTabCount());
        String[] titles = {"Overview", "AdsSdk", "Stats", "Configs", "Settings", "History"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], bar.getTabAt(i).getText().toString());
        }
        assertEquals(0, bar.getSelectedNavigationIndex());

        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OverviewFragment) {
                shown = f;
            }
        }
        assertNotNull("the overview page is created", shown);
        View content = shown.getView();
        assertTrue("the overview builds its rows", content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0);
    }

    @Test
    public void aDeepLinkSelectsItsTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class).putExtra("DEEPLINK_TAB_KEY", 2);

        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        DebugActivity activity = controller.get();
        assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
        boolean statsCreated = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            statsCreated |= f instanceof StatsFragment;
        }
        assertTrue(statsCreated);
    }
}
