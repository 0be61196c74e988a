/*
 * Binds each GoodsData into a goods card: price, title, unit, sales text, tags, first coupon
 * label, image, poverty-relief marker and add-to-cart button. StaticUtil helpers handle the sales
 * text, the tag flow, the cart action and the hide-price layout. Implementing LoadMoreModule gives
 * the adapter its load-more support.
 */
package com.dalraro.a21du.main.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;

public class MsgContentAdapter extends BaseQuickAdapter<GoodsData, BaseViewHolder> implements LoadMoreModule {

    /**
     * Activity passed to StaticUtil.addShopCart when the cart icon is tapped.
     */
    BaseActivity mActivity;

    public MsgContentAdapter(int layoutResId, BaseActivity activity) {
        super(layoutResId);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsData item) {
        // The unit is shown with a leading slash, for example "/斤".
        holder.setText(R.id.tv_item_mine_like_price_1, item.getPrice())
                .setText(R.id.tv_item_mine_like_goods_name_1, item.getGoods_title())
                .setText(R.id.tv_item_mine_like_goods_unit_1, "/" + item.getUnit())
                .setVisible(R.id.iv_shop_cart, false);
        String sales = item.getSales();
        String reads = item.getReads();
        TextView saleTv = holder.getView(R.id.tv_item_mine_like_sales_volume_1);
        StaticUtil.setTextBuyCount(saleTv, sales, reads, item.getIs_open_sales());
        FlowLayout fl = holder.getView(R.id.fl_tags);
        StaticUtil.setFlow(item.getTags(), fl);
        // 购物券
        TextView tvGouwuquan = holder.getView(R.id.tv_gouwuquan);
        List<TagsBean> coupon_tags = item.coupon_tags;
        // Only the first coupon tag is shown. For example, two tags show only the first one's
        // title, and no tags hide the label.
        if (coupon_tags == null || coupon_tags.size() == 0) {
            tvGouwuquan.setVisibility(View.GONE);
        } else {
            tvGouwuquan.setVisibility(View.VISIBLE);
            tvGouwuquan.setText(coupon_tags.get(0).title);
        }
        // The image URL is the resource base URL followed by the item's relative image path.
        Glide.with(getContext()).load(InitManager.getInstance().getResUrl() + item.getImg()).into((ImageView) holder.getView(R.id.iv_item_mine_like_pic_1));
        // The marker appears only when is_fupin is exactly "1".
        holder.setVisible(R.id.tv_fuping, TextUtils.equals(item.getIs_fupin(), "1"));

        // The cart icon hidden earlier is shown again here. setShowLingquWeiwen, which runs next,
        // also receives this icon along with the price views and the item's hide-price flag.
        holder.setVisible(R.id.iv_shop_cart, true)
                .getView(R.id.iv_shop_cart).setOnClickListener(v -> {
            StaticUtil.addShopCart(mActivity, v, item.goods_code);
        });
        StaticUtil.setShowLingquWeiwen(item.getIs_hide_price(), holder.getView(R.id.fl_ling_qu_wei_wen), holder.getView(R.id.tv_item_mine_like_price_unit_1), holder.getView(R.id.tv_item_mine_like_price_1), holder.getView(R.id.tv_item_mine_like_goods_unit_1), holder.getView(R.id.iv_shop_cart));
    }
}
