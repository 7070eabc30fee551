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
 * Holds an editable copy of the ad configuration for the debug screen. Each edit is applied to the
 * local state first and then written back to the repository.
 */
class DebugViewModel(
    private val repository: AdConfig3,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit
) : ViewModel(), ViewModelProvider.Factory {

    /**
     * Source of truth for everything the screen edits except preloadStatus, which uiState always
     * overwrites with the repository's live value.
     */
    private val state = MutableStateFlow(InAppAdsDebugState())

    // Merges the repository's live preload status into the local state
    val uiState: StateFlow<InAppAdsDebugState> = state.combine(repository.observeStatus()) { current, status ->
        current.copy(preloadStatus = status)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), InAppAdsDebugState())

    /**
     * These three lists are read once during construction and never re-read afterwards.
     */
    val adTypeValues: List<AdType> = repository.adTypes
    val adFormatValues: List<AdLoadingType> = repository.adFormats
    val networkConfigValues: List<AdNetwork> = repository.networkConfigs

    init {
        // Fills the state from the stored configuration so the screen opens with the current
        // values instead of the defaults.
        refresh()
    }

    /**
     * Replaces every config field in the state with the repository's current values. preloadStatus
     * is left alone because uiState supplies it.
     */
    private fun refresh() {
        updateState { current -> repository.buildState(current) }
    }

    /**
     * Inside this extension, unqualified names such as zone resolve to the AdConfig3 receiver, so
     * each field is read straight from the repository.
     */
    private fun AdConfig3.buildState(current: InAppAdsDebugState): InAppAdsDebugState {
        return current.copy(
            zone = zone,
            adSize = adSize,
            adUnitId = adUnitId,
            provider = provider,
            adMobAdaptiveKey = adMobAdaptiveKey,
            adMobNativeKey = adMobNativeKey,
            gamAdaptiveKey = gamAdaptiveKey,
            appOpenKey = appOpenKey,
            adMobBannerKey = adMobBannerKey,
            applovinNativeKey = applovinNativeKey,
            applovinInterstitialKey = applovinInterstitialKey,
            gamInterstitialKey = gamInterstitialKey,
            adMobInterstitialKey = adMobInterstitialKey,
            isPreloadActive = isPreloadActive,
            isPreloadEnabled = isPreloadEnabled,
            isApplovinInterstitialFillEnabled = isApplovinInterstitialFillEnabled,
            isGamNativeFillEnabled = isGamNativeFillEnabled,
            isAdMobBannerFillEnabled = isAdMobBannerFillEnabled,
            isAdMobNativeFillEnabled = isAdMobNativeFillEnabled,
            isGamAdaptiveFillEnabled = isGamAdaptiveFillEnabled,
            isAdMobInterstitialFillEnabled = isAdMobInterstitialFillEnabled,
            isGamInterstitialFillEnabled = isGamInterstitialFillEnabled,
            isAppOpenFillEnabled = isAppOpenFillEnabled,
            isAdMobAdaptiveFillEnabled = isAdMobAdaptiveFillEnabled,
            adType = adFormat,
            adTypicePrimary = getAdTypeForVariant(SimSlot.PRIMARY),
            adTypiceSecondary = getAdTypeForVariant(SimSlot.SECONDARY)
        )
    }

    /**
     * Every reduceXxx function casts action to a single ConfigOption subtype and throws
     * ClassCastException for any other. Each one is called only from the matching handleAction
     * branch.
     */
    private fun DebugViewModel.reduceTag(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isPreloadEnabled = (action as ConfigOption.PreloadOptionB).preload
        )
    }

    private fun DebugViewModel.reduceTextValue(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            applovinNativeKey = (action as ConfigOption.CodeOption).value
        )
    }

    private fun DebugViewModel.reduceStringValue(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            adMobInterstitialKey = (action as ConfigOption.ScopeOption).value
        )
    }

    private fun DebugViewModel.reduceStatus(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            adUnitId = (action as ConfigOption.ValueOption).value
        )
    }

    private fun DebugViewModel.reduceKey(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            zone = (action as ConfigOption.ModeOption).value
        )
    }

    private fun DebugViewModel.reduceValueOne(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            adSize = (action as ConfigOption.TextOption).value
        )
    }

    private fun DebugViewModel.reduceValue(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            adMobAdaptiveKey = (action as ConfigOption.KeyOption).value
        )
    }

    private fun DebugViewModel.reduceNameOption(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            appOpenKey = (action as ConfigOption.NameOption).value
        )
    }

    private fun DebugViewModel.reduceSource(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            gamInterstitialKey = (action as ConfigOption.UrlOption).value
        )
    }

    private fun DebugViewModel.reduceInterstitialKey(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            applovinInterstitialKey = (action as ConfigOption.IdOption).value
        )
    }

    private fun DebugViewModel.reduceAdaptive(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            adMobNativeKey = (action as ConfigOption.TagOption).value
        )
    }

    /**
     * The DebugViewModel receiver on the block lets the member extension reducers be called inside
     * it without qualification.
     */
    private inline fun updateState(
        block: DebugViewModel.(InAppAdsDebugState) -> InAppAdsDebugState
    ) {
        // Reads the current value and assigns the block's result in two separate steps.
        state.value = block(state.value)
    }

    private fun DebugViewModel.reduceFlag(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isApplovinInterstitialFillEnabled = (action as ConfigOption.FillOptionB).fill
        )
    }

    private fun DebugViewModel.reduceNativeKey(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            adMobBannerKey = (action as ConfigOption.LabelOption).value
        )
    }

    private fun DebugViewModel.reduceOption(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isGamNativeFillEnabled = (action as ConfigOption.FillOptionC).fill
        )
    }

    private fun DebugViewModel.reduceInterstitialShouldFill(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isAdMobBannerFillEnabled = (action as ConfigOption.FillOptionA).fill
        )
    }

    private fun DebugViewModel.reduceNativeShouldFill(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isAdMobNativeFillEnabled = (action as ConfigOption.FillOptionH).fill
        )
    }

    private fun DebugViewModel.reduceView(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            gamAdaptiveKey = (action as ConfigOption.PathOption).value
        )
    }

    private fun DebugViewModel.reduceShouldFill(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isGamAdaptiveFillEnabled = (action as ConfigOption.FillOptionF).fill
        )
    }

    private fun DebugViewModel.reduceShouldFill2(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isAdMobInterstitialFillEnabled = (action as ConfigOption.FillOptionD).fill
        )
    }

    private fun DebugViewModel.reduceShouldFill3(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isAppOpenFillEnabled = (action as ConfigOption.FillOptionI).fill
        )
    }

    private fun DebugViewModel.reduceShouldFill5(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isAdMobAdaptiveFillEnabled = (action as ConfigOption.FillOptionG).fill
        )
    }

    private fun DebugViewModel.reduceShouldFill6(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isGamInterstitialFillEnabled = (action as ConfigOption.FillOptionE).fill
        )
    }

    private fun DebugViewModel.reducePreload(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            isPreloadActive = (action as ConfigOption.PreloadOptionA).preload
        )
    }

    private fun DebugViewModel.reduceRange(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            adTypicePrimary = (action as ConfigOption.TypeOptionA).type
        )
    }

    private fun DebugViewModel.reduceTimeout(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            adTypiceSecondary = (action as ConfigOption.TypeOptionB).type
        )
    }

    private fun DebugViewModel.reduceMessage(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            adType = (action as ConfigOption.TypeRef).type
        )
    }

    private fun DebugViewModel.reduceScope(
        action: ConfigOption,
        current: InAppAdsDebugState
    ): InAppAdsDebugState {
        return current.copy(
            provider = (action as ConfigOption.TokenOption).value
        )
    }

    /**
     * Every editable field follows the same order: update the local state, then write the same
     * value to the matching repository property. If the repository write throws, the state already
     * shows the new value.
     */
    fun handleAction(action: ConfigOption) {
        when (action) {
            is ConfigOption.PreloadOptionB -> {
                updateState { reduceTag(action, it) }
                repository.isPreloadEnabled = action.preload
            }

            is ConfigOption.PreloadOptionA -> {
                updateState { reducePreload(action, it) }
                repository.isPreloadActive = action.preload
            }

            is ConfigOption.ModeOption -> {
                updateState { reduceKey(action, it) }
                repository.zone = action.value
            }

            is ConfigOption.ValueOption -> {
                updateState { reduceStatus(action, it) }
                repository.adUnitId = action.value
            }

            is ConfigOption.TextOption -> {
                updateState { reduceValueOne(action, it) }
                repository.adSize = action.value
            }
            is ConfigOption.TokenOption -> {
                updateState { reduceScope(action, it) }
                repository.provider = action.value
            }

            is ConfigOption.EmptyOptionA -> onOpenApplovinCreativeDebug()
            is ConfigOption.EmptyOptionB -> onOpenApplovinDebug()
            is ConfigOption.LogOption -> onShareLogs(action.logs)
            is ConfigOption.EmptyOptionC -> {
                // The cache is cleared before refresh() so the state reloads whatever values the
                // repository holds after clearing. Reversing the two calls would leave the
                // pre-clear values on screen.
                repository.clearAdCache()
                refresh()
            }

            // ApplovinInterstitialFill
            is ConfigOption.FillOptionB -> {
                updateState { reduceFlag(action, it) }
                repository.isApplovinInterstitialFillEnabled = action.fill
            }

            is ConfigOption.KeyOption -> {
                updateState { reduceValue(action, it) }
                repository.adMobAdaptiveKey = action.value
            }

            // GamNativeFill
            is ConfigOption.FillOptionC -> {
                updateState { reduceOption(action, it) }
                repository.isGamNativeFillEnabled = action.fill
            }

            // AdMobBannerFill
            is ConfigOption.FillOptionA -> {
                updateState { reduceInterstitialShouldFill(action, it) }
                repository.isAdMobBannerFillEnabled = action.fill
            }

            is ConfigOption.NameOption -> {
                updateState { reduceNameOption(action, it) }
                repository.appOpenKey = action.value
            }

            // AdMobInterstitialFill
            is ConfigOption.FillOptionD -> {
                updateState { reduceShouldFill2(action, it) }
                repository.isAdMobInterstitialFillEnabled = action.fill
            }

            is ConfigOption.TagOption -> {
                updateState { reduceAdaptive(action, it) }
                repository.adMobNativeKey = action.value
            }

            is ConfigOption.LabelOption -> {
                updateState { reduceNativeKey(action, it) }
                repository.adMobBannerKey = action.value
            }

            is ConfigOption.IdOption -> {
                updateState { reduceInterstitialKey(action, it) }
                repository.applovinInterstitialKey = action.value
            }

            // AdMobNativeFill
            is ConfigOption.FillOptionH -> {
                updateState { reduceNativeShouldFill(action, it) }
                repository.isAdMobNativeFillEnabled = action.fill
            }

            // AdMobAdaptiveFill
            is ConfigOption.FillOptionG -> {
                updateState { reduceShouldFill5(action, it) }
                repository.isAdMobAdaptiveFillEnabled = action.fill
            }

            // GamInterstitialFill
            is ConfigOption.FillOptionE -> {
                updateState { reduceShouldFill6(action, it) }
                repository.isGamInterstitialFillEnabled = action.fill
            }

            // AppOpenFill
            is ConfigOption.FillOptionI -> {
                updateState { reduceShouldFill3(action, it) }
                repository.isAppOpenFillEnabled = action.fill
            }

            // GamAdaptiveFill
            is ConfigOption.FillOptionF -> {
                updateState { reduceShouldFill(action, it) }
                repository.isGamAdaptiveFillEnabled = action.fill
            }

            is ConfigOption.PathOption -> {
                updateState { reduceView(action, it) }
                repository.gamAdaptiveKey = action.value
            }

            is ConfigOption.UrlOption -> {
                updateState { reduceSource(action, it) }
                repository.gamInterstitialKey = action.value
            }

            is ConfigOption.CodeOption -> {
                updateState { reduceTextValue(action, it) }
                repository.applovinNativeKey = action.value
            }

            is ConfigOption.ScopeOption -> {
                updateState { reduceStringValue(action, it) }
                repository.adMobInterstitialKey = action.value
            }

            // Ad type of the primary slot
            is ConfigOption.TypeOptionA -> {
                updateState { reduceRange(action, it) }
                // The primary slot's type is stored as defaultAdType, but buildState reads it back
                // through getAdTypeForVariant(SimSlot.PRIMARY).
                repository.defaultAdType = action.type
            }

            // Ad type of the secondary slot
            is ConfigOption.TypeOptionB -> {
                updateState { reduceTimeout(action, it) }
                // The secondary slot's type is stored as selectedAdType, but buildState reads it
                // back through getAdTypeForVariant(SimSlot.SECONDARY).
                repository.selectedAdType = action.type
            }

            is ConfigOption.TypeRef -> {
                updateState { reduceMessage(action, it) }
                // State adType and repository adFormat are the same setting under different names,
                // matching buildState.
                repository.adFormat = action.type
            }
        }
    }
}
