/*
 * Draws section headers for a vertical RecyclerView of goods. getItemOffsets leaves a gap above
 * each item whose type_title differs from the previous item's title. onDraw paints a white band, a
 * rounded bar and the title into that gap. onDrawOver paints a pinned copy of the current
 * section's header at the top of the list. All three read mData by layout position, so the list
 * given here or through setData must line up index for index with the adapter's items. When the
 * next section arrives, the pinned header is shifted upward so that the new section's first item
 * pushes it out.
 */
package com.dalraro.a21du.main.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.entity.GoodsData;

import java.util.List;

public class SectionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Items indexed by adapter layout position; only their type_title is read, to find section
     * boundaries and header text.
     */
    private List<GoodsData> mData;
    /**
     * Height of the coloured bar. mSectionWhiteHeight adds tb_margin above it, so the reserved gap
     * is, for example, 22dp + 8dp = 30dp worth of pixels.
     */
    private int mSectionHeight;
    private int mSectionWhiteHeight;
    private Paint mBgPaint;
    private int mBgColor;
    private TextPaint mTextPaint;
    private int mTextColor;
    private int mTextSize;
    private int tb_margin;
    private int lr_margin;
    private int text_margin;
    /**
     * Scratch rectangle reused for text measurement on every draw, so no Rect is allocated per
     * frame.
     */
    private Rect mBounds;
    private int mBgWhiteColor;
    private Paint mBgWhitePaint;
    /**
     * Kept only so the corner radius can be converted with dip2px while drawing.
     */
    private Context context;

    public SectionDecoration(Context context, List<GoodsData> data) {
        mData = data;
        tb_margin = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        lr_margin = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        text_margin = context.getResources().getDimensionPixelSize(R.dimen.dp_8);

        this.context = context;
        mBgColor = context.getResources().getColor(R.color.color_F5F5F5);
        mBgWhiteColor = context.getResources().getColor(R.color.white);
        mSectionHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_22);
        mSectionWhiteHeight = mSectionHeight + tb_margin;
        mTextSize = context.getResources().getDimensionPixelSize(R.dimen.dp_11);
        mTextColor = context.getResources().getColor(R.color.color_777777);

        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(mBgColor);

        mBgWhitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgWhitePaint.setColor(mBgWhiteColor);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);

        mBounds = new Rect();
    }

    /**
     * Only swaps the reference. The caller must trigger a relayout and redraw so that offsets and
     * headers are recomputed for the new list.
     */
    public void setData(List<GoodsData> listData) {
        mData = listData;
    }

    // 给item添加绘制
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        int left = parent.getPaddingLeft(); // 分类栏的左右边界
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount(); // 可见范围的项

        // 遍历可见范围的项
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The layout position is used so the index matches what the layout currently shows,
            // including during adapter changes.
            int position = lp.getViewLayoutPosition();// 当前项在总体数据中的位置

            // Views with no matching data entry are skipped, for example a load-more footer that
            // sits past the end of mData.
            if (mData == null || mData.isEmpty() || position > mData.size() - 1 || position <= -1) {
                continue;
            }

            // The first item always opens a section, even when its title is null.
            if (position == 0) {
                drawSection(canvas, left, right, view, lp, position);
            } else {
                // 前后两项分类不同时，才绘制分类栏
                if (mData.get(position).type_title != null && !mData.get(position).type_title.equals(mData.get(position - 1).type_title)) {
                    drawSection(canvas, left, right, view, lp, position);
                }
            }
        }
    }

    /**
     * Paints into the gap above the view's top edge, less its top margin. The white band covers
     * mSectionWhiteHeight and the bar covers only the bottom mSectionHeight, so a tb_margin strip
     * of white stays above the bar.
     */
    private void drawSection(Canvas canvas, int left, int right, View view,
                             RecyclerView.LayoutParams layoutParams, int position) {

        // 白色区块
        canvas.drawRect(0, view.getTop() - layoutParams.topMargin - mSectionWhiteHeight, right - lr_margin + lr_margin, view.getTop() - layoutParams.topMargin, mBgWhitePaint);

        // 带颜色的区块
        canvas.drawRoundRect(left + lr_margin, view.getTop() - layoutParams.topMargin - mSectionHeight,
                (right - lr_margin), view.getTop() - layoutParams.topMargin, MyApplication.dip2px(context, 2), MyApplication.dip2px(context, 2), mBgPaint);

        // 文字绘制
        if (mData.get(position).type_title == null) {
            // The backgrounds are already painted, so an item with a null title (possible only at
            // position 0) gets an empty bar.
            return;
        }
        // The baseline sits mSectionHeight/2 - textHeight/2 above the bar's bottom. For example, a
        // 66px bar and 20px of text give a baseline 23px above the bottom, which leaves 23px both
        // above and below the glyphs.
        mTextPaint.getTextBounds(mData.get(position).type_title, 0,
                mData.get(position).type_title .length(), mBounds);
        canvas.drawText(mData.get(position).type_title , view.getPaddingLeft() + text_margin + lr_margin,
                view.getTop() - layoutParams.topMargin - (mSectionHeight / 2 - mBounds.height() / 2),
                mTextPaint);

    }

    // 绘制始终显示在列表顶部的悬浮分类栏
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //得到当前第一个可见的位置
        int firstPosition = ((LinearLayoutManager) parent.getLayoutManager())
                .findFirstVisibleItemPosition();

        // A negative position (no visible item) means there is nothing to pin.
        if (firstPosition < 0) {
            return;
        }
        // 没有数据时不绘制
        if (mData == null || mData.isEmpty()) {
            return;
        }
        String sectionType = mData.get(firstPosition).type_title ;
        // Null or empty titles produce no pinned header.
        if (TextUtils.isEmpty(sectionType)) {
            return;
        }
        // 得到当前第一个可见位置的ViewHolder
        View firstItemView = parent.findViewHolderForLayoutPosition(firstPosition).itemView;
        boolean translated = false;

        // 当前分类和下一个item分类不一样，并且第一个item即将滑出顶部时，把悬浮栏往上推
        if (firstPosition + 1 < mData.size() && sectionType != null && !(sectionType.equals(mData.get(firstPosition + 1).type_title ))
                && (firstItemView.getHeight() + firstItemView.getTop() < mSectionHeight)) {
            // save is paired with the conditional restore at the end, so the translation never
            // leaks into later drawing on this canvas.
            c.save();// 记录当前画布的坐标系，避免平移时干扰到其他
            translated = true;
            // 对画布进行平移
            c.translate(0, firstItemView.getHeight() + firstItemView.getTop() - mSectionHeight);
        }
        // Same band-then-bar layout as drawSection, but anchored to the parent's top padding
        // instead of an item's top.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + mSectionWhiteHeight, mBgWhitePaint);

        // 带颜色的区块
        c.drawRoundRect(parent.getPaddingLeft() + lr_margin, parent.getPaddingTop() + tb_margin,
                (parent.getRight() - parent.getPaddingRight() - lr_margin), parent.getPaddingTop() + mSectionHeight + tb_margin, MyApplication.dip2px(context, 2), MyApplication.dip2px(context, 2), mBgPaint);

        // 文字绘制
        mTextPaint.getTextBounds(sectionType, 0, sectionType.length(), mBounds);
        // Uses the same centring formula as drawSection, offset by tb_margin because here the bar
        // sits below the white strip.
        c.drawText(sectionType, firstItemView.getPaddingLeft() + text_margin + lr_margin,
                parent.getPaddingTop() + mSectionHeight - (mSectionHeight / 2 - mBounds.height() / 2) + tb_margin,
                mTextPaint);

        if (translated) {
            c.restore();// 将当画布的坐标系恢复到之前的状态。
        }

    }

    // 计算item在各个不同情况下的偏移量
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call leaves outRect empty, so only the sides set below get space.
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        // 最后一项底部增加偏移量
        if (mData != null && !mData.isEmpty() && position == mData.size() - 1) {
            // outRect.set replaces all four sides. If the last item also starts a section, only the
            // top is changed below, so this bottom space is kept.
            outRect.set(0, 0, 0, mSectionHeight);
        }

        // Positions without data get no section gap. The bottom space above was already applied
        // only when the last index is valid.
        if (mData == null || mData.isEmpty() || position > mData.size() - 1 || position <= -1) {
            return;
        }

        // mSectionWhiteHeight is exactly the height that drawSection paints above the item.
        if (position == 0) {
            // 给出当前段落的高度偏移
            outRect.top = mSectionWhiteHeight;
        } else {
            // The title rule must stay identical to onDraw's. Otherwise gaps would appear without
            // headers, or headers would be drawn over items.
            if (mData.get(position).type_title != null) {
                if (!mData.get(position).type_title .equals(mData.get(position - 1).type_title)) {
                    outRect.top = mSectionWhiteHeight;
                }
            }
        }
    }
}
