/*
 * Screen that shows a shop list in a fragment container, with a back view that closes it.
 */
package com.dalraro.a21du.main.view;

import android.os.Bundle;

import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.fragments.ShopListShangpuFragment;

public class DianpuActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_dian_pu);

        //展示店铺
        findViewById(R.id.v_back).setOnClickListener(v -> finish());
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (paramBundle == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, ShopListShangpuFragment.newInstance(MyApplication.isQyg())).commit();
    }
}
