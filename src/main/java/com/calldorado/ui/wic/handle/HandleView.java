/*
 * Draws one filled circle at centerX, centerY with the given radius, using the paint field, which
 * must be assigned before the view draws since onDraw calls setStyle on it directly.
 */
package com.calldorado.ui.wic.handle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class HandleView extends View {
    Paint paint;
    private int centerX;
    private int centerY;
    private int radius;

    public HandleView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);

        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
