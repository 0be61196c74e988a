/*
 * Stand-in for the MagicIndicator library, which no registry serves: a line along the bottom under
 * the selected title, as wide as the title, or lineWidth wide and centred under it in MODE_EXACTLY.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /**
     * This stub gives MODE_EXACTLY the value 1, but MagicIndicator gives it 2 and uses 1 for
     * MODE_WRAP_CONTENT. Here, any mode other than MODE_EXACTLY draws the line across the full
     * width of the title.
     */
    public static final int MODE_EXACTLY = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineHeight;
    private float lineWidth;
    private int mode;
    private List<Integer> colors;
    private int index;
    private int targetLeft;
    private int targetRight;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /** The line takes colors[index % count] for the title at index. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onTargetChanged(int index, int left, int right) {
        this.index = index;
        targetLeft = left;
        targetRight = right;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (targetRight <= targetLeft) {
            return;
        }
        float left = targetLeft;
        float right = targetRight;
        if (mode == MODE_EXACTLY) {
            float centre = (targetLeft + targetRight) / 2f;
            left = centre - lineWidth / 2;
            right = centre + lineWidth / 2;
        }
        paint.setColor(colors == null || colors.isEmpty() ? Color.BLACK : colors.get(index % colors.size()));
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
