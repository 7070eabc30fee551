/*
 * Backs a debug screen for in-app ad settings by keeping an editable copy of the ad configuration,
 * loaded from the AdConfig3 repository when the view model is built. The screen reads uiState,
 * which is that copy with logText replaced by the repository's live debug log. Edits come in as
 * ConfigOption values through handleAction, which updates the local state first and then writes
 * the same value to the repository. Other actions are passed to the constructor callbacks, and a
 * reset clears the repository's debug settings and reloads every field from it.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * The three callbacks are only invoked from handleAction. onShareLogs receives the string carried
 * by the LogOption action, not uiState's logText.
 */
class DebugViewModel(
    private val repository: AdConfig3,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit
) : ViewModel(), ViewModelProvider.Factory {

    /**
     * Source of truth for everything the screen edits except logText, which uiState always
     * overwrites with the repository's live value.
     */
    private val state = MutableStateFlow(InAppAdsSdkDebugState())

    // Merges the repository's live ad log into the local state
    val uiState: StateFlow<InAppAdsSdkDebugState> = state.combine(repository.observeDebugLog()) { current, status ->
        current.copy(logText = status)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), InAppAdsSdkDebugState())

    /**
     * These three option lists are read once, at construction. Neither refresh nor a reset reads
     * them again, so they keep whatever the repository returned at that moment.
     */
    val adTypeValues: List<AdType> = repository.getAdTypes()
    val loadingTypes: List<AdLoadingType> = repository.getLoadingTypes()
    val networkConfigValues: List<AdNetwork> = repository.getNetworkConfigs()

    /**
     * refresh fills state here, but uiState.value remains a default InAppAdsSdkDebugState() until
     * something collects it. That is because SharingStarted.WhileSubscribed starts the combine
     * only while there is a subscriber.
     */
    init {
        refresh()
    }

    /**
     * Replaces every config field in the state with the repository's current values. logText is
     * left alone because uiState supplies it.
     */
    private fun refresh() {
        // Every config field is overwritten. Because each edit in handleAction has already been
        // written to the repository, a refresh only undoes values that the repository itself
        // changed or rejected.
        updateState { current -> repository.buildState(current) }
    }

    private fun updateState(update: (InAppAdsSdkDebugState) -> InAppAdsSdkDebugState) {
        // This reads the current value, applies the update and assigns the result.
        // MutableStateFlow does not emit when the new value equals the current one, so an action
        // that sets a field to the value it already holds produces no new uiState emission.
        state.value = update(state.value)
    }

    /**
     * Inside this extension, unqualified calls resolve to the AdConfig3 receiver, so each field is
     * read straight from the repository.
     */
    private fun AdConfig3.buildState(current: InAppAdsSdkDebugState): InAppAdsSdkDebugState {
        // copy keeps every field that is not listed, logText included. That field is replaced in
        // uiState anyway, so the value kept here is never shown.
        return current.copy(
            preloadAmount = getPreloadAmount(),
            failThreshold = getFailThreshold(),
            backFillDelay = getBackFillDelay(),
            initialBackFillDelay = getInitialBackFillDelay(),
            applovinNativeKey = getApplovinNativeKey(),
            gamNativeKey = getGamNativeKey(),
            gamAdaptiveKey = getGamAdaptiveKey(),
            adMobNativeKey = getAdMobNativeKey(),
            adMobBannerKey = getAdMobBannerKey(),
            adMobAdaptiveKey = getAdMobAdaptiveKey(),
            appOpenKey = getAppOpenKey(),
            applovinInterstitialKey = getApplovinInterstitialKey(),
            gamInterstitialKey = getGamInterstitialKey(),
            isPreloadEnabled = isPreloadEnabled(),
            isInterstitialPreloadEnabled = isInterstitialPreloadEnabled(),
            shouldApplovinNativeFill = isApplovinNativeFillEnabled(),
            shouldGamNativeFill = isGamNativeFillEnabled(),
            shouldGamAdaptiveFill = isGamAdaptiveFillEnabled(),
            shouldAdMobNativeFill = isAdMobNativeFillEnabled(),
            shouldAdMobBannerFill = isAdMobBannerFillEnabled(),
            shouldAdMobAdaptiveFill = isAdMobAdaptiveFillEnabled(),
            shouldAppOpenFill = isAppOpenFillEnabled(),
            shouldApplovinInterstitialFill = isApplovinInterstitialFillEnabled(),
            shouldGamInterstitialFill = isGamInterstitialFillEnabled(),
            selectedAdLoadingType = getLoadingType(),
            primaryAdProviderType = getAdTypeForVariant(SimSlot.PRIMARY),
            secondaryAdProviderType = getAdTypeForVariant(SimSlot.SECONDARY)
        )
    }

    /**
     * Every editable field follows the same order: update the local state, then write the same
     * value to the matching repository setting. If the repository write throws, the state already
     * shows the new value. Each option names the setting the debug screen sends it for.
     */
    fun handleAction(action: ConfigOption) {
        // Option names do not follow the fields they change. For example, ModeOption sets
        // preloadAmount and TextOption sets failThreshold. This when is the only place that maps
        // one to the other, so a new option needs its own branch here and a matching read in
        // buildState.
        when (action) {
            is ConfigOption.PreloadOptionB -> {
                // Example: for PreloadOptionB(false), isPreloadEnabled becomes false in state,
                // uiState re-emits with it, and then setPreloadEnabled(false) stores it in the
                // repository.
                updateState { it.copy(isPreloadEnabled = action.shouldPreload) }
                repository.setPreloadEnabled(action.shouldPreload)
            }

            is ConfigOption.PreloadOptionA -> {
                // PreloadOptionA carries the same shouldPreload flag as PreloadOptionB, but it
                // drives the interstitial preload setting rather than the general one.
                updateState { it.copy(isInterstitialPreloadEnabled = action.shouldPreload) }
                repository.setInterstitialPreloadEnabled(action.shouldPreload)
            }

            is ConfigOption.ModeOption -> {
                // The number is stored and forwarded as received; nothing here checks its range.
                updateState { it.copy(preloadAmount = action.value) }
                repository.setPreloadAmount(action.value)
            }

            is ConfigOption.TextOption -> {
                updateState { it.copy(failThreshold = action.value) }
                repository.setFailThreshold(action.value)
            }

            is ConfigOption.ValueOption -> {
                // The backfill delay and the initial backfill delay are separate settings, written
                // by ValueOption and TokenOption respectively.
                updateState { it.copy(backFillDelay = action.value) }
                repository.setBackFillDelay(action.value)
            }

            is ConfigOption.TokenOption -> {
                updateState { it.copy(initialBackFillDelay = action.value) }
                repository.setInitialBackFillDelay(action.value)
            }

            is ConfigOption.EmptyOptionA -> onOpenApplovinCreativeDebug()
            is ConfigOption.EmptyOptionB -> onOpenApplovinDebug()
            is ConfigOption.LogOption -> onShareLogs(action.logs)
            is ConfigOption.EmptyOptionC -> {
                // The settings are reset before refresh() so the state reloads whatever values the
                // repository holds after resetting. Reversing the two calls would leave the
                // pre-reset values on screen.
                repository.resetDebugSettings()
                // refresh rebuilds every field through buildState, including the two slot ad types
                // and the loading type, not just the values the reset touched.
                refresh()
            }

            is ConfigOption.CodeOption -> {
                // Each ad-unit key is written unchanged to both state and repository; no trimming
                // or validation happens here.
                updateState { it.copy(applovinNativeKey = action.keyValue) }
                repository.setApplovinNativeKey(action.keyValue)
            }

            is ConfigOption.FillOptionF -> {
                // Each "shouldFill" flag pairs with the key option just before it. FillOptionF
                // here goes with the AppLovin native key set by CodeOption.
                updateState { it.copy(shouldApplovinNativeFill = action.shouldFill) }
                repository.setApplovinNativeShouldFill(action.shouldFill)
            }

            is ConfigOption.ScopeOption -> {
                updateState { it.copy(gamNativeKey = action.keyValue) }
                repository.setGamNativeKey(action.keyValue)
            }

            is ConfigOption.FillOptionI -> {
                // The letters on the FillOption classes do not follow the order of the keys.
                // FillOptionI belongs to the GAM native key.
                updateState { it.copy(shouldGamNativeFill = action.shouldFill) }
                repository.setGamNativeShouldFill(action.shouldFill)
            }

            is ConfigOption.PathOption -> {
                updateState { it.copy(gamAdaptiveKey = action.keyValue) }
                repository.setGamAdaptiveKey(action.keyValue)
            }

            is ConfigOption.FillOptionG -> {
                updateState { it.copy(shouldGamAdaptiveFill = action.shouldFill) }
                repository.setGamAdaptiveShouldFill(action.shouldFill)
            }

            is ConfigOption.TagOption -> {
                updateState { it.copy(adMobNativeKey = action.keyValue) }
                repository.setAdMobNativeKey(action.keyValue)
            }

            is ConfigOption.FillOptionC -> {
                updateState { it.copy(shouldAdMobNativeFill = action.shouldFill) }
                repository.setAdMobNativeShouldFill(action.shouldFill)
            }

            is ConfigOption.KeyOption -> {
                updateState { it.copy(adMobBannerKey = action.keyValue) }
                repository.setAdMobBannerKey(action.keyValue)
            }

            is ConfigOption.FillOptionB -> {
                updateState { it.copy(shouldAdMobBannerFill = action.shouldFill) }
                repository.setAdMobBannerShouldFill(action.shouldFill)
            }

            is ConfigOption.LabelOption -> {
                updateState { it.copy(adMobAdaptiveKey = action.keyValue) }
                repository.setAdMobAdaptiveKey(action.keyValue)
            }

            is ConfigOption.FillOptionA -> {
                // FillOptionA controls the AdMob adaptive fill, not the first key in the list.
                updateState { it.copy(shouldAdMobAdaptiveFill = action.shouldFill) }
                repository.setAdMobAdaptiveShouldFill(action.shouldFill)
            }

            is ConfigOption.NameOption -> {
                updateState { it.copy(appOpenKey = action.keyValue) }
                repository.setAppOpenKey(action.keyValue)
            }

            is ConfigOption.FillOptionD -> {
                updateState { it.copy(shouldAppOpenFill = action.shouldFill) }
                repository.setAppOpenShouldFill(action.shouldFill)
            }

            is ConfigOption.IdOption -> {
                updateState { it.copy(applovinInterstitialKey = action.keyValue) }
                repository.setApplovinInterstitialKey(action.keyValue)
            }

            is ConfigOption.FillOptionE -> {
                updateState { it.copy(shouldApplovinInterstitialFill = action.shouldFill) }
                repository.setApplovinInterstitialShouldFill(action.shouldFill)
            }

            is ConfigOption.UrlOption -> {
                updateState { it.copy(gamInterstitialKey = action.keyValue) }
                repository.setGamInterstitialKey(action.keyValue)
            }

            is ConfigOption.FillOptionH -> {
                // This is the last key and fill pair. Any new pair needs a getter added to
                // buildState too, or a reset will not reload it.
                updateState { it.copy(shouldGamInterstitialFill = action.shouldFill) }
                repository.setGamInterstitialShouldFill(action.shouldFill)
            }

            // Ad type of the primary slot
            is ConfigOption.TypeOptionA -> {
                // buildState reads this slot back with getAdTypeForVariant(SimSlot.PRIMARY), so
                // after a refresh the screen shows what that getter returns, which may differ from
                // the value written here.
                updateState { it.copy(primaryAdProviderType = action.typeValue) }
                repository.setPrimaryAdType(action.typeValue)
            }

            // Ad type of the secondary slot
            is ConfigOption.TypeOptionB -> {
                // Mirrors the primary case. setSecondaryAdType pairs with
                // getAdTypeForVariant(SimSlot.SECONDARY) in buildState.
                updateState { it.copy(secondaryAdProviderType = action.typeValue) }
                repository.setSecondaryAdType(action.typeValue)
            }

            is ConfigOption.TypeRef -> {
                // action.type is not checked against loadingTypes. Whatever the action carries is
                // put into state and sent to setLoadingType.
                updateState { it.copy(selectedAdLoadingType = action.type) }
                repository.setLoadingType(action.type)
            }
        }
    }
}
