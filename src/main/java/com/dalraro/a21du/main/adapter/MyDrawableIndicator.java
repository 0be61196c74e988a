/*
 * Draws a banner page indicator as a single row of two bitmaps, one for normal pages and one for
 * the selected page. The bitmaps come from resource ids in the three-argument constructor, or from
 * the DrawableIndicator styleable attributes in the XML constructors. onMeasure and onDraw both
 * read the page count, current position and spacing from the base class's config. Both skip their
 * work when there is at most one page or either bitmap is missing.
 */
package com.dalraro.a21du.main.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.youth.banner.R;
import com.youth.banner.indicator.BaseIndicator;

public class MyDrawableIndicator extends BaseIndicator {

    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;

    /**
     * Decodes both bitmaps up front; a null result from decodeResource disables measuring and
     * drawing.
     */
    public MyDrawableIndicator(Context context, int normalDrawable, int selectedDrawable) {
        super(context);
        normalBitmap = BitmapFactory.decodeResource(getResources(), normalDrawable);
        selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedDrawable);
    }

    public MyDrawableIndicator(Context context) {
        this(context, null);
    }

    public MyDrawableIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDrawableIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is the normal drawable and index 1 the selected one. Attributes that are set must
        // be bitmap drawables, or the cast fails.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableIndicator);
        if (a != null) {
            BitmapDrawable normalDrawable = (BitmapDrawable) a.getDrawable(0);
            BitmapDrawable selectedDrawable = (BitmapDrawable) a.getDrawable(1);
            if (normalDrawable != null) normalBitmap = normalDrawable.getBitmap();
            if (selectedDrawable != null) selectedBitmap = selectedDrawable.getBitmap();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With one page or none, or a missing bitmap, the early return keeps the size set by
        // super.onMeasure.
        final int count = config.getIndicatorSize();
        // 如果只有一个则不展示
        if (count <= 1 || normalBitmap == null || selectedBitmap == null) return;

        // (count - 1) normal widths, the wider bitmap for the last slot, plus (count - 1) gaps. For
        // example, 3 pages, 10px bitmaps and a 5px gap give 30 + 10 = 40px.
        int w = normalBitmap.getWidth() * (count - 1) + Math.max(normalBitmap.getWidth(), selectedBitmap.getWidth())
                + config.getIndicatorSpace() * (count - 1);
        // Height fits the taller of the two bitmaps so neither is clipped.
        int h = Math.max(normalBitmap.getHeight(), selectedBitmap.getHeight());

        // 设置指示器的宽高
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int count = config.getIndicatorSize();
        if (count <= 1 || normalBitmap == null || selectedBitmap == null) return;

        // Each slot starts one normal width plus the spacing after the previous one, whichever
        // bitmap was drawn there. The extra width reserved in onMeasure covers a wider selected
        // bitmap in the last slot.
        float left = 0;
        for (int i = 0; i < count; i++) {
            // 选择的位置，画出hot的bitmap
            canvas.drawBitmap(config.getCurrentPosition() == i ? selectedBitmap : normalBitmap, left, 0, mPaint);

            left += normalBitmap.getWidth() + config.getIndicatorSpace();
        }

    }
}
