/*
 * Works out which US privacy-law region a user falls in, which states they can pick from, and the
 * localized title and body text for the state they pick. getUSAUserLegislationType sorts the
 * device into a USALegislationUser value from debug overrides, the country code and the default
 * time zone. getStateListFromUSALegislationUser turns that value into an ordered list of
 * UsaStates. getDefaultTitleText and getDefaultBodyText then give the text for one entry of that
 * list. The only shared state is four cutoff calendars, which add some states to the lists once
 * their time has passed.
 */
package com.calldorado.util

import android.content.Context
import com.calldorado.CalldoradoApplication
import com.calldorado.stats.StatsDispatcher
import unnamed.LocaleStringsProvider
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object LegislationUtil {
    /**
     * Each cutoff is built once, when the object is first used, in the device default time zone,
     * so it stands for local midnight in that zone at that moment. New Jersey and Maryland gate
     * the EST list; Tennessee and Minnesota gate the CST list.
     */
    private val newJerseyLegislationTime = Calendar.getInstance().apply {
        set(Calendar.YEAR, 2025)
        set(Calendar.MONTH, Calendar.JANUARY)
        set(Calendar.DAY_OF_MONTH, 15)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }

    private val tennesseeLegislationTime = Calendar.getInstance().apply {
        set(Calendar.YEAR, 2025)
        set(Calendar.MONTH, Calendar.JULY)
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }

    private val minnesotaLegislationTime = Calendar.getInstance().apply {
        set(Calendar.YEAR, 2025)
        set(Calendar.MONTH, Calendar.JULY)
        set(Calendar.DAY_OF_MONTH, 31)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }

    private val marylandLegislationTime = Calendar.getInstance().apply {
        set(Calendar.YEAR, 2025)
        set(Calendar.MONTH, Calendar.OCTOBER)
        set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }

    /**
     * value is both the display text and the key that fromString matches. Declaration order also
     * matters, because the lists call sort(), which orders enums by ordinal, not alphabetically.
     */
    enum class UsaStates(val value: String) {
        CALIFORNIA("California"),
        OREGON("Oregon"),
        COLORADO("Colorado"),
        MONTANA("Montana"),
        TEXAS("Texas"),
        UTAH("Utah"),
        CONNECTICUT("Connecticut"),
        VIRGINIA("Virginia"),
        DELAWARE("Delaware"),
        IOWA("Iowa"),
        /**
         * This entry sits mid-enum, so the lists append it after sorting to keep it last.
         */
        NON_LEGISLATION_STATE("None of the above"),

        NEW_HAMPSHIRE("New Hampshire"),
        NEW_JERSEY("New Jersey"),
        MARYLAND("Maryland"),
        NEBRASKA("Nebraska "),
        TENNESSEE("Tennessee "),
        MINNESOTA("Minnesota"),
        OUTSIDE_USA("");

        companion object {
            /**
             * Matches ignoring case and falls back to NON_LEGISLATION_STATE for any unmatched
             * text, so callers never get null.
             */
            fun fromString(text: String): UsaStates {
                return entries.find { it.value.equals(text, ignoreCase = true) }
                    ?: NON_LEGISLATION_STATE
            }
        }

    }

    enum class USALegislationUser {
        USA, PST, MST, EST, CST, OUTSIDE_USA
    }

    /**
     * The debug flags are checked in a fixed order, PST, MST, EST, CST, then USA, and the first
     * one set wins even if the device is outside the US.
     */
    @JvmStatic
    fun getUSAUserLegislationType(context: Context): USALegislationUser {
        val configs =
            CalldoradoApplication.getInstance(context).getConfigs()
        if (configs.getDebugConfig().getPstDebug()) {
            return USALegislationUser.PST
        }
        if (configs.getDebugConfig().getMstDebug()) {
            return USALegislationUser.MST
        }
        if (configs.getDebugConfig().getEstDebug()) {
            return USALegislationUser.EST
        }
        if (configs.getDebugConfig().getCstDebug()) {
            return USALegislationUser.CST
        }
        if (configs.getDebugConfig().getUsaDebug()) {
            return USALegislationUser.USA
        }
        val countryCode = StatsDispatcher.getCountryCode(context)
        // This is a substring test on the lowercased code, so "US" passes as "us".
        return if (countryCode.lowercase(Locale.getDefault()).contains("us")) {
            // Without an override, the device time zone decides the region
            val timezone = TimeZone.getDefault()

            // The zone id is checked before the display name. TimeZone.displayName is the long
            // standard-time name in the default locale, so it reads "Pacific Standard Time" even
            // during daylight time, but only matches under an English locale.
            if (timezone.id.contains("Los_Angeles")) {
                return USALegislationUser.PST
            }
            if (timezone.displayName.contains("Pacific Standard Time")) {
                return USALegislationUser.PST
            }

            // Phoenix counts as Mountain, just as Denver does.
            if (timezone.id.contains("Denver") || timezone.id.contains("Phoenix")) {
                return USALegislationUser.MST
            }
            if (timezone.displayName.contains("Mountain Standard Time")) {
                return USALegislationUser.MST
            }

            if (timezone.id.contains("New_York")) {
                return USALegislationUser.EST
            }
            if (timezone.displayName.contains("Eastern Standard Time")) {
                return USALegislationUser.EST
            }

            if (timezone.id.contains("Chicago")) {
                return USALegislationUser.CST
            }
            if (timezone.displayName.contains("Central Standard Time")) {
                return USALegislationUser.CST
            }

            // A US country code whose zone matched none of the four regions, for example Anchorage
            // or Honolulu, lands in the generic USA bucket.
            USALegislationUser.USA

        } else {
            USALegislationUser.OUTSIDE_USA
        }
    }


    /**
     * The test is inclusive: at exactly the cutoff millisecond the state is already added. It
     * compares against the current clock on every call, so lists built later can gain states.
     */
    private fun isLegislationInEffect(calendar: Calendar): Boolean {
        return (Calendar.getInstance().timeInMillis >= calendar.timeInMillis)
    }

    /**
     * Looks up the localized provider on every call. NON_LEGISLATION_STATE and OUTSIDE_USA
     * (through else) both give an empty title.
     */
    @JvmStatic
    fun getDefaultTitleText(context: Context, states: UsaStates): String {
        return when (states) {
            UsaStates.CALIFORNIA -> LocaleStringsProvider.forContext(context).californiaPrivacyActTitle
            UsaStates.OREGON -> LocaleStringsProvider.forContext(context).oregonPrivacyActTitle
            UsaStates.COLORADO -> LocaleStringsProvider.forContext(context).coloradoPrivacyActTitle
            UsaStates.MONTANA -> LocaleStringsProvider.forContext(context).montanaPrivacyActTitle
            UsaStates.TEXAS -> LocaleStringsProvider.forContext(context).texasPrivacyActTitle
            UsaStates.UTAH -> LocaleStringsProvider.forContext(context).utahPrivacyActTitle
            UsaStates.CONNECTICUT -> LocaleStringsProvider.forContext(context).connecticutPrivacyActTitle
            UsaStates.VIRGINIA -> LocaleStringsProvider.forContext(context).virginiaPrivacyActTitle
            UsaStates.DELAWARE -> LocaleStringsProvider.forContext(context).delawarePrivacyActTitle
            UsaStates.IOWA -> LocaleStringsProvider.forContext(context).iowaPrivacyActTitle
            UsaStates.NON_LEGISLATION_STATE -> ""
            UsaStates.NEW_HAMPSHIRE -> LocaleStringsProvider.forContext(context).newHampshirePrivacyActTitle
            UsaStates.NEW_JERSEY -> LocaleStringsProvider.forContext(context).newJerseyPrivacyActTitle
            UsaStates.MARYLAND -> LocaleStringsProvider.forContext(context).marylandPrivacyActTitle
            UsaStates.NEBRASKA -> LocaleStringsProvider.forContext(context).nebraskaPrivacyActTitle
            UsaStates.TENNESSEE -> LocaleStringsProvider.forContext(context).tennesseePrivacyActTitle
            UsaStates.MINNESOTA -> LocaleStringsProvider.forContext(context).minnesotaPrivacyActTitle
            else -> ""
        }
    }

    /**
     * Follows the same mapping as getDefaultTitleText, but returns the body text. A state without
     * a title therefore has no body either.
     */
    @JvmStatic
    fun getDefaultBodyText(context: Context, states: UsaStates): String {
        return when (states) {
            UsaStates.CALIFORNIA -> LocaleStringsProvider.forContext(context).californiaPrivacyText
            UsaStates.OREGON -> LocaleStringsProvider.forContext(context).oregonPrivacyText
            UsaStates.COLORADO -> LocaleStringsProvider.forContext(context).coloradoPrivacyText
            UsaStates.MONTANA -> LocaleStringsProvider.forContext(context).montanaPrivacyText
            UsaStates.TEXAS -> LocaleStringsProvider.forContext(context).texasPrivacyText
            UsaStates.UTAH -> LocaleStringsProvider.forContext(context).utahPrivacyText
            UsaStates.CONNECTICUT -> LocaleStringsProvider.forContext(context).connecticutPrivacyText
            UsaStates.VIRGINIA -> LocaleStringsProvider.forContext(context).virginiaPrivacyText
            UsaStates.DELAWARE -> LocaleStringsProvider.forContext(context).delawarePrivacyText
            UsaStates.IOWA -> LocaleStringsProvider.forContext(context).iowaPrivacyText
            UsaStates.NON_LEGISLATION_STATE -> ""
            UsaStates.NEW_HAMPSHIRE -> LocaleStringsProvider.forContext(context).newHampshirePrivacyText
            UsaStates.NEW_JERSEY -> LocaleStringsProvider.forContext(context).newJerseyPrivacyText
            UsaStates.MARYLAND -> LocaleStringsProvider.forContext(context).marylandPrivacyText
            UsaStates.NEBRASKA -> LocaleStringsProvider.forContext(context).nebraskaPrivacyText
            UsaStates.TENNESSEE -> LocaleStringsProvider.forContext(context).tennesseePrivacyText
            UsaStates.MINNESOTA -> LocaleStringsProvider.forContext(context).minnesotaPrivacyText
            else -> ""
        }
    }

    fun getStateListFromUSALegislationUser(usaLegislationUser: USALegislationUser): List<UsaStates> {
        return when (usaLegislationUser) {
            USALegislationUser.PST -> listOf(
                UsaStates.CALIFORNIA,
                UsaStates.OREGON,
                UsaStates.NON_LEGISLATION_STATE
            )

            USALegislationUser.MST -> listOf(
                UsaStates.COLORADO,
                UsaStates.MONTANA,
                UsaStates.OREGON,
                UsaStates.TEXAS,
                UsaStates.UTAH,
                UsaStates.NON_LEGISLATION_STATE
            )

            // This is a mutable list so the date-gated states can be added before sorting. It is
            // still returned as a read-only List.
            USALegislationUser.EST -> mutableListOf(
                UsaStates.CONNECTICUT,
                UsaStates.DELAWARE,
                UsaStates.NEW_HAMPSHIRE,
                UsaStates.VIRGINIA,
            ).apply {
                if (isLegislationInEffect(newJerseyLegislationTime)) {
                    add(UsaStates.NEW_JERSEY)
                }
                if (isLegislationInEffect(marylandLegislationTime)) {
                    add(UsaStates.MARYLAND)
                }
                // Sorting by ordinal with both gates passed gives Connecticut, Virginia, Delaware,
                // New Hampshire, New Jersey, Maryland.
                sort()
                // This is added after sort() because its ordinal would otherwise place it between
                // Iowa and New Hampshire.
                add(UsaStates.NON_LEGISLATION_STATE)
            }

            USALegislationUser.CST -> mutableListOf(
                UsaStates.IOWA,
                UsaStates.NEBRASKA,
                UsaStates.TEXAS
            ).apply {
                if (isLegislationInEffect(tennesseeLegislationTime)) {
                    add(UsaStates.TENNESSEE)
                }
                if (isLegislationInEffect(minnesotaLegislationTime)) {
                    add(UsaStates.MINNESOTA)
                }
                // With both gates passed, this gives Texas, Iowa, Nebraska, Tennessee, Minnesota,
                // because Texas is declared before Iowa.
                sort()
                add(UsaStates.NON_LEGISLATION_STATE)
            }

            // A US user with no matched region gets no state choices, only the none-of-the-above
            // entry.
            USALegislationUser.USA -> {
                listOf(
                    UsaStates.NON_LEGISLATION_STATE
                )
            }

            // OUTSIDE_USA gives a single entry, which the text lookups map to empty strings.
            USALegislationUser.OUTSIDE_USA -> {
                listOf(UsaStates.OUTSIDE_USA)
            }
        }
    }
}
