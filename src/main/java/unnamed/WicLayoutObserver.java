/*
 * Runs once, after the first layout of a WIC window, to place that window and make it draggable.
 * If a layout is present and the pending flag is still set, it pins the window parameters to the
 * end edge, vertically centred or at the stored offset, and sets a framework animation. It then
 * asks the controller to update its frame layout and attaches a touch listener that shares the
 * same window manager and parameters. On every call it unregisters itself from the observer it was
 * given.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.ui.wic.WICController;
import com.calldorado.ui.wic.WicLayoutBase;

/*
    * Sets up correct view for WIC after the view is laid out.
 */
public class WicLayoutObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "Ujg";
    private Context context;
    private final GestureDetector gestureDetector;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ConstraintLayout layout;
    private WicLayoutBase wicLayoutBase;
    private WICController wicController;
    /**
     * Guards the setup so it runs only once for this listener.
     */
    private boolean pendingLayout;
    private ViewTreeObserver viewTreeObserver;


    public WicLayoutObserver(
        Context context,
        GestureDetector gestureDetector,
        WindowManager windowManager,
        WindowManager.LayoutParams layoutParams,
        ConstraintLayout layout,
        WicLayoutBase wicLayoutBase,
        WICController wicController,
        boolean pendingLayout,
        ViewTreeObserver viewTreeObserver

    ) {
        CdoLogger.debug(TAG, "WICTreeObserver()");
        this.context = context;
        this.gestureDetector = gestureDetector;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.layout = layout;
        this.wicLayoutBase = wicLayoutBase;
        this.wicController = wicController;
        this.pendingLayout = pendingLayout;
        this.viewTreeObserver = viewTreeObserver;
    }

    public void onGlobalLayout() {
        CdoLogger.debug(TAG, "onGlobalLayout()");
        if ((layout != null) && pendingLayout) {
            // Cleared before any work, so a further layout callback arriving before the removal
            // below does not repeat the setup.
            pendingLayout = false;
            Configs cfg = CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs();
            CdoLogger.debug(TAG, "isCfgWindowLastLocationSetFromWIC() = " + cfg.getWicConfig().getLocationSetFromWic());

            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isPhoneLocked = myKM.inKeyguardRestrictedInputMode();

            CdoLogger.debug(TAG, "isPhoneLocked " + isPhoneLocked);
            // With CENTER_VERTICAL gravity, y is an offset from the vertical centre, so 0 means
            // centred. END is the right edge in left-to-right layouts.
            layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            layoutParams.y = 0;

            // The stored y offset is used only when isFirstTimeWic() is false; otherwise the window
            // stays centred.
            if (!cfg.getWicConfig().isFirstTimeWic()) {
                layoutParams.y = cfg.getWicConfig().getLastWicLocation();
            }
            CdoLogger.debug(TAG, "wic start lp.y = " + this.layoutParams.y + ", lp.x = " + this.layoutParams.x + ", cfg.isFirstTimeWic()=" + cfg.getWicConfig().isFirstTimeWic());

            // framework window animation style resource
            layoutParams.windowAnimations = android.R.style.Animation_Translucent;
            wicController.updateFrameLayout();
            // The touch listener is attached only when the controller currently holds a
            // WicLayoutBase.
            if (wicController.getWicLayoutBase() != null) {
                layout.setOnTouchListener(new com.calldorado.ui.wic.WicTouchListener(context, true, gestureDetector, this.windowManager, null, this.layoutParams, layout));
            }
        }
        // Removal runs whether or not the setup ran. The isAlive check is needed because removing
        // a listener from a dead ViewTreeObserver throws IllegalStateException.
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(this);
        }
    }
}
