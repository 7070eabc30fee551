/*
 * Backs a debug screen for ad configuration by mirroring the settings held in AdConfig2 into a
 * local state flow and writing edits back to it. On creation every setting is read from the
 * repository. Afterward, most events passed to dispatch first patch the local state and then call
 * the matching repository setter, so the screen shows the edit without re-reading. The exposed
 * state joins this local state with the repository's debug-log flow. A few events only invoke the
 * injected callbacks.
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
 * The three lambdas are only called from dispatch, for the ClearAll, ResetAll and ShareLogs
 * events, and they leave the state unchanged.
 */
class DebugViewModel2(
    private val repository: AdConfig2,
    private val onOpenApplovinDebug: () -> Unit,
    private val onOpenApplovinCreativeDebug: () -> Unit,
    private val onShareLogs: (String) -> Unit,
) : ViewModel(), ViewModelProvider.Factory {
    /**
     * Holds every setting shown on screen. Its logText is never seen by collectors of state,
     * because the combine replaces it with the latest repository log on each emission.
     */
    private val mutableState = MutableStateFlow(CdoAdsSdkDebugState())

    // Merges the locally held state with the latest value emitted by the repository.
    val state: StateFlow<CdoAdsSdkDebugState> = combine(mutableState, repository.observeDebugLog()) { state, logs ->
        state.copy(logText = logs)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = CdoAdsSdkDebugState(),
    )

    /**
     * Read once when the view model is built; neither Refresh nor any other event reloads this
     * list.
     */
    val types: List<AdType2> = repository.getTypes()

    /**
     * Read once at construction, just like types, and never refreshed.
     */
    val loadingTypes: List<AdLoadingType> = repository.getLoadingTypes()

    init {
        // Runs after the property initializers, so mutableState already exists here. Until a
        // subscriber starts the combined flow, state still reports a default CdoAdsSdkDebugState.
        // WhileSubscribed with no timeout also stops the upstream when the last subscriber leaves.
        refreshState()
    }

    private fun refreshState() {
        // Inside the lambda, this is the current CdoAdsSdkDebugState receiver. Fields that
        // buildState does not set, such as isAdaptiveAdHeightInputValid and logText, therefore
        // keep their present values.
        updateState { buildState(this) }
    }

    private fun updateState(update: CdoAdsSdkDebugState.() -> CdoAdsSdkDebugState) {
        // Reads the current value, applies the lambda with it as receiver and assigns the result.
        // StateFlow skips emitting when the new value equals the old one.
        mutableState.value = mutableState.value.update()
    }

    /**
     * Copies every repository-backed setting onto the given state. The primary and secondary
     * provider types are read per SimSlot through getTypeForVariant, while dispatch writes them
     * through separate setters.
     */
    private fun buildState(state: CdoAdsSdkDebugState): CdoAdsSdkDebugState = state.copy(
        preloadAmount = this.repository.getPreloadAmount(),
        failThreshold = this.repository.getFailThreshold(),
        backFillDelay = this.repository.getBackFillDelay(),
        initialBackFillDelay = this.repository.getInitialBackFillDelay(),
        adaptiveAdHeightPercentage = this.repository.getAdaptiveAdHeightPercentage(),
        applovinNativeKey = this.repository.getApplovinNativeKey(),
        applovinMrecKey = this.repository.getApplovinMrecKey(),
        gamNativeKey = this.repository.getGamNativeKey(),
        gamMrecKey = this.repository.getGamMrecKey(),
        gamAdaptiveKey = this.repository.getGamAdaptiveKey(),
        adMobNativeKey = this.repository.getAdMobNativeKey(),
        adMobAdaptiveKey = this.repository.getAdMobAdaptiveKey(),
        adMobMrecKey = this.repository.getAdMobMrecKey(),
        isPreloadEnabled = this.repository.isPreloadEnabled(),
        shouldApplovinNativeFill = this.repository.isApplovinNativeFill(),
        shouldApplovinMrecFill = this.repository.isApplovinMrecFill(),
        shouldGamNativeFill = this.repository.isGamNativeFill(),
        shouldGamMrecFill = this.repository.isGamMrecFill(),
        shouldGamAdaptiveFill = this.repository.isGamAdaptiveFill(),
        shouldAdMobNativeFill = this.repository.isAdMobNativeFill(),
        shouldAdMobAdaptiveFill = this.repository.isAdMobAdaptiveFill(),
        shouldAdMobMrecFill = this.repository.isAdMobMrecFill(),
        selectedAdLoadingType = this.repository.getLoadingType(),
        primaryAdProviderType = this.repository.getTypeForVariant(SimSlot.PRIMARY),
        secondaryAdProviderType = this.repository.getTypeForVariant(SimSlot.SECONDARY),
    )

    /**
     * Each value event is written to the local state before the repository, so the screen reflects
     * the raw input even when the stored value differs.
     */
    fun dispatch(actions: DebugEvent) {
        when (actions) {
            is DebugEvent.ValueText -> {
                updateState {
                    copy(
                        preloadAmount = actions.value,
                    )
                }
                // Stored as given. Unlike the height percentage, this setting gets no validation
                // here.
                repository.setPreloadAmount(actions.value)
            }

            is DebugEvent.ShowText -> {
                updateState { copy(failThreshold = actions.value) }
                repository.setFailThreshold(actions.value)
            }

            is DebugEvent.FilterText -> {
                updateState { copy(backFillDelay = actions.value) }
                repository.setBackFillDelay(actions.value)
            }

            is DebugEvent.AdType -> {
                updateState { copy(initialBackFillDelay = actions.value) }
                repository.setInitialBackFillDelay(actions.value)
            }

            is DebugEvent.TextValue -> {
                // The typed text is shown at once, even if it is invalid.
                updateState { copy(adaptiveAdHeightPercentage = actions.value) }
                val isValid = DebugUtil.isValidPercent(actions.value)
                // Worked case: if isValidPercent rejects the typed text, the screen keeps that
                // text with the valid flag set to false, but the repository stores "60". The
                // screen and the repository then disagree until EmptyEvent or Refresh re-reads the
                // stored value.
                updateState { copy(isAdaptiveAdHeightInputValid = isValid) }
                // An invalid value is not stored; the default "60" is saved instead.
                repository.setAdaptiveAdHeightPercentage(
                    if (isValid) actions.value
                    else "60"
                )
            }

            is DebugEvent.SharedKey -> {
                updateState { copy(applovinNativeKey = actions.keyValue) }
                repository.setApplovinNativeKey(actions.keyValue)
            }

            is DebugEvent.ApplovinKey -> {
                updateState { copy(applovinMrecKey = actions.keyValue) }
                repository.setApplovinMrecKey(actions.keyValue)
            }

            is DebugEvent.LocalKey -> {
                updateState { copy(gamNativeKey = actions.keyValue) }
                repository.setGamNativeKey(actions.keyValue)
            }

            is DebugEvent.ToggleKey -> {
                updateState { copy(gamMrecKey = actions.keyValue) }
                repository.setGamMrecKey(actions.keyValue)
            }

            is DebugEvent.RemoteKey -> {
                updateState { copy(gamAdaptiveKey = actions.keyValue) }
                repository.setGamAdaptiveKey(actions.keyValue)
            }

            is DebugEvent.TypeKey -> {
                updateState { copy(adMobNativeKey = actions.keyValue) }
                repository.setAdMobNativeKey(actions.keyValue)
            }

            is DebugEvent.KeyValue -> {
                updateState { copy(adMobAdaptiveKey = actions.keyValue) }
                repository.setAdMobAdaptiveKey(actions.keyValue)
            }

            is DebugEvent.ServerKey -> {
                updateState { copy(adMobMrecKey = actions.keyValue) }
                repository.setAdMobMrecKey(actions.keyValue)
            }

            is DebugEvent.PreloadFlag -> {
                updateState { copy(isPreloadEnabled = actions.shouldPreload) }
                repository.setPreloadEnabled(actions.shouldPreload)
            }

            is DebugEvent.CacheFill -> {
                updateState { copy(shouldApplovinNativeFill = actions.shouldFill) }
                repository.setApplovinNativeFill(actions.shouldFill)
            }

            is DebugEvent.SyncFill -> {
                updateState { copy(shouldApplovinMrecFill = actions.shouldFill) }
                repository.setApplovinMrecFill(actions.shouldFill)
            }

            is DebugEvent.Autoreload -> {
                updateState { copy(shouldGamNativeFill = actions.shouldFill) }
                repository.setGamNativeFill(actions.shouldFill)
            }

            is DebugEvent.HideFill -> {
                updateState { copy(shouldGamMrecFill = actions.shouldFill) }
                repository.setGamMrecFill(actions.shouldFill)
            }

            is DebugEvent.ShowFill -> {
                updateState { copy(shouldGamAdaptiveFill = actions.shouldFill) }
                repository.setGamAdaptiveFill(actions.shouldFill)
            }

            is DebugEvent.ResetFill -> {
                updateState { copy(shouldAdMobNativeFill = actions.shouldFill) }
                repository.setAdMobNativeFill(actions.shouldFill)
            }

            is DebugEvent.AutoFill -> {
                updateState { copy(shouldAdMobAdaptiveFill = actions.shouldFill) }
                repository.setAdMobAdaptiveFill(actions.shouldFill)
            }

            is DebugEvent.ClearFill -> {
                updateState { copy(shouldAdMobMrecFill = actions.shouldFill) }
                repository.setAdMobMrecFill(actions.shouldFill)
            }

            is DebugEvent.TypeEvent -> {
                // The new value comes from the event. The loadingTypes list offered to the screen
                // is not consulted here.
                updateState { copy(selectedAdLoadingType = actions.type) }
                repository.setLoadingType(actions.type)
            }

            is DebugEvent.TypedKey -> {
                updateState { copy(primaryAdProviderType = actions.typeValue) }
                // Written through setPrimaryProviderType and read back in buildState through
                // getTypeForVariant(SimSlot.PRIMARY).
                repository.setPrimaryProviderType(actions.typeValue)
            }

            is DebugEvent.TypedKeyB -> {
                updateState { copy(secondaryAdProviderType = actions.typeValue) }
                repository.setSecondaryProviderType(actions.typeValue)
            }

            is DebugEvent.EmptyEvent -> {
                // Restores the height text from the repository, which after a rejected input is
                // the "60" fallback, and clears the error flag. These are two separate updates, so
                // collectors may see two emissions.
                updateState { copy(adaptiveAdHeightPercentage = repository.getAdaptiveAdHeightPercentage()) }
                updateState { copy(isAdaptiveAdHeightInputValid = true) }
            }

            DebugEvent.Refresh -> {
                // Reset must come first, so that refreshState reloads the values left after the
                // reset. refreshState leaves isAdaptiveAdHeightInputValid and the types lists
                // untouched.
                repository.reset()
                refreshState()
            }

            DebugEvent.ClearAll -> {
                // Only invokes onOpenApplovinDebug. Neither the state nor the repository changes.
                onOpenApplovinDebug()
            }

            DebugEvent.ResetAll -> {
                // Only invokes onOpenApplovinCreativeDebug, with no state change.
                onOpenApplovinCreativeDebug()
            }

            is DebugEvent.ShareLogs -> {
                // Shares the string carried by the event, not the logText currently held in state.
                onShareLogs(actions.logs)
            }
        }
    }
}
