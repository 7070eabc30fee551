/*
 * Exposes the SDK's public entry points as one singleton whose members mostly forward a Context
 * and their arguments to CalldoradoUtils, CalldoradoPermissionHandler, CalldoradoApplication or
 * another helper. It keeps no state of its own beyond constants and TAG. Many wrappers catch
 * RuntimeException, log its message under TAG and print the stack trace, so the failure stays
 * inside the call and the host gets either nothing or a fixed fallback value. Legacy functions
 * that carry a ReplaceWith hint forward to the newer function, so both names share one
 * implementation. The nested interfaces and enums define the callback shapes and map keys that
 * host code passes into these methods.
 */
package com.calldorado

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import androidx.fragment.app.FragmentManager
import com.appvestor.adssdk.ads.manager.AvAds
import com.appvestor.adssdk.ads.model.AdManagerCallbacks
import com.appvestor.adssdk.ads.model.logs.adshown.AdRevenuePaidLog
import com.calldorado.configs.in_app.HostAppDataConfig
import com.calldorado.permissions.CalldoradoPermissionHandler
import com.calldorado.search.manual_search.CDOPhoneNumber
import com.calldorado.search.manual_search.CDOSearchProcessListener
import com.calldorado.stats.StatsDispatcher
import com.calldorado.ui.settings.data_models.Setting
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView
import com.calldorado.ui.views.custom.CalldoradoCustomView
import com.calldorado.util.CampaignUtil
import com.calldorado.util.LegislationUtil
import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner
import com.calldorado.util.third_party.ThirdPartyListener
import kotlin.coroutines.suspendCoroutine
import unnamed.AdRevenueTracker
import unnamed.CdoLogger

object Calldorado {

    const val NATIVE_FIELD_ACTIVITY_RESULT = 2880
    const val messageDeprecatedReenagagement =
        "Use a customview instead on the Aftercall by setting setAftercallCustomView"
    /**
     * Fully qualified name of this object, the same string given as the import argument in the
     * ReplaceWith hints below.
     */
    const val import_ = "com.calldorado.Calldorado"

    interface OnActivityResultCallback {
        fun onActivityResult(resultCode: Int, data: Intent?)
    }

    enum class BlockType {
        HangUp, Mute
    }

    interface OrganicListener {
        fun isUserOrganic(organic: Boolean)
    }

    /**
     * One of these two methods is expected per startAdManager request. AdsSdkReadyContinuation
     * resumes its coroutine from either one, and a continuation can be resumed only once, so
     * firing both, or one twice, throws IllegalStateException.
     */
    interface OnInAppAdsSdkReady {
        fun onReady(avAds: AvAds)

        fun onFailed()
    }

    @JvmStatic
    @Deprecated(
        "Use new function: setSettings",
        ReplaceWith("setSettings"), DeprecationLevel.WARNING
    )
    /**
     * Kept at WARNING level, so existing Kotlin callers still compile. It forwards the map
     * unchanged, null included.
     */
    fun setCalldoradoSettings(context: Context, settingsMap: Map<SettingsToggle, Boolean>?) =
        setSettings(context, settingsMap)

    /**
     * A null map is passed straight through to applySettingsToggles; keys are SettingsToggle
     * entries.
     */
    @JvmStatic
    fun setSettings(context: Context, settingsMap: Map<SettingsToggle, Boolean>?) {
        CalldoradoUtils.applySettingsToggles(context, settingsMap)
    }

    /**
     * Returns Unit, so the answer reaches the caller only through organicListener.isUserOrganic.
     */
    @JvmStatic
    fun isOrganicUser(context: Context, organicListener: OrganicListener) {
        CampaignUtil.isOrganicUser(context, organicListener)
    }

    /**
     * Keys are Condition entries (EULA, PRIVACY_POLICY). A null map is forwarded as is.
     */
    @JvmStatic
    fun acceptConditions(context: Context, conditionsMap: Map<Condition, Boolean>?) {
        CalldoradoUtils.applyConditions(context, conditionsMap)
    }

