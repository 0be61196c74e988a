/*
 * Grid view that reports a height tall enough for all of its rows, so it can sit inside a
 * scrolling parent and show every item rather than a clipped, self-scrolling window.
 */
package com.dalraro.a21du.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AutoMeasureHeightGridView extends GridView {
    public AutoMeasureHeightGridView(Context context) {
        super(context);
    }

    public AutoMeasureHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMeasureHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored and replaced by AT_MOST with the largest size a
        // MeasureSpec can carry, since its top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST));
    }
}
