package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

import com.calldorado.CalldoradoApplication
import com.calldorado.stats.StatsReceiver

object AdLimitOverlay {

    @JvmStatic
    fun showOverlay(context: Context, frameLayout: FrameLayout) {
        // Delayed so the layout already has its final size when the overlay is added
        frameLayout.postDelayed({
            val activeVariant = CalldoradoApplication.getInstance(context).getConfigs().getDebugConfig()
            // The overlay is always added and still catches clicks; it is tinted only when the ads
            // debug mode is on, otherwise it stays transparent.
            val color = if (!activeVariant.adsDebugModeEnabled) Color.TRANSPARENT else Color.parseColor("#60FF8166")
            // Sized from the frame's measured size when the delayed task runs.
            val params = FrameLayout.LayoutParams(frameLayout.width, frameLayout.height)
            val view = View(context).apply {
                setBackgroundColor(color)
                setOnClickListener(AdLimitOverlayClickListener(context))
            }
            frameLayout.addView(view, params)
            StatsReceiver.broadCastNoShow(context,"ad_limit_overlay_show")
        }, 30)
    }
}
