package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space of spacingPx at both sides of every item, above the first and below each item, so the
 * list keeps the same gap at its edges as between its items.
 */
public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacingPx;

    public EdgeSpacingDecoration(int spacingPx) {
        this.spacingPx = spacingPx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.left = spacingPx;
        outRect.right = spacingPx;
        outRect.bottom = spacingPx;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacingPx;
        }
    }
}
