/*
 * Shows a paged list of orders of type "3" with pull-to-refresh and load-more. onResume and
 * onRefresh reset page to 1, and onLoadMore raises it; each then calls refreshOrderList, which
 * asks OrderManager for 20 orders of that page. A sequence number drops replies from requests that
 * a newer one has replaced. doSuc replaces the list for page 1 and toggles the empty view, or
 * appends for later pages. orderModels is the list instance the adapter holds, so it is only
 * changed in place and followed by notifyDataSetChanged.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.adapter.OrderListAdapterNew;
import com.dalraro.a21du.mine.bean.OrderModel;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PingjiaZhongxinActivity extends BaseActivity {

    private final String TAG = "PingjiaZhongxinActivity";
    private SmartRefreshLayout refreshLayout;
    private OrderListAdapterNew adapter;
    private RecyclerView rv;
    /**
     * Shared with OrderListAdapterNew in initAdapter; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<OrderModel> orderModels = new ArrayList<>();
    /**
     * One-based page index sent to the server; it is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page = 1;
    /**
     * Raised once per request; a callback applies its result only when its captured copy still
     * equals this value.
     */
    private int requestSeq = 0;
    /**
     * Never changes from "3", because refreshOrderList is only called with this same field.
     */
    private String orderType = "3";
    private TextView tvWodePingjia;
    View empty;
    ImageView ivImage;
    TextView tv_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_jia_zhong_xin);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvWodePingjia = findViewById(R.id.tv_wo_de_ping_jia);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        refreshLayout = findViewById(R.id.refresh_layout);
        // Must run after rv is found, since it attaches the adapter to it.
        initAdapter();
        initRefreshLayout();
        tvWodePingjia.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, MyCommentActivity.class));
        });
        empty = findViewById(R.id.empty);
        ivImage = findViewById(R.id.iv_image);
        ivImage.setImageResource(R.mipmap.icon_empty_ping_jia);
        tv_desc = findViewById(R.id.tv_desc);
        tv_desc.setText("暂无待评价订单");
    }

    protected void initRefreshLayout() {
        refreshLayout.setFooterHeight(40);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void initAdapter() {
        adapter = new OrderListAdapterNew(mActivity, orderModels);
        rv.setAdapter(adapter);
        LinearLayoutManager llHome = new LinearLayoutManager(this);
        llHome.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llHome);
        // Integer.parseInt throws if is_qyg is null or not a decimal integer; any value above 0
        // counts as true.
        boolean memberCheckIsQygMember = Integer.parseInt(InsMemberApiManager.getInstance().getUserInfoData().is_qyg) > 0;
        adapter.setOrder_type(orderType, orderType, memberCheckIsQygMember);
        adapter.setFrom(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.destroy();
        }
    }

    /**
     * 加载更多
     */
    public void onLoadMore(RefreshLayout refreshLayout) {
        // If this page fails, onFailure steps page back so the next load-more asks for the same
        // page again.
        page++;
        refreshOrderList(orderType);
    }

    /**
     * 刷新
     */
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        refreshOrderList(orderType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first load happens here, not in onCreate.
        page = 1;
        refreshOrderList(orderType);
    }

    /**
     * Closes both the refresh and the load-more indicator because the caller does not say which
     * request started. On page 1 an empty or null result shows the empty view. On a later page an
     * empty result only marks no more data, e.g. page 3 returning 0 items leaves page at 3.
     */
    public void doSuc(List orders) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (page == 1) {
            if (orders == null || orders.size() == 0) {
                empty.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);
            }
            orderModels.clear();
            if (orders != null) {
                orderModels.addAll(orders);
            }
        } else {
            if (orders != null && orders.size() != 0) {
                orderModels.addAll(orders);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshOrderList(String orderType_) {
        this.orderType = orderType_;
        boolean memberCheckIsQygMember = Integer.parseInt(InsMemberApiManager.getInstance().getUserInfoData().is_qyg) > 0;
        // With orderType "3" the switch falls to default, so this stays -1; only a qyg member with
        // type "1" or "2" sends another value.
        int q_order_type = -1;
        if (memberCheckIsQygMember) {
            switch (orderType_) {
                case "1":
                    q_order_type = Integer.parseInt("1");
                    break;
                case "2":
                    q_order_type = Integer.parseInt("2");
                    break;
                case "3":
                default:
                    break;
            }
        }
        // Example: a refresh (seq 1) followed quickly by a load-more (seq 2) leaves requestSeq at
        // 2, so the late reply to seq 1 is ignored.
        final int seq = ++requestSeq;
        OrderManager.getInstance().getOrderList(Integer.parseInt(orderType_),
                q_order_type, page, 20,
                "",
                new InsNetRequestCallback<List<OrderModel>>() {
                    @Override
                    public void onSuccess(List<OrderModel> result) {
                        if (seq != requestSeq) {
                            return;
                        }
                        doSuc(result);
                    }

                    @Override
                    public void onFailure(List<OrderModel> result, String message) {
                        if (seq != requestSeq) {
                            return;
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Undoes the increment from onLoadMore; page 1 is never lowered, so page
                        // stays at least 1.
                        if (page > 1) {
                            page--;
                        }
                        ToastUtil.showShort("加载失败");
                    }
                });
    }

    private void deleteOrder(OrderModel order) {
        // Removes the order locally only when the reply parses as JSON with code 0. A reply that
        // is not JSON, or has no code, is caught and logged. A failed request changes nothing.
        OrderManager.getInstance().deteleOrder(order.base.order_code, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        ToastUtil.showShort("删除成功");
                        orderModels.remove(order);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result, String message) {

            }
        });
    }
}
