/*
 * Screen listing ad slot items in a recycler view with a header image, a back view, a shopping
 * cart shortcut and pull-to-refresh. It reads an "active_code" extra from the launching intent.
 * requestData runs once on creation and again on every pull-down refresh; loading more is turned
 * off.
 */
package com.dalraro.a21du.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.GuanggaoKengweiAdapter;
import com.dalraro.a21du.shopping_cart.view.activity.ShopCartActivity;
import com.dalraro.a21du.utils.StaticUtil;

/**
 * 广告位
 */
@Deprecated
public class GuanggaoKengweiActivity extends BaseActivity {
    private TextView tv_empty;
    private ImageView iv_shopping_cart, iv_bg, iv_image;
    private RelativeLayout rl_rv;
    private RecyclerView rv_;
    private LinearLayout ll_empty;
    GuanggaoKengweiAdapter guanggaoKengweiAdapter;
    private TextView tv_collection_title;
    private View v_collection_back;
    /**
     * Null when the launching intent carries no "active_code" extra.
     */
    private String active_code;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_guang_gao_keng_wei);
        active_code = getIntent().getStringExtra("active_code");
        v_collection_back = findViewById(R.id.v_collection_back);
        tv_empty = findViewById(R.id.tv_empty);
        //返回
        v_collection_back.setOnClickListener(v -> {
            finish();
        });
        tv_collection_title = findViewById(R.id.tv_collection_title);
        //加粗
        StaticUtil.setTextBold(tv_collection_title, 1.2f);
        iv_shopping_cart = findViewById(R.id.iv_shopping_cart);
        iv_shopping_cart.setOnClickListener(v -> {
                    //购物车
                    startActivity(new Intent(mActivity, ShopCartActivity.class));
                }
        );
        iv_bg = findViewById(R.id.iv_bg);
        rl_rv = findViewById(R.id.rl_rv);
        rv_ = findViewById(R.id.rv_);
        ll_empty = findViewById(R.id.ll_empty);

        // The adapter is attached before the header is added, so the header shows above the list
        // items.
        guanggaoKengweiAdapter = new GuanggaoKengweiAdapter();
        rv_.setAdapter(guanggaoKengweiAdapter);
        //头布局
        View view = View.inflate(this, R.layout.item_adpater_head_guang_gao_keng_wei, null);
        iv_image = view.findViewById(R.id.iv_image);
        guanggaoKengweiAdapter.addHeaderView(view);
        requestData();
        final SmartRefreshLayout srl = findViewById(R.id.srl);
        // Only pull-down refresh is enabled; the list never pages further.
        srl.setEnableLoadMore(false);
        srl.setEnableRefresh(true);
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator closes at once, before requestData runs, rather than
                // waiting for data.
                srl.finishRefresh();
                requestData();
            }
        });
    }

    private void requestData() {
    }

}
