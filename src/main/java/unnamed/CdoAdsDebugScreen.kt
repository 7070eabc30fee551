/*
 * Renders an ads debug panel from a view model's state stream and turns every user input into a
 * DebugEvent sent through one callback. AdsDebugScreen collects the state, unwraps it and passes
 * it, with the provider and loading-type lists, to AdsDebugContent. That content keeps only one
 * piece of state of its own: a remembered flag that opens the SDK settings dialog. Small private
 * extensions on the callback type choose the DebugEvent for each button and dialog field. The
 * second AdsDebugScreen overload puts two panels behind a toggle button and shows one at a time.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Uses collectAsStateWithLifecycle, so the flow is only collected while the lifecycle is at least
 * STARTED. Each emitted value recomposes the content with a fresh snapshot, and dispatch is passed
 * as a method reference so every event reaches the view model unchanged.
 */
@Composable
fun AdsDebugScreen(viewModel: DebugViewModel2) {
    val debugState = viewModel.state.collectAsStateWithLifecycle().unwrapState()

    AdsDebugContent(
        state = debugState,
        listOfAdProviderTypes = viewModel.types,
        listOfAdLoadingTypes = viewModel.loadingTypes,
        onAction = viewModel::dispatch
    )
}

/**
 * Draws everything from the given state and reports changes through onAction, so nothing typed
 * here is stored locally. A control only shows a new value after the view model emits a state that
 * contains it.
 */
