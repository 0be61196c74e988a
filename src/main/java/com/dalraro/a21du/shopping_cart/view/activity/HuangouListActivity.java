/*
 * Shows the trade-up offers for one shop: each offer tier lists goods that can be bought at a
 * special price once a spend threshold is met, and each good can be added to the cart. onCreate
 * wires the list and reads two intent extras: shop_code for the request and select_total for the
 * footer amount. The server response fills the outer HuangouAdapter. Every bound tier builds its
 * own HuangouShangpinAdapter for its goods, which in turn builds a TagAdapter for each good.
 * Adding a good to the cart raises its local in_shop_car count and refreshes the outer adapter, so
 * the cart icon is redrawn without a reload.
 */
package com.dalraro.a21du.shopping_cart.view.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.SwapActiveBean;
import com.dalraro.a21du.shopping_cart.entity.SwapListBean;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 换购列表
 */
public class HuangouListActivity extends BaseActivity {
    RecyclerView rvHuangou;
    private HuangouAdapter huangouAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huan_gou_list);

        // Both the back arrow and the cart icon simply close this screen.
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.iv_gou_wu_che).setOnClickListener(view -> finish());

        rvHuangou = findViewById(R.id.rv_huan_gou);
        rvHuangou.setLayoutManager(new LinearLayoutManager(mActivity));
        huangouAdapter = new HuangouAdapter();
        rvHuangou.setAdapter(huangouAdapter);

        requestData();

        TextView textView = findViewById(R.id.tv_select_total);
        // select_total defaults to 0.00 when the extra is missing, so the footer then shows a zero
        // amount formatted by UnitUtil.
        double selectTotal = getIntent().getDoubleExtra("select_total", 0.00);
        textView.setVisibility(View.VISIBLE);
        textView.setText(MessageFormat.format("¥{0}", UnitUtil.parseDouble2ShortString(selectTotal)));
    }

    private void requestData() {
        String shopCode = getIntent().getStringExtra("shop_code");
        // Without a shop code there is nothing to request, so the user gets a toast and the screen
        // closes before any network call is made.
        if (TextUtils.isEmpty(shopCode)) {
            ToastUtil.showLong("参数错误");
            finish();
            return;
        }
        ShoppingCartManager.getInstance(this).swapActiveShopList(shopCode, new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                SwapListBean bean = GsonUtils.fromJson(response, SwapListBean.class);
                // Only code 0 counts as success; any other code leaves the list as it was and
                // shows no message.
                if (bean.getCode() == 0) {
                    List<SwapActiveBean> datas = bean.data;
                    huangouAdapter.setNewInstance(datas);
                }
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });
    }

    private class HuangouAdapter extends BaseQuickAdapter<SwapActiveBean, BaseViewHolder> {

        public HuangouAdapter() {
            super(R.layout.item_adapter_huan_gou);
        }

        @Override
        protected void convert(BaseViewHolder holder, SwapActiveBean item) {
            holder.setText(R.id.tv_man, "满" + item.getMan() + "元可换购");
            RecyclerView rvGoods = holder.getView(R.id.rv_goods);

            // Each bind creates a fresh goods adapter for the tier, so any refresh of the outer
            // adapter rebuilds every nested list from the current item objects.
            HuangouShangpinAdapter adapter = new HuangouShangpinAdapter();
            rvGoods.setAdapter(adapter);
            adapter.setNewInstance(item.getList());
        }
    }

    private class HuangouShangpinAdapter extends BaseQuickAdapter<SwapActiveBean.list, BaseViewHolder> {

        public HuangouShangpinAdapter() {
            super(R.layout.item_adapter_huan_gou_shang_pin);
        }

        @Override
        protected void convert(BaseViewHolder holder, SwapActiveBean.list item) {
            GlideUtils.loadImage((ImageView) holder.getView(R.id.riv_image), item.img);
            holder.setText(R.id.tv_title, item.goods_title)
                    .setText(R.id.tv_sku, item.sku_key)
                    .setText(R.id.tv_limit, item.nums)
                    .setText(R.id.tv_yuan_jia, "当前价 ¥ " + UnitUtil.parseDouble2ShortString(item.source_price))
                    .setText(R.id.tv_huan_gou_jia, "¥" + UnitUtil.parseDouble2ShortString(item.price))
                    .setText(R.id.tv_unit, "/" + item.unit);

            ImageView ivShopCart = holder.getView(R.id.iv_add_shop_car);
            // A good counts as fully in the cart when in_shop_car has reached the limit in nums,
            // for example nums "2" with in_shop_car 2. The icon then switches, and the click
            // becomes a no-op, which also clears any add action a recycled holder may still carry.
            if (item.in_shop_car >= Integer.parseInt(item.nums)) {
                ivShopCart.setOnClickListener(v -> {

                });
                ivShopCart.setImageResource(R.mipmap.icon_24_in_shop_cart);
            } else {
                ivShopCart.setImageResource(R.mipmap.icon_24_gouwuche_1);
                ivShopCart.setOnClickListener(v -> {
                    addtoShoppingCart(item);
                });
            }

            List<TagsBean> tags = item.tags;
            // A null tag list is treated as empty so that the adapter and the size check below
            // both work.
            if (null == tags) {
                tags = new ArrayList<>();
            }
            RecyclerView rvTags = holder.getView(R.id.fl_tags);
            // The tag row is horizontal but refuses to scroll, so the tags stay fixed inside the
            // vertically scrolling list.
            rvTags.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            });
            rvTags.setNestedScrollingEnabled(false);
            rvTags.setAdapter(new TagAdapter(tags));

            // The tag segment is hidden when the good has no tags.
            holder.setGone(R.id.ll_segment, tags.size() <= 0);
        }
    }

    /**
     * Adds one unit of the good's SKU to the cart, sending the quantity as the string "1".
     */
    private void addtoShoppingCart(SwapActiveBean.list item) {
        ShoppingCartManager manager = ShoppingCartManager.getInstance(this);
        manager.addToShoppingCart(item.goods_code, item.sku_code, "1", new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                BaseBean bean = GsonUtils.fromJson(response, BaseBean.class);
                if (bean.getCode() == 0) {
                    // The local count is raised by one and the outer adapter is refreshed, which
                    // rebinds the nested goods and can flip the icon to its in-cart state.
                    item.in_shop_car += 1;
                    huangouAdapter.notifyDataSetChanged();
                    ToastUtil.showLong("已加入购物车");
                } else {
                    ToastUtil.showLong(bean.getMessage());
                }
            }

            @Override
            public void onFailure(String code, String message) {
                // Network failures show the message passed to the callback.
                ToastUtil.showLong(message);
            }
        });
    }

    //标签
    public class TagAdapter extends BaseQuickAdapter<TagsBean, BaseViewHolder> {

        public TagAdapter(List<TagsBean> data) {
            super(R.layout.item_adapter_swaplist_tag, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, TagsBean item) {
            holder.setText(R.id.tv_tag, item.title);
            TextView textView = holder.getView(R.id.tv_tag);
            // The tv_tag background in the layout must be a GradientDrawable or this cast fails.
            // It gets a 0.5dp stroke in the tag's color, while the text takes font_color.
            GradientDrawable drawable = (GradientDrawable) textView.getBackground();
            drawable.setStroke(mActivity.getResources().getDimensionPixelSize(R.dimen.dp_0_5), Color.parseColor(item.color));
            textView.setTextColor(Color.parseColor(item.font_color));
        }
    }
}
