/*
 * Shows an invisible, non-cancelable dialog over an activity that consumes every touch delivered
 * to it, and removes it again. lock creates and shows a dialog only when none is held, so repeated
 * calls keep a single dialog. unlock dismisses it and clears the field, so a later lock builds a
 * new one.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calldorado.android.R;
import com.calldorado.util.ViewUtil;

public class HomeKeyLocker {
    private static final String TAG = "MSv";
    private TouchBlockerDialog dialog;

    public void lock(Activity secureActivity) {

        if (dialog == null) {
            dialog = new TouchBlockerDialog(secureActivity, R.style.AlertDialogCustom);
            dialog.show();
        }
        CdoLogger.debug(TAG, "Locking Homekey - dialog = " + dialog);
    }


    public void unlock() {

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        CdoLogger.debug(TAG, "Unlocking Homekey - dialog = " + dialog);
    }

    private static class TouchBlockerDialog extends AlertDialog {


        @Override
        public final boolean dispatchTouchEvent(MotionEvent event) {
            // Returning true marks every touch as handled without passing it to the dialog's
            // views.
            return true;
        }

        public TouchBlockerDialog(Activity ownerActivity, int style) {
            super(ownerActivity, style);
            configureWindow(ownerActivity);
        }

        /* Must be called before calling .show and !after dialog creation.*/
        private void configureWindow(Activity ownerActivity) {
            // The window gets zero size, no dimming and bottom gravity, and its type comes from
            // ViewUtil.getWindowType.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.type = ViewUtil.getWindowType(ownerActivity);
            params.dimAmount = 0;
            params.width   = 0;
            params.height   = 0;
            params.gravity = Gravity.BOTTOM;

            getWindow().setAttributes(params);

            // The mask 0xffffff makes these two flags replace every flag bit it covers.
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's bounds reach windows behind
            // it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    0xffffff);

            setOwnerActivity(ownerActivity);
            setCancelable(false);
        }


        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Falls back to the dialog's own context when no owner activity is set.
            Context context = getOwnerActivity() == null? getContext() :getOwnerActivity();

            FrameLayout view = new FrameLayout(context);
            view.setBackgroundColor(Color.TRANSPARENT);

            setContentView(view);
        }
    }
}