@Composable
fun AdsDebugContent(
    state: CdoAdsSdkDebugState,
    listOfAdProviderTypes: List<AdType2>,
    listOfAdLoadingTypes: List<AdLoadingType>,
    onAction: (DebugEvent) -> Unit
) {
    // Held with remember rather than in the view model state, so it falls back to false whenever
    // this content leaves composition, for example when the switching screen below swaps panels.
    val dialogShown = remember { mutableStateOf(false) }

    // Main container
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Ad keys section
        Card(modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 5.dp)) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    "Ad Keys",
                    modifier = Modifier.padding(10.dp),
                    fontWeight = FontWeight.Bold
                )
                // Each row sends its own pair of DebugEvent types, one for the key text and one
                // for the fill flag. For example, editing the Applovin Native key sends SharedKey
                // and toggling its fill sends CacheFill.
                AdUnitIdRow("Applovin Native", state.applovinNativeKey, state.shouldApplovinNativeFill, { onAction(DebugEvent.SharedKey(it)) }, { onAction(DebugEvent.CacheFill(it)) })
                AdUnitIdRow("Applovin Mrec", state.applovinMrecKey, state.shouldApplovinMrecFill, { onAction(DebugEvent.ApplovinKey(it)) }, { onAction(DebugEvent.SyncFill(it)) })

                AdUnitIdRow("GAM Native", state.gamNativeKey, state.shouldGamNativeFill, { onAction(DebugEvent.LocalKey(it)) }, { onAction(DebugEvent.Autoreload(it)) })
                AdUnitIdRow("GAM Mrec", state.gamMrecKey, state.shouldGamMrecFill, { onAction(DebugEvent.ToggleKey(it)) }, { onAction(DebugEvent.HideFill(it)) })
                AdUnitIdRow("GAM Adaptive", state.gamAdaptiveKey, state.shouldGamAdaptiveFill, { onAction(DebugEvent.RemoteKey(it)) }, { onAction(DebugEvent.ShowFill(it)) })

                AdUnitIdRow("AdMob Native", state.adMobNativeKey, state.shouldAdMobNativeFill, { onAction(DebugEvent.TypeKey(it)) }, { onAction(DebugEvent.ResetFill(it)) })
                AdUnitIdRow("AdMob Adaptive", state.adMobAdaptiveKey, state.shouldAdMobAdaptiveFill, { onAction(DebugEvent.KeyValue(it)) }, { onAction(DebugEvent.AutoFill(it)) })
                AdUnitIdRow("AdMob Mrec", state.adMobMrecKey, state.shouldAdMobMrecFill, { onAction(DebugEvent.ServerKey(it)) }, { onAction(DebugEvent.ClearFill(it)) })
            }
        }

        // Primary/Secondary ad provider
        AdProviderCard(
            "Primary provider",
            state.primaryAdProviderType.displayName,
            listOfAdProviderTypes.map { it.displayName }) { selectedIndex ->
            selectPrimaryProvider(onAction, listOfAdProviderTypes, selectedIndex)
        }
        // Both cards build their option labels by mapping listOfAdProviderTypes in order, so a
        // chosen index i maps back to element i of that same list. Choosing index 1 sends the
        // second provider type, wrapped in TypedKey for the primary card or TypedKeyB for this
        // one.
        AdProviderCard(
            "Secondary provider",
            state.secondaryAdProviderType.displayName,
            listOfAdProviderTypes.map { it.displayName }) { selectedIndex ->
            selectSecondaryProvider(onAction, listOfAdProviderTypes, selectedIndex)
        }

        // Buttons
        val btnModifier = Modifier
            .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
            .fillMaxWidth()
        // Only sets the local flag to open the dialog; no event is sent until a field in it
        // changes or save is pressed.
        Button(
            onClick = {
                dialogShown.showDialog()
            },
            modifier = btnModifier
        ) {
            Text("Ads SDK settings")
        }

        // Button labels and event names do not match one to one. "Reload ads" sends Refresh,
        // "Clear logcat" sends ClearAll and "Refresh ads" sends ResetAll, as set in the helpers at
        // the end of the file.
        Button(
            onClick = {
                onAction.dispatchReloadAction()
            },
            modifier = btnModifier
        ) {
            Text("Reload ads")
        }
        Button(
            onClick = {
                onAction.dispatchClearAction()
            },
            modifier = btnModifier
        ) {
            Text("Clear logcat")
        }

        Button(
            onClick = {
                onAction.dispatchRefreshAction()
            },
            modifier = btnModifier
        ) {
            Text("Refresh ads")
        }

        // Shares the log text from the state snapshot of the current composition, the same text
        // drawn in the card below.
        Button(
            onClick = {
                onAction.sendShareLogs(state)
            },
            modifier = btnModifier
        ) {
            Text("Share log")
        }

        // Log text
        Card(modifier = Modifier
            .fillMaxWidth()
            .height(500.dp)
            .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 10.dp),
            colors = CardDefaults.cardColors(containerColor = Color.LightGray)
        ) {
            // SelectionContainer lets the user select and copy the log. The card's height is fixed
            // at 500dp whatever the text length, which gives it a bounded size inside the
            // scrolling column.
            SelectionContainer {
                Text(state.logText)
            }
        }


        // Shown while the local flag is true, and each field change is forwarded as soon as it
        // happens. The save callback, through sendResetAndHide, is the only place in this file
        // that sets the flag back to false. The adaptive height validity comes from the state and
        // is not computed here.
        if (dialogShown.isDialogShown()) {
            AdsSdkConfigDialog(
                state.preloadAmount,
                state.failThreshold,
                state.backFillDelay,
                state.initialBackFillDelay,
                state.adaptiveAdHeightPercentage,
                isAdaptiveAdHeightValid = state.isAdaptiveAdHeightInputValid,
                isPreloadEnabled = state.isPreloadEnabled,
                adLoadingTypeList = listOfAdLoadingTypes,
                initialSelectedAdLoadingType = state.selectedAdLoadingType,
                onPreloadAmountChange = { onAction.sendPreloadAmount(it) },
                onFailThresholdChange = { onAction.sendFailThreshold(it) },
                onBackFillDelayChange = { onAction.sendBackFillDelay(it) },
                onInitialBackFillDelayChange = { onAction.sendInitialBackFillDelay(it) },
                onAdaptiveAdHeightChange = { onAction.sendAdaptiveAdHeight(it) },
                onPreloadEnabledChange = { onAction.sendPreloadEnabled(it) },
                onAdLoadingTypeSelectEvent = {
                    onAction.sendLoadingTypeSelected(it)
                },

                saveClick = {
                    onAction.sendResetAndHide(dialogShown)
                }
            )
        }
    }
}

/**
 * Shorthand readers and writers for the collected state and the dialog flag; they only read or
 * assign value.
 */
