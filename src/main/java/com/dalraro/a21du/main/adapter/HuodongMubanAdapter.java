/*
 * Binds activity-template sections into rows that each host a nested RecyclerView; each section
 * holds a title, an optional subtitle and a list of goods. The item type of each section picks the
 * child adapter and layout manager: a vertical list for the single types, a two-column card grid
 * with its own click handling for cards, or a two-column grid driven by
 * MainFragmentNewSegmentAdapter for recommendations. The header image and the text color are
 * adapter-wide state set through setType_img and setWords_color. Both are read on every bind, so
 * set them before data is shown or refresh afterwards.
 */
package com.dalraro.a21du.main.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.HuodongMubanSecondBean;
import com.dalraro.a21du.main.entity.MainNewSegmentBean;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class HuodongMubanAdapter extends BaseMultiItemQuickAdapter<HuodongMubanSecondBean, BaseViewHolder> {

    /**
     * Text color for titles and subtitles, parsed with Color.parseColor on every bind, so it must
     * stay a valid color string such as "#RRGGBB".
     */
    private String words_color = "#FE2828";

    /**
     * 周围的图片
     */
    private String type_img;

    BaseActivity mActivity;
    Gson gson;

    public String getType_img() {
        return type_img;
    }

    public void setType_img(String type_img) {
        this.type_img = type_img;
    }

    public void setWords_color(String words_color) {
        // Null or empty input is ignored so the default red stays; a non-empty string that is not
        // a valid color makes parseColor throw during the next bind.
        if (TextUtils.isEmpty(words_color)) return;
        this.words_color = words_color;
    }

    public HuodongMubanAdapter(List<HuodongMubanSecondBean> data, BaseActivity activity) {
        super(data);
        mActivity = activity;

        // All four section types inflate the same layout; they differ only in how convert fills
        // its nested RecyclerView.
        addItemType(HuodongMubanSecondBean.TYPE_SINGLE_NO_TITLE, R.layout.item_adapter_huo_dong_mu_ban);
        addItemType(HuodongMubanSecondBean.TYPE_SINGLE, R.layout.item_adapter_huo_dong_mu_ban);
        addItemType(HuodongMubanSecondBean.TYPE_CARD, R.layout.item_adapter_huo_dong_mu_ban);
        addItemType(HuodongMubanSecondBean.TYPE_RECOMMEND, R.layout.item_adapter_huo_dong_mu_ban);
        gson = new Gson();
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, HuodongMubanSecondBean huodongMubanSecondBean) {
        int itemType = huodongMubanSecondBean.getItemType();
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        RelativeLayout rl_title_container = holder.getView(R.id.rl_title_container);
        FrameLayout fl_head = holder.getView(R.id.fl_head);
        ImageView iv_fl_head = holder.getView(R.id.iv_);
        TextView tv_title_desc = holder.getView(R.id.tv_title_desc);
        TextView tv_subtitle_desc = holder.getView(R.id.tv_subtitle);
        String title = huodongMubanSecondBean.getType_title();

        String subtitle = huodongMubanSecondBean.getType_subtitle();
        // The title container shows only when a title exists, and the subtitle only when both
        // title and subtitle exist. An empty title leaves the subtitle's own visibility untouched,
        // since its whole container is gone.
        if (TextUtils.isEmpty(title)) {
            rl_title_container.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(subtitle)) {
                rl_title_container.setVisibility(View.VISIBLE);
                tv_subtitle_desc.setVisibility(View.GONE);
            } else {
                rl_title_container.setVisibility(View.VISIBLE);
                tv_subtitle_desc.setVisibility(View.VISIBLE);
            }
        }

        // Text, header image and color are filled only for the parts the block above made visible.
        if (rl_title_container.getVisibility() == View.VISIBLE) {
            GlideUtils.loadImage(iv_fl_head, type_img);
            tv_title_desc.setText(title);
            tv_title_desc.setTextColor(Color.parseColor(words_color));
        }

        if (tv_subtitle_desc.getVisibility() == View.VISIBLE) {
            tv_subtitle_desc.setText(subtitle);
            tv_subtitle_desc.setTextColor(Color.parseColor(words_color));
        }

        // Rows are recycled, and the recommend branch adds a spacing decoration on each bind.
        // Removing the first one here keeps offsets from stacking when a holder is rebound; one
        // removal suffices because at most one is added per bind.
        if (recyclerView.getItemDecorationCount() != 0) {
            recyclerView.removeItemDecorationAt(0);
        }

        if (itemType == HuodongMubanSecondBean.TYPE_SINGLE_NO_TITLE || itemType == HuodongMubanSecondBean.TYPE_SINGLE) {
            // A fresh child adapter and layout manager are created on every bind, replacing
            // whatever the recycled row held before.
            ZhekouZhuanquAdapter zhekouZhuanquAdapter = new ZhekouZhuanquAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            recyclerView.setAdapter(zhekouZhuanquAdapter);
            zhekouZhuanquAdapter.setNewInstance(huodongMubanSecondBean.getGoods());
        } else if (itemType == HuodongMubanSecondBean.TYPE_CARD) {
            HuodongMubanCardAdpater huodongMubanCardAdpater = new HuodongMubanCardAdpater();
            // Every card in this section shares the section's image as its background.
            huodongMubanCardAdpater.setImg(huodongMubanSecondBean.getImg());
            huodongMubanCardAdpater.setOnItemClickListener((adapter, view, position) -> {
                // The position comes from the card adapter itself, so it indexes this section's
                // goods, not the outer adapter's sections.
                GoodsData goodsData = (GoodsData) huodongMubanCardAdpater.getData().get(position);
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("keyOfGoodsCode", goodsData.getGoods_code());
                getContext().startActivity(intent);
            });
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(huodongMubanCardAdpater);
            huodongMubanCardAdpater.setNewInstance(huodongMubanSecondBean.getGoods());
        } else if (itemType == HuodongMubanSecondBean.TYPE_RECOMMEND) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

            MainFragmentNewSegmentAdapter adpater = new MainFragmentNewSegmentAdapter(new ArrayList<>(), mActivity);
            recyclerView.setAdapter(adpater);
            // The goods are turned into MainNewSegmentBean objects by serializing them to JSON and
            // parsing them back. Fields whose JSON names match carry over and the rest stay at
            // their defaults.
            adpater.setNewInstance(AllUtil.parseString2List(gson.toJson(huodongMubanSecondBean.getGoods()), MainNewSegmentBean.class, gson));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every child gets the same 8dp bottom offset, whatever its position.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.bottom = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                    } else {
                        outRect.bottom = mActivity.getResources().getDimensionPixelSize(R.dimen.dp_8);
                    }
                }
            });
        }
    }

    /**
     * Grid card adapter for the card section: each cell draws the shared background image, the
     * goods image, and the goods' table title and subtitle.
     */
    private static class HuodongMubanCardAdpater extends BaseQuickAdapter<GoodsData, BaseViewHolder> {

        /**
         * Background image path applied to every cell; set it before data is bound.
         */
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public HuodongMubanCardAdpater() {
            super(R.layout.item_adapter_huo_dong_mu_ban_card);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, GoodsData goodsData) {
            ImageView iv_bg = baseViewHolder.getView(R.id.iv_bg);

            RoundedImageView iv_icon = baseViewHolder.getView(R.id.riv_image);
            TextView tv_title = (TextView) baseViewHolder.findView(R.id.tv_title_desc);
            TextView tv_sub = (TextView) baseViewHolder.findView(R.id.tv_sub);
            GlideUtils.loadImage(iv_bg, img);
            GlideUtils.loadImage(iv_icon, goodsData.img);
            tv_title.setText(goodsData.getTable_title());
            tv_sub.setText(goodsData.getTable_subtitle());
        }

    }

}
