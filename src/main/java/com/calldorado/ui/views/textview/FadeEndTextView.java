/*
 * Shows text that, when its first line is wider than the view, fades from the text color to
 * transparent across the right 30% of the width. On every draw, onDraw decides whether the fade
 * applies, then sets or clears a gradient shader on the view's paint before the superclass draws
 * the text. It reports each outcome to an optional listener.
 */
package com.calldorado.ui.views.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FadeEndTextView extends AppCompatTextView
{

    /**
     * Reassigned from getCurrentTextColor at the start of every draw, so a value set from outside
     * lasts only until the next draw.
     */
    public int textColor = Color.BLACK;
    private FadeEndTextViewListener fadeEndTextViewListener;

    public FadeEndTextView(Context context)
    {
        super(context);
        init();
    }

    public FadeEndTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FadeEndTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas)
    {

        int viewWidth = getMeasuredWidth();
        textColor = getCurrentTextColor();

        // The fade needs at least two characters, an existing layout and a first line wider than
        // the measured width, so a single character never fades.
        if (getText() != null && getText().length() > 1 && getLayout() != null && getLayout().getLineWidth(0) > viewWidth)
        {
            viewWidth = getMeasuredWidth();

            // the last 30% of the view width fades out
            int fadeLength = getMeasuredWidth() * 30 / 100;

            float fadeStop = (1.0f);
            if (getLayout().getLineWidth(0) > viewWidth)
            {
                // For a 200 px view the fade length is 60, so fadeStop is 140 / 200 = 0.7: solid
                // color up to x = 140 and fully transparent at x = 200.
                fadeStop = (float) (viewWidth - fadeLength) / (float) viewWidth;
            } else
            {
                fadeStop = (float) viewWidth / (float) viewWidth;
            }

            // The first three stops all sit at 0, so the visible gradient is textColor up to
            // fadeStop, then a blend to transparent at 1. CLAMP keeps anything past the width
            // transparent.
            int[] colorList = new int[]{
                    textColor, Color.TRANSPARENT, textColor, textColor, Color.TRANSPARENT};
            float[] position = new float[]{
                    0f, 0f, 0f, fadeStop, 1f};
            LinearGradient shader = new LinearGradient(0.0f, 0.0f, viewWidth, 0.0f, colorList,
                    position, Shader.TileMode.CLAMP);

            getPaint().setShader(shader);
            // The listener is called on every draw, not only when the fade state changes.
            if (fadeEndTextViewListener != null)
            {
                fadeEndTextViewListener.onFadeEndChanged(true);
            }
        } else
        {
            // The paint keeps its shader between draws, so clearing it stops text that no longer
            // overflows from staying faded.
            getPaint().setShader(null);

            if (fadeEndTextViewListener != null)
            {
                fadeEndTextViewListener.onFadeEndChanged(false);
            }
        }
        super.onDraw(canvas);
    }

    public void setFadeEndTextViewListener(FadeEndTextViewListener fadeEndTextViewListener)
    {
        this.fadeEndTextViewListener = fadeEndTextViewListener;
    }

    public interface FadeEndTextViewListener
    {
        public void onFadeEndChanged(boolean fadeEndActive);
    }


}
