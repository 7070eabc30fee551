/*
 * Turns stored and remote ad configuration into zone and profile objects, builds views for loaded
 * native and banner-style ads, and assembles the in-app ad manager configuration. Remote JSON goes
 * through parseZones, parseZone and parseProfile. The flat form that zoneToJson and profileToJson
 * write is read back by zoneFromJson and profileFromJson. restoreAdZones rebuilds zones from
 * shared preferences and hands them to the application's ad config manager. Native views pick one
 * of four layouts per provider from the media aspect ratio. Each resolve helper takes a debug
 * value only when the matching debug mode is on and the value is usable, else the aftercall or
 * host app value; buildAdManagerConfig combines the in-app helpers into one AdManagerConfig.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.appvestor.adssdk.ads.manager.AvAds
import com.appvestor.adssdk.ads.model.ads.ADMOB_ADAPTIVE
import com.appvestor.adssdk.ads.model.ads.ADMOB_MREC
import com.appvestor.adssdk.ads.model.ads.ADMOB_NATIVE
import com.appvestor.adssdk.ads.model.ads.APPLOVIN_MREC
import com.appvestor.adssdk.ads.model.ads.APPLOVIN_NATIVE
import com.appvestor.adssdk.ads.model.ads.AdLoadingMode
import com.appvestor.adssdk.ads.model.ads.AdMobAdaptiveAdModel
import com.appvestor.adssdk.ads.model.ads.AdMobMrecAdModel
import com.appvestor.adssdk.ads.model.ads.AdMobNativeAdModel
import com.appvestor.adssdk.ads.model.ads.AdModel
import com.appvestor.adssdk.ads.model.ads.AdProvider
import com.appvestor.adssdk.ads.model.ads.ApplovinMrecAdModel
import com.appvestor.adssdk.ads.model.ads.ApplovinNativeAdModel
import com.appvestor.adssdk.ads.model.ads.GAM_ADAPTIVE
import com.appvestor.adssdk.ads.model.ads.GAM_MREC
import com.appvestor.adssdk.ads.model.ads.GAM_NATIVE
import com.appvestor.adssdk.ads.model.ads.GamAdaptiveAdModel
import com.appvestor.adssdk.ads.model.ads.GamMrecAdModel
import com.appvestor.adssdk.ads.model.ads.GamNativeAdModel
import com.appvestor.adssdk.ads.model.ads.Parallel
import com.appvestor.adssdk.ads.model.ads.Sequential
import com.appvestor.adssdk.ads.model.config.AdManagerConfig
import com.appvestor.adssdk.ads.model.config.BackFillDelayConfig
import com.appvestor.adssdk.ads.model.config.providers.AdMobConfig
import com.appvestor.adssdk.ads.model.config.providers.ApplovinConfig
import com.appvestor.adssdk.ads.model.config.providers.GamConfig
import com.appvestor.adssdk.ads.model.config.providers.interconfigs.InterConfig
import com.calldorado.CalldoradoApplication
import com.calldorado.android.R
import com.calldorado.configs.AftercallConfig
import com.calldorado.configs.DebugConfig
import com.calldorado.configs.HostAppConfig
import com.calldorado.util.CustomizationUtil
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds only constants, nested types and functions and keeps no mutable state, so its functions
 * can be called in any order.
 */
object AdUtils {

    /**
     * Keys read from a profile's semicolon-separated key=value config string, for example
     * adunitid=u1;adsize=NATIVE.
     */
    private const val KEY_AD_UNIT_ID = "adunitid"
    private const val KEY_AD_SIZE = "adsize"

    /**
     * Size values compared exactly, case included, against a profile's adSize in
     * mapProfileToProvider.
     */
    private const val AD_SIZE_MEDIUM_RECTANGLE = "MEDIUM_RECTANGLE"
    private const val AD_SIZE_NATIVE = "NATIVE"
    private const val AD_SIZE_ADAPTIVE = "ADAPTIVE"

    /**
     * Returned by resolveAdUnitId instead of a unit id when in-app debug mode is on and the fill
     * switch of the requested variant is off.
     */
    private const val NO_FILL_KEY = "nofilll"

    /**
     * Reads the zones array saved under adZones in the calldorado.banners preferences and rebuilds
     * zones from it. A zone is kept only with a non-blank name and at least one profile that has
     * an ad unit id. A blank or unparsable string, or a result with no zones, leaves the current
     * zones untouched.
     */
    @JvmStatic
    fun restoreAdZones(context: Context) {
        val prefs = context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE)
        val json = prefs.getString("adZones", "") ?: ""
        if (json.isBlank()) return

        // A malformed string prints the stack trace and ends the restore with nothing changed.
        val zonesJson = try { JSONArray(json) } catch (e: JSONException) { e.printStackTrace(); return } ?: return

        val restoredZones = mutableListOf<AdZone>()
        for (i in 0 until zonesJson.length()) {
            // Entries that are not objects, lack a profiles array or have a blank name are skipped
            // rather than treated as errors.
            val zoneJson = zonesJson.optJSONObject(i) ?: continue
            val profilesJson = zoneJson.optJSONArray("profiles") ?: continue
            val zoneName = zoneJson.optString("name").takeIf { it.isNotBlank() } ?: continue

            val profiles = mutableListOf<AdProfile>()
            for (j in 0 until profilesJson.length()) {
                val profileJson = profilesJson.optJSONObject(j) ?: continue
                val configRaw = profileJson.optString("config") ?: continue
                val sdk = profileJson.optString("sdk-provider") ?: continue
                val zone = profileJson.optString("zone") ?: continue

                var adUnitId = ""
                var adSize = ""
                // Unit and size share one config string: adunitid=u1;adsize=NATIVE yields adUnitId
                // u1 and adSize NATIVE. A chunk such as a=b=c splits into three parts and is
                // ignored, as are unknown keys.
                for (chunk in configRaw.split(";")) {
                    val kv = chunk.split("=")
                    if (kv.size != 2) continue
                    when (kv[0]) {
                        KEY_AD_UNIT_ID -> adUnitId = kv[1]
                        KEY_AD_SIZE -> adSize = kv[1]
                    }
                }
                // A profile without an ad unit id is dropped; an empty adSize is still accepted.
                if (adUnitId.isBlank()) continue
                profiles.add(
                    AdProfile(
                        id = profileJson.optString("name", "") ?: "",
                        provider = sdk,
                        adSize = adSize,
                        adUnitId = adUnitId,
                        zone = zone
                    )
                )
            }
            // Zones whose profiles were all dropped are not kept.
            if (profiles.isNotEmpty()) {
                val adZone = AdZone()
                adZone.name = zoneName
                adZone.adProfileList = profiles
                restoredZones.add(adZone)
            }
        }

