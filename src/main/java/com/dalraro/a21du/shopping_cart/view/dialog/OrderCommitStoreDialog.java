/*
 * Bottom-sheet dialog that lists stores with a selection icon per row and reports the chosen one.
 * setStores must be called before the list is laid out or confirmed: it keeps the caller's
 * position and bean, the store list and a starting default_store, then rebinds every row. A row is
 * drawn selected when its s_code equals default_store's, and tapping its icon makes that row's
 * store the default_store. Confirm passes position, bean and the current default_store to the
 * listener without changing the bean; the dismiss control just closes.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.shopping_cart.entity.OrderCommitBean;

import java.util.List;

public class OrderCommitStoreDialog extends Dialog implements View.OnClickListener {
    public OrderCommitStoreDialog(Context context) {
        super(context);


        setContentView(R.layout.dialog_order_commit_store);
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

        // Runs after setContentView because initView finds views in that layout.
        initView();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private OnConfirmListener onConfirmListener;

    private RecyclerView rcv_dialog_refund_reason;
    /**
     * Anonymous adapter built in initView that reads list and default_store straight from the
     * dialog's fields, so setStores only needs to notify it.
     */
    private RecyclerView.Adapter<ViewHolder> adapter;
    private OrderCommitBean orderCommitBean;
    private List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> list;

    /**
     * Caller's index, returned untouched through onConfirm.
     */
    private int position;

    /**
     * Current choice: it starts as the value given to setStores and is replaced by icon taps.
     */
    private OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean default_store;

    public void setStores(int position,
                          OrderCommitBean orderCommitBean,
                          List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> list,
                          OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean default_store

    ) {
        this.orderCommitBean = orderCommitBean;
        this.list = list;
        this.default_store = default_store;
        this.position = position;
        // Rebinds all rows against the new list and default_store.
        adapter.notifyDataSetChanged();
    }

    public void initView() {
        findViewById(R.id.tv_dialog_refund_reason_dismiss).setOnClickListener(this);
        findViewById(R.id.tv_dialog_refund_reason_confirm).setOnClickListener(this);
        rcv_dialog_refund_reason = (RecyclerView) findViewById(R.id.rcv_dialog_refund_reason);

        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @Override
            public OrderCommitStoreDialog.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows reuse the item_refund_reason layout.
                return new OrderCommitStoreDialog.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_refund_reason, parent, false));
            }

            @Override
            public void onBindViewHolder(OrderCommitStoreDialog.ViewHolder viewHolder, int position) {
                viewHolder.tv_item_refund_reason.setText(list.get(position).getTitle());

                // Selection is compared by s_code, so any row with the same code as default_store
                // is checked; default_store must be non-null here.
                viewHolder.v_item_refund_reason_icon.setSelected(TextUtils.equals(list.get(position).getS_code(), default_store.getS_code()));
                // Only the icon, not the whole row, reacts to taps, using the position captured
                // when the row was bound.
                viewHolder.v_item_refund_reason_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row's store ends up as default_store, and
                        // notifyDataSetChanged redraws every icon so only rows sharing its s_code
                        // appear selected.
                        for (int i = 0; i < list.size(); i++) {
                            OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean choiceBean = list.get(position);
                            default_store = choiceBean;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public int getItemCount() {
                // list must be set before the RecyclerView first lays out, because its size is
                // read here.
                return list.size();
            }
        };

        rcv_dialog_refund_reason.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);


        rcv_dialog_refund_reason.setLayoutManager(layoutManager);

    }

    /**
     * Holds one row's title text and selection icon.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_refund_reason;
        private ImageView v_item_refund_reason_icon;

        private ViewHolder(View itemView) {
            super(itemView);
            tv_item_refund_reason = (TextView) itemView.findViewById(R.id.tv_item_refund_reason);
            v_item_refund_reason_icon = (ImageView) itemView.findViewById(R.id.v_item_refund_reason_icon);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_dialog_refund_reason_confirm) {
            if (onConfirmListener != null) {
                // default_store here is either the one passed to setStores or the last store whose
                // icon was tapped.
                onConfirmListener.onConfirm(position, orderCommitBean, default_store);
            }
            dismiss();

        } else if (i == R.id.tv_dialog_refund_reason_dismiss) {
            dismiss();

        }
    }

    /**
     * Receives the caller's position and bean unchanged, plus the store chosen at confirm.
     */
    public interface OnConfirmListener {
        public void onConfirm(int position, OrderCommitBean orderCommitBean,
                              OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean default_store
        );
    }
}
