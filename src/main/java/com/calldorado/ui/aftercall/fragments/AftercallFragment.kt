/*
 * Shows the aftercall screen: a view pager of cards above a bottom ad area. onCreate reads the
 * configs and colour customization from the application instance. onCreateView inflates the
 * layout, binds the views, sends weather and news card clicks to the activity-scoped view model,
 * sets up the pager and the ad area, then starts collecting view-model events. Those events drive
 * the pager (dark mode, permission results, search updates, dismissal), insert the loaded ad, and
 * install scroll tracking that tells the pager which screen rectangle lies above the ad area.
 * Pause and resume are forwarded to the pager.
 */
package com.calldorado.ui.aftercall.fragments

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.calldorado.CalldoradoApplication
import com.calldorado.android.R
import com.calldorado.configs.AdConfig
import com.calldorado.configs.Configs
import com.calldorado.ui.aftercall.fragments.AftercallViewModel.AftercallEvent
import com.calldorado.ui.data_models.ColorCustomization
import com.calldorado.ui.shared_wic_aftercall.viewpager.WicAftercallViewPager
import com.calldorado.util.DeviceUtil
import com.calldorado.util.ViewUtil
import com.calldorado.util.applyWindowInsets
import com.calldorado.util.extensions.checkLockScreenStatus

import kotlinx.coroutines.launch

import unnamed.AdLimitOverlay
import unnamed.CdoLogger
import unnamed.DebugUtil

internal class AftercallFragment : Fragment() {
    private val TAG = "AftercallFragment"
    /**
     * Scoped to the hosting activity, so the events collected here and the dismiss and topic calls
     * go through the view model instance shared by that activity.
     */
    private val mViewModel: AftercallViewModel by activityViewModels()

    /**
     * Assigned in onCreateView, so any access before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAftercallViewPager: WicAftercallViewPager

    private lateinit var mAdParentContainerLayout: FrameLayout
    private lateinit var mAdProgressBar: ProgressBar
    private lateinit var mAdLayoutContainer: FrameLayout

    private lateinit var mConfigs: Configs
    private lateinit var mColorCustomization: ColorCustomization

    private lateinit var mAdDivider: View

    private fun printLockState(hasLockScreen: Boolean, isDeviceLocked: Boolean) {

        if (hasLockScreen) {
            CdoLogger.debug(TAG, "Device has a lock screen.")
        } else {
            CdoLogger.debug(TAG, "Device does not have a lock screen.")
        }
        if (isDeviceLocked) {
            CdoLogger.debug(TAG, "Device is currently locked.")
        } else {
            CdoLogger.debug(TAG, "Device is unlocked.")
        }
    }

    /**
     * Setup ad UI and background colors
     */
    private fun setupUi() {
        // Ads UI
        if (mConfigs.adConfig.isShowAds && mConfigs.aftercallConfig.isAdFree().not()) {
            // Ads are shown only when enabled and the aftercall is not ad-free; the spinner is
            // then tinted with the accent colour, and SRC_IN keeps its shape while replacing its
            // colour.
            mAdProgressBar.indeterminateDrawable.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    mColorCustomization.getAccent(requireContext()),
                    BlendModeCompat.SRC_IN
                )
        } else {
            // A hidden container also makes onNotifyFeatureRect use the full screen height as the
            // visible bottom.
            mAdParentContainerLayout.visibility = View.GONE
        }

        // Background colors
        if (CalldoradoApplication.getInstance(context).configs.communicationConfig.getDarkModeUI()) {
            mAftercallViewPager.setBackgroundColor(
                CalldoradoApplication.getInstance(context).colorCustomization.getMain(
                    false
                )
            )
            mAdDivider.setBackgroundColor(Color.GRAY)
        } else {
            mAftercallViewPager.setBackgroundColor(Color.parseColor("#e8e8e8"))
            mAdDivider.setBackgroundColor(Color.LTGRAY)
        }

