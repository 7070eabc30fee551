package com.calldorado.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.receivers.chain.AbstractReceiver;
import com.calldorado.receivers.chain.SearchReceiverWorker;
import com.calldorado.search.data_models.Item;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/**
 * The number search a call makes (SearchReceiverWorker.enqueueSearch): the server's reply is parsed
 * into the stored search, the after-call screen is told by the local SEARCH_BROADCAST_ACTION and the
 * call service's listener gets the result; one search runs per call until the reply is in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallSearchReplyTest {

    private Context context;
    private SdkServerStandIn server;
    private StatsServerStandIn stats;
    private final List<String> told = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        server = SdkServerStandIn.start();
        stats = StatsServerStandIn.start();
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        configs.getCommunicationConfig().setServerUrl(server.getUrl());
        // The SDK's stats go to the stats server stand-in, never to the fixed default host.
        configs.getCommunicationConfig().setStatsUrl(stats.getUrl());
        configs.getClientConfig().setGuid("sc-000001");
        configs.getClientConfig().setServerHandshakeEnabled(true);
        AbstractReceiver.isInitialized = false;
    }

    @After
    public void tearDown() {
        server.close();
        stats.close();
    }

    @Test
    public void theReplyIsStoredAndTheAfterCallScreenAndTheCallServiceAreTold() throws Exception {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told.add("broadcast");
            }
        }, new IntentFilter("SEARCH_BROADCAST_ACTION"));
        Search.Listener listener = (search, firstNotification) -> told.add("listener:" + Search.getName(search));
        Search.addListener(listener, true);
        try {
            SearchReceiverWorker.enqueueSearch(context, "+4512345678", false);
            // A second search for the same call is not sent while the first is pending.
            SearchReceiverWorker.enqueueSearch(context, "+4587654321", false);
            runSearchWork();
        } finally {
            Search.removeListener(listener);
        }

        assertEquals(List.of("broadcast", "listener:Harbour Bakery"), new ArrayList<>(told));
        Search stored = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch();
        Item item = Search.getFirstItem(stored);
        assertEquals("Harbour Bakery", item.getName());
        assertEquals("Aarhus", item.getAddresses().get(0).getCity());
        // One search request (the live-news headline request the reply's topic list leads to may follow).
        assertEquals(1, server.getRequests().stream().filter(r -> r.optJSONObject("command").has("search")).count());
        JSONObject search = server.getRequests().get(0).getJSONObject("command").getJSONObject("search");
        assertEquals("+4512345678", search.getString("phone"));
        assertFalse(search.has("manual"));
        assertFalse(AbstractReceiver.isInitialized);
    }

    /** Runs the search and communication work (granting the network it waits for) until both told. */
    private void runSearchWork() throws Exception {
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("cdo_comm_worker").get()) {
                if (info.getState() == WorkInfo.State.ENQUEUED) {
                    driver.setAllConstraintsMet(info.getId());
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (told.size() >= 2) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("search reply not told: " + told);
    }
}
