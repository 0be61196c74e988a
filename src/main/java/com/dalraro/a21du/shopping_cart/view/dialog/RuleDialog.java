/*
 * Dialog subclass that adds nothing to its base. Callers supply its content and show it.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 订单确认页的规则弹窗
 */
public class RuleDialog extends Dialog {

    public RuleDialog(@NonNull Context context) {
        super(context);
    }
}
