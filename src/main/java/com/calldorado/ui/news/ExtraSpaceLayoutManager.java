/*
 * Lays out RecyclerView rows in a line, with extra pixels prepared beyond the visible area so that
 * nearby rows are ready before they scroll in.
 */
package com.calldorado.ui.news;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExtraSpaceLayoutManager extends LinearLayoutManager {

    private static int defaultExtraLayoutSpace = 700;

    /**
     * Zero or negative, like this starting -1, makes getExtraLayoutSpace fall back to the 700
     * default.
     */
    private int extraLayoutSpace = -1;

    public ExtraSpaceLayoutManager(Context context) {
        super(context);
    }

    public ExtraSpaceLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Use the configured space when positive, otherwise the default
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return defaultExtraLayoutSpace;
    }
}
