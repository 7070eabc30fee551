/*
 * Finishes setting up WicDialogActivity after the first layout of rootLayout. It positions the
 * window and fades it in, then attaches a drag listener for the badge. For the full WiC it
 * attaches a gesture and touch listener pair instead, whose flings close the activity through
 * FlingListener.
 */
package com.calldorado.ui.wic;

import android.view.GestureDetector;
import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calldorado.CalldoradoApplication;

import unnamed.DragTouchListener;

class WicLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final WicDialogActivity owner;

    WicLayoutListener(WicDialogActivity activity) {
        owner = activity;
    }

    public void onGlobalLayout() {
        // Removed first so this runs only once; without it, every layout pass would reposition the
        // window again.
        owner.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        owner.setupPosition(CalldoradoApplication.getInstance(owner.getBaseContext()).getWicController().isMinimized(), false);
        owner.fadeInWindow();

        if (owner.isBadge) {
            owner.rootLayout.setOnTouchListener(
                new DragTouchListener(WicDialogActivity.instance, owner.window, owner.layoutParams, owner.wicView));
        } else {
            GestureDetector gestureDetector = new GestureDetector(owner,
                new WicFlingListener(owner, owner.wicView, new FlingListener(this)));
            owner.rootLayout.setOnTouchListener(new WicTouchListener(owner,
                false, gestureDetector, null, owner.window, owner.layoutParams,
                (ConstraintLayout) owner.wicView) {
            });
        }
    }
}
