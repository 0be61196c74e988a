/*
 * Two-button confirmation dialog. Callers set the title, the button texts and optional confirm and
 * cancel listeners; either button runs its listener, if one is set, and then closes the dialog.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalraro.a21du.R;
import com.dalraro.a21du.utils.StaticUtil;

/**
 * 确认弹窗
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * These views are bound in the constructor, so every setter below can be called as soon as the
     * constructor returns.
     */
    private TextView tv_dialog_confirm_title, tv_dialog_confirm_cancel, tv_dialog_confirm_confirm;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_confirm);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }


        tv_dialog_confirm_title = findViewById(R.id.tv_dialog_confirm_title);
        // The title and the confirm button both get the 1.3f bold factor; the cancel button keeps
        // its normal weight.
        StaticUtil.setTextBold(tv_dialog_confirm_title, 1.3f);
        tv_dialog_confirm_cancel = findViewById(R.id.tv_dialog_confirm_cancel);
        tv_dialog_confirm_confirm = findViewById(R.id.tv_dialog_confirm_confirm);
        StaticUtil.setTextBold(tv_dialog_confirm_confirm, 1.3f);

        tv_dialog_confirm_cancel.setOnClickListener(this);
        tv_dialog_confirm_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_confirm_confirm:
                if (confirmListener != null) {
                    // The listener runs before dismiss, so the dialog is still showing while it
                    // runs.
                    confirmListener.onClick(v);
                }
                // The dialog closes even when no listener is set, so a bare dialog still closes
                // from either button.
                dismiss();
                break;
            case R.id.tv_dialog_confirm_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    /**
     * A null title keeps the layout's default text. This String overload sets the inner TextView
     * instead of the window title that Dialog.setTitle(CharSequence) sets.
     */
    public void setTitle(String title) {
        if (title != null) {
            tv_dialog_confirm_title.setText(title);
        }
    }

    /**
     * 设置确认点击事件
     * @param confirmListener
     */
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 设置取消点击事件
     * @param cancelListener
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 设置确定名称
     * @param confirmText
     */
    public void setConfirmText(String confirmText) {
        // Unlike setTitle, there is no null check here; a null argument shows empty text.
        tv_dialog_confirm_confirm.setText(confirmText);
    }

    /**
     * 设置取消名称
     * @param cancelText
     */
    public void setCancelText(String cancelText) {
        // A null argument shows empty text.
        tv_dialog_confirm_cancel.setText(cancelText);
    }
}
