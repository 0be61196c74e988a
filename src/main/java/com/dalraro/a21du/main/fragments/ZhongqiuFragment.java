/*
 * Shows the goods of one event for one shop. A single ShopManager request, keyed by the
 * actionsCode and shopCode arguments, fills a description text, a rules dialog and a sectioned
 * list. onCreateView finds the views, then initData builds the adapter and attaches it, and only
 * then does initView send the request, because its callback writes into that adapter and its
 * backing list. Each non-empty goods group adds a title row of type 1 followed by one row of type
 * 2 holding the whole group. Load more is switched off, so the list only ever holds this one
 * response.
 */
package com.dalraro.a21du.main.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.WeiwenGuizeDialog;
import com.dalraro.a21du.main.entity.ActionsGoodsList;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.ShopManager;
import com.dalraro.a21du.utils.MyLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class ZhongqiuFragment extends Fragment {

    private static final String TAG = "ZhongqiuFragment";

    private static final String ARG_PARAM1 = "actionsCode";
    private static final String ARG_PARAM2 = "shopCode";

    private String actionsCode;
    private String shopCode;

    private RecyclerView rcv_footprint;

    /**
     * Backing list shared with goodsNewDataAdapter. The request callback appends to it and then
     * notifies the adapter.
     */
    private ArrayList<GoodsNewDataAdapter.FootprintItemData> data;
    private FrameLayout fl_huo_dong_gui_ze;
    private TextView tv_zhongqiu_action_description;
    private TextView tv_zhongqiu_weiwenjin;

    public ZhongqiuFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 The event's actions code.
     * @param param2 The shop code.
     * @return A new instance of fragment ZhongqiuFragment.
     */
    public static ZhongqiuFragment newInstance(String param1, String param2) {
        ZhongqiuFragment fragment = new ZhongqiuFragment();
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
            // These literal keys match ARG_PARAM1 and ARG_PARAM2 used by newInstance. A missing
            // argument leaves the field null.
            actionsCode = getArguments().getString("actionsCode");
            shopCode = getArguments().getString("shopCode");
        }
    }

    /**
     * Created in initData, anew each time the view is created.
     */
    GoodsNewDataAdapter goodsNewDataAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_zhongqiu, container, false);

        // The views must be found before initData runs, because it attaches the adapter to
        // rcv_footprint.
        rcv_footprint = view.findViewById(R.id.rcv_mine_like);
        fl_huo_dong_gui_ze = view.findViewById(R.id.fl_huo_dong_gui_ze);
        tv_zhongqiu_action_description = view.findViewById(R.id.tv_zhongqiu_action_description);
        tv_zhongqiu_weiwenjin = view.findViewById(R.id.tv_zhongqiu_weiwenjin);

        initData();
        // Reset to 1 before the request, so a recreated view asks for the first page again.
        page = 1;
        initView();
        return view;
    }

    // Logs only the tail of texts longer than 3072 characters; shorter texts are not logged.
    public static void e(String tag, String text) {
        if (tag == null || tag.length() == 0
                || text == null || text.length() == 0) {
            return;
        }

        // Example: a 7000-character text loses its first 3072-character block, and replace also
        // removes any other copy of that block. That leaves 3928 characters, then 856, and those
        // last 856 characters are logged.
        int maxLogSize = 3 * 1024;
        if (text.length() > maxLogSize) {
            while (text.length() > maxLogSize) {
                text = text.replace(text.substring(0, maxLogSize), "");//替换之前的数据，也就是连贯的数据
            }
            Log.e(tag, text);
        }
    }

    private ShopManager shopManager = ShopManager.getInstance();

    /**
     * Only ever 1 in the shown code; it is sent as the page of the single request.
     */
    private int page = 1;

    ActionsGoodsList actionsGoodsList;

    private void initData() {
        // A fresh list each time the view is built, so rows from an earlier view are not carried
        // over.
        data = new ArrayList<>();
        goodsNewDataAdapter = new GoodsNewDataAdapter(data,(BaseActivity) getActivity());
        //添加空布局
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_empty,null,false);
        TextView tv_empty = emptyView.findViewById(R.id.tv_friends);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.icon_empty_shangdian);
        tv_empty.setText("暂无商品");
        goodsNewDataAdapter.setEmptyView(emptyView);
        MyLoadMoreView footprintLoadMoreView = new MyLoadMoreView();
        goodsNewDataAdapter.getLoadMoreModule().setLoadMoreView(footprintLoadMoreView);

        // All three switches are off, so the adapter never asks for another page. The footer is
        // set to its end state only by the request callback.
        goodsNewDataAdapter.getLoadMoreModule().setEnableLoadMore(false);
        goodsNewDataAdapter.getLoadMoreModule().setAutoLoadMore(false);
        goodsNewDataAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);

        rcv_footprint.setAdapter(goodsNewDataAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_footprint.setLayoutManager(linearLayoutManager);
    }

    public void initView() {
        shopManager.getActionsGoodsList(page, shopCode, actionsCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "onSuccess: " + response);
                // The response is parsed without first checking it; a null result skips everything
                // below except the footer call.
                actionsGoodsList = GsonUtils.fromJson(response, ActionsGoodsList.class);
                // Marked finished as soon as any response arrives, whatever it holds.
                goodsNewDataAdapter.getLoadMoreModule().loadMoreEnd();
                if (actionsGoodsList != null) {
                    if (actionsGoodsList.getData() != null) {
                        ActionsGoodsList.DataBean.InfoBean info = actionsGoodsList.getData().getInfo();
                        if (info != null) {
                            String intro = info.getIntro();
                            if (TextUtils.isEmpty(intro)) {
                                intro = "";
                            }
                            // Turns each two-character backslash-n sequence from the server into a
                            // real line break, so "a\\nb" shows on two lines. A null or empty
                            // intro becomes empty text.
                            String intro_jiexi = intro.replace("\\n", "\n");

                            // The shown text joins the end time and the converted rules, while the
                            // dialog gets the end time and the raw intro.
                            String str = "活动时间：" + info.getEnd_at() + "结束活动\n活动规则：" + intro_jiexi;
                            tv_zhongqiu_action_description.setText(str);
                            // The listener is set only when info exists; without info, a click on
                            // the rules frame does nothing.
                            fl_huo_dong_gui_ze.setOnClickListener(view -> {
                                WeiwenGuizeDialog weiwenGuizeDialog =   new WeiwenGuizeDialog(getContext(),info.getEnd_at(),info.getIntro());
                                weiwenGuizeDialog.show();
                            });
                        }
                        ActionsGoodsList.DataBean.GoodsBean goods = actionsGoodsList.getData().getGoods();
                        if (goods != null) {
                            // Example: 3 taocan items and an empty zixuan give data two rows, a
                            // title row and then one type-2 row holding all 3 items.
                            List<?> taocan = goods.getTaocan();
                            if (taocan != null && taocan.size() > 0) {
                                //添加标题 套餐商品
                                GoodsNewDataAdapter.FootprintItemData item2 = new GoodsNewDataAdapter.FootprintItemData();
                                item2.data = "套餐商品";
                                item2.itemType = 1;
                                data.add(item2);

                                //添加套餐
                                GoodsNewDataAdapter.FootprintItemData item1 = new GoodsNewDataAdapter.FootprintItemData();
                                item1.itemType = 2;
                                item1.data = goods.getTaocan();
                                data.add(item1);
                            }

                            List<?> zixuan = goods.getZixuan();
                            if (zixuan != null && zixuan.size() > 0) {
                                //添加标题 自选商品
                                GoodsNewDataAdapter.FootprintItemData item2 = new GoodsNewDataAdapter.FootprintItemData();
                                item2.data = "自选商品";
                                item2.itemType = 1;
                                data.add(item2);
                                //添加单品
                                GoodsNewDataAdapter.FootprintItemData item3 = new GoodsNewDataAdapter.FootprintItemData();
                                item3.itemType = 2;
                                item3.data = goods.getZixuan();
                                data.add(item3);
                            }
                            // Notified once, after both sections are added. Nothing is cleared
                            // first, so each success appends to whatever data already holds.
                            goodsNewDataAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String exception, String msg) {

            }
        });
    }
}
