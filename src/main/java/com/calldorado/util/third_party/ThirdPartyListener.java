package com.calldorado.util.third_party;

/**
 * Told once by CalldoradoThirdPartyAsync when every third-party SDK has been cleaned.
 */
public interface ThirdPartyListener
{
    void onAllDone();
}
