package com.dalraro.a21du.main.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.PaymentManager;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.view.activity.OrderCommitNewActivity;
import com.dalraro.a21du.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays a shop whose collection code was scanned. The "shop_info" extra is the scanned shop's
 * ShopDetailData.DataBean. The user enters an amount, the order is created with
 * PaymentManager.getPayOrder4ScanPay, and its order_code goes to order confirmation as a scan
 * order, which then pays it the usual way (confirmOrder, then PayActivity).
 */
public class ScanPaymentActivity extends BaseActivity {
    private ShopDetailData.DataBean shopInfo;
    private EditText et_price;
    /**
     * Blocks a second order while one request is in flight.
     */
    private boolean isCreating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_payment);
        shopInfo = (ShopDetailData.DataBean) getIntent().getSerializableExtra("shop_info");
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView tv_shop_name = findViewById(R.id.tv_shop_name);
        if (shopInfo != null && shopInfo.getInfo() != null) {
            tv_shop_name.setText(shopInfo.getInfo().getTitle());
        }
        et_price = findViewById(R.id.et_price);
        findViewById(R.id.tv_pay).setOnClickListener(v -> createOrder());
    }

    private void createOrder() {
        if (isCreating || shopInfo == null || shopInfo.getInfo() == null) return;
        String price = UnitUtil.parseDouble22String(et_price.getText().toString().trim());
        if (Double.parseDouble(price) <= 0) {
            ToastUtil.showShort("请输入付款金额");
            return;
        }
        isCreating = true;
        showLoading();
        PaymentManager.getInstance().getPayOrder4ScanPay(shopInfo.getInfo().getShop_code(), price, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();
                isCreating = false;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Code 0 carries the new order's order_code; any other code shows the server
                    // message and stays here.
                    if (jsonObject.getInt("code") == 0) {
                        String order_code = jsonObject.getJSONObject("data").getString("order_code");
                        MyApplication.jump2OderCommit(order_code, null, OrderCommitNewActivity.TYPE_SAO_MA_DAN);
                        finish();
                    } else if (!TextUtils.isEmpty(jsonObject.optString("message"))) {
                        ToastUtil.showShort(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                dismissLoading();
                isCreating = false;
            }
        });
    }
}