        ViewUtil.setId(mAdLayoutContainer)

        // Only the bottom inset is applied, so the ad is not drawn under the bottom window inset
        // while the other sides stay unpadded.
        mAdParentContainerLayout.applyWindowInsets { v, insets ->
            v.setPadding(0, 0, 0, insets.bottom) // only pad the bottom
        }
    }

    private fun observeAftercallEvents() {
        // repeatOnLifecycle cancels collection when the fragment drops below RESUMED and restarts
        // it on the next resume, so events are handled only while the screen is resumed.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mViewModel.eventFlow.collect { event ->
                    when (event) {
                        is AftercallEvent.NotifyDarkModeChanged -> {
                            mAftercallViewPager.onDarkModeChanged(event.isDarkMode)
                        }
                        is AftercallEvent.OnPermissionResult -> {
                            mAftercallViewPager.onPermissionResult(
                                event.requestCode,
                                event.permissions,
                                event.grantResults
                            )
                        }
                        is AftercallEvent.OnSearchResult -> {
                            mAftercallViewPager.update(event.search)
                        }
                        is AftercallEvent.Dismissed -> {
                            onNotifyAftercallDestroyed()
                        }
                        is AftercallEvent.NotifyAdReady -> {
                            onAdReady(event.adView)
                        }
                        is AftercallEvent.OnGlobalLayout -> {
                            onGlobalLayout(
                                event.layoutListener,
                                event.layoutMaxHeight,
                                event.layoutMinHeight,
                                event.onScroll
                            )
                        }
                    }

                }
            }
        }
    }

    private fun onAftercallAdClicked(adClickBehaviour: AdConfig.ClickBehaviour) {
        if (mConfigs.aftercallConfig.isAdFree().not()) {
            when (adClickBehaviour) {
                AdConfig.ClickBehaviour.PERMANENT_FULL_OVERLAY -> {
                    AdLimitOverlay.showOverlay(
                        requireContext(),
                        mAdLayoutContainer
                    )
                }
                AdConfig.ClickBehaviour.NO_AD_LOADING -> {
                    mAdLayoutContainer.removeAllViews()
                }
                AdConfig.ClickBehaviour.DEFAULT -> {
                    //Do nothing here
                }
            }
        }
    }

    /**
     * Add view to layout
     */
    fun onAdReady(adView: View) {

        mAdProgressBar.visibility = View.GONE
        // Detach from the previous parent
        val viewParent = adView.parent
        // addView throws if the child already has a parent, so the ad is detached first; this
        // clears every child of the old parent, not just the ad.
        if (viewParent is ViewGroup) {
            viewParent.removeAllViews()
        }

        mAdLayoutContainer.removeAllViews()
        mAdLayoutContainer.addView(adView)
        // Once the ad is in place, the container no longer consumes clicks itself.
        mAdParentContainerLayout.isClickable = false

        // The flag lives in the shared ad config, so the render investigation time is marked only
        // while the flag is still false, and the first render sets it.
        if (!mConfigs.adConfig.isAdTimestampUpdate) {
            mConfigs.adConfig.isAdTimestampUpdate = true

            DebugUtil.markInvestigationTime(
                context,
                "INVESTIGATION_KEY_AFTERCALL_AD_RENDERED"
            )
        }

        mAftercallViewPager.onAdDrawn()
    }

    /**
     * Notify the view pager that the screen has changed ( for scrollview )
     */
    private fun onNotifyFeatureRect() {
        // This also runs from scroll callbacks, which can fire after the fragment is detached,
        // when requireActivity and requireContext below would throw.
        if (!isAdded) {
            return
        }

        val coordinates = IntArray(2)
        mAftercallViewPager.getScrollView().getLocationOnScreen(coordinates)

        val realMetrics = DisplayMetrics()
        // Real metrics include system bar areas, so the bottom is measured from the physical
        // screen edge.
        requireActivity().windowManager.defaultDisplay.getRealMetrics(realMetrics)


        val left = 0
        // The rect spans the full screen width, from the scroll view's top on screen to the top of
        // the ad area. Example: real height 2400, visible ad container 300 tall, scroll view top
        // at 200 gives Rect(0, 200, width, 2100); with the ad hidden the bottom is 2400.
        val top = coordinates[1]
        val right = DeviceUtil.getScreenWidth(requireContext())
        val bottom =
            if (mAdParentContainerLayout.visibility == View.VISIBLE) {
                realMetrics.heightPixels - mAdParentContainerLayout.height
            } else {
                realMetrics.heightPixels
            }
        val rect = Rect(left, top, right, bottom)
        mAftercallViewPager.setVisibleRect(rect)
    }


    fun onNotifyAftercallDestroyed() {
        mAftercallViewPager.onNotifyAftercallDestroyed()
    }


    /**
     * Called when the view layout is done; sets up scroll tracking for the view pager
     */
    fun onGlobalLayout(
        layoutListener: ViewTreeObserver.OnGlobalLayoutListener,
        layoutMaxHeight: Int,
        layoutMinHeight: Int,
        onScroll: (offset: Int) -> Unit
    ) {

        // The pager calls below need the fragment attached, so a late layout event is ignored.
        if (!isAdded) {
            return
        }
        // remove the listener first to avoid the method being called all the time.
        mAftercallViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener)
        // The initial rect is sent right away, before any scroll happens.
        onNotifyFeatureRect()

        // Listen for scrollview changes while the scroll view is attached to the window
        val scrollListener = ViewTreeObserver.OnScrollChangedListener {
                onNotifyFeatureRect()
                // Notify view pager of the scroll
                mAftercallViewPager.onNotifyFeaturesScroll()
            }
        mAftercallViewPager.getScrollView().getViewTreeObserver().addOnScrollChangedListener(scrollListener)
        // A view's ViewTreeObserver can change when it is attached to a window, so the listener is
        // re-added on attach and removed on detach. The direct add above covers the observer that
        // is current now.
        mAftercallViewPager.getScrollView().addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
            override fun onViewDetachedFromWindow(v: View) = v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        })

        // Pass the height bounds and the scroll callback to the view pager
        mAftercallViewPager.addOnScrollListener(
            layoutMaxHeight,
            layoutMinHeight,
            onScroll
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These must be set before onCreateView, because setupUi and onAdReady read them.
        mConfigs = CalldoradoApplication.getInstance(requireContext()).configs
        mColorCustomization =
            CalldoradoApplication.getInstance(requireContext()).colorCustomization
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.cdo_aftercall_fragment, container, false)

        mAftercallViewPager = view.findViewById(R.id.aftercall_view_pager)
        mAdParentContainerLayout = view.findViewById(R.id.ad_container_ll)
        mAdProgressBar = view.findViewById(R.id.ad_progress_bar)
        mAdLayoutContainer = view.findViewById(R.id.ad_container)
        mAdDivider = view.findViewById(R.id.ad_divider)
        // A weather card click dismisses the aftercall through the view model.
        mAftercallViewPager.setWeatherCardClickListener {
            mViewModel.dismiss()
        }
        mAftercallViewPager.setNewsCardClickListener { topicId ->
            mViewModel.notifyTopicClicked(topicId)
        }
        // setup runs before setupUi, which then colours the pager and tints or hides the ad area.
        // Event collection starts last, so every view is bound before any event arrives.
        mAftercallViewPager.setup()
        setupUi()
        observeAftercallEvents()
        return view
    }

    override fun onPause() {
        super.onPause()
        mAftercallViewPager.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The pager's UI is refreshed before it resumes. The lock screen state is only read to be
        // logged.
        mAftercallViewPager.updateUI()
        mAftercallViewPager.onResume()
        val (hasLockScreen, isDeviceLocked) = requireContext().checkLockScreenStatus()
        printLockState(hasLockScreen, isDeviceLocked)
    }

}
