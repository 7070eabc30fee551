/*
 * Reads the MCC, MNC or country ISO from the device's active SIM subscriptions, and can register a
 * listener that re-reads the MCC whenever subscriptions change. multipleSim stores the
 * SubscriptionManager in a field that addSubscriptionListener later uses, so multipleSim must have
 * run on API 22 or later before the listener is added. The activeSim and listenerSet fields keep
 * the listener from being registered twice.
 */
package com.calldorado.util.sim;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import unnamed.CdoLogger;
import unnamed.PermissionUtil;

public class SimInfo
{
    private static final String TAG = "SimInfo";
    /**
     * MCC, MNC and COUNTRY_ISO select the value multipleSim reads; any other type matches no case,
     * so the result stays null.
     */
    public static final int MCC = 0;
    public static final int MNC = 1;
    public static final int COUNTRY_ISO = 2;
    private SubscriptionManager subManager;
    private boolean listenerSet = false;
    private ActiveSim activeSim;


    /*
    Returns MCC, MNC or Country ISO for the first available sim
     */

    @SuppressLint("MissingPermission")
    public String multipleSim(Context context, int type)
    {
        // This stays null below API 22, when the type is unknown, or when no subscription yields a
        // value.
        String returnValue = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            subManager = SubscriptionManager.from(context);
            if (subManager == null) return null;
            
            // A null subscription list always gives null. With the permission held it returns
            // here; without it, the loop below throws NullPointerException, which is caught and
            // returned as null.
            if (PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")
                    && subManager.getActiveSubscriptionInfoList() == null)
            { return null;}

            try
            {
                for (SubscriptionInfo info : subManager.getActiveSubscriptionInfoList())
                {
                    switch (type)
                    {
                        case MCC:
                            returnValue = (String.valueOf(info.getMcc()));
                            CdoLogger.debug(TAG, "MCC " + returnValue);
                            break;
                        case MNC:
                            returnValue = (String.valueOf(info.getMnc()));
                            CdoLogger.debug(TAG, "MNC " + returnValue);
                            break;
                        case COUNTRY_ISO:
                            returnValue = info.getCountryIso();
                            CdoLogger.debug(TAG, "COUNTRY_ISO " + returnValue);
                            break;
                    }

                    // An MCC from a SIM whose carrier reads "No service" does not end the loop.
                    // With two SIMs, if the first says "No service", the second SIM's MCC is
                    // returned. If every SIM says so, the last SIM's MCC is still returned.
                    if (type == MCC && returnValue != null && (info.getCarrierName() != null && info.getCarrierName().toString().equalsIgnoreCase("No service")))
                    {
                        // MCC returned no service and will be tried again if there is another sim
                        CdoLogger.info(TAG, "Trying next MCC");
                    } else
                    {
                        // For MNC and COUNTRY_ISO the first non-null value wins; a null country
                        // ISO moves on to the next subscription.
                        if (returnValue != null)
                        {
                            break;
                        }
                    }
                }
            } catch (NullPointerException n)
            {
                return null;
            }
        } else
        {
            CdoLogger.debug(TAG, "multipleSim not compatible");
        }
        CdoLogger.debug(TAG, "Returning: " + returnValue);
        return returnValue;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public void addSubscriptionListener(final Context context)
    {
        if (activeSim == null && !listenerSet)
        {
            activeSim = new ActiveSim(new ActiveSim.SimInfoChanged()
            {
                @Override
                public void onSimChanged()
                {
                    // The re-read MCC only reaches the debug log.
                    multipleSim(context, MCC);
                }
            });
            // subManager is assigned only by multipleSim on API 22 or later, and is null before
            // that.
            subManager.addOnSubscriptionsChangedListener(activeSim);
            listenerSet = true;
        }

    }

    public boolean isListenerSet()
    {
        return listenerSet;
    }
}
