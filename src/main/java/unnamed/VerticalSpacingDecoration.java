/*
 * Supplies item offsets to a RecyclerView so neighbouring items are spaced apart without margins
 * in their layouts.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space of spacingPx below every item of a vertical list except the last.
 */
public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacingPx;

    public VerticalSpacingDecoration(int spacingPx) {
        this.spacingPx = spacingPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none. A view reporting
        // NO_POSITION gets no gap either.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = spacingPx;
        }
    }
}
