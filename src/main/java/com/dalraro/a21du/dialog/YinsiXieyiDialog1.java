/*
 * Asks the user to accept the user service agreement and the privacy policy, and cannot be closed
 * by the back key or by a tap outside. Agree runs the registered listener and then dismisses.
 * Disagree opens YinsiXieyiDialog2, hands it the same listener so that accepting there has the
 * same effect, and dismisses this dialog. The agreement text has two tappable ranges, and each
 * opens its page in WebViewActivity under InsBaseResponse.BASE_URL.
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

import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.utils.StaticUtil;

public class YinsiXieyiDialog1 extends Dialog {
    /**
     * Read only at click time, so it can be set at any point before the user taps. When the user
     * declines, it is forwarded to YinsiXieyiDialog2.
     */
    private onTongyiClickListener listener;

    public YinsiXieyiDialog1(Context context) {
        super(context);
        setContentView(R.layout.dialog_yin_si_xie_yi1);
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
        // Together these two calls keep the dialog open until one of its two buttons is tapped.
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
        tv_tong_yi.setOnClickListener(view -> {
            if (listener != null)
                listener.onClick();
            dismiss();
        });
        tv_bu_tong_yi.setOnClickListener(view -> {
            // The second dialog is shown before this one is dismissed, so no gap appears between
            // them. The listener is forwarded only if it is set at the moment of the tap.
            YinsiXieyiDialog2 yinsiXieyiDialog2 = new YinsiXieyiDialog2(getContext());
            yinsiXieyiDialog2.show();
            if (listener != null)
                yinsiXieyiDialog2.setOnTongyiClickListener(listener);
            dismiss();
        });


        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("请阅读并确认").append("《用户服务协议》").append("和").append("《隐私政策》").append("，我们将按照政策和协议内容为您提供服务。");
        // Span offsets are hand-counted character positions in the text built above. The prefix is
        // 6 characters long, so the bracketed agreement title covers positions 6 to 14, which is 8
        // characters. Changing any appended piece requires recounting these offsets.
        int start = 6;
        int end = start + 8;
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebViewActivity.Companion.goActivity(getContext(), "用户服务协议", InsBaseResponse.BASE_URL + "/app/user-xieyi");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link in the app's blue and removes the default underline of clickable
                // text.
                ds.setColor(getContext().getResources().getColor(R.color.blue_3_10));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The joining character sits at position 14, so the bracketed privacy title covers
        // positions 15 to 21, which is 6 characters.
        int start2 = 15;
        int end2 = start2 + 6;
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebViewActivity.Companion.goActivity(getContext(), "隐私政策", InsBaseResponse.BASE_URL + "/app/yinsi");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getContext().getResources().getColor(R.color.blue_3_10));
                ds.setUnderlineText(false);
            }
        }, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_xie_yi.setText(ssb);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv_xie_yi.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void setOnTongyiClickListener(onTongyiClickListener listener) {
        this.listener = listener;
    }


    public interface onTongyiClickListener {
        void onClick();
    }
}
