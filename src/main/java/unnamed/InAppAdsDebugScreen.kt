/*
 * Builds a Compose debug panel for in-app ads. AdsDebugScreen reads the view model's UI state and
 * passes it to AdsDebugContent, along with three option lists and the action handler.
 * AdsDebugContent lays out a card of per-network key buttons, two provider pickers, a row of
 * action buttons and a fixed-height log card. Each user edit becomes a ConfigOption sent through
 * onAction. Data flows one way: the values inside each dialog are read from the state, so an edit
 * shows up only after the view model publishes a new state. The private dialog wrappers and
 * ProviderSection only draw their content and forward callbacks.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Connects the view model to the stateless content, so AdsDebugContent can be previewed or tested
 * with any state and any action handler.
 */
@Composable
fun AdsDebugScreen(viewModel: DebugViewModel) {

    // Reading .value during composition makes this composable recompose on every new uiState
    // emission. By the library's default, collection pauses while the lifecycle is below STARTED.
    AdsDebugContent(
        state = viewModel.uiState.collectAsStateWithLifecycle().value,
        listOfAdProviderTypes = viewModel.adTypeValues,
        listOfAdLoadingTypes = viewModel.loadingTypes,
        listOfInAppAdsSdkProvidersTypes = viewModel.networkConfigValues,
        onAction = viewModel::handleAction,
    )

}

/**
 * Apart from which dialog is open and which provider is selected, everything shown comes from
 * state, and every change is sent as an ConfigOption through onAction.
 */
