package com.calldorado.ui.wic.dancing_dots;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Three dots that appear one by one and start over, once per period, while the view is attached
 * (the "Searching..." animation).
 */
public class DotsTextView extends AppCompatTextView {
    private static final int DOT_COUNT = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int period = 1000;
    private int shown = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            shown = (shown + 1) % (DOT_COUNT + 1);
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < shown; i++) {
                dots.append('.');
            }
            setText(dots);
            handler.postDelayed(this, period / (DOT_COUNT + 1));
        }
    };

    public DotsTextView(Context context) {
        super(context);
    }

    /**
     * The time in milliseconds for one round from no dot to three dots.
     */
    public void setPeriod(int period) {
        this.period = Math.max(DOT_COUNT + 1, period);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
