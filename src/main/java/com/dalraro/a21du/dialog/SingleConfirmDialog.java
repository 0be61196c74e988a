/*
 * Shows a one-button dialog with a title on a transparent window background. Pressing the button
 * runs the cancel listener, if one is set, and then dismisses the dialog.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalraro.a21du.R;

public class SingleConfirmDialog extends Dialog implements View.OnClickListener {



    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private TextView tv_dialog_confirm_cancel;
    private TextView tv_dialog_confirm_title;

    /**
     * The views are looked up once here, so setTitle and setCancelText work at any time after
     * construction.
     */
    public SingleConfirmDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_single_confirm);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        tv_dialog_confirm_title = (TextView) findViewById(R.id.tv_dialog_confirm_title);
        tv_dialog_confirm_cancel = (TextView) findViewById(R.id.tv_dialog_confirm_cancel);
        tv_dialog_confirm_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the cancel view has this dialog as its click listener; the caller's listener runs
        // before dismiss.
        if (i == R.id.tv_dialog_confirm_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            dismiss();

        }

    }

    public void setTitle(String title) {
        // A null title leaves the layout's own title text in place.
        if (title != null) {
            tv_dialog_confirm_title.setText(title);
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setCancelText(String text) {
        tv_dialog_confirm_cancel.setText(text);
    }
}
