/*
 * Runs a caller-id search as background work. enqueueSearchRequest packs the number and three
 * flags into WorkManager input data and enqueues a one-time request for this worker; doWork reads
 * them back. The number is encrypted with a fresh IV, Base64-encoded, then decoded and decrypted
 * again. After that a stats event is broadcast, the manual-search flag is saved in the
 * communication config, and the communication worker starts with a search command. The static
 * AbstractReceiver.isInitialized flag is set here when a search is decoded, and also by
 * enqueueSearch, which only enqueues while the flag is still false.
 */
package com.calldorado.receivers.chain;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;

import com.calldorado.CalldoradoApplication;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.util.Base64Util;
import com.calldorado.util.EncryptionUtil;
import com.calldorado.util.workmanagers.CalldoradoCommunicationCoroutineWorker;
import com.calldorado.util.workmanagers.NetworkWorkManagerUtils;

import java.io.IOException;

import kotlin.coroutines.Continuation;

import unnamed.CdoLogger;

public class SearchReceiverWorker extends CoroutineWorker {

    private final static String TAG = "SearchReceiverWorker";

    private final Context context;

    public SearchReceiverWorker(@NonNull Context context, @NonNull WorkerParameters parameters) {
        super(context, parameters);
        this.context = context;
    }

    /**
     * Every failure path ends quietly and starts no search: a missing number, an exception while
     * encrypting, a null encoding, a null decode or decryption result, or any exception after
     * that.
     */
    private void decodeInputData(Data model) {
        boolean isManualSearch;
        boolean isAb;
        boolean isSearchFromWic;
        String encryptedNumber;
        byte[] current_iv;

        try {
            String phoneNumber = model.getString("phoneNumber");
            isAb = model.getBoolean("isAb", false);
            isManualSearch = model.getBoolean("isManualSearch", false);
            isSearchFromWic = model.getBoolean("isSearchFromWic", false);
            if (phoneNumber == null) {
                return;
            }
            // The flag is set before encryption, so it stays true even if the steps below fail.
            AbstractReceiver.isInitialized = true;
            // The number is encrypted and encoded, then decoded and decrypted again before the search starts
            current_iv = EncryptionUtil.generateIv();
            encryptedNumber = Base64Util.encodeBytes(EncryptionUtil.encrypt(phoneNumber.getBytes(), current_iv));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (encryptedNumber == null) {
            return;
        }
        try {
            byte[] encryptedBytes = Base64Util.decode(encryptedNumber.getBytes("UTF-8"));
            if (encryptedBytes != null) {
                // Decryption needs the same IV generated above; a different IV would not give back
                // the original number.
                String decrypted_phone = EncryptionUtil.decrypt(encryptedBytes, current_iv);
                if (decrypted_phone != null) {
                    CdoLogger.debug(TAG, "starting search request   manualSearch: "+ isManualSearch);
                    startSearch(decrypted_phone, isAb, isManualSearch, isSearchFromWic);
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startSearch(String phoneNumber, boolean isAb, boolean isManualSearch, boolean isSearchFromWic) {

        StatsReceiver.broadcastStats(this.context,"call_identify_request",null);
        // The manual-search flag is stored in the communication config before the communication worker
        // starts.
        CalldoradoApplication.getInstance(context).getConfigs().getCommunicationConfig().setManualSearch(isManualSearch);


        CalldoradoCommunicationCoroutineWorker.Companion.startWorker(context,
                new NetworkWorkManagerUtils.CalldoradoCommunicationStartCommand.Search(
                        "SearchReceiver",phoneNumber,isAb,isManualSearch,isSearchFromWic
                )
        );
    }

    public static void enqueueSearch(Context context, String phoneNumber, boolean isAB) {
        if (context != null) {
            // Only a call made while the flag is false enqueues a search; while the flag stays
            // true, further calls are dropped. Searches started this way always have the manual
            // and WIC flags set to false.
            if (!AbstractReceiver.isInitialized) {
                AbstractReceiver.isInitialized = true;
                enqueueSearchRequest(context, phoneNumber, isAB, false, false);
            }
        }
    }

    public static void enqueueSearchRequest(Context context, String phoneNumber, boolean isAB,
                                            boolean isManualSearch, boolean isSearchFromWic) {
        Data.Builder b = new Data.Builder();
        b.putString("phoneNumber", phoneNumber);
        b.putBoolean("isAb", isAB);
        b.putBoolean("isManualSearch", isManualSearch);
        b.putBoolean("isSearchFromWic", isSearchFromWic);
        WorkRequest r = new OneTimeWorkRequest.Builder(SearchReceiverWorker.class)
                .setInputData(b.build())
                .build();
        WorkManager.getInstance(context).enqueue(r);
    }

    @NonNull
    @Override
    public Object doWork(@NonNull Continuation continuation) {
        Data inputData = getInputData();
        decodeInputData(inputData);
        // Success is returned whatever happened while decoding, so WorkManager never retries this
        // work.
        return Result.success();
    }
}
