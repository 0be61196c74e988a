/*
 * Stand-in for the MagicIndicator library, which no registry serves: the adapter's titles in one
 * horizontal row, with its indicator drawn over the row under the selected title. In adjust mode
 * the titles share the width evenly; otherwise they keep their own width and the row scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final FrameLayout content;
    private final LinearLayout titles;
    private final HorizontalScrollView scroller;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.HORIZONTAL);
        content = new FrameLayout(context);
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.setFillViewport(true);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        notifyDataSetChanged();
    }

    /** Rebuilds the titles and the indicator from the adapter. */
    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        scroller.removeAllViews();
        content.removeAllViews();
        titles.removeAllViews();
        indicator = null;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, MATCH, 1f)
                    : new LinearLayout.LayoutParams(WRAP, MATCH));
        }
        content.addView(titles, new LayoutParams(adjustMode ? MATCH : WRAP, MATCH));
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView((View) indicator, new LayoutParams(MATCH, MATCH));
        }
        if (adjustMode) {
            addView(content, new LayoutParams(MATCH, MATCH));
        } else {
            scroller.addView(content, new LayoutParams(WRAP, MATCH));
            addView(scroller, new LayoutParams(MATCH, MATCH));
        }
        if (selected >= count) {
            selected = Math.max(count - 1, 0);
        }
        showSelection();
    }

    /**
     * Only a page selection moves the indicator here, so the indicator jumps from title to title;
     * MagicIndicator's CommonNavigator also makes it follow a swipe through onPageScrolled, which
     * this stub does not have.
     */
    @Override
    public void onPageSelected(int position) {
        selected = position;
        showSelection();
        View title = titles.getChildAt(position);
        if (!adjustMode && title != null) {
            scroller.smoothScrollTo(title.getLeft() + title.getWidth() / 2 - scroller.getWidth() / 2, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        moveIndicator();
    }

    private void showSelection() {
        for (int i = 0; i < titles.getChildCount(); i++) {
            View title = titles.getChildAt(i);
            if (title instanceof IPagerTitleView) {
                ((IPagerTitleView) title).onSelectionChanged(i == selected);
            }
        }
        moveIndicator();
    }

    private void moveIndicator() {
        View title = titles.getChildAt(selected);
        if (indicator != null && title != null) {
            indicator.onTargetChanged(selected, title.getLeft(), title.getRight());
        }
    }
}
