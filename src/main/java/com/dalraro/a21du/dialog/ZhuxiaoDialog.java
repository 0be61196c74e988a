/*
 * Confirmation dialog that cannot be closed by the back key or a tap outside. Cancel only
 * dismisses. Confirm dismisses first and then passes the tapped view to the caller's listener.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.utils.StaticUtil;

public class ZhuxiaoDialog extends Dialog {

    /**
     * listener must not be null, because confirm calls it without a check.
     */
    public ZhuxiaoDialog(Context context, View.OnClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_zhu_xiao);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_qu_xiao = findViewById(R.id.tv_qu_xiao);
        TextView tv_que_ding = findViewById(R.id.tv_que_ding);
        // The title and the cancel label are bolded at 1.3; the confirm label keeps the layout's
        // style.
        StaticUtil.setTextBold(tv_title, 1.3f);
        StaticUtil.setTextBold(tv_qu_xiao, 1.3f);
        tv_qu_xiao.setOnClickListener(view -> {
            dismiss();
        });
        // The dialog is already dismissing when the listener runs, so the listener's work happens
        // after this window starts to close.
        tv_que_ding.setOnClickListener(view -> {
            dismiss();
            listener.onClick(view);
        });
    }
}
