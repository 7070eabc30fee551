/*
 * Builds one Material chip per loaded topic on a background thread, labelling each with the topic
 * name and giving it the fragment's colours and shared click listener. The finished list is then
 * handed to the fragment's main-thread handler inside a ChipsReadyRunnable.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;

import com.calldorado.android.R;
import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.List;

class ChipBuilderThread extends Thread {

    final LiveNewsFragment fragment;
    final LayoutInflater inflater;

    ChipBuilderThread(LiveNewsFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public void run() {
        super.run();
        ArrayList<Chip> builtChips = new ArrayList<>();
        // Reads the fragment's topics list as it stands when the thread runs, casting each raw
        // element to TopicEntity.
        for (TopicEntity topic : (List<TopicEntity>) fragment.topics) {
            Chip chip = (Chip) inflater.inflate(R.layout.cdo_livenews_chip_layout, null);
            chip.setText(topic.getTopicName());

            // ColorStateList uses the first entry whose state matches, so unchecked chips get the
            // card background and checked chips get the accent.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // not checked
                    new int[]{android.R.attr.state_checked},  // checked
            };

            int[] checkedColors = new int[]{
                    fragment.colors.getCardBg(),
                    fragment.colors.getAccent(fragment.context)
            };

            ColorStateList colorStateList = new ColorStateList(states, checkedColors);
            chip.setChipBackgroundColor(colorStateList);
            chip.setTextColor(fragment.colors.getTextColor());
            chip.setOnClickListener(fragment.chipClickListener);

            builtChips.add(chip);
        }

        // must ensure UI updates happen on main thread
        fragment.mainHandler.post(new ChipsReadyRunnable(this, builtChips));
    }
}
