package com.calldorado.ui.settings.data_models;

import java.io.Serializable;

/**
 * The four call-screen settings: after a call nobody answered, a missed call, a completed call and
 * a call from an unknown number.
 */
public class Setting implements Serializable {
    private final boolean noAnswer;
    private final boolean missedCall;
    private final boolean completedCall;
    private final boolean unknownCaller;

    public Setting(boolean noAnswer, boolean missedCall, boolean completedCall, boolean unknownCaller) {
        this.noAnswer = noAnswer;
        this.missedCall = missedCall;
        this.completedCall = completedCall;
        this.unknownCaller = unknownCaller;
    }

    public boolean isNoAnswer() {
        return noAnswer;
    }

    public boolean isMissedCall() {
        return missedCall;
    }

    public boolean isCompletedCall() {
        return completedCall;
    }

    public boolean isUnknownCaller() {
        return unknownCaller;
    }

    public boolean isAllDisabled() {
        return !noAnswer && !missedCall && !completedCall && !unknownCaller;
    }

    @Override
    public String toString() {
        return "Setting{noAnswer=" + noAnswer + ", missedCall=" + missedCall
                + ", completedCall=" + completedCall + ", unknownCaller=" + unknownCaller + "}";
    }
}
