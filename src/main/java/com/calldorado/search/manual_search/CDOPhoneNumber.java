package com.calldorado.search.manual_search;

import java.io.Serializable;

/**
 * A phone number a host app or the SDK's own search field asks the server to look up.
 */
public class CDOPhoneNumber implements Serializable {
    private final String phoneNumber;

    public CDOPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return "CDOPhoneNumber{phoneNumber=" + phoneNumber + "}";
    }
}
