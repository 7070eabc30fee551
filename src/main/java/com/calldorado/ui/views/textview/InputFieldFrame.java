/*
 * Builds a 48 dp white input row made of 1 dp grey border bars on the bottom, left and right, an
 * optional top bar, and a CEditText filling the frame. The children get the fixed ids declared
 * here, and later calls find them again through findViewById to recolor the border or move focus
 * to the editor. Whether the top bar exists is fixed at construction and remembered in hasTopBar.
 */
package com.calldorado.ui.views.textview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calldorado.util.CustomizationUtil;

public class InputFieldFrame extends FrameLayout
{
    /**
     * Fixed child ids. findViewById searches only this frame and its descendants, so several
     * frames can reuse these ids without their lookups mixing.
     */
    public static final int LINE_RIGHT = 3530;
    public static final int LINE_LEFT = 3531;
    public static final int LINE_TOP = 3532;
    public static final int LINE_BOTTOM = 3533;
    public static final int CEDIT_TEXT = 3534;
    private static final int BORDER_LINE_COLOR_CORRECT = 0xFFCCCCCC;
    private static final int BORDER_LINE_COLOR_WRONG = 0xFFFF0000;
    /**
     * Records whether the top bar was added. The recolor methods need this because LINE_TOP cannot
     * be found when the bar is absent.
     */
    private boolean hasTopBar;

    public InputFieldFrame(Context context, String text, int id, int custom, boolean includeTopBar)
    {
        super(context);
        FrameLayout.LayoutParams params;

        hasTopBar = includeTopBar;

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CustomizationUtil.dpToPx(context, 48)));
        setBackgroundColor(Color.WHITE);
        // The caller's id goes on the frame itself. The children always carry the constants above.
        setId(id);

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CustomizationUtil.dpToPx(context,1));
        params.gravity = Gravity.TOP;
        FrameLayout topBar = new FrameLayout(context);
        topBar.setLayoutParams(params);
        topBar.setBackgroundColor(BORDER_LINE_COLOR_CORRECT);
        topBar.setId(LINE_TOP);

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CustomizationUtil.dpToPx(context,1));
        params.gravity = Gravity.BOTTOM;
        FrameLayout bottomBar = new FrameLayout(context);
        bottomBar.setLayoutParams(params);
        bottomBar.setBackgroundColor(BORDER_LINE_COLOR_CORRECT);
        bottomBar.setId(LINE_BOTTOM);

        // Side bars are 1 dp wide and full height, unlike the top and bottom bars, which are full
        // width and 1 dp tall.
        params = new FrameLayout.LayoutParams(CustomizationUtil.dpToPx(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        FrameLayout leftBar = new FrameLayout(context);
        leftBar.setLayoutParams(params);
        leftBar.setBackgroundColor(BORDER_LINE_COLOR_CORRECT);
        leftBar.setId(LINE_LEFT);

        params = new FrameLayout.LayoutParams(CustomizationUtil.dpToPx(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        FrameLayout rightBar = new FrameLayout(context);
        rightBar.setLayoutParams(params);
        rightBar.setBackgroundColor(BORDER_LINE_COLOR_CORRECT);
        rightBar.setId(LINE_RIGHT);

        // The top bar is always built but only attached when requested, so findViewById(LINE_TOP)
        // finds nothing otherwise.
        if (hasTopBar)
        {
            addView(topBar);
        }

        addView(bottomBar);
        addView(leftBar);
        addView(rightBar);

        // The bars are added before the editor, so FrameLayout draws the editor on top of them.
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        // The text and custom values are passed straight to CEditText; this frame does not read
        // them.
        CEditText cEditText = new CEditText(context, text, custom);
        cEditText.setLayoutParams(params);
        cEditText.setId(CEDIT_TEXT);
        addView(cEditText);
    }

    /**
     * Returns every present bar to grey after a red error state. The top bar is touched only when
     * it was added, since looking it up otherwise would give no view to recolor.
     */
    public void resetInputBorderColors()
    {
        findViewById(LINE_BOTTOM).setBackgroundColor(BORDER_LINE_COLOR_CORRECT);
        findViewById(LINE_LEFT).setBackgroundColor(BORDER_LINE_COLOR_CORRECT);
        findViewById(LINE_RIGHT).setBackgroundColor(BORDER_LINE_COLOR_CORRECT);

        if (hasTopBar)
        {
            findViewById(LINE_TOP).setBackgroundColor(BORDER_LINE_COLOR_CORRECT);
        }
    }

    /**
     * Mirrors resetInputBorderColors with red, under the same top-bar guard.
     */
    public void setWrongInputBorderColors()
    {
        findViewById(LINE_BOTTOM).setBackgroundColor(BORDER_LINE_COLOR_WRONG);
        findViewById(LINE_LEFT).setBackgroundColor(BORDER_LINE_COLOR_WRONG);
        findViewById(LINE_RIGHT).setBackgroundColor(BORDER_LINE_COLOR_WRONG);

        if (hasTopBar)
        {
            findViewById(LINE_TOP).setBackgroundColor(BORDER_LINE_COLOR_WRONG);
        }
    }

    public void setFocusOnCEditText()
    {
        // Gives focus to the editor found by its fixed id. The second call requests focus again
        // through the touch-mode path.
        findViewById(InputFieldFrame.CEDIT_TEXT).requestFocus();
        findViewById(InputFieldFrame.CEDIT_TEXT).requestFocusFromTouch();
    }
}
