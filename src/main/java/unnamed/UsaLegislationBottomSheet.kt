/*
 * Bottom sheet for the US privacy-rights flow, driven by a two-step accept button. onAttach reads
 * the accent colour and privacy URL from CalldoradoApplication before onCreateView inflates the
 * layout and picks the state list or the privacy text. A first tap logs a stats event for the
 * selected state and then either shows the privacy text or opens StateLegislationActivity for the
 * chosen state. A tap after that reports the stored CCPA choice to the host's callback and
 * dismisses. The selectedState and accepted fields carry the flow from one tap to the next.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calldorado.CalldoradoApplication
import com.calldorado.android.R
import com.calldorado.android.databinding.CdoSettingsUsaLegislationBottomSheetLayoutBinding
import com.calldorado.stats.StatsReceiver
import com.calldorado.ui.settings.StateLegislationActivity
import com.calldorado.util.LegislationUtil
import com.calldorado.util.LegislationUtil.USALegislationUser
import com.calldorado.util.LegislationUtil.UsaStates
import com.calldorado.util.LinkifyModel
import com.calldorado.util.StringUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale

/**
 * Shows a privacy-rights text with a link when userType is USA, or a list of states otherwise. The
 * accept button's label and action depend on which one is shown. The user type is kept in the
 * arguments, so the system can recreate the sheet with its no-argument constructor.
 */
class UsaLegislationBottomSheet() : BottomSheetDialogFragment() {

    /**
     * Stores only the enum name under "userType"; the userType getter reads it back with valueOf
     * under the same key.
     */
    constructor(userType: USALegislationUser) : this() {
        arguments = Bundle().apply { putString("userType", userType.name) }
    }

    /**
     * Read fresh from the arguments on each access; this throws if the sheet was built without
     * arguments.
     */
    private val userType: USALegislationUser
        get() = USALegislationUser.valueOf(requireArguments().getString("userType")!!)

    /**
     * Stays NON_LEGISLATION_STATE until the adapter reports a pick, so accepting without choosing
     * leads to the privacy text.
     */
    private var selectedState: UsaStates = UsaStates.NON_LEGISLATION_STATE
    /**
     * False until the first accept tap; after that the button reports to the host instead of
     * logging a state event.
     */
    private var accepted: Boolean = false
    private lateinit var binding: CdoSettingsUsaLegislationBottomSheetLayoutBinding
    /**
     * Set in onAttach, which runs before onCreateView, where showPrivacyText reads it.
     */
    private lateinit var linkifyModelPrivacy: LinkifyModel
    /**
     * Null when the application instance or its colour customization is missing; the button then
     * keeps its layout colour.
     */
    private var backgroundColor: Int? = null

    override fun getTheme() = R.style.CustomBottomSheet

    private fun configureForUser() {
        when (userType) {
            USALegislationUser.USA -> showPrivacyText()
            else -> showStateList()
        }
    }

    private fun showStateList() {
        binding.headerTitleNoLegislation.visibility = View.INVISIBLE
        binding.headerTitle.visibility = View.VISIBLE
        binding.cdoUsaLegislationRv.visibility = View.VISIBLE
        binding.stateAcceptBtn.text =
            LocaleStringsProvider.forContext(requireContext()).confirm
        // Lists the states for this user type; tapping one only records it, and nothing happens
        // until accept is pressed.
        binding.cdoUsaLegislationRv.adapter = UsaStatesAdapter(
            LegislationUtil.getStateListFromUSALegislationUser(userType)
        ) {
            onStateSelected(it)
        }
    }

    private fun showPrivacyText() {
        binding.headerTitle.visibility = View.INVISIBLE
        binding.cdoUsaLegislationRv.visibility = View.INVISIBLE
        binding.headerTitleNoLegislation.text = StringUtil.highLightTextAndAddUrlPattern(
            requireContext(),
            LocaleStringsProvider.forContext(requireContext()).learnMorePrivacy,
            linkifyModelPrivacy
        )
        // LinkMovementMethod makes the link added by highLightTextAndAddUrlPattern respond to
        // taps.
        binding.headerTitleNoLegislation.movementMethod = LinkMovementMethod.getInstance()
        binding.headerTitleNoLegislation.visibility = View.VISIBLE
        binding.stateAcceptBtn.text =
            LocaleStringsProvider.forContext(requireContext()).ok
    }

    private fun onStateSelected(stateSelected: UsaStates) {
        selectedState = stateSelected
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val calldoradoApplication = CalldoradoApplication.getInstance(context)
        // getInstance is null-checked here, unlike in onAcceptClicked.
        backgroundColor = calldoradoApplication?.colorCustomization?.getAccent(context)
        // The fallback URL is used when any step of the config chain is null.
        val privacyUrl = calldoradoApplication?.configs?.clientConfig?.privacyPolicyUrl
            ?: "https://legal.example/us_resident/"
        linkifyModelPrivacy = LinkifyModel("###", privacyUrl, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        resources.displayMetrics
        binding = CdoSettingsUsaLegislationBottomSheetLayoutBinding.inflate(inflater)
        // Must run after binding is assigned, since both paths set views on it.
        configureForUser()
        binding.stateAcceptBtn.setOnClickListener {
            onAcceptClicked(it)
        }
        backgroundColor?.let {
            binding.stateAcceptBtn.setBackgroundColor(
                it)
        }
        return binding.root
    }

    private fun onAcceptClicked(view: View) {
        when {
            accepted -> {
                // Accepted without a legislation state: the user keeps data selling on, and the
                // host's callback hears the stored choice (a state's own screen reports its switch).
                val calldoradoApplication = CalldoradoApplication.getInstance(requireContext())
                calldoradoApplication.usaLegislationDialogResult?.onResult(
                    calldoradoApplication.configs.permissionsConfig.ccpaHostAppConfig
                )
                dismiss()
            }
            else -> StatsReceiver.broadcastStats(
                requireContext(),
                "yourstateprivacyrights_settings_selected_${
                    selectedState.value.lowercase(Locale.ROOT).replace(" ", "_")
                }",
                null
            )
        }
        // Set on both branches, so every later tap takes the accepted branch.
        accepted = true

        // With no legislation state chosen, the sheet stays open on the privacy text, so the next
        // tap reaches the host callback.
        if (selectedState == UsaStates.NON_LEGISLATION_STATE) {
            showPrivacyText()
            return
        }

        val intent = Intent(requireContext(), StateLegislationActivity::class.java)
        // The state is passed as its value string under "selectedState"; the sheet closes after
        // starting the activity.
        intent.putExtra("selectedState", selectedState.value)
        startActivity(intent)
        dismiss()
    }
}
