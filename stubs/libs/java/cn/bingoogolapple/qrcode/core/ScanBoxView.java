// Stand-in for BGAQRCode's ScanBoxView (these machines have no camera, and the served
// bga-qrcodecore lacks what the app calls; do not combine the two): draws the scan frame,
// centred, and the tip text below it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanBoxView extends View {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tipText = "";
    private int rectWidth;
    private int rectHeight;

    public ScanBoxView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        rectWidth = rectHeight = (int) (200 * density);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText == null ? "" : tipText;
        invalidate();
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
        invalidate();
    }

    /** Height of a toolbar drawn over the scanner: this stand-in draws none, so 0. */
    public int getToolbarHeight() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = Math.min(rectWidth, getWidth());
        int h = Math.min(rectHeight, getHeight());
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        canvas.drawRect(left, top, left + w, top + h, framePaint);
        if (!tipText.isEmpty()) {
            canvas.drawText(tipText, getWidth() / 2f, top + h + tipPaint.getTextSize() * 2, tipPaint);
        }
    }
}
