package unnamed

import android.content.Context
import android.view.View

/**
 * Takes the clicks on the overlay AdLimitOverlay lays over an ad whose click limit is reached, so
 * they never reach the ad.
 */
class AdLimitOverlayClickListener(private val context: Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        CdoLogger.debug("AdLimitOverlay", "click on limited ad blocked")
    }
}
