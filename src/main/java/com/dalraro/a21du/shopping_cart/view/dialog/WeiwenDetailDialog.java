/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists each WeiwenBean
 * entry's title and price, and closes when its close view is tapped. The constructor styles the
 * window, stores the given list and then calls initView, which wires the close view and builds a
 * vertical RecyclerView. The adapter reads the data field on every count and bind, so the list
 * handed in is what gets displayed.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.shopping_cart.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class WeiwenDetailDialog extends Dialog implements View.OnClickListener {

    private RecyclerView rcv_dialog_discount_detail;
    private RecyclerView.Adapter<ViewHolder> adapter;
    /**
     * This empty list is replaced by the constructor argument; that argument must not be null,
     * because getItemCount calls size() on it.
     */
    private List<OrderDetailsBean.DataBean.ListBean.WeiwenBean> data = new ArrayList<>();

    public WeiwenDetailDialog(@NonNull Context context, List<OrderDetailsBean.DataBean.ListBean.WeiwenBean> data) {
        super(context);
        setContentView(R.layout.dialog_weiwen_detail);
        Window window = getWindow();
        if (window != null) {
            // The decor padding is removed so that the MATCH_PARENT width below really reaches
            // both screen edges instead of keeping the default inset.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            final WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度为屏幕宽度
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 高度自适应
            window.setAttributes(wlp);
        }
        // The adapter keeps no copy and only reads this reference, so later changes to the list
        // show only after the adapter is notified.
        this.data = data;
        initView();
    }


    public void initView() {
        findViewById(R.id.v_dialog_discount_detail_close).setOnClickListener(this);
        rcv_dialog_discount_detail = findViewById(R.id.rcv_dialog_discount_detail);
        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The row is inflated with attachToRoot false, because RecyclerView attaches the
                // row to the parent itself.
                return new WeiwenDetailDialog.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_weiwen, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
                holder.tv_title.setText(data.get(position).title);
                // Each price is shown as a deduction: UnitUtil formats the value, and the minus
                // and yuan signs are prefixed to it.
                holder.tv_price.setText("-¥" + UnitUtil.parseDouble22String(data.get(position).price));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        };
        rcv_dialog_discount_detail.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_dialog_discount_detail.setLayoutManager(manager);
    }

    @Override
    public void onClick(View v) {
        // Only the close view registers this listener, so the id check guards against any view
        // added later.
        if (v.getId() == R.id.v_dialog_discount_detail_close) {
            dismiss();
        }
    }

    /**
     * Looks up the two TextViews once for each inflated row, so binding only sets text and does
     * not search the row.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_price;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_dialog_weiwen_title);
            tv_price = itemView.findViewById(R.id.tv_dialog_weiwen_price);
        }
    }
}
