/*
 * Shows three NumberPicker wheels. The date wheel's value is an offset in days from today, and the
 * hour and minute wheels hold the hour and minute themselves. getDate builds a time from today's
 * midnight plus those values, and setDate finds the values for a time. Every wheel change passes
 * getDate to the listener. Offsets are counted from the current day each time these methods run.
 */
package com.calldorado.ui.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.calldorado.android.databinding.CdoTimeDatePickerBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The reminder page's "when": three wheels (cdo_time_date_picker) for the day, counted from today
 * over the coming year, the hour and the minute, read and set as one epoch time in milliseconds.
 */
public class DateTimePicker extends FrameLayout {

    public interface OnDateChangeListener {
        void onDateChanged(long time);
    }

    /** Days offered on the date wheel, today first. */
    private static final int DAYS = 365;

    private final CdoTimeDatePickerBinding binding;
    private OnDateChangeListener onDateChangeListener;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this FrameLayout, so the wheels become its children.
        binding = CdoTimeDatePickerBinding.inflate(LayoutInflater.from(context), this, true);

        String[] days = new String[DAYS];
        SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
        Calendar day = startOfToday();
        for (int i = 0; i < DAYS; i++) {
            days[i] = format.format(day.getTime());
            // Calendar rolls the day over into the next month and year, so the labels run across
            // both.
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        setWheel(binding.datePicker, days);
        setWheel(binding.hourPicker, numbers(24));
        setWheel(binding.minutesPicker, numbers(60));
        // The wheels start on the current day, hour and minute.
        setDate(System.currentTimeMillis());
    }

    /** The picked day, hour and minute, in milliseconds since the epoch (seconds set to 0). */
    public long getDate() {
        // Starting from midnight leaves seconds and milliseconds at zero. For example, offset 2,
        // hour 14 and minute 5 give 14:05:00.000 two days after today.
        Calendar calendar = startOfToday();
        calendar.add(Calendar.DAY_OF_YEAR, binding.datePicker.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, binding.hourPicker.getValue());
        calendar.set(Calendar.MINUTE, binding.minutesPicker.getValue());
        return calendar.getTimeInMillis();
    }

    /** Shows the time; a day before today shows as today, one past the wheel as its last day. */
    public void setDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // A cloned copy is cut to midnight, so the original keeps its hour and minute for the
        // wheels below.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int offset = 0;
        Calendar today = startOfToday();
        // Counting one day per step keeps days of 23 or 25 hours, around clock changes, at one
        // step each. A day before today never enters the loop and gives 0, and the cap stops at
        // offset 364.
        while (today.before(day) && offset < DAYS - 1) {
            today.add(Calendar.DAY_OF_YEAR, 1);
            offset++;
        }
        binding.datePicker.setValue(offset);
        binding.hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        binding.minutesPicker.setValue(calendar.get(Calendar.MINUTE));
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        onDateChangeListener = listener;
    }

    private void setWheel(android.widget.NumberPicker wheel, String[] values) {
        wheel.setMinValue(0);
        // The wheel's values 0 to length − 1 are indexes into the label array.
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        // The three wheels share this listener, so any change reports the full combined time.
        wheel.setOnValueChangedListener((picker, oldValue, newValue) -> {
            if (onDateChangeListener != null) {
                onDateChangeListener.onDateChanged(getDate());
            }
        });
    }

    private static String[] numbers(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            // This pads to two digits, so 7 shows as "07".
            values[i] = String.format(Locale.getDefault(), "%02d", i);
        }
        return values;
    }

    /**
     * Midnight at the start of today in the default time zone, which all day offsets count from.
     */
    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
