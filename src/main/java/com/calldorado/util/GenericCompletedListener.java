package com.calldorado.util;

/**
 * Told once when a piece of work is done; the answer's type depends on the work (for example a
 * Boolean for a network poll).
 */
public interface GenericCompletedListener {
    void onComplete(Object answer);
}
