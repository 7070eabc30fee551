/*
 * Shows a list of UsaStates as single-choice rows, each with a radio button and the state's value
 * as its label. The adapter keeps the chosen index in selectedPosition. A row click checks that
 * row's button at once and passes the row's position to a callback built in onCreateViewHolder.
 * That callback stores the new index, rebinds the previously chosen row and then reports the
 * chosen state to onItemSelected. onBindViewHolder reconciles each recycled button with
 * selectedPosition.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calldorado.android.R
import com.calldorado.ui.views.radiobutton.RadioButtonMaterial
import com.calldorado.util.LegislationUtil.UsaStates

class UsaStatesAdapter(
    mStatesList: List<UsaStates>,
    private val onItemSelected: (UsaStates) -> Unit
) : RecyclerView.Adapter<UsaStatesAdapter.StateViewHolder>() {

    private val states = mStatesList
    /**
     * Index into states of the checked row. The value -1 means nothing is chosen yet, and no bound
     * position can ever equal it.
     */
    private var selectedPosition = -1

    class StateViewHolder(view: View, onItemClicked: (position: Int) -> Unit) :
        RecyclerView.ViewHolder(view) {

        val radioButton = view.findViewById<RadioButtonMaterial>(R.id.radio_button)
        val stateName = view.findViewById<TextView>(R.id.state_name)

        init {
            view.setOnClickListener {
                // The new row is checked here directly because the callback rebinds only the old
                // row, never the clicked one.
                radioButton.isChecked = true
                onItemClicked(bindingAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StateViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.cdo_settings_usa_legislation_list_row, viewGroup, false)
        return StateViewHolder(view) { position ->
            val previousPosition = selectedPosition
            selectedPosition = position
            // Rebind the previously selected row so its radio button gets cleared
            if (previousPosition != -1) {
                // For example, moving the choice from row 1 to row 3 rebinds row 1. Its checked
                // button no longer matches selectedPosition 3, so it is cleared.
                notifyItemChanged(previousPosition)
            }
            // The listener receives the state object itself, read from states at the position the
            // holder reported.
            onItemSelected(states[position])
        }
    }

    override fun onBindViewHolder(viewHolder: StateViewHolder, position: Int) {
        viewHolder.stateName.text = states[position].value
        // A recycled view can keep a checked state from an earlier position. Binding clears it on
        // other rows and checks the selected position again when it is rebound.
        if (viewHolder.radioButton.isChecked) {
            if (position != selectedPosition) {
                viewHolder.radioButton.isChecked = false
            }
        } else if (position == selectedPosition) {
            viewHolder.radioButton.isChecked = true
        }
    }

    override fun getItemCount() = states.size
}
