/*
 * A phone-number search field: a FrameLayout wrapping one AppCompatEditText that fills it, styled
 * from the app color customization. Each text change becomes the pending aftercall search and is
 * forwarded to the optional search listener. The trailing icon swaps between clear and search, and
 * tapping the clear icon empties the field. The IME Done action hides the keyboard and runs
 * handleSearch, which validates the number, disables the field and starts a search; the search
 * callbacks then update the field, the listener and the stats. UI changes are posted through a
 * main-thread Handler, and focus changes go to an optional focus listener.
 */
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.CalldoradoUtils;
import com.calldorado.android.R;
import com.calldorado.search.manual_search.CDOPhoneNumber;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.wic.WicLayoutBase;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.TelephonyUtil;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;
import unnamed.ManualSearchManager;

public class CdoSearchView extends FrameLayout {

    private static final String TAG = "CdoSearchView";
    /**
     * Main-thread handler. Posting through it lets init and the search callbacks change the edit
     * text on the UI thread.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    private AppCompatEditText editText;
    private Context context;
    private WicLayoutBase.FocusListener focusListener;
    /**
     * Written back into the field after a search succeeds or fails, replacing the searching status
     * text.
     */
    private String lastSearchedNumber = "";
    private CDOSearchProcessListener searchListener;
    /**
     * True unless the isFromWic attribute says otherwise. It controls the commit stat and is
     * passed on to the search.
     */
    private boolean isFromWic = true;

