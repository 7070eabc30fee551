/*
 * Builds Android dialogs in code for rating, privacy acceptance, feedback, contact naming,
 * reminders, a full-screen web page and quick SMS replies, and passes the user's choices back
 * through listener interfaces. The rating, feedback, identify-contact and reminder dialogs follow
 * one pattern: a vertical LinearLayout on the customized dialog background holds a title from
 * createTitleView, the content, and a row from createButtonRow; after show() the buttons are
 * fetched again by child index so click handlers can be attached. The reminder and quick SMS
 * dialogs share the static autoDismissDelay. The quick SMS dialog also stores the application
 * context and its input field in static fields, and setImeVisibility and showKeyboardRunnable read
 * them later, so showQuickSmsDialog must run before those helpers. Colors come from the
 * application's color customization and strings from LocaleStringsProvider for the given context.
 */
package com.calldorado.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatEditText;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.views.CustomRatingBar;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.ui.wic.WICAdapter;
import com.calldorado.ui.wic.WICListItemView;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.LinkifyModel;
import com.calldorado.util.StringUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.AcceptListener;
import unnamed.CdoLogger;
import unnamed.FeedbackListener;
import unnamed.FloatListener;
import unnamed.IdentifyContactListener;
import unnamed.LocaleStringsProvider;
import unnamed.ScoreListener;
import unnamed.SizeConstants;

/**
 * Every member is static, so the class is used directly and never instantiated.
 */
public abstract class DialogHandler
{
    private static final String TAG = "DialogHandler";
    /**
     * Shows a star rating bar that starts at 1, with two buttons under it. Tapping either button
     * dismisses the dialog and reports the current score to floatListener: child 1 calls
     * setMinValue and child 2 calls setMaxValue. If floatListener is null, the score is discarded.
     * The rating bar's own ScoreListener is empty, so the score is read only when a button is
     * tapped.
     */
    public static void showRatingDialog(final Context context, final FloatListener floatListener)
    {
        final Dialog dialog = new Dialog(context);
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Pixel sizes come from dp through convertDpToPixel. At density 2, 10 dp gives 20 px of
        // padding on the top, left and right, and 5 dp gives 10 px at the bottom.
        int padding = CustomizationUtil.convertDpToPixel(10, context);
        int paddingBottom = CustomizationUtil.convertDpToPixel(5, context);
        container.setPadding(padding, padding, padding, paddingBottom);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg());

