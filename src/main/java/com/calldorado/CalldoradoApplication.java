package com.calldorado;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.appvestor.adssdk.ads.manager.AvAds;
import com.appvestor.adssdk.ads.model.AdManagerCallbacks;
import com.appvestor.adssdk.ads.model.ads.AdModel;
import com.appvestor.adssdk.ads.model.config.AdManagerConfig;
import com.calldorado.configs.Configs;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.views.custom.CalldoradoCustomView;
import com.calldorado.ui.wic.WICController;
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletableDeferredKt;
import unnamed.AdCallbackLogger;
import unnamed.AdConfigManager;
import unnamed.AdUtils;
import unnamed.CallDurationTracker;
import unnamed.CardIconConfig;
import unnamed.CdoLogger;
import unnamed.LocationHelper;
import unnamed.PhoneStateData;
import unnamed.ThirdPartyManager;

/**
 * The SDK's process-wide object, reached from any Context through getInstance. It is not the
 * host's Application: it holds the configs, the customisation the host set, the current call's
 * state and the views and callbacks the host handed over, for as long as the process lives.
 */
public class CalldoradoApplication
{
    private static final String TAG = "CalldoradoApplication";
    private static final String SDK_VERSION = "8.9.7.4127";

    /** Server the address list falls back to; CommunicationConfig may overwrite it. */
    public static String serverUrl = "https://traffic.sdkhost.example";

    private static volatile CalldoradoApplication instance;

    /** Which SDK screen is in front, used to return to it after a call. */
    public enum ScreenState
    {
        AFTERCALL_SCREEN,
        NEWS_SCREEN_DETAILED,
        NEWS_SCREEN_EXPANDED,
        WEATHER_SCREEN
    }

    public boolean adRequested;
    public boolean adShowing;
    public boolean callValuesReset;
    public boolean callHandled;
    public ScreenState screenState = ScreenState.AFTERCALL_SCREEN;

    private final Context context;
    private ColorCustomization colorCustomization;
    private CardIconConfig cardIconConfig;
    private PhoneStateData phoneStateData;
    private final LastSearch lastSearch = new LastSearch();
    private WICController wicController;
    private LocationHelper locationHelper;
    private AdConfigManager adConfigManager;
    private CalldoradoFeatureView featureView;
    private CalldoradoCustomView customView;
    private Calldorado.OnActivityResultCallback activityResultCallback;
    private Calldorado.USALegislationDialogResult usaLegislationDialogResult;
    private CalldoradoThirdPartyCleaner thirdPartyCleaner;
    private final CompletableDeferred<Object> sdkStartDeferred = CompletableDeferredKt.CompletableDeferred(null);
    private final CompletableDeferred<Object> inAppZonesReady = CompletableDeferredKt.CompletableDeferred(null);
    private AvAds ads;
    private final MutableLiveData<AdModel> adModelLiveData = new MutableLiveData<>();
    private boolean defaultNetworkCallbackSet;
    private volatile boolean wifiListenerActive;
    private boolean openingSms;
    private long callTimestamp;
    private long aftercallTimestamp;
    private volatile int activeActivityCount;
    private volatile boolean loading;

