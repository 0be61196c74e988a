/*
 * Bottom-sheet dialog for choosing one delivery method for an order bean and, when the key is "0",
 * one store from the bean's store_list. setDistribution must run before confirming. It rebuilds
 * the method chips, creates a MendianZitiDialogAdapter over store_list preselected at
 * default_store, fills the freight text, and calls baseSelectedPositionSetUi to show either the
 * ll_kuai_di block or the store list. Chip taps change only selectedPosition and that visibility.
 * The bean's delivery_method, delivery_method_text, is_ziti and default_store are written only on
 * confirm, before the listener gets the item position.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;
import com.dalraro.a21du.shopping_cart.view.adapter.MendianZitiDialogAdapter;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;

public class OrderCommitPeisongDialog extends Dialog implements View.OnClickListener {

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private OnConfirmListener onConfirmListener;

    private FlowLayout flowLayout;
    private TextView tv_dialog_distribution_title;
    private OrderCommitBean bean;
    private int goodsItemPosition;
    TextView tv_kuai_di_desc;


    RecyclerView rv_men_dian;

    LinearLayout ll_kuai_di;

    /**
     * Null when store_list is empty, and in that case onClick leaves default_store untouched.
     */
    MendianZitiDialogAdapter dialogAdapter;

    public OrderCommitPeisongDialog(Context context) {
        super(context);

        setContentView(R.layout.dialog_order_commit_pei_song_fang_shi);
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

        initView();
    }

    /**
     * Index into delivery_method_list of the selected chip, shared by the chip handlers,
     * baseSelectedPositionSetUi and onClick.
     */
    int selectedPosition = 0;

    public void setDistribution(OrderCommitBean bean, int goodsItemPosition) {
        this.bean = bean;
        this.goodsItemPosition = goodsItemPosition;

        // Clearing first lets one dialog be reused for another bean; with no matching key, index 0
        // stays selected.
        flowLayout.removeAllViews();
        selectedPosition = 0;

        if (bean.delivery_method_list != null && bean.delivery_method_list.size() > 0) {
            for (int i = 0; i < bean.delivery_method_list.size(); i++) {

                OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean item = bean.delivery_method_list.get(i);

                // If several keys match, the last match becomes selectedPosition.
                if (TextUtils.equals(item.getKey(), bean.delivery_method)) {
                    selectedPosition = i;
                }

                TextView textView = new TextView(getContext());
                textView.setSelected(TextUtils.equals(item.getKey(), bean.delivery_method));
                textView.setGravity(Gravity.CENTER);
                textView.setBackground(getContext().getResources().getDrawable(R.drawable.selector_distribution));
                textView.setTextColor(getContext().getResources().getColorStateList(R.color.selector_distribution));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.sp_14));
                textView.setText(item.getValue());

                // Chips have a fixed dp_88 width and dp_30 height, with a dp_16 gap on the right.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_88),
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_30));
                params.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
                textView.setLayoutParams(params);

                // Child index equals list index because chips are added in list order; refreshing
                // visibility makes a tap switch between the two panels at once.
                textView.setOnClickListener((View v) -> {
                    for (int childIndex = 0; childIndex < flowLayout.getChildCount(); childIndex++) {
                        View child = flowLayout.getChildAt(childIndex);
                        child.setSelected(child == v);

                        if (child == v) {
                            selectedPosition = childIndex;
                        }

                        baseSelectedPositionSetUi();
                    }
                });
                flowLayout.addView(textView);
            }
        }

        List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> store_list = bean.store_list;
        // Reset so that a store adapter built for a previous bean cannot be read on confirm.
        dialogAdapter = null;

        if (store_list != null && store_list.size() > 0) {

            // default_store is read whenever store_list is non-empty, so it must be set in that
            // case; if no s_code matches, row 0 is preselected.
            OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean default_store = bean.default_store;

            int defaultPosition = 0;

            for (int i = 0; i < store_list.size(); i++) {
                // Stops at the first store whose s_code matches.
                if (TextUtils.equals(default_store.getS_code(), store_list.get(i).getS_code())) {
                    defaultPosition = i;
                    break;
                }
            }

            dialogAdapter = new MendianZitiDialogAdapter(defaultPosition);
            rv_men_dian.setAdapter(dialogAdapter);
            dialogAdapter.setNewInstance(store_list);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv_men_dian.getLayoutParams();


            // More than three stores fix the list at the dp_350 height so it scrolls, while three
            // or fewer wrap. Example: four stores give dp_350, two give WRAP_CONTENT.
            layoutParams.height =
                    dialogAdapter.getData().size() > 3 ? getContext().getResources().getDimensionPixelSize(R.dimen.dp_350) : WindowManager.LayoutParams.WRAP_CONTENT;

            rv_men_dian.setLayoutParams(layoutParams);
        }

        // Concatenation accepts any freight_intro value, turning null into the text "null".
        tv_kuai_di_desc.setText("" + bean.freight_intro);

        // Applies the panel visibility for the preselected method before the dialog is shown.
        baseSelectedPositionSetUi();
    }

    /**
     * Chooses the panel by substring of the selected key. A key containing "1" shows ll_kuai_di
     * and hides the store list. Otherwise, a key containing "0" does the reverse. An empty key, or
     * one with neither digit, leaves visibility as it was. Example: "10" takes the first branch.
     */
    private void baseSelectedPositionSetUi() {
        // With no methods there is nothing to read, so visibility stays as initView or a previous
        // call left it.
        if (bean.delivery_method_list == null || bean.delivery_method_list.isEmpty()) {
            return;
        }
        String key = bean.delivery_method_list.get(selectedPosition).getKey();
        if (!TextUtils.isEmpty(key) && key.contains("1")) {
            ll_kuai_di.setVisibility(View.VISIBLE);
            rv_men_dian.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(key) && key.contains("0")) {
            ll_kuai_di.setVisibility(View.GONE);
            rv_men_dian.setVisibility(View.VISIBLE);
        }
    }


    public void initView() {

        flowLayout = (FlowLayout) findViewById(R.id.fl_methods);

        tv_kuai_di_desc = (TextView) findViewById(R.id.tv_kuai_di_desc);

        ll_kuai_di = (LinearLayout) findViewById(R.id.ll_kuai_di);

        rv_men_dian = (RecyclerView) findViewById(R.id.rv_men_dian);

        // The layout manager is set once here; setDistribution only swaps adapters.
        rv_men_dian.setLayoutManager(new LinearLayoutManager(getContext()));

        // The store list starts hidden until a selected key shows it.
        rv_men_dian.setVisibility(View.GONE);

        findViewById(R.id.v_dialog_distribution_close).setOnClickListener(this);

        findViewById(R.id.tv_dialog_distribution_confirm).setOnClickListener(this);
        tv_dialog_distribution_title = (TextView) findViewById(R.id.tv_dialog_distribution_title);
        StaticUtil.setTextBold(tv_dialog_distribution_title, 1.2f);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_dialog_distribution_confirm) {

            // With no methods nothing is written, but the listener still fires.
            if (bean.delivery_method_list != null && bean.delivery_method_list.size() > 0) {

                OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean deliveryMethodListBean = bean.delivery_method_list.get(selectedPosition);

                bean.delivery_method = deliveryMethodListBean.getKey();
                bean.delivery_method_text = deliveryMethodListBean.getValue();
                // Same mapping as elsewhere: key "0" gives is_ziti "1", and any other key gives
                // "0".
                bean.is_ziti = "0".equals(bean.delivery_method) ? "1" : "0";


                // The store choice is copied only for key "0". The adapter's selectedPostion
                // indexes bean.store_list, the same list the adapter was given, and a null entry
                // keeps the old default_store.
                if (TextUtils.equals("0", bean.delivery_method)) {
                    if (dialogAdapter != null) {
                        int selectedPostion = dialogAdapter.selectedPostion;
                        OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean item = bean.store_list.get(selectedPostion);
                        if (item != null) {
                            bean.default_store = item;
                        }
                    }

                }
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
     * Overload taking a String; it sets the layout's title view, which initView made bold.
     */
    public void setTitle(String title) {
        tv_dialog_distribution_title.setText(title);
    }


    public interface OnConfirmListener {
        public void onConfirm(int goodsItemPosition);
    }
}
