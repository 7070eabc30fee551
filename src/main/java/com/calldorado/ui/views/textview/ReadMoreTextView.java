/*
 * Shows text shortened either to a character count or to a number of laid-out lines, followed by
 * "... " and a clickable label colored by a span. Every setText stores the full text, registers a
 * single global layout listener in line mode, and shows the text. Once layout completes, the
 * listener records where the last kept line ends and sets the text again, and only then does line
 * trimming take effect. The private setText always rebuilds the shown text from the stored full
 * text, so trimming never piles up.
 */
package com.calldorado.ui.views.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;

import unnamed.CdoLogger;

public class ReadMoreTextView extends AppCompatTextView
{
    private static final String TAG = "ReadMoreTextView";
    private static final int TRIM_MODE_LINES = 0;
    private static final int TRIM_MODE_LENGTH = 1;
    private static final int DEFAULT_TRIM_LENGTH = 240;
    private static final int DEFAULT_TRIM_LINES = 2;
    private static final int INVALID_END_INDEX = -1;
    private static final boolean DEFAULT_SHOW_TRIM_EXPANDED_TEXT = true;
    private static final String ELLIPSIZE = "... ";
    /**
     * The full, untrimmed text. The view shows a trimmed copy built from it.
     */
    private CharSequence text;
    private BufferType bufferType;
    private int trimLength;
    private CharSequence trimExpandedText;
    private ReadMoreClickableSpan viewMoreSpan;
    private int colorClickableText;
    private boolean showTrimExpandedText;
    private int trimMode = TRIM_MODE_LINES;
    /**
     * Character offset where the last kept line ends. It is 0 until a layout has been measured and
     * -1 when there are too few lines, and in both cases line mode shows the full text.
     */
    private int lineEndIndex;
    private int trimLines;
    /**
     * Keeps repeated setText calls before a layout from stacking several layout listeners.
     */
    private boolean lineEndPending;

    public ReadMoreTextView(Context context)
    {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
        trimLength = typedArray.getInt(R.styleable.ReadMoreTextView_trimLength, DEFAULT_TRIM_LENGTH);
        trimExpandedText = "READ MORE";

        trimLines = typedArray.getInt(R.styleable.ReadMoreTextView_trimLines, DEFAULT_TRIM_LINES);

        // With no color attribute, the accent color from the application's color customization is
        // used.
        colorClickableText = typedArray.getColor(R.styleable.ReadMoreTextView_colorClickableText, CalldoradoApplication.getInstance(context)
                .getColorCustomization()
                .getAccent(context));

        showTrimExpandedText = typedArray.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText, DEFAULT_SHOW_TRIM_EXPANDED_TEXT);

        trimMode = typedArray.getInt(R.styleable.ReadMoreTextView_trimMode, TRIM_MODE_LINES);
        typedArray.recycle();

        setLinksClickable(false);

        setOnClickListener(v -> CdoLogger.debug("ReadMoreTextView", "onClick: 2"));

