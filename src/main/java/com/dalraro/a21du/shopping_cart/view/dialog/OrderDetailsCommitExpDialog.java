/*
 * Shows a bottom-anchored dialog where the user picks one delivery method from a row of toggle
 * buttons and confirms the choice. The constructor inflates the layout, makes the window full
 * width with a transparent background, then calls initView to bind the button container, title,
 * close and confirm views. setDistribution must come after construction to build the buttons, and
 * each button click replaces selectedMethod. Confirm passes the current selectedMethod to the
 * OnConfirmListener, and setTitle writes to the layout's own title view.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.sku.widget.FlowLayout;

import java.util.List;

/**
 * 商品配送方式选择
 */
@Deprecated
public class OrderDetailsCommitExpDialog extends Dialog implements View.OnClickListener {

    private FlowLayout flowLayout;
    private TextView tv_dialog_distribution_title;
    private OnConfirmListener onConfirmListener;
    /**
     * The list given to setDistribution, kept in the same order as the buttons so that a child
     * index maps back to a method.
     */
    private List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean> bean;
    /**
     * Current choice: starts as the value passed to setDistribution, and each button click
     * replaces it with the matching list item.
     */
    private OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean selectedMethod;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm(OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean distribution);
    }

    /**
     * Rebuilds one selectable button per delivery method and marks the one whose key equals
     * selectedMethod's key. selectedMethod must be non-null, and this must run after the
     * constructor has bound flowLayout.
     */
    public void setDistribution(List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean> bean,
                                OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean selectedMethod) {
        this.bean = bean;
        this.selectedMethod = selectedMethod;
        // Clearing first keeps repeated calls from appending a second set of buttons, and it keeps
        // child index i in step with list index i, which the click handler needs.
        flowLayout.removeAllViews();
        for (OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean method : bean) {
            TextView textView = new TextView(getContext());
            // Compares keys as strings, so if several methods share the selected key, every one of
            // them starts highlighted.
            textView.setSelected(TextUtils.equals(method.getKey(), this.selectedMethod.getKey()));
            textView.setGravity(Gravity.CENTER);
            textView.setBackground(getContext().getResources().getDrawable(R.drawable.selector_distribution));
            textView.setTextColor(getContext().getResources().getColorStateList(R.color.selector_distribution));
            // getDimensionPixelSize has already turned the sp resource into pixels, so the size is
            // applied as raw pixels; the default SP unit would scale it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
            textView.setText(method.getValue());
            textView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.dp_10), 0,
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_10), 0);
            // Each button is as wide as its text, has a fixed height of dp_30 and a dp_16 gap on
            // its right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.dp_30));
            layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(v -> {
                // Walks every child so that only the tapped view stays selected, and takes the
                // method at the tapped view's index. This relies on the children being in the same
                // order as the list captured in this call.
                for (int i = 0; i < flowLayout.getChildCount(); i++) {
                    View view = flowLayout.getChildAt(i);
                    view.setSelected(view == v);
                    if (view == v) {
                        this.selectedMethod= bean.get(i);
                    }
                }
            });
            flowLayout.addView(textView);
        }
    }


    public OrderDetailsCommitExpDialog(@NonNull Context context) {
        super(context);
        // The layout must be set before initView, or its findViewById calls find nothing.
        setContentView(R.layout.dialog_order_commit_exp);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own background show, and the
            // bottom gravity together with the animation style make the dialog behave like a sheet
            // that slides up from the screen edge.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        initView();
    }

    public void initView() {
        flowLayout = findViewById(R.id.fl_methods);
        findViewById(R.id.v_dialog_distribution_close).setOnClickListener(this);
        findViewById(R.id.tv_dialog_distribution_confirm).setOnClickListener(this);
        tv_dialog_distribution_title = findViewById(R.id.tv_dialog_distribution_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_dialog_distribution_close:
                dismiss();
                break;
            // Reports the current choice, which is the initial selectedMethod if no button was
            // clicked. Dismisses even when no listener is set.
            case R.id.tv_dialog_distribution_confirm:
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(selectedMethod);
                }
                dismiss();
                break;
        }
    }

    public void setTitle(String name) {
        // Because the argument is a String, calls with a String land here and set the layout's
        // title text view, not the window title. It works only after initView has bound that view.
        tv_dialog_distribution_title.setText(name);
    }
}
