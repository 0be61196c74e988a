/*
 * Shows the goods of one promotion identified by the "active_code" extra. One request fills the
 * title bar, a header (subtitle and image), the background colour, the adapter's text colour and
 * type image, and a footer with rules text and a back-to-top button. It then either shows the list
 * or an empty panel whose text depends on the server message. The header view is created once in
 * onCreate and reused on each response, while the footer is rebuilt on each success.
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.HuodongMubanAdapter;
import com.dalraro.a21du.main.entity.HuodongMubanFirstBean;
import com.dalraro.a21du.main.entity.HuodongMubanSecondBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.shopping_cart.view.activity.ShopCartActivity;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HuodongMubanActivity extends BaseActivity {

    /**
     * Read from the intent and passed unchanged to the request; it may be null if the extra is
     * absent.
     */
    private String active_code;

    private View v_collection_back;

    private TextView tv_collection_title;

    private ImageView iv_shopping_cart;

    private ImageView iv_bg, iv_image;

    private RecyclerView rv_;

    HuodongMubanAdapter huodongMubanAdapter;

    private TextView tv_empty;

    private LinearLayout ll_empty;

    private RelativeLayout rl_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guang_gao_keng_wei);
        active_code = getIntent().getStringExtra("active_code");
        v_collection_back = findViewById(R.id.v_collection_back);
        tv_empty = findViewById(R.id.tv_empty);
        v_collection_back.setOnClickListener(v -> finish());
        tv_collection_title = findViewById(R.id.tv_collection_title);
        StaticUtil.setTextBold(tv_collection_title, 1.2f);
        iv_shopping_cart = findViewById(R.id.iv_shopping_cart);
        iv_shopping_cart.setOnClickListener(v -> startActivity(new Intent(mActivity, ShopCartActivity.class)));

        iv_bg = findViewById(R.id.iv_bg);//上半部分背景图片
        rl_rv = findViewById(R.id.rl_rv);//第二部分底部布局
        rv_ = findViewById(R.id.rv);//第二部分recyclerView
        ll_empty = findViewById(R.id.ll_empty);//没有活动商品相关布局

        // Starts empty; each successful response replaces the list with setNewInstance.
        huodongMubanAdapter = new HuodongMubanAdapter(new ArrayList<>(), mActivity);
        rv_.setAdapter(huodongMubanAdapter);
        // Kept in a field because onSuccess looks up tv_sub_title inside this header; it is added
        // once, before any data arrives.
        kengweiHead = View.inflate(this, R.layout.item_adpater_head_guang_gao_keng_wei, null);//head
        iv_image = kengweiHead.findViewById(R.id.iv_image);
        huodongMubanAdapter.addHeaderView(kengweiHead);

        requestData();

        SmartRefreshLayout srl = findViewById(R.id.smartRefreshLayout);
        srl.setEnableLoadMore(false);//是否开启上拉加载功能
        srl.setEnableRefresh(true);//是否开启下拉刷新功能
        // The later false call wins, so pull-to-refresh is off and the listener below is not
        // reached by pulling.
        srl.setEnableRefresh(false);//是否开启下拉刷新功能
        srl.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh animation at once instead of waiting for the response.
                srl.finishRefresh();
                requestData();
            }

        });

    }

    /**
     * Replaced by a freshly inflated footer on every successful response.
     */
    View inflateFooter;
    View kengweiHead;

    private void requestData() {
        GoodsManager.getInstance().indexActiveActiveGoodsList(active_code, new InsNetRequestCallback<HuodongMubanFirstBean>() {

            @Override
            public void onSuccess(HuodongMubanFirstBean object) {
                dismissLoading();
                // Code 0 is the only branch that updates the screen content; other codes leave the
                // adapter data as it was.
                if (object.getCode() == 0) {
                    HuodongMubanFirstBean.Data data = object.getData();
                    tv_collection_title.setText(data.getActive_title());//名字
                    TextView tv_sub_title = kengweiHead.findViewById(R.id.tv_sub_title);
                    if (TextUtils.isEmpty(data.getActive_subtitle())) {
                        tv_sub_title.setVisibility(View.GONE);
                    } else {
                        tv_sub_title.setVisibility(View.VISIBLE);
                        tv_sub_title.setText(data.getActive_subtitle());//副标题
                    }
                    GlideUtils.loadImage(iv_image, data.getImg());//head
                    if (!TextUtils.isEmpty(data.getBg_color())) {
                        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                        // IllegalArgumentException on anything else; an empty value keeps the
                        // layout's background.
                        iv_bg.setBackgroundColor(Color.parseColor(data.getBg_color()));
                    }
                    // Colour and type image are set before setNewInstance so the new rows bind
                    // with them.
                    huodongMubanAdapter.setWords_color(data.getWords_color());
                    huodongMubanAdapter.setType_img(data.getType_img());

                    inflateFooter = View.inflate(mActivity, R.layout.item_adater_huo_dong_mu_ban_footer, null);//foot
                    // Clears the previous footer so repeated successful requests do not stack
                    // footers.
                    if (huodongMubanAdapter.getFooterLayoutCount() != 0) {
                        huodongMubanAdapter.removeAllFooterView();
                    }
                    huodongMubanAdapter.addFooterView(inflateFooter);

                    TextView tv_huo_dong_gui_ze = inflateFooter.findViewById(R.id.tv_huo_dong_gui_ze);//活动规则
                    TextView tv_guize = inflateFooter.findViewById(R.id.tv_guize);//活动规则文字
                    if (TextUtils.isEmpty(data.getIntro())) {
                        tv_huo_dong_gui_ze.setVisibility(View.GONE);
                        tv_guize.setVisibility(View.GONE);
                    } else {
                        tv_huo_dong_gui_ze.setVisibility(View.VISIBLE);
                        tv_guize.setVisibility(View.VISIBLE);
                        tv_guize.setText(data.getIntro());//活动规则文字
                        // The rules heading takes words_color only when it is given; otherwise it
                        // keeps its layout colour.
                        if (!TextUtils.isEmpty(data.getWords_color())) {
                            int parseColor = Color.parseColor(data.getWords_color());
                            tv_huo_dong_gui_ze.setTextColor(parseColor);
                        }
                    }

                    inflateFooter.findViewById(com.dalraro.a21du.R.id.iv_hui_dao_ding_bu).setOnClickListener(v -> {
                        rv_.smoothScrollToPosition(0);//滑动到顶部
                    });
                    List<HuodongMubanSecondBean> goods_list = data.getGoods_list();
                    // A null list becomes empty, so the empty panel is shown rather than the old
                    // rows.
                    if (goods_list == null) {
                        goods_list = new ArrayList<>();
                    }
                    huodongMubanAdapter.setNewInstance(goods_list);
                } else if (TextUtils.isEmpty(object.getMessage()) || !object.getMessage().contains("活动信息异常")) {
                    ToastUtil.showShort(object.getMessage());
                }

                // Because && binds tighter than ||, this is true when the data list is empty or
                // the message contains the marker. Example: code 0 with 5 goods and no marker
                // gives false, so the list is shown. Code 0 with no goods, or any response
                // carrying the marker, gives true.
                boolean isEmpty = huodongMubanAdapter.getData().size() == 0 || !TextUtils.isEmpty(object.getMessage()) && object.getMessage().contains("活动信息异常")?true:false;
                String message = "暂无活动商品";
                // The marker text replaces the default empty text even when goods were returned.
                if (!TextUtils.isEmpty(object.getMessage()) && object.getMessage().contains("活动信息异常")) {
                    message = "活动已下架";
                }
                setEmpty(isEmpty, message);
            }

            // The text is set even when the panel is being hidden, so it is already current if the
            // panel is shown later.
            private void setEmpty(boolean isEmpty, String message) {
                tv_empty.setText(message);
                if (isEmpty) {
                    ll_empty.setVisibility(View.VISIBLE);
                    rl_rv.setVisibility(View.GONE);
                } else {
                    ll_empty.setVisibility(View.GONE);
                    rl_rv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(HuodongMubanFirstBean object, String errorStr) {
                // Only the loading indicator is cleared; the list, header and empty panel keep
                // their previous state.
                dismissLoading();
            }
        });
    }
}