@Composable
fun AdsDebugContent(
    state: InAppAdsSdkDebugState,
    listOfAdProviderTypes: List<AdType>,
    listOfAdLoadingTypes: List<AdLoadingType>,
    listOfInAppAdsSdkProvidersTypes: List<AdNetwork>,
    onAction: (ConfigOption) -> Unit,
) {
    // These three flags use remember rather than rememberSaveable, so an open dialog and the
    // chosen network are lost when the activity is recreated.
    var showAdsSdkConfigDialog by remember { mutableStateOf(false) }
    // This is a position in listOfInAppAdsSdkProvidersTypes, not a network value. It is only read
    // while showDialog is true, and closing the dialog leaves it unchanged.
    var selectedAdsSdkProviderIndex by remember { mutableIntStateOf(0) }
    // When true, this opens the key dialog for the network at selectedAdsSdkProviderIndex. It is
    // separate from showAdsSdkConfigDialog, which controls the config dialog.
    var showDialog by remember { mutableStateOf(false) }

    // Everything scrolls as one column. The log card below needs a fixed height because
    // verticalScroll gives its children unbounded height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Holds one button per ad network. The number of buttons follows the list passed in, so an
        // empty list leaves just the title.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 5.dp)
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Ad Keys",
                    modifier = Modifier.padding(10.dp),
                    fontWeight = FontWeight.Bold
                )
                // withIndex gives each button its position, and that position is all the dialog
                // later uses to find the network again.
                for ((index, types) in listOfInAppAdsSdkProvidersTypes.withIndex()) {
                    // Both writes happen in the same click handler, so the dialog reads the new
                    // index the next time it composes. For example, tapping the third button sets
                    // the index to 2, and the when below opens the dialog for
                    // listOfInAppAdsSdkProvidersTypes[2].
                    Button(
                        onClick = {
                            showDialog = true
                            selectedAdsSdkProviderIndex = index
                        },
                        modifier = Modifier
                            .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                            .fillMaxWidth()
                    ) {
                        // The label comes straight from the network's name property, so it changes
                        // whenever that name changes.
                        Text(text = "Update ${types.name}")
                    }
                }

            }
        }

        // The index passed back is a position in allTypeNames. That list is mapped from
        // listOfAdTypes in the same order, so the index picks the matching AdProviderType.
        ProviderSection.AdProviderCard(
            title = "Primary provider",
            selectedTypeName = state.primaryAdProviderType.displayName,
            allTypeNames = listOfAdProviderTypes.map { it.displayName },
            onTypeChanged = { index ->
                onAction(ConfigOption.TypeOptionA(listOfAdProviderTypes[index]))
            }
        )

        // Matches the primary card except that the chosen type is sent as TypeOptionB, so the two
        // pickers set separate provider slots. The display-name list is rebuilt on every
        // recomposition.
        ProviderSection.AdProviderCard(
            title = "Secondary provider",
            selectedTypeName = state.secondaryAdProviderType.displayName,
            allTypeNames = listOfAdProviderTypes.map { it.displayName },
            onTypeChanged = { index ->
                onAction(ConfigOption.TypeOptionB(listOfAdProviderTypes[index]))
            }
        )

        // One modifier value is shared by the five buttons below, giving them the same padding and
        // full width.
        val modifier = Modifier
            .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
            .fillMaxWidth()
        // Only opens the config dialog. Nothing is sent to onAction until a field inside the
        // dialog changes.
        Button(
            onClick = { showAdsSdkConfigDialog = true },
            modifier = modifier
        ) {
            Text(text = "Expand Config")
        }
        // Preload Ads, Clear Pool and Reset Ads each send a ConfigOption with no payload. What
        // each one does is left to whatever handles onAction.
        Button(
            onClick = { onAction(ConfigOption.EmptyOptionC) },
            modifier = modifier
        ) {
            Text(text = "Preload Ads")
        }
        Button(
            onClick = { onAction(ConfigOption.EmptyOptionB) },
            modifier = modifier
        ) {
            Text(text = "Clear Pool")
        }
        Button(
            onClick = { onAction(ConfigOption.EmptyOptionA) },
            modifier = modifier
        ) {
            Text(text = "Reset Ads")
        }
        // Sends the log text from the state this lambda was built with, which is the most recently
        // composed state.
        Button(
            onClick = { onAction(ConfigOption.LogOption(state.logText)) },
            modifier = modifier
        ) {
            Text(text = "Log ")
        }

        // The height is fixed at 500 dp and the Text inside has no scroll of its own, so the
        // visible log is limited to that area.
        Card(
            modifier = Modifier.fillMaxWidth()
                .height(500.dp)
                .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 10.dp),
            colors = CardDefaults.cardColors(containerColor = Color.LightGray),
        ) {
            // Lets the user select and copy the log text on screen.
            SelectionContainer {
                StateDetailsText(state)
            }
        }

        // Only one network key dialog can be shown at a time, because the branch is chosen by the
        // single stored index.
        if (showDialog) {
            // The index is read back on every recomposition while the dialog is open, so it has to
            // stay a valid position in listOfInAppAdsSdkProvidersTypes for as long as showDialog
            // is true. Each AdNetwork value maps to exactly one dialog below.
            when (listOfInAppAdsSdkProvidersTypes[selectedAdsSdkProviderIndex]) {
                // Each branch wires its key and fill callbacks to its own ConfigOption subtype, so
                // swapping two subtypes here would send an edit to the wrong setting without any
                // compile error.
                AdNetwork.APPLOVIN -> {
                    // The dialog stays open after key or fill edits. Only onDismiss clears
                    // showDialog.
                    ApplovinKeyDialog(
                        applovinKey = state.applovinNativeKey,
                        applovinFill = state.shouldApplovinNativeFill,
                        onKeyChange = { onAction(ConfigOption.CodeOption(it)) },
                        onFillChange = { onAction(ConfigOption.FillOptionF(it)) },
                        onDismiss = { showDialog = false }
                    )
                }

                AdNetwork.GAM -> {
                    // This branch has two keys, for native and adaptive, with a fill flag for
                    // each. The native key goes out as ScopeOption and the adaptive key as
                    // PathOption.
                    GamKeyDialog(
                        nativeKey = state.gamNativeKey,
                        adaptiveKey = state.gamAdaptiveKey,
                        nativeFill = state.shouldGamNativeFill,
                        adaptiveFill = state.shouldGamAdaptiveFill,
                        onNativeKeyChange = { onAction(ConfigOption.ScopeOption(it)) },
                        onAdaptiveKeyChange = {onAction(ConfigOption.PathOption(it)) },
                        onNativeFillChange = { onAction(ConfigOption.FillOptionI(it)) },
                        onAdaptiveFillChange = { onAction(ConfigOption.FillOptionG(it)) },
                        onDismiss = { showDialog = false }
                    )
                }

                AdNetwork.ADMOB -> {
                    // This branch has three key and fill pairs (native, banner and adaptive), each
                    // pair routed to its own ConfigOption subtype.
                    AdmobKeyDialog(
                        nativeKey = state.adMobNativeKey,
                        bannerKey = state.adMobBannerKey,
                        adaptiveKey = state.adMobAdaptiveKey,
                        nativeFill = state.shouldAdMobNativeFill,
                        bannerFill = state.shouldAdMobBannerFill,
                        adaptiveFill = state.shouldAdMobAdaptiveFill,
                        onNativeKeyChange = { onAction(ConfigOption.TagOption(it)) },
                        onBannerKeyChange = { onAction(ConfigOption.KeyOption(it)) },
                        onAdaptiveKeyChange = { onAction(ConfigOption.LabelOption(it)) },
                        onNativeFillChange = { onAction(ConfigOption.FillOptionC(it)) },
                        onBannerFillChange = { onAction(ConfigOption.FillOptionB(it)) },
                        onAdaptiveFillChange = { onAction(ConfigOption.FillOptionA(it)) },
                        onDismiss = { showDialog = false }
                    )
                }

                AdNetwork.APP_OPEN -> {
                    AppOpenKeyDialog(
                        appOpenKey = state.appOpenKey,
                        appOpenFill = state.shouldAppOpenFill,
                        onKeyChange = { onAction(ConfigOption.NameOption(it)) },
                        onFillChange = { onAction(ConfigOption.FillOptionD(it)) },
                        onDismiss = { showDialog = false }
                    )
                }

                AdNetwork.INTERSTITIAL -> {
                    // This branch covers interstitial keys for two networks, with a fill flag for
                    // each, and all four values come from the shared state.
                    InterstitialKeyDialog(
                        applovinKey = state.applovinInterstitialKey,
                        gamKey = state.gamInterstitialKey,
                        applovinFill = state.shouldApplovinInterstitialFill,
                        gamFill = state.shouldGamInterstitialFill,
                        onApplovinKeyChange = { onAction(ConfigOption.IdOption(it)) },
                        onGamKeyChange = { onAction(ConfigOption.UrlOption(it)) },
                        onApplovinFillChange = { onAction(ConfigOption.FillOptionE(it)) },
                        onGamFillChange = { onAction(ConfigOption.FillOptionH(it)) },
                        onDismiss = { showDialog = false }
                    )
                }
            }
        }
        // Independent of showDialog. Both flags can be true at once.
        if (showAdsSdkConfigDialog) {
            // The numeric settings are passed as Strings and sent back unchanged, so parsing and
            // validation happen wherever onAction is handled.
            ProviderSection.AdsSdkConfigDialog(
                preloadAmount = state.preloadAmount,
                failThreshold = state.failThreshold,
                backFillDelay = state.backFillDelay,
                initialBackFillDelay = state.initialBackFillDelay,
                isPreloadEnabled = state.isPreloadEnabled,
                isInterstitialPreloadEnabled = state.isInterstitialPreloadEnabled,
                allLoadingTypes = listOfAdLoadingTypes,
                selectedLoadingType = state.selectedAdLoadingType,
                onPreloadAmountChange = {
                    onAction(ConfigOption.ModeOption(it))
                },
                onFailThresholdChange = {
                    onAction(ConfigOption.TextOption(it))
                },
                onBackFillDelayChange = {
                    onAction(ConfigOption.ValueOption(it))
                },
                onInitialBackFillDelayChange = {
                    onAction(ConfigOption.TokenOption(it))
                },
                onPreloadEnabledChange = {
                    onAction(ConfigOption.PreloadOptionB(it))
                },
                onInterstitialPreloadedEnabledChange = {
                    onAction(ConfigOption.PreloadOptionA(it))
                },
                onLoadingTypeChange = {
                    onAction(ConfigOption.TypeRef(it))
                },
                onDismiss = { showAdsSdkConfigDialog = false }
            )
        }
    }

}

