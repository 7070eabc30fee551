/*
 * Draws a shape filled with one colour, an optional stroked border in a darker shade, and a text
 * label centred on top. A staged builder produces it: builder() returns a TextStep, which either
 * builds at once or moves through configure() to a SizeStep for size, colour, font and case
 * settings, then returns through textStep(). The private constructor copies every builder setting
 * into final fields and prepares the paints. draw fills the shape with ShapeDrawable's paint, then
 * adds the border and the text.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

public class TextShapeDrawable extends ShapeDrawable {
    private final float cornerRadius;
    private final String text;
    private final int height;
    private final int width;
    private final int fontSize;
    private final int borderWidth;
    private final RectShape shape;
    private final int fillColor;
    private final Paint textPaint;
    private final Paint borderPaint;
    
    private TextShapeDrawable(Builder builder) {
        super(builder.shape);

        // shape properties
        shape = builder.shape;
        height = builder.height;
        width = builder.width;
        cornerRadius = builder.cornerRadius;

        // text and color
        text = builder.upperCase ? builder.text.toUpperCase() : builder.text;
        fillColor = builder.fillColor;

        // text paint settings
        fontSize = builder.fontSize;
        textPaint = new Paint();
        textPaint.setColor(builder.textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(builder.typeface);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(builder.borderWidth);

        // border paint settings
        borderWidth = builder.borderWidth;
        borderPaint = new Paint();
        // The border reuses the fill colour, darkened by darken.
        borderPaint.setColor(darken(fillColor));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // drawable paint color
        Paint paint = getPaint();
        // This is ShapeDrawable's own paint, which super.draw uses to fill the shape.
        paint.setColor(fillColor);
    }

    /**
     * Scales red, green and blue by 0.9 and truncates the result; alpha is dropped, so the result
     * is opaque. For example, the default 0xff888888 has 136 per channel, and 136 × 0.9 = 122.4
     * truncates to 122, giving 0xff7a7a7a.
     */
    private int darken(int color) {
        float FACTOR = 0.9f;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        return Color.rgb((int) (r * FACTOR),
                (int) (g * FACTOR),
                (int) (b * FACTOR));
    }

    private void drawShape(Canvas canvas) {
        // Integer halving, so a border width of 5 gives an inset of 2. The stroke is centred on
        // the path, and insetting by half keeps it inside the bounds.
        int halfBorderWidth = borderWidth / 2;

        // stroke
        RectF rect = new RectF(getBounds());
        rect.inset(halfBorderWidth, halfBorderWidth);

        if (shape instanceof OvalShape) {
            canvas.drawOval(rect, borderPaint);
        } else if (shape instanceof RoundRectShape) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
        }
    }

    public static TextStep builder() {
        return new Builder();
    }

    /**
     * Implements all three step interfaces, so every step method returns this same instance.
     */
    public static class Builder implements SizeStep, TextStep, ShapeStep {
        public float cornerRadius;
        public int textColor = Color.WHITE;
        private String text = "";
        private int fillColor = 0xff888888;
        // Shape properties
        private RectShape shape;
        private int borderWidth = 0;
        /**
         * A value of -1 makes draw use the bounds instead, and the intrinsic size getters report
         * -1.
         */
        private int height = -1;
        private int width = -1;
        // Text Properties
        private Typeface typeface ;
        private int fontSize;
        private boolean bold;
        private boolean upperCase;

        private Builder() {
            shape = new RectShape();
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            // A value of -1 makes draw use half the smaller of the width and height.
            fontSize = -1;
            bold = false;
            upperCase = false;
        }

        @Override
        public SizeStep width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public SizeStep height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public SizeStep textColor(int color) {
            this.textColor = color;
            return this;
        }

        @Override
        public SizeStep fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        @Override
        public SizeStep toUpperCase() {
            upperCase = true;
            return this;
        }

        @Override
        public SizeStep configure() {
            return this;
        }

        @Override
        public TextStep textStep() {
            return this;
        }

        public ShapeStep useRectShape() {
            shape = new RectShape();
            return this;
        }

        @Override
        public TextShapeDrawable build(String text, int color) {
            // Resets the shape to a plain rectangle before delegating to create, so build always
            // produces a rectangle.
            useRectShape();
            return create(text, color);
        }

        /**
         * Sets the fill colour and text last, then hands the whole builder to the constructor.
         */
        public TextShapeDrawable create(String text, int color) {
            fillColor = color;
            this.text = text;
            return new TextShapeDrawable(this);
        }
    }

    public interface ShapeStep {

    }

    public interface TextStep {
        SizeStep configure();
        TextShapeDrawable build(String text, int color);
    }

    public interface SizeStep {
        SizeStep width(int width);
        SizeStep height(int height);
        SizeStep textColor(int color);
        SizeStep fontSize(int size);
        SizeStep toUpperCase();
        TextStep textStep();
    }
    
    @Override
    public void draw(Canvas canvas) {
        // The fill is drawn first, then the border, then the text, so each layer covers the one
        // before it.
        super.draw(canvas);

        Rect r = getBounds(); 
        
        // draw border
        if (borderWidth > 0) {
            drawShape(canvas);
        }

        // The translation makes the text coordinates relative to the top-left of the bounds;
        // restoreToCount undoes it.
        int count = canvas.save();
        canvas.translate(r.left, r.top);
        
        // draw text
        int width = this.width < 0 ? r.width() : this.width;
        int height = this.height < 0 ? r.height() : this.height;
        // For example, bounds of 100×60 with no size set give a width of 100, a height of 60 and a
        // font size of 30.
        int fontSize = this.fontSize < 0 ? (Math.min(width, height) / 2) : this.fontSize;
        textPaint.setTextSize(fontSize);
        // The x value is the centre because the paint is centre-aligned. Ascent is negative, so
        // subtracting half of (descent + ascent) lowers the baseline until the glyphs are centred:
        // with ascent -28 and descent 7, the baseline is 30 + 10.5 = 40.5.
        canvas.drawText(text, width / 2, height / 2 - ((textPaint.descent() + textPaint.ascent()) / 2), textPaint);
        
        canvas.restoreToCount(count);
    }
    
    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter affect only the text paint; the fill and the border keep
        // theirs.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Returns -1 when no width was set, meaning the drawable has no intrinsic width.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

}
