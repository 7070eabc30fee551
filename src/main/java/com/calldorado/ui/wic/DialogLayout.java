/*
 * Builds a full-screen overlay view with a translucent backdrop and a centred card, in one of two
 * modes chosen by the constructor: a reminder picker offering preset delays plus a custom time, or
 * a quick-reply SMS picker with preset replies and an editable message. Each constructor stores
 * its own callback, leaves the other null, registers itself as the static instance and then builds
 * the whole view tree in code. Option taps and button clicks write shared fields (the chosen
 * delay, the message and a stats key), hand results to the callbacks and report click events
 * through StatsReceiver. The custom reminder option opens a TimePickerLayout in a separate
 * WindowManager window, and the time chosen there flows back into the option list and the delay
 * fields.
 */
package com.calldorado.ui.wic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;

/**
 * A FrameLayout that is itself the whole dialog: its padding and background form the dimmed
 * margin, and the card is added as its child. Which builder runs depends on the constructor, and
 * the fields below are shared by the listeners each builder installs.
 */
public class DialogLayout extends FrameLayout {
    private static final String TAG = "DialogLayout";

    /**
     * Holds the most recently constructed DialogLayout; each constructor overwrites it, so
     * getInstance returns the last one created, or null before any exists.
     */
    private static DialogLayout instance;
    private final Context context;
    /**
     * Parsed as an ARGB colour string; used as the backdrop behind the card in both modes.
     */
    private final int backgroundColor = Color.parseColor("#88000000");
    /**
     * Public so other code can reach the SMS text field; only initSmsDialog assigns it, so it
     * stays null in reminder mode, and mShowImeRunnable reads it.
     */
    public EditText editText;

    // Reminder variables
    private final DialogHandler.ReminderCallback reminderCallback;
    /**
     * Delay in milliseconds for the chosen reminder option; 0 means no usable delay, and the save
     * button built by init skips onReminderSelected while it is 0.
     */
    private long reminderTimeMillis = 0;
    /**
     * Last time picked in the TimePickerLayout; choosing the custom option copies it into
     * reminderTimeMillis, so it stays 0 until a time has been picked once.
     */
    private long customReminderMillis = 0;

    // Time picker variables
    private WindowManager timepickerWm;
    /**
     * Built anew on every setTimePickerLayout call, with the window type taken from
     * ViewUtil.getWindowType.
     */
    private WindowManager.LayoutParams timepickerLp;
    /**
     * Created lazily on first use and reused afterwards, so its listeners are attached only once.
     */
    private TimePickerLayout timepickerLayout;

    //SMS variables
    private ArrayList<String> smsList;
    /**
     * Each constructor sets exactly one of smsCallback and reminderCallback and leaves the other
     * null; several listeners check for null before calling either.
     */
    private final DialogHandler.SMSCallback smsCallback;
    /**
     * Message to send, set by option taps and the send button; it stays null until then, which in
     * init keeps the second button from calling onSmsSelected.
     */
    private String smsMessage = null;
    /**
     * Kept as a field so the time picker callback can push the relabelled option list into it.
     */
    private WICAdapter adapter;
    /**
     * Key of the stats event to broadcast; empty means none, and every broadcast is guarded by
     * isEmpty, so the field must never be set to null.
     */
    private String smsStats = "";

    /**
     * Only the SMS constructor sets this and the two fields below; in reminder mode they keep
     * their defaults, with wicType null.
     */
    private boolean hasDisplayCustomView;
    private String wicType;
    private boolean isWicMinimized;

    /**
     * Reminder mode: no SMS callback, and init builds the list of preset delays with a save
     * button.
     */
    public DialogLayout(Context context, DialogHandler.ReminderCallback reminderCallback) {
        super(context);
        this.context = context;
        this.reminderCallback = reminderCallback;
        this.smsCallback = null;
        instance = this;
        init();
    }

    /**
     * SMS mode: reads the WIC type and minimized flag from the app configs before building,
     * because listeners installed by initSmsDialog compare wicType.
     */
    public DialogLayout(Context context, boolean hasDisplayCustomView, DialogHandler.SMSCallback smsCallback) {
        super(context);
        CdoLogger.debug(TAG, "DialogLayout constructor");
        this.context = context;

        reminderCallback = null;
        this.smsCallback = smsCallback;

        this.hasDisplayCustomView = hasDisplayCustomView;
        wicType = CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().getWicType();
        isWicMinimized = CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().isWicMinimized();

        instance = this;
        initSmsDialog();
    }

