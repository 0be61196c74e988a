/*
 * Binds each SwapActiveBean.list entry to one row: goods title, current price, the source price
 * struck through with a yen prefix, the "满…换购" line built from man, and the image loaded through
 * GlideUtils.
 */
package com.dalraro.a21du.shopping_cart.view.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.SwapActiveBean;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;

public class shopCartHuangouAdapter extends BaseQuickAdapter<SwapActiveBean.list, BaseViewHolder> {
    public shopCartHuangouAdapter() {
        // BaseQuickAdapter inflates this layout for every row, so each view id used in convert
        // must exist in it.
        super( R.layout.item_adpater_shop_cart_huan_gou);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SwapActiveBean.list listBean) {
        baseViewHolder.setText(R.id.item_mine_like_goods_name,listBean.goods_title)
                .setText(R.id.tv_item_mine_like_price_1, UnitUtil.parseDouble2ShortString(listBean.price))
                .setText(R.id.tv_yuan_jia,"\u00a5 "+UnitUtil.parseDouble2ShortString(listBean.source_price))
                .setText(R.id.tv_man,"满"+UnitUtil.parseDouble2ShortString(listBean.man)+"换购")
        ;
        // The man line and the price get different emphasis factors, 1.1 and 1.3.
        StaticUtil.setTextBold((TextView) baseViewHolder.getView(R.id.tv_man),1.1f);
        StaticUtil.setTextBold((TextView) baseViewHolder.getView(R.id.tv_item_mine_like_price_1),1.3f);
        TextView tv_yuan_jia=baseViewHolder.getView(R.id.tv_yuan_jia);
        // setPaintFlags assigns the whole flag set, so strike-through becomes the only paint flag
        // on this view rather than being added to existing ones.
        tv_yuan_jia.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        GlideUtils.loadImage((ImageView) baseViewHolder.getView(R.id.riv_image),listBean.img);
    }
}
