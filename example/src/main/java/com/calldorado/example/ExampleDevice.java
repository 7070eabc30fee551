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
import android.content.pm.ApplicationInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.startup.InitializationProvider;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import standin.sdkserver.SdkServerStandIn;
import standin.statsserver.StatsServerStandIn;

/**
 * What Android and the device do for the example host app under Robolectric: at the process start, its merged
 * manifest's providers (WorkManager's initializer) are created, and its own manifest (example/AndroidManifest.xml)
 * adds its meta-data to the SDK's and gives the application's label and the launcher activity; the device has a Play
 * Store (PlayStoreReferrerService), Play services' advertising id (ShadowAdvertisingIdClient, set by the caller's
 * @Config), a last known location and a geocoder that answers the place there (ShadowDeviceGeocoder, set the same
 * way); the system runs the jobs that are scheduled.
 */
public final class ExampleDevice {

    /** The device's place: its last known location, and the address its geocoder answers for it. */
    static final double LATITUDE = 55.68, LONGITUDE = 12.57;

    private ExampleDevice() {
    }

    public static void boot(Context context) throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
        Element host = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("example/AndroidManifest.xml")).getElementsByTagName("application").item(0);
        ApplicationInfo installed = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        Bundle metaData = new Bundle(installed.metaData);
        metaData.putAll(hostMetaData(host));
        for (ApplicationInfo info : new ApplicationInfo[] {context.getApplicationInfo(), installed}) {
            info.metaData = metaData;
            info.nonLocalizedLabel = host.getAttribute("android:label");
        }
        ComponentName launcher = new ComponentName(context, ExampleActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        PlayStoreReferrerService.install(context);
        billing = PlayStoreBillingService.install(context);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(LATITUDE);
        location.setLongitude(LONGITUDE);
        location.setAccuracy(500);
        location.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static PlayStoreBillingService billing;

    /** The Play Store's billing service that boot gave the device (no purchases). */
    public static PlayStoreBillingService playStoreBilling() {
        return billing;
    }

    /** The address of the device's place, as its geocoder gives it. */
    static Address place() {
        Address address = new Address(Locale.getDefault());
        address.setLocality("Copenhagen");
        address.setCountryName("Denmark");
        address.setCountryCode("DK");
        address.setLatitude(LATITUDE);
        address.setLongitude(LONGITUDE);
        return address;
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
    private static Bundle hostMetaData(Element host) {
        Bundle metaData = new Bundle();
        NodeList items = host.getElementsByTagName("meta-data");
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
