/*
 * Lists the user's saved invoices, grouped into sections. initView wires the RecyclerView to an
 * InvoiceListAdapter and the two add buttons to AddInvoiceActivity, and onResume reloads the list
 * each time the screen comes to the foreground. initData fetches the list through
 * EnterprisePurchaseManager and sorts the beans into three groups. It then puts a header bean
 * before each non-empty group, marks each group's last bean as its tail and hands the flat list to
 * the adapter. showEmpty swaps between the list and the empty view.
 */
package com.dalraro.a21du.enterprise_purchase.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票列表
 */
public class InvoiceListActivity extends BaseActivity {

    private ImageView iv_back, iv_image;
    private TextView tv_title;
    private TextView tv_add_invoice, tv_add_invoice2, tv_desc;
    private RecyclerView rv;
    InvoiceListAdapter invoiceListAdapter;
    private View empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_invoice_list);
        initView();
    }

    /**
     * Shows exactly one of the RecyclerView and the empty view.
     */
    private void showEmpty(boolean isEmpty) {
        rv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView() {
        empty = findViewById(R.id.ll_empty);
        tv_desc = findViewById(R.id.tv_desc);
        iv_image = findViewById(R.id.iv_image);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v -> finish());
        tv_title = findViewById(R.id.tv_title);
        tv_add_invoice = findViewById(R.id.tv_add_invoice);
        // Both add buttons open the same screen.
        tv_add_invoice.setOnClickListener(v -> jump2AddInvoice());
        tv_add_invoice2 = findViewById(R.id.tv_add_invoice2);
        tv_add_invoice2.setOnClickListener(v -> jump2AddInvoice());
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // Starts with an empty list; initData replaces it through setNewInstance.
        invoiceListAdapter = new InvoiceListAdapter(new ArrayList<>());
        rv.setAdapter(invoiceListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the list after the user returns from the
        // add or edit screens.
        initData();
    }

    private void initData() {
        EnterprisePurchaseManager.getInstance(mActivity).qygInvoiceList(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String json) {

                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    InvoiceListBean invoiceListBean = gson.fromJson(json, InvoiceListBean.class);
                    // A non-zero code leaves the list and empty view as they were.
                    if (invoiceListBean.getCode() == 0) {
                        List<InvoiceListBean.InvoiceBean> data = invoiceListBean.getData();
                        if (data != null && data.size() != 0) {

                            List<InvoiceListBean.InvoiceBean> invoice1List = new ArrayList<>();
                            List<InvoiceListBean.InvoiceBean> invoice2_1List = new ArrayList<>();
                            List<InvoiceListBean.InvoiceBean> invoice2_2List = new ArrayList<>();

                            for (int i = 0; i < data.size(); i++) {
                                InvoiceListBean.InvoiceBean bean = data.get(i);
                                String invoice_type = bean.getInvoice_type();
                                String title_type = bean.getTitle_type();

                                // Invoice type "1" goes to the first group, and type "2" is split
                                // by title type "1" or "2". Beans with any other combination are
                                // left out of the list.
                                if (TextUtils.equals(invoice_type, "1")) {
                                    invoice1List.add(bean);
                                } else if (TextUtils.equals(invoice_type, "2")) {
                                    if (TextUtils.equals("1", title_type)) {
                                        invoice2_1List.add(bean);
                                    } else if (TextUtils.equals("2", title_type)) {
                                        invoice2_2List.add(bean);
                                    }
                                }
                            }

                            // Example: the input [A type 2 title 1, B type 1, C type 2 title 2, D
                            // type 1] gives [special header, B, D tail, enterprise header, A tail,
                            // personal header, C tail]. Within each group the order follows the
                            // response.
                            List<InvoiceListBean.InvoiceBean> dataNew = new ArrayList<>();
                            if (invoice1List.size() > 0) {
                                // A header bean has type 1, the item type InvoiceListAdapter binds
                                // to its head layout, and carries the section name as its title.
                                InvoiceListBean.InvoiceBean bean = new InvoiceListBean.InvoiceBean();
                                bean.type = 1;
                                bean.setTitle("专用发票");
                                invoice1List.add(0, bean);
                                // After the header is inserted at index 0, the last element is
                                // still a real invoice; is_body_tail gives it the bottom
                                // background in the adapter.
                                invoice1List.get(invoice1List.size() - 1).is_body_tail = true;
                                dataNew.addAll(invoice1List);
                            }
                            if (invoice2_1List.size() > 0) {
                                InvoiceListBean.InvoiceBean bean = new InvoiceListBean.InvoiceBean();
                                bean.type = 1;
                                bean.setTitle("普通发票-企业");
                                invoice2_1List.add(0, bean);
                                invoice2_1List.get(invoice2_1List.size() - 1).is_body_tail = true;
                                dataNew.addAll(invoice2_1List);
                            }
                            if (invoice2_2List.size() > 0) {
                                InvoiceListBean.InvoiceBean bean = new InvoiceListBean.InvoiceBean();
                                bean.type = 1;
                                bean.setTitle("普通发票-个人");
                                invoice2_2List.add(0, bean);
                                invoice2_2List.get(invoice2_2List.size() - 1).is_body_tail = true;
                                dataNew.addAll(invoice2_2List);
                            }
                            invoiceListAdapter.setNewInstance(dataNew);
                            // dataNew is empty only when no bean matched a group, and in that case
                            // the empty view is shown.
                            boolean isEmpty = !(dataNew.size() != 0);
                            showEmpty(isEmpty);
                        } else {
                            showEmpty(true);
                        }
                    }
                } else {
                    // An empty response clears the list but does not call showEmpty, so the empty
                    // view keeps its previous state.
                    invoiceListAdapter.setNewInstance(new ArrayList<>());
                }
            }

            // Failures are ignored and leave the previous list on screen.
            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    private void jump2AddInvoice() {
        startActivity(new Intent(mActivity, AddInvoiceActivity.class));
    }
}
