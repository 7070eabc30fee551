/*
 * Drags, swipes and taps on a WIC view are handled by turning each touch event into a new vertical
 * window offset and a new horizontal translation of that view. ACTION_DOWN records the start
 * offsets and touch point, and makes the layout transparent. ACTION_MOVE computes absolute
 * positions from those starting values, clamps the vertical offset to the screen, and locks one
 * axis once the other passes a threshold. ACTION_UP then either expands or minimizes the WIC,
 * destroys it, slides it away, or saves its vertical offset, treating a tiny move as a tap.
 * Position changes reach the screen through the WindowManager for overlay WICs and through the
 * Window otherwise, and the lock and snap flags carry over from one event to the next.
 */
package com.calldorado.ui.wic;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;

import unnamed.CdoLogger;
import unnamed.TranslationCompat;

/**
 * Class handling touch events for the WIC
 * <p>
 * This class implements OnTouchListener and handles dragging and dismissal of the WIC
 */
public class WicTouchListener implements View.OnTouchListener {
    private static final String TAG = "Gdf";
    /**
     * Consulted first on each touch. When it reports the event as handled, the touch counts as a
     * dismiss and no drag handling runs.
     */
    private GestureDetector flingDetector;
    private Context context;
    private WicLayoutBase wicLayoutBase;
    private WICController wicController;
    private ViewGroup wicView;
    /**
     * Set once the horizontal drag exceeds dragThreshold. From then until ACTION_UP, moves no
     * longer change the vertical offset.
     */
    private boolean lockY = false;
    /**
     * Set once the vertical drag exceeds dragThreshold. The horizontal translation is zeroed and
     * stops following the finger until ACTION_UP.
     */
    private boolean lockX = false;
    /**
     * 50 dp in pixels: the distance either axis must exceed before the other axis is locked.
     */
    private int dragThreshold;
    /**
     * Captured at ACTION_DOWN. Each move offsets from these values rather than from the previous
     * move.
     */
    private int startY;
    private int startX;
    private float touchStartY;
    private float touchStartX;
    /**
     * Recomputed by each unclamped move from the container's on-screen top. On release they
     * replace layoutParams.y with a fixed top or bottom offset.
     */
    private boolean wicDraggedToTop = false;
    private boolean wicDraggedToBottom = false;
    /**
     * Taken from the given window manager's display, or from the Activity's display when no window
     * manager is given.
     */
    private int displayHeight;
    private int displayWidth;

    private boolean isOverlayWic;
    private ConstraintLayout containerLayout;
    private Window window;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Read from the context's own window service and used for the move clamps. Snap detection and
     * swipe distance use displayHeight and displayWidth instead.
     */
    private int screenHeightPx;
    private int screenWidthPx;

