/*
 * Binds each ListBean to one item_xuanze_touxiang cell: GlideUtils loads the url into the image
 * view, and the check mark's visibility follows is_selected.
 */
package com.dalraro.a21du.mine.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.XuanzeTouxiangBean;
import com.dalraro.a21du.utils.GlideUtils;

/**
 * Avatar choices in a grid; the selected one shows its check mark.
 */
public class XuanzeTouxiangAdapter extends BaseQuickAdapter<XuanzeTouxiangBean.Data.ListBean, BaseViewHolder> {

    public XuanzeTouxiangAdapter() {
        super(R.layout.item_xuanze_touxiang);
    }

    @Override
    protected void convert(BaseViewHolder holder, XuanzeTouxiangBean.Data.ListBean item) {
        GlideUtils.loadImageAvatar((ImageView) holder.getView(R.id.iv_item_xuanze_touxiang_avatar), item.getUrl());
        // The mark is hidden when is_selected is false; after setIs_selected the row only changes
        // on screen once it is bound again.
        holder.setGone(R.id.iv_item_xuanze_touxiang_selected, !item.isIs_selected());
    }
}
