/*
 * Stand-in for the NumberPickerView library, which no registry serves: the platform NumberPicker
 * over displayed values, with a listener that gets this view, and a call that swaps in new values.
 * The platform picker needs at least one entry, so an empty array is shown as one blank entry.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {
    private static final String[] BLANK = {""};

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPickerView.this, oldVal, newVal);
            }
        });
    }

    @Override
    public void setDisplayedValues(String[] displayedValues) {
        super.setDisplayedValues(displayedValues != null && displayedValues.length == 0 ? BLANK : displayedValues);
    }

    /** The length - 1 of an empty array (-1) gives 0, the index of its one blank entry. */
    @Override
    public void setMaxValue(int maxValue) {
        super.setMaxValue(Math.max(maxValue, 0));
    }

    /** Shows the new values, with the range 0 to length - 1 (the value is kept within it). */
    public void refreshByNewDisplayedValues(String[] displayedValues) {
        String[] values = displayedValues == null || displayedValues.length == 0 ? BLANK : displayedValues;
        // The range is changed with no values set, since the platform picker indexes them by value.
        super.setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        super.setDisplayedValues(values);
    }
}
