/*
 * Shows a small centred dialog whose only wired action is cancel: tapping the cancel view runs the
 * optional cancel listener and then dismisses the dialog. The constructor inflates the layout,
 * makes the window background transparent and styles one text view through StaticUtil. The title
 * and the cancel text can be changed after construction through the two setters.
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

public class QygWuliuDialog extends Dialog implements View.OnClickListener {
    private TextView tv_dialog_confirm_title, tv_dialog_confirm_cancel;
    private View.OnClickListener confirmListener, cancelListener;

    public QygWuliuDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.dialog_qyg_wu_liu);

        Window window = getWindow();
        // A transparent window background means only the drawn content of the layout is visible,
        // with no default dialog frame around it.
        if (window != null)
            window.setBackgroundDrawableResource(R.color.transparent);

        tv_dialog_confirm_title = findViewById(R.id.tv_dialog_confirm_title);
        tv_dialog_confirm_cancel = findViewById(R.id.tv_dialog_confirm_cancel);

        StaticUtil.setTextBold((TextView) findViewById(R.id.tl_goods_list_info), 1.3f);
        // This is the only view given this class as its click listener, so onClick only ever
        // receives the cancel view.
        tv_dialog_confirm_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dialog_confirm_cancel) {
            // The cancel listener runs before dismiss, so it is called while the dialog is still
            // showing.
            if (cancelListener != null)
                cancelListener.onClick(v);

            dismiss();
        }
    }

    public void setTitle(String title) {
        // A null title is ignored, so the previous text stays in place rather than being cleared.
        if (title != null)
            tv_dialog_confirm_title.setText(title);
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setCancelText(String cancel){
        tv_dialog_confirm_cancel.setText(cancel);
    }
}