        viewMoreSpan = new ReadMoreClickableSpan();
        // Registers the layout listener before the first display, so line trimming can apply once
        // the view is laid out.
        onGlobalLayoutLineEndIndex();
        setText();
    }

    private void setText()
    {
        super.setText(getDisplayableText(), bufferType);
        setMovementMethod(ScrollingMovementMethod.getInstance());
        // A transparent highlight means pressing the clickable span paints no highlight
        // background.
        setHighlightColor(Color.TRANSPARENT);
        invalidate();
    }


    private CharSequence getDisplayableText()
    {
        return getTrimmedText(text);
    }

    private CharSequence getTrimmedText(CharSequence text)
    {
        // Length mode trims only when the text is longer than trimLength, which guarantees the
        // trimLength + 1 characters kept later exist.
        if (trimMode == TRIM_MODE_LENGTH && text != null && text.length() > trimLength)
        {
            return updateCollapsedText();
        }

        // Line mode needs a measured line end and a layout with more lines than trimLines,
        // otherwise the full text is shown.
        if (trimMode == TRIM_MODE_LINES && text != null && lineEndIndex > 0 && getLayout() != null && getLayout() .getLineCount() > trimLines)
        {
            return updateCollapsedText();
        }
        return text;
    }

    private CharSequence updateCollapsedText()
    {
        int trimEndIndex = text.length();
        switch (trimMode)
        {
            case TRIM_MODE_LINES:
                // trim lines
                trimEndIndex = lineEndIndex - (trimExpandedText.length() + 1 + 4) - 20;
                if (trimEndIndex < 0)
                {
                    // not enough room before the line end, fall back to the trim length
                    trimEndIndex = Math.min(trimLength + 1, text.length());
                }
                break;
            case TRIM_MODE_LENGTH:
                // trim length
                trimEndIndex = trimLength + 1;
                break;
        }
        // substring the text and append the ellipsis and the clickable text
        return addClickableSpan(new SpannableStringBuilder(text, 0, trimEndIndex)
                .append(ELLIPSIZE)
                .append(trimExpandedText), trimExpandedText);
    }


    /**
     * Adds the clickable span over the trailing clickable text.
     */
    private CharSequence addClickableSpan(SpannableStringBuilder builder, final CharSequence
            clickableText)
    {
        // The span covers the trailing label. For a 100-character builder and a 9-character label
        // it spans 91 to 100, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
        // it.
        builder.setSpan(viewMoreSpan, builder.length() - clickableText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * In line trim mode, refreshes the line end index and the text once after the next layout.
     */
    private void onGlobalLayoutLineEndIndex()
    {
        if (trimMode == TRIM_MODE_LINES && !lineEndPending)
        {
            lineEndPending = true;
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout()
                {
                    // The listener removes itself first, so it runs once per registration. Then it
                    // clears the pending flag, so a later setText can register again.
                    ViewTreeObserver obs = getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    {
                        obs.removeOnGlobalLayoutListener(this);
                    } else
                    {
                        obs.removeGlobalOnLayoutListener(this);
                    }
                    lineEndPending = false;
                    refreshLineEndIndex();
                    setText();
                }
            });
        }
    }

    private void refreshLineEndIndex()
    {
        try
        {
            // A trimLines of 0 keeps just the first line. Otherwise the end of line trimLines − 1
            // is used; for 2 lines that is getLineEnd(1).
            if (trimLines == 0)
            {
                lineEndIndex = getLayout().getLineEnd(0);
            } else if (trimLines > 0 && getLineCount() >= trimLines)
            {
                lineEndIndex = getLayout().getLineEnd(trimLines - 1);
            } else
            {
                // Too few lines to trim, so getTrimmedText leaves the text whole.
                lineEndIndex = INVALID_END_INDEX;
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        this.text = text;
        this.bufferType = type;
        // Resetting to 0 shows the new text untrimmed until the next layout measures its line end.
        lineEndIndex = 0;
        onGlobalLayoutLineEndIndex();
        setText();
    }


    public void setTrimLength(int trimLength)
    {
        this.trimLength = trimLength;
        // Only the trim length refreshes the shown text at once. The other setters take effect at
        // the next setText.
        setText();
    }

    public void setColorClickableText(int colorClickableText)
    {
        // updateDrawState reads this at draw time, so the span picks it up on the next redraw
        // without rebuilding the text.
        this.colorClickableText = colorClickableText;
    }


    public void setTrimCollapsedText(CharSequence trimCollapsedText)
    {
        // Replaces the label appended after the ellipsis.
        this.trimExpandedText = trimCollapsedText;
    }

    public void setTrimExpandedText(CharSequence trimExpandedText)
    {
        this.trimExpandedText = trimExpandedText;
    }


    public void setTrimMode(int trimMode)
    {
        // Changing the mode registers no layout listener; line mode gets its line end only through
        // a later setText.
        this.trimMode = trimMode;
    }

    public void setTrimLines(int trimLines)
    {
        this.trimLines = trimLines;
    }

    private class ReadMoreClickableSpan extends ClickableSpan
    {

        @Override
        public void onClick(View widget)
        {
            // Clicking the label only logs; it does not expand the text.
            CdoLogger.debug("ReadMoreTextView", "onClick: ");
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Only the color is set and super is not called, so the default link styling, such as
            // the underline, is not applied.
            ds.setColor(colorClickableText);
        }
    }
}
