/*
 * Fills in the aftercall caller-info card by binding to views that already exist in a supplied
 * root layout, so the LinearLayout itself stays empty. The constructor stores the call data and
 * reads configuration. init() then looks up the views and runs the setup steps in a fixed order.
 * Search results come back through the search view's listener into update(), which overwrites
 * name, number and spam state and redraws on the main thread before notifying OnSearchEndListener.
 * setContactNameIconNumberTV picks the layout from call-log access, number presence,
 * wasSearchCommited and callerIdEnabled, and records the pick in layoutType.
 */
package com.calldorado.ui.aftercall.card_views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.search.Search;
import com.calldorado.search.data_models.Contact;
import com.calldorado.search.manual_search.CDOSearchProcessListener;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoStaticFeatureView;
import com.calldorado.ui.views.CircleImageView;
import com.calldorado.ui.views.CircleRelativeViewgroup;
import com.calldorado.ui.views.SvgFontView;
import com.calldorado.ui.views.custom.CdoSearchView;
import com.calldorado.util.ViewUtil;
import com.calldorado.util.xml.XMLAttributes;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.CdoLogger;
import unnamed.ContactAvatar;
import unnamed.LocaleStringsProvider;

/**
 * Extends LinearLayout but never adds itself to the hierarchy shown here. All drawing goes into
 * views found under baseMainLayout, which the caller must supply already inflated with the
 * expected ids.
 */
public class CardCallerInfo extends LinearLayout {

    private static final String TAG = "CardCallerInfo";

    /**
     * Value 0 is assigned only in the branch that shows the search box because there is no number
     * and the call log could not be read.
     */
    public static final int LAYOUT_TYPE_NO_NUMBER_NO_SEARCH = 0;
    /**
     * Value 1 is assigned when a number is present, a search was committed and caller ID is
     * enabled.
     */
    public static final int LAYOUT_TYPE_NUMBER_WITH_SEARCH = 1;
    /**
     * Value 2 is assigned in the final branch, where caller ID is disabled or a number is present
     * with no committed search.
     */
    public static final int LAYOUT_TYPE_NUMBER_NO_SEARCH = 2;
    private final boolean isFromNotification;
    private Context context;
    private FrameLayout contactViewContainer;
    private CircleRelativeViewgroup crv = null;
    private CircleImageView civ = null;
    private String name, callType;
    private String formattedPhoneNumber;
    private boolean isSpam;
    private boolean isManualSearch;

    private Search search;
    private long callDuration = 0;

    // Views
    private View baseMainLayout;
    private View gradientBackground;
    private TextView contactNameTV;
    private RelativeLayout phoneImageContainer;
    private ColorCustomization cc;
    private View ll_call;
    private TextView phoneNumberTV, noNumberStatusTv;
    private SvgFontView phoneIcon;
    private TextView callDurationTV, callStatusTV;
    /**
     * Stays -1 until a layout branch assigns it. The branch for an empty number or a committed
     * search leaves it untouched, so getLayoutType can still return -1 after init.
     */
    private int layoutType = -1;
    private CdoSearchView searchViewEt;
    private long aftercallTime;
    private boolean wasSearchCommited;
    private Configs clientConfig;
    /**
     * When false, the title, subtitles, duration text and avatar come from the application's
     * feature view cast to CalldoradoStaticFeatureView instead of from call data.
     */
    private boolean callerIdEnabled = true;
    private XMLAttributes xmlAttributes;

    private AcContentViewListener acListener;
    private OnSearchEndListener onSearchEndListener;

    private CalldoradoApplication calldoradoApplication;
    private View top_container;
    private boolean searchFromWIC;


