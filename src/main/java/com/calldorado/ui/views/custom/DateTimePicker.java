package com.calldorado.ui.views.custom;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.calldorado.android.R;
import com.calldorado.ui.views.wheelpicker.WheelPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * The reminder page's date and time picker: wheels for the day (today and the year ahead), the
 * hour and the minute. The chosen moment is a time in milliseconds; the listener hears every change.
 */
public class DateTimePicker extends FrameLayout {

    public interface OnDateChangeListener {
        void onDateChanged(long time);
    }

    private static final int DAYS = 365;

    private WheelPicker datePicker;
    private WheelPicker hourPicker;
    private WheelPicker minutesPicker;
    private OnDateChangeListener onDateChangeListener;

    public DateTimePicker(Context context) {
        super(context);
        init(context);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cdo_time_date_picker, this, true);
        datePicker = findViewById(R.id.date_picker);
        hourPicker = findViewById(R.id.hour_picker);
        minutesPicker = findViewById(R.id.minutes_picker);

        datePicker.setMinValue(0);
        datePicker.setMaxValue(DAYS - 1);
        datePicker.setDisplayedValues(dayLabels(context));
        datePicker.setWrapSelectorWheel(false);

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));

        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        minutesPicker.setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));

        NumberPicker.OnValueChangeListener changed = (picker, oldValue, newValue) -> {
            if (onDateChangeListener != null) {
                onDateChangeListener.onDateChanged(getDate());
            }
        };
        datePicker.setOnValueChangedListener(changed);
        hourPicker.setOnValueChangedListener(changed);
        minutesPicker.setOnValueChangedListener(changed);

        setDate(System.currentTimeMillis());
    }

    // "Today", "Tomorrow", then the weekday and date in the device's language.
    private static String[] dayLabels(Context context) {
        String[] labels = new String[DAYS];
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEdMMM");
        Calendar day = startOfToday();
        long today = day.getTimeInMillis();
        for (int i = 0; i < DAYS; i++) {
            if (i < 2) {
                labels[i] = DateUtils.getRelativeTimeSpanString(day.getTimeInMillis(), today,
                        DateUtils.DAY_IN_MILLIS).toString();
            } else {
                labels[i] = DateFormat.format(pattern, day).toString();
            }
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return labels;
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * The chosen day, hour and minute as a time in milliseconds.
     */
    public long getDate() {
        Calendar calendar = startOfToday();
        calendar.add(Calendar.DAY_OF_YEAR, datePicker.getValue());
        calendar.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        calendar.set(Calendar.MINUTE, minutesPicker.getValue());
        return calendar.getTimeInMillis();
    }

    /**
     * Shows the given time; a day before today shows today, one beyond the wheel its last day.
     */
    public void setDate(long time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        Calendar targetDay = (Calendar) target.clone();
        targetDay.set(Calendar.HOUR_OF_DAY, 0);
        targetDay.set(Calendar.MINUTE, 0);
        targetDay.set(Calendar.SECOND, 0);
        targetDay.set(Calendar.MILLISECOND, 0);
        long days = Math.round((targetDay.getTimeInMillis() - startOfToday().getTimeInMillis())
                / (double) DateUtils.DAY_IN_MILLIS);
        datePicker.setValue((int) Math.max(0, Math.min(DAYS - 1, days)));
        hourPicker.setValue(target.get(Calendar.HOUR_OF_DAY));
        minutesPicker.setValue(target.get(Calendar.MINUTE));
    }

    public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        this.onDateChangeListener = onDateChangeListener;
    }
}
