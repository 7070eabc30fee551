/*
 * Shows the privacy-rights screen for one US state and lets the user opt out of data selling.
 * onCreate reads the state from the intent, loads the client and permission configs and the host
 * app's legislation callback, logs a view event, and then fills in the texts and tints the switch.
 * The switch listener writes the choice to the permission config and reports it through the
 * callback, so the stored consent changes as soon as the switch flips, not when the screen closes.
 */
package com.calldorado.ui.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import com.calldorado.Calldorado
import com.calldorado.CalldoradoApplication
import com.calldorado.android.databinding.CdoSettingsUsaLegislationActivityLayoutBinding
import com.calldorado.configs.ClientConfig
import com.calldorado.configs.PermissionConfig
import com.calldorado.stats.StatsReceiver
import com.calldorado.util.DeviceUtil
import com.calldorado.util.LegislationUtil
import com.calldorado.util.LinkifyModel
import com.calldorado.util.StringUtil
import com.calldorado.util.ViewUtil
import java.util.Locale
import unnamed.CdoLogger
import unnamed.LocaleStringsProvider
import unnamed.ThirdPartyManager

class StateLegislationActivity : AppCompatActivity() {
    private lateinit var binding: CdoSettingsUsaLegislationActivityLayoutBinding
    private lateinit var stateSelected: LegislationUtil.UsaStates
    private lateinit var clientConfig: ClientConfig
    private lateinit var calldoradoApplication: CalldoradoApplication
    private lateinit var permissionsConfig: PermissionConfig
    /**
     * Nullable; both uses go through a safe call, so without a callback the choice is only stored.
     */
    private var usaLegislationCallback: Calldorado.USALegislationDialogResult? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CdoSettingsUsaLegislationActivityLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra falls back to NON_LEGISLATION_STATE's value, so fromString always
        // receives a string.
        val selectedState = intent.getStringExtra("selectedState") ?:
        LegislationUtil.UsaStates.NON_LEGISLATION_STATE.value
        stateSelected = LegislationUtil.UsaStates.fromString(selectedState)
        calldoradoApplication = CalldoradoApplication.getInstance(this)
        clientConfig = calldoradoApplication.getConfigs().getClientConfig()
        permissionsConfig = calldoradoApplication.getConfigs().getPermissionsConfig()
        usaLegislationCallback = calldoradoApplication.getUsaLegislationDialogResult()

        // The event name is the state value lower-cased with spaces turned into underscores; for
        // example, "New York" gives usa_legislation_screen_shown_new_york.
        StatsReceiver.broadCastSettingsClickEvents(this, "usa_legislation_screen_shown_" + stateSelected.value.lowercase(Locale.ROOT).replace(" ", "_"))

        setupViews()
    }
    private fun setupViews() {
        populateViews()
        applyTintColors()
    }
    private fun populateViews() {
        // When the client config has no privacy policy URL, a fixed default is used, and the link
        // is then applied to the state body text.
        val link = LinkifyModel("###",clientConfig.privacyPolicyUrl?:
        "https://legal.example/us_resident/", null)
        val buttonColor = calldoradoApplication.getColorCustomization()?.getAccent(this)
        if (buttonColor != null) {
            binding.button.setBackgroundColor(buttonColor)
        }
        binding.button.setOnClickListener {
            finish()
        }
        binding.headerTv.text = DeviceUtil.getAppName(this)
        binding.bodyTitle.text = clientConfig.getStateTitle(this,stateSelected)
        binding.bodyContent.text = StringUtil.highLightTextAndAddUrlPattern(
            this,
            clientConfig.getStateBody(this,stateSelected),
            link
        )
        // Without LinkMovementMethod the link spans in the body would show but not respond to
        // taps.
        binding.bodyContent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun applyTintColors() {
        // Index 0 is the unchecked state and index 1 the checked state; the colour arrays below
        // follow the same order.
        val colorStates = arrayOf(intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked))
        // An unchecked thumb uses the text colour at 80% alpha and a checked thumb uses the
        // accent; the tracks use the text colour at 60% and the accent at 50%.
        val thumbColors = intArrayOf(ViewUtil.adjustAlpha(calldoradoApplication.getColorCustomization().textColor,
            0.8f), calldoradoApplication.getColorCustomization().getAccent(this))
        val trackColors = intArrayOf(ViewUtil.adjustAlpha(
            calldoradoApplication.getColorCustomization().textColor, 0.6f), ViewUtil.adjustAlpha(
            calldoradoApplication.getColorCustomization().getAccent(this),
            0.5f))
            // Wrapping the thumb and track drawables lets the tint lists apply on API levels
            // without native drawable tinting.
            val thumbDrawable = DrawableCompat.wrap(binding.checkboxToggle.thumbDrawable)
            DrawableCompat.setTintList(thumbDrawable, ColorStateList(colorStates, thumbColors))
            val trackDrawable = DrawableCompat.wrap(binding.checkboxToggle.trackDrawable)
            DrawableCompat.setTintList(trackDrawable, ColorStateList(colorStates, trackColors))
            val dataSell = permissionsConfig.ccpaHostAppConfig
            // The switch is on when the user opts out of data selling
            binding.checkboxToggle.isChecked = !dataSell
            // The listener is attached after isChecked is set, so restoring the stored state above
            // does not fire it.
            binding.checkboxToggle.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    StatsReceiver.broadcastStats(this, "yourstateprivacyrights_legislation_settings_enabled_" + stateSelected.value.lowercase(Locale.ROOT).replace(" ", "_"), null)
                    CdoLogger.debug("DataCollectionDebug", "setupDataSellSwitch:switch is checked on, setDataSellAccepted to false")
                    permissionsConfig.ccpaHostAppConfig = false
                    ThirdPartyManager.disableForCcpa(this)
                    ThirdPartyManager.deleteMyDataInApp(this)
                    Toast.makeText(
                        this,
                        LocaleStringsProvider.forContext(this).dataSharingDisabled,
                        Toast.LENGTH_LONG
                    ).show()
                    usaLegislationCallback?.onResult(false)
                } else {
                    CdoLogger.debug("DataCollectionDebug", "setupDataSellSwitch:switch is checked off, setDataSellAccepted to true")
                    permissionsConfig.ccpaHostAppConfig = true
                    usaLegislationCallback?.onResult(true)
                }
            }
    }
}
