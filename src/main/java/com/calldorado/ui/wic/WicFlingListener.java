/*
 * Recognises a horizontal fling on the call-info view and, when the gesture passes the distance
 * and speed limits, slides that view off screen in the fling direction with WicSlideAnimation.
 * SwipeCallback.onSwipe runs only once the slide animation ends. All limits are converted to
 * pixels once, in the constructor.
 */
package com.calldorado.ui.wic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.calldorado.util.CustomizationUtil;

import unnamed.CdoLogger;

public class WicFlingListener extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = "kTA";
    private int maxVerticalDrift;
    private int minDistance;
    private int minVelocity;
    private SwipeCallback listener;
    private ViewGroup targetView;

    public WicFlingListener(Context context, ViewGroup targetView, SwipeCallback listener) {
        this.targetView = targetView;
        this.listener = listener;

        maxVerticalDrift = CustomizationUtil.dpToPx(context, 250);
        minDistance = CustomizationUtil.dpToPx(context, 120);
        minVelocity = CustomizationUtil.dpToPx(context, 150);

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {



            // Mostly vertical gestures are rejected first: with maxVerticalDrift at 500 px, a drag
            // from y=100 to y=700 drifts 600 px and returns false before any horizontal test.
            if (Math.abs(e1.getY() - e2.getY()) > maxVerticalDrift) {
                return false;
            }

            // e1 is the down event and e2 the last move, so a positive e1.x minus e2.x means the
            // finger went left. With minDistance 360 and minVelocity 450, x 900 to 400 at -600
            // px/s passes both tests, because direction comes from positions and velocity is
            // compared by magnitude.
            if (e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > minVelocity) {

                CdoLogger.info(TAG, "WIC SCREEN fling left");
                WicSlideAnimation.slideView(targetView, true, new WicSlideAnimation.SlideEndListener() {
                    @Override
                    public void onSlideEnd() {
                        if (listener != null) {
                            listener.onSwipe();
                        }
                    }
                });

                return true;

            } else if (e2.getX() - e1.getX() > minDistance) {

                if (Math.abs(velocityX) > minVelocity) {

                    CdoLogger.info(TAG, "WIC SCREEN fling right");
                    WicSlideAnimation.slideView(targetView, false, new WicSlideAnimation.SlideEndListener() {
                        @Override
                        public void onSlideEnd() {
                            if (listener != null) {
                                listener.onSwipe();
                            }
                        }
                    });

                    return true;
                }
            }


        } catch (Exception e) {
        }

        // Also reached when an exception is thrown above; it is swallowed, so a bad event ends as
        // an unhandled gesture.
        return false;
    }


    public interface SwipeCallback {
        void onSwipe();
    }

}
