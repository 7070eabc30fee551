/*
 * Serializable record of one network event, with a timestamp used for ordering. toString writes
 * every field as key='value', and NetworkModelList.parseModels reads that exact format back.
 */
package com.calldorado.ui.debug_dialog_items.model;

import java.io.Serializable;

public class NetworkModel implements Serializable {
    private String id, callbackType, networkInfo, additionalInfo;
    private long timestamp;

    public NetworkModel(String id, String callbackType, String networkInfo, String additionalInfo, long timestamp) {
        this.id = id;
        this.callbackType = callbackType;
        this.networkInfo = networkInfo;
        this.additionalInfo = additionalInfo;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the timestamp is also quoted so the same regex
        // extracts it.
        return "NetworkModel{" +
                "id='" + id + '\'' +
                ", callbackType='" + callbackType + '\'' +
                ", networkInfo='" + networkInfo + '\'' +
                ", additionalInfo='" + additionalInfo + '\'' +
                ", timestamp='" + String.valueOf(timestamp) + '\'' +
                '}';
    }

}