    public CardCallerInfo(CallerIdActivity ac, View baseMainLayout, Context context,
                          String callType, String name,
                          String formattedPhoneNumber, long callDuration, boolean isSpam,
                          Search search, long aftercallTime, boolean isFromNotification,
                          boolean searchFromWIC, AcContentViewListener acListener,
                          OnSearchEndListener onSearchEndListener) {
        super(context);

        this.baseMainLayout = baseMainLayout;
        this.context = context;
        this.name = name;
        this.formattedPhoneNumber = formattedPhoneNumber;
        this.callDuration = callDuration;
        this.searchFromWIC = searchFromWIC;
        this.isSpam = isSpam;
        this.search = search;
        // A null search counts as not manual. update() later forces this to true after any search
        // result.
        this.isManualSearch = search != null && search.isManualSearch();
        this.callType = callType;
        this.acListener = acListener;
        this.aftercallTime = aftercallTime;
        this.isFromNotification = isFromNotification;
        this.onSearchEndListener = onSearchEndListener;
        // A search started from WIC counts as already committed, which keeps the card out of the
        // search-only layout from the first render.
        this.wasSearchCommited = searchFromWIC;
        calldoradoApplication = CalldoradoApplication.getInstance(context);
        callerIdEnabled = calldoradoApplication
                .getConfigs()
                .getHostAppConfig()
                .isCallerIdEnabled();
        xmlAttributes = XMLAttributes.getInstance(context);
        this.cc = calldoradoApplication.getColorCustomization();
        clientConfig = calldoradoApplication.getConfigs();

        // Must run after every field above is assigned, because each setup step reads name,
        // number, spam state, configs or listeners.
        init();
        // Analytics
        if (null != clientConfig.getWicConfig() &&
                clientConfig.getCommunicationConfig().getStatsEnabled()) {
            // The show event is broadcast only when a WIC config exists and stats are enabled in
            // the communication config.
            StatsReceiver.broadcastStats(context,
                    "aftercall_search_screen_show", null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupSearch() {
        // Success and failure both mark the search as committed and re-render from whatever
        // getSearch() holds. A failed search therefore still moves the card out of the
        // search-only layout.
        searchViewEt.setSearchListener(new CDOSearchProcessListener() {
            // Only logs. The layout changes when the result or failure arrives.
            @Override
            public void onSearchSent() {
                CdoLogger.debug(TAG, "onSearchSent: ");
            }

            @Override
            public void onSearchSuccess(boolean searchFromWic) {
                CdoLogger.debug(TAG, "onSearchSuccess! " + clientConfig.getCommunicationConfig().getSearch());
                wasSearchCommited = true;
                update(clientConfig.getCommunicationConfig().getSearch());
            }

            @Override
            public void onSearchFailed(String errorMessage) {
                wasSearchCommited = true;
                update(clientConfig.getCommunicationConfig().getSearch());
            }

            @Override
            public void onTextChanged(String query) {

            }
        });

    }

    private void setCallStatusTV() {
        callStatusTV.setText(callType);
    }

    /**
     * Splits whole seconds into zero-padded parts and drops the hour field when it is "00". For
     * example, 3725 gives 1 h, 125 s left, 2 min, 5 s, so "01:02:05", while 125 gives "02:05".
     * Hours of 100 or more print with three digits.
     */
    public static String formatSeconds(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;

        String hrStr = "" + (hours < 10 ? "0" : "") + hours;
        String mnStr = "" + (minutes < 10 ? "0" : "") + minutes;
        String secStr = "" + (seconds < 10 ? "0" : "") + seconds;

        CdoLogger.debug(TAG, "hrStr = " + hrStr + ";     mnStr = " + mnStr + ",     secStr = " + secStr);
        if (hrStr.equals("00")) {
            return new StringBuilder().append(mnStr).append(":").append(secStr).toString();
        }
        return new StringBuilder().append(hrStr).append(":").append(mnStr).append(":").append(secStr).toString();

    }

    /**
     * Runs last in init, so it sees the search box visibility already chosen by
     * setContactNameIconNumberTV.
     */
    private void setDurationTV() {
        if (!callerIdEnabled) {
            callDurationTV.setText(((CalldoradoStaticFeatureView) calldoradoApplication.getFeatureView()).getAftercallSubtitleBottom());
        } else if (isManualSearch && searchViewEt.getVisibility() == VISIBLE) {
            callDurationTV.setVisibility(GONE);
            return;
        } else {
            // Builds "<localized duration label>: " plus formatSeconds, with the long duration
            // narrowed to int.
            String dur = LocaleStringsProvider.forContext(context).duration;
            String dur_text = dur + ": " + formatSeconds((int) callDuration);
            callDurationTV.setText(dur_text);
        }
    }

    /**
     * Waits for the next global layout, because getLayout() is null until the TextView has been
     * measured. If the last line is ellipsized, the duration line is hidden. The listener removes
     * itself, so the check runs once per call. The boolean argument is not read.
     */
    private void checkForUsingExtendedCalldurationLayout(boolean showExtendedLayout) {
        final ViewTreeObserver observer = callDurationTV.getViewTreeObserver();
        observer
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final Layout layout = callDurationTV.getLayout();
                        if (layout != null) {

                            int lines = layout.getLineCount();
                            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                                CdoLogger.debug(TAG, "checkForUsingExtendedCalldurationLayout: text is ellipsized");
                                callDurationTV.setVisibility(GONE);
                            }
                        }
                        callDurationTV.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                });

    }

