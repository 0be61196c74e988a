/*
 * Binds goods rows in a category listing, and load-more support comes from LoadMoreModule. Each
 * row shows the image, title, price, unit, sales text, tags and the first coupon tag. A tap on the
 * row opens the goods detail screen, and a tap on the cart icon adds the goods to the cart through
 * the current top activity. After that, the hide-price flag can swap the price area for another
 * view.
 */
package com.dalraro.a21du.main.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;
import java.util.Objects;

public class GoodsListAdapter extends BaseQuickAdapter<GoodsData, BaseViewHolder> implements LoadMoreModule {

    public GoodsListAdapter() {
        super(R.layout.item_adatper_fen_lei_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsData goodsData) {
        if (goodsData != null) {
            // Image paths from the server are relative, so the resource base URL from InitManager
            // is put in front of them. The default picture covers both loading and failure.
            Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + goodsData.img)
                    .placeholder(R.mipmap.pic_moren)
                    .error(R.mipmap.pic_moren)
                    .into((ImageView) helper.getView(R.id.iv_item_collection_goods_pic));
            helper.setText(R.id.tv_item_mine_like_goods_name, goodsData.goods_title);
            helper.setText(R.id.tv_item_collection_goods_price, goodsData.price);
            helper.setText(R.id.tv_item_collection_goods_unit, String.format(getContext().getResources().getString(R.string.text_unit), goodsData.unit));
            // The marker appears only when is_fupin is exactly "1". A null value or any other
            // value hides it.
            helper.setVisible(R.id.tv_fuping1, Objects.equals(goodsData.is_fupin, "1"));

            String sales = goodsData.sales;
            String reads = goodsData.reads;
            // StaticUtil decides the sales-count text from sales, reads and the open-sales flag.
            StaticUtil.setTextBuyCount((android.widget.TextView) helper.getView(R.id.tv_item_collection_goods_sales_volume), sales, reads, goodsData.getIs_open_sales());

            FlowLayout fl_tags = helper.getView(R.id.fl_tags);
            StaticUtil.setFlow(goodsData.tags, fl_tags);
            TextView tvQuanZhekou = helper.getView(R.id.tv_quan_zhe_kou);
            List<TagsBean> coupon_tags = goodsData.coupon_tags;
            // Only the first coupon tag is shown. With a null or empty list the label is GONE, so
            // it takes up no space.
            if (coupon_tags == null || coupon_tags.size() == 0) {
                tvQuanZhekou.setVisibility(View.GONE);
            } else {
                tvQuanZhekou.setVisibility(View.VISIBLE);
                TagsBean tagsBean = coupon_tags.get(0);
                tvQuanZhekou.setText(tagsBean.title);
            }

            // The detail screen finds the goods by goods_code under the extra key
            // "keyOfGoodsCode".
            helper.getView(R.id.root_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.putExtra("keyOfGoodsCode", goodsData.goods_code);
                    getContext().startActivity(intent);
                }
            });
        }

        // The cart click takes its host from whichever activity is on top, not from the adapter's
        // context, and casts it to BaseActivity.
        helper.setVisible(R.id.iv_shop_cart, true).getView(R.id.iv_shop_cart).setOnClickListener(v -> {
            StaticUtil.addShopCart((BaseActivity) ActivityUtils.getTopActivity(), v, goodsData.goods_code);
        });

        // StaticUtil receives the hide-price flag along with the price, unit and cart views, so it
        // can switch between them and the alternative price area.
        StaticUtil.setShowLingquWeiwen(goodsData.getIs_hide_price(), helper.getView(R.id.fl_ling_qu_wei_wen), helper.getView(R.id.tv_item_mine_like_price_unit), helper.getView(R.id.tv_item_collection_goods_price), helper.getView(R.id.tv_item_collection_goods_unit), helper.getView(R.id.iv_shop_cart));
        // When the price is hidden (flag 1), the sales text is made INVISIBLE rather than GONE, so
        // the row keeps its height.
        if (goodsData.getIs_hide_price() == 1) {
            helper.getView(R.id.tv_item_collection_goods_sales_volume).setVisibility(View.INVISIBLE);
        }
    }
}
