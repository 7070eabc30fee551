package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose children are shown only inside a centred circle of mDrawableRadius
 * pixels (the whole view while no radius is set).
 */
public class CircleRelativeViewgroup extends RelativeLayout {

    private final Path clipPath = new Path();
    private int mDrawableRadius = 0;

    public CircleRelativeViewgroup(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setmDrawableRadius(int radius) {
        this.mDrawableRadius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mDrawableRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, mDrawableRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
