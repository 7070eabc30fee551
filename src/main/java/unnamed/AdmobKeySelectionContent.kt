/*
 * Lays out the AdMob ad unit key settings as one scrolling column. A bold "AdMob" heading comes
 * first, followed by a row each for the native, adaptive and banner keys. Each row is handed its
 * label, its current key, its fill flag and the two callbacks that belong to that ad type.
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
 * Holds no state of its own: the native, adaptive and banner rows each show their key and fill
 * flag as given and report edits through their own callbacks.
 */
@Composable
internal fun AdmobKeySelectionContent(admobNativeAdKey: String,
                                      isNativeAdFilled: Boolean,
                                      onNativeAdKeyChanged: (String) -> Unit,
                                      onIsNativeAdFilledChanged: (Boolean) -> Unit,
                                      admobAdaptiveNativeAdKey: String,
                                      isAdaptiveNativeAdFilled: Boolean,
                                      onAdaptiveNativeAdKeyChanged: (String) -> Unit,
                                      onIsAdaptiveNativeAdFilledChanged: (Boolean) -> Unit,
                                      admobBannerAdKey: String,
                                      isBannerAdFilled: Boolean,
                                      onBannerAdKeyChanged: (String) -> Unit,
                                      onIsBannerAdFilledChanged: (Boolean) -> Unit) {
    // The padding comes after verticalScroll, so it lies inside the scrolled content. As a result,
    // the 15 dp top and bottom padding scrolls along with the rows instead of staying fixed at the
    // edges.
    Column(modifier = Modifier
        .verticalScroll(rememberScrollState())
        .fillMaxWidth()
        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = "AdMob", modifier = Modifier.padding(10.dp), fontWeight = FontWeight.Bold)
        // All three rows take their arguments in the same order: label, key, fill flag, key
        // callback, flag callback. The callbacks of every row share the same types, so swapping
        // them between rows would still compile but would send one ad type's edits to another's
        // value.
        AdUnitIdRow("Native", admobNativeAdKey, isNativeAdFilled, onNativeAdKeyChanged, onIsNativeAdFilledChanged)
        AdUnitIdRow("Adaptive", admobAdaptiveNativeAdKey, isAdaptiveNativeAdFilled, onAdaptiveNativeAdKeyChanged, onIsAdaptiveNativeAdFilledChanged)
        // Banner is the one row here with no counterpart in GamKeySelectionContent, which shows
        // only native and adaptive.
        AdUnitIdRow("Banner", admobBannerAdKey, isBannerAdFilled, onBannerAdKeyChanged, onIsBannerAdFilledChanged)
    }
}
