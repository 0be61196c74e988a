/*
 * Shows a bottom-anchored, full-width dialog listing fixed refund reasons in a vertical
 * RecyclerView. The constructor sets the layout and window attributes, fills the reason list, then
 * builds the adapter over that list; the only click handled is the close icon, which dismisses the
 * dialog.
 */
package com.dalraro.a21du.mine.view.dialog;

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

import java.util.ArrayList;

public class RefundReasonDialog extends Dialog implements View.OnClickListener {

    private RecyclerView rcv_dialog_refund_reason;
    private RecyclerView.Adapter<ViewHolder> adapter;

    /**
     * Backing list for the adapter; getItemCount and onBindViewHolder read it directly, so changes
     * made after setup need an adapter notify call before they show.
     */
    private ArrayList<String> reason = new ArrayList<>();

    public RefundReasonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_refund_reason);

        // getWindow may return null, so window styling is skipped in that case rather than
        // failing.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            // The attributes object is edited and then passed back with setAttributes;
            // MATCH_PARENT width and WRAP_CONTENT height make the sheet span the screen width and
            // size itself to its rows.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        // Data is loaded before the adapter is attached so the first layout pass already counts
        // all six reasons.
        initData();
        initView();
    }

    private void initData() {
        reason.add("商品无货");
        reason.add("不想要了");
        reason.add("商品信息填写错误");
        reason.add("地址信息填写错误");
        reason.add("商品降价");
        reason.add("其他");
    }

    private void initView() {
        findViewById(R.id.iv_dialog_refund_reason_close).setOnClickListener(this);

        rcv_dialog_refund_reason = findViewById(R.id.rcv_dialog_refund_reason);
        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflated with attachToRoot false because RecyclerView attaches item views
                // itself; passing parent still gives the row its layout params.
                return new ViewHolder(
                        LayoutInflater.from(getContext())
                                .inflate(R.layout.item_refund_reason, parent, false)
                );
            }

            @Override
            public void onBindViewHolder(ViewHolder viewHolder, int i) {
                viewHolder.tv_item_refund_reason.setText(reason.get(i));
            }

            @Override
            public int getItemCount() {
                return reason.size();
            }
        };
        rcv_dialog_refund_reason.setAdapter(adapter);
        // Without a layout manager the RecyclerView lays out no items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_dialog_refund_reason.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_refund_reason_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_item_refund_reason;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_item_refund_reason = itemView.findViewById(R.id.tv_item_refund_reason);
        }
    }
}
