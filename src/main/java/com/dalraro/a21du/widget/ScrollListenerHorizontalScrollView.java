package com.dalraro.a21du.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import java.util.List;

/**
 * HorizontalScrollView that reports each scroll through OnScrollStateChangedListener, with the
 * new scroll x in currentX, and drives an indicator SeekBar whose max is kept at the scroll range.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollStateChangedListener {
        void onScrollChanged();
    }

    /**
     * Horizontal scroll offset in pixels, updated before the listener runs.
     */
    public int currentX;

    private OnScrollStateChangedListener onScrollStateChangedListener;
    private SeekBar indicator;

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The inner lists scroll only with this view, not on their own. The indicator is not
     * draggable; its progress follows the scroll.
     */
    public void rejectViews(List<? extends View> views, SeekBar indicator) {
        if (views != null) {
            for (View view : views) {
                view.setNestedScrollingEnabled(false);
            }
        }
        this.indicator = indicator;
        if (indicator != null) {
            indicator.setOnTouchListener((v, event) -> true);
            updateIndicatorMax();
        }
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener onScrollStateChangedListener) {
        this.onScrollStateChangedListener = onScrollStateChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        currentX = l;
        if (indicator != null) {
            indicator.setProgress(l);
        }
        if (onScrollStateChangedListener != null) {
            onScrollStateChangedListener.onScrollChanged();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateIndicatorMax();
    }

    private void updateIndicatorMax() {
        if (indicator == null || getChildCount() == 0) {
            return;
        }
        int range = getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight());
        indicator.setMax(Math.max(range, 0));
    }
}
