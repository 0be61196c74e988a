/*
 * Paged list of discount goods under a header image, with pull-to-refresh and load-more. onCreate
 * binds the views, adds the header, sends the first request and applies the header image and
 * background colour from init data when that data exists. Each request asks for ten items and
 * records which page it asked for. A success replaces the list for page 1 or appends for later
 * pages, then sets the page field to the requested page plus one. A refresh resets the field to 1.
 * A non-zero code whose message contains the activity-error text switches to an empty view saying
 * the activity was taken down.
 */
package com.dalraro.a21du.main.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.ZhekouZhuanquAdapter;
import com.dalraro.a21du.network.entity.DiscountGoodsData;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.HomeManager;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.shopping_cart.view.activity.ShopCartActivity;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.List;

public class ZhekouLiebiaoActivity extends BaseActivity {
    SmartRefreshLayout srl;
    private View v_collection_back;
    private ImageView iv_shopping_cart;
    private TextView tv_collection_title;
    private RelativeLayout rl_rv;
    private RecyclerView rv_;
    private ImageView iv_image;
    private ImageView iv_bg;
    ZhekouZhuanquAdapter guanggaoKengweiAdapter;
    /**
     * Next page to request; a refresh resets it to 1.
     */
    int page = 1;
    private String active_code;
    private LinearLayout ll_empty;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guang_gao_keng_wei);
        active_code = getIntent().getStringExtra("active_code");
        srl = (SmartRefreshLayout) findViewById(R.id.srl);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // The refresh layout's own load-more is turned off. Paging goes through the adapter's
        // load-more module instead.
        srl.setEnableLoadMore(false);
        srl.setEnableRefresh(true);
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh indicator is closed at once rather than when the response arrives.
                page = 1;
                srl.finishRefresh();
                requestData();
            }
        });
        v_collection_back = findViewById(R.id.v_collection_back);
        v_collection_back.setOnClickListener(v -> {
            finish();
        });
        tv_collection_title = findViewById(R.id.tv_collection_title);
        StaticUtil.setTextBold(tv_collection_title, 1.2f);
        tv_collection_title.setText("多买多折");
        iv_shopping_cart = (ImageView) findViewById(R.id.iv_shopping_cart);
        iv_shopping_cart.setOnClickListener(v -> {
            //购物车
            startActivity(new Intent(mActivity, ShopCartActivity.class));
        });
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        rl_rv = (RelativeLayout) findViewById(R.id.rl_rv);
        rv_ = (RecyclerView) findViewById(R.id.rv_);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        guanggaoKengweiAdapter = new ZhekouZhuanquAdapter();
        rv_.setAdapter(guanggaoKengweiAdapter);
        View head = View.inflate(this, R.layout.item_adpater_head_guang_gao_keng_wei, null);
        iv_image = (ImageView) head.findViewById(R.id.iv_image);
        guanggaoKengweiAdapter.addHeaderView(head);
        requestData();
        // Without init data, the header image and the background colour are left untouched.
        if (InitManager.getInstance().getInitData() != null) {
            GlideUtils.loadImage(iv_image, InitManager.getInstance().getInitData().discount_bg);
            if (!TextUtils.isEmpty(InitManager.getInstance().getInitData().discount_bg_color)) {
                iv_bg.setBackgroundColor(Color.parseColor(InitManager.getInstance().getInitData().discount_bg_color));
            }
        }
        guanggaoKengweiAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData();
            }
        });
    }


    /**
     * The loading dialog is shown only for page 1, but each callback dismisses it.
     */
    private void requestData() {
        if (page == 1) {
            showLoading();
        }
        // The page is captured so the callback works from the page this request asked for, even if
        // a refresh resets the field while the request is in flight. If page 3 is requested, the
        // field becomes 4 on success.
        final int requestedPage = page;
        HomeManager.getInstance().goodsIndexDiscountList(requestedPage, 10, new InsNetRequestCallback<DiscountGoodsData>() {
            @Override
            public void onSuccess(DiscountGoodsData discountGoodsData) {
                dismissLoading();
                // Code 0 means success. Any other code is reported as a load-more failure first,
                // and then either the taken-down view or the server message is shown.
                if (discountGoodsData.getCode() == 0) {
                    List<GoodsData> list = discountGoodsData.getData().getList();
                    setEmpty(list, requestedPage);
                } else {
                    guanggaoKengweiAdapter.getLoadMoreModule().loadMoreFail();
                    if (!TextUtils.isEmpty(discountGoodsData.getMessage()) && discountGoodsData.getMessage().contains("活动信息异常")) {
                        ll_empty.setVisibility(View.VISIBLE);
                        rl_rv.setVisibility(View.GONE);
                        tv_empty.setText("活动已下架");
                    } else {
                        ToastUtil.showShort(discountGoodsData.getMessage());
                    }
                }
            }

            // page here is the page this request asked for, captured when it was sent.
            private void setEmpty(List<GoodsData> list, int page) {
                // An empty first page shows the "no goods" empty view in place of the list. A
                // non-empty first page replaces the adapter data.
                if (page == 1) {
                    if (list != null && list.size() != 0) {
                        ll_empty.setVisibility(View.GONE);
                        rl_rv.setVisibility(View.VISIBLE);
                        guanggaoKengweiAdapter.setNewInstance(list);
                        guanggaoKengweiAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        tv_empty.setText("暂无活动商品");
                        ll_empty.setVisibility(View.VISIBLE);
                        rl_rv.setVisibility(View.GONE);
                    }
                } else {
                    // A later page appends and keeps load-more open. An empty one ends paging.
                    if (list != null && list.size() != 0) {
                        guanggaoKengweiAdapter.addData(list);
                        guanggaoKengweiAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        guanggaoKengweiAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
                // The page advances even after an empty page, so requesting page 2 leaves the
                // field at 3.
                ZhekouLiebiaoActivity.this.page = page + 1;
            }

            @Override
            public void onFailure(DiscountGoodsData errorResponse, String errMsg) {
                // The failure path dismisses the loading dialog and reports a load-more failure,
                // even for page 1.
                dismissLoading();
                guanggaoKengweiAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }


}
