package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.manager.InsMemberApiManager;

/**
 * Account and security, opened from the settings screen: change password (XiugaiMimaActivity) and
 * cancel the account (ZhuxiaoActivity).
 */
public class AccountAndSecurityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_security);
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        View password = findViewById(R.id.tv_account_security_password);
        // As on the settings screen, the password row is offered only when is_qyg is above 0.
        if (Integer.parseInt(InsMemberApiManager.getInstance().getUserInfoData().is_qyg) > 0) {
            password.setVisibility(View.VISIBLE);
        }
        password.setOnClickListener(v -> startActivity(new Intent(mActivity, XiugaiMimaActivity.class)));
        findViewById(R.id.tv_account_security_cancel).setOnClickListener(v -> startActivity(new Intent(mActivity, ZhuxiaoActivity.class)));
    }
}
