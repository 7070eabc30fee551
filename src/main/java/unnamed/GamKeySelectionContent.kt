/*
 * Lays out the GAM ad unit key settings in the same scrolling column shape as the AdMob content. A
 * bold "Gam" heading comes first, then rows for the native and adaptive keys. Each row is given
 * its label, current key, fill flag and its own two callbacks.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds no state of its own, like the other key selection contents: the native and adaptive rows
 * each show their key and fill flag as given and report edits through their own callbacks.
 */
@Composable
internal fun GamKeySelectionContent(gamNativeAdKey: String,
                                    isNativeAdFilled: Boolean,
                                    onNativeAdKeyChanged: (String) -> Unit,
                                    onIsNativeAdFilledChanged: (Boolean) -> Unit,
                                    gamAdaptiveNativeAdKey: String,
                                    isAdaptiveNativeFilled: Boolean,
                                    onAdaptiveNativeAdKeyChanged: (String) -> Unit,
                                    onIsAdaptiveNativeAdFilledChanged: (Boolean) -> Unit) {
    // This modifier chain matches AdmobKeySelectionContent's, so both screens line up. Padding
    // sits after verticalScroll, so the 10 dp sides and the 15 dp top and bottom scroll with the
    // rows.
    Column(modifier = Modifier
        .verticalScroll(rememberScrollState())
        .fillMaxWidth()
        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = "Gam", modifier = Modifier.padding(10.dp), fontWeight = FontWeight.Bold)
        // Both rows' key callbacks and flag callbacks have the same types, so the compiler would
        // not catch them being swapped. Keep each row's arguments tied to its own ad type.
        AdUnitIdRow("Native", gamNativeAdKey, isNativeAdFilled, onNativeAdKeyChanged, onIsNativeAdFilledChanged)
        AdUnitIdRow("Adaptive", gamAdaptiveNativeAdKey, isAdaptiveNativeFilled, onAdaptiveNativeAdKeyChanged, onIsAdaptiveNativeAdFilledChanged)
    }
}
