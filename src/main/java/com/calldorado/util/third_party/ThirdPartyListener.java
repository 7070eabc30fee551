package com.calldorado.util.third_party;

/**
 * Told on the main thread once the third parties have been stopped.
 */
public interface ThirdPartyListener {
    void onAllDone();
}
