/*
 * Bottom-sheet dialog that lets the user pick one entry from an order bean's delivery_method_list
 * and writes that choice back into the same bean. setDistribution must be called before the dialog
 * is confirmed. It stores the bean and item position, rebuilds one selectable TextView chip per
 * list entry in the FlowLayout, and sets selectedPosition to the entry whose key matches the
 * bean's current delivery_method. Chip taps only move the selection. The bean changes only when
 * confirm is tapped, after which the listener receives the stored position and the dialog closes.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.sku.widget.FlowLayout;

public class OrderCommitExpDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional; with no listener, confirming still updates the bean and dismisses, just without a
     * callback.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private OnConfirmListener onConfirmListener;

    private FlowLayout flowLayout;
    private TextView tv_dialog_distribution_title;
    private OrderCommitBean bean;
    /**
     * Caller-supplied index that is handed back unchanged through onConfirm, so the caller can
     * tell which item was edited.
     */
    private int goodsItemPosition;

    public OrderCommitExpDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_order_commit_exp);
        // Full-width, content-height window pinned to the bottom with a transparent background;
        // zero decor padding lets the layout reach the screen edges.
        Window window = this.getWindow();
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

        // Runs after setContentView because initView looks up views in that layout.
        initView();
    }

    /**
     * Index into bean.delivery_method_list of the currently selected chip; read by onClick on
     * confirm.
     */
    int selectedPosition = 0;

    public void setDistribution(OrderCommitBean bean, int goodsItemPosition) {
        this.bean = bean;
        this.goodsItemPosition = goodsItemPosition;

        // Clearing the chips and resetting the index lets one dialog be reused for another bean
        // without stale chips; if no key matches, the first entry (index 0) stays selected.
        flowLayout.removeAllViews();
        selectedPosition = 0;

        if (bean.delivery_method_list != null && bean.delivery_method_list.size() > 0) {
            for (int i = 0; i < bean.delivery_method_list.size(); i++) {

                OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean item = bean.delivery_method_list.get(i);

                // If several keys match, the last match wins for selectedPosition, while each
                // matching chip is still drawn selected.
                if (TextUtils.equals(item.getKey(), bean.delivery_method)) {
                    selectedPosition = i;
                }

                TextView textView = new TextView(getContext());
                textView.setSelected(TextUtils.equals(item.getKey(), bean.delivery_method));
                textView.setGravity(Gravity.CENTER);
                textView.setBackground(getContext().getResources().getDrawable(R.drawable.selector_distribution));
                textView.setTextColor(getContext().getResources().getColorStateList(R.color.selector_distribution));
                // getDimensionPixelSize already returns pixels, so the size is applied as
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                textView.setText(item.getValue());
                textView.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.dp_10), 0, getContext().getResources().getDimensionPixelSize(R.dimen.dp_10), 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getContext().getResources().getDimensionPixelSize(R.dimen.dp_30));
                params.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
                textView.setLayoutParams(params);

                // Chips are added in list order, so a chip's child index equals its list index;
                // the handler marks only the tapped chip selected and records its index. Example:
                // with three entries, tapping the second sets selectedPosition to 1.
                textView.setOnClickListener((View v) -> {
                    for (int childIndex = 0; childIndex < flowLayout.getChildCount(); childIndex++) {
                        View child = flowLayout.getChildAt(childIndex);
                        child.setSelected(child == v);

                        if (child == v) {
                            selectedPosition = childIndex;
                        }

                    }
                });
                flowLayout.addView(textView);
            }
        }
    }


    public void initView() {

        flowLayout = (FlowLayout) findViewById(R.id.fl_methods);

        findViewById(R.id.v_dialog_distribution_close).setOnClickListener(this);

        findViewById(R.id.tv_dialog_distribution_confirm).setOnClickListener(this);
        tv_dialog_distribution_title = (TextView) findViewById(R.id.tv_dialog_distribution_title);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_dialog_distribution_confirm) {

            // With a null or empty list nothing is written, but the listener is still called and
            // the dialog closes.
            if (bean.delivery_method_list != null && bean.delivery_method_list.size() > 0) {

                OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean deliveryMethodListBean = bean.delivery_method_list.get(selectedPosition);

                bean.delivery_method = deliveryMethodListBean.getKey();
                bean.delivery_method_text = deliveryMethodListBean.getValue();
                // is_ziti is derived from the key: a delivery_method of "0" gives "1", and any
                // other key, null included, gives "0".
                bean.is_ziti = "0".equals(bean.delivery_method) ? "1" : "0";
            }

            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(goodsItemPosition);
            }
            dismiss();

        } else if (i == R.id.v_dialog_distribution_close) {
            dismiss();

        }
    }

    /**
     * Overload taking a String; it writes to the layout's own title view rather than the window
     * title.
     */
    public void setTitle(String title) {
        tv_dialog_distribution_title.setText(title);
    }


    /**
     * Called after the bean has been updated on confirm.
     */
    public interface OnConfirmListener {
        public void onConfirm(int goodsItemPosition);
    }
}