        // Title text
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = CustomizationUtil.convertDpToPixel(5, context);
        textViewLayoutParams.setMargins(margin, margin, 0, 0);
        // createTitleView gives the title no bottom padding; the setPadding call below replaces
        // that with 5 dp on all four sides.
        TextView titleTextView = createTitleView(context, LocaleStringsProvider.forContext(context).rateCompany);
        titleTextView.setPadding(margin, margin, margin, margin);
        titleTextView.setLayoutParams(textViewLayoutParams);
        titleTextView.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogHeaderText());
        container.addView(titleTextView);

        // Rating bar
        CustomRatingBar ratingBar = createRatingBar(context, new ScoreListener() {
            @Override
            public void onScoreChanged(float score)
            {

            }
        });
        container.addView(ratingBar);

        // Button row
        LinearLayout buttonLayout = createButtonRow(context);
        // The empty weight-1 view takes up the row's free width and pushes both buttons to the
        // right edge. It is child 0, which is why the buttons are fetched at indices 1 and 2 after
        // show().
        View view = new View(context);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.weight = 1;
        view.setLayoutParams(viewLayoutParams);
        buttonLayout.addView(view);
        // Child 1 comes from createPositiveButton and carries the submit label; child 2 carries
        // the rate label.
        Button submitButton = createPositiveButton(context);
        Button positiveButton = createButton(context, LocaleStringsProvider.forContext(context).rate);
        buttonLayout.addView(submitButton);
        buttonLayout.addView(positiveButton);
        container.addView(buttonLayout);

        // Android accepts window feature requests only before content is set, so this call must
        // come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        // Makes the dialog window span the available width while its height wraps the content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // The buttons are looked up by position, and the order of the addView calls fixes these
        // indices. Inserting another child earlier in the row would attach each handler to a
        // different view.
        Button cancelButton = (Button) buttonLayout.getChildAt(1);
        Button okButton = (Button) buttonLayout.getChildAt(2);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(floatListener != null)
                {
                    floatListener.setMinValue(ratingBar.getScore());

                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                if(floatListener != null)
                {
                    floatListener.setMaxValue(ratingBar.getScore());
                }
            }
        });
    }

    /**
     * Shows the inflated cdo_eula_pp_dialog layout with a welcome header and body text in which
     * marked parts become links to the privacy policy and the usage terms. The only action is the
     * accept button: it calls acceptListener.onAccepted() and then dismisses, so acceptListener
     * must not be null because it is called without a check.
     */
    public static void showPrivacyDialog(Activity context, final AcceptListener acceptListener) {
        Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cdo_eula_pp_dialog);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView header = dialog.findViewById(R.id.inc_header_tv);
        Button okButton = dialog.findViewById(R.id.page_acceptance_btn);
        TextView privacyTextView = dialog.findViewById(R.id.page_acceptance_content_1_tv);
        // Every "%s" in the welcomeToApp string is replaced with the app name from DeviceUtil. For
        // example, "Welcome to %s" becomes "Welcome to MyApp".
        header.setText(LocaleStringsProvider.forContext(context).welcomeToApp.replace("%s", DeviceUtil.getAppName(context)));
        // Each LinkifyModel pairs the "###" marker with a URL and a third string. Both models go
        // to StringUtil.highLightTextAndAddUrlPattern together with the acceptPrivacyAndEula text
        // to build the linked text.
        LinkifyModel privacyLink = new LinkifyModel("###", "https://legal.example/privacy-policy/v1/", "optin_more_info_privacy");
        LinkifyModel euslaLink = new LinkifyModel("###", "https://legal.example/usage-and-privacy-terms/v1/", "optin_more_info_eula");

        privacyTextView.setText(StringUtil.highLightTextAndAddUrlPattern(context, LocaleStringsProvider.forContext(context).acceptPrivacyAndEula, privacyLink, euslaLink));
        // LinkMovementMethod makes the link spans respond to taps; without it the links are drawn
        // but do nothing.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        okButton.setText(LocaleStringsProvider.forContext(context).iAccept);
        okButton.setBackground(context.getResources().getDrawable(R.drawable.cdo_shape_soft_corner));
        okButton.setTextColor(context.getResources().getColor(android.R.color.white));
        // onAccepted runs before dismiss, so the listener runs while the dialog is still showing.
        okButton.setOnClickListener(view -> {
            acceptListener.onAccepted();
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * Shows a title, a material edit field and a cancel and submit pair. Cancel only dismisses.
     * Submit dismisses and then, if feedbackListener is not null, passes the field's text to it;
     * the text may be empty.
     */
    public static void showFeedbackDialog(final Activity context, boolean showCustomView, final FeedbackListener feedbackListener) {
        final Dialog dialog = new Dialog(context);
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = CustomizationUtil.convertDpToPixel(10, context);
        int paddingBottom = CustomizationUtil.convertDpToPixel(5, context);
        container.setPadding(padding, padding, padding, paddingBottom);
        container.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg());
        //Title
        TextView titleTextView = createTitleView(context, LocaleStringsProvider.forContext(context).writeReviewOptional);
        titleTextView.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogHeaderText());
        int margin = CustomizationUtil.convertDpToPixel(5, context);
        titleTextView.setPadding(margin, margin, margin, margin);

        container.addView(titleTextView);

        // edit field
        final AppCompatEditText editText = (AppCompatEditText) context.getLayoutInflater().inflate(R.layout.cdo_edittext_material, null);
        int margin15 = CustomizationUtil.convertDpToPixel(15, context);
        int margin10 = CustomizationUtil.convertDpToPixel(10, context);
        // The tint list has an unfocused entry (the negated state) and a focused entry, and both
        // map to the accent color, so the underline looks the same with or without focus.
        int[][] colorStates = new int[][]{new int[]{-android.R.attr.state_focused}, new int[]{android.R.attr.state_focused}};
        int[] colors = new int[]{CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context), CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context)};
        editText.setSupportBackgroundTintList(new ColorStateList(colorStates, colors));
        LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextLayoutParams.setMargins(margin15, margin10, margin15, margin15);
        editText.setLayoutParams(editTextLayoutParams);

        editText.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogHeaderText());

        container.addView(editText);

        //Button row

        LinearLayout buttonLayout = createButtonRow(context);
        View view = new View(context);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.weight = 1;
        view.setLayoutParams(viewLayoutParams);

        buttonLayout.addView(view);

        Button negativeButton = createNegativeButton(context);
        Button positiveButton = createButton(context, LocaleStringsProvider.forContext(context).submit);

        buttonLayout.addView(negativeButton);
        buttonLayout.addView(positiveButton);

        container.addView(buttonLayout);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        dialog.show();

        Button cancelButton = (Button) buttonLayout.getChildAt(1);
        Button okButton = (Button) buttonLayout.getChildAt(2);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                if(feedbackListener != null)
                {
                    feedbackListener.onFeedbackSubmitted(editText.getText().toString());
                }
            }
        });
    }

    /**
     * Shows a single-line name field with cancel and submit buttons. When showCustomView is false,
     * each tap also broadcasts an aftercall click stat. Cancel always dismisses. Submit does not
     * dismiss; it passes the dialog and the entered text to identifyContactListener, which decides
     * when to close it. With a null listener, submit leaves the dialog open.
     */
    public static void showIdentifyContactDialog(final Context context, final boolean showCustomView, final IdentifyContactListener identifyContactListener) {
        final Dialog dialog = new Dialog(context);
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = CustomizationUtil.convertDpToPixel(10, context);
        int paddingBottom = CustomizationUtil.convertDpToPixel(5, context);
        container.setPadding(padding, padding, padding, paddingBottom);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg());

        container.addView(createTitleView(context, LocaleStringsProvider.forContext(context).identifyContact));
        final EditText editText = new EditText(context);
        editText.setBackgroundResource(R.drawable.cdo_edit_underline);
        int margin15 = CustomizationUtil.convertDpToPixel(15, context);
        int margin10 = CustomizationUtil.convertDpToPixel(10, context);
        LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextLayoutParams.setMargins(margin15, margin10, margin15, margin15);
        editText.setLayoutParams(editTextLayoutParams);
        margin10 = CustomizationUtil.convertDpToPixel(10, context);
        editText.setPadding(margin10, margin10, margin10, margin10);

        editText.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogHeaderText());
        // COMPLEX_UNIT_DIP keeps the 17 independent of the user's font scale. The plain
        // setTextSize(float) used by the button builders works in sp, which does follow it.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        editText.setSingleLine(true);
        editText.setHint(LocaleStringsProvider.forContext(context).enterName);
        editText.setHintTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context));

        container.addView(editText);

        // Button row

        LinearLayout buttonLayout = createButtonRow(context);
        View view = new View(context);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.weight = 1;
        view.setLayoutParams(viewLayoutParams);

        buttonLayout.addView(view);

        Button negativeButton = createNegativeButton(context);
        Button positiveButton = createButton(context, LocaleStringsProvider.forContext(context).submit);

        buttonLayout.addView(negativeButton);
        buttonLayout.addView(positiveButton);

        container.addView(buttonLayout);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button cancelButton = (Button) buttonLayout.getChildAt(1);
        Button okButton = (Button) buttonLayout.getChildAt(2);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Stats are sent only for the default view. With showCustomView true, both buttons
                // skip the broadcast.
                if(!showCustomView)
                {
                    StatsReceiver.broadCastAfterCallClickEvent(context,
                            "aftercall_identify_contact_click_cancel");
                }

                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!showCustomView)
                {
                    StatsReceiver.broadCastAfterCallClickEvent(context,
                            "aftercall_identify_contact_click_submit");
                }
                if(identifyContactListener != null)
                {
                    identifyContactListener.onContactNameEntered(dialog, editText.getText().toString());
                }
            }
        });
    }

    /**
     * Returns an unattached TextView showing title in the header color, padded 5 dp on the top,
     * left and right and not at the bottom; callers add it and may override the padding. Its size
     * is SizeConstants.getPadding20() read as dip, so it does not follow the font scale.
     */
    public static TextView createTitleView(Context context, String title) {

        TextView titleTextView = new TextView(context);
        titleTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int margin = CustomizationUtil.convertDpToPixel(5, context);
        titleTextView.setPadding(margin, margin, margin, 0);
        titleTextView.setText(title);
        titleTextView.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogHeaderText());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SizeConstants.getPadding20());

        return titleTextView;
    }

    /**
     * Returns an empty horizontal row that is full width and a fixed 60 dp high. Callers fill it
     * with an optional spacer and buttons, then find the buttons again by child index.
     */
    public static LinearLayout createButtonRow(Context context)
    {
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CustomizationUtil.convertDpToPixel(60, context)));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

        return buttonLayout;
    }

    /**
     * Builds a transparent button with 15 dp padding and a 4 dp right margin. The last setText
     * wins, so the label is cancelLabel upper-cased in the default locale rather than the
     * cancelButton text. The size 14 is in sp, since setTextSize(float) uses scaled pixels.
     */
    public static Button createNegativeButton(Context context)
    {
        int padding = CustomizationUtil.convertDpToPixel(15, context);
        Button negativeButton = new Button(context);
        LinearLayout.LayoutParams negativeButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        negativeButtonLayoutParams.setMargins(0, 0, CustomizationUtil.convertDpToPixel(4, context), 0);
        negativeButtonLayoutParams.gravity = Gravity.RIGHT;
        negativeButton.setLayoutParams(negativeButtonLayoutParams);
        negativeButton.setText(LocaleStringsProvider.forContext(context).cancelButton);
        negativeButton.setBackgroundColor(Color.TRANSPARENT);
        negativeButton.setPadding(padding, padding, padding, padding);
        negativeButton.setText(LocaleStringsProvider.forContext(context).cancelLabel.toUpperCase(Locale.getDefault()));
        negativeButton.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
        negativeButton.setTextSize(14);

        return negativeButton;
    }

    /**
     * Like createNegativeButton, but with a 25 dp right margin and padding of 5, 5, 10 and 0 raw
     * pixels instead of dp. setAllCaps(false) leaves the case to toUpperCase(), which with no
     * argument also uses the default locale.
     */
    public static Button createTextButton(Context context)
    {
        Button textButton = new Button(context);
        LinearLayout.LayoutParams textButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textButtonLayoutParams.gravity = Gravity.RIGHT;
        textButtonLayoutParams.setMargins(0, 0, CustomizationUtil.convertDpToPixel(25, context), 0);
        textButton.setLayoutParams(textButtonLayoutParams);
        textButton.setBackgroundColor(Color.TRANSPARENT);
        textButton.setPadding(5, 5, 10, 0);
        textButton.setAllCaps(false);
        textButton.setText(LocaleStringsProvider.forContext(context).cancelLabel.toUpperCase());
        textButton.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
        textButton.setTextSize(14);
        return textButton;
    }

    /**
     * Text button labelled with cancelLabel, cut with an ellipsis at the end when it is too wide.
     * It has no margin, and in the quick SMS dialog it is child 1 of the button row.
     */
    public static Button createEllipsizedButton(Context context)
    {
        Button textButton = new Button(context);
        LinearLayout.LayoutParams textButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textButtonLayoutParams.gravity = Gravity.RIGHT;
        textButton.setLayoutParams(textButtonLayoutParams);
        textButton.setEllipsize(TextUtils.TruncateAt.END);
        textButton.setBackgroundColor(Color.TRANSPARENT);
        textButton.setPadding(5, 5, 10, 0);
        textButton.setAllCaps(false);
        textButton.setText(LocaleStringsProvider.forContext(context).cancelLabel.toUpperCase(Locale.getDefault()));
        textButton.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
        textButton.setTextSize(14);
        return textButton;
    }

    /**
     * Send-labelled counterpart of createEllipsizedButton, with its padding mirrored to 10, 5, 5
     * and 0 pixels. In the quick SMS dialog it is child 2 of the button row.
     */
    public static Button createEllipsizedEndButton(Context context)
    {
        Button textButton = new Button(context);
        LinearLayout.LayoutParams textButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textButtonLayoutParams.gravity = Gravity.RIGHT;
        textButton.setLayoutParams(textButtonLayoutParams);
        textButton.setEllipsize(TextUtils.TruncateAt.END);
        textButton.setBackgroundColor(Color.TRANSPARENT);
        textButton.setPadding(10, 5, 5, 0);
        textButton.setAllCaps(false);
        textButton.setText(LocaleStringsProvider.forContext(context).send.toUpperCase());
        textButton.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
        textButton.setTextSize(14);
        return textButton;
    }

    /**
     * Submit-labelled button with the same layout as createNegativeButton. The text ends at 14 sp,
     * because the later setTextSize call replaces the getInset18 size.
     */
    public static Button createPositiveButton(Context context)
    {
        int padding = CustomizationUtil.convertDpToPixel(15, context);
        Button textButton = new Button(context);
        LinearLayout.LayoutParams textButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textButtonLayoutParams.setMargins(0, 0, CustomizationUtil.convertDpToPixel(4, context), 0);
        textButtonLayoutParams.gravity = Gravity.RIGHT;
        textButton.setLayoutParams(textButtonLayoutParams);
        textButton.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
        textButton.setBackgroundColor(Color.TRANSPARENT);
        textButton.setPadding(padding, padding, padding, padding);
        textButton.setText(LocaleStringsProvider.forContext(context).submit.toUpperCase(Locale.getDefault()));
        textButton.setTextSize(SizeConstants.getInset18());
        textButton.setTextSize(14);

        return textButton;
    }

    /**
     * General-purpose button whose label is text upper-cased in the default locale; this replaces
     * the cancelButton label set first, and text must not be null. Its layout and final 14 sp size
     * match createPositiveButton.
     */
    public static Button createButton(Context context, String text)
    {
        int padding = CustomizationUtil.convertDpToPixel(15, context);
        Button textButton = new Button(context);
        LinearLayout.LayoutParams textButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textButtonLayoutParams.setMargins(0, 0, CustomizationUtil.convertDpToPixel(4, context), 0);
        textButtonLayoutParams.gravity = Gravity.RIGHT;
        textButton.setLayoutParams(textButtonLayoutParams);
        textButton.setText(LocaleStringsProvider.forContext(context).cancelButton);
        textButton.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogButtonTextColor());
        textButton.setBackgroundColor(Color.TRANSPARENT);
        textButton.setPadding(padding, padding, padding, padding);
        textButton.setText(text.toUpperCase(Locale.getDefault()));
        textButton.setTextSize(SizeConstants.getInset18());
        textButton.setTextSize(14);

        return textButton;
    }


    /**
     * Builds a full-width star bar with 10 dp side margins and 15 dp top and bottom margins, whole
     * stars only, and a starting score of 1. Each score change is logged and then forwarded to
     * listener, which must not be null.
     */
    private static CustomRatingBar createRatingBar(Context context, final ScoreListener listener) {
        final CustomRatingBar ratingBar = new CustomRatingBar(context);
        LinearLayout.LayoutParams ratingBarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingBarLayoutParams.setMargins(
                CustomizationUtil.convertDpToPixel(10, context),
                CustomizationUtil.convertDpToPixel(15, context), CustomizationUtil.convertDpToPixel(10, context), CustomizationUtil.convertDpToPixel(15, context));
        ratingBar.setLayoutParams(ratingBarLayoutParams);
        // The same glyph is used for both star states. "On" is the fully opaque orange, and "off"
        // is the orange at alpha 0x66 (about 40%).
        SvgFontView s1 = new SvgFontView(context, R.font.aftercall_rating_empty);
        s1.setColor(Color.parseColor("#f29205"));
        s1.setSize(30);
        ratingBar.setStarOnResource(ViewUtil.convertViewToDrawable(context, s1));
        SvgFontView s2 = new SvgFontView(context, R.font.aftercall_rating_empty);
        s2.setColor(Color.parseColor("#66f29205"));
        s2.setSize(30);
        ratingBar.setStarOffResource(ViewUtil.convertViewToDrawable(context, s2));

        ratingBar.setStarPadding(CustomizationUtil.convertDpToPixel(10, context));
        ratingBar.setHalfStars(false);
        // setupStars is called after the star images, padding and half-star flag are set, and
        // setScore(1.0f) after it, so the bar opens with one star lit.
        ratingBar.setupStars();
        ratingBar.setScore(1.0f);
        ratingBar.setOnScoreChanged(new CustomRatingBar.IRatingBarCallbacks() {
            @Override
            public void scoreChanged(float score) {
                CdoLogger.debug("RatingBar", "Rating: " + score);
                listener.onScoreChanged(score);
            }
        });

        return ratingBar;
    }

    /**
     * Shows four reminder choices (5 minutes, 30 minutes, 1 hour, custom) with cancel and save
     * buttons. Tapping a choice stores a delay in milliseconds in the static autoDismissDelay.
     * Save passes that delay to reminderCallback.onReminderSelected and dismisses; cancel calls
     * onCancelled and dismisses. reminderCallback may be null, and then the buttons only dismiss.
     */
    public static void showReminderDialog(final Context context, final ReminderCallback reminderCallback)
    {
        autoDismissDelay = 0;
        final Dialog dialog = new Dialog(context);
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);

        container.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg());
        LinearLayout buttonLayout;

        container.addView(createTitleView(context, LocaleStringsProvider.forContext(context).setReminder));
        ArrayList<String> wicOptions = new ArrayList<>();
        wicOptions.add(LocaleStringsProvider.forContext(context).fiveMinutes);
        wicOptions.add(LocaleStringsProvider.forContext(context).thirtyMinutes);
        wicOptions.add(LocaleStringsProvider.forContext(context).oneHour);
        wicOptions.add(LocaleStringsProvider.forContext(context).customTime);

        final WICAdapter wicAdapter = new WICAdapter(context, wicOptions, false);

        // These params, with their 15 dp top margin, are applied to the ListView when it is added
        // to the container.
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = CustomizationUtil.convertDpToPixel(15, context);
        textViewLayoutParams.setMargins(0, margin, 0, 0);

        final ListView listView = new ListView(context);

        // Three copies of the header color make the gradient a solid line, which serves as the 1
        // dp divider between rows.
        int[] gradientColors = {
                CalldoradoApplication.getInstance(context).getColorCustomization().getDialogHeaderText(),
                CalldoradoApplication.getInstance(context).getColorCustomization().getDialogHeaderText(),
                CalldoradoApplication.getInstance(context).getColorCustomization().getDialogHeaderText()};
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, gradientColors));
        listView.setDividerHeight(CustomizationUtil.convertDpToPixel(1, context));

        listView.setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getDialogBg());
        listView.setAdapter(wicAdapter);
        // Lets focusable views inside the adapter's rows receive focus and taps.
        listView.setItemsCanFocus(true);
        wicAdapter.setWicOptionListener(new WICAdapter.WicOptionListener() {
            @Override
            public void onOptionSelected(int pos, String item) {

                // Walks the list's current child rows and checks only the radio whose row index
                // equals pos, which gives single-choice behaviour by hand. Every row must contain
                // a RadioButton with the WICListItemView.ID_RADIO_BUTTON id.
                for (int i = 0; i < listView.getChildCount(); i++)
                {
                    RadioButton rb = listView.getChildAt(i).findViewById(WICListItemView.ID_RADIO_BUTTON);
                    if (pos == i)
                    {
                        rb.setChecked(true);
                    }
                    else
                    {
                        rb.setChecked(false);
                    }
                }

                // Delays are in milliseconds: 5 minutes is 300,000, 30 minutes is 1,800,000 and 1
                // hour is 3,600,000. Each product fits in an int before it is widened to the long
                // field.
                switch (pos) {
                    case 0: {
                        autoDismissDelay = 5 * 60 * 1000;
                        break;
                    }
                    case 1: {
                        autoDismissDelay = 30 * 60 * 1000;
                        break;
                    }
                    case 2: {
                        autoDismissDelay = 60 * 60 * 1000;
                        break;
                    }
                    // The custom choice sets the delay only when a time is actually picked. If the
                    // picker is closed without a choice, the earlier value stays: 1,800,000 after
                    // an earlier 30-minute tap, or 0 on a fresh dialog.
                    case 3: { // Custom time
                        showTimePicker(context, new TimeCallback() {
                            @Override
                            public void onTimeSelected(long time) {
                                autoDismissDelay = time;
                            }
                        });

                        break;
                    }
                }
            }
        });

        container.addView(listView, textViewLayoutParams);
        // No spacer goes into this row, so cancel and save are children 0 and 1, not 1 and 2 as in
        // the other dialogs.
        buttonLayout = createButtonRow(context);
        buttonLayout.addView(createNegativeButton(context));
        buttonLayout.addView(createButton(context, LocaleStringsProvider.forContext(context).saveButton));
        container.addView(buttonLayout);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Button cancelButton = (Button) buttonLayout.getChildAt(0);
        Button okButton = (Button) buttonLayout.getChildAt(1);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(reminderCallback != null)
                {
                    reminderCallback.onCancelled();
                }
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CdoLogger.debug(TAG, "send button pressed 2");
                // Save does nothing while the delay is 0. The field is static and shared with the
                // SMS dialog, so it is reset to 0 when this dialog is built.
                if(autoDismissDelay == 0)
                {
                    return;
                }
                if(reminderCallback != null)
                {
                    reminderCallback.onReminderSelected(autoDismissDelay);
                }
                dialog.dismiss();
            }
        });
    }


    /**
     * Shows url in a JavaScript-enabled WebView inside a transparent dialog sized to the whole
     * screen. The page has 25 dp margins on three sides and 50 dp at the bottom, and a round black
     * close button at the top right dismisses the dialog.
     */
    public
    static void showUrlDialog(Context ctx, String url)
    {

        final Dialog mDialog = new Dialog(ctx);

        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);

        // relativeLayout2 som innehaller webviewn
        RelativeLayout relativeLayout2 = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int margin = CustomizationUtil.convertDpToPixel(25, ctx);
        lp.setMargins(margin, margin, margin, CustomizationUtil.convertDpToPixel(50, ctx));
        relativeLayout2.setLayoutParams(lp);

        WebView webView = new WebView(ctx);
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(rl1);

        webView.getSettings().setJavaScriptEnabled(true);

        // definiera hur webviewn hanterar scrollande
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.loadUrl(url);

        // keep followed links inside the WebView
        webView.setWebViewClient(new WebViewClient()
        {

            // Loading the URL in the same view and returning true tells WebView the navigation was
            // handled, so it does not pass the link to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {

            }
        });

        webView.loadUrl(url);

        relativeLayout2.addView(webView);

        relativeLayout.addView(relativeLayout2);

        SvgFontView quitSign = new SvgFontView(ctx, R.font.exit_cross);
        quitSign.setColor(Color.WHITE);
        quitSign.setSize(15);
        int quitSignPadding = CustomizationUtil.dpToPx(ctx, 10);
        quitSign.setPadding(quitSignPadding, quitSignPadding, quitSignPadding, quitSignPadding);

        GradientDrawable gradientDrawable = new GradientDrawable();
        // An 80 dp corner radius is far larger than the small button, so the black background's
        // corners are fully rounded.
        gradientDrawable.setCornerRadius(CustomizationUtil.dpToPx(ctx, 80));
        gradientDrawable.setColor(Color.BLACK);
        quitSign.setBackgroundDrawable(gradientDrawable);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // The top and right margins are half of 25 dp, using integer division. If 25 dp converts
        // to 75 px, each margin is 37 px, so the button sits inside the page container's 25 dp
        // margin at the corner.
        lp2.setMargins(0, CustomizationUtil.convertDpToPixel(25,
                ctx) / 2, CustomizationUtil.convertDpToPixel(25, ctx) / 2, 0);

        quitSign.setLayoutParams(lp2);

        quitSign.setClickable(true);

        relativeLayout.addView(quitSign);

        quitSign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
            }
        });

        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(relativeLayout);
        // A transparent window background lets the screen show through the margins around the
        // page.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Copies the current window attributes and overrides only the width and height with the
        // screen size from DeviceUtil, so the dialog window covers the full screen.
        WindowManager.LayoutParams lp3 = new WindowManager.LayoutParams();
        Window window = mDialog.getWindow();
        lp3.copyFrom(window.getAttributes());
        lp3.width = DeviceUtil.getScreenWidth(ctx);
        lp3.height = DeviceUtil.getScreenHeight(ctx);
        window.setAttributes(lp3);
        mDialog.show();
    }

    /**
     * Receives the reminder dialog's result, either the chosen delay in milliseconds or a
     * cancellation. The quick SMS dialog's cancel button calls onCancelled through the static
     * field declared further down.
     */
    public interface ReminderCallback
    {
        void onReminderSelected(long time);
        void onCancelled();
    }

    /**
     * Receives the picked time as the number of milliseconds from when the picker opened, wrapped
     * into the next 24 hours.
     */
    public interface TimeCallback
    {
        void onTimeSelected(long time);
    }

    /**
     * Kept static so the time-set listener can dismiss the picker it belongs to; each
     * showTimePicker call replaces it.
     */
    private static TimePickerDialog timePickerDialog;
    /**
     * Opens a 24-hour time picker preset to the current hour and minute, and reports to
     * timePickerListener how many milliseconds lie between the moment the picker opened and the
     * picked time. Times earlier than that moment are moved to the next day.
     */
    private static void showTimePicker(Context context, final TimeCallback timePickerListener)
    {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                Calendar selectedCalender = Calendar.getInstance();
                selectedCalender.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectedCalender.set(Calendar.MINUTE, minute);
                // now comes from the calendar captured when the picker opened. selectedCalender
                // keeps the seconds and milliseconds of the moment the time is set, so the
                // difference includes the time spent in the picker.
                long now = calendar.getTimeInMillis();
                long selectedTimeInMillis = selectedCalender.getTimeInMillis();
                long timeDiff = selectedTimeInMillis - now;

                //A negative time difference means the user has chosen a time next day
                if (timeDiff < 0) {
                    // Example: opened at 14:30, picking 09:15 gives about -18,900,000 ms.
                    // 86,400,000 - 18,900,000 = 67,500,000 ms, which is 18 h 45 min until 09:15
                    // the next day.
                    long remaining = 24 * 60 * 60 * 1000 - (-1 * timeDiff);
                    timeDiff = remaining;
                }

                CdoLogger.debug(TAG, "timeDiff " + timeDiff);

                if (timePickerListener != null)
                {
                    timePickerListener.onTimeSelected(timeDiff);
                }
                timePickerDialog.dismiss();
            }
        }, hours, minutes, true);
        // The title comes from the localized pickTimeOption string for this context.
        timePickerDialog.setTitle(LocaleStringsProvider.forContext(context).pickTimeOption);

        timePickerDialog.show();
    }

    /**
     * Receives either the text to send, from a tapped preset or the custom field, or a
     * cancellation from the quick SMS dialog.
     */
    public interface SMSCallback {
        void onSmsSelected(String text);
        void onCancelled();
    }

    /**
     * Text of the last preset tapped or custom message sent from the quick SMS dialog.
     */
    private static String selectedSmsText;
    /**
     * Stats event name for the current tap in the quick SMS dialog; an empty string means no event
     * is broadcast.
     */
    private static String analyticsEvent = "";
    /**
     * Input field of the most recently built quick SMS dialog, which showKeyboardRunnable reads
     * later. A dialog's dismiss listener clears it only if it still points to that dialog's own
     * field.
     */
    private static AppCompatEditText smsInputField;

    /**
     * Application context saved by showQuickSmsDialog so the keyboard helpers can reach
     * InputMethodManager after this method has returned.
     */
    private static Context appContext;
    /**
     * Delay in milliseconds chosen in the reminder or quick SMS dialog; 0 means no choice has been
     * made yet.
     */
    private static long autoDismissDelay;
    /**
     * Builds the quick SMS dialog. It stores the application context and the input field in static
     * fields for the keyboard helpers and returns the dialog, shown only when the activity is not
     * finishing.
     */
    public static Dialog showQuickSmsDialog(final Activity activity,
                                             boolean showCustomView, final SMSCallback smsCallback)
    {
        CdoLogger.debug(TAG, "showQuickSmsDialog()");
        // Stored before any view is built, because the focus listener and the keyboard runnable
        // read appContext later.
        appContext = activity.getApplicationContext();
        final Dialog dialog = new Dialog(activity);
        FrameLayout baseLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams baseLayoutLayoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        baseLayoutLayoutParams.gravity = Gravity.CENTER;
        int margin = CustomizationUtil.convertDpToPixel(15, activity);
        int paddingBottom = CustomizationUtil.convertDpToPixel(5, activity);
        // Puts 8 dp of padding on three sides and 4 dp at the bottom around all of the content.
        baseLayout.setPadding(CustomizationUtil.dpToPx(activity, 8), CustomizationUtil.dpToPx(activity, 8), CustomizationUtil.dpToPx(activity, 8), CustomizationUtil.dpToPx(activity, 4));
        baseLayout.setLayoutParams(baseLayoutLayoutParams);
        baseLayout.setBackgroundColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBg());

        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.CENTER;

        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setLayoutParams(scrollLayoutParams);

        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBg());

        LinearLayout titleLayout = new LinearLayout(activity);
        // The title area's top padding is margin minus paddingBottom (15 dp - 5 dp); at density 2
        // that is 30 - 10 = 20 px.
        titleLayout.setPadding(margin, margin - paddingBottom, margin, 0);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setBackgroundColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBg());

        TextView smsTitle = createTitleView(activity,
                LocaleStringsProvider.forContext(activity).sms);
        smsTitle.setPadding(paddingBottom, paddingBottom, paddingBottom, paddingBottom);
        smsTitle.setTextColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogHeaderText());
        titleLayout.addView(smsTitle);

        FrameLayout smsInputLayout = new FrameLayout(activity);
        FrameLayout.LayoutParams smsLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        smsInputLayout.setLayoutParams(smsLayoutParams);

        // Created before the input field so that the field's focus listener can hide and show it.
        ListView wicListView = new ListView(activity);

        final LinearLayout buttonContainer = new LinearLayout(activity);
        // The button row is a fixed 20 dp high with a 20 dp bottom margin. The focus listener
        // below re-applies these same params with an extra 10 dp top margin.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CustomizationUtil.convertDpToPixel(20, activity));
        buttonLayoutParams.setMargins(0, 0, 0, CustomizationUtil.convertDpToPixel(20, activity));
        buttonContainer.setLayoutParams(buttonLayoutParams);
        buttonContainer.setBackgroundColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBg());

        // message input text field
        smsInputField = (AppCompatEditText) activity.getLayoutInflater().inflate(R.layout.cdo_edittext_material, null);
        int smsInputFieldColorStates[][] = new int[][]{new int[]{-android.R.attr.state_focused}, new int[]{android.R.attr.state_focused}};
        int smsInputFieldColors[] = new int[]{CalldoradoApplication.getInstance(appContext).getColorCustomization().getAccent(appContext), CalldoradoApplication.getInstance(appContext).getColorCustomization().getAccent(appContext)};
        smsInputField.setSupportBackgroundTintList(new ColorStateList(smsInputFieldColorStates, smsInputFieldColors));

        smsInputField.setHintTextColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogHeaderText());
        smsInputField.setTextColor(CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogHeaderText());
        smsInputField.setHint(LocaleStringsProvider.forContext(activity).customMessage);
        smsInputField.setMaxLines(2);
        smsInputField.setTextSize(15);
        smsInputField.setFocusable(true);
        // Shows the soft keyboard while the field has focus and hides it otherwise. When
        // DeviceUtil.getScreenWidth returns 480 or less, the preset list is also hidden while
        // typing and the button row gets a 10 dp top margin. Because buttonLayoutParams is shared,
        // that margin remains after the first focus change.
        smsInputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocused) {
                setImeVisibility(baseLayout, isFocused);

                if (DeviceUtil.getScreenWidth(activity) <= 480) {
                    if (isFocused) {
                        wicListView.setVisibility(View.GONE);
                    } else {
                        wicListView.setVisibility(View.VISIBLE);
                    }
                    buttonLayoutParams.setMargins(0, CustomizationUtil.convertDpToPixel(10, activity), 0, CustomizationUtil.convertDpToPixel(20, activity));
                    buttonContainer.setLayoutParams(buttonLayoutParams);
                }
            }
        });

        smsInputField.clearFocus();

        // Tapping the field requests focus explicitly, so the focus listener, and with it the
        // keyboard, follows the tap.
        smsInputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smsInputField.requestFocus();
            }
        });

        FrameLayout.LayoutParams smsInputFieldLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        smsInputFieldLayoutParams.setMargins(0, paddingBottom, 0, 0);
        smsInputField.setLayoutParams(smsInputFieldLayoutParams);

        // The field starts with the last message saved by the send button, read from the WIC
        // config.
        String app_smsText = CalldoradoApplication.getInstance(activity).getConfigs().getWicConfig().getLastSmsMessageSent();
        smsInputField.setText(app_smsText);

        smsInputLayout.addView(smsInputField);
        titleLayout.addView(smsInputLayout);

        // Three preset replies; their positions 0, 1 and 2 drive the delay and stats switch in the
        // option listener.
        ArrayList<String> wicOptions = new ArrayList<>();
        wicOptions.add(LocaleStringsProvider.forContext(activity).cantTalkCallLater);
        wicOptions.add(LocaleStringsProvider.forContext(activity).cantTalkText);
        wicOptions.add(LocaleStringsProvider.forContext(activity).onMyWayEllipsis);

        // A 0 x 0 focusable view takes the first focus, so the input field does not start focused
        // and its focus listener does not raise the keyboard when the dialog opens.
        LinearLayout blockingFocusView = new LinearLayout(activity);
        blockingFocusView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        blockingFocusView.setFocusable(true);
        blockingFocusView.setFocusableInTouchMode(true);

        titleLayout.addView(blockingFocusView);
        blockingFocusView.requestFocus();

        final WICAdapter wicAdapter = new WICAdapter(activity, wicOptions, true);
        LinearLayout.LayoutParams wicParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wicParams.setMargins(0, CustomizationUtil.convertDpToPixel(5, activity), 0, 0);
        wicListView.setDivider(new ColorDrawable(CalldoradoApplication.getInstance(appContext).getColorCustomization().getAccent(appContext)));
        // This divider height of 1 is in raw pixels, unlike the dp-based divider in the reminder
        // list.
        wicListView.setDividerHeight(1);
        wicListView.setAdapter(wicAdapter);
        wicListView.setItemsCanFocus(true);
        // A tap on a preset sends it at once through smsCallback, which must therefore be
        // non-null, then sets the shared delay and possibly a stats event. Events exist only for
        // positions 0 and 2, and only when the activity is a CallerIdActivity.
        wicAdapter.setWicOptionListener(new WICAdapter.WicOptionListener()
        {
            @Override
            public void onOptionSelected(int pos, String item)
            {
                CdoLogger.debug(TAG, "setWicOptionListener    pos = " + pos + ",     item = " + item);
                CdoLogger.debug(TAG, "send button pressed 1");

                selectedSmsText = item;
                analyticsEvent = "";
                if (item != null) {
                    smsCallback.onSmsSelected(item);
                }
                switch (pos)
                {
                    case 0:
                    {
                        autoDismissDelay = 5 * 60 * 1000; // 5 min
                        if (activity instanceof CallerIdActivity) {
                            analyticsEvent = "aftercall_click_smscalllater";
                        }
                        break;
                    }
                    case 1:
                    {
                        autoDismissDelay = 30 * 60 * 1000; // 30 min
                        break;
                    }
                    case 2:
                    {
                        autoDismissDelay = 60 * 60 * 1000; // 60 min
                        if (activity instanceof CallerIdActivity) {
                            analyticsEvent = "aftercall_click_smsonmyway";
                        }
                        break;
                    }
                }
                // analyticsEvent is cleared at the start of each tap, so only an event set by this
                // tap is reported. Tapping position 1 sets no event of its own.
                if (!analyticsEvent.isEmpty()) {
                    StatsReceiver.broadCastWicClickEvent(activity, analyticsEvent);
                }
            }
        });
        // The preset list goes into titleLayout below the input field and the focus-blocking view.
        titleLayout.addView(wicListView, wicParams);

        // a row of buttons
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

        // The weight-1 spacer is child 0, which places the cancel and send buttons at children 1
        // and 2.
        View v = new View(activity);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        viewLayoutParams.weight = 1;
        v.setLayoutParams(viewLayoutParams);

        buttonContainer.addView(v);
        buttonContainer.addView(createEllipsizedButton(activity));
        buttonContainer.addView(createEllipsizedEndButton(activity));

        final TextView cancelButton = (TextView) buttonContainer.getChildAt(1);
        final TextView okButton = (TextView) buttonContainer.getChildAt(2);

        okButton.setClickable(true);
        // Send uses the custom field's text. The stats event is broadcast even when the text is
        // empty, but only non-empty text reaches smsCallback and is saved as the last message,
        // which prefills the field next time. The dialog is not dismissed here; the caller holds
        // the returned dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CdoLogger.debug(TAG, "sending custom message: " + smsInputField.getText().toString());

                selectedSmsText = smsInputField.getText().toString();
                analyticsEvent = "";
                if (activity instanceof CallerIdActivity) {
                    analyticsEvent = "aftercall_click_smscustomize";
                }
                if (!analyticsEvent.isEmpty()) {
                    StatsReceiver.broadCastWicClickEvent(activity, analyticsEvent);
                }

                if (!TextUtils.isEmpty(selectedSmsText)) {
                    smsCallback.onSmsSelected(selectedSmsText);
                    CalldoradoApplication.getInstance(activity).getConfigs().getWicConfig().setLastSmsMessageSent(selectedSmsText);
                }
            }
        });

        // Reads the static reminderCallback field, not a parameter. The cancel stats event is set
        // only when that field is non-null and the activity is a CallerIdActivity. It is broadcast
        // only when smsCallback is also non-null. Neither branch dismisses the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsEvent = "";
                if (reminderCallback != null) {
                    reminderCallback.onCancelled();
                    if (activity instanceof CallerIdActivity) {
                        analyticsEvent = "aftercall_click_reminder_cancel";
                    }
                }
                if (smsCallback != null) {
                    CdoLogger.debug(TAG, "Cancel button pressed 11");
                    smsCallback.onCancelled();
                    if (!analyticsEvent.isEmpty()) {
                        StatsReceiver.broadCastWicClickEvent(activity, analyticsEvent);
                    }
                }
            }
        });

        // The title area, which holds the title, input, focus blocker and preset list, sits above
        // the button row inside container, and container is centred in baseLayout.
        container.addView(titleLayout, containerLayoutParams);
        container.addView(buttonContainer);

        baseLayout.addView(container, containerLayoutParams);

        // Both gradient stops are the dialog background color, so the drawable is a solid fill.
        // What it adds is the 5 dp rounded corners, set by eight radii: an x value and a y value
        // for each corner.
        GradientDrawable.Orientation gradientDrawableOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] gradientDrawableColors = new int[]
                {
                        CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBg(),
                        CalldoradoApplication.getInstance(appContext).getColorCustomization().getDialogBg()
                };
        GradientDrawable optinBackgroundDrawable = new GradientDrawable(gradientDrawableOrientation, gradientDrawableColors);

        // mutate gives this drawable its own state before its corner radii are changed.
        optinBackgroundDrawable.mutate();

        float cornerRadius = CustomizationUtil.dpToPx(activity, 5);

        optinBackgroundDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius
                , cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        baseLayout.setBackgroundDrawable(optinBackgroundDrawable);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(baseLayout);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);
        // The field is captured locally so the dismiss listener can tell whether the static
        // smsInputField still belongs to this dialog. If a newer dialog has replaced it, the
        // listener leaves it alone. Removing the posted runnable stops a pending keyboard request
        // from running after the dialog is gone.
        final AppCompatEditText dialogInputField = smsInputField;
        dialog.setOnDismissListener(dialogInterface -> {
            baseLayout.removeCallbacks(showKeyboardRunnable);
            if (smsInputField == dialogInputField) {
                smsInputField = null;
            }
        });

        DisplayMetrics dm = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Computes the screen diagonal in inches from pixel size and dpi. For 1080 x 2340 px at
        // 400 dpi, x is 2.7, y is 5.85 and the diagonal is about 6.44, so the smaller-device
        // branch sets the width to 90%, or 972 px. For 1600 x 2560 px at 320 dpi the diagonal is
        // about 9.43, and the width becomes 60%, or 960 px.
        float yInches = dm.heightPixels / dm.ydpi;
        float xInches = dm.widthPixels / dm.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);

        CdoLogger.debug(TAG, "optinDialog: xInches = " + xInches + ",        yInches = " + yInches);
        if (diagonalInches >= 6.5)
        {
            // 6.5inch device or bigger
            dialog.getWindow().setLayout(((int) (dm.widthPixels * 0.60)), WindowManager.LayoutParams.WRAP_CONTENT);
            // show() is skipped while the activity is finishing, because a dialog on a closing
            // activity's window can fail to show. The dialog is still returned, unshown.
            if (!activity.isFinishing())
            {
                dialog.show();
            }
        }
        else
        {
            // smaller device
            dialog.getWindow().setLayout(((int) (dm.widthPixels * 0.9)), WindowManager.LayoutParams.WRAP_CONTENT);
            if (!activity.isFinishing())
            {
                dialog.show();
            }
        }

        // The window background is made transparent so that only baseLayout's rounded background
        // is visible at the corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Returned whether shown or not; the caller is responsible for dismissing it.
        return dialog;
    }

    /**
     * Read by the quick SMS dialog's cancel button. showReminderDialog uses its own parameter of
     * the same name instead.
     */
    private static ReminderCallback reminderCallback;
    /**
     * Showing the keyboard is posted to baseLayout's message queue, so the request runs after the
     * current focus change has been handled. Hiding first removes any pending show, so a quick
     * focus-in followed by focus-out does not leave the keyboard open.
     */
    private static void setImeVisibility(FrameLayout baseLayout, boolean visible)
    {
        CdoLogger.debug(TAG, "setImeVisibility    visible = " + visible);
        if(visible)
        {
            baseLayout.post(showKeyboardRunnable);
        }
        else
        {
            baseLayout.removeCallbacks(showKeyboardRunnable);
            // appContext is the static field that showQuickSmsDialog sets. It is null until that
            // method has run at least once.
            InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                // hideSoftInputFromWindow needs the window token of a view in the dialog; a flags
                // value of 0 adds no extra conditions.
                imm.hideSoftInputFromWindow(baseLayout.getWindowToken(), 0);
            }
        }
    }

    /**
     * Static and shared by every quick SMS dialog. It reads smsInputField and appContext only when
     * it runs, so it targets the field of the most recently built dialog.
     */
    private static Runnable showKeyboardRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.showSoftInput(smsInputField, 0);
            }
        }
    };
}
