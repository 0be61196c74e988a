/*
 * Sends three typed values (old, new and confirmation) to InsMemberApiManager.userUpdatePassword.
 * A text watcher on each input keeps the confirm button enabled only while all three are
 * non-empty. A reply with code 0 shows a success toast and, one second later, calls
 * MyApplication.go2LoginActivity. Any other code shows the server's message, and a request failure
 * shows the message the callback supplies.
 */
package com.dalraro.a21du.mine.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.ToastUtil;

public class XiugaiMimaActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_jiu;
    private EditText et_xin;
    private EditText et_queren;
    private TextView tv_que_ding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiu_gai_mi_ma);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_jiu = (EditText) findViewById(R.id.et_jiu);
        et_xin = (EditText) findViewById(R.id.et_xin);
        et_queren = (EditText) findViewById(R.id.et_queren);
        tv_que_ding = (TextView) findViewById(R.id.tv_que_ding);

        addTextWatcher(et_jiu);
        addTextWatcher(et_xin);
        addTextWatcher(et_queren);

        iv_back.setOnClickListener(this);
        tv_que_ding.setOnClickListener(this);
    }

    /**
     * The same watcher goes on all three inputs, so an edit to any one of them re-checks the
     * button state.
     */
    private void addTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnEnable();
            }
        });
    }

    private void setBtnEnable() {
        String s_jiu = et_jiu.getText().toString();
        String s_xin = et_xin.getText().toString();
        String s_queren = et_queren.getText().toString();
        // The button turns off as soon as any input is empty; whitespace-only text still counts as
        // filled, since TextUtils.isEmpty only checks for null or zero length.
        tv_que_ding.setEnabled(!TextUtils.isEmpty(s_jiu) && !TextUtils.isEmpty(s_xin) && !TextUtils.isEmpty(s_queren));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_que_ding:
                queding();
                break;
        }
    }

    private void queding() {
        // The values are passed exactly as typed, with no trimming or local comparison.
        InsMemberApiManager.getInstance().userUpdatePassword(et_jiu.getText().toString(), et_xin.getText().toString(), et_queren.getText().toString(), new InsNetRequestCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if(baseBean.getCode() == 0){
                    ToastUtil.showLong("修改成功");
                    // The one-second delay keeps the success toast visible before the app moves to
                    // the login screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.go2LoginActivity();
                        }
                    }, 1000);
                }else{
                    // For a non-zero code, the server's message text is shown as-is.
                    ToastUtil.showLong(baseBean.getMessage());
                }
            }

            @Override
            public void onFailure(BaseBean baseBean, String failMessage) {
                ToastUtil.showLong(failMessage);
            }
        });
    }
}
