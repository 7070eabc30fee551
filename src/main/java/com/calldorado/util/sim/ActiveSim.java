/*
 * Forwards the platform's subscription-change callback to a SimInfoChanged hook given at
 * construction. Each change is logged and then passed on to that hook's onSimChanged.
 */
package com.calldorado.util.sim;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.SubscriptionManager;

import unnamed.CdoLogger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
public class ActiveSim extends SubscriptionManager.OnSubscriptionsChangedListener
{
    private static final String TAG = ActiveSim.class.getSimpleName();
    private SimInfoChanged simInfoChanged;
    public ActiveSim(SimInfoChanged simInfoChanged)
    {
        this.simInfoChanged = simInfoChanged;
        init();
    }


    private void init()
    {

    }

    public interface SimInfoChanged
    {
        public void onSimChanged();
    }


    @Override
    public void onSubscriptionsChanged()
    {
        super.onSubscriptionsChanged();

        CdoLogger.debug(TAG,"onSubscriptionsChanged");
        // The hook is called without a null check, so the constructor must be given a non-null
        // SimInfoChanged.
        simInfoChanged.onSimChanged();

    }
}
