/*
 * Builds and runs the reminder page of the shared call screen: a list of reminder entries plus a
 * form to create or edit one with a title, a time and one of seven colours. getRootView inflates
 * the layout once into the static root and binding, then wires the buttons, the colour boxes and
 * the RecyclerView adapter. Saving or editing schedules an exact wake-up alarm through
 * AlarmManager, using the entry's sort order as the PendingIntent request code; deleting cancels
 * that alarm after a delay. isEditMode, editedReminder and selectedColor carry the form state
 * between the list actions and the save and cancel buttons.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoViewpageReminderBinding;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.views.checkbox.RoundedCheckBox;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import unnamed.CalendarEntry;
import unnamed.CdoEdgeEffectFactory;
import unnamed.CdoLogger;
import unnamed.EdgeSpacingDecoration;
import unnamed.LocaleStringsProvider;
import unnamed.PagerList;
import unnamed.SnackbarCallback;

public class ReminderViewPage extends CalldoradoFeatureView {

    public static final String TAG = "ReminderViewPage";
    /**
     * Palette indexed in step with checkBoxes, so colorPicker1 maps to index 0 and colorPicker7 to
     * index 6; a reminder's colour is stored as the int from this array and mapped back to a box
     * by getColorIndex.
     */
    public static int[] checkBoxesColors;
    /**
     * Static, so every instance shares one inflated view; getRootView rebuilds it only when this
     * is null, which aftercallDestroyed and onDarkModeChanged force.
     */
    private static ConstraintLayout root;
    private static CdoViewpageReminderBinding binding;

    static {
        int blue = Color.parseColor("#3861ca");
        int green = Color.parseColor("#8ed9c7");
        int lightGreen = Color.parseColor("#c3d472");
        int lighterOrange = Color.parseColor("#f4b97a");
        int lightRed = Color.parseColor("#e37a7a");
        int lightPurple = Color.parseColor("#c19ad7");
        int darkBlue = Color.parseColor("#6881c4");
        checkBoxesColors = new int[]{
                blue, green, lightGreen, lighterOrange, lightRed, lightPurple, darkBlue
        };
    }

    /**
     * Filled in setupUi in the fixed order colorPicker1 to colorPicker7; indexOf on this list is
     * used as the palette index, so the order must match checkBoxesColors.
     */
    private final ArrayList<RoundedCheckBox> checkBoxes = new ArrayList<>();
    private Context context;
    private RecyclerView.LayoutManager layoutManager;
    private PagerList remindersList;
    /**
     * Reset to now on each form reset; the time picker listener and onEditClicked write into it,
     * so it must exist before either can fire.
     */
    private Calendar chosenTime;
    /**
     * True between onEditClicked and the next save or cancel; it tells the save button to update
     * editedReminder instead of creating a new entry.
     */
    private boolean isEditMode = false;
    private CalendarEntry editedReminder;
    private ColorCustomization colorCustomization;
    private Drawable titleEditdrawable;
    private Drawable titleEditdrawableActive;
    private SnackbarCallback showSnackBarListener;
    private RoundedCheckBox selectedColor;
    /**
     * Unchecks the previously picked box before checking the tapped one, so at most one colour
     * stays checked; it needs selectedColor to already point at a box, which the create button,
     * onEditClicked or saveNewReminder set before the boxes are shown.
     */
    View.OnClickListener onColorPicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedColor.setChecked(false);
            selectedColor = (RoundedCheckBox) v;
            selectedColor.setChecked(true);
        }
    };
    private InputMethodManager mInputMethodManager;
    /**
     * Reused in turn for the cancel, save and create buttons' backgrounds; only the last
     * assignment remains in the field.
     */
    GradientDrawable buttonDrawable;

    public ReminderViewPage(Context context) {
        super(context);
        this.context = context;
        colorCustomization =
                CalldoradoApplication.getInstance(context).getColorCustomization();
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void setStrings() {
        ((TextView) binding.createNew).setText(LocaleStringsProvider.forContext(context).createReminder);
        ((TextView) binding.saveBtn).setText(LocaleStringsProvider.forContext(context).save);

    }

    /**
     * Must run after binding and remindersList exist, because setupRecyclerView hands
     * remindersList to the adapter and every listener here reads binding.
     */
    private void setupUi() {
        setupTitleEt();
        setupRecyclerView();
        binding.saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit path: overwrites the fields of the entry taken from the list, puts it back
                // at its index, then replaces its alarm with one for the new date and title.
                if (isEditMode) {
                    isEditMode = false;
                    editedReminder.setDate(binding.timePicker.getDate());
                    CdoLogger.debug(TAG, "onClick: " + binding.timePicker.getDate());
                    // If selectedColor is not in checkBoxes, indexOf gives -1, the array access
                    // throws and the entry falls back to the first palette colour.
                    try {
                        editedReminder.setColor(checkBoxesColors[checkBoxes.indexOf(selectedColor)]);
                    } catch (Exception e) {
                        editedReminder.setColor(checkBoxesColors[0]);

                    }
                    editedReminder.setTitle(binding.etTitle.getText().toString());

                    if (remindersList.contains(editedReminder)) {
                        remindersList.set(remindersList.indexOf(editedReminder), editedReminder);
                    } else {
                        remindersList.add(editedReminder);
                    }
                    adapter.notifyItemChanged(remindersList.indexOf(editedReminder));
                    // Cancel first, then schedule: both use the same request code, so the old
                    // alarm is dropped and the new time and title take its place.
                    cancelReminder(editedReminder);
                    scheduleReminder(editedReminder);
                    resetNewReminderLayout();
                    showRemindersUi();
                } else {
                    CdoLogger.debug(TAG, "Clicked on Reminder???");
                    saveNewReminder();
                    resetNewReminderLayout();
                    showRemindersUi();
                    if (isAftercall) {
                        hideKeyboard();
                    }

                }
                // Runs after either branch, using the root window token, so the soft keyboard
                // closes on every save whether or not the page is in the aftercall screen.
                try {
                    mInputMethodManager.hideSoftInputFromWindow(root.getWindowToken(), 0);
                } catch (Exception e) {
                    CdoLogger.debug(TAG, "onClick: " + e.getMessage());
                }

            }
        });
        binding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAftercall) {
                    StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_click_reminder_cancel");

                }
                try {
                    mInputMethodManager.hideSoftInputFromWindow(root.getWindowToken(), 0);
                } catch (Exception e) {
                    CdoLogger.debug(TAG, "onClick: " + e.getMessage());
                }
                // Leaving edit mode here means a later save goes down the create path even if an
                // edit was in progress.
                isEditMode = false;
                resetNewReminderLayout();
                showRemindersUi();
                if (isAftercall) {
                    hideKeyboard();
                }
            }
        });

        checkBoxes.clear();
        checkBoxes.add(binding.colorPicker1);
        checkBoxes.add(binding.colorPicker2);
        checkBoxes.add(binding.colorPicker3);
        checkBoxes.add(binding.colorPicker4);
        checkBoxes.add(binding.colorPicker5);
        checkBoxes.add(binding.colorPicker6);
        checkBoxes.add(binding.colorPicker7);
        binding.createNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New reminders always start on the first colour box, whatever was picked last
                // time.
                selectedColor = checkBoxes.get(0);
                showCreateNewUi();
                if (isAftercall) {
                    StatsReceiver.broadCastAfterCallClickEvent(context, "ac_reminder_create");
                }
            }
        });

        ((TextView) binding.createNew).setTransformationMethod(null);

        // The picker reports epoch milliseconds, which go straight into chosenTime.
        binding.timePicker.setOnDateChangeListener(time -> chosenTime.setTimeInMillis(time));
        setupDrawables();
    }

    private void setupDrawables() {
        Drawable editDrawable = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_edit);
        // Same object as editDrawable, not a copy, so the alpha of 95 set below also dims the
        // drawable stored in titleEditdrawable.
        Drawable editDrawableNotActive = editDrawable;


        ViewUtil.changeDrawableColor(editDrawableNotActive, colorCustomization.getTextColor());
        // The active variant is a separate clone so its full alpha of 255 does not undo the
        // dimming of the shared drawable.
        Drawable editDrawableActive = ViewUtil.cloneDrawable(editDrawable, colorCustomization.getTextColor());
        editDrawableNotActive.setAlpha(95);

        editDrawableActive.setAlpha(255);
        titleEditdrawable = editDrawable;
        titleEditdrawableActive = editDrawableActive;
        binding.editTitle.setBackgroundDrawable(editDrawableNotActive);
    }

    private void setupTitleEt() {
        binding.etTitle.setHorizontallyScrolling(true);
        // Hint uses the text colour at alpha 95 of 255, about 37 percent, matching the dimmed edit
        // icon.
        binding.etTitle.setHintTextColor(ColorUtils.setAlphaComponent(colorCustomization.getTextColor(), 95));
        binding.etTitle.setTextColor(colorCustomization.getTextColor());
        int background = colorCustomization.getBackground();
        int tabIconButtonText = colorCustomization.getTabIconButtonText();

        binding.cancelBtn.setBackgroundResource(R.drawable.cdo_button_with_border);
        // The cast assumes the button background resources are GradientDrawable shapes; any other
        // drawable type there throws ClassCastException.
        buttonDrawable =
                ((GradientDrawable) binding.cancelBtn.getBackground());
        binding.cancelBtn.setStrokeColor(colorCustomization.getAccent(context));
        buttonDrawable.setColor(colorCustomization.getBackground());

        binding.saveBtn.setBackgroundResource(R.drawable.cdo_rounded_corners_btn);
        buttonDrawable =
                ((GradientDrawable) binding.saveBtn.getBackground());
        buttonDrawable.setColor(colorCustomization.getAccent(context));

        binding.cancelBtn.setTextColor(colorCustomization.getAccent(context));
        binding.saveBtn.setTextColor(tabIconButtonText);

        binding.createNew.setTextColor(tabIconButtonText);
        binding.createNew.setBackgroundResource(R.drawable.cdo_rounded_corners_btn);
        buttonDrawable =
                ((GradientDrawable) binding.createNew.getBackground());
        buttonDrawable.setColor(CalldoradoApplication.getInstance(context).getColorCustomization().getAccent(context));
        binding.createNew.setBackgroundDrawable(buttonDrawable);
        binding.etTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the client config asks for the keyboard and the title is empty, the
                // keyboard is opened and the clear-icon check is skipped; returning false still
                // lets the field take the touch.
                if (CalldoradoApplication.getInstance(context).getConfigs().getClientConfig().shouldOpenKeyboard(context) && TextUtils.isEmpty(binding.etTitle.getText().toString())) {
                    CdoLogger.debug(TAG, "onTouch: Getting focus");
                    getKeyboard();
                    return false;
                }
                // A tap on the clear icon at the right end of the field empties the title
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!TextUtils.isEmpty(binding.etTitle.getText().toString())) {
                        // The hit zone is the last 40 dp of the field's width; with a 1000 px
                        // field and 40 dp of 110 px, taps at x 890 px or beyond clear the text.
                        if (event.getX() >= (binding.etTitle.getWidth() - CustomizationUtil.dpToPx(context, 40))) {
                            binding.etTitle.setText("");
                        }
                    }
                }
                return false;
            }
        });
        binding.etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CdoLogger.debug(TAG, "onTextChanged: ");
                if (s != null) {
                    // Non-empty text shows the clear icon tinted with the text colour and switches
                    // the edit icon to its full-opacity version; an empty field hides the clear
                    // icon but keeps its space, since INVISIBLE is used rather than GONE.
                    if (s.length() > 0) {
                        binding.clearTitle.setVisibility(View.VISIBLE);
                        Drawable p = AppCompatResources.getDrawable(context, R.drawable.ic_clear_text);
                        p = DrawableCompat.wrap(p);
                        DrawableCompat.setTint(p, colorCustomization.getTextColor());
                        binding.clearTitle.setImageDrawable(p);
                        binding.editTitle.setBackgroundDrawable(titleEditdrawableActive);
                    } else if (s.length() == 0) {
                        binding.editTitle.setBackgroundDrawable(titleEditdrawable);
                        binding.clearTitle.setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void resetNewReminderLayout() {
        CdoLogger.debug(TAG, "resetNewReminderLayout: ");
        binding.etTitle.setText("");
        editedReminder = null;
        // Defaults the picker to 30 minutes ahead: 30 × 60000 = 1,800,000 ms.
        binding.timePicker.setDate(System.currentTimeMillis() + (30 * 60000));
        chosenTime = Calendar.getInstance();
        if (selectedColor != null) {
            selectedColor.setChecked(false);
        }
    }

    /**
     * An empty title is replaced with the localized no-title text before the entry is built, so
     * every saved reminder has a title; with no colour picked the first box is used.
     */
    private void saveNewReminder() {
        if (TextUtils.isEmpty(binding.etTitle.getText().toString())) {
            binding.etTitle.setText(LocaleStringsProvider.forContext(context).noTitle);
        }
        if (selectedColor == null) {
            selectedColor = checkBoxes.get(0);
        }
        CdoLogger.debug(TAG, "saveNewReminder: " + binding.timePicker.getDate());
        CalendarEntry newEntry = new CalendarEntry(binding.etTitle.getText().toString(),
                binding.timePicker.getDate(),
                checkBoxesColors[checkBoxes.indexOf(selectedColor)],
                getUniqueId(),
                false);
        // The new entry gets a fresh random id as its sort order, which also becomes the alarm's
        // request code in scheduleReminder.
        adapter.addItem(newEntry);
        binding.recyclerView.smoothScrollToPosition(0);
        scheduleReminder(newEntry);
    }

    /**
     * Draws a number from 0 to 99999 and compares it with the sort order of every adapter item; on
     * a match it calls itself to draw again, so the result differs from all current items' sort
     * orders.
     */
    private int getUniqueId() {
        Random rand = new Random();
        int i = rand.nextInt(100000);
        for (int j = 0; j < adapter.getItemCount(); j++) {
            if (adapter.getItem(j) != null) {
                if (adapter.getItem(j).getSortOrder() == i) {
                    return getUniqueId();
                }
            }
        }
        return i;
    }

    /**
     * Shadows the class TAG with the same value; the form opens with the colour boxes styled and
     * the remembered colour checked.
     */
    private void showCreateNewUi() {
        String TAG = ReminderViewPage.TAG;
        CdoLogger.debug(TAG, "showCreateNewUi");
        binding.timePicker.setVisibility(View.VISIBLE);
        binding.remindersListGroup.setVisibility(View.GONE);
        binding.newReminderGroup.setVisibility(View.VISIBLE);
        binding.saveBtn.setVisibility(View.VISIBLE);
        binding.cancelBtn.setVisibility(View.VISIBLE);
        binding.saveBtn.setText(LocaleStringsProvider.forContext(context).save);

        setupCheckBoxes();
        if (selectedColor != null) {
            CdoLogger.debug(TAG, "showCreateNewUi: selectedColor!=null");
            selectedColor.setChecked(true);
        }

        // An entry being edited keeps its own time; a new one starts 30 minutes from now.
        if (editedReminder != null) {
            binding.timePicker.setDate(editedReminder.getDate());
        } else {
            binding.timePicker.setDate(System.currentTimeMillis() + (30 * 60000));
        }

    }

    /**
     * Each box gets the palette colour at its own index as the inner colour and the theme text
     * colour as a 2 dp stroke.
     */
    private void setupCheckBoxes() {
        for (RoundedCheckBox checkBox : checkBoxes) {
            checkBox.setInverted(true);
            checkBox.setStrokeWidth(CustomizationUtil.dpToPx(context, 2));
            checkBox.setInnerSizeFactor(0.9f);
            checkBox.setInnerColor(checkBoxesColors[checkBoxes.indexOf(checkBox)]);
            checkBox.setStrokeColor(colorCustomization.getTextColor());

            checkBox.setOnClickListener(onColorPicked);
        }
    }

    private void showRemindersUi() {
        CdoLogger.debug(TAG, "showRemindersUi");
        // Clearing editedReminder here means any exit back to the list drops the entry being
        // edited.
        editedReminder = null;
        binding.etTitle.setVisibility(View.GONE);
        binding.remindersListGroup.setVisibility(View.VISIBLE);
        binding.newReminderGroup.setVisibility(View.GONE);
        binding.saveBtn.setVisibility(View.GONE);
        binding.cancelBtn.setVisibility(View.GONE);
        binding.timePicker.setVisibility(View.GONE);
    }

    private ReminderItemAdapter adapter;
    private Handler handler;
    private Runnable runnable;

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(context);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new ReminderItemAdapter(context, remindersList, new ReminderItemAdapter.ItemActionListener() {
            @Override
            public void onEditClicked(int position) {
                // The list entry itself is held, not a copy, so the save button's setters change
                // the object that is already in remindersList.
                isEditMode = true;
                editedReminder = remindersList.get(position);
                chosenTime.setTimeInMillis(editedReminder.getDate());
                CdoLogger.debug(TAG, "onEditClicked: " + editedReminder.getDate());
                binding.timePicker.setDate(editedReminder.getDate());
                binding.etTitle.setText(editedReminder.getTitle());

                // An entry whose colour is not in the palette gives index -1; the get throws, the
                // exception is logged and the previous selectedColor is kept.
                try {
                    selectedColor = checkBoxes.get(
                            getColorIndex(editedReminder.getColor())
                    );
                } catch (Exception e) {
                    CdoLogger.debug(TAG, "setupRecyclerView: " + e.getMessage());
                }
                showCreateNewUi();

            }

            @Override
            public void onDeleteClicked(int position) {
                // The entry leaves the list and the adapter at once, but its alarm stays set until
                // the delayed runnable checks it 5100 ms later.
                CalendarEntry item = remindersList.get(position);
                item.setSelected(true);
                // Each delete queues its own delayed cancellation.
                // The alarm is cancelled only after a delay, as long as the entry is still marked as deleted
                runnable = () -> {
                    if (item.isSelected()) {
                        cancelReminder(item);
                    }
                };
                // A new Handler is made per delete, so earlier queued cancellations still run even
                // though the field is overwritten.
                handler = new Handler();
                handler.postDelayed(runnable, 5100);
                remindersList.remove(position);
                adapter.notifyItemRemoved(position);
            }
        });
        binding.recyclerView.setAdapter(adapter);
        // An empty list hides the RecyclerView when it is first set up.
        if (adapter.getItemCount() == 0) {
            binding.recyclerView.setVisibility(View.GONE);
        }
        binding.recyclerView.addItemDecoration(new EdgeSpacingDecoration(CustomizationUtil.convertDpToPixel(8, context)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.recyclerView.setEdgeEffectFactory(new CdoEdgeEffectFactory());
        }
    }

    /**
     * Linear search over the palette; returns -1 when the colour is not one of the seven, which
     * callers turn into an exception or a fallback.
     */
    private int getColorIndex(int color) {
        for (int i = 0; i < checkBoxesColors.length; i++) {
            if (checkBoxesColors[i] == color) {
                return i;
            }
        }
        return -1;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.rootLayout.getWindowToken(), 0);

    }

    /**
     * The title and sort order travel as extras to ReminderBroadcastReceiver; FLAG_UPDATE_CURRENT
     * makes a later call with the same request code replace those extras.
     */
    private void scheduleReminder(CalendarEntry ce) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderBroadcastReceiver.class);
        intent.putExtra("reminder_content", ce.getTitle());
        intent.putExtra("reminder_id", ce.getSortOrder());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (ce.getSortOrder()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From API 23 setAndAllowWhileIdle is used so the RTC_WAKEUP alarm can still fire while
        // the device is idle; older versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    ce.getDate(),
                    pendingIntent
            );
        } else {
            alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    ce.getDate(),
                    pendingIntent
            );
        }
    }

    private void cancelReminder(CalendarEntry ce) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderBroadcastReceiver.class);
        // Built without extras, yet it still matches the scheduled alarm, because PendingIntent
        // matching ignores extras and compares the component and the request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (ce.getSortOrder()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    public void setShowSnackBarListener(SnackbarCallback listener) {

    }

    @Override
    public void aftercallDestroyed() {
        CdoLogger.debug(TAG, "aftercallDestroyed: ");
        super.aftercallDestroyed();
        // Clearing the shared root makes the next getRootView inflate a fresh layout.
        root = null;

    }

    @Override
    public boolean isActionTab() {
        return false;
    }

    @Override
    public Drawable getIcon() {
        return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_reminder);
    }

    @Override
    public View getRootView() {
        // First call, or first after a reset, builds everything in a fixed order: inflate, load
        // the reminders list, set chosenTime, then strings, list view, listeners and the form
        // defaults.
        if (root == null) {
            CdoLogger.debug(TAG, "getView: ");
            binding = DataBindingUtil.inflate((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.cdo_viewpage_reminder, null, false);
            remindersList = new PagerList(context, "cdo_reminders_list");
            chosenTime = Calendar.getInstance();
            root = (ConstraintLayout) binding.rootLayout;

            setStrings();
            showRemindersUi();
            setupUi();
            // Runs after setupUi so the freshly inflated time picker starts 30 minutes ahead and
            // chosenTime is set to now.
            resetNewReminderLayout();

        }
        return root;
    }

    @Override
    public void onDarkModeChanged(boolean isDarkMode) {
        super.onDarkModeChanged(isDarkMode);
        // Dropping the cached view makes the next getRootView rebuild it with the colours of the
        // new mode.
        root = null;
    }
}
