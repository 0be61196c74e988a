/*
 * Draws one step marker of a horizontal progress line. onMeasure gives the view a default height
 * of 12dp. onDraw splits the width at its centre and colours each half from the two flags the
 * setters store.
 */
package com.dalraro.a21du.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 售后进度中的一步：中间一个圆点，左半边连线与圆点表示本步是否完成，右半边连线表示下一步是否完成。
 * 设置后不自动重绘，由调用方 invalidate。
 */
public class AuditProgressView extends View {

    /**
     * Blue marks done and light grey marks not done.
     */
    private static final int COLOR_COMPLETE = Color.parseColor("#02B2FF");
    private static final int COLOR_INCOMPLETE = Color.parseColor("#DDDDDD");

    private boolean isCurrentComplete;
    private boolean isNextComplete;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AuditProgressView(Context context) {
        this(context, null);
    }

    public AuditProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuditProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsCurrentComplete(boolean isCurrentComplete) {
        this.isCurrentComplete = isCurrentComplete;
    }

    public void setIsNextComplete(boolean isNextComplete) {
        this.isNextComplete = isNextComplete;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 12dp is rounded to the nearest pixel. At density 2.75, 12 * 2.75 + 0.5 = 33.5, which
        // truncates to 33.
        int defaultHeight = (int) (12 * density + 0.5f);
        // The width takes what the parent offers. The height uses the 12dp default unless the
        // parent's spec fixes it, or caps it below that through resolveSize.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float width = getWidth();
        float centerX = width / 2f;
        float centerY = getHeight() / 2f;
        // The dot radius is 4dp but never more than half the height, so the dot still fits in a
        // short view. For example, a height of 6px gives a radius of 3px.
        float radius = Math.min(4 * density, getHeight() / 2f);

        // The stroke is at least 1px thick, so the line still shows on low-density screens.
        paint.setStrokeWidth(Math.max(1f, density));
        paint.setColor(isCurrentComplete ? COLOR_COMPLETE : COLOR_INCOMPLETE);
        // The left half and the dot share the current-step colour, so both are drawn before the
        // paint colour switches.
        canvas.drawLine(0, centerY, centerX, centerY, paint);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(isNextComplete ? COLOR_COMPLETE : COLOR_INCOMPLETE);
        // This line starts at the dot's right edge, so the next-step colour does not paint over
        // the dot.
        canvas.drawLine(centerX + radius, centerY, width, centerY, paint);
    }
}
