/*
 * Classifies ad clicks as accidental by how soon the screen showing the ad is dismissed after the
 * click, and reports them as statistics events. A caller records the click with onAdClicked, which
 * stores the click time and the screen it happened on. The later onScreenWithAdDismissed call
 * measures the elapsed time against three thresholds from the ad configuration and broadcasts
 * events tagged with the threshold and the screen. The two calls must come in that order: a
 * dismissal without a preceding click sends nothing, and each click is evaluated at most once
 * because the flag is cleared on evaluation.
 */
package com.calldorado.util

import android.content.Context

import com.calldorado.CalldoradoApplication
import com.calldorado.configs.AdConfig
import com.calldorado.stats.StatsReceiver

import unnamed.CdoLogger

class FastReturnLogPointHelper(private val context: Context, adConfig: AdConfig) {

    private val tag = "FastReturnLogPointHelper"
    private var isAdClicked = false
    private var timeAtAdClick: Long = 0L
    private val timeForAccidentalAdClick = adConfig.timeForAccidentalAdClick
    private val timeForAccidentalAdClickOne = adConfig.timeForAccidentalAdClickOne
    private val timeForAccidentalAdClickTwo = adConfig.timeForAccidentalAdClickTwo
    private var currentScreen = CalldoradoApplication.ScreenState.AFTERCALL_SCREEN

    /**
     * A second click before dismissal overwrites the stored time and screen, so only the latest
     * click is measured.
     */
    fun onAdClicked(currentScreenState: CalldoradoApplication.ScreenState) {
        currentScreen = currentScreenState
        isAdClicked = true
        timeAtAdClick = System.currentTimeMillis()
    }

    fun onScreenWithAdDismissed() {
        when {
            isAdClicked -> {
                isAdClicked = false
                val timeDiff = System.currentTimeMillis() - timeAtAdClick
                // With timeForAccidentalAdClickOne at 2000 and timeForAccidentalAdClickTwo at
                // 1000, a dismissal after 1500 ms takes this branch, 800 ms takes the next one,
                // and exactly 1000 ms matches neither.
                if (timeDiff < timeForAccidentalAdClickOne && timeForAccidentalAdClickTwo + 1 <= timeDiff) {
                    StatsReceiver.broadCastAfterCallClickEvent(
                        context, "aftercall_click_ad_accidental_$timeForAccidentalAdClickOne"
                    )
                    StatsReceiver.broadCastAfterCallClickEvent(
                        context,
                        "${getEventNameFromScreenState()}_$timeForAccidentalAdClickOne"
                    )
                    CdoLogger.debug(tag, "accidental click within 2000ms and above 1000ms")
                } else if (timeDiff < timeForAccidentalAdClickTwo) {
                    CdoLogger.debug(tag, "accidental click within 1000ms")
                    StatsReceiver.broadCastAfterCallClickEvent(
                        context, "aftercall_click_ad_accidental_$timeForAccidentalAdClickTwo"
                    )
                    StatsReceiver.broadCastAfterCallClickEvent(
                        context, "${getEventNameFromScreenState()}_$timeForAccidentalAdClickTwo"
                    )
                } else {
                    CdoLogger.debug(tag, "non accidental click")
                }
                // This check is independent of the banded checks above, so a single dismissal can
                // send both a banded event and this one.
                if (timeDiff < timeForAccidentalAdClick) {
                    StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_click_add_accidental")
                    CdoLogger.debug(tag, "accidental click")
                } else {
                    CdoLogger.debug(tag, "non accidental click")
                }
            }
        }
    }

    private fun getEventNameFromScreenState(): String {
        return when (currentScreen) {
            CalldoradoApplication.ScreenState.AFTERCALL_SCREEN -> {
                "aftercall_click_sticky_ad_accidental"
            }
            CalldoradoApplication.ScreenState.NEWS_SCREEN_DETAILED -> {
                "aftercall_click_news_detailed_ad_accidental"
            }
            CalldoradoApplication.ScreenState.NEWS_SCREEN_EXPANDED -> {
                "aftercall_click_news_expanded_ad_accidental"
            }
            CalldoradoApplication.ScreenState.WEATHER_SCREEN -> {
                "aftercall_click_weather_ad_accidental"
            }
        }
    }
}
