/*
 * Subclass of the library Banner that keeps only the parent's three constructor forms and computes
 * a touch slop value for the three-argument form.
 */
package com.dalraro.a21du.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

public class MyBanner<T, BA extends BannerAdapter> extends Banner {
    boolean mIsViewPager2Drag = false;
    private float mStartX;
    private float mStartY;

    /**
     * Set a minimum sliding distance.
     */
    private int mTouchSlop;

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This is half the platform's scaled touch slop. Only this three-argument constructor sets
        // it, so banners built with the one- or two-argument constructors keep 0.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 2;
    }
}