    /**
     * Declared non-null, so callers get a map even when nothing has been accepted; its contents
     * come from CalldoradoUtils.getConditionsMap.
     */
    @JvmStatic
    fun getAcceptedConditions(context: Context): Map<Condition, Boolean> {
        return CalldoradoUtils.getConditionsMap(context)
    }

    /**
     * Reads the isEeaUser flag held by the CalldoradoApplication instance; nothing is computed
     * here.
     */
    @JvmStatic
    fun isEEAMode(context: Context): Boolean {

        return CalldoradoApplication.getInstance(context).isEeaUser
    }

    @JvmStatic
    @Deprecated(
        "Use new function: setFeatureView",
        ReplaceWith("setFeatureView"), DeprecationLevel.WARNING
    )
    /**
     * WARNING-level alias that keeps old Kotlin callers compiling while routing to setFeatureView.
     */
    fun setCalldoradoFeatureView(context: Context, view: CalldoradoFeatureView) = setFeatureView(context, view)



    /**
     * Stores the view on the CalldoradoApplication instance. showLastCallScreen(context,
     * nativeView) calls this first so the screen it opens can use the new view.
     */
    @JvmStatic
    fun setFeatureView(context: Context, view: CalldoradoFeatureView) {
        CalldoradoApplication.getInstance(context).setFeatureView(view)
    }


    /**
     * Like setAftercallCustomView below, this hands the view to the application instance without
     * wrapping it in try/catch, so exceptions reach the caller.
     */
    @JvmStatic
    fun setWicActionCustomView(context: Context, view: CalldoradoCustomView) {
        CalldoradoApplication.getInstance(context).setWicActionCustomView(view)
    }

    @JvmStatic
    fun setAftercallCustomView(context: Context, view: CalldoradoCustomView) {
        CalldoradoApplication.getInstance(context).setAftercallCustomView(view)
    }

