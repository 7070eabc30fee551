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
 * Holds no state, like the other key selection contents. The row shows the key and fill flag as
 * given, and edits reach the caller only through the two callbacks.
 */
@Composable
internal fun ApplovinKeySelectionContent(applovin_AdUnit_Key: String,
                                     isFilled: Boolean,
                                     onAdUnitKeyChanged: (String) -> Unit,
                                     onIsFilledChanged: (Boolean) -> Unit) {
    // Padding follows verticalScroll, so the 15 dp top and bottom margins scroll with the row
    // instead of staying fixed.
    Column(modifier = Modifier
        .verticalScroll(rememberScrollState())
        .fillMaxWidth()
        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = "Applovin", modifier = Modifier.padding(10.dp), fontWeight = FontWeight.Bold)
        AdUnitIdRow("Native", applovin_AdUnit_Key, isFilled, onAdUnitKeyChanged, onIsFilledChanged)
    }
}
