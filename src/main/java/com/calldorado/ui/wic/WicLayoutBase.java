/*
 * Hosts the call-info view in a system overlay window and manages that window's flags, visibility
 * and teardown. The constructor resets the wic state, records SEND_SMS permission, stores itself
 * as the static instance and runs initialize. initialize builds the WicLayout, uses up one tooltip
 * slot and, for overlays, creates the WindowManager and window params that later window calls
 * share. useOldWic then adds the container to the window and wires fling gestures to destroy the
 * controller, while removeWic, pause, release and onWicDestroyed pass the rest to WicLayout.
 */
package com.calldorado.ui.wic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.util.ViewUtil;

import unnamed.CdoLogger;
import unnamed.DebugUtil;
import unnamed.WicLayoutObserver;

public class WicLayoutBase {

    /**
     * Read once in the constructor, so a permission granted later is not reflected.
     */
    private boolean hasSmsPermission;


    private Context context;
    public static final String TAG = "WicLayoutBase";

    private View backgroundView;

    private WindowManager windowManager;
    private boolean isInitialized = false;
    private boolean isClosed = false;
    /**
     * The controller passed to the constructor; a fling calls destroy on it.
     */
    private WICController controller;
    private WindowManager.LayoutParams layoutParams;
    private WicLayout wicContainer;
    private ConstraintLayout containerLayout;
    /**
     * Becomes false once the stored tooltip count has reached its limit.
     */
    private boolean canShow = true;
    private boolean isOverlay = true;
    private boolean isAttached = false;
    /**
     * Taken from the application instance, independent of the constructor argument stored in
     * controller.
     */
    private WICController wicSession;
    private static WicLayoutBase sInstance;


    public WicLayoutBase(Context context, WICController wicSession,boolean isOveraly) {
        CdoLogger.debug(TAG, "WicLayoutBase 1()");
        this.context = context;
        this.controller = wicSession;
        this.isOverlay = isOveraly;
        this.wicSession = CalldoradoApplication.getInstance(context).getWicController();
        Configs config = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();
        containerLayout = new ConstraintLayout(context);
        config.getWicConfig().setWicState(0);

        // Each construction replaces the static reference, so it points at the most recently built
        // instance.
        sInstance = this;
        hasSmsPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;

        initialize();
    }

