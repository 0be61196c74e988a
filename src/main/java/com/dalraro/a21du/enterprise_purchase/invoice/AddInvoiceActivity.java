/*
 * Collects invoice details in a form whose visible sections and hints depend on one of three
 * types, checks them by type, and submits them through EnterprisePurchaseManager.qygInvoiceEdit.
 * current_type is the shared state. onClick sets it, baseTypeSetUi redraws the tabs, sections and
 * hints from it, and confirm reads it twice: once to choose which checks run, and once to set
 * invoice_type and title_type. When the response carries code 0, the screen returns RESULT_OK and
 * closes. Otherwise it shows the server message or error description and re-enables the confirm
 * button.
 */
package com.dalraro.a21du.enterprise_purchase.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.suke.widget.SwitchButton;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.R;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.HashMap;

public class AddInvoiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_confirm;
    private TextView tv_zyfp;
    private TextView tv_ptfp;
    private TextView tv_qy;
    private TextView tv_gr;
    private LinearLayout ll_ttlx;
    private LinearLayout ll_;

    private EditText et_fptt, et_gssh, et_zcdz, et_zcdh, et_khyh, et_yhzh;

    private SwitchButton switch_button;

    /**
     * These three form types are only ever stored in current_type. In confirm, 1 sends
     * invoice_type 1 with no title_type, 2 sends invoice_type 2 with title_type 1, and 3 sends
     * invoice_type 2 with title_type 2.
     */
    private final static int TYPE_ZYFP = 1;
    private final static int TYPE_PTFP_QY = 2;
    private final static int TYPE_PTFP_GR = 3;

    /**
     * Because it starts as TYPE_ZYFP, the first render selects tv_zyfp, hides ll_ttlx and marks
     * the four detail fields "必填".
     */
    private int current_type = TYPE_ZYFP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);

        initView();

    }

    @Override
    public void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        tv_zyfp = (TextView) findViewById(R.id.tv_zyfp);
        tv_zyfp.setOnClickListener(this);

        tv_ptfp = (TextView) findViewById(R.id.tv_ptfp);
        tv_ptfp.setOnClickListener(this);

        tv_qy = (TextView) findViewById(R.id.tv_qy);
        tv_qy.setOnClickListener(this);

        tv_gr = (TextView) findViewById(R.id.tv_gr);
        tv_gr.setOnClickListener(this);

        ll_ttlx = (LinearLayout) findViewById(R.id.ll_ttlx);

        ll_ = (LinearLayout) findViewById(R.id.ll_);

        et_fptt = (EditText) findViewById(R.id.et_fptt);
        et_gssh = (EditText) findViewById(R.id.et_gssh);
        et_zcdz = (EditText) findViewById(R.id.et_zcdz);
        et_zcdh = (EditText) findViewById(R.id.et_zcdh);
        et_khyh = (EditText) findViewById(R.id.et_khyh);
        et_yhzh = (EditText) findViewById(R.id.et_yhzh);

        switch_button = (SwitchButton) findViewById(R.id.switch_button);

        et_gssh.addTextChangedListener(new NumEnWather(et_gssh));

        // This must come after every findViewById above, because it calls setSelected,
        // setVisibility and setHint on those views.
        baseTypeSetUi();

    }

    /**
     * Only the four fields after the tax number get this hint; the title and tax-number fields
     * keep the hints from the layout.
     */
    private void changeHint(String hint) {
        et_zcdz.setHint(hint);
        et_zcdh.setHint(hint);
        et_khyh.setHint(hint);
        et_yhzh.setHint(hint);
    }

    /**
     * In every case exactly one of tv_zyfp and tv_ptfp is selected. ll_ttlx is shown only for the
     * two TYPE_PTFP types, and ll_ is hidden only for TYPE_PTFP_GR. The "必填" hint appears only
     * under TYPE_ZYFP, which is the one case where confirm requires those four fields.
     */
    private void baseTypeSetUi() {
        switch (current_type) {
            case TYPE_ZYFP:
                tv_zyfp.setSelected(true);
                tv_ptfp.setSelected(false);

                tv_qy.setSelected(false);
                tv_gr.setSelected(false);

                ll_ttlx.setVisibility(View.GONE);
                ll_.setVisibility(View.VISIBLE);
                changeHint("必填");

                break;
            case TYPE_PTFP_QY:
                tv_zyfp.setSelected(false);
                tv_ptfp.setSelected(true);

                tv_qy.setSelected(true);
                tv_gr.setSelected(false);

                ll_ttlx.setVisibility(View.VISIBLE);
                ll_.setVisibility(View.VISIBLE);
                changeHint("选填");

                break;
            case TYPE_PTFP_GR:
                tv_zyfp.setSelected(false);
                tv_ptfp.setSelected(true);

                tv_qy.setSelected(false);
                tv_gr.setSelected(true);

                ll_ttlx.setVisibility(View.VISIBLE);
                ll_.setVisibility(View.GONE);
                changeHint("选填");

                break;
        }
    }

    /**
     * Checks run in form order and the first failure toasts and returns. Because that happens
     * before tv_confirm is disabled or any request is made, a rejected form leaves the screen
     * fully usable. The title is required for every type.
     */
    private void confirm() {
        String title = et_fptt.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showLong("请输入发票抬头");
            return;
        }

        String taxNumber = et_gssh.getText().toString();
        String address = et_zcdz.getText().toString();
        String mobile = et_zcdh.getText().toString();
        String bankName = et_khyh.getText().toString();
        String bankNumber = et_yhzh.getText().toString();

        HashMap<String,Object> map = new HashMap<>();
        map.put("title", title);

        // TYPE_PTFP_GR has no case here, so for it only the title, the type fields and status are
        // sent, whatever the hidden fields hold.
        switch (current_type) {
            case TYPE_ZYFP:
                if (TextUtils.isEmpty(taxNumber)) {
                    ToastUtil.showLong("请输入公司税号");
                    return;
                }

                // Only the length is checked here, counting characters. A 5-character value fails
                // because it is under 10, a 15-character value passes, and a 21-character value
                // fails.
                if (taxNumber.length() < 10 || taxNumber.length() > 20) {
                    ToastUtil.showLong("公司税号为10-20位数字、字母组合");
                    return;
                }

                if (TextUtils.isEmpty(address)) {
                    ToastUtil.showLong("请输入注册地址");
                    return;
                }

                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showLong("请输入注册电话");
                    return;
                }

                if (TextUtils.isEmpty(bankName)) {
                    ToastUtil.showLong("请输入开户银行");
                    return;
                }

                if (TextUtils.isEmpty(bankNumber)) {
                    ToastUtil.showLong("请输入银行账号");
                    return;
                }

                // The checks above already guarantee these values are non-empty, so in this case
                // every put runs.
                map.put("tax_number", taxNumber);
                if (!TextUtils.isEmpty(address))
                    map.put("address", address);
                if (!TextUtils.isEmpty(mobile))
                    map.put("mobile", mobile);
                if (!TextUtils.isEmpty(bankName))
                    map.put("bank_name", bankName);
                if (!TextUtils.isEmpty(bankNumber))
                    map.put("bank_number", bankNumber);

                break;

            case TYPE_PTFP_QY:
                if (TextUtils.isEmpty(taxNumber)) {
                    ToastUtil.showLong("请输入公司税号");
                    return;
                }

                if (taxNumber.length() < 10 || taxNumber.length() > 20) {
                    ToastUtil.showLong("公司税号为10-20位数字、字母组合");
                    return;
                }

                // Optional fields go into the map only when filled in, so a cleared field is left
                // out of the request rather than sent as an empty string.
                map.put("tax_number", taxNumber);
                if (!TextUtils.isEmpty(address))
                    map.put("address", address);
                if (!TextUtils.isEmpty(mobile))
                    map.put("mobile", mobile);
                if (!TextUtils.isEmpty(bankName))
                    map.put("bank_name", bankName);
                if (!TextUtils.isEmpty(bankNumber))
                    map.put("bank_number", bankNumber);

                break;
        }

        // The request codes come from current_type. For example, picking tv_gr gives current_type
        // 3, which sends invoice_type 2 and title_type 2.
        switch (current_type) {
            case TYPE_ZYFP:
                map.put("invoice_type", 1);
                break;
            case TYPE_PTFP_QY:
                map.put("invoice_type", 2);
                map.put("title_type", 1);
                break;
            case TYPE_PTFP_GR:
                map.put("invoice_type", 2);
                map.put("title_type", 2);
                break;
        }


        // The button is disabled only once validation has passed. It stays off until one of the
        // two callbacks re-enables it, which keeps taps during the request from sending a second
        // submission.
        tv_confirm.setEnabled(false);
        showLoading();
        // A checked switch sends status "2" and an unchecked one sends "1".
        map.put("status", switch_button.isChecked()?"2":"1");
        EnterprisePurchaseManager.getInstance(mActivity).qygInvoiceEdit(map, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The raw response string is parsed into BaseBean, and a code of 0 counts as
                // success. Both branches re-enable the button and hide the loading indicator
                // first.
                BaseBean bean = new Gson().fromJson(data, BaseBean.class);

                tv_confirm.setEnabled(true);
                dismissLoading();

                if (bean.getCode() == 0) {
                    ToastUtil.showLong("提交成功");
                    // RESULT_OK is set only on success. Leaving with iv_back finishes the screen
                    // with no result set.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showLong(bean.getMessage());
                }
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                tv_confirm.setEnabled(true);
                dismissLoading();
                ToastUtil.showLong(errDesc);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.tv_zyfp:
                current_type = TYPE_ZYFP;
                baseTypeSetUi();
                break;
            case R.id.tv_ptfp:
            // tv_ptfp and tv_qy share one case, so picking tv_ptfp always selects the TYPE_PTFP_QY
            // header.
            case R.id.tv_qy:
                current_type = TYPE_PTFP_QY;
                baseTypeSetUi();
                break;
            case R.id.tv_gr:
                current_type = TYPE_PTFP_GR;
                baseTypeSetUi();
                break;
        }
    }
}
