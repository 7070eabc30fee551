/*
 * Reads the Google Play install referrer, stores it and the advertising ID in the shared Configs,
 * and tells callers whether the install is organic or campaign-driven. checkReferrer is the entry
 * point: it starts the advertising ID fetch and, when no referral is stored yet, the install
 * referrer connection. Both run asynchronously and write into the same configuration. The listener
 * is called from whichever callback finds the other value already stored, so the timing of the two
 * fetches decides which one answers. isOrganicUser and isInvalidReferrer only inspect the stored
 * referral string.
 */
package com.calldorado.util;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.util.history.HistoryUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AdUtils;
import unnamed.CdoLogger;

public class CampaignUtil {

    private static final String TAG = "CampaignUtil";

    /**
     * Both keys are matched as substrings of the stored referral, not parsed as query parameters.
     */
    public static final String ORGANIC_REFERRAL_KEY = "utm_medium=organic";
    public static final String VALID_CAMPAIGN_REFERRAL_KEY = "gclid";

    /**
     * Held for the whole of checkReferrer, which is also synchronized. It covers only starting the
     * asynchronous work, not the callbacks that run later.
     */
    public static Lock lock = new ReentrantLock();

    /**
     * Runs checkReferrer, then ignores the referral string it receives and recomputes the answer
     * from the stored referral via the overload below. Nothing happens when organicListener is
     * null.
     */
    public static void isOrganicUser(final Context context, final Calldorado.OrganicListener organicListener)
    {
        if(organicListener != null){
            checkReferrer(context, referralResponse -> organicListener.isUserOrganic(isOrganicUser(context)));
        }
    }

    /**
     * True only when a stored referral contains utm_medium=organic, so
     * "utm_source=google-play&utm_medium=organic" gives true. An empty or not-yet-fetched referral
     * gives false.
     */
    public static boolean isOrganicUser(final Context context){
        final Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();

        return !TextUtils.isEmpty(cfg.getCommunicationConfig().getGooglePlayReferral())
                && cfg.getCommunicationConfig().getGooglePlayReferral().contains(ORGANIC_REFERRAL_KEY);
    }

    /**
     * True when no referral is stored or it lacks gclid, so an organic referral also counts as
     * invalid here.
     */
    public static boolean isInvalidReferrer(final Context context) {
        final Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();

        return TextUtils.isEmpty(cfg.getCommunicationConfig().getGooglePlayReferral()) ||
                !cfg.getCommunicationConfig().getGooglePlayReferral().contains(VALID_CAMPAIGN_REFERRAL_KEY);
    }

    public static synchronized void checkReferrer(final Context context,
                                                  ReferralListener referralListener) {
        lock.lock();

        Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();

        CdoLogger.debug(TAG, "checkReferrer sent: " + cfg.getCommunicationConfig().getGooglePlayReferralSent()
                + ", referral: " + cfg.getCommunicationConfig().getGooglePlayReferral()
                + ", Advertisement ID: " + cfg.getAdConfig().getAdvertisingId());

        // With no referral stored, it records the request time for the delay computed in
        // getInstallReferrer, starts the ID fetch and connects to the referrer service. If the ID
        // is missing, the ID fetch answers only once a referral is stored and the referrer
        // callback only once an ID is stored. If the ID is cached, only the referrer callback gets
        // the listener.
        if (TextUtils.isEmpty(cfg.getCommunicationConfig().getGooglePlayReferral())) {
            cfg.getCommunicationConfig().setApiReferrerTimestamp(System.currentTimeMillis());
            // If the advertisement ID hasn't been cached yet, the listener waits for it to load.
            if (TextUtils.isEmpty(cfg.getAdConfig().getAdvertisingId())) {
                executeAdvertisementTask(context, referralListener);
            }
            // Otherwise, there's no reason to wait for it.
            else {
                executeAdvertisementTask(context, null);
            }

            getInstallReferrer(context, referralListener);
        } else if (referralListener != null) {
            if (TextUtils.isEmpty(cfg.getAdConfig().getAdvertisingId())) {
                executeAdvertisementTask(context, referralListener);
            } else {
                referralListener.onReferralResponse(cfg.getCommunicationConfig().getGooglePlayReferral());
                executeAdvertisementTask(context, null);
            }
        }

        lock.unlock();
    }

