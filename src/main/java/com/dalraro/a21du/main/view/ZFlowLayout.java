/*
 * Flow layout that places children left to right and starts a new row when the next child would
 * pass the padded width. onMeasure runs the row-breaking pass to total up its wrap-content size.
 * onLayout repeats the same pass, stores the rows and their heights in the two list fields, and
 * positions each child. Both passes cast child params to MarginLayoutParams, and the
 * generateLayoutParams overrides make sure children receive that type.
 */
package com.dalraro.a21du.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子View按行从左到右排列，放不下时换行
 */
public class ZFlowLayout extends ViewGroup {
   //[数据结构]保存每行的view
    private List<List<View>> mAllChildViews = new ArrayList<List<View>>();
    //[数据结构]每行的高度
    private List<Integer> mLineHeight = new ArrayList<Integer>();

    public ZFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZFlowLayout(Context context) {
        this(context, null);
    }

    public ZFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each child's size includes its margins. A row wraps when lineWidth + childWidth exceeds the
     * spec width minus padding. With 300 available and three children of 120, the third wraps:
     * width becomes 240 and height gets the first row's height. In EXACTLY mode the spec size is
     * used as is; otherwise the computed size plus padding is used. With no children the result is
     * padding only.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
//        获取宽高的模式和值
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
//        非精确模式下使用的宽高，由所有子View计算得出
        int width = 0;
        int height = 0;
//        记录每一行的宽度与高度
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = childView.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

            // On the first child lineWidth is 0, so a child wider than the available width still
            // wraps. It closes a row of height 0 and then sits alone on its own row.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineHeight = childHeight;
                lineWidth = childWidth;
            } else// 否则累加值lineWidth,lineHeight取最大高度
            {
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth;
            }
//            如果是最后一个子view
            if (i == cCount - 1) {
                // The last row never triggers a wrap, so it is added here.
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(), modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    /**
     * The rows are rebuilt from scratch on each layout. This pass uses the actual width rather
     * than the measure spec. GONE children still count toward row breaking here, but they are
     * skipped when placed.
     */
    @Override
    protected void onLayout(boolean b, int i0, int i1, int i2, int i3) {
        mAllChildViews.clear();
        mLineHeight.clear();

        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();

        for (int j = 0; j < cCount; j++) {
            View child = getChildAt(j);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            // Same wrap rule as onMeasure, so the rows match the measured height.
            if (childW + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                // 记录LineHeight
                mLineHeight.add(lineHeight);
                // 记录当前行的Views
                mAllChildViews.add(lineViews);
                // 重置行的宽高
                lineWidth = 0;
                lineHeight = childH + lp.topMargin + lp.bottomMargin;
                // 重置View的集合
                lineViews = new ArrayList<View>();
            }
            lineWidth += childW + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childH + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }
        // 处理最后一行
        mLineHeight.add(lineHeight);
        // The open row is closed after the loop. With no children this adds one empty row of
        // height 0.
        mAllChildViews.add(lineViews);

        // 设置子View的位置

        int left = getPaddingLeft();
        int top = getPaddingTop();

        // 获得行数
        int lineNums = mAllChildViews.size();
        for (int i = 0; i < lineNums; i++) {
            // 每一行所有的Views
            lineViews = mAllChildViews.get(i);
            // 当前行的最大高度
            lineHeight = mLineHeight.get(i);
            // 遍历所有子View
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // Each child sits at the running left edge plus its left margin, and at the row
                // top plus its top margin. Children are top-aligned, and the next row starts
                // lineHeight further down.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            }
            left = getPaddingLeft();
            top += lineHeight;
        }

    }

    /**
     * 与在布局所使用的 LayoutParams 相关
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, so the casts in onMeasure and
        // onLayout succeed.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used when a child is added without params.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

}
