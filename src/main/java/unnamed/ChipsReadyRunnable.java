package unnamed;

import android.graphics.Color;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

/**
 * Puts the topic chips ChipBuilderThread built into the live-news chip group, on the main thread,
 * and marks the selected topic's chip and asks for its headlines, as the chip click listener does.
 */
class ChipsReadyRunnable implements Runnable {

    final LiveNewsFragment fragment;
    final ArrayList<Chip> chips;

    ChipsReadyRunnable(ChipBuilderThread builder, ArrayList<Chip> chips) {
        this.fragment = builder.fragment;
        this.chips = chips;
    }

    @Override
    public void run() {
        if (fragment.chipGroup == null) {
            return;
        }
        // scrollToChip centres a chip within this width.
        fragment.screenWidth = fragment.context.getResources().getDisplayMetrics().widthPixels;

        fragment.chipGroup.removeAllViews();
        for (Chip chip : chips) {
            fragment.chipGroup.addView(chip);
        }

        int selected = fragment.selectedChipIndex;
        if (selected >= 0 && selected < chips.size()) {
            Chip selectedChip = chips.get(selected);
            selectedChip.setChecked(true);
            selectedChip.setTextColor(fragment.darkMode ? Color.parseColor("#121212")
                    : fragment.colors.getTabIconButtonText());
            fragment.mainHandler.post(new TopicSelectedRunnable(fragment));
        }
    }
}
