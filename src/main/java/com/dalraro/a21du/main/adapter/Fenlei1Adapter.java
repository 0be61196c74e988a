/*
 * Shows goods categories as tiles that hold an image and a title, and marks the selected one. Each
 * tile can be given a fixed width, and a tap is passed with its category and position to a
 * listener the host sets. Selection state lives on each GoodsType, so the host changes isSelect
 * and then refreshes the adapter to move the highlight.
 */
package com.dalraro.a21du.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.network.entity.GoodsType;
import com.dalraro.a21du.utils.GlideUtils;

public class Fenlei1Adapter extends BaseQuickAdapter<GoodsType, Fenlei1Adapter.MokuaiViewHolder> {
    OnFenleiClickListener listener;
    /**
     * A value of 0 leaves each item's width as its layout defines it. Any other value is the pixel
     * width forced onto every item view when its holder is created.
     */
    private int averagewidth = 0;

    public void setListener(OnFenleiClickListener listener) {
        this.listener = listener;
    }

    public Fenlei1Adapter(int layoutResId, int averagewidth ) {
        super(layoutResId);
        this.averagewidth = averagewidth;

    }


    public Fenlei1Adapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(MokuaiViewHolder baseViewHolder, GoodsType goodsType) {
        TextView tv_title = baseViewHolder.getView(R.id.tv_title);
        ImageView iv_image_bg = baseViewHolder.getView(R.id.iv_image_bg);

        ImageView riv_image = baseViewHolder.getView(R.id.riv_image);
        LinearLayout ll_ = baseViewHolder.getView(R.id.ll_);
        tv_title.setText(goodsType.title);
        GlideUtils.loadImage(riv_image, goodsType.img);
        boolean select = goodsType.isSelect();
        tv_title.setSelected(select);
        // The selected tile and its title both change look, so the state must be rebound each time
        // a recycled holder is reused.
        if (select) {
            iv_image_bg.setImageResource(R.mipmap.icon_fen_lei_zhe_zhao_1);
        } else {
            iv_image_bg.setImageResource(R.mipmap.icon_fen_lei_zhe_zhao2);
        }
        // The position is read when the tap happens rather than at bind time, so it stays correct
        // after items are inserted or removed.
        ll_.setOnClickListener(v -> {
            if (listener != null) {
                listener.onclick(goodsType, baseViewHolder.getAbsoluteAdapterPosition());
            }

        });
    }

    public interface OnFenleiClickListener {
        void onclick(GoodsType item, int position);
    }

    /**
     * This is a non-static inner class so that it can read the adapter's averagewidth. That field
     * is set in the constructor, before any holder is created.
     */
    class MokuaiViewHolder extends BaseViewHolder {

        public MokuaiViewHolder(View rootView) {
            super(rootView);
            if (averagewidth == 0) {
                return;
            }
            // The width is applied once per holder, not per bind, because a recycled holder keeps
            // its layout params.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = averagewidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
