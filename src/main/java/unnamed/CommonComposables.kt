/*
 * Builds Compose dialogs for editing ad SDK loading settings: four numeric text fields, optional
 * pass/fail status lines, an optional ad unit id row, an optional fill checkbox and a dropdown for
 * choosing an AdLoadingType. The dialogs keep almost no state of their own. Values come in as
 * parameters and each edit goes straight to a callback, so a field changes only after the caller
 * stores the new value and recomposes. There are two overloads of AdsSdkConfigDialog. One lays out
 * its fields itself and closes through onDismissRequest. The other hands its fields to
 * ConfigFieldsContent and sends both dismissal and its Save button to saveClick.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * Every field value except the ad unit id is passed in, and edits go out through callbacks. Nothing
 * else shown here changes until the caller passes the updated value back.
 */
@Composable
fun AdsSdkConfigDialog(
    preloadAmount: String,
    failThreshold: String,
    backFillDelay: String,
    initialBackFillDelay: String,
    preloadAmountHint: String? = null,
    failThresholdFlag: Boolean? = null,
    isPreloadEnabled: Boolean,
    backFillDelayFlag: Boolean? = null,
    adLoadingTypeList: List<AdLoadingType>,
    selectedAdLoadingType: AdLoadingType,
    onPreloadAmountChanged: (String) -> Unit,
    onFailThresholdChanged: (String) -> Unit,
    onBackFillDelayChanged: (String) -> Unit,
    onInitialBackFillDelayChanged: (String) -> Unit,
    onAdUnitIdChanged: ((String) -> Unit)? = null,
    onIsPreloadEnabledToggle: (Boolean) -> Unit,
    onFillToggled: ((Boolean) -> Unit)? = null,
    onAdLoadingTypeChanged: (AdLoadingType) -> Unit,
    onDismissRequest: () -> Unit
) {
    val expandedAdProviderList = remember { mutableStateOf(false) }
    // Dismissal (back press or a tap outside the dialog) only calls onDismissRequest, so the
    // caller decides whether the dialog actually leaves the composition.
    Dialog(onDismissRequest = { onDismissRequest() }) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        ) {
            Column {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp)
                ) {
                    Text(text = "Config", fontWeight = FontWeight.Bold)
                    // The four number fields are stateless and show exactly the strings passed in.
                    // Typing calls the matching callback, and the text stays unchanged until the
                    // caller supplies the new string.
                    PreLoadAmountField(
                        preloadAmount,
                        onPreloadAmountChanged
                    )
                    FailThresholdField(
                        failThreshold,
                        onFailThresholdChanged
                    )
                    BackFillDelayField(
                        backFillDelay,
                        onBackFillDelayChanged
                    )
                    InitialBackfillDelayField(
                        initialBackFillDelay,
                        onInitialBackFillDelayChanged
                    )
                    // A null hint shows nothing. Any non-null string, even an empty one, adds a
                    // small light text line below the fields.
                    preloadAmountHint?.let {
                        Text(
                            text = it,
                            fontWeight = FontWeight.Light,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // A null flag hides the status line. A true flag shows "Pass" in green, and
                    // false shows "Fail" in red, for example "Backfill Delay:Fail".
                    backFillDelayFlag?.let {
                        // show if backFill Delay keys' failed or not
                        SelectableText(
                            "Backfill Delay:${if (it) "Pass" else "Fail"}",
                            if (it) Color.Green else Color.Red
                        )
                    }
                    failThresholdFlag?.let {
                        // show if fail threshold keys' failed or not
                        SelectableText(
                            "Fail Threshold:${if (it) "Pass" else "Fail"}",
                            if (it) Color.Green else Color.Red
                        )
                    }
                    // The ad unit row appears only when a callback is supplied. Its checkbox
                    // reports through onIsPreloadEnabledToggle rather than through onChanged.
                    onAdUnitIdChanged?.let { onChanged ->
                        var adUnitId by remember { mutableStateOf("") }
                        // adUnitId is remembered inside this branch, so it starts as an empty
                        // string each time the row enters composition. It is lost if the row
                        // leaves, for example when the caller passes a null callback.
                        AdUnitIdRow(
                            "AdUnit id",
                            adUnitId,
                            isPreloadEnabled,
                            {
                                // Setting the local state before notifying the caller lets the
                                // typed text appear at once, without waiting for the caller to
                                // pass it back.
                                adUnitId = it
                                onChanged(it)
                            },
                            {
                                onIsPreloadEnabledToggle(it)
                            }
                        )
                    }
                    // The Fill row appears only when onFillToggled is supplied. Its checked state
                    // is read from isPreloadEnabled, the same flag that drives the ad unit row's
                    // checkbox.
                    onFillToggled?.let {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(20.dp, 10.dp, 0.dp, 0.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            TextH1(
                                text = "Fill",
                                modifier = Modifier.weight(1F)
                            )
                            Checkbox(
                                checked = isPreloadEnabled,
                                onCheckedChange = onFillToggled
                            )
                        }
                    }
                    AdProviderCard(
                        "Ad loading type",
                        selectedAdLoadingType.name,
                        adLoadingTypeList.map { it.name },
                    ) {
                        // AdProviderCard reports the tapped position in the name list, and that
                        // position is matched against each entry's enum ordinal, not its list
                        // index. For example, a tap on position 2 selects the entry whose ordinal
                        // is 2.
                        onAdLoadingTypeChanged(adLoadingTypeList.find { adloadingType -> it == adloadingType.ordinal }!!)
                    }
                }
            }
        }
    }
}

