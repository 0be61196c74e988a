/*
 * Draws a small text badge with an orange rounded background by default and attaches it to the
 * FrameLayout that holds a target view. Callers configure it through the chained setters and then
 * call setTargetView. That call is where text, size, color and background are applied and the
 * badge is added, so those values must be set before it. setBgGravity is the exception: it
 * replaces the layout params immediately. showOrHideBadge adds a badge reading "换购" when the type
 * string equals "huangou" and otherwise removes one through removeBadgeView.
 */
package com.dalraro.a21du.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalraro.a21du.R;

/**
 * 角标
 */
public class HuangouBadgeView extends AppCompatTextView {
    /**
     * Shape codes for setShape; setTextBgShape draws a background only for SHAPE_ROUND_RECTANGLE,
     * so the other three leave the view without one.
     */
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_OVAL = 1;
    public static final int SHAPE_RECTANGLE = 2;
    public static final int SHAPE_ROUND_RECTANGLE = 3;

    //背景色
    private int bgColor;
    //气泡内显示的文字
    private String textStr;
    //文字的颜色
    private int textColor;
    //文字大小
    private int textSize;
    //gravity
    private int gravity;
    //气泡的形状
    private int shape_type;
    //上下左右距离
    private float leftMargin;
    private float topMargin;
    private float rightMargin;
    private float bottomMargin;

    private Context mContext;

    public HuangouBadgeView(Context context) {
        this(context, null);
    }

    public HuangouBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuangouBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults are END|TOP gravity, an orange background, white text and the sp_11 dimension
        // in pixels as the text size.
        gravity = Gravity.END | Gravity.TOP;
        mContext = context;
        bgColor = 0xFFFF8420;
        textColor = 0xFFFFFFFF;
        textSize = context.getResources().getDimensionPixelSize(R.dimen.sp_11);
        shape_type = SHAPE_ROUND_RECTANGLE;

        // Params are replaced only when they are not already FrameLayout params, giving a
        // wrap-content size with the gravity above.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    gravity));
        }
        // Centers the text inside the badge, and dropping font padding keeps the height close to
        // the text height plus the dp_1 vertical padding.
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);

        setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_3),
                context.getResources().getDimensionPixelSize(R.dimen.dp_1),
                context.getResources().getDimensionPixelSize(R.dimen.dp_3),
                context.getResources().getDimensionPixelSize(R.dimen.dp_1));
    }

    /**
     * Called from setTargetView after shape_type may have been switched to SHAPE_CIRCLE because
     * the text is empty.
     */
    private void setTextBgShape() {
        if (shape_type == SHAPE_ROUND_RECTANGLE) {
            setRoundRectBg(mContext, this, 9, bgColor);
        }
    }

    /**
     * All eight radii, an x and a y value for each of the four corners, use the dp_2 dimension in
     * pixels; null inset and inner rect give a filled rounded rectangle.
     */
    static void setRoundRectBg(Context context, View targetView, int corner, int color) {
        int dp = context.getResources().getDimensionPixelSize(R.dimen.dp_2);
        float[] corners = new float[]{
                dp,
                dp,
                dp,
                dp,
                dp,
                dp,
                dp,
                dp
        };
        RoundRectShape roundRectShape = new RoundRectShape(corners, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // The fill color goes on the drawable's own Paint, which ShapeDrawable uses to draw its
        // shape.
        Paint paint = shapeDrawable.getPaint();
        paint.setColor(color);
        targetView.setBackgroundDrawable(shapeDrawable);
    }

    public HuangouBadgeView setStrColor(int color) {
        this.textColor = color;
        return this;
    }

    public HuangouBadgeView setStrText(String text) {
        this.textStr = text;
        return this;
    }

    /**
     * Size is in pixels; setTargetView applies it with COMPLEX_UNIT_PX.
     */
    public HuangouBadgeView setStrSize(int size) {
        this.textSize = size;
        return this;
    }

    public HuangouBadgeView setStrBgColor(int color) {
        this.bgColor = color;
        return this;
    }

    public HuangouBadgeView setShape(int type) {
        this.shape_type = type;
        return this;
    }

    /**
     * Unlike the other setters, this takes effect at once by replacing the layout params.
     */
    public HuangouBadgeView setBgGravity(int gravity) {
        this.gravity = gravity;
        setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                this.gravity));
        return this;
    }

    public HuangouBadgeView setMargin(float l, float t, float r, float b) {
        return this;
    }

    /**
     * Returns early for a null, INVISIBLE or GONE target, so a badge is never attached to a hidden
     * view.
     */
    public void setTargetView(View target) {
        if (target == null) {
            return;
        }
        boolean isInvisible = target.getVisibility() == View.INVISIBLE;
        boolean isGone = target.getVisibility() == View.GONE;
        if (isGone | isInvisible) {
            return;
        }
        // With no text the shape becomes SHAPE_CIRCLE, for which setTextBgShape sets no
        // background.
        if (TextUtils.isEmpty(textStr)) {
            shape_type = SHAPE_CIRCLE;
        } else {
            setText(textStr);
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setTextColor(textColor);
        setTextBgShape();

        // The badge is added last among the target's FrameLayout siblings, so it draws above
        // earlier children; with any other parent type nothing is added.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        }
    }

    /**
     * Removes only the first HuangouBadgeView among the parent's children, and the break stops the
     * loop before it reads indices shifted by the removal. Each showOrHideBadge call with
     * "huangou" adds a new badge, so two such calls need two removals.
     */
    public static void removeBadgeView(View target) {
        if (target.getParent() instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) target.getParent();
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = parent.getChildAt(i);
                if (view instanceof HuangouBadgeView) {
                    parent.removeView(view);
                    break;
                }
            }
        }
    }

    /**
     * The comparison is exact and null-safe: a null or any other type string takes the removal
     * branch.
     */
    public static void showOrHideBadge(Context context, View view, String hidgouType) {
        if (TextUtils.equals(hidgouType, "huangou")) {
            new HuangouBadgeView(context).setStrText("换购").setTargetView(view);
        } else {
            removeBadgeView(view);
        }
    }


}
