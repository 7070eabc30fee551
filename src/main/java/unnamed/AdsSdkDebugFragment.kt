/*
 * A debug page whose Compose screen opens the AppLovin mediation and creative debuggers and shares
 * log text through the system chooser. onAttach builds two repositories and fetches the
 * application instance. setupContent then builds two view models, each from its own repository
 * plus the same three fragment callbacks, and hands both to AdsDebugScreen. User actions in the
 * screen reach the fragment only through those callbacks.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calldorado.CalldoradoApplication
import com.calldorado.android.R
import com.calldorado.ui.debug_dialog_items.debug_fragments.BaseDebugFragment

/**
 * Debug page for the ads SDK. The repositories and application are set in onAttach, which runs
 * before setupContent builds the Compose content that reads them.
 */
class AdsSdkDebugFragment : BaseDebugFragment() {


    /**
     * Given an AdSettingsProvider in onAttach and passed to DebugViewModelFactory2; reading it
     * before onAttach throws UninitializedPropertyAccessException.
     */
    private lateinit var cdoAdsDebugRepository: AdConfig2
    /**
     * Given an AdConfigStore in onAttach and passed to DebugViewModelFactory.
     */
    private lateinit var inAppAdsDebugRepositoryImpl: AdConfig3
    private lateinit var calldoradoApplication: CalldoradoApplication


    /**
     * If getAds() returns null, this shows a toast asking for a call first instead of opening the
     * debugger; onOpenApplovinCreativeDebugActivity follows the same pattern.
     */
    private fun onOpenApplovinDebugActivity() {
        if (calldoradoApplication.getAds() != null) {
            calldoradoApplication.getAds().showApplovinMediationDebugger()
        } else {
            Toast.makeText(
                context, "Please make a call first in order to start " +
                        "the ads sdk", Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun onOpenApplovinCreativeDebugActivity() {
        if (calldoradoApplication.getAds() != null) {
            calldoradoApplication.getAds().showApplovinCreativeDebugger()
        } else {
            Toast.makeText(
                context, "Please make a call first in order to start " +
                        "the ads sdk", Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Puts the logs into a plain-text ACTION_SEND intent wrapped in a chooser; startActivity needs
     * the fragment to still be attached.
     */
    private fun onShareLogs(logs: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, logs)
        }

        val shareIntent = Intent.createChooser(sendIntent, "Share via")
        startActivity(shareIntent)
    }

    /**
     * These lateinit fields must be set here, before the view exists, because the view model
     * factories in setupContent read them.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        cdoAdsDebugRepository = AdSettingsProvider(context)
        inAppAdsDebugRepositoryImpl = AdConfigStore(context)
        calldoradoApplication = CalldoradoApplication.getInstance(context)
    }

    override fun setupContent(view: View): View {
        val composeView = view.findViewById<ComposeView>(R.id.compose_view)
        // The composition is disposed when the view tree's lifecycle is destroyed, not when the
        // view is detached.
        composeView.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        composeView.setContent {
            MaterialTheme {
                // viewModel() reuses an existing instance from the owner's store, so the factory
                // and its callbacks are used only on first creation; the two view-model classes
                // get separate default keys.
                val cdoAdsViewModel: DebugViewModel2 = viewModel(
                    factory = DebugViewModelFactory2(
                        cdoAdsDebugRepository,
                        onOpenApplovinDebug = ::onOpenApplovinDebugActivity,
                        onOpenApplovinCreativeDebug = ::onOpenApplovinCreativeDebugActivity,
                        onShareLogs = ::onShareLogs
                    )
                )

                val inAppAdsViewModel: DebugViewModel = viewModel(
                    factory = DebugViewModelFactory(
                        inAppAdsDebugRepositoryImpl,
                        onOpenApplovinDebug = ::onOpenApplovinDebugActivity,
                        onOpenApplovinCreativeDebug = ::onOpenApplovinCreativeDebugActivity,
                        onShareLogs = ::onShareLogs
                    )
                )
                AdsDebugScreen(cdoAdsViewModel, inAppAdsViewModel)
            }
        }

        // The passed-in view is returned unchanged, with its ComposeView filled in.
        return view
    }

    /**
     * Intentionally empty; hiding the page needs no cleanup here.
     */
    override fun onPageHidden() {
    }

    override fun onContentCreated(layout: View) {
    }

    override fun getLayoutId(): Int {
        // This layout must contain a ComposeView with id compose_view, because setupContent looks
        // it up.
        return R.layout.cdo_debug_ads_fragment
    }

    override fun getPageName() = "AdsSdk"
}