    /**
     * Any RuntimeException raised while walking configs.hostAppConfig.setting is logged and turned
     * into a null result. Callers therefore get null both when no setting is stored and when the
     * lookup fails.
     */
    @JvmStatic
    fun getUserSettings(mContext: Context): Setting? {

        try {
            return CalldoradoApplication.getInstance(mContext).configs.hostAppConfig.setting
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
        return null
    }

    /**
     * Inverts the flag: enableDataSell(ctx, true) stores doNotSell = false, and false stores true.
     * setAdsDoNotSellMyData below passes its flag unchanged, so the two write the same setting
     * with opposite meanings of the boolean.
     */
    @JvmStatic
    fun enableDataSell(context: Context, enabled: Boolean) {

        CalldoradoUtils.setDoNotSell(context, !enabled)
    }

    @JvmStatic
    fun setAdsDoNotSellMyData(context: Context, isDoNotSell: Boolean) {

        CalldoradoUtils.setDoNotSell(context, isDoNotSell)
    }

    /**
     * Writes the consent flag through CalldoradoUtils.setConsentGiven with no inversion and no
     * try/catch.
     */
    @JvmStatic
    fun setAdsUserConsented(context: Context, isConsentGiven: Boolean) {

        CalldoradoUtils.setConsentGiven(context, isConsentGiven)
    }

    @JvmStatic
    fun enableSettingsSupport(context: Context?, enabled: Boolean, address: String) {
        // The address is stored only when enabled is true, the address is non-empty and it matches
        // Patterns.EMAIL_ADDRESS. Every other case falls through to store false with an empty
        // address and to log the invalid-address error. That includes enabled = false with a
        // well-formed address, and enabled = true with a string that has no @.
        if (enabled && !TextUtils.isEmpty(address)) {

            if (Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                CalldoradoUtils.setOptOutWithAddress(context, enabled, address)
                return
            }
        }
        CalldoradoUtils.setOptOutWithAddress(context, false, "")
        CdoLogger.error(TAG, "Not a valid Email address.")
    }

    @JvmStatic
    @Deprecated(
        "This is the legacy function, please use start instead",
        ReplaceWith("start(context)", "com.calldorado.Calldorado"), DeprecationLevel.ERROR
    )
    /**
     * DeprecationLevel.ERROR makes new Kotlin calls fail to compile, but the body still forwards,
     * so already compiled and Java callers keep working.
     */
    fun startCalldorado(context: Context) {
        start(context)
    }

    // Important function to start the library
    @JvmStatic
    fun start(mContext: Context) {

        try {
            // Every start overload funnels into initCalldorado and fills an absent extras or
            // callback with null. A RuntimeException is logged and swallowed, so the caller never
            // receives an exception from a failed start.
            CalldoradoPermissionHandler.initCalldorado(mContext, null, null)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun startInAppAdManager(
        context: Context,
        adManagerCallback: AdManagerCallbacks,
        onInAppAdsSdkReadyCallback: OnInAppAdsSdkReady
    ) {

        // The outcome arrives through onInAppAdsSdkReadyCallback. The suspend overload below makes
        // this same call with a continuation-backed callback.
        CalldoradoApplication.getInstance(context)
            .startAdManager(adManagerCallback, onInAppAdsSdkReadyCallback)
    }


    suspend fun startInAppAdManager(
        context: Context,
        adManagerCallback: AdManagerCallbacks
    ): AvAds? {
        return suspendCoroutine { cont ->
            CalldoradoApplication.getInstance(context).startAdManager(
                adManagerCallback,
                AdsSdkReadyContinuation(cont)
            )
        }
    }

    @JvmStatic
    @Deprecated(
        "This is the legacy function, please use start instead",
        ReplaceWith("start(mContext, extras)", "com.calldorado.Calldorado"), DeprecationLevel.ERROR
    )
    fun startCalldorado(mContext: Context, extras: Bundle?) {
        start(mContext, extras)
    }

    fun start(mContext: Context, extras: Bundle?) {
        try {
            CalldoradoPermissionHandler.initCalldorado(mContext, extras, null)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }


    @JvmStatic
    @Deprecated(
        "This is the legacy function, please use start instead",
        ReplaceWith("start(mContext, fullCallback)", "com.calldorado.Calldorado"), DeprecationLevel.ERROR
    )
    fun startCalldorado(mContext: Context, fullCallback: FullCallback) {
        start(mContext, fullCallback)
    }

    @JvmStatic
    fun start(mContext: Context, fullCallback: FullCallback) {
        try {
            CalldoradoPermissionHandler.initCalldorado(mContext, null, fullCallback)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Deprecated(
        "This is the legacy function, please use start instead",
        ReplaceWith("start(mContext, extras, fullCallback)", "com.calldorado.Calldorado"), DeprecationLevel.ERROR
    )
    fun startCalldorado(mContext: Context, extras: Bundle, fullCallback: FullCallback) {
        start(mContext, extras, fullCallback)
    }

    /**
     * Here extras is non-null, while start(Context, Bundle?) accepts null; both reach the same
     * initCalldorado call.
     */
    @JvmStatic
    fun start(context: Context, extras: Bundle, fullCallback: FullCallback) {
        // Important function to start the library
        try {
            CalldoradoPermissionHandler.initCalldorado(context, extras, fullCallback)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Applies extras through applyExtrasConfig rather than through initCalldorado. Failures are
     * logged and swallowed like the start overloads.
     */
    @JvmStatic
    fun setBundle(mContext: Context, extras: Bundle?) {
        try {
            CalldoradoUtils.applyExtrasConfig(mContext, extras)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Not wrapped in try/catch, so any exception from CalldoradoUtils.isMainProcess propagates to
     * the caller.
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        return CalldoradoUtils.isMainProcess(context)
    }

    /**
     * Deprecated with an empty message and no ReplaceWith. The three colour ints go unchanged to
     * setGradientColors.
     */
    @JvmStatic
    @Deprecated("")
    fun setCalldoradoAftercallColors(
        mContext: Context,
        textAndIconColor: Int, bgLeftLightColor: Int,
        bgRightDarkColor: Int
    ) {
        try {
            CalldoradoUtils.setGradientColors(
                mContext, textAndIconColor, bgLeftLightColor,
                bgRightDarkColor
            )
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Deprecated("")
    fun setCalldoradoWICColors(mContext: Context, textAndIconColor: Int, bgColor: Int) {
        try {
            CalldoradoUtils.setSolidColors(mContext, textAndIconColor, bgColor)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Only forwards the context to CalldoradoUtils.markOnboardingDone; nothing in this body acts
     * on a call.
     */
    @JvmStatic
    fun blockCurrentCall(context: Context) {
        CalldoradoUtils.markOnboardingDone(context)
    }

    @JvmStatic
    @Deprecated(
        "Use new function: setCustomColors",
        ReplaceWith("setCustomColors(context, colorMap)", "com.calldorado.Calldorado"),
        DeprecationLevel.ERROR
    )
    fun setCalldoradoCustomColors(context: Context, colorMap: HashMap<ColorElement?, Int?>?) {
        setCustomColors(context, colorMap)
    }

    @JvmStatic
    fun enableCallerId(context: Context, enabled: Boolean) {

        // Catches Exception rather than RuntimeException, so checked exceptions thrown from Java
        // code behind setWicEnabled are also logged and swallowed.
        try {
            CalldoradoUtils.setWicEnabled(context, enabled)
        } catch (e: java.lang.Exception) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Keys are ColorElement entries and values are colour ints. resetColors reuses this same
     * setter with a null map.
     */
    @JvmStatic
    fun setCustomColors(context: Context, colorMap: HashMap<ColorElement?, Int?>?) {
        try {
            CalldoradoUtils.setColorCustomization(context, colorMap)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * The resource name is written through setWicIconResource; null is accepted and forwarded.
     */
    @JvmStatic
    fun setAftercallBrand(context: Context, resourceName: String?) {
        try {
            CalldoradoUtils.setWicIconResource(context, resourceName)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Deprecated(
        "Use new function: setCustomIcons",
        ReplaceWith("setCustomIcons(context, iconMap)", "com.calldorado.Calldorado"),
        DeprecationLevel.ERROR
    )
    fun setCalldoradoCustomIcons(context: Context, iconMap: HashMap<IconElement?, String?>?) {
        setCustomIcons(context, iconMap)
    }

    /**
     * Keys are IconElement entries and values are resource names. resetIcons reuses this setter
     * with a null map.
     */
    @JvmStatic
    fun setCustomIcons(context: Context, iconMap: HashMap<IconElement?, String?>?) {
        try {
            CalldoradoUtils.setIconCustomization(context, iconMap)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Calls resetIconsToDefault, whereas resetAftercallCardIcons calls clearIconCustomization and
     * resetIcons passes null to setIconCustomization. These are three separate CalldoradoUtils
     * paths, not one.
     */
    @JvmStatic
    fun removeAftercallCardIcons(context: Context) {
        try {
            CalldoradoUtils.resetIconsToDefault(context)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun resetAftercallCardIcons(context: Context) {
        try {
            CalldoradoUtils.clearIconCustomization(context)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Deprecated(
        "Please use new function resetIcons",
        ReplaceWith("resetIcons(context)", "com.calldorado.Calldorado"),
        DeprecationLevel.ERROR
    )
    fun resetCalldoradoIcons(context: Context) = resetIcons(context)


    /**
     * Passes null to the same setter setCustomIcons uses, so what null means is decided by
     * CalldoradoUtils.setIconCustomization.
     */
    @JvmStatic
    fun resetIcons(context: Context) {
        try {
            CalldoradoUtils.setIconCustomization(context, null)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Deprecated(
        "Please use new function resetColors",
        ReplaceWith("resetColors(context)", "com.calldorado.Calldorado"),
        DeprecationLevel.ERROR
    )
    fun resetCalldoradoColors(context: Context) = resetColors(context)

    /**
     * Mirrors resetIcons for colours: a null map goes to setColorCustomization.
     */
    @JvmStatic
    fun resetColors(context: Context) {
        try {
            CalldoradoUtils.setColorCustomization(context, null)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    @JvmStatic
    @Deprecated(
        "This is the legacy function, please use createSettingsActivity instead",
        ReplaceWith("createSettingsActivity(mActivity)", "com.calldorado.Calldorado"), DeprecationLevel.ERROR
    )
    fun createCalldoradoSettingsActivity(mContext: Activity) {
        createSettingsActivity(mContext)
    }

    //Settings page
    @JvmStatic
    fun createSettingsActivity(mContext: Activity) {
        try {
            CalldoradoUtils.openSettingsActivity(mContext)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Deprecated with an empty message. devPermissions, willIncludeCdoPermissions and initCallback
     * are forwarded untouched, and initCallback may be null.
     */
    @JvmStatic
    @Deprecated("")
    fun requestPermissions(
        mContext: Context, devPermissions: ArrayList<String?>?,
        willIncludeCdoPermissions: Boolean,
        initCallback: FullCallback?
    ) {
        try {
            CalldoradoPermissionHandler.requestPermissions(
                mContext,
                devPermissions, willIncludeCdoPermissions, initCallback
            )
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * The result is reported through overlayCallback, which may be null. A RuntimeException is
     * logged and the callback is not invoked from here.
     */
    @JvmStatic
    fun requestOverlayPermission(context: Context, overlayCallback: OverlayCallback?) {
        try {
            CalldoradoPermissionHandler.handleOverlayPermission(context, overlayCallback)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Falls back to false on a RuntimeException, so a failed check reads as "permission not
     * granted". A null permission string is forwarded as is.
     */
    @JvmStatic
    fun hasPermission(mContext: Context, permission: String?): Boolean {
        return try {
            CalldoradoPermissionHandler.hasPermission(mContext, permission)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
            false
        }
    }

    /**
     * The listener may be null. The trailing false passed to searchNumber is fixed for both search
     * overloads.
     */
    @JvmStatic
    fun search(
        context: Context,
        cdoPhoneNumber: CDOPhoneNumber,
        cdoSearchProcessListener: CDOSearchProcessListener?
    ) {
        try {
            CalldoradoUtils.searchNumber(
                context, cdoPhoneNumber, cdoSearchProcessListener,
                false
            )
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Same as the overload above but always passes a null listener, so the caller gets no progress
     * callbacks.
     */
    @JvmStatic
    fun search(context: Context, cdoPhoneNumber: CDOPhoneNumber) {
        try {
            CalldoradoUtils.searchNumber(
                context, cdoPhoneNumber, null,
                false
            )
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Only shows the dialog through showDeleteDataDialog, which is why an Activity rather than a
     * plain Context is required.
     */
    @JvmStatic
    fun deleteApplicationDataAndCloseApp(context: Activity) {
        try {
            CalldoradoUtils.showDeleteDataDialog(context)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Falls back to true on a RuntimeException, so a failed lookup reports personalization as
     * enabled.
     */
    @JvmStatic
    fun isAdPersonalizationEnabled(context: Context): Boolean {
        return try {
            CalldoradoUtils.isAdConfigEnabled(context)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
            true
        }
    }

    @JvmStatic
    fun takeUserToGoogleAdSettings(activity: Activity) {
        try {
            CalldoradoUtils.openGoogleAdSettings(activity)
        } catch (e: RuntimeException) {
            CdoLogger.error(TAG, e.message)
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun getSplitNumber(context: Context, number: String): Array<String> {
        // Starts from two empty strings, so an empty number returns ["", ""] without calling
        // splitNumber. For a non-empty number, the !! turns a null from splitNumber into a
        // NullPointerException, which nothing here catches.
        var output = arrayOf<String>("", "")
        if (number.isNotEmpty()) output = CalldoradoUtils.splitNumber(context, number)!!
        return output
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun sendStat(context: Context, key: String) {
        // Validation runs first, so if validateStat throws, sendInAppStat is never reached.
        // @Throws exposes IllegalArgumentException to Java callers.
        StatsDispatcher.validateStat(key)
        CalldoradoUtils.sendInAppStat(context, key)
    }

    @JvmStatic
    fun getVersion(context: Context): String {
        // The version string comes from the CalldoradoApplication instance.
        return CalldoradoApplication.getInstance(context).getCdoVersion()
    }

    @JvmStatic
    fun setConfig(context: Context, bundle: Bundle?, isSecured: Boolean) {
        // isSecured is forwarded with the possibly null bundle to saveSecureBundle.
        CalldoradoUtils.saveSecureBundle(context, bundle, isSecured)
    }

    @JvmStatic
    fun setLogLevelConfig(context: Context, key: String, logLevel: String) {
        CalldoradoUtils.setLogLevel(context, key, logLevel)
    }

    @JvmStatic
    fun showLastCallScreen(context: Context) {
        CalldoradoUtils.showLastCallScreen(context)
    }

    @JvmStatic
    fun showLastCallScreen(context: Context, nativeView: CalldoradoFeatureView) {
        // Order matters: the feature view is stored before the screen is opened, so the screen is
        // shown after the new view is in place.
        setFeatureView(context, nativeView)
        CalldoradoUtils.showLastCallScreen(context)
    }

    @JvmStatic
    fun getConfig(context: Context, bundle: Bundle?): Bundle {
        // Accepts a null bundle yet declares a non-null Bundle return, taken from processBundle.
        return CalldoradoUtils.processBundle(context, bundle)
    }


    @JvmStatic
    fun getIsForceTestAd(context: Context): Boolean {
        // Returns CalldoradoUtils.isCallerIdEnabled; no separate test-ad flag is read here.
        return CalldoradoUtils.isCallerIdEnabled(context)
    }

    @JvmStatic
    fun sendNewHostAppDataToServer(context: Context, newHostAppDataConfig: HostAppDataConfig?) {
        // A null config is forwarded to updateHostAppDataConfig; getHostAppDataFromServer below
        // reads the stored value back as a non-null object.
        CalldoradoUtils.updateHostAppDataConfig(context, newHostAppDataConfig)
    }

    @JvmStatic
    fun getHostAppDataFromServer(context: Context): HostAppDataConfig {
        return CalldoradoUtils.getHostAppDataConfig(context)
    }

    @JvmStatic
    fun updatePremiumUsers(context: Context, isPremium: Boolean) {
        // The premium flag goes to setPremiumAdsState with no try/catch.
        CalldoradoUtils.setPremiumAdsState(context, isPremium)
    }

    @JvmStatic
    fun cleanThirdParties(context: Context, thirdPartyListener: ThirdPartyListener) {
        // Runs runThirdPartyCleaner with the given listener. setDeleteMyData below hands a
        // CalldoradoThirdPartyCleaner instance to setThirdPartyCleaner.
        CalldoradoUtils.runThirdPartyCleaner(context, thirdPartyListener)
    }

    @JvmStatic
    fun setDeleteMyData(context: Context, calldoradoThirdPartyCleaner: CalldoradoThirdPartyCleaner) {
        CalldoradoUtils.setThirdPartyCleaner(context, calldoradoThirdPartyCleaner)
    }

    @JvmStatic
    fun setDarkTheme(context: Context, darkTheme: Boolean) {
        CalldoradoUtils.setDarkTheme(context, darkTheme)
    }

    @JvmStatic
    fun setCustomEulaURL(context: Context, urlString: String) {
        // The URL string is stored through setTermsUrl without validation here, and setCustomPPURL
        // does the same through setPrivacyUrl.
        CalldoradoUtils.setTermsUrl(context, urlString)
    }

    @JvmStatic
    fun setCustomPPURL(context: Context, urlString: String) {
        CalldoradoUtils.setPrivacyUrl(context, urlString)
    }

    @JvmStatic
    fun setUsaLegislationText(
        context: Context,
        titleText: String,
        bodyText: String,
        state: LegislationUtil.UsaStates
    ) {
        // OUTSIDE_USA and NON_LEGISLATION_STATE return early, so text is stored only for the
        // remaining UsaStates entries.
        if (state == LegislationUtil.UsaStates.OUTSIDE_USA || state == LegislationUtil.UsaStates.NON_LEGISLATION_STATE) return
        CalldoradoUtils.setUsaLegislationText(context, titleText, bodyText, state)
    }

    @JvmStatic
    @Throws(Exception::class)
    fun sendStatWithBundle(context: Context, name: String, bundle: Bundle) {
        // Validates the name before sending, like sendStat. Here @Throws declares Exception, which
        // is broader than sendStat's declaration.
        StatsDispatcher.validateStat(name)
        CalldoradoUtils.sendStatWithBundle(context, name, bundle)
    }

    @JvmStatic
    fun onInAppRevenuePaid(context: Context, adRevenuePaidLog: AdRevenuePaidLog) {
        // Revenue goes to AdRevenueTracker directly rather than through CalldoradoUtils.
        AdRevenueTracker.trackAdRevenue(context, adRevenuePaidLog)
    }


    @JvmStatic
    fun shouldShowUSALegislationDialog(context: Context): Boolean {
        // Returns exactly CalldoradoUtils.isUsaUser; no other condition is checked before the
        // dialog.
        return CalldoradoUtils.isUsaUser(context)
    }

    @JvmStatic
    fun showUSALegislationDialog(
        context: Context,
        fragmentManager: FragmentManager,
        isDataSellEnabled: USALegislationDialogResult
    ) {
        // The third argument is a callback despite its name. The choice arrives later through
        // USALegislationDialogResult.onResult.
        CalldoradoUtils.showUsaLegislationDialog(context, fragmentManager, isDataSellEnabled)
    }

    @JvmStatic
    fun isDataSellAccepted(context: Context): Boolean {
        // Returns CalldoradoUtils.isUserConsentGiven, the same store the consent setters write to.
        return CalldoradoUtils.isUserConsentGiven(context)
    }


    @JvmStatic
    fun isUserActive(context: Context): Boolean {
        return CalldoradoUtils.isUserActive(context)
    }


    /**
     * Initialised with the object, so every method above can use it even though it is declared
     * after them.
     */
    private val TAG = Calldorado::class.java.simpleName
    const val deprecatedStartMessage = "This is the legacy function, please use start instead"
    const val deprecatedSettingsMessage = "This is the legacy function, please use createSettingsActivity instead"


    /**
     * Keys for acceptConditions and getAcceptedConditions.
     */
    enum class Condition {
        EULA, PRIVACY_POLICY
    }

    /**
     * Keys for the map passed to setSettings.
     */
    enum class SettingsToggle {
        REAL_TIME_CALLER_ID, MISSED_CALL, COMPLETED_CALL, NO_ANSWER_CALL, UNKNOWN_CALL
    }

    /**
     * Passed to the start overloads and requestPermissions. Both array arguments are nullable.
     */
    interface FullCallback {
        fun onInitDone(
            mayUseCallerID: Boolean,
            permissionNames: Array<String?>?,
            permissionResponse: IntArray?
        )
    }

    @Deprecated(
        message = "Please use new name FullCallback",
        replaceWith = ReplaceWith(expression = "FullCallback"),
        level = DeprecationLevel.ERROR
    )
    /**
     * A separate type with no link to FullCallback, so its implementations cannot be passed where
     * FullCallback is expected.
     */
    interface CalldoradoFullCallback {
        fun onInitDone(
            mayUseCallerID: Boolean,
            permissionNames: Array<String?>?,
            permissionResponse: IntArray?
        )
    }

    interface OnPhoneReadyCallback {
        fun onPhoneReady(phone: String?)
    }

    /**
     * Supplied to requestOverlayPermission.
     */
    interface OverlayCallback {
        /**
         * Interface to receive callback when overlay permissions are checked
         */
        fun onPermissionFeedback(overlayIsGranted: Boolean)
    }

    @Deprecated(
        message = "Please use new name OverlayCallback",
        replaceWith = ReplaceWith(expression = "OverlayCallback(mActivity)", "com.calldorado.Calldorado"),
        level = DeprecationLevel.ERROR
    )
    interface CalldoradoOverlayCallback {
        /**
         * Interface to receive callback when overlay permissions are checked
         */
        fun onPermissionFeedback(overlayIsGranted: Boolean)
    }

    interface AutorunCallback {
        fun onActivityReturned()
    }

    @Deprecated(
        message = "Please use new name AutorunCallback",
        replaceWith = ReplaceWith(expression = "AutorunCallback"),
        level = DeprecationLevel.ERROR
    )
    interface CalldoradoAutorunCallback {
        fun onActivityReturned()
    }


    /**
     * Keys for the colour map given to setCustomColors.
     */
    enum class ColorElement {
        AftercallBgColor,
        AftercallStatusBarColor,
        AftercallAdSeparatorColor,
        CardBgColor, CardTextColor,
        CardSecondaryColor,
        DialogBgColor, DialogHeaderTextColor,
        DialogSummaryTextColor,
        DialogButtonTextColor,

        InfoTopTextIconColor,
        InfoTopBgColor,
        InfoBottomTextIconColor,
        InfoBottomRightBgColor,
        InfoBottomLeftBgColor,
        InfoCircleBorderColor,
        InfoCircleBgColor,
        InfoCircleImageColor,

        WICTextAndIconColor, WICBgColor,

        TabIconColor,
        TabIconSelectedColor,
        MainColor,
        ToolbarColor,
        FeatureBgColor,
        MainTextColor,
        NavigationColor,
        AccentColor,
        TabIconButtonTextColor,
        SelectedTabIconColor,
        FeatureViewCloseColor,
        /**
         * NativeFieldToolbarColor: Background color for the toolbar of the Native Field Activity.
         * NativeFieldCloseColor: Color of the close button icon on the toolbar of the Native Field Activity.
         */
        NativeFieldToolbarColor,
        NativeFieldCloseColor,

        DarkAccentColor,

        FeatureButtonColor,

        ThemeColor
    }

    /**
     * Keys for the icon map given to setCustomIcons.
     */
    enum class IconElement {
        GreetingsCard,
        SummaryCard,
        AddressCard,
        MissedCallCard,
        WeatherCard,
        EmailCard,
        HistoryCard,
        NewsCard,
        FavouriteCard,
        RateBusinessCard,
        HelpUsIdentifyCard,
        SearchOnGoogleCard,
        WarnYourFriendsCard,
        AlternativeBusinessCard,
        CallAction,
        SaveContactAction,
        EditContactAction,
        MessageAction,
        QuickMessageAction,
        SettingsAction,
        BackToAftercallAction,
    }

    /**
     * Supplied to showUSALegislationDialog, which receives the user's data-sell choice through
     * onResult.
     */
    interface USALegislationDialogResult {
        fun onResult(isDataSellEnabledResult: Boolean)
    }

    enum class TargetingOption {
        BirthDate,
        Gender,
        Education,
        MaritalStatus,
        HouseholdIncome,
        ParentalStatus,
        Interests
    }

    enum class OptinSource {
        APP_OPEN,
        RE_OPTIN_DIALOG,
        RE_OPTIN_NOTIFICATION,
        SETTINGS
    }
}
