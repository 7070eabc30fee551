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
 * Debug screen state holder: every setting lives both in the in-memory state and in the
 * repository, and each event keeps the two in step.
 */
class DebugViewModel2(
    private val repository: AdConfig2,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit,
) : ViewModel(), ViewModelProvider.Factory {
    /**
     * The logs field held here is never shown, because state always replaces it with the
     * repository's emission.
     */
    private val mutableState = MutableStateFlow(AdsSdkDebugState())

    // Merges the locally held state with the latest value emitted by the repository.
    val state: StateFlow<AdsSdkDebugState> = combine(mutableState, repository.keyUpdates) { state, logs ->
        state.copy(logs = logs)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = AdsSdkDebugState(),
    )

    /**
     * Read once at construction; a later reset does not refresh this list.
     */
    val types: List<AdType2> = repository.types

    val sizes: List<AdLoadingType> = repository.sizes

    init {
        // Loads the persisted values so the first combined emission matches the repository rather
        // than defaults.
        refreshState()
    }

    private fun refreshState() {
        updateState { buildState(this) }
    }

    private fun updateState(update: AdsSdkDebugState.() -> AdsSdkDebugState) {
        // Each call reads the current value, so a second update in the same branch builds on the
        // first.
        mutableState.value = mutableState.value.update()
    }

    /**
     * The field pairings here must match the ones used in dispatch, or a refresh would show
     * different values than were just saved.
     */
    private fun buildState(state: AdsSdkDebugState): AdsSdkDebugState = state.copy(
        sortBy = this.repository.sourceName,
        groupBy = this.repository.countryCode,
        searchQuery = this.repository.gamBannerUnit,
        onlyRegressed = this.repository.primaryKey,
        progressMessageFilter = this.repository.fallbackKey,
        isAdsOnly = this.repository.adMobAdaptiveKey,
        keywordHighlightingEnabled = this.repository.applovinMrecKey,
        inlineAllEnabled = this.repository.gamMrecKey,
        compactMinorPhasesEnabled = this.repository.gamAdaptiveKey,
        hierarchicalGroupingEnabled = this.repository.gamBannerKey,
        repeatedPlanningPatternsEnabled = this.repository.applovinBannerKey,
        quickFiltersEnabled = this.repository.applovinNativeKey,
        breakdownsEnabled = this.repository.adMobMrecKey,
        linkedSelectionEnabled = this.repository.isPreloadEnabled,
        isFilterDevOnly = this.repository.isBannerFill,
        isFilterExperiment = this.repository.isNativeFill,
        isFilterForce = this.repository.isGamFill,
        isFilterHide = this.repository.isMrecFill,
        isFilterShow = this.repository.isInterstitialFill,
        isFilterReset = this.repository.isAdaptiveFill,
        isFilterAuto = this.repository.isApplovinFill,
        isFilterClear = this.repository.isAdMobFill,
        adSize = this.repository.size,
        primaryType = this.repository.getTypeForVariant(SimSlot.PRIMARY),
        secondaryType = this.repository.getTypeForVariant(SimSlot.SECONDARY),
    )

    /**
     * State is updated before the repository write, so the shown value changes even if persisting
     * does not.
     */
    fun dispatch(actions: DebugEvent) {
        when (actions) {
            is DebugEvent.SortBy -> {
                updateState {
                    copy(
                        sortBy = actions.value,
                    )
                }
                repository.sourceName = actions.value
            }

            is DebugEvent.GroupBy -> {
                updateState { copy(groupBy = actions.value) }
                repository.countryCode = actions.value
            }

            is DebugEvent.SearchQuery -> {
                updateState { copy(searchQuery = actions.value) }
                repository.gamBannerUnit = actions.value
            }

            is DebugEvent.OnlyRegressed -> {
                updateState { copy(onlyRegressed = actions.value) }
                repository.primaryKey = actions.value
            }

            is DebugEvent.ErrorFilter -> {
                // The raw text is kept in state so the user still sees what they typed while it is
                // marked invalid.
                updateState { copy(progressMessageFilter = actions.value) }
                val isValid = actions.value.isValidPercent()
                updateState { copy(isProgressMessageFilterValid = isValid) }
                // An invalid value is not stored; the default "60" is saved instead.
                repository.fallbackKey =
                    if (isValid) actions.value
                    else "60"
            }

            is DebugEvent.AdsOnly -> {
                updateState { copy(isAdsOnly = actions.value) }
                repository.adMobAdaptiveKey = actions.value
            }

            is DebugEvent.CacheFill -> {
                updateState { copy(keywordHighlightingEnabled = actions.value) }
                repository.applovinMrecKey = actions.value
            }

            is DebugEvent.SyncFill -> {
                updateState { copy(inlineAllEnabled = actions.value) }
                repository.gamMrecKey = actions.value
            }

            is DebugEvent.ForceFill -> {
                updateState { copy(compactMinorPhasesEnabled = actions.value) }
                repository.gamAdaptiveKey = actions.value
            }

            is DebugEvent.HideFill -> {
                updateState { copy(hierarchicalGroupingEnabled = actions.value) }
                repository.gamBannerKey = actions.value
            }

            is DebugEvent.ShowFill -> {
                updateState { copy(repeatedPlanningPatternsEnabled = actions.value) }
                repository.applovinBannerKey = actions.value
            }

            is DebugEvent.ResetFill -> {
                updateState { copy(quickFiltersEnabled = actions.value) }
                repository.applovinNativeKey = actions.value
            }

            is DebugEvent.AutoFill -> {
                updateState { copy(breakdownsEnabled = actions.value) }
                repository.adMobMrecKey = actions.value
            }

            is DebugEvent.ClearFill -> {
                updateState { copy(linkedSelectionEnabled = actions.value) }
                repository.isPreloadEnabled = actions.value
            }

            is DebugEvent.BannerUnit -> {
                updateState { copy(isFilterDevOnly = actions.value) }
                repository.isBannerFill = actions.value
            }

            is DebugEvent.AdUnit -> {
                updateState { copy(isFilterExperiment = actions.value) }
                repository.isNativeFill = actions.value
            }

            is DebugEvent.InsertUnit -> {
                updateState { copy(isFilterForce = actions.value) }
                repository.isGamFill = actions.value
            }

            is DebugEvent.BannerValue -> {
                updateState { copy(isFilterHide = actions.value) }
                repository.isMrecFill = actions.value
            }

            is DebugEvent.MrecValue -> {
                updateState { copy(isFilterShow = actions.value) }
                repository.isInterstitialFill = actions.value
            }

            is DebugEvent.AdaptiveValue -> {
                updateState { copy(isFilterReset = actions.value) }
                repository.isAdaptiveFill = actions.value
            }

            is DebugEvent.AppOpenValue -> {
                updateState { copy(isFilterAuto = actions.value) }
                repository.isApplovinFill = actions.value
            }

            is DebugEvent.BannerKey -> {
                updateState { copy(isFilterClear = actions.value) }
                repository.isAdMobFill = actions.value
            }

            is DebugEvent.AdaptiveKey -> {
                updateState { copy(adSize = actions.value) }
                repository.size = actions.value
            }

            is DebugEvent.LayoutMode -> {
                updateState { copy(primaryType = actions.value) }
                repository.primaryType = actions.value
            }

            is DebugEvent.PrimaryType -> {
                updateState { copy(secondaryType = actions.value) }
                repository.secondaryType = actions.value
            }

            is DebugEvent.EmptyEvent -> {
                // Reverts the field to the last stored value and clears the error, dropping any
                // invalid text that was never saved.
                updateState { copy(progressMessageFilter = repository.fallbackKey) }
                updateState { copy(isProgressMessageFilterValid = true) }
            }

            DebugEvent.Refresh -> {
                // The reset must come first; rebuilding before it would show the values that were
                // just cleared.
                repository.reset()
                refreshState()
            }

            DebugEvent.ClearAll -> {
                // Events from here on only invoke the constructor callbacks and change no state.
                onOpenApplovinDebug()
            }

            is DebugEvent.OpenNativeDebug -> {
                onOpenApplovinCreativeDebug()
            }

            is DebugEvent.ShareLogs -> {
                onShareLogs(actions.value)
            }
        }
    }
}