/**
 * Puts the AppLovin key content inside a modal dialog, renaming the parameters to match that
 * content's own parameter names.
 */
@Composable
private fun ApplovinKeyDialog(
    applovinKey: String,
    applovinFill: Boolean,
    onKeyChange: (String) -> Unit,
    onFillChange: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // With default dialog properties, a back press or an outside tap calls onDismiss, which only
    // clears the caller's flag.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        ) {
            // The key and fill values come straight from the caller's state, so the content shows
            // the new text only after the caller recomposes with an updated state.
            ApplovinKeySelectionContent(
                applovin_AdUnit_Key = applovinKey,
                isFilled = applovinFill,
                onAdUnitKeyChanged = onKeyChange,
                onIsFilledChanged = onFillChange
            )
        }
    }
}

/**
 * Same shape as ApplovinKeyDialog, with two key and fill pairs instead of one.
 */
@Composable
private fun GamKeyDialog(
    nativeKey: String,
    adaptiveKey: String,
    nativeFill: Boolean,
    adaptiveFill: Boolean,
    onNativeKeyChange: (String) -> Unit,
    onAdaptiveKeyChange: (String) -> Unit,
    onNativeFillChange: (Boolean) -> Unit,
    onAdaptiveFillChange: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        ) {
            // The native pair and the adaptive pair are passed as separate named arguments, so
            // their order in the content call does not matter.
            GamKeySelectionContent(
                gamNativeAdKey = nativeKey,
                isNativeAdFilled = nativeFill,
                onNativeAdKeyChanged = onNativeKeyChange,
                onIsNativeAdFilledChanged = onNativeFillChange,
                gamAdaptiveNativeAdKey = adaptiveKey,
                isAdaptiveNativeFilled = adaptiveFill,
                onAdaptiveNativeAdKeyChanged = onAdaptiveKeyChange,
                onIsAdaptiveNativeAdFilledChanged = onAdaptiveFillChange
            )
        }
    }
}

