// Stand-in for Android-PickerView's OptionsPickerView (the library is served by no registry
// here): up to three linked columns (WheelView, a platform NumberPicker) of the given items.
// Written from the app's callers.
package com.bigkoo.pickerview.view;

import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the picker's up to three columns (NumberPicker-based WheelViews), either as the first
 * three WheelViews found depth-first in the app's layout or as its own row of three equal-width
 * columns. setPicker and setSelectOptions refill every column from the stored choices. Turning a
 * wheel resets the later choices to 0 and refills only the later columns, and the filling flag
 * keeps those refills from reporting as user changes. The confirm action sends the current indices
 * to onOptionsSelect.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView[] wheels = new WheelView[3];
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private int sel1, sel2, sel3;
    private boolean filling;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        sel1 = options.option1;
        sel2 = options.option2;
        sel3 = options.option3;
        if (options.layoutRes != 0) {
            // The app's layout: its first three WheelViews (in layout order) are the columns.
            View custom = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            contentContainer.addView(custom);
            List<WheelView> found = new ArrayList<>();
            collectWheels(custom, found);
            for (int i = 0; i < 3 && i < found.size(); i++) {
                wheels[i] = found.get(i);
            }
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            LinearLayout columns = new LinearLayout(context);
            columns.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 3; i++) {
                wheels[i] = new WheelView(context);
                columns.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            contentContainer.addView(buildFrame(columns, v -> {
                dismiss();
                if (options.optionsSelectListener != null) {
                    options.optionsSelectListener.onOptionsSelect(sel1, sel2, sel3, v);
                }
            }));
        }
        for (int i = 0; i < 3; i++) {
            if (wheels[i] == null) {
                continue;
            }
            final int column = i;
            // Text colour and size are applied only from API 29, where NumberPicker gained these
            // setters; the library's own wheel applies them on every version.
            if (Build.VERSION.SDK_INT >= 29) {
                if (options.textColorCenter != null) {
                    wheels[i].setTextColor(options.textColorCenter);
                }
                if (options.contentTextSize > 0) {
                    wheels[i].setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                            options.contentTextSize, context.getResources().getDisplayMetrics()));
                }
            }
            wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(column));
        }
    }

    private static void collectWheels(View view, List<WheelView> out) {
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i), out);
            }
        }
    }

    /** The items of each column; level 2 and 3 lists are indexed by the choices before them. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        fill(0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        sel1 = option1;
        sel2 = option2;
        sel3 = option3;
        fill(0);
    }

    private void onWheelChanged(int column) {
        if (filling) {
            return;
        }
        if (column == 0) {
            sel1 = wheels[0].getCurrentItem();
            sel2 = 0;
            sel3 = 0;
            fill(1);
        } else if (column == 1) {
            sel2 = wheels[1].getCurrentItem();
            sel3 = 0;
            fill(2);
        } else {
            sel3 = wheels[2].getCurrentItem();
        }
        if (options.optionsSelectChangeListener != null) {
            options.optionsSelectChangeListener.onOptionsSelectChanged(sel1, sel2, sel3);
        }
    }

    /** Refills the columns from the given one on, following the current choices. */
    private void fill(int from) {
        filling = true;
        try {
            if (from <= 0) {
                sel1 = showColumn(wheels[0], true, items1, sel1);
            }
            if (from <= 1) {
                List<T> list2 = items2 != null && sel1 >= 0 && sel1 < items2.size() ? items2.get(sel1) : null;
                sel2 = showColumn(wheels[1], items2 != null, list2, sel2);
            }
            if (from <= 2) {
                List<List<T>> byLevel2 = items3 != null && sel1 >= 0 && sel1 < items3.size() ? items3.get(sel1) : null;
                List<T> list3 = byLevel2 != null && sel2 >= 0 && sel2 < byLevel2.size() ? byLevel2.get(sel2) : null;
                sel3 = showColumn(wheels[2], items3 != null, list3, sel3);
            }
        } finally {
            filling = false;
        }
    }

    private static int showColumn(WheelView wheel, boolean used, List<?> items, int index) {
        if (wheel == null) {
            return index;
        }
        wheel.setVisibility(used ? View.VISIBLE : View.GONE);
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                texts.add(textOf(item));
            }
        }
        wheel.setItems(texts);
        wheel.setCurrentItem(index);
        return wheel.getCurrentItem();
    }

    /** The item's getPickerViewText() where it has one, else its toString(). */
    private static String textOf(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            method.setAccessible(true);
            Object text = method.invoke(item);
            if (text != null) {
                return text.toString();
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no such method: fall back to toString()
        }
        return item.toString();
    }
}