    /**
     * The phone icon is created and given its click handler only on the first call. Later calls
     * only recolour it for the current spam state.
     */
    private void setPhoneIconCollapsed() {
        if (phoneIcon == null) {
            phoneIcon = new SvgFontView(context, R.font.call);

            phoneIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    acListener.onPhoneClicked();
                }
            });
            ViewUtil.setSelectorOrRipple(context, phoneIcon, true);

        }
        CdoLogger.debug(TAG, "isSpam = " + isSpam);
        if (isSpam) {
            phoneIcon.setTextColor(cc.getInfoTopTextIcon(true));
        } else {
            phoneIcon.setTextColor(cc.getInfoTopTextIcon(false));
        }
    }

    private void togglePhoneIcon() {
        if (phoneIcon != null) {
            if(TextUtils.isEmpty(formattedPhoneNumber)) {
                CdoLogger.debug(TAG, "togglePhoneIcon: GONE");
                phoneIcon.setVisibility(GONE);
            } else {
                CdoLogger.debug(TAG, "togglePhoneIcon: VISIBLE");
                phoneIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The content description is always set, but the click handler is attached only when a
     * listener was supplied.
     */
    private void setClickListeners() {
        phoneImageContainer.setContentDescription(LocaleStringsProvider.forContext(context).callBackLastCaller);
        if (acListener != null) {

            phoneImageContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    acListener.onPhoneClicked();
                }
            });
        }
    }

    /**
     * A logo id of -1 means no logo is configured. Any exception during lookup or decoding is
     * logged and swallowed, so a bad resource does not stop the card from building.
     */
    private void addAppLogo() {
        CdoLogger.debug(TAG, "addLogoIcon()");
        try {
            if (clientConfig.getAftercallConfig().getLogoResId() != -1) {
                ImageView logoIcon = baseMainLayout.findViewById(R.id.app_logo);
                Bitmap iconDrawable = BitmapFactory.decodeResource(context.getResources(), clientConfig.getAftercallConfig().getLogoResId());
                logoIcon.setImageBitmap(iconDrawable);

            }
        } catch (Exception e) {
            CdoLogger.error(TAG, "Failed to add BRAND");
            e.printStackTrace();
        }
    }

    /**
     * With caller ID disabled and a static feature view present, the feature view's title is used.
     * Otherwise an empty name, or one equal to the localized private or unknown labels, is
     * replaced.
     */
    private String getName(){
        String name;
        if(!callerIdEnabled && (calldoradoApplication.getFeatureView() != null && calldoradoApplication.getFeatureView() instanceof CalldoradoStaticFeatureView)) {

            name = ((CalldoradoStaticFeatureView) calldoradoApplication.getFeatureView()).getAftercallTitle();

        } else {
            if (TextUtils.isEmpty(this.name)
                    || (this.name.equalsIgnoreCase(LocaleStringsProvider.forContext(context).privateNumberEllipsis))
                    || (this.name.equalsIgnoreCase(LocaleStringsProvider.forContext(context).unknownContact))) {
                // With a number present, the private-number label is shown with every Unicode
                // punctuation character removed by the \p{P} regex. With no number, the plain
                // private-number label is used.
                if (!TextUtils.isEmpty(this.formattedPhoneNumber)) {
                    name = LocaleStringsProvider.forContext(context).privateNumberEllipsis.replaceAll("\\p{P}", "");
                } else {
                    name = LocaleStringsProvider.forContext(context).privateNumber;
                }
            } else name = this.name;
        }
        return name;
    }

    /**
     * Runs from both init and update. It recolours the texts for spam, adds a call icon to the
     * phone container, then picks one of four visibility arrangements.
     */
    private void setContactNameIconNumberTV() {
        contactNameTV.setText(getName());
        SvgFontView phoneViewBottom = new SvgFontView(context, R.font.call);
        if (isSpam) {
            phoneViewBottom.setTextColor(cc.getInfoBottomTextIcon(true));
            contactNameTV.setTextColor(cc.getInfoTopTextIcon(true));
            phoneNumberTV.setTextColor(cc.getInfoBottomTextIcon(true));
            callDurationTV.setTextColor(cc.getInfoBottomTextIcon(true));
            callStatusTV.setTextColor(cc.getInfoBottomTextIcon(true));

        } else {
            phoneViewBottom
                    .setTextColor(Color.parseColor("#4D7109"));
            contactNameTV.setTextColor(cc.getTextColor());
            phoneNumberTV.setTextColor(cc.getTextColor());
            callDurationTV.setTextColor(cc.getTextColor());
            callStatusTV.setTextColor(cc.getTextColor());
        }
        ViewUtil.setSelectorOrRipple(context, phoneViewBottom, true);
        phoneImageContainer.setGravity(Gravity.CENTER);
        phoneViewBottom.setSize(20);
        phoneImageContainer.addView(phoneViewBottom);

        if (!callerIdEnabled) {
            phoneImageContainer.setVisibility(GONE);
        } else {
            phoneImageContainer.setVisibility(VISIBLE);
        }



        /*
        layoutType 0 conditions:
        phone number is not supplied (it will be shown as a result from some search or manual search)
        call log could not be read
         */
        boolean hasReadCallLog = true;

        // below 28 only pre-23 devices check the stored permission flag
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, only the runtime READ_CALL_LOG grant decides. From API 23 to
            // 27, hasReadCallLog stays true. Below 23, it follows the stored opt-in flag.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                hasReadCallLog = false;
            }
        } else {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                    (!CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().isOptInAccepted())) {
                hasReadCallLog = false;
            }
        }

        // This is the case where we couldn't read the call log, so we want to show search instead

        if(!hasReadCallLog &&
         TextUtils.isEmpty(formattedPhoneNumber)
         && !wasSearchCommited && calldoradoApplication.getConfigs().getClientConfig().isOptInAccepted() &&
         callerIdEnabled) {

            CdoLogger.debug(TAG, "setContactNameIconNumberTV: Layout 1 show search");

            layoutType = LAYOUT_TYPE_NO_NUMBER_NO_SEARCH;

            searchViewEt.setVisibility(VISIBLE);

            // A pending query is copied into the search box and then reset to "", so it is filled
            // in only once.
            if (CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getPendingSearch() != null) {
                searchViewEt.setText(CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().getPendingSearch());
                CalldoradoApplication.getInstance(context).getConfigs().getAftercallConfig().setPendingSearch("");
            }


            noNumberStatusTv.setVisibility(GONE);
            contactViewContainer.setVisibility(VISIBLE);
            ll_call.setVisibility(VISIBLE);
            contactNameTV.setVisibility(GONE);
            callDurationTV.setVisibility(VISIBLE);
            phoneNumberTV.setVisibility(VISIBLE);

            // Shows the call start time in 24-hour form with the US locale, e.g. "14:05", where
            // the number would normally appear.
            String phoneNum = new SimpleDateFormat("HH:mm", Locale.US).format(CalldoradoApplication.getInstance(context).getPhoneStateData().getTimeWhenCallWasInitiated());
            phoneNumberTV.setText(phoneNum);

        }
        /*
        layoutType 1 conditions:
        phone number supplied
        search was committed
         */
        else if (!TextUtils.isEmpty(formattedPhoneNumber) && wasSearchCommited && callerIdEnabled) {
            // In this layout the roles swap: the resolved name goes into phoneNumberTV, and the
            // number goes into the duration line and the search box.
            CdoLogger.debug(TAG, "setContactNameIconNumberTV: Layout 2");
            layoutType = LAYOUT_TYPE_NUMBER_WITH_SEARCH;

            searchViewEt.setVisibility(VISIBLE);
            noNumberStatusTv.setVisibility(GONE);
            contactViewContainer.setVisibility(VISIBLE);
            ll_call.setVisibility(VISIBLE);
            contactNameTV.setVisibility(GONE);
            callDurationTV.setVisibility(VISIBLE);
            phoneNumberTV.setVisibility(VISIBLE);
            phoneNumberTV.setText(getName());
            callStatusTV.setVisibility(GONE);
            // In init, setDurationTV runs afterwards and can replace this text with the duration
            // unless the search box hides it. update() does not call setDurationTV, so after a
            // search the number stays here.
            callDurationTV.setText(formattedPhoneNumber);
            searchViewEt.setText(formattedPhoneNumber);
            CdoLogger.debug(TAG, "setContactNameIconNumberTV: setting number to " + getName());
        }
        /*
        no number supplied OR search was committed; layoutType is left unchanged
         */
        else if(callerIdEnabled && (TextUtils.isEmpty(formattedPhoneNumber) || wasSearchCommited)) {
            // Reached with caller ID on and either an empty number that fell through the first
            // branch or a committed search. The visibility of the search box and name is left as
            // it was.
            noNumberStatusTv.setVisibility(GONE);
            contactViewContainer.setVisibility(VISIBLE);
            ll_call.setVisibility(VISIBLE);
            callDurationTV.setVisibility(VISIBLE);
            phoneNumberTV.setVisibility(VISIBLE);

            String phoneNum = new SimpleDateFormat("HH:mm", Locale.US).format(CalldoradoApplication.getInstance(context).getPhoneStateData().getTimeWhenCallWasInitiated());
            phoneNumberTV.setText(phoneNum);

        } else {
            CdoLogger.debug(TAG, "setContactNameIconNumberTV: Layout 3");
            layoutType = LAYOUT_TYPE_NUMBER_NO_SEARCH;
            searchViewEt.setVisibility(GONE);
            noNumberStatusTv.setVisibility(GONE);
            contactViewContainer.setVisibility(VISIBLE);
            ll_call.setVisibility(VISIBLE);
            contactNameTV.setVisibility(VISIBLE);
            callDurationTV.setVisibility(VISIBLE);
            phoneNumberTV.setVisibility(VISIBLE);

            // This branch also covers caller ID being disabled. In that case the subtitle replaces
            // the number and the call status line is hidden.
            if (callerIdEnabled) {
                phoneNumberTV.setText(formattedPhoneNumber);
            } else {
                phoneNumberTV.setText(((CalldoradoStaticFeatureView) calldoradoApplication.getFeatureView()).getAftercallSubtitleTop());
                callStatusTV.setVisibility(GONE);
                callDurationTV.setVisibility(VISIBLE);
            }
        }
        ViewUtil.setSelectorOrRipple(context, phoneNumberTV, true);

    }

    /**
     * Runs before setContactNameIconNumberTV in both init and update, so the spam label written
     * into name here is what getName then shows.
     */
    private void setContactImage() {
        ContactAvatar contactAvatar = new ContactAvatar(context);
        final CircleImageView avatarView = contactAvatar.getAvatarView();

        if (callerIdEnabled) {
            // The avatar is bound from the current search, which may be null on first render and
            // is replaced by update().
            contactAvatar.bindContact(search, 3);
        } else {
            avatarView.setImageDrawable(((CalldoradoStaticFeatureView) calldoradoApplication.getFeatureView()).getCircleImage());
        }
        if (isSpam) {
            name = LocaleStringsProvider.forContext(context).spamCallerUpper;
        }

        // Always show Avatar image
        CdoLogger.debug(TAG, "setContactImage: Not searchFromWic");
        contactViewContainer.addView(avatarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        contactViewContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (acListener != null) {
                    acListener.onContactClicked();
                }
            }
        });
    }


    /**
     * The view lookups must come before every setup step, since those steps use the fields
     * unchecked.
     */
    public void init() {
        phoneImageContainer = baseMainLayout.findViewById(R.id.phone_image);
        callDurationTV = baseMainLayout.findViewById(R.id.call_duration);
        contactNameTV = baseMainLayout.findViewById(R.id.contact_name_mini);
        searchViewEt = baseMainLayout.findViewById(R.id.aftercall_search_view);
        phoneNumberTV = baseMainLayout.findViewById(R.id.phonenumber);
        contactViewContainer = baseMainLayout.findViewById(R.id.rl_contactview_container);
        ll_call = baseMainLayout.findViewById(R.id.ll_call);
        top_container = baseMainLayout.findViewById(R.id.top_container);
        noNumberStatusTv = baseMainLayout.findViewById(R.id.no_number_status);
        callStatusTV = baseMainLayout.findViewById(R.id.call_status);
        callStatusTV.setSelected(true);

        setupSearch();
        // Each later step depends on the order: setContactImage before the name and layout step
        // for the spam label, and setDurationTV last for the search box visibility.
        setBackgroundDrawable();
        setContactImage();
        setContactNameIconNumberTV();
        addAppLogo();
        setPhoneIconCollapsed();
        setCallStatusTV();
        setClickListeners();
        setDurationTV();

    }

    /**
     * For spam, one right-to-left gradient of the two spam colours covers the top container,
     * dummy_id and ll_call. Otherwise ll_call gets a flat two-stop gradient and the other two get
     * the main colour.
     */
    public void setBackgroundDrawable() {
        GradientDrawable gradientDrawable;
        if (isSpam) {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                    new int[]{cc.getInfoBottomLeftBg(true),
                            cc.getInfoBottomRightBg(true)});
        } else {
            int mainColorStart;
            int mainColorEnd;

            if (clientConfig.getCommunicationConfig().isUseAccentColor()) {
                mainColorStart = cc.getBackground();
                mainColorEnd = cc.getBackground();
            } else {
                // Alpha 25 of 255 gives the text colour at about 10% opacity. Start and end are
                // the same, so the gradient draws a single flat colour.
                mainColorStart = ColorUtils.setAlphaComponent(cc.getTextColor(), 25);
                mainColorEnd = ColorUtils.setAlphaComponent(cc.getTextColor(), 25);
            }

            float[] hsv = new float[3];
            Color.colorToHSV(mainColorStart, hsv);
            Color.colorToHSV(mainColorEnd, hsv);
            hsv[2] *= 0.8f;
            Color.HSVToColor(hsv);

            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{mainColorStart, mainColorEnd});
        }
        if (isSpam) {
            top_container.setBackground(gradientDrawable);
            baseMainLayout.findViewById(R.id.dummy_id).setBackground(gradientDrawable);

        } else {
            top_container.setBackgroundColor(cc.getMain(isSpam));
            baseMainLayout.findViewById(R.id.dummy_id).setBackgroundColor(cc.getMain(isSpam));
        }
        ll_call.setBackground(gradientDrawable);
    }

    /**
     * Returns one of the LAYOUT_TYPE constants, or -1 if the last render went through the branch
     * that does not assign one.
     */
    public int getLayoutType() {

        return layoutType;
    }

    /**
     * Only the name text changes, and a null name leaves it as it was. No other field or view is
     * touched.
     */
    public void updateView(Contact contact) {
        if (contact.getName() != null) {
            contactNameTV.setText(contact.getName());
        }
    }

    /**
     * Stores the search and forces manual-search mode. When the search is null, name, number and
     * spam keep their previous values but the card still redraws.
     */
    public void update(Search finalLastSearch) {
        this.search = finalLastSearch;
        isManualSearch = true;

        // Update name
        if (finalLastSearch != null) {
            this.name = finalLastSearch.getDisplayName(context);

            // Update phone number
            if (!TextUtils.isEmpty(finalLastSearch.getFirstPhoneNumber())) {
                this.formattedPhoneNumber = finalLastSearch.getFirstPhoneNumber();
            }
            // When both are non-empty, the formatted number wins because it is assigned last.
            if (!TextUtils.isEmpty(finalLastSearch.getFormattedPhoneNumber())) {
                this.formattedPhoneNumber = finalLastSearch.getFormattedPhoneNumber();
            }
            // Update spamness
            if (Search.getFirstItem(finalLastSearch) != null) {
                // Spam state changes only when the search has a first item. An empty result keeps
                // the previous flag.
                isSpam = finalLastSearch.isFirstItemFlagged();
            }
        }

        // Force view update
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(() -> {
            setBackgroundDrawable();
            setContactImage();
            setContactNameIconNumberTV();
            setPhoneIconCollapsed();
            setCallStatusTV();
            checkForUsingExtendedCalldurationLayout(false);
            // The listener passed to the constructor is called with no null check, so it must be
            // non-null whenever update runs.
            onSearchEndListener.onSearchEnd();
        });
    }

    /**
     * Stores the value as the call duration and redraws only the duration line, subject to the
     * same caller-ID and manual-search rules as at init.
     */
    public void updateCallLogInfo(int d) {
        this.callDuration = d;
        setDurationTV();
    }


    /**
     * Includes the data fields and the listener but no views.
     */
    @Override
    public String toString() {
        return "CardCallerInfo{" +
                "callType='" + callType + '\'' +
                ", name='" + name + '\'' +
                ", formattedPhoneNumber='" + formattedPhoneNumber + '\'' +
                ", isSpam=" + isSpam +
                ", isManualSearch=" + isManualSearch +
                ", search=" + search +
                ", callDuration=" + callDuration +
                ", acListener=" + acListener +
                '}';
    }

    /**
     * Invoked once at the end of each posted redraw in update(), after the layout has been rebuilt
     * from the new search.
     */
    public interface OnSearchEndListener {
        void onSearchEnd();
    }

    /**
     * onPhoneClicked is wired to the phone container and the phone icon. onContactClicked is wired
     * to the avatar container.
     */
    public interface AcContentViewListener {
        void onPhoneClicked();

        void onContactClicked();
    }
}