/**
 * Holds the most fields of all the wrappers: three keys, three fill flags and their six callbacks.
 */
@Composable
private fun AdmobKeyDialog(
    nativeKey: String,
    bannerKey: String,
    adaptiveKey: String,
    nativeFill: Boolean,
    bannerFill: Boolean,
    adaptiveFill: Boolean,
    onNativeKeyChange: (String) -> Unit,
    onBannerKeyChange: (String) -> Unit,
    onAdaptiveKeyChange: (String) -> Unit,
    onNativeFillChange: (Boolean) -> Unit,
    onBannerFillChange: (Boolean) -> Unit,
    onAdaptiveFillChange: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        ) {
            // Named arguments map native, adaptive and banner to matching parameters, even though
            // the order differs from this function's parameter list.
            AdmobKeySelectionContent(
                admobNativeAdKey = nativeKey,
                isNativeAdFilled = nativeFill,
                onNativeAdKeyChanged = onNativeKeyChange,
                onIsNativeAdFilledChanged = onNativeFillChange,
                admobAdaptiveNativeAdKey = adaptiveKey,
                isAdaptiveNativeAdFilled = adaptiveFill,
                onAdaptiveNativeAdKeyChanged = onAdaptiveKeyChange,
                onIsAdaptiveNativeAdFilledChanged = onAdaptiveFillChange,
                admobBannerAdKey = bannerKey,
                isBannerAdFilled = bannerFill,
                onBannerAdKeyChanged = onBannerKeyChange,
                onIsBannerAdFilledChanged = onBannerFillChange
            )
        }
    }
}

/**
 * Same pattern as the other wrappers, for the single app-open key and its fill flag.
 */
@Composable
private fun AppOpenKeyDialog(
    appOpenKey: String,
    appOpenFill: Boolean,
    onKeyChange: (String) -> Unit,
    onFillChange: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        ) {
            AppOpenKeySelectionContent(
                appOpenKey = appOpenKey,
                isAppOpenFilled = appOpenFill,
                onAppOpenKeyChanged = onKeyChange,
                onIsAppOpenKeyFilledChanged = onFillChange
            )
        }
    }
}

