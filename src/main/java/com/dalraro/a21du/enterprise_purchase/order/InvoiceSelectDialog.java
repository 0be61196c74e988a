/*
 * A bottom-anchored, full-width dialog that lists invoices through InvoiceSelectAdapter and offers
 * a button to add a new invoice. The constructor builds the view and adapter, so setData and
 * setOnSelectCallback can be called at any point afterwards, before show. setData copies entries
 * into the list the adapter was created over, and it caps the list height once there are many
 * rows.
 */
package com.dalraro.a21du.enterprise_purchase.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.invoice.AddInvoiceActivity;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListBean;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSelectDialog extends Dialog {

    private OnSelectCallback onSelectCallback;
    InvoiceSelectAdapter adapter;

    public InvoiceSelectDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_invoice_select);
        Window dialogWindow = getWindow();
        // If the window is null, the styling is skipped and the dialog keeps its default look.
        if (null != dialogWindow) {
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialogWindow.setAttributes(params);
        }

        // initView must run after setContentView, since it looks up views in that layout.
        initView();
    }


    public String strSelect;
    private List<InvoiceListBean.InvoiceBean> data = new ArrayList<>();

    public void setData(List<InvoiceListBean.InvoiceBean> reasonBeans, String strSelect) {
        // The list is changed in place rather than replaced, because the adapter was constructed
        // over this same list instance.
        data.clear();
        data.addAll(reasonBeans);
        this.strSelect = strSelect;
        adapter.setSelectStr(strSelect);
        adapter.notifyDataSetChanged();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rcv_dialog_refund_reason.getLayoutParams();
        // Counts all rows, headers included. More than 6 rows caps the height at 5 rows of dp_65
        // and the list scrolls; 6 or fewer rows wrap their content. For example, 7 rows get 5 *
        // dp_65 pixels.
        layoutParams.height = adapter.getData().size() > 6 ? 5 * getContext().getResources().getDimensionPixelSize(R.dimen.dp_65) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        rcv_dialog_refund_reason.setLayoutParams(layoutParams);
    }

    private RecyclerView rcv_dialog_refund_reason;

    public void initView() {
        this.findViewById(R.id.v_dialog_distribution_close).setOnClickListener(v -> {
            this.dismiss();
        });
        rcv_dialog_refund_reason = findViewById(R.id.rcv_dialog_refund_reason);

        adapter = new InvoiceSelectAdapter(data);
        rcv_dialog_refund_reason.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_dialog_refund_reason.setLayoutManager(linearLayoutManager);
        findViewById(R.id.tv_tian_jia).setOnClickListener(v -> {
            // With an empty list, the add screen is started for a result using the activity's
            // invoice request code, so the caller can react when the first invoice is added.
            // Otherwise it is started normally. Either way, the dialog closes.
            if (adapter!= null && adapter.getData().size() == 0){
                Activity currentActivity = ActivityUtils.getTopActivity();
                currentActivity.startActivityForResult(new Intent(getContext(), AddInvoiceActivity.class), EnterPrisePurchaseOrderCommitNewActivity.REQUEST_CODE_ADD_INVOICE);
            }else {
                ActivityUtils.getTopActivity().startActivity(new Intent(getContext(), AddInvoiceActivity.class));
            }
            dismiss();
        });
    }

    /**
     * The callback is handed to the adapter, which is the one that invokes it on taps.
     */
    public void setOnSelectCallback(OnSelectCallback onSelectCallback) {
        this.onSelectCallback = onSelectCallback;
        adapter.setCallback(onSelectCallback);
    }

    public interface OnSelectCallback{
        void onSelect(int position);
    }
}
