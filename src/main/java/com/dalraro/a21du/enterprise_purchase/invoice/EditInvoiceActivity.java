/*
 * Edits or deletes one existing invoice record, passed in as the serializable "bean" extra.
 * baseTypeSetUi works out current_type from the record's invoice_type and title_type strings, then
 * fills the form. confirm validates like the add screen and sends the record's own invoice_type,
 * title_type and invoice_code along with the edited fields to qygInvoiceEdit. delete asks for
 * confirmation through ConfirmDialog, then calls qygInvoiceDel with the record's invoice_code. On
 * code 0 both requests close the screen without calling setResult, so the caller gets Android's
 * default RESULT_CANCELED.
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
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.HashMap;

public class EditInvoiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_confirm;
    private TextView tv_sub;
    private LinearLayout ll_;

    private EditText et_fptt, et_gssh, et_zcdz, et_zcdh, et_khyh, et_yhzh;

    private SwitchButton switch_button;

    private final static int TYPE_ZYFP = 1;
    private final static int TYPE_PTFP_QY = 2;
    private final static int TYPE_PTFP_GR = 3;

    private int current_type = TYPE_ZYFP;

    /**
     * This record is read once in onCreate and then used by baseTypeSetUi, confirm and delete. Its
     * invoice_type, title_type and invoice_code are sent back unchanged rather than taken from the
     * form.
     */
    InvoiceListBean.InvoiceBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSerializableExtra returns null when the "bean" extra is absent, which the check below
        // handles.
        bean = (InvoiceListBean.InvoiceBean) getIntent().getSerializableExtra("bean");

        // finish() only schedules the close, so the layout and initView still run. baseTypeSetUi
        // returns early when bean is null, so no field of the record is read during that pass.
        if (bean == null) {
            ToastUtil.showLong("参数错误");
            finish();
        }

        setContentView(R.layout.activity_edit_invoice);

        initView();

    }

    @Override
    public void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The back button has its own lambda and is not routed through onClick.
        iv_back.setOnClickListener(view -> {
            finish();
        });

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        // The delete view is not stored in a field; only its click is wired to onClick.
        findViewById(R.id.tv_delete).setOnClickListener(this);

        ll_ = (LinearLayout) findViewById(R.id.ll_);

        et_fptt = (EditText) findViewById(R.id.et_fptt);
        et_gssh = (EditText) findViewById(R.id.et_gssh);
        et_zcdz = (EditText) findViewById(R.id.et_zcdz);
        et_zcdh = (EditText) findViewById(R.id.et_zcdh);
        et_khyh = (EditText) findViewById(R.id.et_khyh);
        et_yhzh = (EditText) findViewById(R.id.et_yhzh);

        switch_button = (SwitchButton) findViewById(R.id.switch_button);

        tv_sub = (TextView) findViewById(R.id.tv_sub);

        et_gssh.addTextChangedListener(new NumEnWather(et_gssh));

        baseTypeSetUi();

    }

    private void baseTypeSetUi() {
        if (bean == null) return;

        String invoice_type = bean.getInvoice_type();
        String title_type = bean.getTitle_type();

        // Example: invoice_type "2" with title_type "1" gives current_type 2 and the label
        // "普通发票-企业". For unrecognised values, finish() is called but the method keeps going:
        // current_type keeps its previous value (TYPE_ZYFP at first) and the fields below are
        // still filled.
        if (TextUtils.equals("1", invoice_type)) {
            current_type = 1;
            tv_sub.setText("专用发票");
        } else if (TextUtils.equals("2", invoice_type)) {
            if (TextUtils.equals("1", title_type)) {
                current_type = 2;
                tv_sub.setText("普通发票-企业");
            } else if (TextUtils.equals("2", title_type)) {
                current_type = 3;
                tv_sub.setText("普通发票-个人");
            } else {
                finish();
            }
        } else {
            finish();
        }

        et_fptt.setText(bean.getTitle());
        // Status "2" turns the switch on, which mirrors confirm, where a checked switch sends "2".
        switch_button.setChecked(TextUtils.equals(bean.getStatus(), "2"));

        // Under TYPE_PTFP_GR the tax and bank fields are neither filled nor shown, so confirm
        // sends no tax or bank fields for that type.
        switch (current_type) {
            case TYPE_ZYFP:
            case TYPE_PTFP_QY:
                ll_.setVisibility(View.VISIBLE);
                et_gssh.setText(bean.getTax_number());
                et_zcdz.setText(bean.getAddress());
                et_zcdh.setText(bean.getMobile());
                et_khyh.setText(bean.getBank_name());
                et_yhzh.setText(bean.getBank_number());
                break;
            case TYPE_PTFP_GR:
                ll_.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * This applies the same per-type checks as the add screen: the title is always required, and
     * TYPE_PTFP_GR adds no further checks.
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

        switch (current_type) {
            case TYPE_ZYFP:
                if (TextUtils.isEmpty(taxNumber)) {
                    ToastUtil.showLong("请输入公司税号");
                    return;
                }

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

        // These values are the record's original strings, not values derived from current_type,
        // and empty ones are left out.
        if (!TextUtils.isEmpty(bean.getInvoice_type()))
            map.put("invoice_type", bean.getInvoice_type());
        if (!TextUtils.isEmpty(bean.getTitle_type()))
            map.put("title_type", bean.getTitle_type());

        map.put("status", switch_button.isChecked()?"2":"1");

        // invoice_code is taken from the record and is sent only when non-empty.
        if (!TextUtils.isEmpty(bean.getInvoice_code()))
            map.put("invoice_code", bean.getInvoice_code());

        // The loading indicator is dismissed first in both callbacks, before any result is
        // handled.
        showLoading();
        EnterprisePurchaseManager.getInstance(mActivity).qygInvoiceEdit(map, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();

                // This local BaseBean shadows the bean field inside onSuccess. The code check
                // treats 0 as success and otherwise shows the server message.
                BaseBean bean = new Gson().fromJson(data, BaseBean.class);
                if (bean.getCode() == 0) {
                    ToastUtil.showLong("提交成功");
                    finish();
                } else {
                    ToastUtil.showLong(bean.getMessage());
                }
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                dismissLoading();
                ToastUtil.showLong(errDesc);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // For the tab ids, baseTypeSetUi recomputes current_type from the record, so the record's
        // type overrides the value assigned here.
        switch (v.getId()) {
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.tv_zyfp:
                current_type = TYPE_ZYFP;
                baseTypeSetUi();
                break;
            case R.id.tv_ptfp:
            case R.id.tv_qy:
                current_type = TYPE_PTFP_QY;
                baseTypeSetUi();
                break;
            case R.id.tv_gr:
                current_type = TYPE_PTFP_GR;
                baseTypeSetUi();
                break;
            case R.id.tv_delete:
                delete();
                break;
        }
    }

    /**
     * The dialog is shown first, and its confirm listener and button texts are set afterwards on
     * the same instance. No request is made until the confirm listener runs.
     */
    private void delete() {
        ConfirmDialog dialog = new ConfirmDialog(mActivity);
        dialog.setTitle("确定删除发票信息？");
        dialog.show();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads the invoice_code of the record field; inside onSuccess below, the
                // name bean refers to the parsed response instead.
                String invoice_code = bean.getInvoice_code();
                HashMap<String,Object> map = new HashMap<>();
                map.put("invoice_code", invoice_code);
                EnterprisePurchaseManager.getInstance(mActivity).qygInvoiceDel(map, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        BaseBean bean = new Gson().fromJson(data, BaseBean.class);
                        if (bean.getCode() == 0) {
                            ToastUtil.showLong("删除成功");
                            finish();
                        } else {
                            ToastUtil.showLong(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String errCode, String errDesc) {
                        // A failure shows a fixed message rather than errDesc, and the screen
                        // stays open.
                        ToastUtil.showLong("删除失败");
                    }
                });
            }
        });
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
    }

}