    private void initialize() {
        CdoLogger.debug(TAG, "initialize() 1");

        wicContainer = new WicLayout(context, isOverlay, new FocusListener() {
            @Override
            public void onFocusGained() {
                CdoLogger.debug(TAG, "getFocus: change focus");
                try {

                    WicLayoutBase thiz = WicLayoutBase.this;
                    // Clearing FLAG_NOT_FOCUSABLE lets the overlay take key input such as typing.
                    // The change takes effect only through updateViewLayout on the same params
                    // object, and failures such as an unattached container are ignored.
                    thiz.layoutParams.flags = thiz.layoutParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    thiz.windowManager.updateViewLayout(thiz.containerLayout, layoutParams);

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFocusLost() {
                try {
                    WicLayoutBase thiz = WicLayoutBase.this;
                    // Restores the exact flag set used when the params were created, making the
                    // window non-focusable again.
                    thiz.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
                    thiz.windowManager.updateViewLayout(thiz.containerLayout, thiz.layoutParams);
                } catch (Exception ignored) {
                }

            }
        });

        Configs config = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();

        // One tooltip slot is consumed per construction. With a limit of 3 and a stored count of
        // 2, the count becomes 3; the next construction finds 3 not below 3 and sets canShow
        // false.
        int shownCount = config.getWicConfig().getCurrentTooltipCount();
        if (shownCount < config.getWicConfig().getTooltipCounter()) {
            config.getWicConfig().setCurrentTooltipCount(shownCount + 1);
        } else {
            canShow = false;
        }

        CdoLogger.debug(TAG, "initialize() 3");
        // Must run before initRollIn and before any window call, since it assigns windowManager
        // and layoutParams when overlaying.
        setupWindowView();


        initRollIn();
    }

    private void setupWindowView() {
        CdoLogger.debug(TAG, "setupWMView()");


        if (isOverlay) {
            try {
                // A view that already has a parent cannot be added again, so the WIC view is
                // detached here before addWicToWindow puts it into containerLayout.
                if (wicContainer.getWicView() != null && (wicContainer.getWicView().getParent() != null)) {
                    ((ConstraintLayout) wicContainer.getWicView().getParent()).removeView(wicContainer.getWicView());
                }
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }

        if (isOverlay) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            //noinspection deprecation
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, ViewUtil.getWindowType(context),
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSPARENT);
            // WicLayout receives the same manager and params object, so its window updates and
            // this class's share one state.
            wicContainer.setWindowManager(windowManager);
            wicContainer.setWindowParams(layoutParams);
        }

        try {
            if (wicContainer.getWicView() != null) {

                // Removes the WIC view and its revealed layout from the window manager if still
                // attached. A view the manager does not hold raises IllegalArgumentException,
                // which is caught.
                if (wicContainer.getWicView().getParent() != null) {
                    windowManager.removeView(wicContainer.getWicView());
                    windowManager.removeView(wicContainer.getRevealedLayout());
                    CdoLogger.info(TAG, "WIC wm removed");
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CdoLogger.error(TAG, "Failed to get container parent", e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    private void addWicToWindow(final WICController.WicVisibilityCallback wicVisibilityCallback) {
        CdoLogger.debug(TAG, "addWicToWindowManager()");

        containerLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        ));
        containerLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;


        containerLayout.addView(wicContainer.getWicView());

        try {

            // The listener reports onShown only on the first layout after the window becomes
            // visible. It then removes itself so later layouts do not repeat the call.
            containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (containerLayout.getWindowVisibility() == View.VISIBLE) {
                        containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (wicVisibilityCallback != null) {
                            wicVisibilityCallback.onShown();
                        }
                    }
                }

            });

            // The stats broadcasts follow addView, so they are sent only when the add succeeds;
            // any thrown exception skips them.
            windowManager.addView(containerLayout, layoutParams);
            StatsReceiver.broadcastStats(context, "wic_shown", null);
            // The shown event is counted once in total and once more under incoming or outgoing,
            // based on the current phone state data.
            if (CalldoradoApplication.getInstance(context).getPhoneStateData().isIncomingCall()) {
                StatsReceiver.broadcastStats(context, "wic_shown_incoming", null);
            } else {
                StatsReceiver.broadcastStats(context, "wic_shown_outgoing", null);
            }


            CdoLogger.debug(TAG, "addWicToWindowManager: " + layoutParams);
            CdoLogger.info(TAG, "Adding wic to wicWm on M");
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            CdoLogger.error(TAG, "WIC already added to wicWm", ise);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            CdoLogger.error(TAG, "WindowManager BadToken exception", e);
        } catch (SecurityException secException) {
            secException.printStackTrace();
            CdoLogger.error(TAG, "Bugged or custom android device. Device reports that we have Overlay permission, but crashes if we make use of the permission", secException);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initRollIn() {
        CdoLogger.debug(TAG, "initRollIn()");
        // Registers a one-shot layout listener on the WIC view that only logs, then unregisters
        // itself after the first layout pass.
        ViewTreeObserver viewTreeObserver = wicContainer.getWicView().getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CdoLogger.debug(TAG, "onGlobalLayout()");
                if (!isClosed) {
                    CdoLogger.debug(TAG, "animatewic(). Wic closed. not spam");
                }

                if (wicContainer.getWicView() != null) {
                    ViewTreeObserver viewTreeObserver = wicContainer.getWicView().getViewTreeObserver();
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Returns null when either the WicLayout or its view is missing, so callers must check.
     */
    public ViewGroup getWicView() {
        if (wicContainer != null && wicContainer.getWicView() != null) {
            return wicContainer.getWicView();
        }
        return null;

    }

    /**
     * wicContainer is assigned while the constructor runs, so this reads it without a null check.
     */
    public ViewGroup getWmContainer() {
        return wicContainer.getRevealedLayout();
    }


    public void setContainerLayout(RelativeLayout layout) {
        CdoLogger.debug(TAG, "Setting wmContainer layout     layout is null? " + (layout == null));

        if (wicContainer != null) {
            wicContainer.setWicView(layout);
        }
    }


    /**
     * Order matters: the reveal is undone first, then the window is removed. Only afterwards is
     * the view reference cleared, and that happens even when removal threw.
     */
    public void removeWic() {
        if (wicContainer != null) {
            wicContainer.safeUnreveal();
        }
        try {
            // The exit animation is set and applied before removeView so the window uses it. A second call
            // simply hits the ignored exception.
            layoutParams.windowAnimations = android.R.style.Animation_Translucent;
            windowManager.updateViewLayout(containerLayout, layoutParams);
            windowManager.removeView(containerLayout);
        } catch (Exception ignored) {
        }

        setContainerLayout(null);
    }


    /**
     * Requires an overlay, so isOverlay is forced to true, and the container is added to the
     * window before gestures are wired to the WIC view.
     */
    public void useOldWic(final WICController.WicVisibilityCallback wicVisibilityCallback) {
        CdoLogger.debug(TAG, "useOldWic()");

        isOverlay = true;

        addWicToWindow(wicVisibilityCallback);
        // A qualifying fling slides the WIC view away and then destroys the controller with the
        // reason gestureFling.
        GestureDetector gestureDetector = new GestureDetector(context, new WicFlingListener(context, wicContainer.getWicView(), new WicFlingListener.SwipeCallback() {
            @Override
            public void onSwipe() {
                if (controller != null) {
                    controller.destroy(false, "gestureFling");
                }
            }
        }));

        ViewTreeObserver observer = wicContainer.getWicView().getViewTreeObserver();
        // The detector and the shared window objects go to WicLayoutObserver, attached as a layout
        // listener on the WIC view's tree observer.
        WicLayoutObserver wicLayoutObserver = new WicLayoutObserver(context, gestureDetector, windowManager, layoutParams, containerLayout, this, controller, true, observer);
        observer.addOnGlobalLayoutListener(wicLayoutObserver);


    }


    public void onResume() {
    }

    public void updateFrameWindow() {
        // Only updates when the container has a parent, that is, after it has been added to the
        // window; otherwise updateViewLayout would throw.
        if (windowManager != null && isOverlay && containerLayout.getParent() != null) {
            windowManager.updateViewLayout(containerLayout, layoutParams);
            CdoLogger.debug(TAG, "updateFrameWindow: " + layoutParams);
        }
    }


    public void pause() {

        if (wicContainer != null) {
            wicContainer.dismissReveal();
        }

    }


    public void release() {

        wicContainer.refreshLayout();


    }


    /**
     * Dims the WIC view while it is dragged: the background drawable goes to 100 of 255 and the
     * view itself to 40 percent opacity.
     */
    public void setTransparentOnDrag() {
        CdoLogger.debug(TAG, "setTransparentOnDrag()");
        if (wicContainer.getWicView() != null && wicContainer.getWicView().getBackground() != null) {
            wicContainer.getWicView().getBackground().setAlpha(100);
        }

        if (wicContainer != null && wicContainer.getWicView() != null) {
            wicContainer.getWicView().setAlpha(0.4f);
        }
        if (backgroundView != null) { backgroundView.setAlpha(0.4f); }

    }

    /**
     * Undoes setTransparentOnDrag by restoring background alpha 255 and view alpha 1.
     */
    public void revertTransparency() {
        CdoLogger.debug(TAG, "revertTransparentcy()");
        if (wicContainer != null && wicContainer.getWicView() != null && wicContainer.getWicView().getBackground() != null) {
            wicContainer.getWicView().getBackground().setAlpha(255);

            wicContainer.getWicView().setAlpha(1f);
        }

        if (backgroundView != null) { backgroundView.setAlpha(1f); }
        CdoLogger.debug(TAG, "revert end");
    }


    public void onWicDestroyed() {
        // Records a debug timestamp under INVESTIGATION_KEY_WIC_DESTROYED before destroying the
        // WicLayout.
        DebugUtil.markInvestigationTime(context, "INVESTIGATION_KEY_WIC_DESTROYED");
        if (wicContainer != null) { wicContainer.destroy(); }
    }


    public void requestFocus() {
        wicContainer.initNativeViews();
    }



    public interface CustomSmsCallback {
        void onCustomSms(String message);

        void onCustomSmsComplete();
    }



    /**
     * Implemented in initialize to switch the overlay window between focusable and non-focusable.
     */
    public interface FocusListener {
        void onFocusGained();

        void onFocusLost();
    }

}
