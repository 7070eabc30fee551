/*
 * Calls the SDK's static setters directly on the Robolectric application, with no example host and
 * no server, and reads the results back from the configs the CalldoradoApplication singleton
 * holds. A second test reloads ClientConfig from storage to check that the account id survives a
 * config read in a later process.
 */
package com.calldorado;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.calldorado.configs.ClientConfig;
import com.calldorado.configs.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calldorado.setBundle: the host's later extras replace the ad unit, partner id and language the start stored. */
@RunWith(RobolectricTestRunner.class)
public class SetBundleTest {

    @Test
    public void setBundleStoresTheHostsAdUnitPartnerAndLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("adUnitId", "later-ad-unit");
        extras.putString("distributionPartnerId", "later-partner");
        extras.putString("language", "da");

        // No start call precedes this one, so the assertions below show that setBundle alone
        // writes all three values.
        Calldorado.setBundle(context, extras);

        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        assertEquals("later-ad-unit", configs.getAdConfig().getExternalAdUnitId());
        assertEquals("later-partner", configs.getCommunicationConfig().getDistributionPartnerId());
        assertEquals("da", configs.getClientConfig().getLanguage());
    }

    @Test
    public void aConfigReadAfterARestartKeepsTheStoredAccountId() {
        Context context = RuntimeEnvironment.getApplication();
        CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().setAccountId("a1-example-account");
        // The next process loads the config anew before the host reads a value.
        ClientConfig afterRestart = new ClientConfig(context);
        // Filling a request bundle from the freshly loaded config is the read that must leave the
        // stored account id in place.
        Bundle request = new Bundle();
        request.putString("storeId", "");
        afterRestart.toBundle(request);

        // A third, independent ClientConfig reads storage again, so the check sees what was
        // persisted rather than a value held in afterRestart.
        assertEquals("a1-example-account", new ClientConfig(context).getAccountId());
    }
}