    /**
     * Returns the static instance set by the last constructor call; nothing in this class clears
     * it.
     */
    public static DialogLayout getInstance() {

        return instance;
    }

    /**
     * Builds the SMS card: a title, an EditText prefilled with the last sent message, a list of
     * three preset replies and a row with cancel and send. Tapping a preset reply calls
     * onSmsSelected at once, while the send button sends the field's text and stores it as the new
     * last message.
     */
    private void initSmsDialog() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        //For background padding
        int PaddingFrame = CustomizationUtil.convertDpToPixel(15, context);
        int padding = CustomizationUtil.convertDpToPixel(5, context);

        // Padding on this frame leaves a band of the translucent background visible around the
        // card on every side.
        setPadding(PaddingFrame, PaddingFrame, PaddingFrame, PaddingFrame);
        setLayoutParams(layoutParams);
        setBackgroundColor(backgroundColor);



        // Main layout params inside FrameLayout
        LayoutParams mainLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shared by the content block and the card itself; because the height wraps content, the
        // card sits centred vertically in the frame.
        mainLayoutParams.gravity = Gravity.CENTER;

        // Main scroll view layout params inside FrameLayout
        LayoutParams mainScrollViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ScrollView mainScrollLayout = new ScrollView(context);
        mainScrollLayout.setLayoutParams(mainScrollViewLayoutParams);

        //Main Layer Layout
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        //Contains title, message and Edittext
        LinearLayout contentLayout = new LinearLayout(context);
        // Top padding is the frame padding minus the small padding, so with 15 dp and 5 dp the top
        // inset is about 10 dp, while the bottom gets none.
        contentLayout.setPadding(PaddingFrame, PaddingFrame-padding, PaddingFrame, 0);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        TextView title = DialogHandler.createTitleView(context, LocaleStringsProvider.forContext(context).sms);
        title.setPadding(padding, padding, padding, padding);
        title.setTextColor(Color.BLACK);
        contentLayout.addView(title);

        FrameLayout messageLayout = new FrameLayout(context);
        messageLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Created before the EditText listener is installed so the focus handler can hide and show
        // it.
        ListView listView = new ListView(context);

        //Contains cancel and send buttons
        LinearLayout buttonHolder = new LinearLayout(context);

