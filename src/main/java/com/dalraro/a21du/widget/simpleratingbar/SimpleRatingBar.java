/*
 * Draws five stars for a float rating. setRating clamps the value and redraws the view. onDraw
 * fits each star into an equal cell, paints it grey, then overlays the filled colour clipped to
 * that star's share of the rating, so a fractional rating shows a partly filled star. When the bar
 * is enabled, a touch maps its x position to a cell and rounds up to a whole star through
 * setRating.
 */
package com.dalraro.a21du.widget.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars in a row showing a rating from 0 to 5. While enabled, a tap or drag sets the rating
 * in whole stars; a disabled bar only shows it.
 */
public class SimpleRatingBar extends View {

    private static final int NUMBER_OF_STARS = 5;
    private static final int COLOR_FILLED = Color.parseColor("#FFB400");
    private static final int COLOR_EMPTY = Color.parseColor("#DDDDDD");

    /**
     * The rating always stays within 0..5, because every write goes through setRating's clamp.
     */
    private float rating;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    public float getRating() {
        return rating;
    }

    /**
     * Values outside 0..5 are clamped.
     */
    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(NUMBER_OF_STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 16dp stars with 4dp gaps, plus padding. At density 2, five 32px
        // stars and four 8px gaps give a width of 192px before padding.
        int starSize = (int) (16 * density + 0.5f);
        int gap = (int) (4 * density + 0.5f);
        int width = getPaddingLeft() + getPaddingRight() + NUMBER_OF_STARS * starSize + (NUMBER_OF_STARS - 1) * gap;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = contentWidth / NUMBER_OF_STARS;
        // Each star takes 80% of its cell width, or the content height if that is smaller. It is
        // then centred horizontally in its cell and vertically in the content.
        float size = Math.min(cell * 0.8f, contentHeight);
        float top = getPaddingTop() + (contentHeight - size) / 2f;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = getPaddingLeft() + i * cell + (cell - size) / 2f;
            buildStar(left, top, size);
            // This is the share of star i to fill. A rating of 3.4 gives 1 for stars 0 to 2, 0.4
            // for star 3 and 0 for star 4.
            float fill = Math.max(0, Math.min(1, rating - i));
            paint.setColor(COLOR_EMPTY);
            canvas.drawPath(starPath, paint);
            if (fill > 0) {
                // A partly filled star is clipped to the filled share of its width.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(COLOR_FILLED);
                canvas.drawPath(starPath, paint);
                // Without this restore, the clip would persist and cut off the stars drawn after
                // this one.
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        // The ten points alternate between the outer and inner radius every 36 degrees. They start
        // at -90 degrees, the top tip, and the inner radius is 40% of the outer.
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // This keeps a scrolling parent from taking over the drag. It then falls through,
                // so the down event itself also sets the rating.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                if (contentWidth > 0) {
                    float x = event.getX() - getPaddingLeft();
                    // The cell index is rounded up. With 200px of content each cell is 40px, so x
                    // = 50 gives ceil(1.25) = 2 stars. An x at or left of the padding gives 0, and
                    // an x past the end is clamped to 5.
                    setRating((float) Math.ceil(x / (contentWidth / NUMBER_OF_STARS)));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only the final up event counts as a click for click listeners.
                    performClick();
                }
                return true;
            default:
                // Other actions, such as cancel, get View's default handling and leave the rating
                // unchanged.
                return super.onTouchEvent(event);
        }
    }
}
