package com.calldorado.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;

import unnamed.CdoLogger;

// Density and pixel conversions, color manipulation, a fullscreen check, and the builders and
// showers for material-style dialogs.
public class CustomizationUtil {

    public static int convertPixelsToDp(int pixel, Context context) {
        int dp = pixel;

        try {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // The divisor uses integer division, so densityDpi is cut to a whole multiple of 160
            // before dividing. At 480 dpi, 300 px gives 300 / 3 = 100, and 420 dpi also divides by
            // 2. Below 160 dpi the divisor is 0, the ArithmeticException is caught, and the pixel
            // value comes back unchanged.
            dp = (pixel) / (metrics.densityDpi / 160);
        } catch (Exception e) {
            e.printStackTrace();
            return dp;
        }
        return dp;
    }

    /**
     * Rounds up, so a partial pixel is never dropped. For example, 3 dp at density 1.5 is 4.5 px
     * and is returned as 5.
     */
    public static int convertDpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) (Math.ceil(px));
    }

    /**
     * Same rounding up as convertDpToPixel, but the result stays a float. For example, 4.5 px
     * becomes 5.0.
     */
    public static float convertDpToPixelExact(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (float) (Math.ceil(px));
    }

    /**
     * Rounds up and then takes the absolute value, so a negative dp gives a positive size. For
     * example, -3 dp at density 1.5 is -4.5, which rounds up to -4 and is returned as 4.
     */
    public static int dpToPx(Context c, int dp) {
        Resources r = c.getResources();
        return (int) Math.abs(Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics())));
    }

    /**
     * Scales R, G and B by factor and keeps alpha unchanged, clamping results above 255. For
     * example, factor 0.8 turns red 200 into 160, and factor 1.5 turns 200 into 300, which is
     * clamped to 255. Any exception returns the input color.
     */
    public static int manipulateColor(int color, float factor) {
        try {
            int a = Color.alpha(color);
            int r = Math.round(Color.red(color) * factor);
            int g = Math.round(Color.green(color) * factor);
            int b = Math.round(Color.blue(color) * factor);
            return Color.argb(a,
                    Math.min(r, 255),
                    Math.min(g, 255),
                    Math.min(b, 255));
        } catch (Exception e) {
            return color;
        }

    }

    public static boolean isAppRunningFullScreen(Activity activity, View bottomView)
    {
        int location[] = new int[2];
        bottomView.getLocationOnScreen(location);
        int height =  DeviceUtil.getRealScreenHeight(activity);
        int bottomViewHeight = bottomView.getMeasuredHeight();
        CdoLogger.debug(Util.TAG, "height = " + height +  ",      bottomViewHeight = " + bottomViewHeight);
        CdoLogger.debug(Util.TAG,"isAppRunningFullScreen()   ((location[1] + bottomViewHeight) < height)  " + ((location[1] + bottomViewHeight) < height) + ",     location[1] = "+ location[1]);
        // True only when the real screen height is positive, the view's top sits below the
        // screen's top edge, and its bottom ends above the real screen bottom. For example, height
        // 2340, top 2000 and a 200 px view give 2200 < 2340, so the result is true. The view must
        // be laid out first, because an unmeasured view reports height 0 and location 0 and yields
        // false.
        return (height > 0 && location[1] > 0 && ((location[1] + bottomViewHeight) < height));

    }



    /**
     * Float overload, chosen only when a float is passed, since int arguments pick the int version
     * above. The result is rounded up.
     */
    public static float dpToPx(Context context, float valueInDp) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (float) (Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics)));
    }

    /**
     * Converts 65 dp to pixels, which is 195 at density 3.
     */
    public static int getAvatarSize(Context context) {
        return CustomizationUtil.dpToPx(context, 65);
    }

    /**
     * Both callbacks receive the dialog. When a listener is passed, the buttons never dismiss on
     * their own, so the listener must call dismiss itself. Without a listener, either button only
     * dismisses.
     */
    public interface MaterialDialogListener {
        public void onButtonYes(Dialog materialDesignDialog);
        public void onButtonNo(Dialog materialDesignDialog);
    }
    /**
     * Builds the dialog from getMaterialDesignDialog and shows it at once. The context must be an
     * Activity, because its window manager supplies the metrics used for sizing.
     */
    public static void showMaterialDesignDialog(Activity context, String header, String description, String yesButton, String noButton, MaterialDialogListener dialogListener) {
        Dialog materialDesignDialog = getMaterialDesignDialog(context, header, description, yesButton, noButton, dialogListener);
        materialDesignDialog.show();
    }

    /**
     * Variant that shows the dialog itself and returns nothing. It uses 16 dp padding, a
     * transparent "no" button with gray text, and a filled "yes" button with white text. A null or
     * empty header, description or label leaves that part out.
     */
    public static void showNewSettingsDesignDialog(Activity context, String header, String description, String yesButton, String noButton, MaterialDialogListener dialogListener) {

        Dialog materialDesignDialog = new Dialog(context);

        // Root layout
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containerParams);
        container.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorProvider().getBackgroundColor());
        container.setPadding(CustomizationUtil.dpToPx(context, 16), CustomizationUtil.dpToPx(context, 16), CustomizationUtil.dpToPx(context, 16), CustomizationUtil.dpToPx(context, 16));

        // Heading layout
        if (header != null && !header.isEmpty()) {
            TextView tvHeader = new TextView(context);
            tvHeader.setTextColor(CalldoradoApplication.getInstance(context).getColorProvider().getHeaderTextColor());
            tvHeader.setTypeface(null, Typeface.BOLD);
            tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvHeader.setText(header);
            container.addView(tvHeader);
        }

        // Body layout
        if (description != null && !description.isEmpty()) {

            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (description.length() > 400) {
                bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenHeight(context) / 2);
            }

            ScrollView scrollView = new ScrollView(context);

            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            scrollView.setFillViewport(true);
            scrollView.setLayoutParams(scrollViewParams);
            scrollView.setPadding(CustomizationUtil.dpToPx(context, 0), CustomizationUtil.dpToPx(context, 16), CustomizationUtil.dpToPx(context, 0), 0);

            LinearLayout scrollContainer = new LinearLayout(context);
            scrollContainer.setOrientation(LinearLayout.VERTICAL);

            TextView tvDescription = new TextView(context);
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvDescription.setTextColor(CalldoradoApplication.getInstance(context).getColorProvider().getBodyTextColor());
            tvDescription.setText(description);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.bottomMargin = CustomizationUtil.dpToPx(context, 10);
            tvDescription.setLayoutParams(tvParams);

            scrollContainer.addView(tvDescription);

            scrollView.addView(scrollContainer);

            // These params replace the ones set on the scroll view above, so the height chosen
            // from the description length is the one in effect.
            container.addView(scrollView, bodyParams);

        }

        // Buttons wrapping layout (Horizontal)
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonContainerParams.setMargins(0, CustomizationUtil.dpToPx(context, 8), 0, 0);



        // Spacer layout pushing the buttons to the right
        LinearLayout clickRow = new LinearLayout(context);
        clickRow.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 10 gives the empty spacer all leftover width, so buttonWrapping,
        // added after it, lands at the right edge.
        LinearLayout.LayoutParams clickRowParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10);

        // Right Button wrapping layout
        LinearLayout buttonWrapping = new LinearLayout(context);
        buttonWrapping.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonWrappingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);


        // Left Button
        if (noButton != null && !noButton.isEmpty()) {
            LinearLayout btnNo = new LinearLayout(context);
            LinearLayout.LayoutParams btnLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            btnNo.setBackgroundColor(Color.TRANSPARENT);
            btnNo.setClickable(true);
            btnNo.setPadding(CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5), CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5));
            btnNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dialogListener != null) {
                        dialogListener.onButtonNo(materialDesignDialog);
                    } else {
                        materialDesignDialog.dismiss();
                    }
                }
            });

            LinearLayout.LayoutParams btnNoTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnNoTvParams.gravity = Gravity.CENTER;
            TextView btnNoTv = new TextView(context);
            btnNoTv.setText(noButton);
            btnNoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btnNoTv.setTypeface(Typeface.SANS_SERIF, 0);
            btnNoTv.setTextColor(Color.parseColor("#979797"));

            btnNo.addView(btnNoTv, btnNoTvParams);
            buttonWrapping.addView(btnNo, btnLeftParams);
        }
        // Right Button
        if (yesButton != null && !yesButton.isEmpty()) {
            LinearLayout btnYes = new LinearLayout(context);
            LinearLayout.LayoutParams btnRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, .9f);
            btnYes.setBackgroundColor(Color.parseColor("#5e99a0"));
            btnYes.setClickable(true);
            btnYes.setPadding(CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5), CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5));
            btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dialogListener != null) {
                        dialogListener.onButtonYes(materialDesignDialog);
                    } else {
                        materialDesignDialog.dismiss();
                    }
                }
            });

            LinearLayout.LayoutParams btnYesTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnYesTvParams.gravity = Gravity.CENTER;
            TextView btnYesTv = new TextView(context);
            btnYesTv.setText(yesButton);
            btnYesTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btnYesTv.setTypeface(Typeface.SANS_SERIF, 0);
            btnYesTv.setTextColor(Color.WHITE);

            btnYes.addView(btnYesTv, btnYesTvParams);
            buttonWrapping.addView(btnYes, btnRightParams);
        }
        buttonContainer.addView(clickRow, clickRowParams);
        buttonContainer.addView(buttonWrapping, buttonWrappingParams);


        container.addView(buttonContainer, buttonContainerParams);

        // Rounded background
        GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int topColor = CalldoradoApplication.getInstance(context).getColorProvider().getBackgroundColor();
        int bottomColor = CalldoradoApplication.getInstance(context).getColorProvider().getBackgroundColor();
        GradientDrawable border = new GradientDrawable(gradientOrientation, new int[]{topColor, bottomColor});
        border.mutate();
        // The int literal selects the int overload, whose result is widened to float. For example,
        // 5 dp at density 3 is 15 px.
        float radius = CustomizationUtil.dpToPx(context, 5);
        border.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});

        // This replaces the plain background color set on the container at the start.
        container.setBackgroundDrawable(border);

        // requestWindowFeature must come before setContentView, because Android throws if a
        // feature is requested after content is added.
        materialDesignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        materialDesignDialog.setContentView(container);
        materialDesignDialog.setCanceledOnTouchOutside(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        double diagonalInches = Math.sqrt((xInches * xInches) + (yInches * yInches));

        try {
            CdoLogger.debug(Util.TAG, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);

            // Same sizing rule as getMaterialDesignDialog: a diagonal of 6.5 in or more gets 60%
            // of the current width, and anything smaller gets 90%.
            if (diagonalInches >= 6.5) {
                materialDesignDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * .6), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                materialDesignDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * .9), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        materialDesignDialog.show();
    }

    /**
     * Builds the dialog without showing it. It uses 32 dp padding on the top and sides and 16 dp
     * at the bottom, and both buttons take the provider's background and button text colors. A
     * null or empty header, description or button label leaves that part out, and with both labels
     * empty only the spacer row remains.
     */
    public static Dialog getMaterialDesignDialog(Activity context, String header, String description, String yesButton, String noButton, MaterialDialogListener dialogListener) {

        Dialog materialDesignDialog = new Dialog(context);

        // Root layout
        LinearLayout container = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containerParams);
        container.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorProvider().getBackgroundColor());
        container.setPadding(CustomizationUtil.dpToPx(context, 32), CustomizationUtil.dpToPx(context, 32), CustomizationUtil.dpToPx(context, 32), CustomizationUtil.dpToPx(context, 16));

        // Heading layout
        if (header != null && !header.isEmpty()) {
            TextView tvHeader = new TextView(context);
            tvHeader.setTextColor(CalldoradoApplication.getInstance(context).getColorProvider().getHeaderTextColor());
            tvHeader.setTypeface(null, Typeface.BOLD);
            tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvHeader.setText(header);
            container.addView(tvHeader);
        }

        // Body layout
        if (description != null && !description.isEmpty()) {

            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Over 400 characters, the scroll area is capped at half the screen height so long
            // text scrolls instead of growing the dialog. Shorter text keeps MATCH_PARENT.
            if (description.length() > 400) {
                bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenHeight(context) / 2);
            }

            ScrollView scrollView = new ScrollView(context);

            LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // fillViewport stretches the inner layout to the scroll view's height when the text is
            // shorter than the viewport.
            scrollView.setFillViewport(true);
            scrollView.setLayoutParams(scrollViewParams);
            scrollView.setPadding(CustomizationUtil.dpToPx(context, 0), CustomizationUtil.dpToPx(context, 16), CustomizationUtil.dpToPx(context, 0), 0);

            LinearLayout scrollContainer = new LinearLayout(context);
            scrollContainer.setOrientation(LinearLayout.VERTICAL);

            TextView tvDescription = new TextView(context);
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvDescription.setTextColor(CalldoradoApplication.getInstance(context).getColorProvider().getBodyTextColor());
            tvDescription.setText(description);
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvParams.bottomMargin = CustomizationUtil.dpToPx(context, 10);
            tvDescription.setLayoutParams(tvParams);

            scrollContainer.addView(tvDescription);

            scrollView.addView(scrollContainer);

            // These params replace the ones set on the scroll view above, so the height chosen
            // from the description length is the one in effect.
            container.addView(scrollView, bodyParams);

        }

        // Buttons wrapping layout (Horizontal)
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative right margin lets the button row reach 10 dp into the container's 32 dp
        // right padding, which matches the 10 dp side padding inside each button.
        buttonContainerParams.setMargins(0, CustomizationUtil.dpToPx(context, 8), -CustomizationUtil.dpToPx(context, 10), 0);

        // Spacer layout pushing the buttons to the right
        LinearLayout clickRow = new LinearLayout(context);
        clickRow.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 10 gives the empty spacer all leftover width, while buttonWrapping
        // has weight 0 and wraps its content. This pushes the buttons to the right, which only
        // works because the spacer is added first.
        LinearLayout.LayoutParams clickRowParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10);

        // Right Button wrapping layout
        LinearLayout buttonWrapping = new LinearLayout(context);
        buttonWrapping.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonWrappingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

        // Left Button
        if (noButton != null && !noButton.isEmpty()) {
            LinearLayout btnNo = new LinearLayout(context);
            LinearLayout.LayoutParams btnLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            btnNo.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorProvider().getBackgroundColor());
            btnNo.setClickable(true);
            btnNo.setPadding(CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5), CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5));
            btnNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // When a listener is set, dismissal is left to it.
                    if (dialogListener != null) {
                        dialogListener.onButtonNo(materialDesignDialog);
                    } else {
                        materialDesignDialog.dismiss();
                    }
                }
            });

            LinearLayout.LayoutParams btnNoTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnNoTvParams.gravity = Gravity.CENTER;
            TextView btnNoTv = new TextView(context);
            btnNoTv.setText(noButton);
            btnNoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btnNoTv.setTypeface(Typeface.SANS_SERIF, 0);
            btnNoTv.setTextColor(CalldoradoApplication.getInstance(context).getColorProvider().getButtonTextColor());

            btnNo.addView(btnNoTv, btnNoTvParams);
            buttonWrapping.addView(btnNo, btnLeftParams);
        }

        // Right Button
        if (yesButton != null && !yesButton.isEmpty()) {
            LinearLayout btnYes = new LinearLayout(context);
            LinearLayout.LayoutParams btnRightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            btnYes.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorProvider().getBackgroundColor());
            btnYes.setClickable(true);
            btnYes.setPadding(CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5), CustomizationUtil.dpToPx(context, 10), CustomizationUtil.dpToPx(context, 5));
            btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (dialogListener != null) {
                        dialogListener.onButtonYes(materialDesignDialog);
                    } else {
                        materialDesignDialog.dismiss();
                    }
                }
            });

            LinearLayout.LayoutParams btnYesTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnYesTvParams.gravity = Gravity.CENTER;
            TextView btnYesTv = new TextView(context);
            btnYesTv.setText(yesButton);
            btnYesTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btnYesTv.setTypeface(Typeface.SANS_SERIF, 0);
            btnYesTv.setTextColor(CalldoradoApplication.getInstance(context).getColorProvider().getButtonTextColor());

            btnYes.addView(btnYesTv, btnYesTvParams);
            buttonWrapping.addView(btnYes, btnRightParams);
        }
        buttonContainer.addView(clickRow, clickRowParams);
        buttonContainer.addView(buttonWrapping, buttonWrappingParams);


        container.addView(buttonContainer, buttonContainerParams);

        // Rounded background
        GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int topColor = CalldoradoApplication.getInstance(context).getColorProvider().getBackgroundColor();
        int bottomColor = CalldoradoApplication.getInstance(context).getColorProvider().getBackgroundColor();
        // The same color at both ends gives a flat fill, so the drawable only adds the rounded
        // corners.
        GradientDrawable border = new GradientDrawable(gradientOrientation, new int[]{topColor, bottomColor});
        border.mutate();
        // The int literal selects the int overload, whose result is widened to float. For example,
        // 5 dp at density 3 is 15 px.
        float radius = CustomizationUtil.dpToPx(context, 5);
        // Eight values give an x and y radius for each of the four corners.
        border.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        // This replaces the plain background color set on the container at the start.
        container.setBackgroundDrawable(border);

        // requestWindowFeature must come before setContentView, because Android throws if a
        // feature is requested after content is added.
        materialDesignDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        materialDesignDialog.setContentView(container);
        // Touches outside the dialog don't close it.
        materialDesignDialog.setCanceledOnTouchOutside(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Inches per axis are pixels divided by that axis's dpi, and the diagonal follows from
        // Pythagoras.
        float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        double diagonalInches = Math.sqrt((xInches * xInches) + (yInches * yInches));

        // If sizing throws, the exception is printed and the dialog keeps its default window size.
        try {
            CdoLogger.debug(Util.TAG, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);

            // A 1080x2340 phone at 400 dpi measures 2.7 x 5.85 in, about 6.44 in diagonal, so it
            // gets 90% of 1080 = 972 px. A 1600x2560 tablet at 320 dpi is 5 x 8 in, about 9.43 in,
            // and gets 60% of 1600 = 960 px.
            if (diagonalInches >= 6.5) {
                materialDesignDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * .6), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                materialDesignDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * .9), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return materialDesignDialog;
    }

}
