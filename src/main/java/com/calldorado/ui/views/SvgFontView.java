/*
 * Shows a single icon glyph as text drawn in an icon font. The font-resource constructor and both
 * setIcon overloads run the same steps: load the typeface through setSafeTypeFace, set the same
 * one-character text, then set a size in dp. The chosen font therefore decides which icon appears.
 * The icon colour is the text colour, and the no-argument background methods reuse it, so call
 * setColor before them.
 */
package com.calldorado.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.FontRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import unnamed.CdoLogger;

/**
 * Class used to display scalable icons from Font files.
 */
public class SvgFontView extends AppCompatTextView {

    private boolean drawAsCircle = false;

    public SvgFontView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SvgFontView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SvgFontView(Context context) {
        super(context);
        // Only this constructor and the icon paths apply the 30 dp default; the XML-inflation
        // constructors keep whatever size the attributes give.
        setSize(30);
    }

    public SvgFontView(Context context, @FontRes int iconRes) {
        super(context);
        setSafeTypeFace(context, iconRes);

        setText("\ue928");
        setSize(30);
    }

    /**
     * A failure never propagates: a null typeface or any exception is logged and the view keeps
     * its previous typeface, while callers still set the glyph text and size.
     */
    private void setSafeTypeFace(Context context, int iconRes) {
        try {
            Typeface fontFace = ResourcesCompat.getFont(context, iconRes);
            if (fontFace != null) {
                setTypeface(fontFace);
            } else {
                CdoLogger.error("SvgFontView",
                        "Font loading failed: Typeface is null");
            }
        } catch (Resources.NotFoundException e) {
            CdoLogger.error("SvgFontView",
                    "Font resource not found: " + iconRes, e);
        } catch (Exception e) {
            CdoLogger.error("SvgFontView",
                    "Error loading font: " + iconRes, e);
        }
    }

    public void setIcon(Context context, @FontRes int iconRes) {

        setSafeTypeFace(context, iconRes);

        setText("\ue928");

        setSize(30);

    }

    public void setIcon(Context context, @FontRes int iconRes, int size) {
        setSafeTypeFace(context, iconRes);

        setText("\ue928");

        setSize(size);

    }


    /**
     * The 1 px stroke has the fill colour, so no separate ring shows; this replaces any existing
     * background.
     */
    public void setBackgroundCircle(int color) {
        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        shape.setStroke(1, color);
        setBackground(shape);
    }

    public void setBackgroundCircle() {
        setBackgroundCircle(getCurrentTextColor());
    }

    /**
     * Needs a background already set, for example by setBackgroundCircle. mutate keeps the tint
     * from reaching other drawables that share its state, and SRC_IN recolours every opaque pixel.
     */
    public void setBackgroudDrawableColour(int color) {


        Drawable bgd = this.getBackground();
        bgd.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.setBackground(bgd);
    }

    public void setBackgroudDrawableColourDefault() {


        Drawable bgd = this.getBackground();
        bgd.mutate().setColorFilter(getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
        this.setBackground(bgd);
    }

    public void setSize(int dp) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public void setDrawAsCircle(boolean val) {
        this.drawAsCircle = val;
    }
}
