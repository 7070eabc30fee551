package com.calldorado.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The upgrade receiver: when the host app is updated (MY_PACKAGE_REPLACED) an initialised SDK runs
 * its upgrade handling (after-call notification slots, first-call-after-upgrade flags, the upgrade
 * job); an SDK never initialised skips it. The debug receiver: the QWCB broadcasts switch the
 * debug flags.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAndDebugReceiversTest {

    private Application context;
    private Configs configs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Work is queued, never run: no worker reaches a server from this test.
        try {
            WorkManager.initialize(context, new Configuration.Builder().setExecutor(command -> { }).build());
        } catch (IllegalStateException alreadyStarted) {
        }
        configs = CalldoradoApplication.getInstance(context).getConfigs();
        // Upgrading from this same version: no ad-zone restore and no new init request.
        configs.getCommunicationConfig().savePreviousVersion();
        configs.getAftercallConfig().setNotificationsSetup("delay=0;limit=2;types=missed");
        configs.getAftercallConfig().setNotificationSlots("");
        configs.getClientConfig().setSendFirstCallAfterUpgrade(false);
    }

    private void packageReplaced() {
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUpdateRunsTheUpgradeHandling() {
        configs.getClientConfig().setSdkInitialized(true);

        packageReplaced();

        assertTrue(configs.getClientConfig().isSendFirstCallAfterUpgrade());
        assertEquals("none:0,none:0", configs.getAftercallConfig().getNotificationSlots());
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean upgradeJob = false;
        for (JobInfo job : jobs.getAllPendingJobs()) {
            upgradeJob |= job.getId() == 2;
        }
        assertTrue("the rest of the upgrade goes through the job scheduler", upgradeJob);
    }

    @Test
    public void anSdkNeverInitialisedSkipsIt() {
        configs.getClientConfig().setSdkInitialized(false);

        packageReplaced();

        assertFalse(configs.getClientConfig().isSendFirstCallAfterUpgrade());
        assertEquals("", configs.getAftercallConfig().getNotificationSlots());
    }

    @Test
    public void theQwcbBroadcastsSwitchTheDebugFlags() {
        context.sendBroadcast(new Intent("cfgQWCB").setPackage(context.getPackageName())
                .putExtra("debug", true).putExtra("code", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(configs.getDebugConfig().getQwcbEnabled());

        boolean usa = configs.getDebugConfig().getUsaDebug();
        // Without a "debug" extra the switch flips.
        context.sendBroadcast(new Intent("usaQWCB").setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!usa, configs.getDebugConfig().getUsaDebug());
    }
}
