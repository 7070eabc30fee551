/*
 * Builds, in code, a full-screen dimmed panel holding a card with an SMS title, an underlined text
 * field and Cancel and Send buttons. Each constructor stores one callback type and calls
 * setupLayout, so only one callback field is non-null. Both buttons hide the keyboard, then route
 * by context: a CallerIdActivity context uses the after-call callback, otherwise the WicLayoutBase
 * callback is used only when the configured WIC type is "a", and no callback is called for other
 * types. The keyboard opens through a posted runnable when the field gains focus and closes when
 * either button is pressed.
 */
package com.calldorado.ui.wic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.SizeConstants;

public class WICCustomSmsDialog extends FrameLayout {
    private static final String TAG = "WICCustomSmsDialog";
    /**
     * Color.parseColor reads #AARRGGBB, so this is black with alpha 0x88, about half transparent,
     * dimming whatever lies under the panel.
     */
    private final int backgroundColor = Color.parseColor("#88000000");
    private EditText editText;
    private Context context;
    /**
     * Set only by the first constructor and used only on the non-CallerIdActivity path for WIC
     * type "a".
     */
    private WicLayoutBase.CustomSmsCallback customSmsCallbackA;
    /**
     * Set only by the second constructor and used only when the context is a CallerIdActivity.
     */
    private CallerIdActivity.CustomSmsCallback customSmsCallbackAftercall;

    public WICCustomSmsDialog(@NonNull Context context, WicLayoutBase.CustomSmsCallback customSmsCallback) {
        super(context);
        this.context = context;
        this.customSmsCallbackA = customSmsCallback;
        setupLayout();
    }

    /**
     * Button routing checks whether the context is a CallerIdActivity, not which constructor ran,
     * so this callback is used only when that activity is passed here.
     */
    public WICCustomSmsDialog(Context applicationContext, CallerIdActivity.CustomSmsCallback customSmsCallback) {
        super(applicationContext);
        this.context = applicationContext;
        this.customSmsCallbackAftercall = customSmsCallback;
        setupLayout();
    }

