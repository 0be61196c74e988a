/*
 * Shows a centered rule dialog that spans the width of the screen. The constructor loads the
 * layout, stores the time and rule text, sizes the window and then fills the views through
 * initView. The only action is the acknowledgement button, which closes the dialog.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.utils.StaticUtil;

public class WeiwenGuizeDialog extends Dialog {
    private onTongyiClickListener listener;
    private String shi_jian;
    private String gui_ze;

    public WeiwenGuizeDialog(Context context, String shi_jian, String gui_ze) {
        super(context);
        setContentView(R.layout.dialog_wei_wen_gui_ze);
        this.shi_jian = shi_jian;
        this.gui_ze = gui_ze;
        Window window = getWindow();
        if (window != null) {
            // A dp_20 inset on the left and right keeps a margin around the content, even though
            // the width below is MATCH_PARENT.
            window.getDecorView().setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp_20), 0, context.getResources().getDimensionPixelSize(R.dimen.dp_20), 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // initView reads shi_jian and gui_ze, so both fields must be assigned before this call.
        initView();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_shi_jian = findViewById(R.id.tv_shi_jian);
        TextView tv_gui_ze = findViewById(R.id.tv_gui_ze);
        StaticUtil.setTextBold(tv_title, 1.2f);
        tv_shi_jian.setText(shi_jian + "结束活动");
        // A null or empty rule becomes "", so the replace below never runs on null.
        if (TextUtils.isEmpty(gui_ze)) {
            gui_ze = "";
        }
        // Turns each two-character backslash-n sequence into a real line break. For example, rule
        // text that arrives as a\nb shows as "a" and "b" on two lines.
        tv_gui_ze.setText(gui_ze.replace("\\n", "\n"));

        findViewById(R.id.tv_i_know).setOnClickListener(view -> {
            dismiss();
        });

    }

    public void setOnTongyiClickListener(onTongyiClickListener listener) {
        this.listener = listener;
    }

    public interface onTongyiClickListener {
        void onClick();
    }
}