/**
 * Combines the AppLovin and GAM interstitial keys in one dialog, so one button covers both
 * networks.
 */
@Composable
private fun InterstitialKeyDialog(
    applovinKey: String,
    gamKey: String,
    applovinFill: Boolean,
    gamFill: Boolean,
    onApplovinKeyChange: (String) -> Unit,
    onGamKeyChange: (String) -> Unit,
    onApplovinFillChange: (Boolean) -> Unit,
    onGamFillChange: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp)
        ) {
            InterstitialKeySelectionContent(
                applovinInterstitialKey = applovinKey,
                isApplovinFilled = applovinFill,
                onApplovinKeyChanged = onApplovinKeyChange,
                onIsApplovinFilledChanged = onApplovinFillChange,
                gamInterstitialKey = gamKey,
                isGamFilled = gamFill,
                onGamKeyChanged = onGamKeyChange,
                onIsGamFilledChanged = onGamFillChange
            )
        }
    }
}

/**
 * The log text of the in-app ads SDK.
 */
@Composable
private fun StateDetailsText(state: InAppAdsSdkDebugState) {
    // Shows the whole log as one Text, so its size is limited only by the surrounding 500 dp card.
    Text(text = state.logText)
}

/**
 * The provider choice and the ads SDK settings of the in-app panel.
 */
object ProviderSection {

    /**
     * Gives callers a ProviderSection-qualified name for the top-level AdProviderCard.
     */
    @Composable
    fun AdProviderCard(
        title: String,
        selectedTypeName: String,
        allTypeNames: List<String>,
        onTypeChanged: (Int) -> Unit
    ) {
        // The package prefix is needed: inside this object an unqualified AdProviderCard call
        // would resolve to this member and call itself forever.
        unnamed.AdProviderCard(title, selectedTypeName, allTypeNames, onTypeChanged)
    }

    /**
     * Every field change is reported at once; onDismiss closes the dialog.
     */
    @Composable
    fun AdsSdkConfigDialog(
        preloadAmount: String,
        failThreshold: String,
        backFillDelay: String,
        initialBackFillDelay: String,
        isPreloadEnabled: Boolean,
        isInterstitialPreloadEnabled: Boolean,
        allLoadingTypes: List<AdLoadingType>,
        selectedLoadingType: AdLoadingType,
        onPreloadAmountChange: (String) -> Unit,
        onFailThresholdChange: (String) -> Unit,
        onBackFillDelayChange: (String) -> Unit,
        onInitialBackFillDelayChange: (String) -> Unit,
        onPreloadEnabledChange: (Boolean) -> Unit,
        onInterstitialPreloadedEnabledChange: (Boolean) -> Unit,
        onLoadingTypeChange: (AdLoadingType) -> Unit,
        onDismiss: () -> Unit
    ) {
        // Created outside the Dialog, so it lives as long as this composable stays shown. It
        // starts false again each time the config dialog is reopened.
        val expanded = remember { mutableStateOf(false) }
        // The caller owns the open flag, and onDismiss is the only way this dialog closes.
        Dialog(onDismissRequest = onDismiss) {
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp)
            ) {
                // The arguments are positional, so only their order ties each value to its
                // parameter, and the four String and callback pairs are easy to swap unnoticed.
                // The three nulls are passed exactly as written. ConfigFieldsContent returns a
                // function that is invoked here with the Card's content scope as its receiver.
                ConfigFieldsContent(
                    preloadAmount, onPreloadAmountChange,
                    failThreshold, onFailThresholdChange,
                    backFillDelay, onBackFillDelayChange,
                    initialBackFillDelay, onInitialBackFillDelayChange,
                    null, isInterstitialPreloadEnabled, null, null,
                    isPreloadEnabled, onPreloadEnabledChange, onInterstitialPreloadedEnabledChange,
                    expanded, selectedLoadingType, allLoadingTypes, onLoadingTypeChange
                ).invoke(this)
            }
        }
    }
}
