/*
 * Binds new-goods list items with their price, title, unit, poverty-relief marker, sales text,
 * tags and image. The cart icon is always hidden.
 */
package com.dalraro.a21du.main.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.goodsNewData;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.dalraro.a21du.utils.StaticUtil;

public class GoodsNewAdapter extends BaseQuickAdapter<goodsNewData.DataBean.ListBean, BaseViewHolder> {
    /**
     * The context passed in is kept for Glide image loading in convert.
     */
    Context mContext;

    public GoodsNewAdapter(int layoutResId, Context context) {
        super(layoutResId);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, goodsNewData.DataBean.ListBean item) {
        // The unit is shown after a slash. For example, the unit "斤" reads "/斤".
        helper.setText(R.id.tv_item_mine_like_price, item.getPrice())
                .setText(R.id.tv_item_mine_like_goods_name, item.getGoods_title())
                .setText(R.id.tv_item_mine_like_goods_unit, "/" + item.getUnit())
                .setVisible(R.id.iv_shop_cart, false);
        // The null check comes first so that a missing is_fupin simply hides the marker.
        helper.setVisible(R.id.tv_fuping, item.getIs_fupin() != null && item.getIs_fupin().equals("1"));
        String sale = item.getSales();
        String reads = item.getReads();
        StaticUtil.setTextBuyCount((TextView) helper.getView(R.id.tv_item_mine_like_sales_volume), sale, reads, item.getIs_open_sales());
        FlowLayout fl_tags = helper.getView(R.id.fl_tags);
        StaticUtil.setFlow(item.getTags(), fl_tags);
        // The relative image path is resolved against the resource base URL, and no placeholder or
        // error image is set.
        Glide.with(mContext).load(InitManager.getInstance().getResUrl() + item.getImg())
                .into((ImageView) helper.getView(R.id.iv_item_mine_like_pic));
    }
}
