/*
 * Single-method callback that receives the View passed to onUndoClick.
 */
package com.calldorado.ui.dialogs;

import android.view.View;

public interface OnUndoClickCallback {
    void onUndoClick(View view);
}
