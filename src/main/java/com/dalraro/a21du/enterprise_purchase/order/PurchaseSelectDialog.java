/*
 * A bottom-anchored, full-width dialog that lists purchase types through an inline RecyclerView
 * adapter. Each row shows a type title and a radio icon, checked when the title equals strSelect.
 * A tap notifies the adapter, reports the row position to onSelectCallback and dismisses the
 * dialog, so the caller only needs to store the choice. setData fills the dialog's own list and
 * sets the list height from the item count.
 */
package com.dalraro.a21du.enterprise_purchase.order;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.invoice.PurchaseTypeListBean;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSelectDialog extends Dialog {

    private OnSelectCallback onSelectCallback;

    public PurchaseSelectDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_purchase_select);
        Window dialogWindow = getWindow();
        // If the window is null, the styling is skipped and the dialog keeps its default look.
        if (null != dialogWindow) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }

        // initView needs the content view set just above, and it creates the adapter that setData
        // relies on.
        initView();
    }

    public String strSelect;
    private List<PurchaseTypeListBean.PurchaseTypeBean> data = new ArrayList<>();

    public void setData(List<PurchaseTypeListBean.PurchaseTypeBean> reasonBeans, String strSelect) {
        data.clear();
        // The inline adapter reads the data field directly, so entries are copied into that list
        // rather than swapping the reference.
        data.addAll(reasonBeans);
        this.strSelect = strSelect;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rcv_dialog_refund_reason.getLayoutParams();
        // getItemCount returns data.size(), so this has to run after the list is filled. More than
        // 6 items gives 5.5 rows of dp_46, so the sixth row is shown cut in half; the int cast
        // drops any fraction. 6 or fewer items wrap their content.
        layoutParams.height = adapter.getItemCount() > 6 ? (int) (5.5 * getContext().getResources().getDimensionPixelSize(R.dimen.dp_46)) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        rcv_dialog_refund_reason.setLayoutParams(layoutParams);
        adapter.notifyDataSetChanged();
    }

    private RecyclerView rcv_dialog_refund_reason;

    private RecyclerView.Adapter<ViewHolder> adapter;

    public void initView() {
        this.findViewById(R.id.v_dialog_distribution_close).setOnClickListener(v -> {
            this.dismiss();
        });
        rcv_dialog_refund_reason = findViewById(R.id.rcv_dialog_refund_reason);

        adapter = new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row inflates the item_feedback_list layout.
                return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_feedback_list, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                // The click listener captures the position this row was bound with, and that is
                // the index reported to the callback.
                holder.tv_item_refund_reason.setText(data.get(position).getType_title());
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // strSelect is not updated here, so a rebind keeps the previous check
                        // mark; the dialog closes right after anyway.
                        adapter.notifyDataSetChanged();
                        if (onSelectCallback != null) {
                            onSelectCallback.onSelect(position);
                        }
                        dismiss();
                    }
                };
                holder.ctl_item_refund_reason_bg.setOnClickListener(onClickListener);
                // Rows are matched by title, so two types with the same title would both show as
                // checked.
                if (TextUtils.equals(strSelect, data.get(position).getType_title())) {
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
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_dialog_refund_reason.setLayoutManager(linearLayoutManager);
    }

    public void setOnSelectCallback(OnSelectCallback onSelectCallback) {
        this.onSelectCallback = onSelectCallback;
    }

    public interface OnSelectCallback{
        void onSelect(int position);
    }

    /**
     * Caches the row's background container, title and radio icon, looked up once when the row is
     * created.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder{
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
}
