/*
 * Lets the user drag a window by touch, writing the finger's movement into the window's
 * WindowManager.LayoutParams and applying them through Window.setAttributes. ACTION_DOWN records
 * the starting window position, raw touch point and time. Each ACTION_MOVE offsets that start by
 * the raw finger delta, clamping y to the screen. ACTION_UP opens CallerIdActivity when the press
 * lasted under 100 ms, then stores the final x and y in the WIC config taken from Configs. The
 * screen size used for clamping is read once in the constructor, so later size changes do not
 * affect it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.util.DeviceUtil;

import java.util.Calendar;

public class DragTouchListener implements View.OnTouchListener {
    private WindowManager.LayoutParams layoutParams;
    private int screenWidth;
    private int screenHeight;
    private int startWindowX, startWindowY;
    private float touchDownX, touchDownY;
    private ViewGroup targetView;
    private Activity activity;
    private Window window;
    /**
     * These four are static, so every instance shares them; each construction resets baseX and
     * baseY to 0 and overwrites centerX and centerY.
     */
    private static int baseX = 0;
    private static int baseY = 0;
    private static int centerX = 0;
    private static int centerY = 0;
    private int displayHeight;
    private int displayWidth;

    public Configs configs;

    public DragTouchListener(Activity activity, Window window, WindowManager.LayoutParams layoutParams, ViewGroup targetView) {
        this.activity = activity;
        this.window = window;
        this.layoutParams = layoutParams;
        this.targetView = targetView;
        Display display = window.getWindowManager().getDefaultDisplay();
        Configs configs = CalldoradoApplication.getInstance(activity).getConfigs();
        this.configs = configs;
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        centerX = display.getWidth() / 2 - targetView.getWidth() / 2;
        baseX = 0;
        baseY = 0;

        centerY = display.getHeight() / 2 - targetView.getHeight();
        // metrics is a field initializer, which Java runs before the constructor body, so the
        // object already exists when getMetrics fills it here.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayHeight = metrics.heightPixels;
        displayWidth = metrics.widthPixels;
    }

    private long touchDownTime;
    DisplayMetrics metrics = new DisplayMetrics();

    private float viewOffsetX;
    private float viewOffsetY;

    private int movedFlag;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Returning true for ACTION_DOWN keeps MOVE and UP arriving for the same gesture; any
        // action not listed, such as a cancel, returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start values are the reference for every MOVE, so each move sets an absolute
                // position from the gesture's start rather than adding small steps.
                startWindowX = layoutParams.x;
                startWindowY = layoutParams.y;
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                viewOffsetX = view.getX() - event.getRawX();
                viewOffsetY = view.getY() - event.getRawY();
                movedFlag = 0;
                return true;
            case MotionEvent.ACTION_MOVE:

                // Clamp example: screenHeight 1920, view height 200, status bar 60 gives bounds
                // 60+100-960 = -800 and 960-100 = 860; a start of 0 dragged 1000 px down lands at
                // 860.
                if (startWindowY + (int) (event.getRawY() - touchDownY) < (DeviceUtil.getStatusBarHeight(activity) + targetView.getHeight() / 2) - screenHeight / 2) {
                    layoutParams.y = (DeviceUtil.getStatusBarHeight(activity) + targetView.getHeight() / 2) - screenHeight / 2;
                } else if (startWindowY + (int) (event.getRawY() - touchDownY) > (screenHeight / 2 - targetView.getHeight() / 2)) {
                    layoutParams.y = (screenHeight / 2 - targetView.getHeight() / 2);
                } else {
                    layoutParams.y = startWindowY + (int) (event.getRawY() - touchDownY);
                }
                // x moves opposite to the finger: dragging 50 px right lowers x by 50; x has no
                // clamp.
                layoutParams.x = startWindowX - (int) (event.getRawX() - touchDownX);
                window.setAttributes(layoutParams);
                return true;
            case MotionEvent.ACTION_UP:
                // A short tap opens the caller id screen
                if (Calendar.getInstance().getTimeInMillis() - touchDownTime < 100) {
                    // A failed start is only printed; the position below is still saved.
                    try {
                        Intent intent = new Intent(activity, CallerIdActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The position is saved on every release, taps included; y is stored as a float, x
                // as an int.
                configs.getWicConfig().setPositionY((float) layoutParams.y);
                configs.getWicConfig().setPositionX(layoutParams.x);
                return true;
        }
        return false;
    }
}
