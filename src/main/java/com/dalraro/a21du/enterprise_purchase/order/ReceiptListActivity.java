/*
 * Shows the receipts of one order: onCreate reads the "order_code" extra, initView binds a
 * ReceiptListAdapter to the RecyclerView, and initData asks EnterprisePurchaseManager for the
 * receipt list and hands the parsed rows to that adapter. initView must run before initData,
 * because the network callback writes into receiptListAdapter.
 */
package com.dalraro.a21du.enterprise_purchase.order;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.List;

public class ReceiptListActivity extends BaseActivity {
    ReceiptListAdapter receiptListAdapter;

    RecyclerView rv;
    private String order_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_code = getIntent().getStringExtra("order_code");
        if (TextUtils.isEmpty(order_code)) {
            ToastUtil.showLong("参数错误");
            finish();
        }
        setContentView(R.layout.activity_receipt_list);
        initView();
        initData();
    }

    private void initData() {
        // finish() does not end onCreate, so the layout and views are still set up when the code
        // is missing; this check keeps the request from being sent with an empty order code.
        if (TextUtils.isEmpty(order_code)) {
            return;
        }
        EnterprisePurchaseManager.getInstance(mActivity).qygOfficialReceiptList(order_code, new InsNetRequestCallback<String>() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ToastUtil.showLong(errorMsg);
            }

            @Override
            public void onSuccess(String jsonString) {
                ReceiptListBean receiptListBean = new Gson().fromJson(jsonString, ReceiptListBean.class);
                // A code of 0 counts as success, and setNewInstance replaces the whole list with
                // the returned rows; any other code shows the server message instead.
                if (receiptListBean.getCode() == 0) {
                    List<ReceiptListBean.ReceiptBean> data = receiptListBean.getData();
                    receiptListAdapter.setNewInstance(data);
                } else {
                    ToastUtil.showLong(receiptListBean.getMessage());
                }
            }
        });
    }

    @Override
    public void initView() {
        rv = findViewById(R.id.rv);
        receiptListAdapter = new ReceiptListAdapter();
        rv.setAdapter(receiptListAdapter);

        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

    }
}
