/*
 * Builds its three children in code rather than from a layout: a minus button, a centred count and
 * a plus button, each 28dp tall. Both click handlers check value against minValue or maxValue,
 * change it by one, redraw through showValue and then notify the listener. This keeps the shown
 * number and the value field in step.
 */
package com.dalraro.a21du.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数量加减控件：减号、数量、加号。
 * 加到 maxValue 时不再增加并回调 onKucunBuzu；减到 minValue 时不再减少。
 * setValue 不回调 onValueChange，只有点击加减才回调。
 */
public class adderView extends LinearLayout {

    /**
     * 当前规格的库存，由调用方写入
     */
    public int stock;

    /**
     * Starts at 1 with bounds 1 and Integer.MAX_VALUE, so the plus limit is only reached after
     * setMaxValue.
     */
    private int value = 1;
    private int minValue = 1;
    private int maxValue = Integer.MAX_VALUE;
    private OnValueChangeListener onValueChangeListener;
    private final TextView tvValue;

    public adderView(Context context) {
        this(context, null);
    }

    public adderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public adderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TextView tvMinus = createButton("-");
        tvValue = new TextView(context);
        tvValue.setGravity(Gravity.CENTER);
        tvValue.setTextColor(Color.parseColor("#303030"));
        tvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvValue.setMinWidth(dp(40));
        TextView tvPlus = createButton("+");

        addView(tvMinus, new LayoutParams(dp(28), dp(28)));
        addView(tvValue, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(28)));
        addView(tvPlus, new LayoutParams(dp(28), dp(28)));

        tvMinus.setOnClickListener(v -> {
            // Uses <= rather than ==, so a value already below minValue (possible after setValue
            // or setMinValue) cannot go lower. At the floor no callback fires.
            if (value <= minValue) {
                return;
            }
            value--;
            showValue();
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(value);
            }
        });
        tvPlus.setOnClickListener(v -> {
            // At or above maxValue the click only reports onKucunBuzu; for example, with maxValue
            // 3 and value 3 the count stays 3. Lowering maxValue below the current value makes
            // every plus click report this.
            if (value >= maxValue) {
                if (onValueChangeListener != null) {
                    onValueChangeListener.onKucunBuzu();
                }
                return;
            }
            value++;
            showValue();
            if (onValueChangeListener != null) {
                onValueChangeListener.onValueChange(value);
            }
        });
        // Shows the initial 1 before any setter runs.
        showValue();
    }

    private TextView createButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#303030"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F5F5F5"));
        background.setCornerRadius(dp(4));
        button.setBackground(background);
        return button;
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 4dp at density 2.625 is 10.5, plus 0.5 gives 11.0, cast to
        // 11. 28dp at density 1.5 gives 42.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void showValue() {
        tvValue.setText(String.valueOf(value));
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Stored as given, with no check against minValue or maxValue and no listener call.
        this.value = value;
        showValue();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        // Takes effect on the next plus click; the current value is not adjusted.
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    /**
     * Holds a single listener, and a later call replaces it.
     */
    public void setOnValueChangeListene(OnValueChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    public interface OnValueChangeListener {
        void onValueChange(int value);

        /**
         * 已到最大可购数量
         */
        void onKucunBuzu();
    }
}
