package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
 * Holds no state of its own. Every field is a val, so an edited id or toggle shows only once the
 * caller builds a new instance with the new values. The Applovin and Gam pairs are independent,
 * and each row reports only through its own callbacks.
 */
internal class InterstitialKeySelectionContent(private val unitId: String,
                                               private val enabled: Boolean,
                                               private val onUnitIdChange: (String) -> Unit,
                                               private val onEnabledChange: (Boolean) -> Unit,
                                               private val gamUnitId: String,
                                               private val gamEnabled: Boolean,
                                               private val onGamUnitIdChange: (String) -> Unit,
                                               private val onGamEnabledChange: (Boolean) -> Unit) {
    @Composable
    internal fun Content(card: ColumnScope) {
        // Padding comes after verticalScroll, so it lies inside the scrolled content and moves
        // with it.
        Column(modifier = Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxWidth()
            .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(text = "Interstitial", modifier = Modifier.padding(10.dp), fontWeight = FontWeight.Bold)
            CommonComposables.AdUnitIdRow("Applovin", unitId, enabled, onUnitIdChange, onEnabledChange)
            CommonComposables.AdUnitIdRow("Gam", gamUnitId, gamEnabled, onGamUnitIdChange, onGamEnabledChange)
        }
    }
}
