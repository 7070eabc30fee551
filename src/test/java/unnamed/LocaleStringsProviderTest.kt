package unnamed

import com.calldorado.CalldoradoApplication
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/**
 * forContext picks the strings set from the client config's language, else from the device
 * locale, splitting Spanish, Portuguese and Chinese by the device country.
 */
@RunWith(RobolectricTestRunner::class)
class LocaleStringsProviderTest {
    private val deviceLocale: Locale = Locale.getDefault()
    private val context = RuntimeEnvironment.getApplication()
    private val clientConfig =
        CalldoradoApplication.getInstance(context).getConfigs().getClientConfig()

    @After
    fun restoreDeviceLocale() {
        Locale.setDefault(deviceLocale)
    }

    private fun resolve(
        configLanguage: String?,
        device: Locale
    ): LocaleStringsProvider.LocaleStrings {
        clientConfig.setLanguage(configLanguage)
        Locale.setDefault(device)
        return LocaleStringsProvider.forContext(context)
    }

    @Test
    fun forContextTakesTheConfigLanguageThenTheDeviceLocaleAndFallsBackToEnglish() {
        // The config language wins over the device locale.
        assertTrue(resolve(null, Locale("de", "DE")) is GermanStrings)
        assertTrue(resolve("fr", Locale("de", "DE")) is FrenchStrings)
        assertTrue(resolve("ja", Locale("es", "ES")) is JapaneseStrings)

        // Country splits of the device locale.
        assertTrue(resolve(null, Locale("es", "ES")) is SpanishSpainStrings)
        assertTrue(resolve(null, Locale("es", "MX")) is SpanishLatinAmericaStrings)
        assertTrue(resolve(null, Locale("pt", "PT")) is PortuguesePortugalStrings)
        assertTrue(resolve(null, Locale("pt", "BR")) is BrazilianPortugueseStrings)
        assertTrue(resolve(null, Locale("zh", "TW")) is TraditionalChineseStrings)
        assertTrue(resolve(null, Locale("zh", "HK")) is SimplifiedChineseStrings)
        // A bare language from config knows no country, so it takes the default variant.
        assertTrue(resolve("pt", Locale("pt", "PT")) is BrazilianPortugueseStrings)
        assertTrue(resolve("es", Locale("es", "ES")) is SpanishLatinAmericaStrings)

        // Every key the provider lists, given in config, gives its own set, the same one each time.
        val sets = mapOf(
            "ar" to ArabicStrings::class, "cs" to CzechStrings::class,
            "da" to DanishStrings::class, "de" to GermanStrings::class,
            "el" to GreekStrings::class, "en" to AdProfileConfig::class,
            "es-rES" to SpanishSpainStrings::class, "es-rLA" to SpanishLatinAmericaStrings::class,
            "fi" to FinnishStrings::class, "fr" to FrenchStrings::class,
            "iw" to HebrewStrings::class, "hi" to HindiStrings::class,
            "hu" to HungarianStrings::class, "in" to IndonesianStrings::class,
            "it" to ItalianStrings::class, "ja" to JapaneseStrings::class,
            "ko" to KoreanStrings::class, "nb" to NorwegianStrings::class,
            "nl" to DutchStrings::class, "pl" to PolishStrings::class,
            "pt-rBR" to BrazilianPortugueseStrings::class,
            "pt-rPT" to PortuguesePortugalStrings::class,
            "ro" to RomanianStrings::class, "ru" to RussianStrings::class,
            "sk" to SlovakStrings::class, "sl" to SlovenianStrings::class,
            "sv" to SwedishStrings::class, "th" to ThaiStrings::class,
            "fil" to FilipinoStrings::class, "tr" to TurkishStrings::class,
            "uk" to UkrainianStrings::class, "vi" to VietnameseStrings::class,
            "ms" to MalayStrings::class, "zh-rCN" to SimplifiedChineseStrings::class,
            "zh-rTW" to TraditionalChineseStrings::class
        )
        for ((key, set) in sets) {
            val strings = resolve(key, Locale.US)
            assertSame(key, set.java, strings.javaClass)
            assertSame(key, strings, resolve(key, Locale("ko", "KR")))
        }

        // An unknown language, from config or from the device, gets the shared English set.
        val english = resolve("en", Locale.US)
        assertSame(english, resolve("xx", Locale("de", "DE")))
        assertSame(english, resolve(null, Locale("fa", "IR")))
    }
}