    private CalldoradoApplication(Context context)
    {
        this.context = context;
        if (context instanceof Application)
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityCounter());
    }

    /**
     * Counts the host's and the SDK's activities between onStart and onStop.
     */
    private class ActivityCounter implements Application.ActivityLifecycleCallbacks
    {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { activeActivityCount++; }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { if (activeActivityCount > 0) activeActivityCount--; }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * Activities of this process now on screen (started and not stopped).
     */
    public int getActiveActivityCount()
    {
        return activeActivityCount;
    }

    /**
     * Set while the SDK loads its configuration from the server.
     */
    public boolean isLoading()
    {
        return loading;
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }

    /**
     * The one instance for this process, created on first use from the application context.
     * Returns null only when no instance exists yet and the context is null.
     */
    public static CalldoradoApplication getInstance(Context context)
    {
        if (instance == null && context != null)
        {
            synchronized (CalldoradoApplication.class)
            {
                if (instance == null)
                {
                    Context appContext = context.getApplicationContext();
                    instance = new CalldoradoApplication(appContext != null ? appContext : context);
                    CdoLogger.debug(TAG, "created for " + instance.context.getPackageName());
                }
            }
        }
        return instance;
    }

    public Configs getConfigs()
    {
        return Configs.getInstance(context);
    }

    /**
     * Re-reads every config from its store (cached configs are dropped).
     */
    public void loadConfigs()
    {
        getConfigs().reload();
    }

    // ---------------------------------------------------------------- look and feel

    public synchronized ColorCustomization getColorCustomization()
    {
        if (colorCustomization == null)
            colorCustomization = new ColorCustomization(getConfigs());
        return colorCustomization;
    }

    /**
     * Null resets the colours to the defaults.
     */
    public synchronized void setColorCustomization(ColorCustomization colorCustomization)
    {
        this.colorCustomization = colorCustomization;
    }

    public synchronized CardIconConfig getCardIconConfig()
    {
        if (cardIconConfig == null)
            cardIconConfig = new CardIconConfig(getConfigs());
        return cardIconConfig;
    }

    /**
     * Null resets the icons to the defaults.
     */
    public synchronized void setCardIconConfig(CardIconConfig cardIconConfig)
    {
        this.cardIconConfig = cardIconConfig;
    }

    public CalldoradoFeatureView getFeatureView()
    {
        return featureView;
    }

    public void setFeatureView(CalldoradoFeatureView featureView)
    {
        this.featureView = featureView;
    }

    public CalldoradoCustomView getCustomView()
    {
        return customView;
    }

    /**
     * The host's custom view shown in the call screens; the in-call and the after-call setter
     * both hand over the one view the pages show.
     */
    public void setWicActionCustomView(CalldoradoCustomView customView)
    {
        this.customView = customView;
    }

    public void setAftercallCustomView(CalldoradoCustomView customView)
    {
        this.customView = customView;
    }

    public Calldorado.OnActivityResultCallback getActivityResultCallback()
    {
        return activityResultCallback;
    }

    public void setActivityResultCallback(Calldorado.OnActivityResultCallback activityResultCallback)
    {
        this.activityResultCallback = activityResultCallback;
    }

    // ---------------------------------------------------------------- call state

    public synchronized PhoneStateData getPhoneStateData()
    {
        if (phoneStateData == null)
            phoneStateData = new PhoneStateData(context);
        return phoneStateData;
    }

    /**
     * Forgets the per-call state kept here when a new call starts (the call's own data is reset
     * in PhoneStateData by the caller).
     */
    public synchronized void clearCallState()
    {
        adRequested = false;
        adShowing = false;
        openingSms = false;
    }

    /**
     * Reads the current call's details from the call log for the after-call screen.
     */
    public void startCallLogTracking()
    {
        CallDurationTracker.getInstance(context).readCallDetailsFromLog(getPhoneStateData().getPhoneNumber(), null);
    }

    /**
     * The number the last server search asked about, which its reply takes as its raw number.
     */
    public LastSearch getLastSearch()
    {
        return lastSearch;
    }

    public static class LastSearch
    {
        private String rawNumber;

        public String getRawNumber()
        {
            return rawNumber;
        }

        public void setRawNumber(String rawNumber)
        {
            this.rawNumber = rawNumber;
        }
    }

    public void setCallTimestamp(long callTimestamp)
    {
        this.callTimestamp = callTimestamp;
    }

    public void setAftercallTimestamp(long aftercallTimestamp)
    {
        this.aftercallTimestamp = aftercallTimestamp;
    }

    public synchronized WICController getWicController()
    {
        if (wicController == null)
            wicController = new WICController();
        return wicController;
    }

    public void setOpeningSms(boolean openingSms)
    {
        this.openingSms = openingSms;
    }

    /**
     * Notes that the user left the after-call screen for another app on purpose, so that its next
     * stop keeps it (as for an ad) for the badge to bring back.
     */
    public void markExternalIntent()
    {
        adShowing = true;
    }

    // ---------------------------------------------------------------- consent and legal state

    /**
     * EEA mode is on unless the host's manifest turns it off.
     */
    public boolean isEeaUser()
    {
        return com.calldorado.configs.ClientConfig.isEeaEnabled(context);
    }

    /**
     * In EEA mode the user must accept the EULA before the SDK may act.
     */
    public boolean isEulaRequired()
    {
        return isEeaUser();
    }

    /**
     * The data-sell choice is held by PermissionConfig (ccpaHostAppConfig, "data sell accepted"),
     * which Calldorado.isDataSellAccepted and the state privacy screen read.
     */
    public void setDoNotSell(boolean doNotSell)
    {
        getConfigs().getPermissionsConfig().setCcpaHostAppConfig(!doNotSell);
    }

    public void setConsentGiven(boolean consentGiven)
    {
        prefs().edit().putBoolean("consentGiven", consentGiven).apply();
    }

    public Calldorado.USALegislationDialogResult getUsaLegislationDialogResult()
    {
        return usaLegislationDialogResult;
    }

    public void setUsaLegislationCallback(Calldorado.USALegislationDialogResult result)
    {
        this.usaLegislationDialogResult = result;
    }

    public void setThirdPartyCleaner(CalldoradoThirdPartyCleaner thirdPartyCleaner)
    {
        this.thirdPartyCleaner = thirdPartyCleaner;
    }

    public CalldoradoThirdPartyCleaner getThirdPartyCleaner()
    {
        return thirdPartyCleaner;
    }

    /**
     * The host reports activation through ClientConfig's activated flag instead of the
     * default-registration flag.
     */
    public boolean useActivatedFlag()
    {
        return false;
    }

    /**
     * The host asks its own opt-in (ClientConfig's alternate opt-in) instead of the SDK's.
     */
    public boolean usesAlternateOptIn()
    {
        return false;
    }

    /**
     * Turns the SDK off for this user: no call screens until the host enables it again.
     */
    public void disableCalldorado(Context context)
    {
        CdoLogger.debug(TAG, "disableCalldorado");
        getConfigs().getClientConfig().setOptInAccepted(false);
    }

    // ---------------------------------------------------------------- device and app facts

    public String getCdoVersion()
    {
        return SDK_VERSION;
    }

    public int getApiLevel()
    {
        return Build.VERSION.SDK_INT;
    }

    public String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    /**
     * The host app's version name, "" when it can't be read.
     */
    public String getAppVersion()
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e)
        {
            return "";
        }
    }

    /**
     * The package of the store that installed the host app, "" when unknown.
     */
    public String getAppMarket()
    {
        try
        {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer != null ? installer : "";
        } catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Brand id sent with requests and stats; the host may set it in its manifest
     * (meta-data com.calldorado.bnid), "" otherwise.
     */
    public String getBnid()
    {
        try
        {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null && meta.get("com.calldorado.bnid") != null)
                return String.valueOf(meta.get("com.calldorado.bnid"));
        } catch (PackageManager.NameNotFoundException ignored)
        {
        }
        return "";
    }

    /**
     * Mobile country code of the network, "" when there is none.
     */
    public String getMcc(Context context)
    {
        String operator = networkOperator(context);
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /**
     * Mobile network code of the network, "" when there is none.
     */
    public String getMnc(Context context)
    {
        String operator = networkOperator(context);
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    private static String networkOperator(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getNetworkOperator() : null;
        return TextUtils.isEmpty(operator) ? "" : operator;
    }

    /**
     * Set while the Wi-Fi listener waits for Wi-Fi to retry a missing handshake.
     */
    public boolean isWifiListenerActive()
    {
        return wifiListenerActive;
    }

    public void setWifiListenerActive(boolean wifiListenerActive)
    {
        this.wifiListenerActive = wifiListenerActive;
    }

    public boolean isDefaultNetworkCallbackSet()
    {
        return defaultNetworkCallbackSet;
    }

    public void setDefaultNetworkCallbackSet(boolean defaultNetworkCallbackSet)
    {
        this.defaultNetworkCallbackSet = defaultNetworkCallbackSet;
    }

    // ---------------------------------------------------------------- helpers kept for the process

    public synchronized LocationHelper getLocationHelper()
    {
        if (locationHelper == null)
            locationHelper = new LocationHelper();
        return locationHelper;
    }

    public ThirdPartyManager getThirdPartyManager()
    {
        return new ThirdPartyManager(context, getConfigs());
    }

    public synchronized AdConfigManager getAdConfigManager()
    {
        if (adConfigManager == null)
        {
            Configs configs = getConfigs();
            adConfigManager = new AdConfigManager(this,
                    context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE),
                    configs.getHostAppConfig(), configs.getDebugConfig(), configs.getAftercallConfig());
        }
        return adConfigManager;
    }

    // ---------------------------------------------------------------- ads

    /**
     * The after-call ad manager; null until initAds ran.
     */
    public synchronized AvAds getAds()
    {
        return ads;
    }

    /**
     * Builds the after-call ad manager from the current ad zones and settings.
     */
    public synchronized void initAds()
    {
        ads = new AvAds(getAdConfigManager().buildAdManagerConfig(), null);
    }

    /**
     * Drops the ad manager and any pending request, so the next initAds starts afresh.
     */
    public synchronized void refreshAdState()
    {
        ads = null;
        adRequested = false;
        adShowing = false;
    }

    /**
     * Asks the ad manager for an ad; the result arrives through its ad list and through
     * getAdModelLiveData.
     */
    public synchronized void requestAds()
    {
        if (ads == null)
            initAds();
        adRequested = true;
        ads.loadNativeAd();
        adModelLiveData.postValue(ads.getNativeAd());
    }

    /**
     * Loads an ad during the call so that the after-call screen can show it at once.
     */
    public void preloadAd()
    {
        requestAds();
    }

    /**
     * Starts the wait for a fresh ad after the shown one expired.
     */
    public void startAdCountdown()
    {
        requestAds();
    }

    public LiveData<AdModel> getAdModelLiveData()
    {
        return adModelLiveData;
    }

    /**
     * Starts the host's in-app ad manager from the in-app ad zones the server sent; the host
     * hears onReady with the manager, or onFailed when there are no in-app zones.
     */
    public void startAdManager(AdManagerCallbacks callbacks, Calldorado.OnInAppAdsSdkReady ready)
    {
        Configs configs = getConfigs();
        AdManagerConfig config = AdUtils.buildAdManagerConfig(configs.getDebugConfig(),
                getAdConfigManager().getInAppAdZones(), configs.getHostAppConfig());
        if (config == null)
        {
            CdoLogger.debug(TAG, "startAdManager: no in-app ad config");
            if (ready != null)
                ready.onFailed();
            return;
        }
        AvAds inAppAds = new AvAds(config, new AdCallbackLogger(configs.getDebugConfig(), callbacks));
        if (ready != null)
            ready.onReady(inAppAds);
    }

    /** Completed once the server's config reply has been applied. */
    public CompletableDeferred<Object> getSdkStartDeferred()
    {
        return sdkStartDeferred;
    }

    /** Completed once the in-app ad zones are known. */
    public CompletableDeferred<Object> getInAppZonesReady()
    {
        return inAppZonesReady;
    }

    private SharedPreferences prefs()
    {
        return context.getSharedPreferences("cdo_application", Context.MODE_PRIVATE);
    }
}
