/*
 * Slides a view one full width left or right by animating translationX from its current position,
 * then reports the end to a SlideEndListener. resetTranslation snaps translationX back to 0.
 */
package com.calldorado.ui.wic;

import android.view.View;

import android.animation.Animator;
import android.animation.ObjectAnimator;

import unnamed.TranslationCompat;

public abstract class WicSlideAnimation {

    public static void slideView(View targetView, boolean left, final SlideEndListener animationListener) {
        float endDistance;
        if (left) {
            // For a 1080 px wide view the target is -1080 when sliding left and 1080 when sliding
            // right.
            endDistance = -targetView.getWidth();
        } else {
            endDistance = + targetView.getWidth();
        }
        float startPosition = TranslationCompat.getX(targetView);

        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationX", new float[]{startPosition, endDistance});
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the listener runs whether
                // the slide finishes or is cancelled.
                if (animationListener != null) {
                    animationListener.onSlideEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }

    public static void resetTranslation(View mWicView) {
        // A single target value with zero duration jumps to 0 on the animator's next frame rather
        // than during this call.
        ObjectAnimator.ofFloat(mWicView, "translationX", new float[]{0f}).setDuration(0L).start();
    }

    public interface SlideEndListener {
        void onSlideEnd();
    }

}
