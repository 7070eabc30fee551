/*
 * Each test points the SDK's shared configs at a freshly started SDK server and stats server,
 * calls Calldorado.search and then pumps WorkManager with runSearchWork until a given condition
 * says the answer is in. tearDown closes both servers. The listener test records its callbacks in
 * the events list, and answered() decides from the last entry whether the search has finished. The
 * test without a listener uses the LoadingActivity finishing as its signal instead.
 */
package com.calldorado.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.search.manual_search.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/**
 * The manual-search job: Calldorado.search sends the number through the search worker and the
 * communication worker to the SDK's server (the loopback stand-in), and the reply reaches the
 * host's listener: a known number as a stored result and onSearchSuccess, an unknown one as
 * onSearchFailed("ERROR_SERVER_NO_RESULT"). Without a listener the "Searching…" screen shows until
 * the answer is in.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualSearchJobTest {

    private Context context;
    private SdkServerStandIn server;
    private StatsServerStandIn stats;
    /**
     * Listener callbacks append here while the test thread reads it. A synchronized list keeps
     * each add and get consistent.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Replaces WorkManager with the testing version. SynchronousExecutor runs each worker on
        // the thread that starts it, and the TestDriver can then grant the constraints of queued
        // work.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        server = SdkServerStandIn.start();
        stats = StatsServerStandIn.start();
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        configs.getCommunicationConfig().setServerUrl(server.getUrl());
        // The SDK's stats go to the stats server stand-in, never to the fixed default host.
        configs.getCommunicationConfig().setStatsUrl(stats.getUrl());
        // A client the server knows, past its handshake
        configs.getClientConfig().setGuid("sc-000001");
        // The last part of the first test sets this to false to show that a search is refused
        // before the handshake.
        configs.getClientConfig().setServerHandshakeEnabled(true);
    }

    @After
    public void tearDown() {
        server.close();
        stats.close();
    }

    @Test
    public void knownNumberReachesTheListenerAsAResultUnknownNumberAsNoResult() throws Exception {
        // Only onSearchSent, onSearchSuccess and onSearchFailed are recorded. Text changes do not
        // count as an event.
        CDOSearchProcessListener listener = new CDOSearchProcessListener() {
            @Override public void onTextChanged(String newText) { }
            @Override public void onSearchSent() { events.add("sent"); }
            @Override public void onSearchSuccess(boolean searchFromWic) { events.add("success"); }
            @Override public void onSearchFailed(String error) { events.add("failed:" + error); }
        };

        Calldorado.search(context, new CDOPhoneNumber("+4512345678"), listener);
        // Returns once the last event is something other than "sent", either a success or a
        // failure.
        runSearchWork(this::answered);
        assertEquals(List.of("sent", "success"), new ArrayList<>(events));
        Search result = CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch();
        assertEquals("Harbour Bakery", Search.getName(result));
        // The newest request is taken as this search. Its "manual" field is sent as the string
        // "true", not as a JSON boolean.
        assertTrue(server.getRequests().get(server.getRequests().size() - 1).getJSONObject("command")
                .getJSONObject("search").getString("manual").equals("true"));

        events.clear();
        // The list was cleared first, so the assertion below sees only the events of this second
        // search.
        Calldorado.search(context, new CDOPhoneNumber("+4500000001"), listener);
        runSearchWork(this::answered);
        assertEquals(List.of("sent", "failed:ERROR_SERVER_NO_RESULT"), new ArrayList<>(events));

        // Before the handshake, the search is not sent and the listener hears why.
        events.clear();
        CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().setServerHandshakeEnabled(false);
        Calldorado.search(context, new CDOPhoneNumber("+4512345678"), listener);
        // Checked right after the call, without runSearchWork, so the refusal reaches the listener
        // before any work runs.
        assertEquals(List.of("failed:Please initialize before searching"), new ArrayList<>(events));
    }

    @Test
    public void searchWithoutAListenerShowsTheLoadingScreenUntilTheServerAnswers() throws Exception {
        // The overload without a listener is the one that starts LoadingActivity, as the next
        // lines check.
        Calldorado.search(context, new CDOPhoneNumber("+4587654321"));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it is showing and can
        // later finish by itself.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, started).setup().get();
        assertFalse(loading.isFinishing());

        // The activity finishing is the sign that the answer arrived. The stored result is read
        // only after that.
        runSearchWork(loading::isFinishing);
        assertEquals("Telemarketing", Search.getName(
                CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().getSearch()));
    }

    /**
     * True only when at least one event exists and the last one is not "sent". For example, []
     * gives false, ["sent"] gives false, and ["sent", "success"] or ["sent", "failed:…"] gives
     * true.
     */
    private boolean answered() {
        return !events.isEmpty() && !"sent".equals(events.get(events.size() - 1));
    }

    /**
     * Runs the queued search and communication work (the latter waits for a network, which the
     * test grants) until done says the answer arrived.
     */
    private void runSearchWork(BooleanSupplier done) throws Exception {
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(context);
        long deadline = System.currentTimeMillis() + 10_000;
        // Polls for up to 10 s, sleeping 20 ms between passes. Running out of time throws an
        // AssertionError that lists the events seen so far.
        while (System.currentTimeMillis() < deadline) {
            boolean busy = false;
            for (WorkInfo info : WorkManager.getInstance(context).getWorkInfosForUniqueWork("cdo_comm_worker").get()) {
                if (info.getState() == WorkInfo.State.ENQUEUED) {
                    // The communication work waits for a network. Granting its constraints is what
                    // lets it leave the ENQUEUED state and run.
                    driver.setAllConstraintsMet(info.getId());
                }
                // isFinished is true for SUCCEEDED, FAILED and CANCELLED. Any other state keeps
                // the loop going.
                busy |= !info.getState().isFinished();
            }
            // Both conditions must hold. With no "cdo_comm_worker" work at all, busy stays false
            // and done alone decides.
            if (!busy && done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("search did not finish: " + events);
    }
}
