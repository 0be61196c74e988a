/*
 * Lists the given store entries in a RecyclerView and offers a cancel button and a confirm button.
 * The constructor loads the layout, binds both buttons to this dialog's own onClick and passes the
 * list to a new adapter. After construction, callers attach listeners and may relabel the buttons
 * before showing the dialog. Each button first runs its listener, if one is set, and then
 * dismisses the dialog.
 */
package com.dalraro.a21du.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.adapter.YidiXiadanAdapter;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;

/**
 * 异地下单提醒
 */
public class YidiXiadanDialog extends Dialog implements View.OnClickListener {
    /**
     * Either listener may stay null; the matching button then only dismisses.
     */
    private View.OnClickListener confirmListener, cancelListener;
    private TextView tv_dialog_confirm_cancel, tv_dialog_confirm_confirm;
    RecyclerView rv;
    /**
     * Passed to the adapter as given; the dialog itself reads nothing from it.
     */
    List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> defaultStore;

    public YidiXiadanDialog(@NonNull Context context, List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> defaultStore) {
        super(context);
        setContentView(R.layout.dialog_yi_di_xia_dan);
        this.defaultStore = defaultStore;
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background shape show.
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        rv = findViewById(R.id.rv);
        tv_dialog_confirm_cancel = findViewById(R.id.tv_dialog_confirm_cancel);
        tv_dialog_confirm_confirm = findViewById(R.id.tv_dialog_confirm_confirm);
        tv_dialog_confirm_cancel.setOnClickListener(this);
        tv_dialog_confirm_confirm.setOnClickListener(this);

        StaticUtil.setTextBold((TextView) findViewById(R.id.tv_title), 1.2f);
        StaticUtil.setTextBold(tv_dialog_confirm_confirm, 1.1f);

        YidiXiadanAdapter yidiXiadanAdapter = new YidiXiadanAdapter();
        rv.setAdapter(yidiXiadanAdapter);
        yidiXiadanAdapter.setNewInstance(defaultStore);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons register this listener, so any other id does nothing. The listener
        // runs before dismiss, so it sees the dialog still showing. The back key cancels the
        // dialog without reaching cancelListener.
        switch (v.getId()) {
            case R.id.tv_dialog_confirm_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.tv_dialog_confirm_confirm:
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Can be called at any time after construction, because the views are looked up in the
     * constructor.
     */
    public void setConfirmText(String text) {
        tv_dialog_confirm_confirm.setText(text);
    }

    public void setCancelText(String text) {
        tv_dialog_confirm_cancel.setText(text);
    }
}
