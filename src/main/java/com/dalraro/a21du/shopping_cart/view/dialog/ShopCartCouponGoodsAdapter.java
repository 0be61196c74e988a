/*
 * Binds one goods tile inside a coupon row: it loads the image through GlideUtils, sets the check
 * icon from is_selected, and formats the price with ¥ and the count with x. ShopCartCouponAdapter
 * creates one instance per coupon row and handles taps through setOnItemClickListener.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dalraro.a21du.R;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.ShopCartCouponBean;
import com.dalraro.a21du.shopping_cart.view.OnCheckChangeListener;
import com.dalraro.a21du.utils.GlideUtils;

import java.text.MessageFormat;

class ShopCartCouponGoodsAdapter extends BaseQuickAdapter<ShopCartCouponBean.Data.Bean.Goods, BaseViewHolder> {
    OnCheckChangeListener listener;

    public void setListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public ShopCartCouponGoodsAdapter() {
        super(R.layout.item_adapter_shop_cart_coupon_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCartCouponBean.Data.Bean.Goods item) {
        RoundedImageView rivImage = helper.getView(R.id.riv_image);
        GlideUtils.loadImage(rivImage, item.getImg());
        ImageView ivCheck = helper.getView(R.id.iv_check);
        // Any non-zero is_selected shows as checked; ShopCartCouponAdapter's toggle only ever
        // writes 0 or 1.
        ivCheck.setSelected(item.getIs_selected() != 0);
        TextView tvPrice = helper.getView(R.id.tv_price);
        tvPrice.setText(MessageFormat.format("¥{0}", UnitUtil.parseDouble2ShortString(item.getPrice())));
        TextView tvNumber = helper.getView(R.id.tv_number);
        tvNumber.setText(MessageFormat.format("x{0}", item.getNums()));
    }
}
