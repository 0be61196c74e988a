// Stand-in for Android-PickerView's WheelView (the library is served by no registry here):
// one picker column, built on the platform NumberPicker. Written from the app's callers.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {

    /** How the selection divider is drawn; the platform NumberPicker draws its own. */
    public enum DividerType {
        FILL
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    /** Index of the selected item, from 0. */
    public int getCurrentItem() {
        return getValue() - getMinValue();
    }

    /** Shows these texts as the column's items (an empty list shows one blank row). */
    public void setItems(List<String> items) {
        String[] values = (items == null || items.isEmpty())
                ? new String[]{""} : items.toArray(new String[0]);
        int keep = getCurrentItem();
        // displayed values must never be shorter than the range, so clear them first
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(false);
        setCurrentItem(keep);
    }

    /** Selects the item at index, kept within the items. */
    public void setCurrentItem(int index) {
        setValue(Math.max(getMinValue(), Math.min(getMaxValue(), getMinValue() + index)));
    }
}
