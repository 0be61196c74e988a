/*
 * Feeds a banner with one rounded image page per DataBean. onCreateHolder inflates the
 * banner_image layout, whose root must be an ImageView for ImageHolder's cast. onBindView resolves
 * the bean's imageUrl through GlideUtils.getRealPath and loads it into that view with Glide.
 */
package com.dalraro.a21du.main.adapter;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.DataBean;
import com.dalraro.a21du.utils.GlideUtils;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageNetAdapter extends BannerAdapter<DataBean, ImageHolder> {
    public ImageNetAdapter(List<DataBean> mDatas) {
        super(mDatas);//自定义的 Bean
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) com.youth.banner.util.BannerUtils.getView(parent, R.layout.banner_image);
        // Corner rounding is applied only from API level 21 up; older devices show square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            com.youth.banner.util.BannerUtils.setBannerRound(imageView, 20f);
        }
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, DataBean data, int position, int size) {
        Glide.with(holder.itemView)
                .load(GlideUtils.getRealPath(data.imageUrl))
                .into(holder.imageView);
    }
}
