/*
 * Binds each goods entry awaiting verification from CheckGoodsListBean to an item_adapter_he_xiao
 * row. It loads the image through GlideUtils and fills in the SKU text, quantity, price and title.
 * HexiaoDialog builds it with the list it receives, so the rows mirror that list.
 */
package com.dalraro.a21du.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.entity.CheckGoodsListBean;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;

import java.util.List;

public class HexiaoAdapter extends BaseQuickAdapter<CheckGoodsListBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * The given list becomes the adapter's data from the start, so no later setNewInstance call is
     * needed.
     */
    public HexiaoAdapter(List<CheckGoodsListBean.DataBean.ListBean> list) {
        super(R.layout.item_adapter_he_xiao, list);
    }


    @Override
    protected void convert(BaseViewHolder helper, CheckGoodsListBean.DataBean.ListBean item) {
        RoundedImageView riv_image = helper.getView(R.id.riv_image);
        GlideUtils.loadImage(riv_image, item.getImg());
        helper.setText(R.id.tv_sku, StaticUtil.getSkuText(item.getSku_key()))
                .setText(R.id.tv_number, "*" + item.getNums())
                .setText(R.id.tv_price, item.getPrice())
                .setText(R.id.tv_title, item.getGoods_title());
    }
}
