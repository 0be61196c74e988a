/*
 * Shows the signed-in user's orders as a paged list filtered by a status tab. onCreate binds the
 * views and adapter, takes the starting type from the "orderTypeKey" extra (falling back to "-1"),
 * requests the statistics that fill tv_order_daipingjia_count, and sets up pull-to-refresh and
 * load-more. The first onResume, every tab click, a refresh and a load-more all go through
 * refreshOrderList, which records orderType, restyles the tabs and requests 20 orders for the
 * current page. doSuc then replaces the list for page 1 or appends to it for later pages. Callers
 * must set page before calling refreshOrderList, and the callbacks read page again when the
 * response arrives.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.mine.adapter.OrderListAdapterNew;
import com.dalraro.a21du.mine.bean.OrderModel;
import com.dalraro.a21du.mine.bean.OrderStatisticsBean;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView rcv_order;
    private View empty;
    private ImageView iv_image;
    private TextView tv_desc;
    private TextView tv_order_all, tv_order_daifukuan, tv_order_daifahuo, tv_order_daishouhuo, tv_order_daipingjia;
    private TextView tv_order_all_count, tv_order_daifukuan_count, tv_order_daifahuo_count, tv_order_daishouhuo_count, tv_order_daipingjia_count;
    private View v_order_line_all, v_order_input_bg;
    private View v_order_daifukuan, v_order_daifahuo, v_order_daishouhuo, v_order_line_daipingjia;
    private RelativeLayout rl_dai_ping_jia;
    private TextView tv_order_qyg_yi_wan_cheng;
    private TextView tv_order_qyg_yi_wan_cheng_count;
    private View v_order_line_qyg_yi_wan_cheng;
    private RelativeLayout rl_qyg_yi_wan_cheng;

    private OrderListAdapterNew adapter;
    private ConfirmDialog confirmDialog;
    private TextView edt_order_title;
    private boolean isSearch;
    private final String TAG = "OrderActivity";

    private OrderManager orderManager = OrderManager.getInstance();
    /**
     * Backing list for the adapter; doSuc clears and refills this same object instead of assigning
     * a new list, then calls notifyDataSetChanged.
     */
    private List<OrderModel> orderModels = new ArrayList<>();
    /**
     * Makes onResume load only once, so coming back from another screen does not reload or reset
     * the list.
     */
    private boolean firstIn = true;

    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number: set to 1 by tab clicks, refresh and the first resume, raised by
     * load-more and lowered again when a load-more request fails.
     */
    private int page = 1;
    /**
     * Numeric string code of the selected tab; refresh and load-more reuse it, so it must stay
     * parseable by Integer.parseInt in refreshOrderList.
     */
    private String orderType = "-1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initView();
        initData();
        initRefreshLayout();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra gives null when the extra is missing; the check below turns that, or
            // an empty string, into "-1".
            orderType = intent.getStringExtra("orderTypeKey");
            Log.d(TAG, "initData->orderType from intent is:" + orderType);
        }
        if (TextUtils.isEmpty(orderType)) {
            orderType = "-1";
        }
        // Only getUnDone from the statistics response is used, for a single badge; the other count
        // badges are never filled here.
        OrderManager.getInstance().goodsOrderStatistics(new InsNetRequestCallback<OrderStatisticsBean>() {
            @Override
            public void onSuccess(OrderStatisticsBean orderStatisticsBean) {
                // Any code other than "0" is an error: its message is shown if there is one, and
                // the badge stays as it was.
                if (!Objects.equals(orderStatisticsBean.getCode(), "0")) {
                    if (!TextUtils.isEmpty(orderStatisticsBean.getMessage())) {
                        ToastUtil.showShort(orderStatisticsBean.getMessage());
                    }
                    return;
                }
                //如果是0就不显示这个数字
                tv_order_daipingjia_count.setVisibility(Objects.equals(orderStatisticsBean.getData().getUnDone(), "0") ? View.GONE : View.VISIBLE);
                tv_order_daipingjia_count.setText(orderStatisticsBean.getData().getUnDone());
            }

            @Override
            public void onFailure(OrderStatisticsBean orderStatisticsBean, String message) {
            }
        });

    }

    @Override
    public void initView() {
        empty = findViewById(R.id.empty);
        iv_image = findViewById(R.id.iv_image);
        tv_desc = findViewById(R.id.tv_desc);
        // The empty-state view is set up here and kept hidden until a page-1 response comes back
        // empty.
        iv_image.setImageResource(R.mipmap.icon_empty_shou_huo);
        tv_desc.setText("暂无相关订单");
        empty.setVisibility(View.GONE);

        rcv_order = findViewById(R.id.rcv_order);
        tv_order_all = findViewById(R.id.tv_order_all);
        tv_order_daifukuan = findViewById(R.id.tv_order_daifukuan);
        tv_order_daifahuo = findViewById(R.id.tv_order_daifahuo);
        tv_order_daishouhuo = findViewById(R.id.tv_order_daishouhuo);
        tv_order_daipingjia = findViewById(R.id.tv_order_daipingjia);


        tv_order_all_count = findViewById(R.id.tv_order_all_count);
        tv_order_daifukuan_count = findViewById(R.id.tv_order_daifukuan_count);
        v_order_input_bg = findViewById(R.id.v_order_input_bg);
        tv_order_daifahuo_count = findViewById(R.id.tv_order_daifahuo_count);
        tv_order_daishouhuo_count = findViewById(R.id.tv_order_daishouhuo_count);
        tv_order_daipingjia_count = findViewById(R.id.tv_order_daipingjia_count);


        v_order_line_all = findViewById(R.id.v_order_line_all);
        v_order_daifukuan = findViewById(R.id.v_order_daifukuan);
        v_order_daifahuo = findViewById(R.id.v_order_daifahuo);
        v_order_daishouhuo = findViewById(R.id.v_order_daishouhuo);
        v_order_line_daipingjia = findViewById(R.id.v_order_line_daipingjia);
        rl_dai_ping_jia = findViewById(R.id.rl_dai_ping_jia);

        tv_order_qyg_yi_wan_cheng = findViewById(R.id.tv_order_qyg_yi_wan_cheng);
        tv_order_qyg_yi_wan_cheng_count = findViewById(R.id.tv_order_qyg_yi_wan_cheng_count);
        v_order_line_qyg_yi_wan_cheng = findViewById(R.id.v_order_line_qyg_yi_wan_cheng);
        rl_qyg_yi_wan_cheng = findViewById(R.id.rl_qyg_yi_wan_cheng);

        // The app-level flag decides which fourth tab container is shown: rl_dai_ping_jia or
        // rl_qyg_yi_wan_cheng. Both end up sending code "3".
        if (MyApplication.isQyg ()) {
            rl_dai_ping_jia.setVisibility (View.GONE);
            rl_qyg_yi_wan_cheng.setVisibility (View.VISIBLE);
        } else {
            rl_dai_ping_jia.setVisibility (View.VISIBLE);
            rl_qyg_yi_wan_cheng.setVisibility (View.GONE);
        }

        edt_order_title = findViewById(R.id.edt_order_title);
        refreshLayout = findViewById(R.id.refreshLayout);

        // A tab's label, count and container are all routed to onClick, which maps each of them to
        // the same type code.
        tv_order_all.setOnClickListener(this);
        tv_order_daifukuan.setOnClickListener(this);
        tv_order_all_count.setOnClickListener(this);
        tv_order_daifukuan_count.setOnClickListener(this);
        tv_order_daifahuo.setOnClickListener(this);
        tv_order_daifahuo_count.setOnClickListener(this);
        tv_order_daishouhuo.setOnClickListener(this);
        v_order_input_bg.setOnClickListener(this);
        tv_order_daishouhuo_count.setOnClickListener(this);
        tv_order_daipingjia.setOnClickListener(this);
        tv_order_daipingjia_count.setOnClickListener(this);

        findViewById(R.id.v_order_back).setOnClickListener(this);
        findViewById(R.id.v_order_input_icon).setOnClickListener(this);
        findViewById(R.id.rl_quan_bu).setOnClickListener(this);
        findViewById(R.id.rl_dai_fu_kuan).setOnClickListener(this);
        findViewById(R.id.rl_dai_fa_huo).setOnClickListener(this);
        findViewById(R.id.rl_dai_shou_huo).setOnClickListener(this);
        findViewById(R.id.rl_dai_ping_jia).setOnClickListener(this);
        findViewById(R.id.rl_qyg_yi_wan_cheng).setOnClickListener(this);

        adapter = new OrderListAdapterNew(mActivity, orderModels);
        // Attaches the footer layout only when the adapter has none.
        if (adapter.getFooterLayoutCount() == 0) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.item_adapter_footer, null, false);
            adapter.addFooterView(view1);
        }
        rcv_order.setAdapter(adapter);
        // Lets the adapter trigger a reload. It goes through onRefresh, so it returns to page 1 of
        // the current orderType.
        adapter.notifyRefreshListener = () -> onRefresh(refreshLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_order.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destroy();
        }
    }


    /**
     * 加载更多跟下拉刷新实现
     */
    protected void initRefreshLayout() {
        refreshLayout.setFooterHeight(40f);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        // With auto load-more on, scrolling to the end calls onLoadMore without the user pulling
        // the footer.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    /*加载更多*/
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The page is raised before the request. The failure callback in refreshOrderList steps it
        // back so the same page is asked for again.
        page++;
        refreshOrderList(orderType);
    }

    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        refreshOrderList(orderType);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume fetches. Later resumes keep whatever list and page are already
        // loaded.
        if (!firstIn) return;
        firstIn = false;
        page = 1;
        refreshOrderList(orderType);
    }

    /**
     * Called with the result for the page current when the response arrives. Both finish calls run
     * because it does not track whether a refresh or a load-more started the request. For example,
     * page 1 with 20 items replaces the list and shows the RecyclerView, while page 3 with an
     * empty list only marks no more data and leaves the list unchanged.
     */
    public void doSuc(List<OrderModel> list) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (page == 1) {
            orderModels.clear();
            if (list != null) {
                orderModels.addAll(list);
            }
            // The empty view is decided only on page 1. A later empty page keeps the rows already
            // shown.
            if (list == null || list.size() == 0) {
                rcv_order.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                rcv_order.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }
        } else {
            if (list == null || list.size() == 0) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                orderModels.addAll(list);
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        // Each tab case resets page to 1 before the call. This makes refreshOrderList pass the tab
        // type to the adapter and makes doSuc replace the list instead of appending to it.
        switch (v.getId()) {
            case R.id.v_order_input_bg:
            case R.id.v_order_input_icon:
                // Opens the separate search screen; this screen's list and tab state are not
                // changed.
                searchOrder("");
                break;
            case R.id.v_order_back:
                finish();
                break;
            case R.id.rl_quan_bu:
            case R.id.tv_order_all:
            case R.id.tv_order_all_count:
                page = 1;
                refreshOrderList("-1");
                break;
            case R.id.rl_dai_fu_kuan:
            case R.id.tv_order_daifukuan:
            case R.id.tv_order_daifukuan_count:
                page = 1;
                refreshOrderList("0");
                break;
            case R.id.rl_dai_fa_huo:
            case R.id.tv_order_daifahuo:
            case R.id.tv_order_daifahuo_count:
                page = 1;
                refreshOrderList("1");
                break;
            case R.id.rl_dai_shou_huo:
            case R.id.tv_order_daishouhuo:
            case R.id.tv_order_daishouhuo_count:
                page = 1;
                refreshOrderList("2");
                break;
            case R.id.rl_dai_ping_jia:
            case R.id.tv_order_daipingjia:
            case R.id.tv_order_daipingjia_count:
                page = 1;
                refreshOrderList("3");
                break;

            // Sends the same code "3" as the other fourth tab. refreshOrderList uses
            // MyApplication.isQyg to decide which of the two labels to highlight.
            case R.id.rl_qyg_yi_wan_cheng:
                page = 1;
                refreshOrderList("3");
                break;
        }
    }

    private void searchOrder(String searchType) {
        Intent openOrderSearch = new Intent(OrderActivity.this, OrderSearchActivity.class);
        startActivity(openOrderSearch);
    }


    /**
     * 刷新订单列表
     *
     * @param type_str 订单类型 -1 所有; 0-未付款; 1-待发货; 2-待收货; 3-待评价（企业版为已完成）;
     */
    private void refreshOrderList(String type_str) {
        // Stored first so that a later refresh or load-more asks for the same tab.
        orderType = type_str;
        isSearch = false;
        // For "3" under the app-level flag, the tv_order_qyg_yi_wan_cheng tab is highlighted
        // instead of tv_order_daipingjia. In each branch one label is highlighted, the others are
        // reset, only the matching underline stays visible and that tab's count badge is hidden.
        if (MyApplication.isQyg () && TextUtils.equals ("3", type_str)) {
            setOrderSortTextApp(tv_order_qyg_yi_wan_cheng, tv_order_all, tv_order_daifahuo, tv_order_daishouhuo, tv_order_daipingjia, tv_order_daifukuan);
            v_order_line_qyg_yi_wan_cheng.setVisibility(View.VISIBLE);
            v_order_daifukuan.setVisibility(View.GONE);
            v_order_line_all.setVisibility(View.GONE);
            v_order_daifahuo.setVisibility(View.GONE);
            v_order_daishouhuo.setVisibility(View.GONE);
            v_order_line_daipingjia.setVisibility(View.GONE);
            tv_order_qyg_yi_wan_cheng_count.setVisibility(View.GONE);

        } else {
            switch (type_str) {
                case "0":
                    setOrderSortTextApp(tv_order_daifukuan, tv_order_all, tv_order_daifahuo, tv_order_daishouhuo, tv_order_daipingjia, tv_order_qyg_yi_wan_cheng);
                    v_order_line_qyg_yi_wan_cheng.setVisibility(View.GONE);
                    v_order_daifukuan.setVisibility(View.VISIBLE);
                    v_order_line_all.setVisibility(View.GONE);
                    v_order_daifahuo.setVisibility(View.GONE);
                    v_order_daishouhuo.setVisibility(View.GONE);
                    v_order_line_daipingjia.setVisibility(View.GONE);
                    tv_order_daifukuan_count.setVisibility(View.GONE);
                    break;
                case "1":
                    setOrderSortTextApp(tv_order_daifahuo, tv_order_daifukuan, tv_order_all, tv_order_daishouhuo, tv_order_daipingjia, tv_order_qyg_yi_wan_cheng);
                    v_order_line_qyg_yi_wan_cheng.setVisibility(View.GONE);
                    v_order_daifahuo.setVisibility(View.VISIBLE);
                    v_order_line_all.setVisibility(View.GONE);
                    v_order_daifukuan.setVisibility(View.GONE);
                    v_order_daishouhuo.setVisibility(View.GONE);
                    v_order_line_daipingjia.setVisibility(View.GONE);
                    tv_order_daifahuo_count.setVisibility(View.GONE);
                    break;
                case "2":
                    setOrderSortTextApp(tv_order_daishouhuo, tv_order_daifahuo, tv_order_daifukuan, tv_order_all, tv_order_daipingjia, tv_order_qyg_yi_wan_cheng);
                    v_order_line_qyg_yi_wan_cheng.setVisibility(View.GONE);
                    v_order_daishouhuo.setVisibility(View.VISIBLE);
                    v_order_line_all.setVisibility(View.GONE);
                    v_order_daifukuan.setVisibility(View.GONE);
                    v_order_daifahuo.setVisibility(View.GONE);
                    v_order_line_daipingjia.setVisibility(View.GONE);
                    tv_order_daishouhuo_count.setVisibility(View.GONE);
                    break;
                case "3":
                    setOrderSortTextApp(tv_order_daipingjia, tv_order_daishouhuo, tv_order_daifahuo, tv_order_daifukuan, tv_order_all, tv_order_qyg_yi_wan_cheng);
                    v_order_line_qyg_yi_wan_cheng.setVisibility(View.GONE);
                    v_order_line_all.setVisibility(View.GONE);
                    v_order_line_daipingjia.setVisibility(View.VISIBLE);
                    v_order_daifukuan.setVisibility(View.GONE);
                    v_order_daifahuo.setVisibility(View.GONE);
                    v_order_daishouhuo.setVisibility(View.GONE);
                    tv_order_daipingjia_count.setVisibility(View.GONE);
                    break;
                // "7" leaves the tab styling as it was but still goes on to fetch the list.
                case "7":
                    break;

                // Covers "-1" and every other code: the tv_order_all tab is selected.
                default:
                    setOrderSortTextApp(tv_order_all, tv_order_daishouhuo, tv_order_daifahuo, tv_order_daifukuan, tv_order_daipingjia, tv_order_qyg_yi_wan_cheng);
                    v_order_line_qyg_yi_wan_cheng.setVisibility(View.GONE);
                    v_order_daifukuan.setVisibility(View.GONE);
                    v_order_daifahuo.setVisibility(View.GONE);
                    v_order_daishouhuo.setVisibility(View.GONE);
                    v_order_line_daipingjia.setVisibility(View.GONE);
                    v_order_line_all.setVisibility(View.VISIBLE);
                    tv_order_all_count.setVisibility(View.GONE);
                    break;
            }
        }
        // The second request argument stays -1 unless the user's is_qyg parses to more than 0 and
        // type_str is "1", "2" or "3". This check is separate from MyApplication.isQyg. For
        // example, with is_qyg "1" and type_str "2" the request is getOrderList(2, 2, page, 20,
        // ...); with is_qyg "0" it is getOrderList(2, -1, ...).
        int type = -1;
        boolean isQygUser = false;
        // is_qyg must be an integer string, because Integer.parseInt throws on anything else.
        if (Integer.parseInt (InsMemberApiManager.getInstance ().getUserInfoData ().is_qyg) > 0) {
            isQygUser = true;
        }

        if (isQygUser) {
            //企业用户: 1-待发货; 2-待收货; 3-已完成; 其他 -1
            switch (type_str) {
                case "1":
                    type = 1;
                    break;
                case "2":
                    type = 2;
                    break;
                case "3":
                    type = 3;
                    break;
            }
        }
        // The adapter gets the type only for a first page, so pages appended later are shown in
        // the same mode.
        if (page == 1) {    //第一页
            if (adapter != null) {
                adapter.setOrder_type(type_str, type + "", isQygUser);
            }
        }
        // Fixed page size of 20. type_str must be an integer string for parseInt.
        OrderManager.getInstance().getOrderList(Integer.parseInt(type_str), type, page, 20, "", new InsNetRequestCallback<List<OrderModel>>() {
            @Override
            public void onSuccess(List<OrderModel> data) {
                // doSuc reads page when this response arrives, not the value it had when the
                // request was sent.
                doSuc(data);
            }

            @Override
            public void onFailure(List<OrderModel> list, String s) {
                // Ends the spinner and steps a load-more page back so the next attempt asks for
                // the same page. The list is left as it was.
                if (page > 1) {
                    page--;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

        });
    }


    /**
     * 高亮选中的订单分类，其余恢复默认样式
     */
    public void setOrderSortTextApp(TextView tvTemp, TextView... tvs) {
        // The selected label gets the blue color and bold text scaled by 1.3f. Every other tab
        // label must be passed in tvs, or it keeps an earlier highlight.
        tvTemp.setTextColor(getResources().getColor(R.color.blue_3_10));
        StaticUtil.setTextBold(tvTemp, 1.3f);

        for (TextView tv : tvs) {
            tv.setTextColor(getResources().getColor(R.color.color_303030));
            StaticUtil.setTextNotBold(tv);
        }
    }
}
