package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Use static methods and fields in this class to store and access information about the current screen that was retrieved from the Context.
 */
public abstract class ScreenInfo {
    private static DisplayMetrics displayMetrics;
    private static WindowManager windowManager;
    private static Display display;

    /**
     * Must be called before the fields are read. Each call replaces them with values from the
     * given context.
     */
    public static void init(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = context.getResources().getDisplayMetrics();
        display = windowManager.getDefaultDisplay();
    }
}
