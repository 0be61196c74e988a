/*
 * Second consent dialog, opened by YinsiXieyiDialog1 after the user refuses; the back key and taps
 * outside cannot close it. Agree invokes the forwarded listener and dismisses. Refusing again
 * calls ActivityUtils.finishAllActivities, which closes every open activity of the app, and then
 * dismisses. One tappable range in the text opens the user service agreement page.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.utils.StaticUtil;

public class YinsiXieyiDialog2 extends Dialog {
    /**
     * Uses YinsiXieyiDialog1's interface type, so the first dialog can pass on its own listener
     * unchanged.
     */
    private YinsiXieyiDialog1.onTongyiClickListener listener;

    public YinsiXieyiDialog2(Context context) {
        super(context);
        setContentView(R.layout.dialog_yin_si_xie_yi2);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_20), 0, context.getResources().getDimensionPixelSize(R.dimen.dp_20), 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_xie_yi = findViewById(R.id.tv_xie_yi);
        TextView tv_tong_yi = findViewById(R.id.tv_tong_yi);
        TextView tv_bu_tong_yi = findViewById(R.id.tv_bu_tong_yi);
        StaticUtil.setTextBold(tv_title, 1.2f);
        // If no listener was forwarded, agreeing only closes the dialog.
        tv_tong_yi.setOnClickListener(view -> {
            if (listener != null)
                listener.onClick();
            dismiss();
        });
        tv_bu_tong_yi.setOnClickListener(view -> {
            // Every activity is finished before this dialog is dismissed, so refusing a second
            // time leaves no screen of the app open.
            ActivityUtils.finishAllActivities();
            dismiss();
        });


        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("建议同意").append("《用户服务协议》").append("，继续使用21度网上商城");
        // The prefix is 4 characters long, so the bracketed agreement title covers positions 4 to
        // 12. Recount these offsets if the wording changes.
        int start = 4;
        int end = start + 8;
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebViewActivity.Companion.goActivity(getContext(), "用户服务协议", InsBaseResponse.BASE_URL + "/app/user-xieyi");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.blue_3_10));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xie_yi.setText(ssb);
        // Without LinkMovementMethod, the ClickableSpan would never receive taps.
        tv_xie_yi.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnTongyiClickListener(YinsiXieyiDialog1.onTongyiClickListener listener) {
        this.listener = listener;
    }
}