    public CdoSearchView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CdoSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributeSet(context, attrs);
        init();
    }

    public CdoSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttributeSet(context, attrs);
        init();
    }

    /**
     * Runs only for inflation from XML. The TypedArray is recycled even if reading throws.
     */
    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CdoSearchView, 0, 0);

        try {
            isFromWic = a.getBoolean(R.styleable.CdoSearchView_isFromWic, true);
        } finally {
            a.recycle();
        }
    }

    private void init() {
        int height = CustomizationUtil.dpToPx(context, 16);

        LayoutParams clearParams = new LayoutParams(height, height);
        clearParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        clearParams.setMargins(0, 0, CustomizationUtil.dpToPx(context, 6), 0);

        editText = new AppCompatEditText(context);

        // Styling is posted, so it runs on the main thread after the constructor returns, while
        // the listeners below attach at once. The clear icon is set here even though the field
        // starts empty.
        refresh.post(() -> {
            editText.setGravity(Gravity.CENTER);
            editText.setHint(LocaleStringsProvider.forContext(context).searchNumber);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.setHorizontallyScrolling(true);
            editText.setPadding(
                    0,
                    CustomizationUtil.dpToPx(context, 4),
                    CustomizationUtil.dpToPx(context, 8),
                    CustomizationUtil.dpToPx(context, 4)
            );
            editText.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.cdo_ic_clear_text, 0);

            // With ads shown, the border uses the background color and the fill uses the main
            // color. Without ads, border and fill are the text color at alpha 25 of 255 (about
            // 10%), and the hint is the text color at alpha 95 (about 37%).
            if(CalldoradoApplication.getInstance(context).getConfigs().getAdConfig().isShowAds())
            {
                GradientDrawable gradientDrawable =
                        (GradientDrawable) AppCompatResources.getDrawable(
                                context, R.drawable.cdo_round_et_background);
                gradientDrawable.setStroke(3, CalldoradoApplication.getInstance(context).getColorCustomization().getBackground());
                gradientDrawable.setColor(CalldoradoApplication.getInstance(context).getColorCustomization().getMain(false));

                Drawable wrapDrawable = DrawableCompat.wrap(gradientDrawable);
                editText.setBackground(wrapDrawable);
                editText.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getInfoBottomIconAlt(false));
            } else {
                GradientDrawable gradientDrawable =
                        (GradientDrawable) AppCompatResources.getDrawable(
                                context, R.drawable.cdo_round_et_background);
                gradientDrawable.setStroke(3, ColorUtils.setAlphaComponent(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor(), 25));
                gradientDrawable.setColor(ColorUtils.setAlphaComponent(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor(), 25));

                Drawable wrapDrawable = DrawableCompat.wrap(gradientDrawable);
                editText.setBackground(wrapDrawable);
                editText.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor());
                editText.setHintTextColor(ColorUtils.setAlphaComponent(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor(), 95));
            }
        });

        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the field is empty, any touch reports focus gained. Returning false lets
                // the edit text handle the touch as usual.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    CdoLogger.debug(TAG, "onTouch: Getting focus");
                    if (focusListener != null) {
                        focusListener.onFocusGained();
                    }
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        !TextUtils.isEmpty(editText.getText().toString())) {
                    // An ACTION_UP with view-relative X at or past the edit text's width minus 40dp
                    // counts as a tap on the clear icon. The field is cleared and the search icon restored.
                    if (event.getX() >= (v.getWidth() - CustomizationUtil.dpToPx(context, 40))) {
                        refresh.post(() -> {
                            editText.setText("");
                            editText.setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0, R.drawable.cdo_ic_wic_search, 0);
                        });

                    }
                }
                return false;
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done reports focus lost, hides the keyboard and starts the search; returning
                // true consumes the action. Other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (focusListener != null) {
                        focusListener.onFocusLost();
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) textView.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    handleSearch(editText.getText().toString());
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CdoLogger.debug(TAG,"onTextChanged: handle text changed: " +s);
                // Runs for every text change, including the empty text and the status text set by
                // this view's own code. Each of these also becomes the pending search and reaches
                // the listener.
                CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setPendingSearch(s.toString());

                if(searchListener != null){
                    searchListener.onTextChanged(s.toString());
                }

                // Non-empty text shows the clear icon and empty text shows the search icon. The
                // swap is posted to the main thread.
                if (s.length() > 0) {

                    Drawable dr = AppCompatResources.getDrawable(context,R.drawable.cdo_ic_clear_text);

                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(() -> editText.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            dr,
                            null));
                } else if(s.length() == 0){
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(() -> editText.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.cdo_ic_wic_search, 0));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The view's own params wrap content, while the edit text fills the view.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        this.addView(editText, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Synchronized on this view. For non-WIC searches the commit stat is sent before the empty
     * check, so a Done on empty text still counts. Empty input stops here. An invalid number
     * clears the field and shows a hint instead.
     */
    private synchronized void handleSearch(String txt) {

        CdoLogger.debug(TAG, "handleSearch: #1  txt = " + txt);


        if(!isFromWic) {
            StatsReceiver.broadcastStats(context, "aftercall_search_commited", null);
        }

        if (txt.isEmpty()) {
            return;
        }

        if (!TelephonyUtil.isValidPhoneNumber(txt)) {
            refresh.post(() -> {
                editText.setText("");
                editText.setHint("Invalid number");
            });
            return;
        }

        lastSearchedNumber = txt;

        // The field stays disabled until onSearchSuccess or onSearchFailed re-enables it. Bypass
        // is turned off before the search starts.
        refresh.post(() -> editText.setEnabled(false));
        ManualSearchManager.getInstance(context).setBypassEnabled(false);

        CalldoradoUtils.searchNumber(context,
                new CDOPhoneNumber(txt),
                new CDOSearchProcessListener() {
                    @Override
                    public void onSearchSent() {
                        if(searchListener != null) {
                            searchListener.onSearchSent();
                        }

                        // The status text and the removed icons replace the typed number until a
                        // result arrives.
                        refresh.post(() -> {
                            editText.setText(LocaleStringsProvider.forContext(context).searchingStatus);
                            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        });

                        sendSearchStat();
                        CdoLogger.info(TAG, "onSearchSent()");
                        // The aftercall click stat is sent only when the phone is neither off-hook
                        // nor ringing, that is, in the idle state.
                        if(CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() != TelephonyManager.CALL_STATE_OFFHOOK
                            && CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() != TelephonyManager.CALL_STATE_RINGING){
                            StatsReceiver.broadCastAfterCallClickEvent(context,
                                    "aftercall_click_searchongoogle");
                        }

                    }

                    @Override
                    public void onSearchSuccess(boolean foundHit) {
                        // The WIC search stat is sent again on success, in addition to the one
                        // sent in onSearchSent.
                        sendSearchStat();
                        CdoLogger.info(TAG, "onSearchSuccess()");
                        if(searchListener != null){
                            searchListener.onSearchSuccess(foundHit);
                        }
                        refresh.post(() -> {
                            // Puts the searched number back over the status text and re-enables
                            // input; the failure path does the same.
                            setText(lastSearchedNumber);
                            editText.setEnabled(true);
                        });
                    }

                    @Override
                    public void onSearchFailed(String msg) {
                        if(msg == "ERROR_SEARCH_LIMIT_PER_MINUTE_REACHED"){
                            Toast.makeText(CdoSearchView.this.context, LocaleStringsProvider.forContext(context).searchLimitReached, Toast.LENGTH_LONG).show();
                        }
                        CdoLogger.info(TAG, "onSearchFailed() " + msg);
                        if(searchListener != null){
                            searchListener.onSearchFailed(msg);
                        }
                        refresh.post(() ->{
                            setText(lastSearchedNumber);
                            editText.setEnabled(true);
                        });

                    }

                    @Override
                    public void onTextChanged(String text) {

                    }
                },
                isFromWic
        );
    }

    private void sendSearchStat(){
        // Ringing sends the during-ring stat; any other state, idle included, sends the
        // during-call stat.
        if(CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == TelephonyManager.CALL_STATE_RINGING) {
            StatsReceiver.broadCastWicClickEvent(context,
                    "wic_a_search_during_ring");
        }

        else
            StatsReceiver.broadCastWicClickEvent(context,
                    "wic_a_search_during_call");
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Back is seen before the keyboard handles it, so focus loss is reported even while the
        // keyboard is open. The event then continues through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (focusListener != null) {
                focusListener.onFocusLost();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setText(String text){
        // Not posted through the Handler, so call it on the main thread. It also fires the text
        // watcher.
        editText.setText(text);
    }

    public void setSearchListener(CDOSearchProcessListener searchListener) {
        // Only one listener is held: a new one replaces the old, and null removes it.
        this.searchListener = searchListener;
    }

    public void setFocusListener(WicLayoutBase.FocusListener focusListener) {
        this.focusListener = focusListener;
    }
}
