/*
 * Builds the debug view model for ViewModelProvider, passing it the AdConfig2 repository and
 * callbacks that open the two debug screens and share log text.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class DebugViewModelFactory2(private val repository: AdConfig2, private val onOpenApplovinDebug: () -> Unit, private val onOpenApplovinCreativeDebug: () -> Unit, private val onShareLogs: (String) -> Unit) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // modelClass is never checked, so every request returns a DebugViewModel2, cast unchecked
        // to T.
        return DebugViewModel2(repository, onOpenApplovinDebug, onOpenApplovinCreativeDebug, onShareLogs) as T
    }
}
