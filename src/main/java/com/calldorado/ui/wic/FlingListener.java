/*
 * Closes the owning WiC activity through finishWic, with "fling" as the reason, when a swipe is
 * reported.
 */
package com.calldorado.ui.wic;

class FlingListener implements WicFlingListener.SwipeCallback
{
    final WicLayoutListener layoutListener;

    FlingListener(WicLayoutListener layoutListener)
    {
        this.layoutListener = layoutListener;
    }

    @Override
    public void onSwipe()
    {
        layoutListener.owner.finishWic("fling");
    }
}
