/*
 * Bottom-sheet dialog that lists the cart's coupons, with unreceived ones first and received ones
 * after. The constructor inflates the layout and runs initView, which creates
 * ShopCartCouponAdapter and hands it the check listener. It then styles the window and merges the
 * two groups into one list. The first item of each group is flagged so the adapter draws the
 * section headers, and the list height is capped when there are many coupons.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.R;
import com.dalraro.a21du.shopping_cart.entity.ShopCartCouponBean;
import com.dalraro.a21du.shopping_cart.view.OnCheckChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ShopCartCouponDialog extends Dialog {

    private ShopCartCouponBean.Data.ListBean list;
    RecyclerView rv;
    ShopCartCouponAdapter shopCartCouponAdapter;
    private OnCheckChangeListener listener;

    public ShopCartCouponBean.Data.ListBean getList() {
        return list;
    }

    public ShopCartCouponDialog(@NonNull Context context, ShopCartCouponBean.Data.ListBean list, OnCheckChangeListener listener) {
        super(context);
        // Must be assigned before initView, since initView passes this listener to the adapter; in
        // the other order the adapter would keep null.
        this.listener = listener;
        setContentView(R.layout.dialog_coupon_cart);
        initView();
        this.list = list;
        Window window = getWindow();
        if (window != null) {
            // Zero decor padding lets the full-width layout reach both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        List<ShopCartCouponBean.Data.Bean> beans = new ArrayList<>();
        if (list != null) {
            List<ShopCartCouponBean.Data.Bean> no_receive = list.getNo_receive();
            if (no_receive != null && no_receive.size() > 0) {
                // The flag is written onto the bean object itself, so it stays set on that object
                // after the dialog is built.
                no_receive.get(0).no_receive_first = true;
                beans.addAll(no_receive);
            }
            List<ShopCartCouponBean.Data.Bean> received = list.getReceived();
            if (received != null && received.size() > 0) {
                received.get(0).received_first = true;
                beans.addAll(received);
            }
        }

        shopCartCouponAdapter.setNewInstance(beans);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv.getLayoutParams();
        // More than two coupons fixes the height at twice dp_277 and the list scrolls. For
        // example, 3 coupons give 2 × dp_277 pixels, and 1 or 2 coupons just wrap their content.
        layoutParams.height = beans.size() > 2 ?context.getResources().getDimensionPixelSize(R.dimen.dp_277) * 2: LinearLayout.LayoutParams.WRAP_CONTENT;
        rv.setLayoutParams(layoutParams);
    }

    public void initView() {
        findViewById(R.id.v_dialog_goods_specification_close).setOnClickListener(view -> dismiss());
        rv = findViewById(R.id.rv_coupon_dialog);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setItemAnimator(null);
        shopCartCouponAdapter = new ShopCartCouponAdapter(this);
        rv.setAdapter(shopCartCouponAdapter);
        shopCartCouponAdapter.setListener(listener);
    }

    @Override
    public void show() {
        super.show();
    }
}
