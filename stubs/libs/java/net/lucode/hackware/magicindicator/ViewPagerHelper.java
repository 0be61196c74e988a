/*
 * Stand-in for the MagicIndicator library, which no registry serves: makes the indicator's
 * navigator follow the pages selected in a ViewPager.
 */
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public final class ViewPagerHelper {
    private ViewPagerHelper() {
    }

    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IPagerNavigator navigator = indicator.getNavigator();
                if (navigator != null) {
                    navigator.onPageSelected(position);
                }
            }
        });
    }
}