    private void setupLayout() {
        CdoLogger.debug(TAG, "creating dialog");
        // The panel fills its parent so the dim colour covers the whole screen behind the card.
        FrameLayout.LayoutParams wmParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        wmParams.gravity = Gravity.CENTER;
        setBackgroundColor(backgroundColor);
        setLayoutParams(wmParams);

        // A full-size vertical column whose gravity centres the card vertically.
        LinearLayout wic_popup_fullLl = new LinearLayout(context);
        LinearLayout.LayoutParams wic_popup_fullLl_param =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.MATCH_PARENT
                );
        wic_popup_fullLl.setOrientation(LinearLayout.VERTICAL);
        wic_popup_fullLl_param.gravity = Gravity.CENTER_VERTICAL;
        wic_popup_fullLl.setLayoutParams(wic_popup_fullLl_param);
        wic_popup_fullLl.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout containerLl = new LinearLayout(context);
        LinearLayout.LayoutParams containerLl_param =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT
                );
        // 24dp margins on all sides keep the card off the screen edges; the top padding is 5dp and
        // the bottom 0, since the button row adds its own 8dp.
        int marginSides = CustomizationUtil.convertDpToPixel(24, context);
        containerLl_param.setMargins(marginSides, marginSides, marginSides, marginSides);
        containerLl_param.gravity = Gravity.CENTER_VERTICAL; // vertical center
        containerLl.setLayoutParams(containerLl_param);
        containerLl.setOrientation(LinearLayout.VERTICAL);
        int padding = CustomizationUtil.convertDpToPixel(15, context);
        containerLl.setPadding(padding, CustomizationUtil.convertDpToPixel(5, context),
                padding, 0);
        ViewUtil.setRoundBackground(containerLl, Color.parseColor("#fffcf5"),
                2);

        TextView smsTitleText = new TextView(context);
        smsTitleText.setTextColor(Color.parseColor("#000000"));
        smsTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SizeConstants.getPadding16());
        smsTitleText.setText(LocaleStringsProvider.forContext(context).sms);
        smsTitleText.setPadding(0,
                CustomizationUtil.convertDpToPixel(10, context),
                0,
                CustomizationUtil.convertDpToPixel(10, context)
        );
        containerLl.addView(smsTitleText);

        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(frameLayoutParams);
        editText = new EditText(context);
        editText.setBackgroundResource(R.drawable.cdo_edit_underline);

        // The field is focusable but starts unfocused, so the keyboard does not open when the
        // panel appears; a tap requests focus, and the focus listener then opens the keyboard.
        editText.setFocusable(true);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                CdoLogger.debug(TAG, "focus changed");
                setImeVisibility(hasFocus);
            }
        });
        editText.clearFocus();
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.requestFocus();
                CdoLogger.debug(TAG, "editText clicked " +
                        "  -editText.hasFocus = " + editText.hasFocus());
            }
        });
        frameLayout.addView(editText);
        containerLl.addView(frameLayout);

        // Wraps its content and is aligned right in the card, so both buttons sit at the right.
        LinearLayout buttonLl = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLl_param =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT
                );
        buttonLl_param.gravity = Gravity.RIGHT;

        int dp8 = CustomizationUtil.convertDpToPixel(8, context);
        buttonLl.setPadding(0, dp8, 0, dp8);
        buttonLl.setLayoutParams(buttonLl_param);
        int buttonPadding = CustomizationUtil.convertDpToPixel(15, context);

        Button btnCancel = new Button(context);
        LinearLayout.LayoutParams buttonL1_param =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT
                );
        buttonL1_param.setMargins(0, 0, CustomizationUtil.convertDpToPixel(4, context), 0);
        buttonL1_param.gravity = Gravity.LEFT;
        btnCancel.setLayoutParams(buttonL1_param);
        btnCancel.setText(LocaleStringsProvider.forContext(context).cancelButton);
        btnCancel.setTextColor(Color.BLACK);
        btnCancel.setBackgroundColor(Color.TRANSPARENT);
        btnCancel.setPadding(buttonPadding, buttonPadding,
                buttonPadding, buttonPadding);
        btnCancel.setTypeface(null, Typeface.BOLD);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CdoLogger.debug(TAG, "Cancelled sending custom SMS");
                setImeVisibility(false);
                // A CallerIdActivity context gets onCancel; otherwise onCustomSmsComplete is
                // called only for WIC type "a", and other types just hide the keyboard.
                if (context instanceof CallerIdActivity) {
                    customSmsCallbackAftercall.onCancel();
                } else if (CalldoradoApplication.getInstance(context)
                        .getConfigs().getWicConfig().getWicType().equals("a")) {
                    customSmsCallbackA.onCustomSmsComplete();
                }
            }
        });

        buttonLl.addView(btnCancel);

        Button btnSend = new Button(context);
        LinearLayout.LayoutParams buttonL2_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        buttonL2_param.setMargins(CustomizationUtil.convertDpToPixel(8, context), 0, 0, 0);
        buttonL2_param.gravity = Gravity.RIGHT;
        btnSend.setLayoutParams(buttonL2_param);
        btnSend.setText(LocaleStringsProvider.forContext(context).send);
        btnSend.setTextColor(Color.BLACK);
        btnSend.setBackgroundColor(Color.TRANSPARENT);
        btnSend.setPadding(buttonPadding, buttonPadding,
                buttonPadding, buttonPadding);
        btnSend.setTypeface(null, Typeface.BOLD);
        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CdoLogger.debug(TAG, "Sending custom SMS "
                        + "-message = " + editText.getText().toString());
                setImeVisibility(false);


                // The field's text is passed as it stands, so an empty message reaches the
                // callback too.
                if (context instanceof CallerIdActivity) {
                    customSmsCallbackAftercall.onSmsChosen(editText.getText().toString());
                } else if (CalldoradoApplication.getInstance(context)
                        .getConfigs().getWicConfig().getWicType().equals("a")) {
                    customSmsCallbackA.onCustomSms(editText.getText().toString());
                }
            }
        });

        buttonLl.addView(btnSend);

        containerLl.addView(buttonLl);

        wic_popup_fullLl.addView(containerLl);
        addView(wic_popup_fullLl);
    }

    /**
     * Posted rather than run at once, so showSoftInput runs from the view's message queue after
     * the focus change is handled; imm is checked for null before use.
     */
    private Runnable mShowImeRunnable = new Runnable() {
        public void run() {
            InputMethodManager imm =
                    (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }
    };

    private void setImeVisibility(boolean visible) {
        CdoLogger.debug(TAG, "setImeVisibility " +
                "   visible = " + visible);
        if (visible) {
            post(mShowImeRunnable);
        } else {
            // Removing a pending show first stops a show queued by a focus change from reopening
            // the keyboard after it is hidden; the hide uses this panel's window token.
            removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

}
