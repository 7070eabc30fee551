package com.calldorado.ui.wic;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;

import unnamed.CdoLogger;
import unnamed.LocaleStringsProvider;

/**
 * A Class that depending on Api level shows differents styles of TimePickers
 * to in turn let the user pick a future time
 */
public class TimePickerLayout extends FrameLayout {

    private static final String TAG = "TimePickerLayout";
    private Context context;
    private TimePicker timePicker;
    private final TimeListener timeListener;

    /**
     * Constructor of TimePickerLayout objects
     *
     * @param context      Context of the current scope
     * @param timeListener A TimeListener
     */
    public TimePickerLayout(Context context, TimeListener timeListener) {
        super(context);

        this.context = context;

        this.timeListener = timeListener;

        init();

    }

    /**
     * Builds the layout of the TimePickerLayout and sets the listeners
     */
    private void init() {
        FrameLayout container = new FrameLayout(context);
        ViewGroup.LayoutParams flContainer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(flContainer);
        container.setBackgroundColor(ViewUtil.adjustAlpha(Color.BLACK, 0.5f));
        int padding = CustomizationUtil.convertDpToPixel(20, context);
        container.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        flParams.gravity = Gravity.CENTER;
        LinearLayout timePickerDialog = new LinearLayout(context);
        timePickerDialog.setOrientation(LinearLayout.VERTICAL);
        timePickerDialog.setBackgroundColor(Color.parseColor("#FFFFFF"));

        TextView title = DialogHandler.createTitleView(context,
                LocaleStringsProvider.forContext(context).pickTimeOption);
        title.setTextColor(Color.BLACK);
        timePickerDialog.addView(title);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        timePicker = new TimePicker(context);
        timePicker.setEnabled(true);
        timePicker.setIs24HourView(true);
        // The current hour and minute are read here to preset the picker. "Now" is read again on
        // each send.
        Calendar calendar = Calendar.getInstance();
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendar.get(Calendar.MINUTE);
        timePicker.setCurrentHour(nowHour);
        timePicker.setCurrentMinute(nowMinute);

        timePickerDialog.addView(timePicker, params);


        ViewGroup buttonView = DialogHandler.createButtonRow(context);

        buttonView.addView(DialogHandler.createNegativeButton(context));
        buttonView.addView(DialogHandler.createButton(context, LocaleStringsProvider.forContext(context).send));

        timePickerDialog.addView(buttonView);

        // Child 0 is the negative button and child 1 is send, matching the order they were added
        // in.
        Button cancelBtn = (Button) buttonView.getChildAt(0);
        Button sendBtn = (Button) buttonView.getChildAt(1);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeListener != null) {
                    timeListener.onCancel();
                }
            }
        });
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int hourOfDay = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                CdoLogger.info(TAG,"onTimeChanged hourOfDay: "+hourOfDay);
                CdoLogger.info(TAG,"onTimeChanged minute: "+minute);

                // Milliseconds since midnight. For example, 14:30 gives 52,200,000. The largest
                // value, 23:59, gives 86,340,000, which fits in an int.
                Calendar clickCalendar = Calendar.getInstance();
                int totalCurrentMillis = (clickCalendar.get(Calendar.HOUR_OF_DAY) * (1000*60*60)) + (clickCalendar.get(Calendar.MINUTE) * (1000*60));
                int totalPickedMillis = (hourOfDay * (1000*60*60)) + (minute * (1000*60));;
                String time = "";
                // Pads hour and minute to two digits, so 9 and 5 become "09:05".
                if (hourOfDay < 10 && minute < 10) {
                    time = "0"+hourOfDay+":0"+minute;
                } else if (hourOfDay < 10) {
                    time = "0"+hourOfDay+":"+minute;
                } else if (minute < 10) {
                    time = hourOfDay+":0"+minute;
                } else {
                    time = hourOfDay+":"+minute;
                }

                // When the picked time is earlier than "now", it wraps to that time on the
                // next day. For example, now 14:30 and picked 15:00 gives 1,800,000.
                int totalDelayMillis = totalPickedMillis - totalCurrentMillis;
                if (totalDelayMillis < 0) {
                    totalDelayMillis += 24 * (1000*60*60);
                }
                CdoLogger.debug(TAG,"totalPickedMillis" + totalPickedMillis +
                        ", totalCurrentMillis" + totalCurrentMillis +
                        ", totalDelayMillis "+totalDelayMillis);

                if (timeListener != null) {
                    timeListener.onTimeSelected(totalDelayMillis, time);
                }
            }
        });
        // API 21 and above only gets a dark-grey background and a field dump. Older APIs recolour
        // the number pickers through reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTimepickerColour();
        } else {
            setTimepickerLegacyColour();
        }
        container.addView(timePickerDialog, flParams);

        addView(container);
    }


    /**
     * Sets the background colour of the Timepicker and dumps the fields of TimePicker.
     * Supported versions: 21+
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTimepickerColour() {

        int radialPickerId = Resources.getSystem().getIdentifier("radial_picker", "id",
                "android");

        timePicker.setBackgroundColor(Color.DKGRAY);

        // Prints the declared fields to standard output and changes nothing in the view.
        ReflectionDumper.dumpFields(TimePicker.class);
    }

    /**
     * Set the text colour for the number pickers of the Timepicker.
     * Supported versions: <21
     * Warning: This uses reflection and could thus break on any releases of AOSP.
     */
    private void setTimepickerLegacyColour() {

        Resources systemResources = Resources.getSystem();
        final int hourNumPickerId = systemResources.getIdentifier("hour", "id", "android");
        final int minuteNumPickerId = systemResources.getIdentifier("minute", "id", "android");
        final int ampmNumPickerId = systemResources.getIdentifier("amPm", "id", "android");

        // The numbers are recoloured only when all three system ids resolve to NumberPicker views.
        // Otherwise the picker keeps its default colours.
        if (timePicker.findViewById(hourNumPickerId) instanceof NumberPicker
                && timePicker.findViewById(minuteNumPickerId) instanceof NumberPicker
                && timePicker.findViewById(ampmNumPickerId) instanceof NumberPicker) {

            NumberPicker npHour = (NumberPicker) timePicker.findViewById(hourNumPickerId);
            NumberPicker npMinute = (NumberPicker) timePicker.findViewById(minuteNumPickerId);
            NumberPicker npAMPM = (NumberPicker) timePicker.findViewById(ampmNumPickerId);

            setNumberpickerTextColour(npHour);
            setNumberpickerTextColour(npMinute);
            setNumberpickerTextColour(npAMPM);

        }
    }

    /**
     * Sets the text colour for a NumberPicker
     * <p>
     * Reflection may break on different AOSP versions
     *
     * @param number_picker The NumberPicker to set colours
     */
    private void setNumberpickerTextColour(NumberPicker number_picker) {
        if (number_picker != null) {
            final int count = number_picker.getChildCount();
            // The wheel paint and the text colour are set together for each EditText child, so
            // both the scrolling numbers and the edited value turn dark grey.
            for (int i = 0; i < count; i++) {
                View child = number_picker.getChildAt(i);

                if (child instanceof EditText) {
                    try {
                        Field selectorWheelPaintField = number_picker.getClass()
                                .getDeclaredField("mSelectorWheelPaint");
                        // The field is private to NumberPicker, so access must be forced. A
                        // missing field or access failure is logged and that picker keeps its
                        // colours.
                        selectorWheelPaintField.setAccessible(true);
                        ((Paint) selectorWheelPaintField.get(number_picker)).setColor(0xFF444444);


                        ((EditText) child).setTextColor(0xFF444444);
                        number_picker.invalidate();
                    } catch (NoSuchFieldException e) {
                        CdoLogger.warn(TAG, "setNumberPickerTextColor", e);
                    } catch (IllegalAccessException e) {
                        CdoLogger.warn(TAG, "setNumberPickerTextColor", e);
                    } catch (IllegalArgumentException e) {
                        CdoLogger.warn(TAG, "setNumberPickerTextColor", e);
                    }
                }
            }
        }
    }

    /**
     * An abstract class which provides a static method for printing the declared fields of a Class
     */
    public static abstract class ReflectionDumper {
        /**
         * Lists modifiers, type and name of each declared field. Fields named "mDelegate" also get
         * a second listing.
         */
        static void dumpFields(Class classToDump) {

            Field[] fields = classToDump.getDeclaredFields();

            if (fields != null) {
                System.out.printf("%d fields:%n", fields.length);
                for (Field field : fields) {
                    System.out.printf("%s %s %s%n",
                            Modifier.toString(field.getModifiers()),
                            field.getType().getSimpleName(),
                            field.getName()
                    );

                    if (field.getName().equals("mDelegate")) {
                        for (Field field3 : field.getType().getDeclaredFields()) {
                            System.out.printf("%s %s %s%n",
                                    Modifier.toString(field3.getModifiers()),
                                    field3.getType().getSimpleName(),
                                    field3.getName()
                            );
                        }
                    }
                }
            }
        }

    }

    /**
     * Interface definition for a callback to be invoked when a the user changes the time or presses one of the buttons
     */
    public interface TimeListener {
        /**
         * Callback function for when the user has selected their time or when they want to cancel
         *
         * @param timeInMillis the delay in milliseconds from now until the time the user has selected.
         * @param timeAsString the time the user has selected in the format "HH:mm"
         */
        void onTimeSelected(long timeInMillis, String timeAsString);

        void onCancel();
    }
}
