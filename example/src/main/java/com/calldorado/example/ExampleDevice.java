package com.calldorado.example;

import static org.robolectric.Shadows.shadowOf;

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

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * What Android and the device do for the example host app under Robolectric: at the process start, its merged
 * manifest's providers (WorkManager's initializer) are created, and its own manifest (example/AndroidManifest.xml)
 * gives the application meta-data and the launcher activity; the device has a Play Store (PlayStoreReferrerService) and Play services' advertising id
 * (ShadowAdvertisingIdClient, set by the caller's @Config); the system runs the jobs that are scheduled.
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

    /** Runs the main looper and the scheduled jobs, as the system does, until done() or the time is up. */
    public static boolean runUntil(Context context, long millis, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            runPendingJobs(context);
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return done.getAsBoolean();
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
