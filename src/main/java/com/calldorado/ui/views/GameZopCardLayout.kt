/*
 * Wraps a Compose game card in a classic LinearLayout so it can be added to view-based screens.
 * The target URL and the text and card colors are read once, at construction, from the
 * application's configuration, so later configuration changes do not reach an existing instance.
 * Clicking the card records a statistics event and then opens the URL in a Custom Tab.
 */
package com.calldorado.ui.views

import android.content.Context
import android.net.Uri
import android.widget.LinearLayout

import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.calldorado.CalldoradoApplication
import com.calldorado.android.R
import com.calldorado.stats.StatsReceiver

import unnamed.GameZopCard

class GameZopCardLayout(context: Context) : LinearLayout(context) {

    private val calldoradoApplication = CalldoradoApplication.getInstance(context)
    private val gameZopUrl: String = calldoradoApplication.getConfigs()
        .getAftercallConfig().gameZopUrl

    private val imageList = listOf(
        R.drawable.gamezop_1,
        R.drawable.gamezop_2,
        R.drawable.gamezop_3,
        R.drawable.gamezop_4
    )

    private val textColor: Int = calldoradoApplication.getColorCustomization().getTextColor()
    private val textBgColor: Int = calldoradoApplication.getColorCustomization().getCardBg()

    init {
        ComposeView(context).also {

            it.apply {
                // The composition is disposed when the hosting view tree's lifecycle is destroyed,
                // not when the view is merely detached.
                setViewCompositionStrategy(
                    ViewCompositionStrategy
                        .DisposeOnViewTreeLifecycleDestroyed
                )

                setContent {
                    MaterialTheme {
                        GameZopCard(imageList, textColor, textBgColor, ::onGameZopCardClick)
                    }
                }
            }

            addView(it)
        }
    }

    /**
     * The click event is broadcast before launching, so it is recorded even if opening the URL
     * then throws.
     */
    private fun onGameZopCardClick() {
        val ctci = CustomTabsIntent.Builder().build()
        StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_click_gamezop")
        ctci.launchUrl(context, Uri.parse(gameZopUrl))
    }
}
