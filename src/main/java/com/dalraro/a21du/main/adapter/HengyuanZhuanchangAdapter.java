/*
 * Binds special-section banners, each with an optional title image above its main image. A tap
 * reads url_type to choose the destination screen and passes url as that screen's key. A url_type
 * of "2" opens an activity template, "3" a discount goods list, "4" a shop homepage and "5" a web
 * page. Any other type, or an empty url, does nothing.
 */
package com.dalraro.a21du.main.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.HengyuanZhuanchangBean;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.HuodongMubanActivity;
import com.dalraro.a21du.main.view.ZhekouLiebiaoActivity;
import com.dalraro.a21du.utils.GlideUtils;

public class HengyuanZhuanchangAdapter extends BaseQuickAdapter<HengyuanZhuanchangBean.Data.ListBean, BaseViewHolder> {

    public HengyuanZhuanchangAdapter() {
        super(R.layout.item_adapter_heng_yuan_zhuan_chang);
    }

    @Override
    protected void convert(BaseViewHolder holder, HengyuanZhuanchangBean.Data.ListBean item) {
        LinearLayout linearLayout = holder.getView(R.id.ll_);
        // A title image path that is only whitespace counts as missing, and the whole title row is
        // then hidden.
        if (TextUtils.isEmpty(item.getTitle_img()) || TextUtils.isEmpty(item.getTitle_img().trim())) {
            linearLayout.setVisibility(View.GONE);
        } else {
            //有标题图的时候
            linearLayout.setVisibility(View.VISIBLE);
            GlideUtils.loadImage((ImageView) holder.getView(R.id.iv_), item.getTitle_img());
        }
        GlideUtils.loadImage((ImageView) holder.getView(R.id.riv_image), item.getImg());
        // url_type and url are read at tap time from the item bound to this row.
        holder.getView(R.id.ll_parent).setOnClickListener(v -> {
                    String url_type = item.getUrl_type();
                    String url = item.getUrl();
                    // An empty url or a null type ends the handler here. This also keeps the
                    // switch from being given a null string.
                    if (TextUtils.isEmpty(url) || url_type == null) {
                        return;
                    }
                    Intent intent = null;
                    // Types "2" and "3" both send url under "active_code", but to different
                    // screens. Type "4" sends it as the shop code, and type "5" opens it in a web
                    // view titled with the item's title.
                    switch (url_type) {
                        case "2":
                            //活动详情
                            intent = new Intent(getContext(), HuodongMubanActivity.class);
                            intent.putExtra("active_code", url);
                            break;
                        case "3":
                            //折扣商品列表
                            intent = new Intent(getContext(), ZhekouLiebiaoActivity.class);
                            intent.putExtra("active_code", url);
                            break;
                        case "4":
                            //商家主页
                            intent = new Intent(getContext(), HomepageActivity.class);
                            intent.putExtra("keyOfShopCode", url);
                            break;
                        case "5":
                            //url
                            intent = new Intent(getContext(), WebviewActivity2.class);
                            intent.putExtra("title", item.getTitle());
                            intent.putExtra("url", url);
                            break;
                    }
                    // intent stays null for any url_type not handled above, so no screen starts.
                    if (intent != null) {
                        getContext().startActivity(intent);
                    }
                }
        );
    }
}
