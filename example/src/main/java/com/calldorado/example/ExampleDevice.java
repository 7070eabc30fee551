package com.calldorado.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.startup.InitializationProvider;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/**
 * What Android and the device do for the example host app under Robolectric: at the process start, its merged
 * manifest's providers (WorkManager's initializer) are created, and its own manifest (example/AndroidManifest.xml)
 * gives the application meta-data and the launcher activity; the device has a Play Store (PlayStoreReferrerService)
 * and Play services' advertising id (ShadowAdvertisingIdClient, set by the caller's @Config); the system runs the
 * jobs that are scheduled.
 */
public final class ExampleDevice {

    private ExampleDevice() {
    }

    public static void boot(Context context) throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
        Bundle metaData = hostMetaData();
        context.getApplicationInfo().metaData = metaData;
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        ComponentName launcher = new ComponentName(context, ExampleActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        PlayStoreReferrerService.install(context);
        billing = PlayStoreBillingService.install(context);
    }

    private static PlayStoreBillingService billing;

    /** The Play Store's billing service that boot gave the device (no purchases). */
    public static PlayStoreBillingService playStoreBilling() {
        return billing;
    }

    /**
     * The settings that point the SDK at the servers on this machine: the process-wide default and the stored server
     * address, and the stats URL (which the server's config replies also hand out).
     */
    public static void pointSdkAt(Context context, SdkServerStandIn server, StatsServerStandIn stats) {
        CalldoradoApplication.serverUrl = server.getUrl();
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        configs.getCommunicationConfig().setServerUrl(server.getUrl());
        server.setStatsUrl(stats.getUrl());
        configs.getCommunicationConfig().setStatsUrl(stats.getUrl());
    }

    /** The application meta-data of the host app's manifest, which Android merges with the SDK's. */
    private static Bundle hostMetaData() throws Exception {
        Bundle metaData = new Bundle();
        NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("example/AndroidManifest.xml")).getElementsByTagName("meta-data");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            metaData.putString(item.getAttribute("android:name"), item.getAttribute("android:value"));
        }
        return metaData;
    }

    /**
     * Runs the main looper, the scheduled jobs and the started services, as the system does, until done() or the time
     * is up.
     */
    public static boolean runUntil(Context context, long millis, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            runPendingJobs(context);
            runStartedServices(context);
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * Runs the app's own services that it started, as the system does: each is created and given its start. (Robolectric
     * also lists the services bound, such as the Play Store's, which their stand-ins answer.)
     */
    private static void runStartedServices(Context context) throws Exception {
        Intent started;
        while ((started = shadowOf((Application) context.getApplicationContext()).getNextStartedService()) != null) {
            if (started.getComponent() == null || !context.getPackageName().equals(started.getComponent().getPackageName())) continue;
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
    }

    private static void runPendingJobs(Context context) throws Exception {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            Class<? extends JobService> type = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
            JobService service = Robolectric.buildService(type).create().get();
            service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), new Bundle(), null, 0,
                    true, false, false, null, null, null));
        }
    }
}
