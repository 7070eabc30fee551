/*
 * Lays out the AppOpen key editor as a bold heading above one ad-unit id row, inside a vertically
 * scrolling column; the caller's key and flag flow down into the row unchanged.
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
 * Single-row variant with no state of its own. Changes leave only through onAppOpenKeyChanged and
 * onIsAppOpenKeyFilledChanged, and they show only when the caller supplies new values.
 */
@Composable
internal fun AppOpenKeySelectionContent(appOpenKey: String,
                                    isAppOpenFilled: Boolean,
                                    onAppOpenKeyChanged: (String) -> Unit,
                                    onIsAppOpenKeyFilledChanged: (Boolean) -> Unit) {
    // The scroll state is created with rememberScrollState, so the scroll position survives
    // recompositions; the content is inset 10dp on each side and 15dp above and below.
    Column(modifier = Modifier
        .verticalScroll(rememberScrollState())
        .fillMaxWidth()
        .padding(start = 10.dp, top = 15.dp, end = 10.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = "AppOpen", modifier = Modifier.padding(10.dp), fontWeight = FontWeight.Bold)
        // Passes label, key, flag, key callback and flag callback in that order; swapping the two
        // callbacks would not compile, since one takes a String and the other a Boolean.
        AdUnitIdRow("AppOpen", appOpenKey, isAppOpenFilled, onAppOpenKeyChanged, onIsAppOpenKeyFilledChanged)
    }
}
