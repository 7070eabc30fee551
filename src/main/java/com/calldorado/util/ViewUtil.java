package com.calldorado.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calldorado.ui.views.SvgFontView;

import unnamed.CdoLogger;

/**
 * View and drawable helpers: tinting, drawing views into bitmaps, ripples and backgrounds, icon
 * views and the window type of the SDK's overlays.
 */
public class ViewUtil {
    private static final String TAG = "ViewUtil";

    private static final int RIPPLE_COLOR = Color.parseColor("#33000000");
    private static final int ICON_SMALL_DP = 24;
    private static final int ICON_LARGE_DP = 40;

    /**
     * The color with its alpha scaled by factor (0 to 1).
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Tints the drawable itself (mutated, so drawables sharing its state keep their color) and
     * returns it; null stays null.
     */
    public static Drawable changeDrawableColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable mutated = drawable.mutate();
        mutated.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return mutated;
    }

    /**
     * A tinted copy; the original drawable keeps its color.
     */
    public static Drawable cloneDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        Drawable copy = state != null ? state.newDrawable().mutate() : drawable.mutate();
        copy.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return copy;
    }

    /**
     * Draws the view into a bitmap of its size, measuring and laying it out first when it has
     * never been laid out (a view that is not attached to a window).
     */
    public static Bitmap convertViewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Drawable convertViewToDrawable(Context context, View view) {
        return convertBitmapToDrawable(context, convertViewToBitmap(view));
    }

    public static Drawable convertBitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The launcher icon of the given package as a bitmap, or null when the package is not found.
     */
    public static Bitmap convertDrawableToBitmap(PackageManager packageManager, String packageName) {
        try {
            return drawToBitmap(packageManager.getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            CdoLogger.warn(TAG, "no icon for " + packageName, e);
            return null;
        }
    }

    // The drawable drawn at its own size (1x1 when it has none).
    private static Bitmap drawToBitmap(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The host app's icon centred on a square bitmap as wide as its larger side.
     */
    public static Bitmap convertAppIconToSquared(Context context) {
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        Bitmap source = drawToBitmap(icon);
        int side = Math.max(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squared);
        canvas.drawBitmap(source, (side - source.getWidth()) / 2f, (side - source.getHeight()) / 2f, null);
        return squared;
    }

    /**
     * The bitmap with its corners rounded by radius pixels.
     */
    public static Bitmap getRoundCornerBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /**
     * A small font icon in the given color (hex, e.g. "#3cb878").
     */
    public static View getIconSmall(Context context, int fontRes, String colorHex) {
        SvgFontView icon = new SvgFontView(context, fontRes);
        icon.setSize(ICON_SMALL_DP);
        icon.setColor(Color.parseColor(colorHex));
        return icon;
    }

    /**
     * A large card icon from a drawable id; -1 (no icon) gives an empty view of the same size.
     */
    public static View getIconLarge(Context context, int drawableRes) {
        ImageView icon = new ImageView(context);
        int px = Math.round(ICON_LARGE_DP * context.getResources().getDisplayMetrics().density);
        icon.setLayoutParams(new LinearLayout.LayoutParams(px, px));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (drawableRes != -1 && drawableRes != 0) {
            icon.setImageResource(drawableRes);
        }
        return icon;
    }

    /**
     * Text color states: pressedColor while pressed, normalColor otherwise.
     */
    public static ColorStateList getPressedColorSelector(int normalColor, int pressedColor) {
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_activated},
                        new int[]{}
                },
                new int[]{pressedColor, pressedColor, pressedColor, normalColor});
    }

    /**
     * The window type the SDK's overlays are added with.
     */
    @SuppressWarnings("deprecation")
    public static int getWindowType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    /**
     * Gives the view the theme's touch feedback background (?attr/selectableItemBackground).
     */
    public static void setBackgroundAttr(Context context, View view) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        try {
            Drawable background = a.getDrawable(0);
            if (background != null) {
                view.setBackground(background);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * A round ripple in the given color behind the view.
     */
    public static void setCircularRipple(Context context, View view, int color) {
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.OVAL);
        mask.setColor(Color.WHITE);
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(adjustAlpha(color, 0.3f)), null, mask));
    }

    /**
     * Gives the view a generated id that no other view uses.
     */
    public static void setId(View view) {
        view.setId(View.generateViewId());
    }

    /**
     * A touch ripple over the view's current background; borderless ripples spread past the
     * view's bounds (for icons), bounded ones stay inside them (for rows).
     */
    public static void setRipple(Context context, View view, boolean borderless) {
        Drawable content = view.getBackground();
        Drawable mask = borderless ? null : new ColorDrawable(Color.WHITE);
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(RIPPLE_COLOR), content, mask));
    }

    /**
     * A ripple from Android 5; every supported version has it, so this is setRipple.
     */
    public static void setSelectorOrRipple(Context context, View view, boolean borderless) {
        setRipple(context, view, borderless);
    }

    /**
     * A solid background in color with corners rounded by radius pixels.
     */
    public static void setRoundBackground(View view, int color, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(radius);
        shape.setColor(color);
        view.setBackground(shape);
    }
}
