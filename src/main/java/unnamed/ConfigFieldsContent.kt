/*
 * Draws a scrollable settings form in which every shown value comes from the caller and every edit
 * goes back through a callback, so the form keeps no copy of its inputs. ConfigFieldsContent lays
 * out four numeric fields, an optional fifth field, a preloading checkbox, an optional reload
 * checkbox and a type picker, while ItemMenuContent fills the picker's menu. Both share one
 * MutableState<Boolean> for whether the menu is open: tapping the picker sets it true, and
 * dismissing or choosing an item sets it false.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Each instance is called as a column container's content lambda with that ColumnScope. A null
 * optionalValue or interstitialReloadEnabled hides its row, while a null callback leaves the row
 * shown but drops its edits.
 */
internal class ConfigFieldsContent(
    private val firstValue: String,
    private val onFirstValueChange: (String) -> Unit,
    private val secondValue: String,
    private val onSecondValueChange: (String) -> Unit,
    private val thirdValue: String,
    private val onThirdValueChange: (String) -> Unit,
    private val fourthValue: String,
    private val onFourthValueChange: (String) -> Unit,
    private val optionalValue: String?,
    private val interstitialReloadEnabled: Boolean?,
    private val optionalFieldValid: Boolean?,
    private val onOptionalValueChange: ((String) -> Unit)?,
    private val preloadingEnabled: Boolean,
    private val onPreloadingEnabledChange: (Boolean) -> Unit,
    private val onInterstitialReloadingChange: ((Boolean) -> Unit)?,
    private val expandedState: MutableState<Boolean>,
    private val selectedType: AdLoadingType,
    private val adLoadingTypes: List<AdLoadingType>,
    private val onTypeSelected: (AdLoadingType) -> Unit
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(card: ColumnScope) {
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .padding(start = 10.dp, end = 10.dp, top = 15.dp, bottom = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each field shows only the value passed in, so a keystroke appears only after the
            // caller stores it and recomposes with the new string. The number keyboard is only a
            // hint to the soft keyboard, not a filter, so the callbacks can still receive
            // non-digit text.
            TextField(
                value = firstValue,
                onValueChange = { onFirstValueChange(it) },
                modifier = Modifier.padding(bottom = 15.dp),
                label = TextFieldColorSet.labels.labelOne(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            TextField(
                value = secondValue,
                onValueChange = { onSecondValueChange(it) },
                modifier = Modifier.padding(bottom = 15.dp),
                label = TextFieldColorSet.labels.labelTwo(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            TextField(
                value = thirdValue,
                onValueChange = { onThirdValueChange(it) },
                modifier = Modifier.padding(bottom = 15.dp),
                label = TextFieldColorSet.labels.labelThree(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            TextField(
                value = fourthValue,
                onValueChange = { onFourthValueChange(it) },
                modifier = Modifier.padding(bottom = 15.dp),
                label = TextFieldColorSet.labels.labelFour(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            // Обрабатываем опциональное поле
            if (optionalValue != null) {
                // The error look appears unless optionalFieldValid is exactly true, so both false
                // and null mark the field as an error. If onOptionalValueChange is null, typing is
                // dropped and the field keeps showing optionalValue.
                TextField(
                    value = optionalValue,
                    onValueChange = { onOptionalValueChange?.invoke(it) },
                    modifier = Modifier.padding(bottom = 15.dp),
                    label = TextFieldColorSet.labels.labelFive(),
                    isError = optionalFieldValid != true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
            Row(
                modifier = Modifier.padding(bottom = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = preloadingEnabled,
                    onCheckedChange = { onPreloadingEnabledChange(it) },
                )
                Text(text = "Is preloading enabled")
            }
            // Inside let, the smart-cast non-null value drives the checkbox. With a null
            // onInterstitialReloadingChange, taps do nothing and the box keeps its state.
            interstitialReloadEnabled?.let {
                Row(modifier = Modifier.padding(bottom = 15.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = interstitialReloadEnabled,
                        onCheckedChange = { onInterstitialReloadingChange?.invoke(it) },
                    )
                    Text(text = "Is interstitial reloading enabled")
                }
            }
            // The bottom padding comes before the background and the click handler, so of the 60
            // dp height only the upper 45 dp is gray and tappable, leaving a plain 15 dp gap
            // below. A tap sets the shared state to true, which opens the menu on the next
            // recomposition.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp)
                    .padding(bottom = 15.dp)
                    .background(Color.LightGray)
                    .clickable { setExpanded(expandedState, true) },
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the name all the width left after the arrow, which pushes
                    // the arrow to the right edge.
                    Text(
                        text = selectedType.name,
                        modifier = Modifier
                            .padding(start = 17.dp)
                            .weight(1f)
                    )
                    Image(
                        painter = painterResource(android.R.drawable.arrow_down_float),
                        contentDescription = "",
                        modifier = Modifier.padding(end = 17.dp)
                    )
                }
                // Placing the menu inside the Box anchors it to the picker. A tap outside closes
                // it through the same shared state that ItemMenuContent also clears.
                DropdownMenu(
                    expanded = isExpanded(expandedState),
                    onDismissRequest = { setExpanded(expandedState, false) },
                    content = ItemMenuContent(adLoadingTypes, onTypeSelected, expandedState)
                )
            }
        }
    }
}

/**
 * Writing the MutableState makes every composable that read it recompose, which is how both the
 * open and close paths take effect.
 */
internal fun setExpanded(expandedState: MutableState<Boolean>, expanded: Boolean) {
    expandedState.value = expanded
}

/**
 * Because this value is read during composition, the DropdownMenu re-runs whenever setExpanded
 * changes it.
 */
internal fun isExpanded(expandedState: MutableState<Boolean>): Boolean = expandedState.value

/**
 * The loading-type menu: one item per type; picking one reports it and closes the menu.
 */
internal class ItemMenuContent(
    private val adLoadingTypes: List<AdLoadingType>,
    private val onTypeSelected: (AdLoadingType) -> Unit,
    private val expandedState: MutableState<Boolean>
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Items appear one per list entry, in list order. An empty list gives an empty menu, and a
        // duplicate entry gives a second identical item. The selection callback runs before the
        // menu closes.
        adLoadingTypes.forEach { type ->
            DropdownMenuItem(
                text = { Text(type.name) },
                onClick = {
                    onTypeSelected(type)
                    setExpanded(expandedState, false)
                }
            )
        }
    }
}
