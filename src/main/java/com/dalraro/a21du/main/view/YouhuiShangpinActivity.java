/*
 * Shows the goods a single coupon applies to, above a card describing that coupon, with buttons to
 * claim and share it. The activity is started with a coupon code extra. onCreate reads the code,
 * binds the views and the list adapter, then sends a first-page request. The first-page response
 * fills the list, switches to the expired placeholder when the server message contains the expired
 * text, and parses coupon_info into couponBean. The claim and share handlers do nothing until
 * couponBean is set. Later pages come through the adapter's load-more module and are appended, and
 * the page field moves forward after every successful response.
 */
package com.dalraro.a21du.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.adapter.GoodsListAdapter;
import com.dalraro.a21du.main.entity.RefreshCouponEvent;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.network.entity.GoodsList;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.GoodsManager;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.shopping_cart.view.activity.ShopCartActivity;
import com.dalraro.a21du.utils.MyLoadMoreView;
import com.dalraro.a21du.utils.ShareUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class YouhuiShangpinActivity extends BaseActivity {
    RecyclerView rv_;
    GoodsListAdapter goodsListAdapter;
    private ImageView iv_fen_xiang;
    private ImageView iv_li_ji_ling_qu;
    private TextView tv_item_coupon_price;
    private TextView tv_item_coupon_title;
    private TextView tv_item_coupon_title2;
    private TextView tv_item_coupon_validity;
    /**
     * Null until a first-page response carrying data.coupon_info has been parsed; the share and
     * claim handlers both return early while it is null.
     */
    DetailData.DataBeanX.InfoBean.CouponBean couponBean;
    /**
     * Next page to request. It starts at 1 and grows by one after each successful response, so
     * load-more asks for the page that follows the last one received.
     */
    private int page = 1;
    private int pageSize = 20;
    private String coupon_code;
    private View empty;
    private TextView tvDesc;
    private ImageView ivImage;
    View include;

    /**
     * Static launcher. The extra key must match the one onCreate reads back.
     */
    public static void jump(Context context, String coupon_code) {
        Intent intent = new Intent(context, YouhuiShangpinActivity.class);
        intent.putExtra("coupon_code", coupon_code);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_hui_shang_pin);
        coupon_code = getIntent().getStringExtra("coupon_code");
        // finish() does not leave onCreate, so initView and initData still run for an empty code;
        // the same check in initData stops the request from being sent.
        if (TextUtils.isEmpty(coupon_code)) {
            ToastUtil.showLong("参数错误");
            finish();
        }
        initView();
        initData();
    }

    private void initData() {
        if (TextUtils.isEmpty(coupon_code)) {
            return;
        }
        // The handler treats page 1 as the initial load. It replaces the list and reads the coupon
        // card, and afterwards the page field has moved on to 2.
        page = 1;
        requestGoodsList(page, pageSize, false);
    }

    /**
     * Shows exactly one of the expired placeholder and the normal content, never both.
     */
    private void setEmpty(boolean isEmpty) {
        empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        include.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        include = findViewById(R.id.include);
        empty = findViewById(R.id.empty);
        tvDesc = findViewById(R.id.tv_desc);
        ivImage = findViewById(R.id.iv_image);
        // The placeholder text and image are set once here; setEmpty only toggles visibility.
        tvDesc.setText("优惠已过期");
        ivImage.setImageResource(R.mipmap.icon_empty_you_hui_quan);
        rv_ = findViewById(R.id.rv_);
        iv_fen_xiang = findViewById(R.id.iv_fen_xiang);
        iv_li_ji_ling_qu = findViewById(R.id.iv_li_ji_ling_qu);
        tv_item_coupon_price = findViewById(R.id.tv_item_coupon_price);
        tv_item_coupon_title = findViewById(R.id.tv_item_coupon_title);
        tv_item_coupon_title2 = findViewById(R.id.tv_item_coupon_title2);
        tv_item_coupon_validity = findViewById(R.id.tv_item_coupon_validity);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.iv_gou_wu_che).setOnClickListener(v -> {
            startActivity(new Intent(mActivity, ShopCartActivity.class));
        });
        iv_li_ji_ling_qu.setOnClickListener(v -> {
            //立即领取
            lingquYouhuiquan();
        });
        iv_fen_xiang.setOnClickListener(v -> {
            if (couponBean == null) {
                return;
            }
            // Without a server share URL, a link is built from the coupon code. The title falls
            // back to the coupon title, and the description falls back to an empty string.
            String share_url = TextUtils.isEmpty(couponBean.getShare_url()) ? "https://api.coupon-shop.example/app/shareCoupon?coupon_code=" + couponBean.getCoupon_code() : couponBean.getShare_url();
            String share_title = TextUtils.isEmpty(couponBean.getShare_title()) ? couponBean.getTitle() : couponBean.getShare_title();
            String share_desc = TextUtils.isEmpty(couponBean.getShare_sub_title()) ? "" : couponBean.getShare_sub_title();
            String share_img = couponBean.getShare_img();
            // A relative image path gets the resource base URL prefixed, so "img/a.png" becomes
            // resource URL + "img/a.png". Any value containing "http" anywhere is kept as it is.
            if (!TextUtils.isEmpty(share_img) && !share_img.contains("http"))
                share_img = InitManager.getInstance().getResUrl() + share_img;
            ShareUtils.ShareData shareData = new ShareUtils.ShareData(share_url, share_title, share_desc, share_img, 0);
            ShareUtils.getInstance().shareWX(1, shareData);
        });
        initAdapter();
    }

    /**
     * Claims the loaded coupon by its code. It is a no-op before the first page has filled
     * couponBean.
     */
    private void lingquYouhuiquan() {
        if (couponBean == null) {
            return;
        }
        ShoppingCartManager.getInstance(this).goodsDetailReceiveCoupon(couponBean.getCoupon_code(), new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Marks the local copy with status "0". The claim button is shown only for status
                // "-1", and it is hidden directly on the next line.
                couponBean.setUsed_status("0");
                ToastUtil.showLong("您已领取成功！");
                // Notifies EventBus subscribers of RefreshCouponEvent that a coupon was claimed.
                EventBus.getDefault().post(new RefreshCouponEvent());
                iv_li_ji_ling_qu.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String code, String msg) {
                // Prefers the server's message; the generic failure text is used only when that
                // message is empty.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(msg);
                } else {
                    ToastUtil.showLong("领取失败");
                }

            }
        });

    }

    /**
     * The adapter's empty view covers an empty goods list. It is separate from the expired
     * placeholder that setEmpty toggles.
     */
    private void initAdapter() {
        goodsListAdapter = new GoodsListAdapter();
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.item_empty_you_hui_shang_pin, null, false);
        goodsListAdapter.setEmptyView(emptyView);
        goodsListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the page field as it stands, which already points past the last page
                // received.
                requestGoodsList(page, pageSize, true);
            }
        });
        goodsListAdapter.getLoadMoreModule().setLoadMoreView(new MyLoadMoreView());
        rv_.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_.setAdapter(goodsListAdapter);
    }

    /**
     * The page parameter hides the field, so the page == 1 check below tests the page this request
     * asked for. The field itself is updated through YouhuiShangpinActivity.this.
     */
    private void requestGoodsList(int page, int pageSize, boolean loadMore) {
        GoodsManager.getInstance().couponGoodsList(page, pageSize, coupon_code, new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse response) {
                List newGoodsList = new ArrayList<>();
                // Only a GetJsonResponse is parsed with Gson. Otherwise newGoodsList stays empty.
                if (response instanceof GetJsonResponse) {
                    GoodsList goodsList = new Gson().fromJson(((GetJsonResponse) response).jsonData, GoodsList.class);
                    if (page == 1) {
                        // Only the first page decides between the expired placeholder and the
                        // content. It checks for the expired text in the message.
                        if (!TextUtils.isEmpty(goodsList.getMessage()) && goodsList.getMessage().contains("优惠券已失效")) {
                            setEmpty(true);
                        } else {
                            setEmpty(false);
                        }
                    }
                    if (goodsList.data != null && goodsList.data.list != null) {
                        newGoodsList = new ArrayList<>(goodsList.data.list);
                    }
                }
                // Advances after every success, even an empty one. The initial request for 1
                // leaves the field at 2, and a load-more for 2 leaves it at 3.
                YouhuiShangpinActivity.this.page++;
                // The initial load replaces the whole list. It then reads data.coupon_info from
                // the raw JSON with org.json. If either object is missing it returns early, which
                // leaves couponBean and the coupon card unchanged.
                if (!loadMore) {
                    goodsListAdapter.setNewInstance(newGoodsList);
                    String jsonData = ((GetJsonResponse) response).jsonData;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            return;
                        }
                        JSONObject coupon_info = data.optJSONObject("coupon_info");
                        if (coupon_info == null) {
                            return;
                        }
                        Gson gson = new Gson();
                        couponBean = gson.fromJson(coupon_info.toString(), DetailData.DataBeanX.InfoBean.CouponBean.class);
                        tv_item_coupon_price.setText(couponBean.getJian());
                        tv_item_coupon_title.setText(couponBean.getTitle());
                        tv_item_coupon_title2.setText(couponBean.getTitle());
                        String validityStr = "长期有效";
                        // Shows the default "long-term valid" text unless is_date_limit is
                        // something other than "0" and end_date is non-empty. For example,
                        // is_date_limit "1" with end_date X shows the "valid until" prefix
                        // followed by X.
                        if (!TextUtils.equals("0", couponBean.getIs_date_limit()) && !TextUtils.isEmpty(couponBean.getEnd_date())) {
                            validityStr = "有效期至" + couponBean.getEnd_date();
                        }
                        tv_item_coupon_validity.setText(validityStr);
                        // The share button appears only when is_share is 1. The claim button
                        // appears only when used_status is "-1".
                        iv_fen_xiang.setVisibility(couponBean.getIs_share() == 1 ? View.VISIBLE : View.GONE);
                        iv_li_ji_ling_qu.setVisibility(TextUtils.equals(couponBean.getUsed_status(), "-1") ? View.VISIBLE : View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-empty page is appended and keeps load-more open. An empty page ends
                    // paging.
                    if (newGoodsList.size() > 0) {
                        goodsListAdapter.addData(newGoodsList);
                        goodsListAdapter.getLoadMoreModule().loadMoreComplete();
                    } else {
                        goodsListAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String errMsg) {
                // A failed initial load changes nothing on screen. Only a load-more failure is
                // reported to the load-more module.
                if (loadMore) { //加载更多失败
                    goodsListAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }
}
