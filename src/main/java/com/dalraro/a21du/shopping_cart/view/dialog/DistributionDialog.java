/*
 * Shows a bottom-anchored picker with two option labels, a title and a confirm button. Tapping an
 * option gives it the blue stroke background and text color, greys out the other, and stores "0"
 * for the first or "1" for the second in type. Confirm passes type to OnConfirmClickListener and
 * then dismisses; the close view dismisses without a callback.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalraro.a21du.R;

@Deprecated
public class DistributionDialog extends Dialog implements View.OnClickListener {

    private OnConfirmClickListener onConfirmClickListener;
    private TextView tv_dialog_distribution_text_1;
    private TextView tv_dialog_distribution_text_2;
    private TextView tv_dialog_distribution_title;
    /**
     * Starts at "0", so confirming without tapping either option reports the first option. The
     * value stays when the same dialog is shown again.
     */
    private String type="0";

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public DistributionDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_distribution);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

        }
        // Runs after setContentView so findViewById can locate the views; setTitle relies on the
        // title view found here.
        initView();
    }

    public void initView() {
        findViewById(R.id.v_dialog_distribution_close).setOnClickListener(this);
        findViewById(R.id.tv_dialog_distribution_confirm).setOnClickListener(this);
        tv_dialog_distribution_text_1 = findViewById(R.id.tv_dialog_distribution_text_1);
        tv_dialog_distribution_text_1.setOnClickListener(this);
        tv_dialog_distribution_text_2 = findViewById(R.id.tv_dialog_distribution_text_2);
        tv_dialog_distribution_text_2.setOnClickListener(this);
        tv_dialog_distribution_title = findViewById(R.id.tv_dialog_distribution_title);
    }

    @Override
    public void onClick(View v) {
        // Cases are matched against view ids from dialog_distribution; a click on any other view
        // does nothing.
        switch (v.getId()) {
            case R.id.v_dialog_distribution_close:
                dismiss();
                break;
            case R.id.tv_dialog_distribution_confirm:
                // The listener is called before dismiss and receives whichever type the last
                // option tap stored.
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.OnConfirmClick(type);
                }
                dismiss();
                break;
            case R.id.tv_dialog_distribution_text_1:
                // Each option case swaps both backgrounds and both text colors, so after any tap
                // exactly one option looks selected, and type matches it.
                tv_dialog_distribution_text_2.setBackgroundResource(R.drawable.rectangle_stroke_gray_2_14_corner_15dp);
                tv_dialog_distribution_text_1.setBackgroundResource(R.drawable.rectangle_stroke_blue_2_14_corner_15dp);
                tv_dialog_distribution_text_2.setTextColor(getContext().getResources().getColor(R.color.gray_1_19));
                tv_dialog_distribution_text_1.setTextColor(getContext().getResources().getColor(R.color.blue_3_10));
                type="0";
                break;
            case R.id.tv_dialog_distribution_text_2:
                tv_dialog_distribution_text_1.setBackgroundResource(R.drawable.rectangle_stroke_gray_2_14_corner_15dp);
                tv_dialog_distribution_text_2.setBackgroundResource(R.drawable.rectangle_stroke_blue_2_14_corner_15dp);
                tv_dialog_distribution_text_1.setTextColor(getContext().getResources().getColor(R.color.gray_1_19));
                tv_dialog_distribution_text_2.setTextColor(getContext().getResources().getColor(R.color.blue_3_10));
                type="1";
        }
    }

    /**
     * Writes into the layout's own title view. A String argument selects this overload over
     * Dialog's setTitle(CharSequence), so the window title itself is left unchanged.
     */
    public void setTitle(String s) {
        tv_dialog_distribution_title.setText(s);
    }

    public interface OnConfirmClickListener{
        /**
         * type is "0" or "1", as stored by the option taps.
         */
        void OnConfirmClick(String type);
    }
}
