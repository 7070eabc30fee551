package unnamed

import android.content.Context
import android.view.View

/**
 * Takes the clicks meant for the after-call ad once the daily click limit is reached, so they
 * never reach the ad beneath the overlay.
 */
class AdLimitOverlayClickListener(private val context: Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        CdoLogger.debug(TAG, "ad click caught by the limit overlay in " + context.packageName)
    }

    private companion object {
        const val TAG = "AdLimitOverlay"
    }
}
