/*
 * Stand-in for the ENViews library, which no registry serves: a view that draws a play triangle
 * and, after play(), morphs over the set duration into two pause bars (pause() morphs back).
 */
package moe.codeest.enviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ENPlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /** 0 is the play triangle, 1 the pause bars. */
    private float progress;

    public ENPlayView(Context context) {
        this(context, null);
    }

    public ENPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ENPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    /** Shows the pause bars. */
    public void play() {
        morphTo(1f);
    }

    /** Shows the play triangle. */
    public void pause() {
        morphTo(0f);
    }

    private void morphTo(float target) {
        animator.cancel();
        if (progress == target) {
            return;
        }
        animator.setFloatValues(progress, target);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = cx - size / 2;
        float right = cx + size / 2;
        float top = cy - size / 2;
        float bottom = cy + size / 2;
        float bar = size / 3;
        path.reset();
        // Left half of the triangle into the left bar.
        quad(left, top, left, top,
                cx, top + size / 4, left + bar, top,
                cx, bottom - size / 4, left + bar, bottom,
                left, bottom, left, bottom);
        // Right half of the triangle (its tip) into the right bar.
        quad(cx, top + size / 4, right - bar, top,
                right, cy, right, top,
                right, cy, right, bottom,
                cx, bottom - size / 4, right - bar, bottom);
        canvas.drawPath(path, paint);
    }

    /** Adds a quadrilateral whose corners go from the (play) to the (pause) points by progress. */
    private void quad(float x1, float y1, float px1, float py1,
                      float x2, float y2, float px2, float py2,
                      float x3, float y3, float px3, float py3,
                      float x4, float y4, float px4, float py4) {
        path.moveTo(mix(x1, px1), mix(y1, py1));
        path.lineTo(mix(x2, px2), mix(y2, py2));
        path.lineTo(mix(x3, px3), mix(y3, py3));
        path.lineTo(mix(x4, px4), mix(y4, py4));
        path.close();
    }

    private float mix(float play, float pause) {
        return play + (pause - play) * progress;
    }
}
