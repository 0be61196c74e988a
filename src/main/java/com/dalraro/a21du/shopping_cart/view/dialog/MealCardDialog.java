/*
 * A bottom-anchored dialog that shows fantan and mili counts, their combined yuan value and a
 * toggle. Confirming passes that value, or 0 when the toggle is off, plus the toggle state to a
 * ConfirmListener. The constructor inflates and binds every view, so setInfoData, setTitle and
 * setRuleClickListener work any time after construction. discount is assigned only by setInfoData.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalraro.a21du.R;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.utils.Arith;

public class MealCardDialog extends Dialog implements View.OnClickListener {
    private TextView tv_dialog_meal_card_title;
    private TextView tv_dialog_meal_card_text_1;
    private TextView tv_dialog_meal_card_text_3;
    private TextView tv_dialog_meal_card_text_7;
    private TextView tv_dialog_meal_card_text_9;
    private TextView tv_dialog_meal_card_price;
    private ImageView check;
    private TextView tv_dialog_meal_card_rule;
    /**
     * The remembered toggle state. It changes only through setChecked or confirm, and show()
     * reapplies it to the icon.
     */
    private boolean checked = true;
    private ConfirmListener confirmListener;
    private Double discount;
    private Double fantan=0.0;
    private Double mili = 0.0;
    public MealCardDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_meal_card);
        Window window = getWindow();
        if (null != window) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        initView();
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if(check!=null)
            check.setSelected(checked);
    }

    public void setInfoData(Double fantan,Double mili){
        this.fantan=fantan;
        this.mili=mili;
        // text_1 and text_9 both show fantan, and text_3 and text_7 both show mili, each in its
        // own wording.
        tv_dialog_meal_card_text_1.setText(String.format("现有：%s个","" + UnitUtil.parseDouble2ShortString(fantan)));
        tv_dialog_meal_card_text_3.setText(String.format("%s个","" + UnitUtil.parseDouble2ShortString(mili)));
        tv_dialog_meal_card_text_9.setText(String.format("使用%s个","" + UnitUtil.parseDouble2ShortString(fantan)));
        tv_dialog_meal_card_text_7.setText(String.format("%s个","" + UnitUtil.parseDouble2ShortString(mili)));
        // discount is mili × 0.1 plus fantan × 100 through Arith. For example, fantan 0.5 and mili
        // 30 give 50 + 3 = 53 yuan.
        discount=Arith.add(Arith.mul(mili,0.1),Arith.mul(fantan,100.0));
        tv_dialog_meal_card_price.setText(String.format("%s元","" + UnitUtil.parseDouble2ShortString(discount)));
    }
    public void initView(){
        findViewById(R.id.v_dialog_meal_card_close).setOnClickListener(this);
        findViewById(R.id.tv_dialog_meal_card_confirm).setOnClickListener(this);
        check=findViewById(R.id.v_dialog_meal_card_select_icon);
        check.setSelected(checked);
        check.setOnClickListener(this);
        tv_dialog_meal_card_rule=findViewById(R.id.tv_dialog_meal_card_rule);

        tv_dialog_meal_card_title=findViewById(R.id.tv_dialog_meal_card_title);
        tv_dialog_meal_card_text_1=findViewById(R.id.tv_dialog_meal_card_text_1);
        tv_dialog_meal_card_text_3=findViewById(R.id.tv_dialog_meal_card_text_3);
        tv_dialog_meal_card_text_9=findViewById(R.id.tv_dialog_meal_card_text_9);
        tv_dialog_meal_card_text_7=findViewById(R.id.tv_dialog_meal_card_text_7);
        tv_dialog_meal_card_price=findViewById(R.id.tv_dialog_meal_card_price);
    }
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.v_dialog_meal_card_close) {
            dismiss();
            return;
        } else if (i == R.id.tv_dialog_meal_card_confirm) {
            // Only confirm stores the icon's state, so toggles made before closing are dropped
            // when show() restores checked.
            checked=check.isSelected();
            if (confirmListener != null)
                confirmListener.onConfirm(check.isSelected()?discount:0, checked);
            dismiss();
        } else if (i != R.id.v_dialog_meal_card_select_icon) {
            return;
        }
        check.setSelected(!check.isSelected());
    }

    @Override
    public void show() {
        super.show();
        if(check!=null)
            check.setSelected(checked);
    }

    public void setTitle(String s) {
        tv_dialog_meal_card_title.setText(s);
    }

    public void setRuleClickListener(View.OnClickListener listener) {
        tv_dialog_meal_card_rule.setOnClickListener(listener);
    }

    public  interface ConfirmListener {
        /**
         * Receives the yuan amount to deduct (0 when the toggle is off) and whether the toggle was
         * selected.
         */
        void onConfirm(Double discounts, boolean isSelected);
    }
}
