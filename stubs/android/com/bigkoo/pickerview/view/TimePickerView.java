// Stand-in for Android-PickerView's TimePickerView (library not served): year..second NumberPicker columns; the date range limits year, month and day.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Takes its options straight as constructor arguments, where the library builds the view from
 * PickerOptions through TimePickerBuilder.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] columns = new NumberPicker[FIELDS.length];
    private final OnTimeSelectListener listener;
    private final Calendar date, start, end;

    public TimePickerView(Context context, int layoutRes, CustomListener customListener, int textColor, boolean[] type,
                          Calendar date, Calendar start, Calendar end, OnTimeSelectListener listener) {
        super(context, layoutRes, customListener, "timepicker", true, textColor);
        this.listener = listener;
        this.date = (Calendar) date.clone();
        this.start = start;
        this.end = end;
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) continue;
            final int field = FIELDS[i];
            columns[i] = addWheel();
            columns[i].setOnValueChangedListener((picker, oldVal, newVal) -> pick(field, newVal - offset(field)));
        }
        clampDay();
        refresh();
    }

    private static int day(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private void clampDay() {
        Calendar bound = day(date) < day(start) ? start : day(date) > day(end) ? end : null;
        if (bound != null) date.set(bound.get(Calendar.YEAR), bound.get(Calendar.MONTH), bound.get(Calendar.DAY_OF_MONTH));
    }

    private static int offset(int field) {
        return field == Calendar.MONTH ? 1 : 0;
    }

    private void pick(int field, int value) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clampDay();
        refresh();
    }

    private void refresh() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int min = field == Calendar.YEAR ? start.get(field) : date.getActualMinimum(field);
            int max = field == Calendar.YEAR ? end.get(field) : date.getActualMaximum(field);
            if (atStart && i < 3) min = Math.max(min, start.get(field));
            if (atEnd && i < 3) max = Math.min(max, end.get(field));
            atStart &= date.get(field) == start.get(field);
            atEnd &= date.get(field) == end.get(field);
            if (columns[i] == null) continue;
            columns[i].setMinValue(min + offset(field));
            columns[i].setMaxValue(max + offset(field));
            columns[i].setValue(date.get(field) + offset(field));
        }
    }

    /**
     * Calls the listener without a null check and passes contentView, where the library checks the
     * listener first and passes the view given to show(View).
     */
    @Override
    public void returnData() {
        listener.onTimeSelect(date.getTime(), contentView);
    }
}
