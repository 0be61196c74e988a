/*
 * Shows goods search results for a keyword in a pull-to-refresh list that can be sorted by price,
 * sales or time and opens a right-side drawer. The keyword arrives in the launching intent under
 * "key", and users can change it from the search box. Every path (sort header click, keyboard
 * submit, pull-down refresh and pull-up load-more) ends in requestSearchResult, which reads the
 * shared fields keywords, the three order flags, mPageIndex and mPageSize. The response either
 * replaces or extends the adapter's data, and also sets whether the refresh footer may load
 * further pages.
 */
package com.dalraro.a21du.main.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.GoodsListAdapter;
import com.dalraro.a21du.main.dialog.BuyDialog;
import com.dalraro.a21du.main.entity.GoodsSerachData;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.GoodsSearchManager;
import com.dalraro.a21du.utils.ToastUtil;
import com.youth.banner.util.LogUtils;

/**
 * Screen hosting the search field, the sort headers, the result list and a DrawerLayout whose
 * right-hand panel is closed on back press.
 */
public class SearchResultActivity extends BaseActivity {
    private DrawerLayout drawer;
    private RecyclerView rcv_coupon1;
    private ImageView iv_back;
    private RelativeLayout navigationView;
    private RightSideslipLay menuHeaderView;
    private TextView tv_time, tv_price, tv_sales;
    /**
     * The three order flags hold 0 or 1; each sort click toggles its own flag and zeroes the other
     * two, so at most one is ever 1.
     */
    private int time_orderby;
    private int price_orderby;
    private int sales_orderby;
    private LinearLayout ll_filter;
    private LinearLayout tvZanwu;
    GoodsSearchManager goodsSearchManager;
    private GoodsListAdapter goodsAdapter;
    String TAG = "SearchResultActivity";
    /**
     * One-based page number of the last requested page. It is reset to 1 before every replacing
     * request, raised before each load-more, and lowered again when that load-more fails.
     */
    int mPageIndex = 1;
    /**
     * Used both as the page size sent to the server and as the threshold that decides whether more
     * pages may exist.
     */
    private int mPageSize = 10;
    SmartRefreshLayout refreshLayout;
    private LinearLayout ll_parent;
    /**
     * Current search text, first taken from the intent and then replaced on each keyboard submit;
     * may be null when the intent carries no "key".
     */
    String keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Views are looked up before initView and initEvent, and the adapter is attached before
        // any request is made, because the first request can start at the end of onCreate.
        keywords = getIntent().getStringExtra("key");
        rcv_coupon1 = findViewById(R.id.rcv_coupon1);
        ll_filter = findViewById(R.id.ll_filter);
        tvZanwu = findViewById(R.id.tv_zanwu);
        ll_parent = findViewById(R.id.ll_parent);
        initView();
        initEvent();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_coupon1.setLayoutManager(linearLayoutManager);
        goodsAdapter = new GoodsListAdapter();
        rcv_coupon1.setAdapter(goodsAdapter);
        initKeyBoardListener();
        initRefreshLayout();
        // With a keyword, the first search is started by simulating a price header click, which
        // flips price_orderby from 0 to 1 and loads page 1. Without a keyword, no request is made
        // until the user acts.
        if (!TextUtils.isEmpty(keywords)) {
            EditText editText = findViewById(R.id.auto_search);
            editText.setText(keywords);
            tv_price.performClick();
        }
    }

    /**
     * Wires pull-down and pull-up gestures to the shared request method; auto load-more lets the
     * list fetch the next page on reaching the bottom.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setFooterHeight(40f);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1 and passes isResetData=true so the adapter's
                // list is replaced, not appended.
                mPageIndex = 1;
                requestSearchResult(time_orderby, sales_orderby, price_orderby, mPageIndex, mPageSize, keywords, true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The index is raised before the request; requestSearchResult lowers it again if
                // this page fails, so the same page is asked for on the next try.
                mPageIndex++;
                requestSearchResult(time_orderby, sales_orderby, price_orderby, mPageIndex, mPageSize, keywords, false);
            }
        });
    }

    /**
     * 监听键盘
     */
    private void initKeyBoardListener() {
        EditText autoSearchText = (EditText) findViewById(R.id.auto_search);
        // Starts a fresh search on the send or done IME action, or on an Enter key-down event from
        // a hardware keyboard.
        autoSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    // The typed text becomes the shared keyword, so later sort clicks, refreshes
                    // and load-mores also use it.
                    keywords = v.getText().toString();
                    mPageIndex = 1;
                    requestSearchResult(time_orderby, sales_orderby, price_orderby, mPageIndex, mPageSize, keywords, true);
                }

                // Returning false leaves the event unconsumed, so the system's default handling of
                // the action still runs.
                return false;
            }
        });
    }


    /**
     * Fetches one item's details and, when the response code is 0, opens a purchase dialog
     * anchored on the root layout. On a nonzero code it shows the server message if there is one;
     * on network failure it only hides the loading indicator.
     */
    private void getGoodsDetail(String goodId) {
        showLoading();
        GoodsManager.getInstance().getGoodsDetail(goodId, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                Gson gson = new Gson();
                DetailData detailData = gson.fromJson(response, DetailData.class);
                if (detailData.getCode() == 0) {
                    //获取商品信息成功
                    BuyDialog buyDia = new BuyDialog(SearchResultActivity.this, detailData, "2", detailData.getData().getInfo().getCoupon());
                    buyDia.show(mActivity, ll_parent);
                } else {
                    //获取商品信息失败
                    if (!TextUtils.isEmpty(detailData.getMessage())) {
                        ToastUtil.showShort(detailData.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                dismissLoading();
            }
        });
    }

    /**
     * 获取搜索结果
     */
    private void requestSearchResult(int time_orderby, int sales_orderby, int price_orderby, int page, int pageSize, String keywords, boolean isResetData) {
        showLoading();
        goodsSearchManager.getHomebannerByJson(time_orderby + "",
                sales_orderby + "",
                price_orderby + "",
                page + "",
                pageSize + "",
                keywords, new InsNetRequestCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        dismissLoading();
                        Log.i(TAG, "requestSearchResult:=" + response);
                        Gson gson = new Gson();
                        GoodsSerachData bean = gson.fromJson(response, GoodsSerachData.class);
                        if (bean.getCode() == 0) {
                            //商品搜索列表成功
                            if (isResetData && (bean.getData().getList().size() == 0)) {
                                ll_filter.setVisibility(View.GONE);
                                rcv_coupon1.setVisibility(View.GONE);
                                tvZanwu.setVisibility(View.VISIBLE);
                            } else {
                                ll_filter.setVisibility(View.VISIBLE);
                                rcv_coupon1.setVisibility(View.VISIBLE);
                                tvZanwu.setVisibility(View.GONE);
                            }

                            // A full page means more pages may exist. For example, 10 items with
                            // mPageSize 10 keep loading enabled, while 7 items mark no more data
                            // and stop auto load-more.
                            boolean isOKCout = bean.getData().getList().size() >= mPageSize ? true : false;
                            // Whether the results replace the list or are appended depends on
                            // whether the request was sent to reset the data.
                            if (isResetData) {
                                goodsAdapter.setNewInstance(bean.getData().getList());
                            } else {
                                goodsAdapter.addData(bean.getData().getList());
                            }
                            if (isOKCout) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            //商品搜索列表失败
                            ToastUtil.showLong(bean.getMessage());
                            // The rollback only happens if no other request has changed mPageIndex
                            // since this one was sent. For example, if a load-more for page 3
                            // fails, mPageIndex goes back to 2, but if a refresh has already reset
                            // it to 1, it stays 1.
                            if (!isResetData && mPageIndex == page) {
                                mPageIndex--;
                            }
                            // Passing false ends both the refresh and load-more animations as
                            // unsuccessful, whichever gesture started the request.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        dismissLoading();
                        ToastUtil.showLong(errorMsg);
                        // Same rollback as for a nonzero response code: a failed load-more returns
                        // the index to the last page that loaded.
                        if (!isResetData && mPageIndex == page) {
                            mPageIndex--;
                        }
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (goodsAdapter.getData().isEmpty()) {
                            //1.若加载失败且没数据，FooterView 显示无数据
                            goodsAdapter.getLoadMoreModule().loadMoreEnd(true);
                        } else {
                            //2.若加载失败且有数据，FooterView 显示加载失败及重试
                            goodsAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void initView() {
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        tv_time = findViewById(R.id.tv_time);
        tv_price = findViewById(R.id.tv_price);
        tv_sales = findViewById(R.id.tv_sales);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set before finishing, so the caller gets the same result as from
                // the system back key.
                setResult(RESULT_OK);
                finish();
            }
        });
        //初始化右边布局
        menuHeaderView = new RightSideslipLay(this);
    }

    /**
     * The three sort headers follow one pattern: toggle the clicked flag, zero the other two,
     * highlight the clicked header, show an up or down arrow on it and a neutral arrow on the
     * others, then reload from page 1.
     */
    private void initEvent() {
        goodsSearchManager = GoodsSearchManager.getInstance();
        tv_price.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                // Toggles between 0 and 1: a first click gives 1, a second gives 0, and so on.
                // Clicking another header always resets this to 0.
                price_orderby = price_orderby == 0 ? 1 : 0;
                time_orderby = 0;
                sales_orderby = 0;
                //小写变色，灰色
                tv_price.setTextColor(Color.parseColor("#ff02b2ff"));
                // The other flags were just set to 0, so these two headers always get the inactive
                // color here.
                tv_sales.setTextColor(sales_orderby == 0 ? Color.parseColor("#ff60606a") : Color.parseColor("#ff02b2ff"));
                tv_time.setTextColor(time_orderby == 0 ? Color.parseColor("#ff60606a") : Color.parseColor("#ff02b2ff"));
                // The arrow icon follows the new flag value. Its bounds must be set because
                // setCompoundDrawables, unlike the intrinsic-bounds variant, draws with the bounds
                // the drawable already has.
                Drawable priceRightDrawable = getResources().getDrawable(price_orderby == 0 ? R.mipmap.icon_14_xialajiantou : R.mipmap.icon_14_xialajiantou_shang);
                priceRightDrawable.setBounds(0, 0, priceRightDrawable.getMinimumWidth(),
                        priceRightDrawable.getMinimumHeight());
                Drawable timeRightDrawable = getResources().getDrawable(R.mipmap.icon_14_xiala);
                timeRightDrawable.setBounds(0, 0, timeRightDrawable.getMinimumWidth(),
                        timeRightDrawable.getMinimumHeight());
                tv_time.setCompoundDrawables(null, null, timeRightDrawable, null);
                tv_sales.setCompoundDrawables(null, null, timeRightDrawable, null);
                tv_price.setCompoundDrawables(null, null, priceRightDrawable, null);
                // A new sort order starts over at page 1 and replaces the list, so pages sorted in
                // different orders are never mixed.
                mPageIndex = 1;
                requestSearchResult(time_orderby, sales_orderby, price_orderby, mPageIndex, mPageSize, keywords, true);
            }
        });

        tv_sales.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                // Same toggle as the price header, applied to the sales flag, with price and time
                // reset to 0.
                sales_orderby = sales_orderby == 0 ? 1 : 0;
                price_orderby = 0;
                time_orderby = 0;
                //小写变色，灰色
                tv_price.setTextColor(price_orderby == 0 ? Color.parseColor("#ff60606a") : Color.parseColor("#ff02b2ff"));
                tv_sales.setTextColor(Color.parseColor("#ff02b2ff"));
                tv_time.setTextColor(time_orderby == 0 ? Color.parseColor("#ff60606a") : Color.parseColor("#ff02b2ff"));
                Drawable priceRightDrawable = getResources().getDrawable(sales_orderby == 0 ? R.mipmap.icon_14_xialajiantou : R.mipmap.icon_14_xialajiantou_shang);
                priceRightDrawable.setBounds(0, 0, priceRightDrawable.getMinimumWidth(),
                        priceRightDrawable.getMinimumHeight());
                tv_sales.setCompoundDrawables(null, null, priceRightDrawable, null);
                Drawable timeRightDrawable = getResources().getDrawable(R.mipmap.icon_14_xiala);
                timeRightDrawable.setBounds(0, 0, timeRightDrawable.getMinimumWidth(),
                        timeRightDrawable.getMinimumHeight());
                tv_time.setCompoundDrawables(null, null, timeRightDrawable, null);
                tv_price.setCompoundDrawables(null, null, timeRightDrawable, null);
                mPageIndex = 1;
                requestSearchResult(time_orderby, sales_orderby, price_orderby, mPageIndex, mPageSize, keywords, true);
            }
        });
        // Same toggle as the price header, applied to the time flag, with price and sales reset to
        // 0.
        tv_time.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                time_orderby = time_orderby == 0 ? 1 : 0;
                price_orderby = 0;
                sales_orderby = 0;
                //小写变色，灰色
                tv_price.setTextColor(price_orderby == 0 ? Color.parseColor("#ff60606a") : Color.parseColor("#ff02b2ff"));
                tv_sales.setTextColor(sales_orderby == 0 ? Color.parseColor("#ff60606a") : Color.parseColor("#ff02b2ff"));
                tv_time.setTextColor(Color.parseColor("#ff02b2ff"));
                Drawable priceRightDrawable = getResources().getDrawable(time_orderby == 0 ? R.mipmap.icon_14_xialajiantou : R.mipmap.icon_14_xialajiantou_shang);
                priceRightDrawable.setBounds(0, 0, priceRightDrawable.getMinimumWidth(),
                        priceRightDrawable.getMinimumHeight());
                tv_time.setCompoundDrawables(null, null, priceRightDrawable, null);
                Drawable timeRightDrawable = getResources().getDrawable(R.mipmap.icon_14_xiala);
                timeRightDrawable.setBounds(0, 0, timeRightDrawable.getMinimumWidth(),
                        timeRightDrawable.getMinimumHeight());
                tv_sales.setCompoundDrawables(null, null, timeRightDrawable, null);
                tv_price.setCompoundDrawables(null, null, timeRightDrawable, null);
                mPageIndex = 1;
                requestSearchResult(time_orderby, sales_orderby, price_orderby, mPageIndex, mPageSize, keywords, true);
            }
        });

        menuHeaderView.setCloseMenuCallBack(new RightSideslipLay.CloseMenuCallBack() {
            @Override
            public void setupCloseMean() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        // When the right drawer is open, back only closes it; the activity finishes only on a back
        // press made with the drawer closed.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    public void closeMenu() {
        LogUtils.i("closeMenu");
        drawer.closeDrawer(Gravity.RIGHT);
    }

    public void openMenu() {
        LogUtils.i("openMenu");
        drawer.openDrawer(Gravity.RIGHT);
    }
}