        // Fixed 20 dp row height with a 20 dp bottom margin; the focus handler later edits this
        // same params object and reapplies it to the row.
        LinearLayout.LayoutParams buttonHolderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CustomizationUtil.convertDpToPixel(20, context));
        buttonHolderParams.setMargins(0, 0, 0, CustomizationUtil.convertDpToPixel(20, context));
        buttonHolder.setLayoutParams(buttonHolderParams);

        editText = new EditText(context);
        editText.setBackgroundResource(R.drawable.cdo_edit_underline);
        editText.setHintTextColor(Color.LTGRAY);
        editText.setTextColor(Color.DKGRAY);
        editText.setHint(LocaleStringsProvider.forContext(context).customMessage);
        editText.setMaxLines(2);
        editText.setTextSize(15);
        editText.setFocusable(true);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                CdoLogger.debug(TAG, "onFocusChange: has Focus: " + b);
                // Shows the keyboard when the field gains focus and hides it when focus is lost.
                setImeVisibility(b);

                // Sent through the app-local LocalBroadcastManager on every focus change, whether
                // focus is gained or lost.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("open_keyboard"));
                // On small screens the option list is hidden while typing
                if (DeviceUtil.getScreenWidth(context) <= 480) {
                    if (b) {
                        listView.setVisibility(GONE);
                    } else {
                        listView.setVisibility(VISIBLE);
                    }

                    // Runs on both gain and loss of focus, so from the first focus change on a
                    // small screen the button row keeps a 10 dp top margin above it.
                    buttonHolderParams.setMargins(0, CustomizationUtil.convertDpToPixel(10, context), 0, CustomizationUtil.convertDpToPixel(20, context));
                    buttonHolder.setLayoutParams(buttonHolderParams);
                }
            }
        });
        // Starts without focus so the keyboard is not requested while the dialog opens; the dummy
        // view further down takes the initial focus.
        editText.clearFocus();
        // A tap requests focus explicitly, which fires the focus handler above and with it the
        // keyboard.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.requestFocus();
            }
        });

        LayoutParams editTextParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextParams.setMargins(0, padding, 0,0);
        editText.setLayoutParams(editTextParams);

        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();

        // Prefills the field with the message stored by the last successful send, so reopening the
        // dialog offers it again; the send button below writes this value.
        String lastMessageSent = configs.getWicConfig().getLastSmsMessageSent();
        CdoLogger.debug(TAG, "lastMessageSent = " + lastMessageSent);
        editText.setText(lastMessageSent);

        messageLayout.addView(editText);

        contentLayout.addView(messageLayout);

        // Three presets at positions 0 to 2, matching the cases of the option listener below; this
        // builder adds no custom entry to the list.
        smsList = new ArrayList<>();

        smsList.add(LocaleStringsProvider.forContext(context).cantTalkCallLater);
        smsList.add(LocaleStringsProvider.forContext(context).cantTalkText);
        smsList.add(LocaleStringsProvider.forContext(context).onMyWayEllipsis);

        // Invisible focusable view that takes the initial focus away from the EditText
        LinearLayout dummyLayout = new LinearLayout(context);
        dummyLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        dummyLayout.setFocusable(true);
        dummyLayout.setFocusableInTouchMode(true);
        contentLayout.addView(dummyLayout);
        // The view is also focusable in touch mode, because in touch mode requestFocus is refused
        // for views that are only focusable.
        dummyLayout.requestFocus();

        // The adapter reports taps through setWicOptionListener rather than the ListView's own
        // item listener; note the true flag, where the reminder builder passes false.
        adapter = new WICAdapter(context, smsList, true);

        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listViewLayoutParams.setMargins(0, CustomizationUtil.convertDpToPixel(5, context), 0, 0);

        // Add all options to the ListView
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        // Handles a tap on a preset reply: stores it, passes it to smsCallback straight away, then
        // sets a delay and a stats key by position.
        adapter.setWicOptionListener(new WICAdapter.WicOptionListener() {
            @Override
            public void onOptionSelected(int pos, String option) {
                CdoLogger.debug(TAG, "setWicOptionListener    pos = " + pos + ",     item = " + option);

                CdoLogger.debug(TAG, "send button pressed 1");
                smsMessage = option;
                if (option != null) {
                    // smsCallback is non-null here, since only the SMS constructor runs this
                    // builder.
                    smsCallback.onSmsSelected(option);
                }

                // Positions map to fixed delays, e.g. position 2 gives 60 × 60 × 1000 = 3,600,000
                // ms; stats keys are set only for some positions and hosts.
                switch (pos) {
                    case 0:
                        //option1 - cant talk call later
                        reminderTimeMillis = 5 * 60 * 1000; // 5 minutes
                        if (context instanceof CallerIdActivity) {
                            smsStats = "aftercall_click_smscalllater";
                        }
                        break;
                    case 1:
                        //option 2 - cant talk write sms
                        reminderTimeMillis = 30 * 60 * 1000; // 30 minutes
                        // Position 1 sets no stats key, so smsStats keeps whatever value it held
                        // before this tap.
                        break;
                    case 2:
                        //option3 - on my way
                        reminderTimeMillis = 60 * 60 * 1000; // 1 hours
                        if (context instanceof CallerIdActivity) {
                            smsStats = "aftercall_click_smsonmyway";
                        } else if (!wicType.equals("a")) {
                            smsStats = "wic_click_smsonmyway";
                        }
                        break;
                    default:
                        break;
                }

                // Broadcasts only when some click has set a key; the key persists in the field
                // across clicks.
                if (!smsStats.isEmpty())
                    StatsReceiver.broadCastWicClickEvent(context, smsStats);

            }
        });
        contentLayout.addView(listView, listViewLayoutParams);

        //Bottom Button layout
        buttonHolder.setOrientation(LinearLayout.HORIZONTAL);

        // Spacer that pushes the buttons to the end of the row
        View spacer = new View(context);
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        spacerParams.weight = 1;
        spacer.setLayoutParams(spacerParams);

        //Add all buttons to buttonHolder
        buttonHolder.addView(spacer);
        // By add order the children are the spacer at 0, the cancel button at 1 and the send
        // button at 2; the getChildAt casts below depend on this order.
        buttonHolder.addView(DialogHandler.createEllipsizedEndButton(context));
        buttonHolder.addView(DialogHandler.createTextButton(context));

        //Cancel button
        TextView cancelButton = (TextView) buttonHolder.getChildAt(1);

        //SEND button
        ((TextView) buttonHolder.getChildAt(2)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the typed text; if that throws, the stored last message is used instead so
                // the send still has content.
                try{
                    smsMessage = editText.getText().toString();
                } catch (Exception e){
                    String lastMessageSent = CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().getLastSmsMessageSent();
                    CdoLogger.debug(TAG, "Exception on sending an unedited message     sending: " + lastMessageSent);
                    smsMessage = lastMessageSent;
                }

                CdoLogger.debug(TAG, "WIC SMS send.onClick() 1    smsMessage = " + smsMessage);
                // The key depends on the host; if neither branch applies, smsStats keeps its
                // earlier value and may still be broadcast below.
                if (context instanceof CallerIdActivity) {
                    smsStats = "aftercall_click_smscustomize";
                } else if (!wicType.equals("a")) {
                    smsStats = "wic_click_smscustomize";
                }

                if (!smsStats.isEmpty()) {
                    CdoLogger.debug(TAG, "WIC SMS send.onClick() 2");
                    StatsReceiver.broadCastWicClickEvent(context, smsStats);
                }

                // Empty text, including a null fallback, sends nothing and leaves the stored last
                // message unchanged; otherwise the text is sent and stored, so the next dialog
                // prefills it.
                if (!TextUtils.isEmpty(smsMessage)) {
                    CdoLogger.debug(TAG, "WIC SMS send.onClick() 3");
                    smsCallback.onSmsSelected(smsMessage);

                    //Set this option as last sms message used
                    configs.getWicConfig().setLastSmsMessageSent(smsMessage);
                }
            }
        });

        //Cancel click listener
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reminderCallback != null) {
                    reminderCallback.onCancelled();
                    if (context instanceof CallerIdActivity) {
                        smsStats = "aftercall_click_reminder_cancel";
                    }
                }

                // Hides the cursor before passing the cancel to smsCallback, then broadcasts the
                // current stats key, which is whatever the last option or send click set.
                if (smsCallback != null) {
                    CdoLogger.debug(TAG, "Cancel button pressed 11");
                    editText.setCursorVisible(false);
                    smsCallback.onCancelled();

                    if (!(context instanceof CallerIdActivity)) {
                        // Re-reads the minimized flag from config when the host is not
                        // CallerIdActivity.
                        isWicMinimized = CalldoradoApplication.getInstance(context).getConfigs().getWicConfig().isWicMinimized();
                    }

                    if (!smsStats.isEmpty())
                        StatsReceiver.broadCastWicClickEvent(context, smsStats);
                }
            }
        });

        // Gives the card a light rounded background drawn behind both the content and the button
        // row.
        ViewUtil.setRoundBackground(mainLayout, Color.parseColor("#fffcf5"), 2);

        mainLayout.addView(contentLayout, mainLayoutParams);

        //Add buttonholder to main layout
        mainLayout.addView(buttonHolder);

        // Only mainLayout is attached to this frame, centred by the same wrap-content params used
        // for the content block.
        addView(mainLayout, mainLayoutParams);
    }

    /**
     * Showing is posted to the view's message queue so it runs after the current focus change
     * finishes; hiding first removes any pending show, so a quick loss of focus cancels a queued
     * show instead of racing it.
     */
    private void setImeVisibility(final boolean visible) {
        CdoLogger.debug(TAG, "setImeVisibility    visible = " + visible);
        if (visible) {
            post(mShowImeRunnable);
        } else {
            removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Runs from the posted queue and asks the input method service to show the keyboard for
     * editText, doing nothing when the service is unavailable.
     */
    private Runnable mShowImeRunnable = new Runnable() {
        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }
    };

    /**
     * Builds the four-option card used by the reminder constructor: a title, a single-choice list
     * and a row with a cancel button and a save or send button. Option taps only record a choice
     * and a stats key; the second button delivers the choice through the callback.
     */
    private void init() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        int padding = CustomizationUtil.convertDpToPixel(20, context);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(layoutParams);
        setBackgroundColor(backgroundColor);

        LinearLayout layout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        TextView title;
        // Title and options depend on which callback is set; with a reminder callback the
        // positions 0 to 3 are 5 minutes, 30 minutes, 1 hour and custom time.
        if (reminderCallback != null) {
            title = DialogHandler.createTitleView(context, LocaleStringsProvider.forContext(context).setReminder);
        } else {
            title = DialogHandler.createTitleView(context, LocaleStringsProvider.forContext(context).sms);
        }

        layout.addView(title);

        smsList = new ArrayList<>();

        if (reminderCallback != null) {
            smsList.add(LocaleStringsProvider.forContext(context).fiveMinutes);
            smsList.add(LocaleStringsProvider.forContext(context).thirtyMinutes);
            smsList.add(LocaleStringsProvider.forContext(context).oneHour);
            smsList.add(LocaleStringsProvider.forContext(context).customTime);
        } else {
            smsList.add(LocaleStringsProvider.forContext(context).cantTalkCallLater);
            smsList.add(LocaleStringsProvider.forContext(context).cantTalkText);
            smsList.add(LocaleStringsProvider.forContext(context).onMyWayEllipsis);
            smsList.add(LocaleStringsProvider.forContext(context).customMessage);
        }

        // Same adapter class as the SMS builder but with the flag false; taps again arrive through
        // setWicOptionListener.
        adapter = new WICAdapter(context, smsList, false);

        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Create ListView and add all options to it
        ListView listView = new ListView(context);
        listView.setDivider(new ColorDrawable(Color.LTGRAY));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setItemsCanFocus(true);
        adapter.setWicOptionListener(new WICAdapter.WicOptionListener() {
            @Override
            public void onOptionSelected(int pos, String item) {
                CdoLogger.debug(TAG, "setWicOptionListener    pos = " + pos + ",     item = " + item);
                // Remove radio button selection
                for (int i = 0; i < listView.getChildCount(); i++) {
                    RadioButton radioButton = listView.getChildAt(i).findViewById(WICListItemView.ID_RADIO_BUTTON);
                    // Remove radio button selection from all other options
                    if (pos != i) {
                        radioButton.setChecked(false);
                        // Make sure selected option gets radio button selection
                    } else {
                        radioButton.setChecked(true);
                    }
                }

                // Each preset sets the delay and stores the option text as the message, e.g.
                // position 1 gives 30 × 60 × 1000 = 1,800,000 ms; the stats key depends on host
                // and mode.
                switch (pos) {
                    case 0:
                        //option1 - 5 minutes
                        reminderTimeMillis = 5 * 60 * 1000; // 5 minutes
                        smsMessage = item;
                        if (context instanceof CallerIdActivity) {
                            if (reminderCallback == null) {
                                smsStats = "aftercall_click_smscalllater";
                            } else {
                                smsStats = "aftercall_click_reminder_5_min";
                            }
                        }
                        break;
                    case 1:
                        //Option 2 - 30 minutes
                        reminderTimeMillis = 30 * 60 * 1000; // 30 minutes
                        smsMessage = item;
                        if (context instanceof CallerIdActivity) {
                            if (reminderCallback != null) {
                                smsStats = "aftercall_click_reminder_30_min";
                            }
                        }
                        break;
                    case 2:
                        //option3 - 1 hour
                        reminderTimeMillis = 60 * 60 * 1000; // 1 hours
                        smsMessage = item;
                        if (context instanceof CallerIdActivity) {
                            if (reminderCallback == null) {
                                smsStats = "aftercall_click_smsonmyway";
                            } else {
                                smsStats = "aftercall_click_reminder_1_hour";
                            }
                        } else {
                            if (reminderCallback == null) {
                                smsStats = "wic_click_smsonmyway";
                            }
                        }
                        break;
                    // Choosing custom uses the last picked custom time, or 0 until one is picked.
                    case 3:
                        //option4 - custom
                        reminderTimeMillis = customReminderMillis;
                        // Empty rather than null, so the second button still passes it to
                        // onSmsSelected when an SMS callback is set.
                        smsMessage = "";
                        if (context instanceof CallerIdActivity) {
                            if (reminderCallback == null) {
                                smsStats = "aftercall_click_smscustomize";
                            } else {
                                smsStats = "aftercall_click_reminder_customize";
                                // Opens the time picker; its callback later overwrites
                                // reminderTimeMillis with the picked time.
                                setTimePickerLayout();
                            }
                        } else {
                            if (reminderCallback == null) {
                                smsStats = "wic_click_smscustomize";
                            } else {
                                setTimePickerLayout();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        layout.addView(listView, listViewLayoutParams);

        // Child 0 is the negative button and child 1 the positive one, in add order; the Button
        // casts below rely on this.
        ViewGroup buttonHolder = DialogHandler.createButtonRow(context);

        buttonHolder.addView(DialogHandler.createNegativeButton(context));

        // The positive button reads send when an SMS callback is set and save otherwise.
        if (smsCallback != null) {
            buttonHolder.addView(DialogHandler.createButton(context, LocaleStringsProvider.forContext(context).send));
        } else {
            buttonHolder.addView(DialogHandler.createButton(context, LocaleStringsProvider.forContext(context).saveButton));
        }

        layout.addView(buttonHolder);

        Button button1 = (Button) buttonHolder.getChildAt(0);
        Button button2 = (Button) buttonHolder.getChildAt(1);

        int paddingSmall = CustomizationUtil.convertDpToPixel(15, context);
        button1.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);
        button2.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall);

        // Cancel notifies whichever callbacks are set; the reminder cancel event is broadcast
        // directly here rather than through smsStats.
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (reminderCallback != null) {
                    reminderCallback.onCancelled();
                    if (context instanceof CallerIdActivity) {
                        StatsReceiver.broadCastWicClickEvent(context, "aftercall_click_reminder_cancel");
                    }
                }

                if (smsCallback != null) {
                    CdoLogger.debug(TAG, "Cancel button pressed 11");
                    smsCallback.onCancelled();
                }
            }
        });

        button2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A zero delay, from no tap at all or from custom before any time was picked,
                // skips onReminderSelected.
                if (reminderTimeMillis != 0 && reminderCallback != null) {
                    reminderCallback.onReminderSelected(reminderTimeMillis);
                }

                // A null message means no option was tapped, so nothing is sent.
                if (smsMessage != null && smsCallback != null) {
                    CdoLogger.debug(TAG, "send button pressed 12");
                    smsCallback.onSmsSelected(smsMessage);
                }

                // Broadcasts the key set by the last option tap; with no tap it stays empty and
                // nothing is sent.
                if (!smsStats.isEmpty())
                    StatsReceiver.broadCastWicClickEvent(context, smsStats);

            }
        });

        addView(layout, params);
    }

    // Remind me later time picker
    private void setTimePickerLayout() {


        // Opens the custom time picker as its own window: the window manager and params are
        // fetched on every call, while the picker view is made only once.
        timepickerWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // NOT_FOCUSABLE keeps key input with other windows, NOT_TOUCH_MODAL passes touches outside
        // this window to windows behind it, WATCH_OUTSIDE_TOUCH still reports them, and the
        // lock-screen flags let the picker show over the keyguard.
        timepickerLp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                ViewUtil.getWindowType(context),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSPARENT);

        timepickerLp.gravity = Gravity.CENTER;

        // Builds the picker on first use only; later calls reuse it with the same listeners.
        if (null == timepickerLayout) {
            timepickerLayout = new TimePickerLayout(context, new TimePickerLayout.TimeListener() {
                @Override
                public void onTimeSelected(long milis, String prettyTime) {
                    CdoLogger.debug(TAG, "milis: " + milis + ", prettyTime: " + prettyTime);
                    // Show the chosen time next to the custom option
                    String customOption = LocaleStringsProvider.forContext(context).customTime + " (" + prettyTime + ")";
                    // Replaces the custom entry with one showing the chosen time, e.g. the custom
                    // label followed by the pretty time in brackets. Only reminder mode reaches
                    // this, where the list has four entries, so remove(3) drops the last entry and
                    // add puts the new label back at index 3.
                    smsList.remove(3);
                    smsList.add(customOption);
                    if (adapter != null) {
                        adapter.setList(smsList);
                        adapter.notifyDataSetChanged();
                    }
                    // Both fields get the time, so the save button uses it now and a later tap on
                    // custom restores it.
                    reminderTimeMillis = milis;
                    customReminderMillis = milis;
                    removetimePickerView();
                }

                @Override
                public void onCancel() {
                    removetimePickerView();
                }
            });

            // A click that reaches the picker view itself closes the window without changing the
            // time.
            timepickerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removetimePickerView();
                }
            });
        }


        try {
            // If the picker is still attached from an earlier call it is removed first, so the
            // addView below does not fail for a view already in a window.
            if (timepickerLayout.getParent() != null) {
                timepickerWm.removeView(timepickerLayout);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CdoLogger.error(TAG, "Adding reminderLayout to reminderWm", e);
        }

        try {
            // Adding a view that is already in a window throws IllegalStateException, which is
            // logged here rather than propagated.
            timepickerWm.addView(timepickerLayout, timepickerLp);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            CdoLogger.error(TAG, "reminderLayout already added to reminderWm", e);
        }
    }

    /**
     * Closes the picker window; it is called from selection, cancel and click, and may run when
     * the view is no longer attached, where removeView throws IllegalArgumentException, so both
     * exception types are caught and only printed.
     */
    private void removetimePickerView() {
        try {
            if(timepickerWm != null && timepickerLayout != null) {
                timepickerWm.removeView(timepickerLayout);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
