/*
 * Turns a view click into a call on a shared Listener, passing the sourceId fixed at construction
 * so one listener can tell which bound view was clicked.
 */
package com.calldorado.android.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener listener;
    final int sourceId;

    public OnClickListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View callerView) {
        listener._internalCallbackOnClick(sourceId, callerView);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callerView);
    }
}
