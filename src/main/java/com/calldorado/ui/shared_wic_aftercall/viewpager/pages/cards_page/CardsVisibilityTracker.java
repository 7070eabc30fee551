/*
 * Reports each adapter position of a RecyclerView to a listener the first time its card sits more
 * than 80% inside a container rectangle. The owner sets the rectangle with setContainerRect, calls
 * resume to start tracking, then calls onScrolled after scrolls. onScrolled asks
 * getVisiblePositions for the first run of consecutive qualifying positions, each tested by
 * isCardVisible, and passes the unreported ones to the listener. Reported positions are kept for
 * the tracker's whole lifetime, so pausing and resuming never repeats a report.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CdoLogger;
import unnamed.CardListItem;
import unnamed.CardRecyclerAdapter;

public class CardsVisibilityTracker {

    private final RecyclerView recyclerView;
    /**
     * Starts paused, so onScrolled does nothing until resume has been called.
     */
    private boolean paused = true;
    private long lastTimestamp = -1;
    private final OnVisibleListener listener;
    /**
     * Holds the positions already reported, keyed by adapter position; nothing removes entries, so
     * each position is reported at most once per tracker.
     */
    private final HashMap notifiedItems = new HashMap();
    /**
     * Compared against getLocationOnScreen values, so it has to be in screen coordinates; while it
     * is null no card counts as visible.
     */
    private Rect containerRect;
    private final CardRecyclerAdapter cardProvider;

    public CardsVisibilityTracker(RecyclerView recyclerView, CardRecyclerAdapter cardProvider, OnVisibleListener listener) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        this.cardProvider = cardProvider;
    }

    /**
     * Measures from whichever container edge the view crosses: container 100..900, view top 850
     * height 200 gives (900 - 850) = 50, so 25%; view top 50 height 200 gives (250 - 100) = 150,
     * so 75%.
     */
    private int getVisiblePercentage(View v, int[] viewPos) {
        int top = viewPos[1];
        int bottom = top + v.getHeight();

        int visibleLength;

        if (bottom >= containerRect.bottom) {
            visibleLength = containerRect.bottom - top;
        } else {
            visibleLength = bottom - containerRect.top;
        }

        // A view wholly inside overshoots, e.g. top 200 height 200 gives 300 / 200 = 150%, so the
        // result is clamped to 0..100.
        int percentage = 100 * visibleLength / v.getHeight();
        if (percentage > 100) percentage = 100;
        if (percentage < 0) percentage = 0;
        return percentage;
    }

    /**
     * Returns {first, last} of one unbroken run of visible positions, or null if none qualifies;
     * visible cards after a gap are not included.
     */
    public int[] getVisiblePositions() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return null;

        int[] visibles = {-1 , -1};

        for (int i = 0; i < recyclerView.getLayoutManager().getItemCount(); i++) {
            // findViewByPosition yields null for positions with no laid-out view, and
            // isCardVisible treats null as not visible.
            View view = recyclerView.getLayoutManager().findViewByPosition(i);
            if (isCardVisible(view)) {
                visibles[0] = i;
                break;
            }
        }

        if (visibles[0] == -1) return null;
        visibles[1] = visibles[0];

        for (int i = visibles[0] + 1; i < recyclerView.getLayoutManager().getItemCount(); i++) {
            View view = recyclerView.getLayoutManager().findViewByPosition(i);
            if (!isCardVisible(view)) break;
            visibles[1]++;
        }

        return visibles;
    }

    /**
     * A card is considered visible if it is on screen and more than 80% of it is inside the container.
     * @param card the view in question
     * @return true if visible
     */
    public boolean isCardVisible(View card) {
        if (containerRect == null) return false;
        if (card == null) return false;
        if (!card.isShown()) return false;
        // Zero height is rejected here because getVisiblePercentage divides by the height.
        if (card.getHeight() == 0) return false;

        int[] viewPos = new int[2];

        card.getLocationOnScreen(viewPos);

        int visiblePercentage = getVisiblePercentage(card, viewPos);

        if (visiblePercentage > 80) {
            return true;
        } else {
            return false;
        }
    }

    public void pause() {
        CdoLogger.debug("CardsVisibilityTracker", "pause: Tracker paused!");
        paused = true;
    }

    public void resume() {
        CdoLogger.debug("CardsVisibilityTracker", "resume: Tracker resumed!");
        paused = false;
        lastTimestamp = System.currentTimeMillis();
    }

    public void onScrolled() {
        CdoLogger.debug("CardsVisibilityTracker", "onScrolled: ");
        // Exits without work when paused, so scrolls made while paused are never examined.
        if (recyclerView == null || paused || cardProvider == null) return;
        else {
            if (lastTimestamp == -1) lastTimestamp = System.currentTimeMillis();


            int[] visibles = getVisiblePositions();

            if (visibles == null) {
                CdoLogger.debug("CardsVisibilityTracker", "onScrolled: Visibles are null");
                return ;
            }

            ArrayList<Integer> _visibles = new ArrayList<>();

            for (int i = visibles[0]; i <= visibles[1]; i++) {
                _visibles.add(i);
            }

            CdoLogger.debug("CardsVisibilityTracker", "onScrolled: size: " + _visibles.size());
            if (listener == null) return;

            for (int visibleIndex : _visibles) {
                // Already reported positions are skipped.
                if (notifiedItems.containsKey(visibleIndex)) continue;
                CardListItem be = cardProvider.getItem(visibleIndex);
                // A position with no item is not recorded, so a later scroll can still report it.
                if (be == null) continue;
                listener.onVisible(be);
                notifiedItems.put(visibleIndex, visibleIndex);


            }

            lastTimestamp = System.currentTimeMillis();
        }
    }

    public void setContainerRect(Rect rect) {
        containerRect = rect;
    }

    public interface OnVisibleListener {
        void onVisible(CardListItem item);
    }
}
