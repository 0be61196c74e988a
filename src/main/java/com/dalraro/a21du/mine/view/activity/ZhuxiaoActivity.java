/*
 * Tapping tv_shen_qing opens a ZhuxiaoDialog whose click callback shows a loading indicator and
 * calls InsMemberApiManager.userUserCancel, with the activity itself as the callback. Success
 * sends the app to the login screen via MyApplication.go2LoginActivity and closes this screen.
 */
package com.dalraro.a21du.mine.view.activity;

import android.os.Bundle;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ZhuxiaoDialog;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;

public class ZhuxiaoActivity extends BaseActivity implements InsNetRequestCallback<String> {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhu_xiao);

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_shen_qing).setOnClickListener(v -> {
            ZhuxiaoDialog zhuxiaoDialog = new ZhuxiaoDialog(mActivity, view -> {
                showLoading();
                InsMemberApiManager.getInstance().userUserCancel(this);
            });
            zhuxiaoDialog.show();
        });
    }

    @Override
    public void onSuccess(String s) {
        dismissLoading();
        MyApplication.go2LoginActivity();
        finish();
    }

    @Override
    public void onFailure(String o, String failMessage) {
        // On failure only the indicator is hidden; no message is shown and the user stays here.
        dismissLoading();
    }

}
