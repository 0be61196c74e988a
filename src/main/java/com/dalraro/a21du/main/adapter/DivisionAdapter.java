/*
 * A list adapter for division list entries, marked deprecated. The caller supplies the layout and
 * the initial data, and convert sets nothing on the item views, so every row shows the layout as
 * it was inflated.
 */
package com.dalraro.a21du.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.main.entity.DivisionData;

import java.util.List;

@Deprecated
public class DivisionAdapter extends BaseQuickAdapter<DivisionData.DataBean.ListBean, BaseViewHolder> {

    public DivisionAdapter(int layoutResId, List<DivisionData.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DivisionData.DataBean.ListBean item) {

    }


}
