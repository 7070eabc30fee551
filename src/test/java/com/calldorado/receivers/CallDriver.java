package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.example.ExampleDevice;
import com.calldorado.receivers.chain.AbstractReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;


/**
 * Plays the system's part in a call for the tests: it sends the phone-state broadcasts Android
 * sends, and runs the call service the handler binds and starts.
 */
class CallDriver {

    final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<WicForegroundService> service;

    CallDriver() throws Exception {
        resetSingletons();
        // Work is queued, never run: no worker reaches a server from these tests.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(command -> { }).build());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);

        // The state a finished Calldorado.start leaves: initialised, handshake done, accepted.
        Configs configs = sdk().getConfigs();
        configs.getClientConfig().setSdkInitialized(true);
        configs.getClientConfig().setServerHandshakeEnabled(true);
        configs.getClientConfig().setGuid("test-client");
        configs.getClientConfig().setOptInAccepted(true);
        // The call's stats are another job: none is stored or sent from these tests.
        configs.getCommunicationConfig().setStatsEnabled(false);

        newService();
    }

    /**
     * A call on the device as the example start left it (ExampleDevice.boot, Calldorado.start and its handshake):
     * nothing is reset or set, and the device's WorkManager runs the call's work (the search reaches the server
     * stand-in the SDK was pointed at). The user has given the phone and overlay permissions. The services the start
     * bound (the Play Store's referrer service) are passed over.
     */
    CallDriver(boolean startedDevice) {
        while (shadowOf(app).getNextStartedService() != null) {
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        newService();
    }

    /**
     * The handler reaches the service by binding to it, as the system would; each call gets a new
     * instance, since the service stops itself at call end.
     */
    private void newService() {
        service = Robolectric.buildService(WicForegroundService.class);
        created = false;
        WicForegroundService instance = service.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, WicForegroundService.class),
                new ComponentName(app, WicForegroundService.class),
                instance.binder);
        instance.binder.setService(instance);
    }

    /**
     * Drops the work the call queued (stats, the search), so nothing of it runs in a later test.
     */
    void close() throws Exception {
        WorkManager.getInstance(app).cancelAllWork().getResult().get();
        resetSingletons();
    }

    /** The SDK keeps its state in process-wide singletons; each test starts and ends without them. */
    private static void resetSingletons() throws Exception {
        setStatic(CalldoradoApplication.class, "instance", null);
        setStatic(Configs.class, "instance", null);
        setStatic(Class.forName("unnamed.PhoneStateHandler"), "lastState", TelephonyManager.EXTRA_STATE_IDLE);
        AbstractReceiver.isInitialized = false;
    }

    CalldoradoApplication sdk() {
        return CalldoradoApplication.getInstance(app);
    }

    /** The broadcast Android sends on a call-state change. */
    void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The window manager's part for an overlay window: it tells the app once that the window is
     * visible (Robolectric never does), then hides it again so that no frames are drawn while the
     * test waits.
     */
    void showOverlayWindowOnce(View view) {
        Object viewRoot = view.getRootView().getParent();
        ReflectionHelpers.callInstanceMethod(viewRoot, "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.callInstanceMethod(viewRoot, "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Runs the start the handler asked of the call service (after its one-second wait), and
     * returns the state it carried.
     */
    String runServiceStart() {
        wait(Duration.ofMillis(1100));
        Intent started = nextStart();
        assertNotNull("the call service was not started", started);
        assertEquals(WicForegroundService.class.getName(), started.getComponent().getClassName());
        if (!created) {
            service.create();
            created = true;
        }
        service.withIntent(started).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
        return started.getStringExtra("foreground_state_extra");
    }

    /**
     * A whole call from the number on the started device, answered or not; the server's reply to the caller's search
     * arrives before the call ends.
     */
    void searchedCall(String number, boolean answered) throws Exception {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        showOverlayWindowOnce(sdk().getWicController().getWicView());
        runServiceStart();
        assertTrue("the caller's search got no reply", ExampleDevice.runUntil(app, 10_000,
                () -> sdk().getConfigs().getCommunicationConfig().getSearch() != null));
        if (answered) {
            phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        }
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        runServiceEnd();
    }

    /** Whether the service stopped itself at the last call end. */
    boolean endedBySelf;

    /** The call-end start, which the handler sends at once. */
    String runServiceEnd() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStart();
        assertNotNull("the call service was not started at call end", started);
        if (!created) {
            service.create();
            created = true;
        }
        service.withIntent(started).startCommand(0, ++startId);
        shadowOf(Looper.getMainLooper()).idle();
        endedBySelf = shadowOf(service.get()).isStoppedBySelf();
        service.destroy();
        newService();
        return started.getStringExtra("foreground_state_extra");
    }

    /**
     * The next start of the service. Robolectric records a foreground-service start twice, so
     * the same start recorded again is passed over, as are the starts of other services (the
     * premium check the start's config reply started).
     */
    private Intent nextStart() {
        Intent first = nextCallServiceStart();
        Intent again;
        while (first != null && (again = nextCallServiceStart()) != null) {
            assertEquals(first.getStringExtra("foreground_state_extra"), again.getStringExtra("foreground_state_extra"));
        }
        return first;
    }

    private Intent nextCallServiceStart() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !WicForegroundService.class.getName().equals(started.getComponent().getClassName())) {
        }
        return started;
    }

    private boolean created;
    private int startId;

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
