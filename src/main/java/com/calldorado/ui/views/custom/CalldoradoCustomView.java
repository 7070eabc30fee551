/*
 * A base feature-tab view that reports itself as a non-action tab with no root view and no icon.
 * It gives subclasses helpers: layout factories, lifecycle hooks with empty bodies to override,
 * and a typed key/value store in the "feature_config" SharedPreferences file. It also offers
 * feedback through a snackbar or a toast, keyboard dismissal and dp conversion. These helpers use
 * the context inherited from the superclass; calldoradoContext is a separate value, only stored
 * and returned by its setter and getter.
 */
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calldorado.Calldorado;
import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.SnackbarUtil;

/**
 * Base view for custom feature tabs.
 */
public class CalldoradoCustomView extends CalldoradoFeatureView {
    public static String TAG = "com.calldorado.ui.views.custom.CalldoradoCustomView";
    private Context calldoradoContext;
    private ViewGroup container;

    /**
     * Instantiates a new custom view.
     *
     * @param context the context
     */
    public CalldoradoCustomView(Context context) {
        super(context);
    }


    @Override
    public boolean isActionTab() {
        // Reports this view as a non-action tab. The root view and icon below are null unless a
        // subclass overrides them.
        return false;
    }

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    public Drawable getIcon() {
        return null;
    }


    /**
     * easy use of a RelativeLayout for feature view
     *
     * @return a RelativeLayout for the extending view
     */
    public RelativeLayout getRelativeViewGroup() {
        // Each call returns a new layout that is not attached to anything, built on the inherited
        // context.
        return new RelativeLayout(context);
    }


    /**
     * easy use of a LinearLayout for feature view
     *
     * @return a LinearLayout for the extending view
     */
    public LinearLayout getLinearViewGroup() {
        return new LinearLayout(context);
    }

    /**
     * Does nothing here, like the other execute hooks; subclasses override them.
     */
    public void executeOnStart() {

    }

    /**
     * Should be called in the onResume method
     */
    public void executeOnResume() {

    }

    /**
     * Should be called in the onPause method
     */
    public void executeOnPause() {

    }

    /**
     * Should be called in the onStop method
     */
    public void executeOnStop() {

    }

    /**
     * Should be called on the onDestroy method
     */
    public void executeOnDestroy() {

    }

    /**
     * Registers a callback for activity results
     *
     * @param onActivityResultCallback callback class
     */
    public void setOnActivityResultCallback(Calldorado.OnActivityResultCallback onActivityResultCallback) {
        // The callback is stored on the application-wide instance, not on this view.
        CalldoradoApplication.getInstance(context).setActivityResultCallback(onActivityResultCallback);
    }

    /**
     * Only Integer, String, Boolean, Long and Float values are written. Any other type is skipped,
     * yet commit still runs. commit writes synchronously on the calling thread.
     */
    public void saveItem(String key, @NonNull Object value) {
        SharedPreferences prefs = context.getSharedPreferences("feature_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        editor.commit();
    }

    /**
     * The second argument both picks the type and serves as the default. For example,
     * findItem("count", 5) returns the stored int, or 5 if none is stored. Other argument types
     * return null. A key stored under a different type makes the SharedPreferences getter throw
     * ClassCastException.
     */
    public Object findItem(String key, Object type) {
        SharedPreferences prefs = context.getSharedPreferences("feature_config", Context.MODE_PRIVATE);
        if (type instanceof Integer) {
            return prefs.getInt(key, (Integer) type);
        } else if (type instanceof String) {
            return prefs.getString(key, (String) type);
        } else if (type instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) type);
        } else if (type instanceof Long) {
            return prefs.getLong(key, (Long) type);
        } else if (type instanceof Float) {
            return prefs.getFloat(key, (Float) type);
        }
        return null;
    }

    public Context getCalldoradoContext() {
        return calldoradoContext;
    }

    public void setCalldoradoContext(Context contextWrapper) {
        this.calldoradoContext = contextWrapper;
    }

    @Deprecated
    protected String getPhoneNumber() {
        // Reads from the call data that the superclass returns for the inherited context.
        return getCallData(context).getFormattedPhoneNumber();
    }

    @Deprecated
    protected String getContactName() {
        return getCallData(context).getContactViewName();
    }


    /**
     * With a container set, feedback appears as a snackbar inside it; with none, it appears as a
     * short toast.
     */
    public void setSnackBarContainer(ViewGroup container) {
        this.container = container;
    }

    protected void showFeedbackMessage(String msg) {
        if (container != null) {
            SnackbarUtil.showSnackbar(context, container, msg);
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    protected void dismissKeyboard(EditText editText) {
        DeviceUtil.dismissKeyboard(context, editText);
    }

    /**
     * The conversion uses the inherited context.
     */
    protected int convertDpToPixel(final int dp) {
        return CustomizationUtil.convertDpToPixel(dp, context);
    }
}
