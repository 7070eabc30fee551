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
 * Holds no state of its own. An edited id or toggle shows only once the caller passes the new
 * values back. The Applovin and Gam pairs are independent,
 * and each row reports only through its own callbacks.
 */
@Composable
internal fun InterstitialKeySelectionContent(applovinInterstitialKey: String,
                                         isApplovinFilled: Boolean,
                                         onApplovinKeyChanged: (String) -> Unit,
                                         onIsApplovinFilledChanged: (Boolean) -> Unit,
                                         gamInterstitialKey: String,
                                         isGamFilled: Boolean,
                                         onGamKeyChanged: (String) -> Unit,
                                         onIsGamFilledChanged: (Boolean) -> Unit) {
    // Padding comes after verticalScroll, so it lies inside the scrolled content and moves
    // with it.
    Column(modifier = Modifier
        .verticalScroll(rememberScrollState())
        .fillMaxWidth()
        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = "Interstitial", modifier = Modifier.padding(10.dp), fontWeight = FontWeight.Bold)
        AdUnitIdRow("Applovin", applovinInterstitialKey, isApplovinFilled, onApplovinKeyChanged, onIsApplovinFilledChanged)
        AdUnitIdRow("Gam", gamInterstitialKey, isGamFilled, onGamKeyChanged, onIsGamFilledChanged)
    }
}