        // Only a non-empty result overwrites the live zones, so a stored array with nothing usable
        // cannot clear them.
        if (restoredZones.isNotEmpty()) {
            CalldoradoApplication.getInstance(context).adConfigManager.adZones = restoredZones
        }
    }

    /**
     * Records which AppLovin native layout was chosen; isLineCountValid reads it to decide whether
     * the body gets extra line spacing.
     */
    internal enum class TemplateLayout { TEMPLATE1, TEMPLATE05, TEMPLATE13, TEMPLATE19 }
    /**
     * zoneValue holds the zone name string tied to each placement.
     */
    enum class PlacementType(val zoneValue: String) {
        WEATHER_PLACEMENT("weather_placement"),
        NEWS_PLACEMENT("live_news_placement"),
        INCOMING("completed_in_phonebook_business_bottom"),
        OTHER("missed_not_in_phonebook_unknown_bottom")
    }
    /**
     * Keys for resolveAdUnitId; each one fixes the provider prefix, the expected ad size, and
     * which debug key and fill switch apply.
     */
    enum class InAppAdKeyType {
        APPLOVIN_NATIVE,
        APPLOVIN_INTERSTITIAL,
        GAM_NATIVE,
        GAM_ADAPTIVE,
        GAM_INTERSTITIAL,
        ADMOB_NATIVE,
        ADMOB_ADAPTIVE,
        ADMOB_SPLASH,
        ADMOB_APP_OPEN
    }

    /**
     * Builds a MaxNativeAdView for a loaded native ad. It picks a layout by media aspect ratio and
     * adapts the body, rating and icon views to the ad's content. Returns null when the ad or its
     * native ad is null. It sets no title or body text itself; createAdView passes the view to
     * renderCustomTemplate afterwards.
     */
    @JvmStatic
    fun createApplovinNativeView(context: Context?, maxAd: MaxAd?): MaxNativeAdView? {
        val maxNativeAd = maxAd?.nativeAd ?: return null
        val mediaContentAspectRatio = maxNativeAd.mediaContentAspectRatio
        // A NaN or zero media ratio falls back to the main image drawable's height divided by its
        // width. For a drawable 600 high and 400 wide that gives 1.5. The value is 1.9 when the
        // drawable is missing or has no positive size.
        val adaptiveRatio = if (mediaContentAspectRatio.isNaN() || mediaContentAspectRatio == 0f) {
            var ratio = 1.9f
            maxNativeAd.mainImage?.drawable?.let { drawable ->
                val height = drawable.intrinsicHeight.toFloat()
                val width = drawable.intrinsicWidth.toFloat()
                if (height > 0 && width > 0) {
                    ratio = height / width
                }
            }
            ratio
        } else {
            mediaContentAspectRatio
        }
        // Aspect ratio rounded to three decimals
        val roundedRatio = Math.round(adaptiveRatio * 1000.0) / 1000.0
        val selectedLayout: TemplateLayout
        val selectedViewId: Int
        // After rounding to three decimals the ranges leave no gap between 0.699 and 0.7 or
        // between 1.0 and 1.001. For example, 1.25 picks template 1.3 and 0.5625 rounds to 0.563
        // and picks template 0.5. Values of 1.5 and above, and 0 or below, take the 1.91 layout.
        when (roundedRatio) {
            in 1.001..1.499 -> {
                CdoLogger.debug("AdUtils", "getDynamicAdViewFromRation: template 1.3")
                selectedLayout = TemplateLayout.TEMPLATE13
                selectedViewId = R.layout.cdo_applovin_native_template_1_3
            }
            in 0.7..1.0 -> {
                CdoLogger.debug("AdUtils", "getDynamicAdViewFromRation: template 1")
                selectedLayout = TemplateLayout.TEMPLATE1
                selectedViewId = R.layout.cdo_applovin_native_template_1
            }
            in 0.001..0.699 -> {
                CdoLogger.debug("AdUtils", "getDynamicAdViewFromRation: template 0.5")
                selectedLayout = TemplateLayout.TEMPLATE05
                selectedViewId = R.layout.cdo_applovin_native_template_0_5
            }
            else -> {
                CdoLogger.debug("AdUtils", "getDynamicAdViewFromRation: template default, 1.91")
                selectedLayout = TemplateLayout.TEMPLATE19
                selectedViewId = R.layout.cdo_applovin_native_custom_ad_view_1_91
            }
        }

        // The binder maps ad assets to view ids, so each of the four layouts must provide every id
        // listed here.
        val viewBinder = MaxNativeAdViewBinder.Builder(selectedViewId)
            .setOptionsContentViewGroupId(R.id.ad_options_view)
            .setTitleTextViewId(R.id.title_text_view)
            .setBodyTextViewId(R.id.body_text_view)
            .setAdvertiserTextViewId(R.id.advertiser_textView)
            .setIconImageViewId(R.id.icon_image_view)
            .setMediaContentViewGroupId(R.id.media_view_container)
            .setCallToActionButtonId(R.id.cta_button)
            .setStarRatingContentViewGroupId(R.id.star_rating_view)
            .build()
        val nativeAdView = MaxNativeAdView(viewBinder, context)
        val nativeAdBodyText: String? = maxNativeAd.body
        val nativeAdIcon: MaxNativeAd.MaxNativeAdImage? = maxNativeAd.icon
        // These casts do not allow null, so every layout also needs a guideline, and template 1
        // needs root_layout for the constraint edits below.
        val mainImageContainer = nativeAdView.findViewById(R.id.media_view_container) as LinearLayout
        val starRatingBar = nativeAdView.findViewById(R.id.star_rating_view) as View
        val guidelineHorizontal = nativeAdView.findViewById(R.id.guideline) as Guideline
        val nativeAdBodyView = nativeAdView.findViewById(R.id.body_text_view) as TextView
        val nativeAdTitleView = nativeAdView.findViewById(R.id.title_text_view) as TextView
        val iconImageView = nativeAdView.findViewById(R.id.icon_image_view) as ImageView

        // With a null context, the title and body keep the colors their layout sets.
        context?.let { ctx ->
            nativeAdTitleView.setTextColor(ctx.getColor(R.color.black))
            nativeAdBodyView.setTextColor(ctx.getColor(R.color.black))
        }

        // Without a body text, a rating of 3 or more is shown in its place
        val starRating: Double? = maxNativeAd.starRating
        // A blank body with no rating, or with a rating below 3, takes the else branch, which
        // hides the body without showing a rating.
        val hideBodyAndShowRating = when {
            nativeAdBodyText.isNullOrBlank() -> starRating != null && starRating >= 3
            else -> false
        }

        if (hideBodyAndShowRating) {
            nativeAdBodyView.visibility = View.GONE
            starRatingBar.visibility = View.VISIBLE

            // Only template 1 is re-constrained: the icon loses its top constraint and is pinned
            // 10 dp above the rating bar that replaced the body.
            if (selectedViewId == R.layout.cdo_applovin_native_template_1) {
                val rootLayout = nativeAdView.findViewById(R.id.root_layout) as ConstraintLayout
                val constraintSet = ConstraintSet()
                constraintSet.clone(rootLayout)
                constraintSet.clear(R.id.star_rating_view, ConstraintSet.TOP)
                constraintSet.clear(R.id.icon_image_view, ConstraintSet.TOP)
                constraintSet.connect(R.id.icon_image_view, ConstraintSet.BOTTOM, R.id.star_rating_view, ConstraintSet.TOP, CustomizationUtil.convertDpToPixel(10, context))
                constraintSet.applyTo(rootLayout)
            }
        } else {
            // The line spacing listener is attached only when there is body text to measure.
            if (!nativeAdBodyText.isNullOrBlank()) {
                attachLineSpacingListener(nativeAdBodyView, selectedLayout, context)
            } else {
                nativeAdBodyView.visibility = View.GONE
                // Setting the guideline to 0 collapses the space the body text would have used.
                guidelineHorizontal.setGuidelinePercent(0f)

                // With neither body nor rating, template 1 pins the icon 10 dp above the CTA
                // button instead.
                if (selectedViewId == R.layout.cdo_applovin_native_template_1) {
                    val rootLayout = nativeAdView.findViewById(R.id.root_layout) as ConstraintLayout
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(rootLayout)
                    constraintSet.clear(R.id.icon_image_view, ConstraintSet.TOP)
                    constraintSet.connect(R.id.icon_image_view, ConstraintSet.BOTTOM, R.id.cta_button, ConstraintSet.TOP, CustomizationUtil.convertDpToPixel(10, context))
                    constraintSet.applyTo(rootLayout)
                }
            }
        }

        // Only a missing icon is handled here; an icon that is present is left for the rendering
        // step to show.
        if (nativeAdIcon == null) {
            iconImageView.visibility = View.GONE
        }

        // The media container takes the rounded ratio as its ConstraintLayout dimension ratio,
        // which reads a bare number as width divided by height, so 1.25 becomes the string 1.25. A
        // fallback of 1.9 is applied as is, even though the 1.91 layout was chosen.
        val layoutParams = mainImageContainer.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.dimensionRatio = roundedRatio.toString()
        mainImageContainer.layoutParams = layoutParams
        return nativeAdView
    }

    /**
     * Registers a layout listener on the body view. With a null context or view nothing is
     * registered, so line spacing and truncation are skipped.
     */
    @SuppressLint("SetTextI18n")
    private fun attachLineSpacingListener(bodyTextView: TextView?, selectedLayout: TemplateLayout, context: Context?) {
        context?.let { ctx ->
            bodyTextView?.viewTreeObserver?.let { observer ->
                observer.addOnGlobalLayoutListener(LineSpacingListener(bodyTextView, selectedLayout, ctx))
            }
        }
    }

    // Adjusts the body text's line spacing once laid out and shortens it to 99 characters
    private class LineSpacingListener(
        private val bodyTextView: TextView,
        private val selectedLayout: TemplateLayout,
        private val context: Context
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * Runs after layout, when lineCount is known; before the first layout a TextView reports 0
         * lines.
         */
        override fun onGlobalLayout() {
            // Removing the listener first makes the work run once, because the text change below
            // triggers another layout pass.
            bodyTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // The 9 dp extra spacing applies only for line counts the layout accepts, for example
            // 3 lines in template 1.3 but not in template 0.5.
            if (isLineCountValid(bodyTextView.lineCount, selectedLayout)) {
                bodyTextView.setLineSpacing(
                    CustomizationUtil.convertDpToPixel(9, context).toFloat(),
                    1f
                )
            }
            // A longer body keeps its first 99 characters plus an ellipsis, so a 150-character
            // body becomes 100 characters.
            if (bodyTextView.text.length > 99) {
                bodyTextView.text = "${bodyTextView.text.subSequence(0, 99)}\u2026"
            }
        }
    }

    /**
     * Templates 1 and 1.3 accept two or three lines, templates 0.5 and 1.91 exactly two. The when
     * lists every TemplateLayout, so adding a layout requires a branch here.
     */
    private fun isLineCountValid(lineCount: Int, selectedLayout: TemplateLayout): Boolean = when (selectedLayout) {
        TemplateLayout.TEMPLATE1, TemplateLayout.TEMPLATE13 -> lineCount in 2..3
        TemplateLayout.TEMPLATE05, TemplateLayout.TEMPLATE19 -> lineCount == 2
    }

    /**
     * Inflates a native layout for a NativeAd, chosen by media aspect ratio, fills headline, body,
     * CTA, icon and media, and binds them to the NativeAdView. createAdView uses it for both GAM
     * and AdMob natives. Returns null when the inflater or the ad is null. The result is the
     * inflated root, not the NativeAdView inside it.
     */
    @JvmStatic
    fun createGamNativeView(inflater: LayoutInflater?, gamNativeAdModel: NativeAd?): View? {
        if (inflater == null || gamNativeAdModel == null) return null
        val mediaContent = gamNativeAdModel.getMediaContent()
        // Without media content the ratio is 0.0, which matches no range, so the 1.91 layout is
        // used and 0.0 is still set as the media view's ratio.
        val adaptiveRatio = if (mediaContent != null) {
            val aspectRatio = mediaContent.aspectRatio
            Math.round(aspectRatio * 1000.0) / 1000.0
        } else 0.0
        CdoLogger.debug("AdUtils", "setGamAd: rounded ratio = $adaptiveRatio")

        // These bounds differ from the AppLovin ones: template 1 reaches 1.2 and template 1.3
        // covers 1.201 to 1.4. So 1.15 picks template 1 here but template 1.3 for AppLovin, and
        // 1.45 falls to the 1.91 layout here.
        val layoutId = when {
            adaptiveRatio.compareTo(1.201) >= 0 && adaptiveRatio.compareTo(1.4) <= 0 -> {
                CdoLogger.debug("AdUtils", "getDynamicAdViewFromRation: template 1.3")
                R.layout.cdo_gam_native_custom_ad_view_1_3
            }
            adaptiveRatio.compareTo(0.7) >= 0 && adaptiveRatio.compareTo(1.2) <= 0 -> {
                CdoLogger.debug("AdUtils", "getDynamicAdViewFromRation: template 1")
                R.layout.cdo_gam_native_custom_ad_view_1
            }
            adaptiveRatio.compareTo(0.001) >= 0 && adaptiveRatio.compareTo(0.699) <= 0 -> {
                CdoLogger.debug("AdUtils", "getDynamicAdViewFromRation: template 0.5")
                R.layout.cdo_gam_native_custom_ad_view_0_5
            }
            else -> {
                CdoLogger.debug("AdUtils", "getDynamicAdViewFromRation: template default, 1.91")
                R.layout.cdo_gam_native_custom_ad_view_1_91
            }
        }

        // Inflated without a parent, so the root's layout params take effect only once the caller
        // adds it to a container.
        val gamNativeView = inflater.inflate(layoutId, null)
        val nativeAdView = gamNativeView.findViewById<NativeAdView>(R.id.native_ad_view_container)
        val iconImageView = gamNativeView.findViewById<ImageView>(R.id.icon_image_view)
        val nativeAdTitleView = gamNativeView.findViewById<TextView>(R.id.title_text_view)
        val nativeAdBodyView = gamNativeView.findViewById<TextView>(R.id.body_text_view)
        val nativeAdCtaButton = gamNativeView.findViewById<Button>(R.id.cta_button)
        val nativeAdMediaView = gamNativeView.findViewById<MediaView>(R.id.media_view_container)

        // The safe cast skips setting the ratio when the media view's params are not
        // ConstraintLayout params.
        val layoutParams = nativeAdMediaView.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.let {
            it.dimensionRatio = adaptiveRatio.toString()
            nativeAdMediaView.layoutParams = it
        }

        val nativeAdIcon = gamNativeAdModel.getIcon()
        // A missing icon hides the icon view rather than leaving an empty slot.
        nativeAdIcon?.let { icon ->
            iconImageView.visibility = View.VISIBLE
            iconImageView.setImageDrawable(icon.getDrawable())
        } ?: run {
            hideImageView(iconImageView)
        }

        // Asset views are registered on the NativeAdView before setNativeAd is called at the end,
        // so the SDK knows which views show each asset.
        nativeAdView.headlineView = nativeAdTitleView
        nativeAdView.callToActionView = nativeAdCtaButton
        nativeAdView.mediaView = nativeAdMediaView
        nativeAdView.bodyView = nativeAdBodyView

        nativeAdTitleView.text = gamNativeAdModel.getHeadline()
        nativeAdCtaButton.text = gamNativeAdModel.getCallToAction()
        // A null body is set as is; the view is then hidden when the body is null or blank.
        nativeAdBodyView.text = gamNativeAdModel.getBody()
        val nativeAdBodyText = gamNativeAdModel.getBody()
        if (nativeAdBodyText.isNullOrBlank()) {
            nativeAdBodyView.visibility = View.GONE
        }

        nativeAdView.setNativeAd(gamNativeAdModel)
        return gamNativeView
    }

    /**
     * Turns a loaded ad model into an AdManagerAd pairing a view with a provider label:
     * applovin_open_bidding, dfp or admob. Returns null when any argument is null, when an
     * AppLovin native model has neither a view nor an ad, or for a model type not listed.
     */
    @JvmStatic
    fun createAdView(context: Context?, adManager: AvAds?, adModel: AdModel?): AdManagerAd? {
        if (context == null || adManager == null || adModel == null) return null

        val inflater = LayoutInflater.from(context)

        return when (adModel) {
            is ApplovinNativeAdModel -> {
                // An AppLovin native model that already carries a view is returned as is, without
                // building a template or calling renderCustomTemplate.
                adModel.view?.let {
                    return AdManagerAd(adModel.view, "applovin_open_bidding")
                }
                val maxAd = adModel.ad ?: return null
                val maxNativeAdView = createApplovinNativeView(context, maxAd) ?: return null
                // Only a freshly built view is passed to renderCustomTemplate together with its
                // MaxAd.
                adManager.renderCustomTemplate(maxNativeAdView, maxAd)
                AdManagerAd(maxNativeAdView, "applovin_open_bidding")
            }

            is ApplovinMrecAdModel -> AdManagerAd(adModel.adView, "applovin_open_bidding")
            is GamNativeAdModel -> AdManagerAd(createGamNativeView(inflater, adModel.ad), "dfp")
            is GamMrecAdModel -> AdManagerAd(adModel.adManagerAdView, "dfp")
            is GamAdaptiveAdModel -> AdManagerAd(adModel.adManagerAdView, "dfp")
            is AdMobNativeAdModel -> AdManagerAd(createGamNativeView(inflater, adModel.ad), "admob")
            is AdMobMrecAdModel -> AdManagerAd(adModel.adView, "admob")
            is AdMobAdaptiveAdModel -> AdManagerAd(adModel.adView, "admob")
            else -> null
        }
    }

    private fun hideImageView(imageView: ImageView) {
        imageView.visibility = View.GONE
    }

    /**
     * adView can be null, as createAdView may produce for native models, so callers need to check
     * it.
     */
    data class AdManagerAd(val adView: View?, val providerName: String)

    /**
     * Fetches the advertising id info on the IO dispatcher and passes it to callback, which
     * therefore runs on a background thread; any exception gives null. Nothing happens when
     * context or callback is null. Each call starts a new scope that nothing here cancels.
     */
    @JvmStatic
    fun fetchAdvertisingId(context: Context?, callback: ((AdvertisingIdClient.Info?) -> Unit)?) {
        if (context == null || callback == null) return
        CoroutineScope(Dispatchers.IO).launch {
            val info = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                e.printStackTrace(); null
            }
            callback(info)
        }
    }

    /**
     * Returns the first zone with exactly this name, or a new empty AdZone when the list is null
     * or empty, the name is null or blank, or nothing matches. Null entries cannot match, because
     * the name is non-blank by then.
     */
    @JvmStatic
    fun findZoneByName(list: List<AdZone?>?, name: String?): AdZone {
        if (list.isNullOrEmpty() || name.isNullOrBlank()) return AdZone()
        return list.find { it?.name == name } ?: AdZone()
    }

    /**
     * Writes the flat form that zonesFromJson reads back. Null zones are skipped, and a null or
     * empty list gives an empty array.
     */
    @JvmStatic
    fun zonesToJson(list: List<AdZone?>?): JSONArray {
        val result = JSONArray()
        if (list.isNullOrEmpty()) return result
        list.filterNotNull().forEach { result.put(zoneToJson(it)) }
        return result
    }

    /**
     * A non-object entry makes getJSONObject throw, which ends the loop: zones read before it are
     * kept and the rest are lost.
     */
    @JvmStatic
    fun zonesFromJson(array: JSONArray?): MutableList<AdZone> {
        val result = mutableListOf<AdZone>()
        if (array == null) return result
        try {
            for (i in 0 until array.length()) result.add(zoneFromJson(array.getJSONObject(i)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Reads the remote form, an object with a zones array of names plus profile-name lists and a
     * profiles array of full definitions. If either array is missing the result is empty. A
     * non-object zone entry throws JSONException to the caller, since nothing here catches it.
     */
    @JvmStatic
    fun parseZones(json: JSONObject?): MutableList<AdZone> {
        val result = mutableListOf<AdZone>()
        if (json == null) return result
        val zonesArray = json.optJSONArray("zones")
        val profilesArray = json.optJSONArray("profiles")
        if (zonesArray == null || profilesArray == null) return result
        for (i in 0 until zonesArray.length()) {
            // The whole profiles array goes to every zone; parseZone keeps only the profiles that
            // zone names.
            result.add(parseZone(zonesArray.getJSONObject(i), profilesArray))
        }
        return result
    }

    /**
     * Builds a profile from a remote definition whose unit and size sit in the config string,
     * parsed the same way as in restoreAdZones. Unlike restoreAdZones, it keeps profiles without
     * an ad unit id. The zone comes from the parent zone name rather than from the JSON.
     */
    @JvmStatic
    fun parseProfile(json: JSONObject?, parentZoneName: String?): AdProfile {
        if (json == null) return AdProfile()
        val config = json.optString("config") ?: return AdProfile()

        var adUnitId = ""
        var adSize = ""
        for (chunk in config.split(";")) {
            val kv = chunk.split("=")
            if (kv.size != 2) continue
            when (kv[0]) {
                KEY_AD_UNIT_ID -> adUnitId = kv[1]
                KEY_AD_SIZE -> adSize = kv[1]
            }
        }
        // ad-timeout defaults to 3,600,000 ms, one hour, when the key is absent; name and
        // sdk-provider default to empty strings.
        val profile = AdProfile(
            id = json.optString("name", ""),
            provider = json.optString("sdk-provider", ""),
            adSize = adSize,
            adUnitId = adUnitId,
            zone = parentZoneName ?: "",
            adTimeout = json.optLong("ad-timeout", 1L * 60L * 60L * 1000L)
        )
        return profile
    }

    /**
     * Writes adsize and adunitid as separate keys, which profileFromJson reads. The config-string
     * readers, parseProfile and restoreAdZones, do not read these keys.
     */
    @JvmStatic
    fun profileToJson(adProfile: AdProfile?): JSONObject {
        val profile = JSONObject()
        if (adProfile == null) return profile
        profile.put("name", adProfile.id)
        profile.put("sdk-provider", adProfile.provider)
        profile.put("adsize", adProfile.adSize)
        profile.put("adunitid", adProfile.adUnitId)
        profile.put("zone", adProfile.zone)
        profile.put("ad-timeout", adProfile.adTimeout)
        return profile
    }

    /**
     * Reads the flat form written by profileToJson. A null object gives an all-empty profile with
     * a one-hour timeout. For a non-null object without ad-timeout, optLong returns 0, so the
     * one-hour value applies only to a null object.
     */
    @JvmStatic
    fun profileFromJson(json: JSONObject?): AdProfile {
        val item = AdProfile(
            id = json?.optString("name", "") ?: "",
            provider = json?.optString("sdk-provider", "") ?: "",
            adSize = json?.optString("adsize", "") ?: "",
            adUnitId = json?.optString("adunitid", "") ?: "",
            zone = json?.optString("zone", "") ?: "",
            adTimeout = json?.optLong("ad-timeout") ?: (1L * 60L * 60L * 1000L)
        )
        return item
    }

    /**
     * As in zonesFromJson, a non-object entry ends the loop and keeps only the profiles read
     * before it.
     */
    @JvmStatic
    fun profilesFromJson(array: JSONArray?): MutableList<AdProfile> {
        val result = mutableListOf<AdProfile>()
        if (array == null) return result
        try {
            for (i in 0 until array.length()) result.add(profileFromJson(array.getJSONObject(i)))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Null entries go to profileToJson, which writes them as empty objects, so the array length
     * matches the list.
     */
    @JvmStatic
    fun profilesToJson(list: List<AdProfile?>?): JSONArray {
        val array = JSONArray()
        list?.forEach { array.put(profileToJson(it)) }
        return array
    }

    /**
     * A null zone gives an empty object; otherwise the name and the profiles are written in flat
     * form.
     */
    @JvmStatic
    fun zoneToJson(adZone: AdZone?): JSONObject {
        val zone = JSONObject()
        if (adZone == null) return zone
        zone.put("name", adZone.name)
        zone.put("profiles", profilesToJson(adZone.adProfileList))
        return zone
    }

    /**
     * A missing name becomes an empty string through optString and a missing profiles array
     * becomes an empty list, so a partial object still yields a zone.
     */
    @JvmStatic
    fun zoneFromJson(json: JSONObject?): AdZone {
        val item = AdZone()
        if (json == null) return item
        item.name = json.optString("name")
        item.adProfileList = profilesFromJson(json.optJSONArray("profiles"))
        return item
    }

    // Builds a zone whose profile names are resolved against the shared profiles array
    @JvmStatic
    fun parseZone(config: JSONObject?, profiles: JSONArray?): AdZone {
        val zone = AdZone()
        // A null config gives a zone with an empty name and no profiles, since no names are
        // collected.
        val zoneName = config?.optString("name") ?: ""
        zone.name = zoneName

        val configNames = mutableListOf<String>()
        config?.optJSONArray("profiles")?.let { profArray ->
            for (i in 0 until profArray.length()) {
                // Blank entries in the zone's name list are skipped.
                val key = profArray.optString(i)
                if (!key.isNullOrBlank()) configNames.add(key)
            }
        }

        val parsedProfiles = mutableListOf<AdProfile>()
        if (profiles != null) {
            // Every shared profile is parsed for every zone and tagged with this zone's name,
            // including profiles the zone never references.
            for (i in 0 until profiles.length()) {
                parsedProfiles.add(parseProfile(profiles.getJSONObject(i), zone.name))
            }
        }

        // Order follows the zone's name list, and the first profile with a matching id wins. For
        // names [b, a] and profiles a, b, c the list is [b, a]. Unknown names are dropped, and a
        // name listed twice adds its profile twice.
        val linkedProfiles = mutableListOf<AdProfile>()
        for (name in configNames) {
            for (profile in parsedProfiles) {
                if (profile.id == name) {
                    linkedProfiles.add(profile)
                    break
                }
            }
        }
        zone.adProfileList = linkedProfiles
        return zone
    }

	// Ad height in dp as a percentage of the screen height; null when the percentage is 0
	@JvmStatic
	fun computeAdHeightDp(debugConfig: DebugConfig?, aftercallConfig: AftercallConfig?): Int? {
		// Uses 60 percent when either config is null. A debug value that does not parse as an
		// integer falls back to the aftercall percentage.
		fun resolveHeightPercent(): Int {
			if (debugConfig == null || aftercallConfig == null) return 60
			val debuggingEnabled = isDebugEnabled(debugConfig)
			return (if (debuggingEnabled && !debugConfig.debugAdaptiveAdHeightPercentage.isNullOrBlank()) {
				debugConfig.debugAdaptiveAdHeightPercentage?.toIntOrNull() ?: aftercallConfig.adaptiveAdHeightPercentage
			} else aftercallConfig.adaptiveAdHeightPercentage)
		}

		val heightPercent = resolveHeightPercent()
		// A resolved 0 means no fixed height and gives null; other values outside 1 to 100 are
		// clamped below.
		if (heightPercent == 0) return null

		// System resources are used, so no context is needed; the screen's pixel height is divided
		// by density to get dp.
		val metrics = Resources.getSystem().displayMetrics
		val totalHeightDp = metrics.heightPixels / metrics.density
		// Example: 2400 px at density 3.0 is 800 dp, and 60 percent gives 480. A value of 150 is
		// clamped to 100 percent, and a negative one to 1 percent, which is 8 dp on that screen.
		val heightFraction = heightPercent.coerceIn(1, 100) / 100f
		val calculationHeight = (totalHeightDp * heightFraction)
		return calculationHeight.roundToInt()
	}

	// Aftercall resolvers: the debug value when ads debug mode is on, else the aftercall config
    @JvmStatic
    fun resolvePreloadAmount(debugConfig: DebugConfig?, aftercallConfig: AftercallConfig?): Int = run {
		// With either config null the result is 1. Otherwise the debug preload amount wins only in
		// ads debug mode and only if its string parses: 3 gives 3, while abc or a blank string
		// gives the aftercall value.
		fun fallback(): Int = aftercallConfig?.preloadAmount ?: 1
		if (debugConfig == null || aftercallConfig == null) return 1
        val enabled = isDebugEnabled(debugConfig)
        return (if (enabled && !debugConfig.debugPreloadAmount.isNullOrBlank()) {
            debugConfig.debugPreloadAmount?.toIntOrNull() ?: fallback()
        } else fallback())
    }
    @JvmStatic
    fun resolveLoadAttempts(debugConfig: DebugConfig?, aftercallConfig: AftercallConfig?): Int = run {
		// Same rule for the fail threshold, with 2 when a config is missing.
		fun fallback(): Int = aftercallConfig?.failThreshold ?: 2
		if (debugConfig == null || aftercallConfig == null) return 2
        val enabled = isDebugEnabled(debugConfig)
        return (if (enabled && !debugConfig.debugFailThreshold.isNullOrBlank()) {
            debugConfig.debugFailThreshold?.toIntOrNull() ?: fallback()
        } else fallback())
    }
    @JvmStatic
    fun resolveBackFillDelay(debugConfig: DebugConfig?, aftercallConfig: AftercallConfig?): Int = run {
		// Same rule for the back-fill delay, with 1000 when a config is missing; a debug value of
		// 0 parses and is used as is.
		fun fallback(): Int = aftercallConfig?.backFillDelay ?: 1000
		if (debugConfig == null || aftercallConfig == null) return 1000
        val enabled = isDebugEnabled(debugConfig)
        return (if (enabled && !debugConfig.debugBackFillDelay.isNullOrBlank()) {
            debugConfig.debugBackFillDelay?.toIntOrNull() ?: fallback()
        } else fallback())
    }
    @JvmStatic
    fun resolveInitialBackFillDelay(debugConfig: DebugConfig?, aftercallConfig: AftercallConfig?): Int = run {
		// Same rule for the first back-fill delay, with 3000 when a config is missing.
		fun fallback(): Int = aftercallConfig?.initialBackFillDelay ?: 3000
		if (debugConfig == null || aftercallConfig == null) return 3000
        val enabled = isDebugEnabled(debugConfig)
        return (if (enabled && !debugConfig.debugInitialBackFillDelay.isNullOrBlank()) {
            debugConfig.debugInitialBackFillDelay?.toIntOrNull() ?: fallback()
        } else fallback())
    }
    @JvmStatic
    fun resolveFlagToggle(debugConfig: DebugConfig?, aftercallConfig: AftercallConfig?): Boolean = run {
		// Here the debug value is an EnabledState, not a string. Any non-null state overrides the
		// aftercall reload flag while debug mode is on, and null configs give false.
		fun fallback(): Boolean = aftercallConfig?.isAdsSdkReloadEnabled ?: false
		if (debugConfig == null || aftercallConfig == null) return false
        val preloadDebugState = debugConfig.debugIsPreloadEnabled
        val enabled = isDebugEnabled(debugConfig)
        return (if (enabled && preloadDebugState != null) {
            when (preloadDebugState) {
                EnabledState.ENABLED -> true
                EnabledState.DISABLED -> false
            }
        } else fallback())
    }
    @JvmStatic
    fun resolveSequentialLoading(debugConfig: DebugConfig?, aftercallConfig: AftercallConfig?): Boolean = run {
		// PARALLEL gives false and SEQUENTIAL gives true, so true means sequential loading;
		// missing configs give true.
		fun fallback(): Boolean = aftercallConfig?.isAdsSdkLoadSequential ?: true
		if (debugConfig == null || aftercallConfig == null) return true
        val loadingTypeState = debugConfig.debugSelectedAdLoadingType
        val enabled = isDebugEnabled(debugConfig)
        return (if (enabled && loadingTypeState != null) {
            when (loadingTypeState) {
                AdLoadingType.PARALLEL -> false
                AdLoadingType.SEQUENTIAL -> true
            }
        } else fallback())
    }

    // Debug mode flags
    @JvmStatic
    fun isDebugEnabled(debugConfig: DebugConfig): Boolean {
        // Needs both qwcbEnabled and the ads debug switch; with either one off, every aftercall
        // resolver uses the config values.
        return debugConfig.qwcbEnabled && debugConfig.adsDebugModeEnabled
    }
    @JvmStatic
    fun isInAppDebugEnabled(debugConfig: DebugConfig): Boolean {
        // The in-app resolvers use this pair instead, so the aftercall and in-app debug modes
        // switch independently apart from the shared qwcbEnabled flag.
        return debugConfig.qwcbEnabled && debugConfig.inAppAdsDebugModeEnabled
    }

	// In-app resolvers
    private fun resolveInAppPreloadToggle(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?): Boolean {
		// In-app counterpart of resolveFlagToggle: same defaults and override rule, but it reads
		// HostAppConfig and the in-app debug state and is gated by isInAppDebugEnabled.
		fun fallback(): Boolean = hostAppConfig?.isInAppAdsSdkReloadEnabled ?: false
		if (debugConfig == null || hostAppConfig == null) return false
        val inAppPreloadDebugState = debugConfig.inAppDebugIsPreloadEnabledState
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        return (if (inAppDebugModeEnabled && inAppPreloadDebugState != null) {
            when (inAppPreloadDebugState) {
                EnabledState.ENABLED -> true
                EnabledState.DISABLED -> false
            }
        } else fallback())
    }
    /**
     * The interstitial preload flag ends up inside InterConfig rather than as a top-level
     * AdManagerConfig value.
     */
    private fun resolveInAppInterstitialPreload(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?): Boolean {
		fun fallback(): Boolean = hostAppConfig?.isInAppAdsSdkInterstitialReloadEnabled ?: false
		if (debugConfig == null || hostAppConfig == null) return false
        val interstitialPreloadState = debugConfig.inAppInterstitialPreloadEnabledState
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        return (if (inAppDebugModeEnabled && interstitialPreloadState != null) {
            when (interstitialPreloadState) {
                EnabledState.ENABLED -> true
                EnabledState.DISABLED -> false
            }
        } else fallback())
    }
    /**
     * Uses 3000 when a config is missing; an unparsable debug string falls back to the host value.
     */
    private fun resolveInAppInitialBackFillDelay(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?): Int = run {
		fun fallback(): Int = hostAppConfig?.inAppInitialBackFillDelay ?: 3000
		if (debugConfig == null || hostAppConfig == null) return 3000
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        return (if (inAppDebugModeEnabled && !debugConfig.inAppDebugInitialBackFillDelay.isNullOrBlank()) {
            debugConfig.inAppDebugInitialBackFillDelay?.toIntOrNull() ?: fallback()
        } else fallback())
    }
    /**
     * Uses 1 when a config is missing; an unparsable debug string falls back to the host value.
     */
    private fun resolveInAppPreloadAmount(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?): Int = run {
		fun fallback(): Int = hostAppConfig?.inAppPreloadAmount ?: 1
		if (debugConfig == null || hostAppConfig == null) return 1
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        return (if (inAppDebugModeEnabled && !debugConfig.inAppDebugPreloadAmount.isNullOrBlank()) {
            debugConfig.inAppDebugPreloadAmount?.toIntOrNull() ?: fallback()
        } else fallback())
    }
    /**
     * The result becomes the maxRetry argument of AdManagerConfig; it is 2 when a config is
     * missing.
     */
    private fun resolveInAppMaxRetry(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?): Int = run {
		fun fallback(): Int = hostAppConfig?.inAppFailThreshold ?: 2
		if (debugConfig == null || hostAppConfig == null) return 2
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        return (if (inAppDebugModeEnabled && !debugConfig.inAppDebugFailThreshold.isNullOrBlank()) {
            debugConfig.inAppDebugFailThreshold?.toIntOrNull() ?: fallback()
        } else fallback())
    }
    /**
     * Uses 1000 when a config is missing; together with the initial delay it forms
     * BackFillDelayConfig.
     */
    private fun resolveInAppBackFillDelay(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?): Int = run {
		fun fallback(): Int = hostAppConfig?.inAppBackFillDelay ?: 1000
		if (debugConfig == null || hostAppConfig == null) return 1000
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        return (if (inAppDebugModeEnabled && !debugConfig.inAppDebugBackFillDelay.isNullOrBlank()) {
            debugConfig.inAppDebugBackFillDelay?.toIntOrNull() ?: fallback()
        } else fallback())
    }
    /**
     * True means sequential; buildAdManagerConfig turns it into Sequential or Parallel.
     */
    private fun resolveInAppLoadingOrder(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?): Boolean = run {
		fun fallback(): Boolean = hostAppConfig?.isInAppAdsSdkLoadSequential ?: true
		if (debugConfig == null || hostAppConfig == null) return true
        val inAppLoadTypeState = debugConfig.inAppDebugSelectedAdLoadingType
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        return (if (inAppDebugModeEnabled && inAppLoadTypeState != null) {
            when (inAppLoadTypeState) {
                AdLoadingType.PARALLEL -> false
                AdLoadingType.SEQUENTIAL -> true
            }
        } else fallback())
    }

	// Providers
	private fun resolveInAppPrimary(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?, adProfile: AdProfile?): AdProvider? {
		// Without in-app debug mode or an override, the provider comes from the given profile
		// through mapProfileToProvider. An override goes through mapAdProviderType, which gives
		// null for AdType values it does not list. Null configs give null even when a profile
		// exists.
		fun fallback(): AdProvider? = mapProfileToProvider(adProfile = adProfile)
		if (debugConfig == null || hostAppConfig == null) return null
        val override = debugConfig.inAppPrimaryAdProviderType
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        return if (!inAppDebugModeEnabled || override == null) fallback() else mapAdProviderType(override)
    }
	private fun resolveInAppSecondary(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?, size: Int, adProfile: AdProfile?): AdProvider? {
		// The profile-based fallback applies only when the zone has more than one profile, so a
		// single-profile zone has no secondary provider unless a debug override sets one.
		fun fallback(): AdProvider? = if (size > 1) mapProfileToProvider(adProfile = adProfile) else null
		if (debugConfig == null || hostAppConfig == null) return null
        val override = debugConfig.inAppSecondaryAdProviderType
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        return if (!inAppDebugModeEnabled || override == null) fallback() else mapAdProviderType(override)
    }

    // Ad Unit resolvers
    @JvmStatic
    fun resolveAdUnitId(debugConfig: DebugConfig?, hostAppConfig: HostAppConfig?, adList: List<AdProfile?>?, variantKey: InAppAdKeyType?): String = run {
        // Returns an empty string when any argument is null, so a null debug config leaves every
        // unit id blank. In in-app debug mode, a variant whose fill switch is off returns the
        // no-fill key before its debug key is even checked, and a non-empty debug key is returned
        // as is. Otherwise the id comes from the first matching profile.
        if (adList == null || variantKey == null || debugConfig == null || hostAppConfig == null) return("")
        val inAppDebugModeEnabled = isInAppDebugEnabled(debugConfig)
        val providerPrefix: String
        val expectedSize: String
        // Each branch sets a provider prefix and an expected size. A blank size, used for
        // interstitial, splash and app open, accepts any profile size. ADMOB_SPLASH reads the
        // banner debug key and fill switch.
        when (variantKey) {
            InAppAdKeyType.APPLOVIN_NATIVE -> {
                providerPrefix = "applovin"; expectedSize = "NATIVE"
                if (inAppDebugModeEnabled) {
                    val ids = debugConfig.inAppApplovinNativeDebugKey
                    if (!debugConfig.inAppApplovinNativeFill) return NO_FILL_KEY
                    if (!ids.isNullOrEmpty()) return(ids)
                }
            }
            InAppAdKeyType.APPLOVIN_INTERSTITIAL -> {
                providerPrefix = "applovin"; expectedSize = ""
                if (inAppDebugModeEnabled) {
                    val ids = debugConfig.inAppApplovinInterstitialDebugKey
                    if (!debugConfig.inAppApplovinInterstitialFill) return NO_FILL_KEY
                    if (!ids.isNullOrEmpty()) return(ids)
                }
            }
            InAppAdKeyType.GAM_NATIVE -> {
                providerPrefix = "dfp"; expectedSize = "NATIVE"
                if (inAppDebugModeEnabled) {
                    val ids = debugConfig.inAppGamNativeDebugKey
                    if (!debugConfig.inAppGamNativeFill) return NO_FILL_KEY
                    if (!ids.isNullOrEmpty()) return(ids)
                }
            }
            InAppAdKeyType.GAM_ADAPTIVE -> {
                providerPrefix = "dfp"; expectedSize = "ADAPTIVE"
                if (inAppDebugModeEnabled) {
                    val ids = debugConfig.inAppGamAdaptiveDebugKey
                    if (!debugConfig.inAppGamAdaptiveFill) return NO_FILL_KEY
                    if (!ids.isNullOrEmpty()) return(ids)
                }
            }
            InAppAdKeyType.ADMOB_NATIVE -> {
                providerPrefix = "admob"; expectedSize = "NATIVE"
                if (inAppDebugModeEnabled) {
                    val ids = debugConfig.inAppAdMobNativeDebugKey
                    if (!debugConfig.inAppAdMobNativeFill) return NO_FILL_KEY
                    if (!ids.isNullOrEmpty()) return(ids)
                }
            }
            InAppAdKeyType.ADMOB_SPLASH -> {
                providerPrefix = "admob"; expectedSize = ""
                if (inAppDebugModeEnabled) {
                    val ids = debugConfig.inAppAdMobBannerDebugKey
                    if (!debugConfig.inAppAdMobBannerFill) return NO_FILL_KEY
                    if (!ids.isNullOrEmpty()) return(ids)
                }
            }
            InAppAdKeyType.ADMOB_APP_OPEN -> {
                providerPrefix = "admob"; expectedSize = ""
                if (inAppDebugModeEnabled) {
                    val ids = debugConfig.inAppAppOpenDebugKey
                    if (!debugConfig.inAppAppOpenFill) return NO_FILL_KEY
                    if (!ids.isNullOrEmpty()) return(ids)
                }
            }
            InAppAdKeyType.ADMOB_ADAPTIVE -> {
                providerPrefix = "admob"; expectedSize = "ADAPTIVE"
                if (inAppDebugModeEnabled) {
                    val ids = debugConfig.inAppAdMobAdaptiveDebugKey
                    if (!debugConfig.inAppAdMobAdaptiveFill) return NO_FILL_KEY
                    if (!ids.isNullOrEmpty()) return(ids)
                }
            }
            InAppAdKeyType.GAM_INTERSTITIAL -> {
                providerPrefix = "dfp"; expectedSize = ""
                if (inAppDebugModeEnabled) {
                    val ids = debugConfig.inAppGamInterstitialDebugKey
                    if (!debugConfig.inAppGamInterstitialFill) return NO_FILL_KEY
                    if (!ids.isNullOrEmpty()) return(ids)
                }
            }
        }
        // Null profiles are skipped and the first match wins. For GAM_NATIVE with a dfp
        // MEDIUM_RECTANGLE profile followed by a dfp NATIVE profile, the second one's id is
        // returned. Any provider starting with dfp counts, and no match gives an empty string.
        val matched = adList.filterNotNull().firstOrNull { profile ->
            profile.provider!!.startsWith(providerPrefix) && (expectedSize.isBlank() || expectedSize == profile.adSize)
        }
        return(matched?.adUnitId ?: "")
    }

    /**
     * Only the five types listed map to a provider; any other AdType, or null, gives null.
     */
    private fun mapAdProviderType(type: AdType?): AdProvider? {
        return when (type) {
            AdType.APPLOVIN_NATIVE -> APPLOVIN_NATIVE
            AdType.GAM_NATIVE -> GAM_NATIVE
            AdType.GAM_ADAPTIVE -> GAM_ADAPTIVE
            AdType.ADMOB_NATIVE -> ADMOB_NATIVE
            AdType.ADMOB_ADAPTIVE -> ADMOB_ADAPTIVE
            else -> null
        }
    }

    /**
     * Chooses by provider prefix, then by exact adSize: a provider starting with admob with size
     * ADAPTIVE gives ADMOB_ADAPTIVE. AppLovin has no adaptive entry, so applovin with ADAPTIVE
     * gives null. An unknown prefix, a null profile or a null provider also gives null.
     */
    @JvmStatic
    fun mapProfileToProvider(adProfile: AdProfile?): AdProvider? {
        val provider = adProfile?.provider ?: return null
        return when {
            provider.startsWith("applovin") -> when (adProfile.adSize) {
                AD_SIZE_NATIVE -> APPLOVIN_NATIVE
                AD_SIZE_MEDIUM_RECTANGLE -> APPLOVIN_MREC
                else -> null
            }
            provider.startsWith("dfp") -> when (adProfile.adSize) {
                AD_SIZE_NATIVE -> GAM_NATIVE
                AD_SIZE_ADAPTIVE -> GAM_ADAPTIVE
                AD_SIZE_MEDIUM_RECTANGLE -> GAM_MREC
                else -> null
            }
            provider.startsWith("admob") -> when (adProfile.adSize) {
                AD_SIZE_NATIVE -> ADMOB_NATIVE
                AD_SIZE_ADAPTIVE -> ADMOB_ADAPTIVE
                AD_SIZE_MEDIUM_RECTANGLE -> ADMOB_MREC
                else -> null
            }
            else -> null
        }
    }

    /**
     * Unlike mapAdProviderType, this also covers the three MREC formats; null or unlisted formats
     * give null.
     */
    @JvmStatic
    fun mapAdFormat(adFormat: AdType2?): AdProvider? {
        return when (adFormat) {
            AdType2.APPLOVIN_NATIVE -> APPLOVIN_NATIVE
            AdType2.APPLOVIN_MREC -> APPLOVIN_MREC
            AdType2.GAM_NATIVE -> GAM_NATIVE
            AdType2.GAM_MREC -> GAM_MREC
            AdType2.GAM_ADAPTIVE -> GAM_ADAPTIVE
            AdType2.ADMOB_NATIVE -> ADMOB_NATIVE
            AdType2.ADMOB_MREC -> ADMOB_MREC
            AdType2.ADMOB_ADAPTIVE -> ADMOB_ADAPTIVE
            else -> null
        }
    }

	// InApp orchestrator
	@JvmStatic
	fun buildAdManagerConfig(
		debugConfig: DebugConfig?,
		adZoneList: List<AdZone>?,
		hostAppConfig: HostAppConfig?
	): AdManagerConfig? {
		// Takes the profile lists of four fixed zones, first exact name match, with a missing zone
		// giving an empty list. in_app_one supplies the native and adaptive ids and the primary
		// and secondary providers. in_app_splash supplies the AdMob banner id, in_app_open_app the
		// app-open id and in_app_interstitial both interstitial ids.
		val inAppProfiles = adZoneList?.firstOrNull { it.name == "in_app_one" }?.adProfileList ?: mutableListOf()
		val splashProfiles = adZoneList?.firstOrNull { it.name == "in_app_splash" }?.adProfileList ?: mutableListOf()
		val appOpenProfiles = adZoneList?.firstOrNull { it.name == "in_app_open_app" }?.adProfileList ?: mutableListOf()
		val interstitialProfiles = adZoneList?.firstOrNull { it.name == "in_app_interstitial" }?.adProfileList ?: mutableListOf()

		// No config is built without a host config or without profiles in in_app_one; missing
		// splash, app-open or interstitial zones only leave their ids empty. A null debugConfig is
		// accepted but makes every unit id empty and both provider types null, because those
		// resolvers return early on it.
		if (hostAppConfig == null) return null
		if (adZoneList == null) return null
		if (adZoneList.isEmpty()) return null
		if (inAppProfiles.isEmpty()) return null

		val preloadAmount = resolveInAppPreloadAmount(
			debugConfig = debugConfig,
			hostAppConfig = hostAppConfig
		)
		val maxRetry = resolveInAppMaxRetry(
			debugConfig = debugConfig,
			hostAppConfig = hostAppConfig
		)

		val backFillDelayConfig = BackFillDelayConfig(
			resolveInAppBackFillDelay(
				debugConfig = debugConfig,
				hostAppConfig = hostAppConfig
			),
			resolveInAppInitialBackFillDelay(
				debugConfig = debugConfig,
				hostAppConfig = hostAppConfig
			)
		)

		// The AppLovin native unit id is looked up in in_app_one.
		val applovinConfig = ApplovinConfig(
			"YOUR_APPLOVIN_SDK_KEY",
			resolveAdUnitId(
				debugConfig = debugConfig,
				hostAppConfig = hostAppConfig,
				adList = inAppProfiles,
				variantKey = InAppAdKeyType.APPLOVIN_NATIVE
			),
			null
		)

		// GamConfig takes the native id and then the adaptive id, both from in_app_one, in that
		// positional order.
		val gamConfig = GamConfig(
			resolveAdUnitId(
				debugConfig = debugConfig,
				hostAppConfig = hostAppConfig,
				adList = inAppProfiles,
				variantKey = InAppAdKeyType.GAM_NATIVE
			),
			resolveAdUnitId(
				debugConfig = debugConfig,
				hostAppConfig = hostAppConfig,
				adList = inAppProfiles,
				variantKey = InAppAdKeyType.GAM_ADAPTIVE
			),
			null
		)

		val adMobNative = resolveAdUnitId(
			debugConfig = debugConfig,
			hostAppConfig = hostAppConfig,
			adList = inAppProfiles,
			variantKey = InAppAdKeyType.ADMOB_NATIVE
		)
		val adMobBanner = resolveAdUnitId(
			debugConfig = debugConfig,
			hostAppConfig = hostAppConfig,
			adList = splashProfiles,
			variantKey = InAppAdKeyType.ADMOB_SPLASH
		)
		val adMobAdaptive = resolveAdUnitId(
			debugConfig = debugConfig,
			hostAppConfig = hostAppConfig,
			adList = inAppProfiles,
			variantKey = InAppAdKeyType.ADMOB_ADAPTIVE
		)
		// AdMobConfig is positional: native id, null, adaptive id, then the splash banner id.
		val adMobConfig = AdMobConfig(adMobNative, null, adMobAdaptive, adMobBanner)

		val adMobAppOpenId = resolveAdUnitId(
			debugConfig = debugConfig,
			hostAppConfig = hostAppConfig,
			adList = appOpenProfiles,
			variantKey = InAppAdKeyType.ADMOB_APP_OPEN
		)

		// Both interstitial ids, AppLovin first and GAM second, come from in_app_interstitial,
		// followed by the interstitial preload flag.
		val interConfig = InterConfig(
			resolveAdUnitId(
				debugConfig = debugConfig,
				hostAppConfig = hostAppConfig,
				adList = interstitialProfiles,
				variantKey = InAppAdKeyType.APPLOVIN_INTERSTITIAL
			),
			resolveAdUnitId(
				debugConfig = debugConfig,
				hostAppConfig = hostAppConfig,
				adList = interstitialProfiles,
				variantKey = InAppAdKeyType.GAM_INTERSTITIAL
			),
			resolveInAppInterstitialPreload(
				debugConfig = debugConfig,
				hostAppConfig = hostAppConfig
			)
		)

		val isStartedMuted = hostAppConfig.isInAppAdsSdkStartedMuted
		// This flag needs only qwcbEnabled, not the in-app debug switch that gates the resolvers.
		val isDebugModeEnabled = debugConfig != null && debugConfig.qwcbEnabled
		val isReloadEnabled = resolveInAppPreloadToggle(
			debugConfig = debugConfig,
			hostAppConfig = hostAppConfig
		)
		// inAppProfiles[0] exists because the empty case returned earlier. For a one-profile zone,
		// getOrNull(1) gives null and resolveInAppSecondary returns null as well.
		val primaryAdType = resolveInAppPrimary(
			debugConfig = debugConfig,
			hostAppConfig = hostAppConfig,
			adProfile = inAppProfiles[0]
		)
		val secondaryAdType = resolveInAppSecondary(
			debugConfig = debugConfig,
			hostAppConfig = hostAppConfig,
			size = inAppProfiles.size,
			adProfile = inAppProfiles.getOrNull(1)
		)
		val adLoadingMode: AdLoadingMode = if (resolveInAppLoadingOrder(
				debugConfig = debugConfig,
				hostAppConfig = hostAppConfig
			)) Sequential else Parallel

		// The arguments are positional, so their order must match the AdManagerConfig constructor.
		return AdManagerConfig(
			preloadAmount,
			maxRetry,
			backFillDelayConfig,
			applovinConfig,
			gamConfig,
			adMobConfig,
			adMobAppOpenId,
			interConfig,
			isStartedMuted,
			isDebugModeEnabled,
			isReloadEnabled,
			primaryAdType,
			secondaryAdType,
			adLoadingMode,
			144,
			"in app config"
		)
	}
}
