/*
 * Payment-method dialog with two modes, chosen by current_type. The constructor stores the type
 * and the two flags, looks up every view, stretches the window to full width and then calls
 * baseTypeSetUi once to set visibility and click handlers. Reminder mode shows a prompt heading
 * and a single acknowledge button. The other mode offers a card row for each flag equal to "1",
 * each opening its web page through StaticUtil, together with a cancel button. If neither flag is
 * "1", it shows an error line with a confirm button instead.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.utils.StaticUtil;

public class YuEBuzuDialog extends Dialog {
    /**
     * 提醒未选择
     */
    public static final int TYPE_TI_XING_WEI_XUAN_ZE = 1;
    /**
     * 余额不足
     */
    public static final int TYPE_YU_E_BU_ZU = 2;
    /**
     * Kept as a BaseActivity because the StaticUtil jump helpers receive it.
     */
    private BaseActivity context;
    private TextView tv_head;
    private TextView tv_wen_du_ka;
    private TextView tv_fan_ka;
    private TextView tv_wrong;
    private TextView tv_qu_xiao;
    private TextView tv_confirm;
    private View view_wen_du_ka;
    private View view_fan_ka;

    /**
     * Both flags are read only by baseTypeSetUi during construction, so assigning them later does
     * not change the views on screen.
     */
    public String wen_du = "";
    public String fan_ka = "";
    private int current_type = TYPE_TI_XING_WEI_XUAN_ZE;

    public YuEBuzuDialog(@NonNull BaseActivity context, int current_type, String wen_du, String fan_ka) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_yu_e_bu_zu);
        this.current_type = current_type;
        this.wen_du = wen_du;
        this.fan_ka = fan_ka;
        tv_head = findViewById(R.id.tv_head);
        StaticUtil.setTextBold(tv_head, 1.2f);
        tv_wen_du_ka = findViewById(R.id.tv_wen_du_ka);
        tv_fan_ka = findViewById(R.id.tv_fan_ka);
        tv_wrong = findViewById(R.id.tv_wrong);
        tv_qu_xiao = findViewById(R.id.tv_qu_xiao);
        tv_confirm = findViewById(R.id.tv_confirm);
        view_wen_du_ka = findViewById(R.id.view_wen_du_ka);
        view_fan_ka = findViewById(R.id.view_fan_ka);

        Window window = getWindow();
        if (window != null) {
            // Zero padding combined with MATCH_PARENT makes the dialog span the full width of the
            // screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        baseTypeSetUi();
    }

    private void baseTypeSetUi() {
        // Every optional view is hidden first, so each branch shows only its own views and no
        // layout default leaks through.
        tv_wen_du_ka.setVisibility(View.GONE);
        tv_fan_ka.setVisibility(View.GONE);
        tv_wrong.setVisibility(View.GONE);
        tv_qu_xiao.setVisibility(View.GONE);
        tv_confirm.setVisibility(View.GONE);
        view_wen_du_ka.setVisibility(View.GONE);
        view_fan_ka.setVisibility(View.GONE);
        // Any type other than 1, whether 2 or any other int, takes the else branch; that branch
        // leaves the heading as the layout sets it.
        if (this.current_type == TYPE_TI_XING_WEI_XUAN_ZE) {
            tv_head.setVisibility(View.VISIBLE);
            tv_head.setText("请选择支付方式");
            tv_confirm.setVisibility(View.VISIBLE);
            tv_confirm.setText("我知道了");
            tv_confirm.setOnClickListener(view -> {
                dismiss();
            });
        } else {
            // TextUtils.equals handles null, so a null flag counts as not "1". For example, wen_du
            // "1" and fan_ka "0" show only the wen_du row and its divider, plus the cancel button.
            if (TextUtils.equals("1", wen_du)) {
                tv_wen_du_ka.setVisibility(View.VISIBLE);
                view_wen_du_ka.setVisibility(View.VISIBLE);
                tv_wen_du_ka.setOnClickListener(view -> {
                    StaticUtil.jump2Web_Wendu(context);
                    dismiss();
                });
            }
            if (TextUtils.equals("1", fan_ka)) {
                tv_fan_ka.setVisibility(View.VISIBLE);
                view_fan_ka.setVisibility(View.VISIBLE);
                tv_fan_ka.setOnClickListener(view -> {
                    StaticUtil.jump2Web_Fanka(context);
                    dismiss();
                });
            }
            // When no card is offered, for example with both flags "0" or null, the error text and
            // the confirm button take the place of the cancel button.
            if (!TextUtils.equals("1", fan_ka) && !TextUtils.equals("1", wen_du)) {
                tv_wrong.setVisibility(View.VISIBLE);
                tv_confirm.setVisibility(View.VISIBLE);
                tv_confirm.setOnClickListener(view -> {
                    dismiss();
                });
            } else {
                tv_qu_xiao.setVisibility(View.VISIBLE);
                tv_qu_xiao.setOnClickListener(view -> {
                    dismiss();
                });
            }
        }
    }
}
