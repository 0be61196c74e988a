/*
 * Binds goods in an advertising-slot list whose items together look like one rounded card. The
 * first item gets a top-rounded background, the last a bottom-rounded one, the items between a
 * plain middle one, and a lone item a fully rounded one. Positions are counted after header views,
 * and the rest of each row is filled and handles clicks like the category goods list.
 */
package com.dalraro.a21du.main.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;
import java.util.Objects;

public class GuanggaoKengweiAdapter extends BaseQuickAdapter<GoodsData, BaseViewHolder> {

    public GuanggaoKengweiAdapter() {
        super(R.layout.item_guang_gao_keng_wei);
    }

    @Override
    protected void convert(BaseViewHolder holder, final GoodsData goodsData) {
        RelativeLayout rl_parent = holder.getView(R.id.rl_parent);
        holder.getView(R.id.rl_img);
        // The adapter position includes header views, so the header count is taken away to get the
        // data index. With one header and three items, positions 1, 2 and 3 become indexes 0, 1
        // and 2, which get top, middle and bottom.
        if (holder.getBindingAdapterPosition() - getHeaderLayoutCount() == 0) {
            rl_parent.setBackgroundResource(R.drawable.arc_cart_top);
            rl_parent.setPadding(0, MyApplication.dip2px(getContext(), 16), 0, 0);
        }

        // Adding 1 gives the item's place counted from 1, and it matches the data size only for
        // the last item.
        if (holder.getBindingAdapterPosition() + 1 - getHeaderLayoutCount() == getData().size()) {
            rl_parent.setBackgroundResource(R.drawable.arc_cart_bottom);
            rl_parent.setPadding(0, 0, 0, MyApplication.dip2px(getContext(), 16));
        }

        // Middle items reset the padding to zero because a recycled view may still hold the
        // padding of a first or last item.
        if (holder.getBindingAdapterPosition() - getHeaderLayoutCount() != 0 && holder.getBindingAdapterPosition() + 1 - getHeaderLayoutCount() != getData().size()) {
            rl_parent.setBackgroundResource(R.drawable.arc_cart_middle);
            rl_parent.setPadding(0, 0, 0, 0);
        }

        // With a single item, both the first-item branch and the last-item branch have already
        // run. This check comes last so that the fully rounded background and the padding on both
        // sides win.
        if (holder.getBindingAdapterPosition() - getHeaderLayoutCount() == 0 && holder.getBindingAdapterPosition() + 1 - getHeaderLayoutCount() == getData().size()) {
            rl_parent.setBackgroundResource(R.drawable.arc_cart_single);
            rl_parent.setPadding(0, MyApplication.dip2px(getContext(), 16), 0, MyApplication.dip2px(getContext(), 16));
        }

        // Both the title and the price are drawn with the 1.2 bold factor that StaticUtil applies.
        StaticUtil.setTextBold(((TextView) holder.getView(R.id.tv_item_mine_like_goods_name)), 1.2f);
        StaticUtil.setTextBold(((TextView) holder.getView(R.id.tv_item_collection_goods_price)), 1.2f);
        if (goodsData != null) {
            Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + goodsData.img)
                    .placeholder(R.mipmap.pic_moren)
                    .error(R.mipmap.pic_moren)
                    .into((ImageView) holder.getView(R.id.iv_item_collection_goods_pic));
            holder.setText(R.id.tv_item_mine_like_goods_name, goodsData.goods_title);
            holder.setText(R.id.tv_item_collection_goods_price, goodsData.price);
            holder.setText(R.id.tv_item_collection_goods_unit, String.format(getContext().getResources().getString(R.string.text_unit), goodsData.unit));
            holder.setVisible(R.id.tv_fuping1, Objects.equals(goodsData.is_fupin, "1"));

            String sales = goodsData.sales;
            String reads = goodsData.reads;
            StaticUtil.setTextBuyCount(((TextView) holder.getView(R.id.tv_item_collection_goods_sales_volume)), sales, reads, goodsData.getIs_open_sales());

            com.dalraro.a21du.sku.widget.FlowLayout fl_tags = holder.getView(R.id.fl_tags);
            StaticUtil.setFlow(goodsData.tags, fl_tags);
            TextView tvQuanZhekou = holder.getView(R.id.tv_quan_zhe_kou);
            List<TagsBean> coupon_tags = goodsData.coupon_tags;
            if (coupon_tags == null || coupon_tags.size() == 0) {
                tvQuanZhekou.setVisibility(View.GONE);
            } else {
                tvQuanZhekou.setVisibility(View.VISIBLE);
                TagsBean tagsBean = coupon_tags.get(0);
                tvQuanZhekou.setText(tagsBean.title);
            }
            // The whole rounded container takes the tap and opens the detail screen for this
            // goods_code.
            holder.getView(R.id.rl_parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.putExtra("keyOfGoodsCode", goodsData.goods_code);
                    getContext().startActivity(intent);
                }
            });
        }

        // The cart button is made visible on every bind and uses the top activity as its host when
        // adding to the cart.
        holder.setVisible(R.id.iv_shop_cart, true).getView(R.id.iv_shop_cart).setOnClickListener(v -> {
            StaticUtil.addShopCart((BaseActivity) ActivityUtils.getTopActivity(), v, goodsData.goods_code);
        });
    }
}
