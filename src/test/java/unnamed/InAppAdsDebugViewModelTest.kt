/*
 * Builds DebugViewModel on a java.lang.reflect.Proxy of AdConfig3. The proxy records every method
 * name called in calls and keeps setter arguments in stored, keyed by the name without its set
 * prefix. Each test sends ConfigOption actions through handleAction, then reads stored or calls to
 * see which setting each option reached. The three lambdas given to the view model do nothing, so
 * only the repository calls are observed.
 */
package unnamed

import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The in-app ads debug panel: each option the screen sends for a row reaches the setting that row
 * names, and "reset" resets the stored settings.
 */
@RunWith(RobolectricTestRunner::class)
class InAppAdsDebugViewModelTest {

    /**
     * Shared by the proxy and the assertions; JUnit creates a new test instance for each test, so
     * every test starts with an empty map.
     */
    private val stored = mutableMapOf<String, Any?>()
    /**
     * Holds every proxied call in order, including any the view model makes while it is built; the
     * reset test clears it first.
     */
    private val calls = mutableListOf<String>()

    /** Settings kept in a map: setX(v) stores v under X, getX()/isX() read it back. */
    private val repository = Proxy.newProxyInstance(
        AdConfig3::class.java.classLoader, arrayOf(AdConfig3::class.java)
    ) { _, method, args ->
        val name = method.name
        calls.add(name)
        when {
            // The list getters return every enum entry, so the view model gets complete lists.
            name == "getAdTypes" -> AdType.entries
            name == "getLoadingTypes" -> AdLoadingType.entries
            name == "getNetworkConfigs" -> AdNetwork.entries
            name == "observeDebugLog" -> flowOf("")
            name == "getAdTypeForVariant" -> AdType.Null
            name == "getLoadingType" -> AdLoadingType.PARALLEL
            // setX stores the first argument under X and returns Unit; getX and isX read the same
            // key, so a value that was set is read back by the matching getter.
            name.startsWith("set") -> { stored[name.removePrefix("set")] = args!![0]; Unit }
            // An unset boolean reads as true and an unset string as empty; a stored value of the
            // other type also falls back to these defaults.
            name.startsWith("is") -> stored[name.removePrefix("is")] as? Boolean ?: true
            name.startsWith("get") -> stored[name.removePrefix("get")] as? String ?: ""
            else -> Unit
        }
    } as AdConfig3

    private val viewModel = DebugViewModel(repository, {}, {}, {})

    @Test
    fun eachFillOptionReachesTheFillFlagOfTheRowThatSendsIt() {
        // The screen's rows: AppLovin native F, GAM native I / adaptive G, AdMob native C /
        // banner B / adaptive A, app open D, AppLovin interstitial E, GAM interstitial H.
        viewModel.handleAction(ConfigOption.FillOptionF(false))
        viewModel.handleAction(ConfigOption.FillOptionI(false))
        viewModel.handleAction(ConfigOption.FillOptionG(false))
        viewModel.handleAction(ConfigOption.FillOptionC(false))
        viewModel.handleAction(ConfigOption.FillOptionB(false))
        viewModel.handleAction(ConfigOption.FillOptionA(false))
        viewModel.handleAction(ConfigOption.FillOptionD(false))
        viewModel.handleAction(ConfigOption.FillOptionE(false))
        viewModel.handleAction(ConfigOption.FillOptionH(false))

        for (flag in listOf(
            "ApplovinNativeShouldFill", "GamNativeShouldFill", "GamAdaptiveShouldFill",
            "AdMobNativeShouldFill", "AdMobBannerShouldFill", "AdMobAdaptiveShouldFill",
            "AppOpenShouldFill", "ApplovinInterstitialShouldFill", "GamInterstitialShouldFill"
        )) {
            // Each flag must be exactly false, so a flag that was never set, and is therefore
            // null, fails too.
            assertEquals(flag, false, stored[flag])
        }
    }

    @Test
    fun keyOptionsReachTheKeysOfTheirRows() {
        // Each option must land under its own row's key; a value stored under another key leaves
        // the expected key null.
        viewModel.handleAction(ConfigOption.KeyOption("banner"))
        viewModel.handleAction(ConfigOption.LabelOption("adaptive"))
        viewModel.handleAction(ConfigOption.ScopeOption("gam-native"))
        viewModel.handleAction(ConfigOption.TokenOption("4000"))

        assertEquals("banner", stored["AdMobBannerKey"])
        assertEquals("adaptive", stored["AdMobAdaptiveKey"])
        assertEquals("gam-native", stored["GamNativeKey"])
        // The token option is stored as the string it was given, not as a number.
        assertEquals("4000", stored["InitialBackFillDelay"])
    }

    @Test
    fun resetClearsTheStoredSettingsThenReadsThemAgain() {
        calls.clear()
        // EmptyOptionC is the reset. resetDebugSettings must be the first call, so a
        // getPreloadAmount call among the rest shows the settings are read again afterwards.
        viewModel.handleAction(ConfigOption.EmptyOptionC)

        assertEquals("resetDebugSettings", calls.first())
        assertTrue(calls.contains("getPreloadAmount"))
    }
}
