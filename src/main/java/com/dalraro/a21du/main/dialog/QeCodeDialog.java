/*
 * Shows a centred dialog with a title, a subtitle and a QR code generated from a URL, with an
 * optional logo added later. The constructor stores the inputs, sets the layout and window, then
 * binds the views and renders the code in initData.
 */
package com.dalraro.a21du.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.utils.Constants;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.ZxingUtils;

public class QeCodeDialog extends Dialog implements View.OnClickListener {
    TextView tv_title;
    ImageView iv_qrcode;
    ImageView iv_logo;
    Context mContext;
    String title;
    private TextView tv_subtitle;
    private String subtitle;
    String mUrl;
    private RelativeLayout rl_logo;
    private String logo;

    /**
     * Must be called after construction, because rl_logo and iv_logo are only found in initData.
     * Calling it makes the logo container visible and loads the image from the given logo string.
     */
    public void setLogo(String logo) {
        this.logo = logo;
        rl_logo.setVisibility(View.VISIBLE);
        GlideUtils.loadImage(iv_logo, logo);
    }


    public QeCodeDialog(Context context, String title,String subtitle, String mUrl) {
        super(context);
        this.mContext = context;
        this.title = title;
        this.subtitle = subtitle;
        this.mUrl = mUrl;
        setContentView(R.layout.dialog_qr_code);
        Window window = getWindow();
        if (window != null) {

            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Runs after setContentView, so the findViewById calls inside it can find their views.
        initData();
    }

    private void initData() {
        iv_qrcode = findViewById(R.id.iv_qrcode);
        iv_logo = findViewById(R.id.iv_logo);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);

        tv_subtitle = findViewById(R.id.tv_subtitle);
        tv_subtitle.setText(subtitle);

        rl_logo = findViewById(R.id.rl_logo);
        // Renders the URL as a 250 dp square bitmap, converted to pixels for this device.
        Bitmap txt = ZxingUtils.generateBitmap(mUrl, Constants.dip2px(mContext, 250), Constants.dip2px(mContext, 250));
        iv_qrcode.setImageBitmap(txt);
    }


    @Override
    public void onClick(View view) {

    }

}
