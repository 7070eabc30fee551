package com.calldorado.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.CommunicationConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.statsserver.StatsServerStandIn;
import unnamed.StatModel;
import unnamed.StatsDatabase;
import unnamed.StatsEventDispatcher;

/**
 * The stats job: a stat broadcast goes through StatsReceiver and the stats worker into stats.db,
 * and a dispatch sends the stored rows to the stats server (the loopback stand-in) and deletes them
 * once the server has answered 200; a refused upload keeps them for the next dispatch. The daily
 * alarm dispatches only once the sending interval has passed since the last dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsJobTest {

    private Context context;
    private StatsServerStandIn statsServer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Stats that earlier tests in this process broadcast may still be stored.
        StatsDatabase statsDatabase = StatsDatabase.getInstance(context);
        statsDatabase.deleteEvents(statsDatabase.getAllEvents());
        statsServer = StatsServerStandIn.start();
        CommunicationConfig communicationConfig = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig();
        communicationConfig.setStatsUrl(statsServer.getUrl());
        communicationConfig.setLogAsync(false);
    }

    @After
    public void tearDown() {
        statsServer.close();
    }

    @Test
    public void statIsStoredThenSentAndDeletedOnlyAfterTheServerTookIt() throws Exception {
        StatsReceiver.broadcastStats(context, "cdo_test_stat", null);
        Bundle bundle = new Bundle();
        bundle.putString("screen", "main");
        Calldorado.sendStatWithBundle(context, "host_bundle_stat", bundle);
        awaitStatsWork();

        List<StatModel> stored = StatsDatabase.getInstance(context).getAllEvents();
        assertEquals(2, stored.size());
        assertEquals("cdo_test_stat", stored.get(0).getEvent());

        // The server refuses the first upload: nothing is deleted.
        statsServer.failNext(1, 503);
        StatsEventDispatcher.dispatchStatEvent(context, "test");
        awaitStatsWork();
        assertTrue(statsServer.getBatches().isEmpty());
        assertEquals(2, StatsDatabase.getInstance(context).getAllEvents().size());

        StatsEventDispatcher.dispatchStatEvent(context, "test");
        awaitStatsWork();
        assertEquals(Arrays.asList("cdo_test_stat", "host_bundle_stat"), statsServer.getEventNames());
        StatsServerStandIn.Batch batch = statsServer.getBatches().get(0);
        assertEquals(context.getPackageName(), batch.header.get("package"));
        String version = CalldoradoApplication.getInstance(context).getCdoVersion();
        assertEquals(version, batch.header.get("version"));
        assertEquals(version, batch.events.get(0).get("version"));
        // The bundle's own pair follows its event; the internal action pair is not sent.
        Map<String, String> bundleEvent = batch.events.get(1);
        assertEquals("main", bundleEvent.get("screen"));
        assertTrue(!bundleEvent.containsKey("action"));
        assertTrue(StatsDatabase.getInstance(context).getAllEvents().isEmpty());
    }

    @Test
    public void theDefaultVolleyWorkerSendsStoredStatsToo() throws Exception {
        CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setLogAsync(true);
        StatsReceiver.broadcastStats(context, "cdo_async_stat", null);
        awaitStatsWork();
        assertEquals(1, StatsDatabase.getInstance(context).getAllEvents().size());

        StatsEventDispatcher.dispatchStatEvent(context, "test");
        awaitStatsWork();
        // Volley answers on the main thread, where the rows are deleted.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!StatsDatabase.getInstance(context).getAllEvents().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("cdo_async_stat"), statsServer.getEventNames());
        assertTrue(StatsDatabase.getInstance(context).getAllEvents().isEmpty());
    }

    @Test
    public void theDailyAlarmSendsStoredStatsOnlyOnceTheSendingIntervalHasPassed() throws Exception {
        CalldoradoApplication application = CalldoradoApplication.getInstance(context);
        // A client past its handshake, so the alarm asks nothing of the SDK's server
        application.getConfigs().getClientConfig().setServerHandshakeEnabled(true);
        StatsReceiver.broadcastStats(context, "cdo_alarm_stat", null);
        awaitStatsWork();
        long interval = application.getConfigs().getCommunicationConfig().getStatSendingInterval();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        prefs.edit().putLong("last_stats_dispatch", System.currentTimeMillis()).commit();
        deliverDailyAlarm();
        assertTrue(statsServer.getBatches().isEmpty());
        assertEquals(1, StatsDatabase.getInstance(context).getAllEvents().size());

        prefs.edit().putLong("last_stats_dispatch", System.currentTimeMillis() - (interval + 1) * 3_600_000L).commit();
        deliverDailyAlarm();
        assertEquals(Arrays.asList("cdo_alarm_stat"), statsServer.getEventNames());
        assertTrue(StatsDatabase.getInstance(context).getAllEvents().isEmpty());
    }

    /** The alarm's broadcast, as StatsDispatcher.scheduleDailyAlarm's PendingIntent sends it, to the declared receiver. */
    private void deliverDailyAlarm() throws Exception {
        context.sendBroadcast(new Intent(context, StatsReceiver.class).setAction(StatsReceiver.ACTION_DAILY_ALARM));
        shadowOf(Looper.getMainLooper()).idle();
        awaitStatsWork();
    }

    /** Waits until the stats chain has no queued or running work (the workers run on their own dispatcher). */
    private void awaitStatsWork() throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = false;
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("cdo_stats_comm_worker").get()) {
                busy |= !info.getState().isFinished();
            }
            if (!busy) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("stats work did not finish");
    }
}