    /**
     * Constructor of WicTouchListener objects
     *
     * @param context              Context of the current scope
     * @param isOverlayWic         Boolean to signify if this is an overlay type of WIC
     * @param flingDetector        flingDetector, a GestureDetector
     * @param windowManager        WindowManager an overlay WIC is laid out with, may be null
     * @param window               Window a non-overlay WIC is laid out with
     * @param layoutParams         Layout parameters of the WIC
     * @param containerLayout      Container layout of the WIC
     */
    public WicTouchListener(
                            final Context context,
                            boolean isOverlayWic,
                            GestureDetector flingDetector,
                            WindowManager windowManager,
                            Window window,
                            WindowManager.LayoutParams layoutParams,
                            ConstraintLayout containerLayout) {
        CdoLogger.debug(TAG, "WICTouchListener()");
        this.context = context;
        this.isOverlayWic = isOverlayWic;
        this.flingDetector = flingDetector;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.window = window;
        this.containerLayout = containerLayout;
        // The controller's current layout and view are cached here, and every later event works on
        // these references.
        wicController = CalldoradoApplication.getInstance(context).getWicController();
        wicLayoutBase = wicController.getWicLayoutBase();
        wicView = wicLayoutBase.getWicView();

        dragThreshold = CustomizationUtil.dpToPx(context, 50);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenHeightPx = metrics.heightPixels;
        screenWidthPx = metrics.widthPixels;
        Display display;
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        } else {
            // Without a window manager the context must be an Activity; any other context makes
            // this cast throw ClassCastException.
            final Activity activity = (Activity) context;
            display = activity.getWindowManager().getDefaultDisplay();
        }
        displayHeight = display.getHeight();
        displayWidth = display.getWidth();
    }

    /**
     * When the keyguard is up on API 23 and above, the offset goes to a separate lock-screen slot.
     * Otherwise, including locked screens below 23, it goes to the normal slot that ACTION_UP
     * reads back as the previous location.
     */
    private void saveWicPosition(final int position) {

        if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs().getWicConfig().setLastWicLocationOnLockedScreen(position);
        } else {
            CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs().getWicConfig().setLastWicLocation(position);
        }

    }
    /**
     * Broadcast a Wic Dismiss Event
     */
    private void broadcastDismissEvent() {

        // Sends two stat events: a generic dismiss, and one that records whether the WIC was
        // minimized at that moment.
        if (wicView != null) {
            StatsReceiver.broadCastWicClickEvent(context, "wic_dismiss");
            StatsReceiver.broadCastWicClickEvent(context,
                    wicController.isMinimized()
                            ? "wic_minimized_dismissed"
                            : "wic_maximized_dismissed");
        }
    }

    /**
     * Broadcast a Wic Move Event
     */
    private void broadcastMoveEvent() {

        if (wicView != null) {
            // Same pairing as the dismiss event: a generic move plus one for the minimized or
            // maximized state.
            StatsReceiver.broadCastWicClickEvent(context, "wic_click_move");
            StatsReceiver.broadCastWicClickEvent(context,
                    wicController.isMinimized()
                            ? "wic_minimized_moved"
                            : "wic_maximized_moved");
        }
    }

    /**
     * Notifies the current WIC layout, if any, that it's touched
     */
    private void notifyTouchDown() {

        if (wicView != null) {
            wicLayoutBase.setTransparentOnDrag();
        }
    }

    /**
     * Notifies the current WIC layout, if any, that the touch has been lifted
     */
    private void notifyTouchUp() {
        if (wicView != null) {
            wicLayoutBase.revertTransparency();
        }
    }

    /**
     * Toggles the minimized state of the current WIC
     */
    private void toggleMinimize() {
        CdoLogger.debug(TAG, "minimizeOrExpand()");
        wicController.minimizeOrExpand();
    }

    /**
     * Applies the current layout parameters to the WIC
     */
    private void applyLayoutParams() {
        try {
            // Overlay WICs are repositioned through the window manager and others by setting the
            // window attributes. With no container or no matching target, nothing happens. An
            // IllegalArgumentException, as thrown when the view is not attached to the window
            // manager, is logged and dropped.
            if (containerLayout != null && isOverlayWic && windowManager != null) {
                windowManager.updateViewLayout(containerLayout, layoutParams);
            } else if (containerLayout != null && !isOverlayWic && window != null) {
                window.setAttributes(layoutParams);
            }
        } catch (IllegalArgumentException e) {
            CdoLogger.error(TAG, "windowManager IllegalArgumentException ", e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        CdoLogger.debug(TAG, "onTouch     event.getAction() = "
                + event.getAction());

        // View-relative coordinates, used only to hit-test the native button on ACTION_UP.
        int relativeX = (int) event.getX();
        int relativeY = (int) event.getY();
        Rect nativeRect = new Rect();
        View nativeBtn = v.findViewById(R.id.wic_lower_native_btn);

        // If the button is absent the rectangle stays empty, and an empty Rect never contains a
        // point, so the ACTION_UP test cannot match.
        if (nativeBtn != null) {
            nativeBtn.getHitRect(nativeRect);
        }

        // Every event goes to the fling detector first. A recognised fling returns here, so no
        // down, move or up handling runs for that event.
        if (flingDetector.onTouchEvent(event)) {
            CdoLogger.info(TAG, "RETURNING WIC FLING");
            broadcastDismissEvent();
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                CdoLogger.debug(TAG, "action_down");

                // Start positions are recorded here. Moves compute absolute positions from them,
                // so a gesture without a DOWN would move relative to the previous gesture's
                // values.
                startY = layoutParams.y;
                touchStartY = event.getRawY();
                startX = layoutParams.x;
                touchStartX = event.getRawX();
                notifyTouchDown();
                return true;

            case MotionEvent.ACTION_UP:
                // A release on the native button gives focus to the layout and returns false, so
                // the event is not consumed here and v's own touch handling still runs.
                if (nativeRect.contains(relativeX, relativeY)) {
                    wicLayoutBase.requestFocus();
                    notifyTouchUp();
                    return false;
                }

                CdoLogger.debug(TAG, "event ACTION_UP");

                notifyTouchUp();

                // True when the text of the horizontal translation has a minus sign, meaning the
                // view sits left of its origin. For example, -120.0 gives true and 80.0 gives
                // false.
                final boolean animateLeft = String.valueOf(TranslationCompat.getTranslationX(wicView)).contains("-");

                CdoLogger.debug(TAG, "animateLeft = "
                        + animateLeft + ", " + "   translationX = " + TranslationCompat.getTranslationX(wicView) + "");

                // For a minimized WIC moved more than a third of its width, a leftward position
                // expands it and a rightward one destroys it. For example, width 300 needs more
                // than 100 px.
                if (wicController.isMinimized() && Math.abs(TranslationCompat.getTranslationX(wicView)) > wicView.getWidth() / 3) {

                    CdoLogger.debug(TAG, "e_up 1");

                    if (animateLeft) {

                        CdoLogger.debug(TAG, "e_up 2");

                        toggleMinimize();
                        WicSlideAnimation.resetTranslation(wicView);
                    } else {
                        CdoLogger.debug(TAG, "e_up 3");
                        wicController.destroy(false, "swipe right");
                    }
                } else if (!wicController.isMinimized() && Math.abs(TranslationCompat.getTranslationX(wicView)) > wicView.getWidth() / 6) {

                    CdoLogger.debug(TAG, "e_up 4");

                    // For an expanded WIC moved more than a sixth of its width, a rightward
                    // position minimizes it and a leftward one only snaps back. For example, width
                    // 300 needs more than 50 px.
                    if (!animateLeft) {
                        CdoLogger.debug(TAG, "e_up 5");
                        toggleMinimize();
                    }
                    WicSlideAnimation.resetTranslation(wicView);
                } else if (Math.abs(TranslationCompat.getTranslationX(wicView)) > displayWidth / 2
                        && Math.abs((int) event.getRawY() - (int) touchStartY) < CustomizationUtil.dpToPx(context, 150)) {

                    CdoLogger.debug(TAG, "e_up 6");

                    // Reached only when neither width case matched. A translation beyond half the
                    // display width, with under 150 dp of vertical travel, slides the view off
                    // toward that side and destroys the WIC once the slide ends.
                    WicSlideAnimation.slideView(wicView, animateLeft, new WicSlideAnimation.SlideEndListener() {
                        @Override
                        public void onSlideEnd() {
                            CdoLogger.debug(TAG, "e_up 7");

                            wicController.destroy(false, "swipe lefter or right");
                        }
                    });
                } else {
                    CdoLogger.debug(TAG, "e_up 8");


                    // Every other release counts as a vertical move or a tap: the translation
                    // snaps back and the vertical offset is saved.
                    WicSlideAnimation.resetTranslation(wicView);

                    final boolean isPhoneLocked = ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();

                    final Configs config = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();

                    CdoLogger.debug(TAG, "isPhoneLocked " + isPhoneLocked);

                    // The previous location always comes from the normal slot, even when
                    // saveWicPosition writes the lock-screen slot. isPhoneLocked is only logged.
                    int prevWicLocation = config.getWicConfig().getLastWicLocation();
                    // Falls back to the previous position if reading the current one fails
                    int newWicLocation = prevWicLocation;


                    if (wicDraggedToTop) {

                        CdoLogger.debug(TAG, "e_up 9");

                        // Top and bottom snaps save half the display height as a negative or
                        // positive offset, matching the centre-based clamps used during moves. For
                        // example, a display height of 1920 saves -960 or 960.
                        newWicLocation = -(displayHeight / 2);
                        saveWicPosition(newWicLocation);
                        CdoLogger.debug(TAG, "WIC SCREEN save top position at " + newWicLocation);

                    } else if (wicDraggedToBottom) {

                        CdoLogger.debug(TAG, "e_up 10");

                        newWicLocation = displayHeight / 2;
                        saveWicPosition(newWicLocation);
                        CdoLogger.debug(TAG, "WIC SCREEN save bottom position at " + newWicLocation);

                    } else {

                        CdoLogger.debug(TAG, "e_up 11");

                        try {
                            newWicLocation = layoutParams.y;
                            saveWicPosition(newWicLocation);
                            CdoLogger.debug(TAG, "WIC SCREEN current position at " + newWicLocation);
                        } catch (IllegalArgumentException e) {

                            CdoLogger.error(TAG, "windowManager IllegalArgumentException ", e);

                        }

                    }

                    // A change of at most 10 px counts as a tap and toggles the minimized state.
                    // For example, 200 to 205 toggles, while 200 to 260 is reported as a move.
                    if (Math.abs(prevWicLocation - newWicLocation) <= 10) {
                        CdoLogger.debug(TAG, "e_up 12");
                        toggleMinimize();
                    } else {
                        broadcastMoveEvent();
                    }
                    CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs().getWicConfig().setLocationSetFromWic(true);
                }
                CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().setWicDragged(false);
                // Both locks are cleared on every release that gets this far, so the next gesture
                // starts with both axes free.
                lockX = false;
                lockY = false;
                return true;

            case MotionEvent.ACTION_MOVE:

                CdoLogger.debug(TAG, "event move 1");

                // Without a WIC view, moves are not consumed.
                if (wicView == null) {
                    return false;
                }

                CdoLogger.debug(TAG, "event move 2" + "   lockX = " + lockX + ",    lockY = " + lockY);

                // Upper clamp on startY plus the finger's vertical delta. For example, with screen
                // 2000, status bar 60 and container 400, the smallest allowed offset is 60 + 200 -
                // 1000 = -740. A clamping branch returns before the translation, locks or snap
                // flags are touched.
                if (startY + (int) (event.getRawY() - touchStartY) < DeviceUtil.getStatusBarHeight(context) + containerLayout.getHeight() / 2
                        - screenHeightPx / 2)  {
                    layoutParams.y = DeviceUtil.getStatusBarHeight(context) + containerLayout.getHeight() / 2
                            - screenHeightPx / 2;
                    applyLayoutParams();
                    return true;
                } else if (startY + (int) (event.getRawY() - touchStartY) > screenHeightPx / 2 - containerLayout.getHeight() / 2) {
                    layoutParams.y = screenHeightPx / 2 - containerLayout.getHeight() / 2;
                    applyLayoutParams();
                    return true;
                } else {

                    // Lock an axis once the drag has gone past the threshold on the other one
                    if (!lockY) {
                        // Absolute offset from the down position. For example, startY 100 with the
                        // finger 30 px lower gives 130.
                        layoutParams.y = startY + (int) ((event.getRawY() - touchStartY));
                    }
                    if (!lockX) {
                        if (wicView != null) {
                            // Only a rightward delta from the touch start moves the view sideways.
                            // A zero or leftward delta leaves the last translation in place.
                            if ((int) (event.getRawX() - touchStartX) > 0)
                                TranslationCompat.setTranslationX(wicView, startX + (int) ((event.getRawX() - touchStartX)));
                        } else {
                            TranslationCompat.setTranslationX(wicView, startX + (int) ((event.getRawX() - touchStartX)));
                        }
                    }

                    // Both locks can become set within one gesture. Once they are, the vertical
                    // offset and the horizontal translation both stay frozen until release.
                    final int xThresDist = Math.abs((int) event.getRawX() - (int) touchStartX);

                    CdoLogger.debug(TAG, "xDistance = " + xThresDist
                            + ",     threshold = " + dragThreshold
                    );

                    if (xThresDist > dragThreshold) {
                        lockY = true;
                    }

                    final int yThresDist = Math.abs((int) event.getRawY() - (int) touchStartY);

                    CdoLogger.debug(TAG, "yDistance = " + yThresDist);

                    if (yThresDist > dragThreshold) {
                        lockX = true;
                        TranslationCompat.setTranslationX(wicView, 0);
                    }


                    final int[] containerScreenLocation = {0, 0};

                    try {
                        if (containerLayout != null) {

                            // The container's on-screen top sets the snap flags. A top equal to
                            // the status bar height means top; a top plus the WIC view height
                            // equal to displayHeight means bottom. Both tests need exact equality.
                            containerLayout.getLocationOnScreen(containerScreenLocation);

                            if (containerScreenLocation[1] == DeviceUtil.getStatusBarHeight(context)) {
                                wicDraggedToTop = true;
                            } else if (containerScreenLocation[1] + wicView.getHeight() == displayHeight) {
                                wicDraggedToBottom = true;
                            } else {
                                wicDraggedToTop = false;
                                wicDraggedToBottom = false;
                            }

                            CdoLogger.debug(TAG, "lp.y=" + layoutParams.y
                                    + " lp.x="
                                    + ", wicDraggedToTop=" + wicDraggedToTop
                                    + ", wicDraggedToBottom=" + wicDraggedToBottom);

                            CdoLogger.debug(TAG, "onTouch LayoutParams: " + layoutParams);

                            // These writes bypass applyLayoutParams, and the surrounding catch
                            // handles the same IllegalArgumentException.
                            if (isOverlayWic && windowManager != null) {
                                windowManager.updateViewLayout(containerLayout, layoutParams);
                                return true;
                            } else if (!isOverlayWic && window != null) {
                                window.setAttributes(layoutParams);
                            }
                        }
                    } catch (IllegalArgumentException e) {

                        CdoLogger.error(TAG, "windowManager IllegalArgumentException ", e);


                    }
                    return true;

                }
            // Other actions are not handled here.
            default:
                // Any other action, ACTION_CANCEL included, is left unconsumed and changes no
                // state.
                return false;
        }
    }
}
