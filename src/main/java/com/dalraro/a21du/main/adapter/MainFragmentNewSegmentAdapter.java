/*
 * Renders home-page segments of several kinds, dispatching in convert on each bean's type field.
 * Video segments get a looping player with a Glide-loaded thumbnail. Image segments get a banner
 * whose clicks open either an activity template or a shop page. Recommend segments get a goods
 * card with price, tags, a cart button and a click that opens goods detail. HuodongMubanAdapter
 * reuses this adapter for its recommend grid, and LoadMoreModule adds the adapter library's
 * load-more support.
 */
package com.dalraro.a21du.main.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.DataBean;
import com.dalraro.a21du.main.entity.MainNewSegmentBean;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.EmptyControlVideo;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.HuodongMubanActivity;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentNewSegmentAdapter extends BaseMultiItemQuickAdapter<MainNewSegmentBean, BaseViewHolder> implements LoadMoreModule {

    BaseActivity mActivity;

    public MainFragmentNewSegmentAdapter(List<MainNewSegmentBean> data, BaseActivity activity) {
        super(data);
        mActivity = activity;

        // Types 1, 2, 3 and 5 to 8 have layouts registered here but no branch in convert, so rows
        // of those types show their layout with no data bound.
        addItemType(MainNewSegmentBean.TYPE_IMAGE, R.layout.item_main_fragment_new_segment_image);
        addItemType(MainNewSegmentBean.TYPE_VIDEO, R.layout.item_main_fragment_new_segment_video);
        addItemType(1, R.layout.widget_shopping_cart_goods);
        addItemType(2, R.layout.item_goods_view_goods);
        addItemType(3, R.layout.item_text_2);
        addItemType(MainNewSegmentBean.TYPE_RECOMMEND, R.layout.layout_remond_goods);
        addItemType(5, R.layout.layout_cart_empty);
        addItemType(6, R.layout.item_cart_invalid_header);
        addItemType(7, R.layout.item_cart_invalid_goods);
        addItemType(8, R.layout.item_cart_invalid_tail);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MainNewSegmentBean bean) {
        // Dispatch reads the public type field directly; it must match the value the base class
        // uses to pick the layout.
        int itemType = bean.type;
        if (itemType == MainNewSegmentBean.TYPE_VIDEO) {
            EmptyControlVideo emptyControlVideo = holder.getView(R.id.empty_control_video);

            // A new thumbnail view is built on every bind and handed to the player, replacing any
            // thumbnail from the recycled row.
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtils.loadImage(image, bean.video_img);
            emptyControlVideo.setThumbImageView(image);
            emptyControlVideo.setUp(bean.video_url, true, "");
            emptyControlVideo.setLooping(true);
        } else if (itemType == MainNewSegmentBean.TYPE_IMAGE) {
            Banner banner = holder.getView(R.id.banner);
            banner.setIndicator(new RectangleIndicator(getContext()));
            banner.setScrollTime(300);

            // Banner pages are rebuilt from the bean's url list on every bind; a null or empty
            // list yields a banner with no pages.
            List<DataBean> bannerData = new ArrayList<>();
            List<MainNewSegmentBean.url> dataList = bean.url;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    DataBean dataBean = new DataBean();
                    MainNewSegmentBean.url url = dataList.get(i);
                    // Every page takes the segment-wide advert_type as its click type; a
                    // non-numeric advert_type makes parseInt throw NumberFormatException.
                    dataBean.viewType = Integer.parseInt(bean.advert_type);

                    dataBean.imageUrl = GlideUtils.getRealPath(url.img);
                    dataBean.url = url.active_code;
                    bannerData.add(dataBean);
                }
            }

            banner.setAdapter(new ImageNetAdapter(bannerData));
            banner.setIndicatorHeight(MyApplication.dip2px(getContext(), 3))
                    .setIndicatorWidth(MyApplication.dip2px(getContext(), 7), MyApplication.dip2px(getContext(), 7));
            // User swiping is turned off for this banner.
            banner.setUserInputEnabled(false);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object o, int position) {
                    DataBean dataBean = bannerData.get(position);
                    // Type 1 opens the activity template screen with url as its active_code, type
                    // 2 opens a shop home page with url as the shop code, and any other value
                    // ignores the click.
                    switch (dataBean.viewType) {
                        case 1:
                            Intent huodongMubanActivity = new Intent(getContext(), HuodongMubanActivity.class);
                            huodongMubanActivity.putExtra("active_code", dataBean.url);
                            getContext().startActivity(huodongMubanActivity);
                            break;
                        case 2:
                            Intent intent = new Intent(getContext(), HomepageActivity.class);
                            intent.putExtra("keyOfShopCode", dataBean.url);
                            getContext().startActivity(intent);
                            break;
                    }
                }
            });
        } else if (itemType == MainNewSegmentBean.TYPE_RECOMMEND) {
            GlideUtils.loadImage((ImageView) holder.getView(R.id.iv_item_mine_like_pic_1), bean.img);
            // The 扶贫 badge shows only when is_fupin equals "1", and the unit is displayed with a
            // leading "/".
            holder.setText(R.id.tv_item_mine_like_goods_name_1, bean.goods_title)
                    .setText(R.id.tv_item_mine_like_price_1, bean.price)
                    .setVisible(R.id.tv_fuping, TextUtils.equals(bean.is_fupin, "1"))

                    .setText(R.id.tv_item_mine_like_goods_unit_1, "/" + bean.unit);

            String sales = bean.sales;
            String reads = bean.reads;
            TextView tv_sales_volume = holder.getView(R.id.tv_item_mine_like_sales_volume_1);
            StaticUtil.setTextBuyCount(tv_sales_volume, sales, reads, bean.is_open_sales);

            // The cart button is forced visible and, when clicked, passes the clicked view and
            // this goods code to StaticUtil.addShopCart.
            holder.setVisible(R.id.iv_shop_cart, true).getView(R.id.iv_shop_cart).setOnClickListener(view -> StaticUtil.addShopCart(mActivity, view, bean.goods_code));


            FlowLayout flowLayout = holder.getView(R.id.fl_tags);
            StaticUtil.setFlow(bean.tags, flowLayout);
            /*活动标签*/
            TextView tv_action_tags = holder.getView(R.id.tv_action_tags);
            List<TagsBean> coupon_tags = bean.coupon_tags;
            // Only the first coupon tag's title is shown; a null or empty tag list hides the
            // label.
            if (coupon_tags == null || coupon_tags.size() == 0) {
                tv_action_tags.setVisibility(View.GONE);
            } else {
                tv_action_tags.setVisibility(View.VISIBLE);
                tv_action_tags.setText(coupon_tags.get(0).title);
            }

            // Tapping the card opens the goods detail screen keyed by goods_code, the same extra
            // key the card section of HuodongMubanAdapter uses.
            holder.getView(R.id.cv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.putExtra("keyOfGoodsCode", bean.goods_code);
                    getContext().startActivity(intent);
                }
            });


        }
    }
}
