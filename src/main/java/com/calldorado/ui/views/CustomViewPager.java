/*
 * Extends a ViewPager so swiping can be switched on or off and its height tracks the page in view.
 * The page-change listener stores the selected position and requests layout, onMeasure then sizes
 * the pager to that child, and both touch methods check pagingEnabled, which stays false until
 * setPagingEnabled(true) is called.
 */
package com.calldorado.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Defaults to false, so both touch methods ignore input until paging is turned on.
     */
    private boolean pagingEnabled;
    /**
     * Index handed to getChildAt in onMeasure; only onPageSelected changes it.
     */
    private int currentPage;
    private GestureDetector gestureDetector;
    /**
     * Once the detector reports a horizontal scroll this latches true, and the detector is not fed
     * again until ACTION_UP clears it.
     */
    private boolean disallowIntercept;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A mostly horizontal scroll belongs to the pager, so the parent may not take it over.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return Math.abs(distanceX) > Math.abs(distanceY);
            }
        });
        // The height follows the selected page.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                requestLayout();
            }
        });
    }

    /**
     * While paging is enabled, the gesture detector decides when the parent may not intercept
     * touches; that lock is released again when the finger is lifted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        if (pagingEnabled) {

                if (!disallowIntercept) {
                    // Example: a scroll step with distanceX 12 and distanceY 5 returns true, so
                    // the parent stays blocked for the rest of the gesture.
                    disallowIntercept = gestureDetector.onTouchEvent(ev);
                }

                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    disallowIntercept = false;
                }
                // Sent on every event, so the parent regains interception on the same event that
                // lifts the finger.
                getParent().requestDisallowInterceptTouchEvent(disallowIntercept);

            return super.onTouchEvent(ev);
        } else {
            // Returning false here and in onInterceptTouchEvent leaves the touch to other views,
            // so pages cannot be swiped.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * Sets if paging should be enabled
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            View child = getChildAt(currentPage);
            if (child != null) {
                // An unspecified height lets the child report its full natural height instead of
                // being limited by the pager.
                child.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // A child measuring 300 pixels fixes the pager at exactly 300; with no child at
                // that index the incoming spec is kept.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        child.getMeasuredHeight(),
                        MeasureSpec.EXACTLY);
            }
        } catch (Exception e) {
            // A failure while measuring is only logged, and the pager is measured with the spec it
            // had before the failure.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
