/*
 * Draws a filled triangle pointing down. Its base runs along the top edge, its tip sits at the
 * bottom centre, and it is filled with colorCode, which is read on every draw.
 */
package com.calldorado.ui.wic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {

    public int colorCode = Color.GREEN;

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int x = getWidth();
        int y = getHeight();
        // Integer halving and then doubling drops one pixel on odd sizes. For example, width 101
        // gives halfX 50, so the right corner lands at x 100.
        int halfX = x / 2;
        int halfY = y / 2;

        Path path = new Path();
        path.moveTo(0, 0); // Top left
        path.lineTo(halfX, halfY * 2); // Bottom centre
        path.lineTo(halfX * 2, 0); // Top right
        path.lineTo(0, 0); // Back to top left.
        path.close();


        Paint paint = new Paint();
        paint.setColor(colorCode);
        paint.setAntiAlias(true);

        canvas.drawPath(path, paint);
    }

}
