/*
 * Callback that hands over a list of network models together with a callback type string.
 */
package com.calldorado.ui.debug_dialog_items.interfaces;

import com.calldorado.ui.debug_dialog_items.model.NetworkModelList;

public interface NetworkCallbacks {
    void onNetworkInfo(String callbackType, NetworkModelList networkModel);
}
