/*
 * Lists a shop's new goods grouped by date in a vertical list with a load-more footer.
 * onCreateView finds the RecyclerView, builds the adapter with its empty view, then fetches the
 * first page of 10. Each success appends a date header and a goods row per day and raises page,
 * and auto load-more asks for the next page when the end is reached. An empty response ends
 * paging, and a failure marks the footer failed so the same page is asked for again.
 */
package com.dalraro.a21du.main.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.NewGoodsListData;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.utils.MyLoadMoreView;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewFragment extends Fragment {

    ShopManager shopManager = ShopManager.getInstance();
    GoodsNewDataAdapter goodsNewDataAdapter;
    RecyclerView rcv_footprint;
    /**
     * Same key that onCreate reads, so the first argument of newInstance becomes shopCode.
     */
    private static final String ARG_PARAM1 = "shopCode";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private String shopCode;
    /**
     * Backing list handed to the adapter in initData; the request callback appends to it.
     */
    private ArrayList<GoodsNewDataAdapter.FootprintItemData> data;
    /**
     * Next page to request; raised only when a request succeeds.
     */
    private int page = 1;
    private static final String TAG = "NewFragment";

    public NewFragment() {
        // Required empty public constructor
    }


    public static NewFragment newInstance(String param1, String param2) {
        NewFragment fragment = new NewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shopCode = getArguments().getString("shopCode");

        }
    }

    ShopDetailData shopDetailData;
    NewGoodsListData newGoodsListData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new, container, false);
        // initView has to run first because initData attaches the adapter to rcv_footprint.
        initView(view);

        initData();

        requestNewGoodsList(shopCode, page, 10);

        return view;
    }

    private void initData() {

        data = new ArrayList<>();
        // Reset so each newly created view starts from the first page.
        page = 1;

        goodsNewDataAdapter = new GoodsNewDataAdapter(data, (BaseActivity) getActivity());

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_empty, null, false);
        ImageView ivImage = emptyView.findViewById(R.id.iv_image);
        ivImage.setImageResource(R.mipmap.icon_empty_shangdian);
        TextView tvDesc = emptyView.findViewById(R.id.tv_desc);
        tvDesc.setText("暂无商品");
        // Shown by the adapter while the list has no items, such as before the first page arrives
        // or when the shop has no new goods.
        goodsNewDataAdapter.setEmptyView(emptyView);
        rcv_footprint.setAdapter(goodsNewDataAdapter);
        goodsNewDataAdapter.getLoadMoreModule().setLoadMoreView(new MyLoadMoreView());
        goodsNewDataAdapter.getLoadMoreModule().setEnableLoadMore(true);
        goodsNewDataAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Load-more does not start by itself while the first page does not fill the screen.
        goodsNewDataAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        goodsNewDataAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the field, which the last success has already advanced, so this fetches the
                // next page; after a failure it repeats the same page.
                requestNewGoodsList(shopCode, page, 10);

            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_footprint.setLayoutManager(mLayoutManager);

    }

    public void initView(View view) {

        rcv_footprint = view.findViewById(R.id.rcv_footprint);
    }


    private void requestNewGoodsList(String shopCode, int page, int rows) {
        shopManager.getNewGoodsList(shopCode, page, rows, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Raised before the data is checked, so an empty last page also advances it;
                // paging then stops through loadMoreEnd.
                NewFragment.this.page++;
                Log.i(TAG, "onSuccess: " + data);
                newGoodsListData = GsonUtils.fromJson(data, NewGoodsListData.class);
                // A null or empty day list ends paging; otherwise two rows are added per day, e.g.
                // 3 days give 6 new rows.
                if (newGoodsListData.getData() != null && newGoodsListData.getData().size() != 0) {
                    // Each day adds a date header item followed by its goods list item
                    for (int i = 0; i < newGoodsListData.getData().size(); i++) {

                        GoodsNewDataAdapter.FootprintItemData footprintItemData11 = new GoodsNewDataAdapter.FootprintItemData();
                        NewGoodsListData.DataBean dataBean = newGoodsListData.getData().get(i);
                        footprintItemData11.data = dataBean.getDate();
                        // itemType 1 rows carry the date string in data, itemType 2 rows carry
                        // that day's goods list.
                        footprintItemData11.itemType = 1;
                        NewFragment.this.data.add(footprintItemData11);
                        GoodsNewDataAdapter.FootprintItemData footprintItemData3 = new GoodsNewDataAdapter.FootprintItemData();
                        footprintItemData3.itemType = 2;
                        footprintItemData3.data = dataBean.getList();
                        NewFragment.this.data.add(footprintItemData3);
                    }
                    goodsNewDataAdapter.getLoadMoreModule().loadMoreComplete();
                    // The whole list is refreshed because rows were added directly to the backing
                    // list rather than through the adapter.
                    goodsNewDataAdapter.notifyDataSetChanged();
                } else {
                    goodsNewDataAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                goodsNewDataAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }


}
