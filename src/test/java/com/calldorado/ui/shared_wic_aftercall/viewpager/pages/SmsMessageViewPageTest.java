/*
 * The test builds the quick-reply page by hand, outside any after-call. It starts a test
 * WorkManager with a synchronous executor and puts a caller number on the application's phone
 * state data. It gives a bare AppCompatActivity the SDK theme before setup and makes the page's
 * root view its content. It reads the second suggestion's text and taps that suggestion's send
 * icon. It then checks that the started intent is a view action on an sms URI for the caller, with
 * the suggestion in the sms_body extra.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The quick-reply page: without the SMS permission (and outside the after-call, which would ask
 * for it), tapping a suggestion's send icon hands the suggestion and the caller's number to the
 * phone's messaging app.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsMessageViewPageTest {

    @Test
    public void suggestionGoesToTheMessagingAppForTheCaller() {
        Context app = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs enqueued work on the calling thread, so nothing is still
        // pending when the intent is checked.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        CalldoradoApplication.getInstance(app).getPhoneStateData().setPhoneNumber("+1 212-555-0123");

        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so it is already in place when the activity's window and
        // views are created.
        controller.get().setTheme(R.style.CdoAppTheme);
        AppCompatActivity activity = controller.setup().get();
        SmsMessageViewPage page = new SmsMessageViewPage(activity);
        // Set before the root view is taken, so the page is in its non-after-call mode from the
        // start.
        page.setAftercall(false);
        View root = page.getRootView();
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        // The suggestion text is read from the screen instead of written in the test, so the check
        // follows whatever the page shows.
        String suggestion = ((TextView) root.findViewById(R.id.cdo_sms_message_suggestion_2_tv)).getText().toString();
        root.findViewById(R.id.cdo_sms_message_suggestion_2_iv).performClick();
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the messaging app opens", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The stored number contains spaces and a dash, while the expected URI has neither. So the
        // page sends the number with those characters removed.
        assertEquals("sms:+12125550123", opened.getDataString());
        assertEquals(suggestion, opened.getStringExtra("sms_body"));
    }
}
