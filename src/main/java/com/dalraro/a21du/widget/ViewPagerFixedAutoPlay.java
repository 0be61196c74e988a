package com.dalraro.a21du.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPagerFixed that moves to the next page every few seconds once start() is called, wrapping
 * from the last page to the first. The loop runs only while mIsAutoLoop is true: clearing it
 * stops the loop at its next tick, and start() must be called again to resume.
 */
public class ViewPagerFixedAutoPlay extends ViewPagerFixed {

    private static final long LOOP_INTERVAL = 3000;

    public boolean mIsAutoLoop = false;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (!mIsAutoLoop) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, LOOP_INTERVAL);
        }
    };

    public ViewPagerFixedAutoPlay(Context context) {
        super(context);
    }

    public ViewPagerFixedAutoPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restarts the countdown; calling it again does not stack a second loop.
     */
    public void start() {
        mIsAutoLoop = true;
        removeCallbacks(loopTask);
        postDelayed(loopTask, LOOP_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }
}
