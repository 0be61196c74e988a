// Stand-in for Android-PickerView's TimePickerView (the library is served by no registry here):
// year, month and day columns (platform NumberPickers) kept within the range. Written from the
// app's callers.
package com.bigkoo.pickerview.view;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Shows year, month (1 to 12) and day NumberPickers between cloned start and end dates, or between
 * 1900-01-01 and 2100-12-31 when none are given. Every value change calls updateRanges, which
 * narrows the month and day limits to the range and to the month's length. setDate clamps the date
 * and sets year, then month, then day, with updateRanges between them so each limit is set before
 * its value. Confirming builds the chosen day at midnight.
 */
public class TimePickerView extends BasePickerView {

    private final NumberPicker year, month, day;
    private final Calendar start, end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? (Calendar) options.startDate.clone() : new GregorianCalendar(1900, 0, 1);
        end = options.endDate != null ? (Calendar) options.endDate.clone() : new GregorianCalendar(2100, 11, 31);
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        // Only these three columns exist here, unlike the library's TimePickerView, which can also
        // show hours, minutes and seconds.
        year = column(columns);
        month = column(columns);
        day = column(columns);
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(Math.max(start.get(Calendar.YEAR), end.get(Calendar.YEAR)));
        contentContainer.addView(buildFrame(columns, v -> {
            Calendar chosen = new GregorianCalendar(year.getValue(), month.getValue() - 1, day.getValue());
            dismiss();
            if (options.timeSelectListener != null) {
                options.timeSelectListener.onTimeSelect(chosen.getTime(), v);
            }
        }));
        setDate(Calendar.getInstance());
    }

    private NumberPicker column(LinearLayout columns) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29 && options.textColorCenter != null) {
            picker.setTextColor(options.textColorCenter);
        }
        picker.setOnValueChangedListener((p, oldVal, newVal) -> updateRanges());
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /** Selects this day, kept within the range. */
    public void setDate(Calendar date) {
        Calendar c = date == null ? Calendar.getInstance() : date;
        if (c.before(start)) {
            c = start;
        } else if (c.after(end)) {
            c = end;
        }
        year.setValue(c.get(Calendar.YEAR));
        updateRanges();
        month.setValue(c.get(Calendar.MONTH) + 1);
        updateRanges();
        day.setValue(c.get(Calendar.DAY_OF_MONTH));
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** Limits the months and days to the range and to the chosen month's length. */
    private void updateRanges() {
        int y = year.getValue();
        boolean firstYear = y == start.get(Calendar.YEAR);
        boolean lastYear = y == end.get(Calendar.YEAR);
        setRange(month, firstYear ? start.get(Calendar.MONTH) + 1 : 1, lastYear ? end.get(Calendar.MONTH) + 1 : 12);
        int m = month.getValue() - 1;
        int length = new GregorianCalendar(y, m, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean firstMonth = firstYear && m == start.get(Calendar.MONTH);
        boolean lastMonth = lastYear && m == end.get(Calendar.MONTH);
        setRange(day, firstMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? Math.min(length, end.get(Calendar.DAY_OF_MONTH)) : length);
    }

    private static void setRange(NumberPicker picker, int min, int max) {
        picker.setMinValue(min);
        picker.setMaxValue(Math.max(min, max));
        picker.setWrapSelectorWheel(false);
    }
}
