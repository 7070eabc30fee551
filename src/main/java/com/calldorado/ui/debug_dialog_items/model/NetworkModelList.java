/*
 * An ArrayList of NetworkModel that converts itself to text and back. toString concatenates the
 * toString output of at most the first 100 models. parseModels leaves this list untouched; it
 * splits such text back into models, rebuilds each one from its key='value' pairs, and returns a
 * new list sorted by timestamp from oldest to newest.
 */
package com.calldorado.ui.debug_dialog_items.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CdoLogger;

public class NetworkModelList extends ArrayList<NetworkModel> {
    private static final String TAG = "NetworkModelList";
    /**
     * Caps how many items toString writes; parseModels applies no cap.
     */
    private final int maxSize = 100;


    // Extracts the value of key='value' from a NetworkModel string
    private String findValue(String key, String toBeFoundIn) {
        // The non-greedy group stops at the first quote, so a value that itself contains a quote
        // is cut short. A key that is not found yields null.
        String patternString = key + "='(.*?)'";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(toBeFoundIn);

        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    public NetworkModelList parseModels(String totalNetworkModels) {
        NetworkModelList list = new NetworkModelList();

        if (totalNetworkModels != null) {
            // Text that starts with the marker splits into an empty first piece, so
            // "NetworkModel{...}NetworkModel{...}" gives three pieces, and the empty one is
            // skipped below.
            String[] networkModels = totalNetworkModels.split("NetworkModel");
            CdoLogger.debug(TAG, "totalNetworkModels= " + Arrays.toString(networkModels));

            for (int i = 0; i < networkModels.length; i++) {

                String networkModel = networkModels[i];
                CdoLogger.debug(TAG, "Networkmodel before= " + networkModel);

                if (TextUtils.isEmpty(networkModel)) {
                    continue;
                } else {
                    String id = findValue("id", networkModel);
                    CdoLogger.debug(TAG, "id=" + id);
                    String callbackType = findValue("callbackType", networkModel);
                    CdoLogger.debug(TAG, "callbackType=" + callbackType);
                    String networkInfo = findValue("networkInfo", networkModel);
                    CdoLogger.debug(TAG, "networkInfo=" + networkInfo);
                    String additionalInfo = findValue("additionalInfo", networkModel);
                    CdoLogger.debug(TAG, "additionalInfo=" + additionalInfo);
                    String timestampString = findValue("timestamp", networkModel);
                    // A missing timestamp becomes 0, while non-numeric text makes Long.valueOf
                    // throw NumberFormatException.
                    long timestamp = timestampString == null ? 0 : Long.valueOf(timestampString);
                    CdoLogger.debug(TAG, "timestamp=" + timestamp);

                    // Turns the text null written by NetworkModel.toString back into a real null;
                    // id and callbackType are not converted and keep the literal string.
                    if ("null".equalsIgnoreCase(networkInfo)) {
                        networkInfo = null;
                    }

                    if ("null".equalsIgnoreCase(additionalInfo)) {
                        additionalInfo = null;
                    }
                    NetworkModel cdoNetworkModel = new NetworkModel(id, callbackType, networkInfo, additionalInfo, timestamp);

                    CdoLogger.debug(TAG, "Networkmodel after= " + cdoNetworkModel.toString());

                    list.add(cdoNetworkModel);
                }
            }
        }

        // Sorts in ascending timestamp order; entries parsed without a timestamp hold 0 and come
        // first, and Collections.sort keeps equal timestamps in their parsed order.
        Collections.sort(list, new Comparator<NetworkModel>() {
            @Override
            public int compare(NetworkModel n1, NetworkModel n2) {
                return Long.compare(n1.getTimestamp(), n2.getTimestamp());
            }
        });

        return list;
    }

    @Override
    public String toString() {
        StringBuilder toStringed = new StringBuilder();

        // Writes items in list order and stops at maxSize, so 150 items yield only the first 100;
        // a shorter list logs a warning and stops early, and an empty list gives "".
        for (int i = 0; i < maxSize; i++) {
            if (super.size() <= i) {
                CdoLogger.warn(TAG, "Less than " + maxSize + " items. Size is " + super.size());
                break;
            } else {
                toStringed.append(super.get(i).toString());
            }
        }
        CdoLogger.debug(TAG, "toStringed=" + toStringed.toString());
        return toStringed.toString();
    }

}
