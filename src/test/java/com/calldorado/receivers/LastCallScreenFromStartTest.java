/*
 * Boots the example device against local SDK and stats servers, waits for the handshake, and
 * drives an answered call whose caller is searched. The host activity then calls
 * Calldorado.showLastCallScreen with its own page. The test builds the after-call activity from
 * the start that call recorded and checks three things: the page is among the pager's pages, the
 * pager's current item is that page's index, and the page's view is attached to a window. HostPage
 * supplies the page, and find locates the pager and the inner ViewPager in the view tree.
 */
package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.example.ExampleActivity;
import com.calldorado.example.ExampleDevice;
import com.calldorado.example.ShadowAdvertisingIdClient;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.shared_wic_aftercall.viewpager.WicAftercallViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/**
 * From the example start, after a call the host opens the last-call screen with a view of its own
 * (Calldorado.showLastCallScreen): the after-call lists it among its pages, as the server's
 * after-call pager items ask, and the pager opens on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class LastCallScreenFromStartTest {

    /** The host's page: a text in a frame (the pager's pages are view groups). */
    private static class HostPage extends CalldoradoFeatureView {
        /**
         * This frame, not the feature view itself, is what getRootView hands out, so the
         * attachment check at the end of the test is made on the frame.
         */
        private final FrameLayout view;

        HostPage(Context context) {
            super(context);
            view = new FrameLayout(context);
            TextView text = new TextView(context);
            text.setText("Host page");
            view.addView(text);
        }

        @Override
        public boolean isActionTab() {
            return false;
        }

        @Override
        public View getRootView() {
            return view;
        }

        /**
         * Returns a new single-colour drawable on each call.
         */
        @Override
        public Drawable getIcon() {
            return new ColorDrawable(0xFF2196F3);
        }
    }

    @Test
    public void theHostsViewIsAPageOfTheLastCallScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleDevice.boot(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        CallDriver call = null;
        try (SdkServerStandIn server = SdkServerStandIn.start(); StatsServerStandIn stats = StatsServerStandIn.start()) {
            ExampleDevice.pointSdkAt(app, server, stats);
            ExampleActivity host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // Waits up to 30 seconds for the handshake flag the example start sets once the server
            // answers. CallDriver(true) resets nothing and relies on this state being reached
            // first.
            assertTrue(ExampleDevice.runUntil(app, 30_000,
                    () -> CalldoradoApplication.getInstance(app).getConfigs().getClientConfig().isServerHandshakeEnabled()));
            // This constructor drops the service starts the example start queued, so the call's
            // own service starts are the first ones it reads.
            call = new CallDriver(true);
            call.searchedCall("+4512345678", true);
            // Empties the record of activities started during the call, such as the after-call
            // opened at call end.
            while (shadowOf(app).getNextStartedActivity() != null) {
            }

            // The host calls from its activity.
            HostPage page = new HostPage(host);
            Calldorado.showLastCallScreen(host, page);
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(CallerIdActivity.class.getName(), started.getComponent().getClassName());
            // Robolectric only records the start, so the activity is built and set up from the
            // recorded intent.
            CallerIdActivity afterCall = Robolectric.buildActivity(CallerIdActivity.class, started).setup().get();

            WicAftercallViewPager pages = find(afterCall.getWindow().getDecorView(), WicAftercallViewPager.class);
            assertTrue("the host's view is not a page", pages.getPages().contains(page));
            // The assertion above already ensures indexOf is not -1 here, so this compares a real
            // page index with the pager's current item.
            assertEquals("the pager does not open on the host's view", pages.getPages().indexOf(page),
                    find(pages, ViewPager.class).getCurrentItem());
            assertTrue(page.getRootView().isAttachedToWindow());
        } finally {
            if (call != null) {
                call.close();
            }
        }
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, which may be
     * the view itself. It returns null if none is found. For a view that is not a group, the loop
     * condition is false at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
