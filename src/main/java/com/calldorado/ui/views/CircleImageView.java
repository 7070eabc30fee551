/*
 * Draws the view in onDraw as up to three layers around the centre of the padded area: a fill
 * circle, the drawable cropped to a circle through a bitmap shader, and a stroked ring. Each
 * setter stores its value and invalidates, so the next draw uses it. The three paints and the
 * matrix are kept and reused on every draw.
 */
package com.calldorado.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image shown in a circle, with an optional fill behind it and a border around it (drawn over
 * the image's edge when borderOverlay is set). The circle's radius is the view's smaller side
 * divided by cXY (2 fills the view).
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset on every draw by setScale before the translation is added, so no earlier transform
     * carries over.
     */
    private final Matrix shaderMatrix = new Matrix();

    private int borderWidth = 0;
    private int borderColor = Color.BLACK;
    private boolean borderOverlay = false;
    private int fillColor = Color.TRANSPARENT;
    /**
     * Divides the smaller padded side: 2 gives a circle touching that side, 4 a circle half as
     * wide.
     */
    private float cXY = 2f;

    public CircleImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderOverlay(boolean borderOverlay) {
        this.borderOverlay = borderOverlay;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setcXY(float cXY) {
        // Zero or below is ignored, since zero would divide by zero and a negative value would
        // make the radius negative.
        if (cXY > 0) {
            this.cXY = cXY;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn while padding leaves no room, for example before layout.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float outerRadius = Math.min(width, height) / cXY;
        // Without overlay the image shrinks by the border width so the ring lies outside it: a 100
        // by 80 area gives outerRadius 40, and a 4 px border leaves imageRadius 36.
        float imageRadius = borderOverlay ? outerRadius : Math.max(0f, outerRadius - borderWidth);

        if (fillColor != Color.TRANSPARENT) {
            fillPaint.setColor(fillColor);
            canvas.drawCircle(cx, cy, imageRadius, fillPaint);
        }

        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centre-crop the image onto the circle.
            float diameter = imageRadius * 2f;
            // The larger ratio makes the image cover the whole circle, and the overflowing side is
            // cropped. With diameter 72 on a 144 by 96 bitmap, the ratios are 0.5 and 0.75, so the
            // image scales to 108 by 72.
            float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Moves the scaled bitmap so its centre lands on (cx, cy).
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
        }

        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so the radius is reduced by half the width to keep
            // the ring's outer edge at outerRadius.
            canvas.drawCircle(cx, cy, outerRadius - borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A bitmap drawable's own bitmap is used directly; any other drawable is rendered into a
        // new bitmap on each call.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // An intrinsic size below 1 is raised to 1, because createBitmap rejects zero or negative
        // sizes.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
