/*
 * Draws a translucent horizontal line at the bottom of each visible RecyclerView child, tinted
 * with the application's separator color. The line is painted after the items, over each item's
 * own lower edge, and follows the item while it is animated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.util.ViewUtil;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private final Rect bounds = new Rect();
    private Drawable divider;

    public LineDividerDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.cdo_rv_line_divider);
        ViewUtil.changeDrawableColor(divider, CalldoradoApplication.getInstance(context).getColorCustomization().getAcAdSeparatorColor());
        // An alpha of 30 out of 255 leaves the line about 12 percent opaque.
        divider.setAlpha(30);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = 0;
        int right = parent.getWidth();
        canvas.save();

        // When the list clips to its padding, dividers are inset horizontally and clipped so they
        // never paint into the padding; otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();

            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        }


        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the translation keeps the line on an item that is sliding; a decorated bottom
            // of 200 with translation 10 puts the line's bottom at 210.
            final int bottom = bounds.bottom + Math.round(child.getTranslationY());
            // The line ends at the item's bottom, so a 2 px divider there covers 198 to 200 and
            // takes no extra space.
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        // Undoes the clip set above so later drawing on this canvas is not restricted.
        canvas.restore();

    }
}
