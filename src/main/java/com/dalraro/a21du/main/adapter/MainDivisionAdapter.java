/*
 * Shows menu entries as equal-width cells, each with a title and a 50dp icon. Cell width comes
 * from the constructor and is applied once per holder in MokuaiViewHolder, while the icon size is
 * reapplied on every bind.
 */
package com.dalraro.a21du.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.SiteTopData;
import com.dalraro.a21du.utils.GlideUtils;

public class MainDivisionAdapter extends BaseQuickAdapter<SiteTopData.DataBean.MenuBean, MainDivisionAdapter.MokuaiViewHolder> {

    private int averagewidth;
    private int size;

    public MainDivisionAdapter(int averagewidth, int size) {
        super(R.layout.item_adapter_main_division);
        this.averagewidth = averagewidth;
        this.size = size;
    }

    @Override
    protected void convert(@NonNull MokuaiViewHolder holder, SiteTopData.DataBean.MenuBean line) {
        holder.setText(R.id.tv_division1, line.getTitle());
        ImageView iv_division1 = holder.getView(R.id.iv_division1);

        // Prefers title_pic and falls back to img when title_pic is null or empty.
        GlideUtils.loadImage(iv_division1, TextUtils.isEmpty(line.getTitle_pic()) ? line.getImg() : line.getTitle_pic());
        // The cast requires the icon's parent in item_adapter_main_division to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_division1.getLayoutParams();
        layoutParams.width = MyApplication.dip2px(getContext(), 50);
        layoutParams.height = MyApplication.dip2px(getContext(), 50);
        iv_division1.setLayoutParams(layoutParams);
    }

    /**
     * Inner class so it can read averagewidth; width is fixed to that value and height wraps the
     * content.
     */
    class MokuaiViewHolder extends BaseViewHolder {
        public MokuaiViewHolder(View view) {
            super(view);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = averagewidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(layoutParams);
        }
    }

}
