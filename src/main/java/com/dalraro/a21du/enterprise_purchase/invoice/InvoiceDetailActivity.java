/*
 * Shows one saved invoice's details. onCreate reads the invoice_code extra, inflates the layout,
 * binds views in initView and then calls requestData. requestData asks EnterprisePurchaseManager
 * for the invoice, parses the reply into an InvoiceBean and passes it to handleBean. handleBean
 * sets the labels and chooses which rows are visible from the invoice type, the title type and
 * which text fields are empty. initView runs before the request is sent, so the views handleBean
 * writes to are already bound when the reply arrives.
 */
package com.dalraro.a21du.enterprise_purchase.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票详情
 */
public class InvoiceDetailActivity extends BaseActivity {

    /**
     * Value views filled by handleBean: tv_fplx and tv_ttlx get fixed labels chosen from the type
     * codes, and the rest get the bean's own text.
     */
    private TextView tv_fplx, tv_ttlx, tv_fptt, tv_gssh, tv_zcdz, tv_zcdh, tv_khyh, tv_yhzh;
    /**
     * Row containers toggled by handleBean. ll_s is shown for invoice type "1" or title type "1",
     * and hidden only when both codes are something other than "1".
     */
    private LinearLayout ll_fplx, ll_ttlx, ll_fptt, ll_gssh, ll_zcdz, ll_zcdh, ll_khyh, ll_yhzh, ll_s;
    /**
     * Set once from the launching intent and read again by requestData.
     */
    private String invoice_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        invoice_code = getIntent().getStringExtra("invoice_code");
        // finish() does not return from onCreate, so the layout and views are still set up after
        // the toast; requestData checks the code again and sends no request when it is empty.
        if (TextUtils.isEmpty(invoice_code)) {
            ToastUtil.showLong("参数错误");
            finish();
        }

        setContentView(R.layout.activity_invoice_detail1);

        initView();

        requestData();
    }

    private void requestData() {
        if (TextUtils.isEmpty(invoice_code)) {
            return;
        }
        EnterprisePurchaseManager.getInstance(mActivity).qygInvoiceInfo(invoice_code, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only code 0 counts as success; any other code shows the response's message
                    // field as a toast.
                    if (jsonObject.optInt("code") == 0) {
                        JSONObject info = null;
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            info = data.optJSONObject("info");
                        }
                        Gson gson = new Gson();
                        InvoiceListBean.InvoiceBean bean = null;

                        // A missing data or info object leaves bean null, which leads to the data
                        // error toast instead of a call to handleBean.
                        if (info != null) {
                            bean = gson.fromJson(info.toString(), InvoiceListBean.InvoiceBean.class);
                        }
                        if (bean != null) {
                            handleBean(bean);
                        } else {
                            ToastUtil.showLong("数据错误");
                        }
                    } else {
                        ToastUtil.showLong(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored and show no message.
            @Override
            public void onFailure(String errorCode, String errorMsg) {

            }
        });
    }

    private void handleBean(InvoiceListBean.InvoiceBean bean) {
        String invoice_type = bean.getInvoice_type();
        String title_type = bean.getTitle_type();
        ll_fplx.setVisibility(View.VISIBLE);
        // Invoice type "1" hides the title type row and leaves tv_ttlx unset; any other value,
        // including null, is labelled as the ordinary type and shows the title type row.
        if (TextUtils.equals("1", invoice_type)) {
            ll_s.setVisibility(View.VISIBLE);
            ll_ttlx.setVisibility(View.GONE);
            tv_fplx.setText("电子专用发票");
        } else {
            tv_fplx.setText("电子普通发票");
            ll_ttlx.setVisibility(View.VISIBLE);

            if (TextUtils.equals("1", title_type)) {
                ll_s.setVisibility(View.VISIBLE);
                tv_ttlx.setText("企业");
            } else {
                ll_s.setVisibility(View.GONE);
                tv_ttlx.setText("个人或事业单位");
            }
        }

        // Each of the six text rows below follows one rule: it is shown with its value when the
        // value is non-empty and hidden when it is null or empty. For example, a bean with only a
        // title and a tax number shows just those two rows.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            tv_fptt.setText(bean.getTitle());
            ll_fptt.setVisibility(View.VISIBLE);
        } else {
            ll_fptt.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getTax_number())) {
            tv_gssh.setText(bean.getTax_number());
            ll_gssh.setVisibility(View.VISIBLE);
        } else {
            ll_gssh.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getAddress())) {
            tv_zcdz.setText(bean.getAddress());
            ll_zcdz.setVisibility(View.VISIBLE);
        } else {
            ll_zcdz.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getMobile())) {
            tv_zcdh.setText(bean.getMobile());
            ll_zcdh.setVisibility(View.VISIBLE);
        } else {
            ll_zcdh.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getBank_name())) {
            tv_khyh.setText(bean.getBank_name());
            ll_khyh.setVisibility(View.VISIBLE);
        } else {
            ll_khyh.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getBank_number())) {
            tv_yhzh.setText(bean.getBank_number());
            ll_yhzh.setVisibility(View.VISIBLE);
        } else {
            ll_yhzh.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        // The back icon simply closes this screen.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tv_fplx = findViewById(R.id.tv_fplx);
        tv_ttlx = findViewById(R.id.tv_ttlx);
        tv_fptt = findViewById(R.id.tv_fptt);
        tv_gssh = findViewById(R.id.tv_gssh);
        tv_zcdz = findViewById(R.id.tv_zcdz);
        tv_zcdh = findViewById(R.id.tv_zcdh);
        tv_khyh = findViewById(R.id.tv_khyh);
        tv_yhzh = findViewById(R.id.tv_yhzh);

        ll_s = findViewById(R.id.ll_s);
        ll_fplx = findViewById(R.id.ll_fplx);
        ll_ttlx = findViewById(R.id.ll_ttlx);

        ll_fptt = findViewById(R.id.ll_fptt);
        ll_gssh = findViewById(R.id.ll_gssh);
        ll_zcdz = findViewById(R.id.ll_zcdz);
        ll_zcdh = findViewById(R.id.ll_zcdh);
        ll_khyh = findViewById(R.id.ll_khyh);
        ll_yhzh = findViewById(R.id.ll_yhzh);
    }
}