    /**
     * Stores the fetched ID, and stores advertising-on as the inverse of the limit-ad-tracking
     * flag. It then calls the listener only if a referral has been stored by then. A null info
     * leaves the stored values unchanged but still reaches the listener check.
     */
    private static void executeAdvertisementTask(final Context context, ReferralListener referralListener) {
        CdoLogger.debug(TAG, "executeAdvertisementTask()");

        final Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();

        AdUtils.fetchAdvertisingId(context, info -> {
            if (info != null) {
                cfg.getAdConfig().setAdvertisingId(info.getId());
                cfg.getAdConfig().setAdvertisingOn(info.isLimitAdTrackingEnabled() ? false : true);
                CdoLogger.verbose(TAG, "getAdvertisingID = " + cfg.getAdConfig().getAdvertisingId());
                CdoLogger.verbose(TAG, "getAdvertisingON = " + cfg.getAdConfig().isAdvertisingOn());
            } else {
                CdoLogger.verbose(TAG, "AdvertisingIdClient.Info = null");
            }

            CdoLogger.debug(TAG, "cfg.getGooglePlayReferral() = " + cfg.getCommunicationConfig().getGooglePlayReferral());
            if (referralListener != null && !TextUtils.isEmpty(cfg.getCommunicationConfig().getGooglePlayReferral())) {
                referralListener.onReferralResponse(cfg.getCommunicationConfig().getGooglePlayReferral());
            }

            return null;
        });
    }

    /**
     * Every response code ends the connection and calls the listener if an ad ID is stored. Only
     * OK stores a referral and its delay, sends a stat and captures history.
     */
    private static synchronized void getInstallReferrer(final Context context, final ReferralListener referralListener) {
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        CdoLogger.debug(com.calldorado.util.Util.TAG, "getInstallReferrer: Lets try to get the referral " + referrerClient);
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();

                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            CdoLogger.debug(com.calldorado.util.Util.TAG, "InstallReferrer service connected");
                            final String refString = referrerClient.getInstallReferrer().getInstallReferrer();

                            cfg.getCommunicationConfig().setGooglePlayReferral(refString);

                            DeviceUtil.isEmulator();

                            // Delay since checkReferrer set the timestamp: a stored 10,000 ms and
                            // a current time of 12,500 ms store 2,500.
                            final long installDelay = System.currentTimeMillis() - cfg.getCommunicationConfig().getApiReferrerTimestamp();

                            cfg.getCommunicationConfig().setApiReferrerDelay(installDelay);

                            // Three outcomes: an organic referral sends user_organic, a
                            // non-organic one containing gclid sends user_campaign, and anything
                            // else sends no stat.
                            if (CampaignUtil.isOrganicUser(context)) {
                                StatsReceiver.broadcastStats(context, "user_organic", null);
                            } else {
                                if (!CampaignUtil.isInvalidReferrer(context)) {
                                    StatsReceiver.broadcastStats(context, "user_campaign", null);
                                }
                            }

                            referrerClient.endConnection();

                            CdoLogger.debug(com.calldorado.util.Util.TAG, "ReferrerTrack value = " + refString);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Runs even when reading the referrer threw RemoteException, since it sits
                        // outside the try.
                        HistoryUtil.captureHistory(context);
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        CdoLogger.warn(com.calldorado.util.Util.TAG, "InstallReferrer not supported");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        CdoLogger.warn(com.calldorado.util.Util.TAG, "Unable to connect to the referrer service");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                        CdoLogger.warn(com.calldorado.util.Util.TAG, "InstallReferrer - General errors caused by incorrect usage");
                        break;
                    default:
                        CdoLogger.warn(com.calldorado.util.Util.TAG, "responseCode not found for InstallReferrer service");
                        break;
                }
                // Runs for every response code, including those that never read a referrer.
                referrerClient.endConnection();
                Configs cfg1 = CalldoradoApplication.getInstance(context).getConfigs();

                CdoLogger.debug(TAG, "cfg.getAdvertisingID() = " + cfg1.getAdConfig().getAdvertisingId());
                // With no ad ID stored yet, the listener is left for executeAdvertisementTask to
                // call once the ID arrives.
                if (referralListener != null && !TextUtils.isEmpty(cfg1.getAdConfig().getAdvertisingId())) {
                    referralListener.onReferralResponse(cfg1.getCommunicationConfig().getGooglePlayReferral());
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

                // A lost connection answers with whatever referral is stored, possibly empty,
                // without checking the ad ID.
                if (referralListener != null) {
                    Configs cfg = CalldoradoApplication.getInstance(context).getConfigs();

                    referralListener.onReferralResponse(cfg.getCommunicationConfig().getGooglePlayReferral());
                }
            }
        });
    }

    public interface ReferralListener {
        void onReferralResponse(String referral);
    }
}