/**
 * Fully stateless: the text and the checkbox both show caller values. weight(1F) lets the text
 * field take all the width the checkbox leaves free.
 */
@Composable
fun AdUnitIdRow(
    label: String,
    adUnitId: String,
    shouldFill: Boolean,
    onAdUnitIdChange: (String) -> Unit,
    onShouldFillCheckBoxToggle: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxSize()
            .padding(10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextField(
            value = adUnitId,
            onValueChange = {
                onAdUnitIdChange(it)
            },
            label = {
                Text(text = label)
            },
            modifier = Modifier.weight(1F)
        )
        Checkbox(
            checked = shouldFill,
            onCheckedChange = onShouldFillCheckBoxToggle
        )
    }
}

/**
 * Shows the selected name in a tappable gray bar and opens a dropdown of the given names. It
 * reports a choice only as its index in listOfAdProviderTypes, so the caller maps that index back
 * to a value.
 */
@Composable
fun AdProviderCard(
    label: String,
    selectedAdProviderName: String,
    listOfAdProviderTypes: List<String>,
    onAdProviderTypeChange: (Int) -> Unit,
) {
    // Remembered so the menu stays open across recompositions. Only this card's own clicks change
    // it.
    var expanded by remember {
        mutableStateOf(false)
    }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 5.dp)
    ) {
        Column(
            modifier = Modifier.padding(10.dp)
        ) {
            Text(
                text = label,
                fontWeight = FontWeight.Bold
            )
            // Padding comes before background and clickable, so the gray tappable area is the 80dp
            // height minus 20dp top and 10dp bottom padding, which leaves a 50dp bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .padding(top = 20.dp, bottom = 10.dp)
                    .background(Color.LightGray)
                    .clickable {
                        expanded = true
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = selectedAdProviderName,
                        modifier = Modifier
                            .padding(start = 17.dp)
                            .weight(1F)
                    )
                    Image(
                        painter = painterResource(android.R.drawable.arrow_down_float),
                        contentDescription = "",
                        modifier = Modifier.padding(end = 17.dp)
                    )
                }

                // Placed inside the Box so the menu opens anchored to the gray bar. It closes on
                // outside dismissal and after any item is picked.
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = {
                        expanded = false
                    },
                ) {
                    // An empty list opens a menu with no items, and no callback is ever made.
                    listOfAdProviderTypes.forEachIndexed { index, item ->
                        DropdownMenuItem(
                            text = { Text(item) },
                            onClick = {
                                onAdProviderTypeChange(index)
                                expanded = false
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * This wrapper and the three after it only fix the label text. They all share NumberField's
 * behavior.
 */
@Composable
fun PreLoadAmountField(value: String, onValueChange: (String) -> Unit) {
    NumberField(value, "Preload amount", onValueChange)
}

@Composable
fun FailThresholdField(value: String, onValueChange: (String) -> Unit) {
    NumberField(value, "Fail threshold", onValueChange)
}

@Composable
fun BackFillDelayField(value: String, onValueChange: (String) -> Unit) {
    NumberField(value, "Back fill delay (ms)", onValueChange)
}

@Composable
fun InitialBackfillDelayField(value: String, onValueChange: (String) -> Unit) {
    NumberField(value, "Initial back fill delay (ms)", onValueChange)
}

/**
 * KeyboardType.Number only asks for a numeric soft keyboard and does not filter input. The
 * callback may therefore receive any string, including an empty one or non-digits, and the caller
 * must parse it.
 */
@Composable
private fun NumberField(value: String, label: String, onValueChange: (String) -> Unit) {
    TextField(
        value = value,
        onValueChange = { onValueChange(it) },
        modifier = Modifier.padding(bottom = 15.dp),
        label = { Text(text = label) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
}

/**
 * Text the user can select and copy.
 */
@Composable
fun SelectableText(text: String, color: Color) {
    SelectionContainer {
        Text(text = text, color = color)
    }
}

/**
 * Bold text that takes the caller's modifier, so a Row can give it weight next to a checkbox.
 */
@Composable
fun TextH1(text: String, modifier: Modifier) {
    Text(text = text, modifier = modifier, fontWeight = FontWeight.Bold)
}

/**
 * The after-call ads SDK settings: the four numbers, the adaptive ad height (marked when
 * isAdaptiveAdHeightValid is false, i.e. the input is not a valid percentage), preloading and the
 * loading type. Every edit goes out at once; saveClick closes the dialog.
 */
@Composable
fun AdsSdkConfigDialog(
    preloadAmount: String,
    failThreshold: String,
    backFillDelay: String,
    initialBackFillDelay: String,
    adaptiveAdHeightPercentage: String,
    isAdaptiveAdHeightValid: Boolean,
    isPreloadEnabled: Boolean,
    adLoadingTypeList: List<AdLoadingType>,
    initialSelectedAdLoadingType: AdLoadingType,
    onPreloadAmountChange: (String) -> Unit,
    onFailThresholdChange: (String) -> Unit,
    onBackFillDelayChange: (String) -> Unit,
    onInitialBackFillDelayChange: (String) -> Unit,
    onAdaptiveAdHeightChange: (String) -> Unit,
    onPreloadEnabledChange: (Boolean) -> Unit,
    onAdLoadingTypeSelectEvent: (AdLoadingType) -> Unit,
    saveClick: () -> Unit
) {
    // Created here so the dropdown's open state survives recomposition of this dialog. It is then
    // handed to ConfigFieldsContent.
    val expanded = remember { mutableStateOf(false) }
    // Dismissing the dialog calls saveClick, just as the Save button does. Both ways of closing go
    // through the same callback.
    Dialog(onDismissRequest = { saveClick() }) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        ) {
            // ConfigFieldsContent returns a value that is called right away with this Card's
            // content scope as the receiver. The nulls fill two of its optional slots.
            ConfigFieldsContent(
                preloadAmount, onPreloadAmountChange,
                failThreshold, onFailThresholdChange,
                backFillDelay, onBackFillDelayChange,
                initialBackFillDelay, onInitialBackFillDelayChange,
                adaptiveAdHeightPercentage, null, isAdaptiveAdHeightValid, onAdaptiveAdHeightChange,
                isPreloadEnabled, onPreloadEnabledChange, null,
                expanded, initialSelectedAdLoadingType, adLoadingTypeList, onAdLoadingTypeSelectEvent
            ).invoke(this)
            // Placed after the fields in the Card's column, so the full-width Save button sits at
            // the bottom of the dialog.
            Button(
                onClick = { saveClick() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
            ) {
                Text("Save")
            }
        }
    }
}
