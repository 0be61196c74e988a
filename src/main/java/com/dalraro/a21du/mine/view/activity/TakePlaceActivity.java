/*
 * Shows a paged, pull-to-refresh list of shops from ShopManager.getTakePlaceShop, and once
 * location permission is granted it starts an AMap location client so each row can show its
 * straight-line distance. Each fix with error code 0 is stored in MyApplication.aMapLocation and
 * triggers a redraw of all rows. onRefresh resets mPageIndex to 1 and onLoadMore increments it
 * before calling getData. doSuc then replaces the list on page 1 and appends on later pages, and a
 * failed request rolls the page index back. Tapping a row opens NavigationFragment with the shop's
 * parsed coordinates and name. onDestroy stops and releases the client.
 */
package com.dalraro.a21du.mine.view.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.permissionx.guolindev.PermissionX;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.NavigationFragment;
import com.dalraro.a21du.network.entity.ShopListBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 到店自取
 */
public class TakePlaceActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "TakePlaceActivity";
    private RecyclerView rcv_take_place;
    private ShopManager shopManager;
    private SmartRefreshLayout refreshLayout;
    private Adapter adapter;
    /**
     * 1-based page number sent with each request; page 1 means the adapter contents are replaced
     * rather than appended to.
     */
    private int mPageIndex = 1;
    /**
     * Sent as the page size and also used by doSuc as the threshold: a shorter page turns
     * load-more off.
     */
    private int mPageSize = 10;
    /**
     * Created only after both location permissions are granted, so it stays null if permission is
     * denied or construction throws; onDestroy checks for null.
     */
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_place);

        shopManager = ShopManager.getInstance();
        initView();
        initRefreshLayout();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    protected void initRefreshLayout() {
        refreshLayout.setFooterHeight(40);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(false);
        refreshLayout.setEnableAutoLoadMore(true);// 是否启用触发加载更多事件
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    @Override
    public void initView() {
        rcv_take_place = findViewById(R.id.rcv_take_place);
        refreshLayout = findViewById(R.id.refresh_take_place);
        findViewById(R.id.v_take_place_back).setOnClickListener(this);
        adapter = new Adapter(R.layout.item_shop);
        rcv_take_place.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rcv_take_place.setLayoutManager(layoutManager);

        // The first page is requested before permission is asked, so rows can show with an unknown
        // distance until a fix arrives and they are re-bound.
        getData();

        PermissionX.init(this)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .onExplainRequestReason((scope, deniedList) -> {
                    String message = "即将申请的权限是程序必须依赖的权限";
                    scope.showRequestReasonDialog(deniedList, message, "我已明白");
                })
                .onForwardToSettings((scope, deniedList) -> {
                    String message = "您需要去应用程序设置当中手动开启权限";
                    scope.showForwardToSettingsDialog(deniedList, message, "我已明白");
                })
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        // Construction may throw; the field then stays null and the check below
                        // skips starting location.
                        try {
                            mLocationClient = new AMapLocationClient(MyApplication.getInstance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mLocationClient != null) {
                            mLocationClient.setLocationListener(mLocationListener);
                            mLocationClient.startLocation();
                        }
                    }
                });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            ShopListBean.DataBean.ListBean listBean = (ShopListBean.DataBean.ListBean) adapter.getData().get(position);
            // Coordinates arrive as strings and are parsed to doubles for the navigation sheet.
            NavigationFragment navigationFragment = new NavigationFragment(Double.parseDouble(listBean.latitude), Double.parseDouble(listBean.longitude), listBean.name);
            navigationFragment.show(getSupportFragmentManager(), "");
        });

    }

    /**
     * Storing the fix globally and redrawing every row lets convert recompute each shop's distance
     * against the newest position.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    MyApplication.aMapLocation = aMapLocation;//定位后的结果
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    private void getData() {
        // The blocking loading indicator appears only for the first page; load-more relies on the
        // refresh footer instead.
        if (mPageIndex == 1) {
            showLoading();
        }
        shopManager.getTakePlaceShop(mPageIndex, mPageSize, new InsNetRequestCallback<List<ShopListBean.DataBean.ListBean>>() {
            @Override
            public void onSuccess(List<ShopListBean.DataBean.ListBean> listBean) {
                dismissLoading();
                doSuc(listBean);
            }

            @Override
            public void onFailure(List<ShopListBean.DataBean.ListBean> listBean, String failMessage) {
                dismissLoading();
                // Undoes the increment from onLoadMore so the next attempt asks for the same page;
                // page 1 is never decremented.
                if (mPageIndex > 1) {
                    mPageIndex--;
                }
                // Both are finished because the failed request may have come from either a
                // pull-to-refresh or a load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ToastUtil.showLong(failMessage);
            }
        });
    }

    public void doSuc(List list) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Load-more stays on only when a full page came back: with mPageSize 10, a response of 10
        // items keeps it on, while 7 items or null turns it off.
        refreshLayout.setEnableLoadMore(list != null && list.size() >= mPageSize);
        if (mPageIndex == 1) {
            adapter.setNewInstance(list);
        } else {
            // An empty later page marks the end of the data and leaves the existing rows
            // unchanged.
            if(list == null || list.size() == 0){
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                adapter.addData(list);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_take_place_back:
                finish();
                break;
        }
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts from the first page, and doSuc then discards the earlier
        // pages.
        mPageIndex = 1;
        getData();
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request; getData's failure path decrements it again.
        mPageIndex++;
        getData();
    }

    /**
     * Binds one shop per row; the distance depends on MyApplication.aMapLocation at bind time, so
     * rows are re-bound when a new fix arrives.
     */
    class Adapter extends BaseQuickAdapter<ShopListBean.DataBean.ListBean, BaseViewHolder> implements LoadMoreModule {

        public Adapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopListBean.DataBean.ListBean item) {
            helper
                    .setText(R.id.tv_item_shop_location, item.address)
                    .setText(R.id.tv_item_shop_name, item.title)
                    .setText(R.id.tv_item_shop_phone, item.mobile)
                    .setText(R.id.tv_item_shop_time, item.start_time + "-" + item.end_time);
            if (item.img != null) {
                GlideUtils.loadImage(helper.getView(R.id.iv_item_shop_pic), item.img);
            }
            // Distance is shown only when both shop coordinates are non-empty and a location fix
            // exists; otherwise the row shows the fallback text.
            if (!TextUtils.isEmpty(item.latitude) && !TextUtils.isEmpty(item.longitude) && MyApplication.aMapLocation != null) {
                LatLng startPoint = new LatLng(Double.valueOf(item.latitude), Double.valueOf(item.longitude));//导航终点
                LatLng endPoint = new LatLng(MyApplication.aMapLocation.getLatitude(), MyApplication.aMapLocation.getLongitude());
                //AMapUtils.calculateLineDistance(startPoint, endPoint)是高德地图封装的直线距离，该距离将会以米为单位返回
                float distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
                // Metres become kilometres rounded half-up to one decimal: 1234 m gives 1.234 and
                // "1.2km", while 1250 m gives 1.25 and "1.3km".
                helper.setText(R.id.tv_item_shop_distance, new BigDecimal(distance / 1000.0F).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "km");
            } else {
                helper.setText(R.id.tv_item_shop_distance, "未知");
            }
        }
    }
}
