/*
 * Renders the store entries of an order detail as one-line rows in item_yi_di_xia_dan, each
 * labelled with the store's city and title.
 */
package com.dalraro.a21du.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;

public class YidiXiadanAdapter extends BaseQuickAdapter<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean, BaseViewHolder> {

    /**
     * No data is passed here, so the rows come from data supplied later through the base adapter.
     */
    public YidiXiadanAdapter() {
        super(R.layout.item_yi_di_xia_dan);

    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean item) {
        // For example, city "A" and title "B" render as "A - B".
        helper.setText(R.id.tv_title, item.getCity() + " - " + item.getTitle());
    }
}