private fun State<CdoAdsSdkDebugState>.unwrapState() = this.value
private fun MutableState<Boolean>.isDialogShown() = this.value
private fun MutableState<Boolean>.setDialogShown(value: Boolean) { this.value = value }
private fun MutableState<Boolean>.showDialog() = setDialogShown(true)

/**
 * Indexes the list directly, so an index outside the list throws IndexOutOfBoundsException.
 */
private fun selectPrimaryProvider(onAction: (DebugEvent) -> Unit, listOfAdProviderTypes: List<AdType2>, selectedIndex: Int) {
    onAction(DebugEvent.TypedKey(listOfAdProviderTypes[selectedIndex]))
}

private fun selectSecondaryProvider(onAction: (DebugEvent) -> Unit, listOfAdProviderTypes: List<AdType2>, selectedIndex: Int) {
    onAction(DebugEvent.TypedKeyB(listOfAdProviderTypes[selectedIndex]))
}

/**
 * This helper and the ones after it each invoke the callback with one fixed DebugEvent, or wrap
 * the given value in one, and do nothing else.
 */
private fun ((DebugEvent) -> Unit).dispatchReloadAction() {
    invoke(DebugEvent.Refresh)
}

private fun ((DebugEvent) -> Unit).dispatchClearAction() {
    invoke(DebugEvent.ClearAll)
}

private fun ((DebugEvent) -> Unit).dispatchRefreshAction() {
    invoke(DebugEvent.ResetAll)
}

private fun ((DebugEvent) -> Unit).sendShareLogs(state: CdoAdsSdkDebugState) {
    invoke(DebugEvent.ShareLogs(state.logText))
}

/**
 * Dialog text fields arrive as raw strings and are forwarded unparsed; for example, typing 5 as
 * the preload amount sends ValueText("5").
 */
private fun ((DebugEvent) -> Unit).sendPreloadAmount(value: String) {
    invoke(DebugEvent.ValueText(value))
}

private fun ((DebugEvent) -> Unit).sendFailThreshold(value: String) {
    invoke(DebugEvent.ShowText(value))
}

private fun ((DebugEvent) -> Unit).sendBackFillDelay(value: String) {
    invoke(DebugEvent.FilterText(value))
}

private fun ((DebugEvent) -> Unit).sendInitialBackFillDelay(value: String) {
    invoke(DebugEvent.AdType(value))
}

private fun ((DebugEvent) -> Unit).sendAdaptiveAdHeight(value: String) {
    invoke(DebugEvent.TextValue(value))
}

private fun ((DebugEvent) -> Unit).sendPreloadEnabled(value: Boolean) {
    invoke(DebugEvent.PreloadFlag(value))
}

private fun ((DebugEvent) -> Unit).sendLoadingTypeSelected(value: AdLoadingType) {
    invoke(DebugEvent.TypeEvent(value))
}

/**
 * Sends a new EmptyEvent instance and then clears the flag, which removes the dialog on the next
 * recomposition.
 */
private fun ((DebugEvent) -> Unit).sendResetAndHide(dialogShown: MutableState<Boolean>) {
    invoke(DebugEvent.EmptyEvent())
    dialogShown.setDialogShown(false)
}

/**
 * Both ads debug panels on one page, one at a time: the after-call ads, or the in-app ads
 * after the switch button is pressed.
 */
@Composable
fun AdsDebugScreen(cdoAdsViewModel: DebugViewModel2, inAppAdsViewModel: DebugViewModel) {
    // Remembered, so the choice survives recomposition. It starts false, showing the after-call
    // panel, each time this screen enters composition.
    var showInAppAds by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxSize()) {
        Button(
            onClick = { showInAppAds = !showInAppAds },
            modifier = Modifier
                .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                .fillMaxWidth()
        ) {
            // The label names the panel that a press switches to, not the one currently shown.
            Text(text = if (showInAppAds) "Show after-call ads" else "Show in-app ads")
        }
        // Only one branch is composed at a time. The panel that leaves composition drops its
        // remembered state, such as the after-call panel's dialog flag and scroll position.
        if (showInAppAds) AdsDebugScreen(inAppAdsViewModel) else AdsDebugScreen(cdoAdsViewModel)
    }
}
