/*
 * Shows a full-width, bottom-anchored dialog listing strings with a single-choice icon and hands
 * the chosen one to a callback on confirm. It works the same way as RefundSelectDialog, but uses
 * the dialog_feedback_list layout and its own close and list view ids. The adapter reads data and
 * selectIndex straight from the dialog fields. A row tap moves the selection and redraws every
 * row. Confirm reports the selection and leaves the dialog open, and only the close view dismisses
 * it. The constructor builds the adapter, so setData is usable right after construction.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog implements View.OnClickListener {
    private OnSelectCallback onSelectCallback;
    private RecyclerView.Adapter<ViewHolder> adapter;
    /**
     * Starts at 0, so the first row shows as selected before any tap. The confirm handler reads it
     * to choose which item to report.
     */
    private int selectIndex;
    private RecyclerView rcv_dialog_refund_reason;
    private List<String> data = new ArrayList<>();

    public SelectDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_feedback_list);
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding lets the MATCH_PARENT width span the full screen width.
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
     * The items are copied, so later edits to the passed list do not show. selectIndex carries
     * over unless it falls past the end of the new list, in which case it returns to 0.
     */
    public void setData(List<String> data) {
        this.data.clear();
        this.data.addAll(data);
        // Example: with index 4 selected and a new list of 3 items, selectIndex resets to 0; with
        // a new list of 6 items it stays 4.
        if (selectIndex >= this.data.size()) {
            selectIndex = 0;
        }
        // A full rebind is needed so each row's icon reflects the possibly reset selectIndex.
        adapter.notifyDataSetChanged();
    }

    public void initView() {
        findViewById(R.id.v_dialog_close_feedback_list).setOnClickListener(this);
        rcv_dialog_refund_reason = findViewById(R.id.rcv_dialog_feedback_list);
        // The adapter has no list of its own. Its count and text come from the dialog's data
        // field, so that field must only change before a notify call.
        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_feedback_list, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                holder.tv_item_refund_reason.setText(data.get(position));
                // The listener captures this bind's position. A tap stores it in selectIndex and
                // refreshes everything, so the previously checked row is redrawn with the
                // unchecked icon.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectIndex = position;
                        adapter.notifyDataSetChanged();
                    }
                };
                holder.ctl_item_refund_reason_bg.setOnClickListener(listener);
                // Both states are set explicitly, because recycled holders keep the icon from
                // whatever row they last showed.
                if (selectIndex == position) {
                    holder.v_item_refund_reason_icon.setImageResource(R.mipmap.icon_danxuankuang_xuanzhong);
                } else {
                    holder.v_item_refund_reason_icon.setImageResource(R.mipmap.icon_danxuankuang);
                }
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        };
        rcv_dialog_refund_reason.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_dialog_refund_reason.setLayoutManager(linearLayoutManager);

        // The confirm id is shared with RefundSelectDialog's layout, and here it belongs to
        // dialog_feedback_list.
        findViewById(R.id.tv_dialog_refund_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close and confirm views route here. Row taps have their own listeners.
        switch (v.getId()) {
            case R.id.v_dialog_close_feedback_list:
                dismiss();
                break;
            case R.id.tv_dialog_refund_confirm:
                // Passes the string at selectIndex and the index itself, without dismissing the
                // dialog.
                if (onSelectCallback != null)
                    onSelectCallback.onSelect(data.get(selectIndex), selectIndex);
                break;
        }
    }

    public void setOnSelectCallback(OnSelectCallback callback) {
        onSelectCallback = callback;
    }

    /**
     * Caches the background, text and icon views of one row so binding does not search the view
     * tree again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout ctl_item_refund_reason_bg;
        private TextView tv_item_refund_reason;
        private ImageView v_item_refund_reason_icon;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            ctl_item_refund_reason_bg = itemView.findViewById(R.id.ctl_item_refund_reason_bg);
            tv_item_refund_reason = itemView.findViewById(R.id.tv_item_refund_reason);
            v_item_refund_reason_icon = itemView.findViewById(R.id.v_item_refund_reason_icon);
        }
    }

    public interface OnSelectCallback {
        void onSelect(String s, int index);
    }
}
