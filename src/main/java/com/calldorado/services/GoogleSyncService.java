/*
 * Binds to the Play Store in-app billing service when started. Once connected, it compares the
 * app's purchased in-app items, and then its subscriptions, with a configured SKU list to decide
 * whether ads are shown. The check runs from onServiceConnected because billingService exists only
 * after binding completes. settings is loaded in onStartCommand before that callback fires.
 * Results go to the debug, ad and communication configs, and checkPurchases unbinds the service at
 * its end.
 */
package com.calldorado.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.util.UpgradeUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingService;
import unnamed.CdoLogger;

public class GoogleSyncService extends Service {
	private Configs settings = null;
	private static final String TAG = "GoogleSyncService";
	private BillingService billingService;
	/**
	 * This holds the SKUs from the communication config that switch ads off. It is a raw List that
	 * is cast to List<String> where it is iterated.
	 */
	private List ownedSkus;
	private boolean purchaseFlag = false;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the reference on disconnect makes the check at the end of checkPurchases
			// skip unbindService.
			billingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			billingService = BillingService.BillingServiceStub.asInterface(service);
			checkPurchases();
		}
	};


	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		settings = CalldoradoApplication.getInstance(getApplicationContext()).getConfigs();
		// bindService needs the explicit package because the Play Store service is reached with an
		// action intent.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		return START_NOT_STICKY;
	}

	private void checkPurchases() {
		ownedSkus = settings.getCommunicationConfig().getBillingInfoItems();
		boolean shouldAdsBeShown = !purchaseFlag;

		String inAppSkus = "";
		try {
			// The arguments are billing API version 3, the "inapp" type and a null continuation
			// token, so only the first page of purchases is read. RESPONSE_CODE 0 means the call
			// succeeded.
			Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			CdoLogger.debug(TAG,"response inapp = " + response + " : package = " + getPackageName());

			if (response == 0) {

				// This local list shadows the field, so the inner loop uses this.ownedSkus to
				// reach the configured list.
				ArrayList<String> ownedSkus =
						ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

				StringBuilder sb_inapp = new StringBuilder();
				if (ownedSkus != null) {
					CdoLogger.debug(TAG,"ownedSkus.size = " + ownedSkus.size());
					for (int i = 0; i < ownedSkus.size(); ++i) {
						String skuBought = ownedSkus.get(i);
						CdoLogger.debug(TAG,"skuBought = " + skuBought);
						// Each SKU is followed by ";\n"; for example, items "a" and "b" give
						// "a;\nb;\n".
						sb_inapp.append(skuBought).append(";\n");

						for (String sku : (List<String>) this.ownedSkus) {
							if (skuBought.equals(sku)) {
								shouldAdsBeShown = false;
								break;
							}
						}
					}
					inAppSkus = sb_inapp.toString();
				}

				settings.getDebugConfig().setOwnedItems(inAppSkus);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		//If no in-app purchase found,look for subs
		if (shouldAdsBeShown) {
			String subSkus = "";
			try {
				Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "subs", null);
				int response = ownedItems.getInt("RESPONSE_CODE");
				CdoLogger.debug(TAG,"response subs = " + response + " : package = " + getPackageName());
				if (response == 0) {
					ArrayList activeSubs =
							ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					StringBuilder sb_subs = new StringBuilder(subSkus);
					if (activeSubs != null) {
						CdoLogger.debug(TAG,"activeSubs.size = " + activeSubs.size());
						for (int i = 0; i < activeSubs.size(); ++i) {
							String skuBought = (String) activeSubs.get(i);
							CdoLogger.debug(TAG,"activeSubs = " + skuBought);

							sb_subs.append(skuBought).append(";\n");

							for (String sku : (List<String>) this.ownedSkus) {
								if (skuBought.equals(sku)) {
									shouldAdsBeShown = false;
									break;
								}
							}
						}
						subSkus = sb_subs.toString();
					}

					settings.getDebugConfig().setActiveSubs(subSkus);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}


		settings.getAdConfig().setShowAds(shouldAdsBeShown);

		// When a paid SKU matched, the purchase sync count is raised by one and a config request
		// is sent.
		if (!shouldAdsBeShown) {
			settings.getCommunicationConfig().setPurchaseSyncCount(settings.getCommunicationConfig().getPurchaseSyncCount() + 1);
			UpgradeUtil.configRequest(this, TAG);
		}
		if (billingService != null)
			unbindService(serviceConnection);

	}




}
