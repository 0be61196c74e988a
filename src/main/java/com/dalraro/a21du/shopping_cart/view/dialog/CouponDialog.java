/*
 * Shows a bottom-anchored dialog that lists cart coupons, each row with a horizontal strip of the
 * goods it applies to. Tapping a good assigns it to that row's coupon, or removes it, by writing
 * the good's isSelect and couponCode. Every row is then rebound, so getInfo's subtotal line and
 * the check marks are recomputed from those shared fields. After each tap the map from coupon to
 * its assigned goods is rebuilt and passed to OnSelectChangeListener. A row's action button either
 * claims an unclaimed coupon through ShoppingCartManager, reported through onReceiveCoupon, or
 * opens YouhuiShangpinActivity for a claimed one.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.entity.CartItemBean;
import com.dalraro.a21du.shopping_cart.entity.ShopCouponListResponse;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CouponDialog extends Dialog {

    RecyclerView rv;
    private CartCouponAdapter adapter;
    /**
     * The goods adapter looks up a row's coupon by index into this list, so it must stay in the
     * same order as the displayed rows.
     */
    private List<ShopCouponListResponse.ListBean> list;
    private OnSelectChangeListener onSelectChangeListener;
    /**
     * A coupon only gets an entry here after one of its goods is tapped. Each tap rebuilds every
     * existing entry, and the listener always receives the whole map.
     */
    private Map<ShopCouponListResponse.ListBean,List<CartItemBean>> map = new HashMap<>();

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    public CouponDialog(Context context, List<ShopCouponListResponse.ListBean> list) {
        super(context);
        setContentView(R.layout.dialog_coupon_cart);
        // initView runs before list is assigned, so the adapter is built with a null list and gets
        // its rows from setNewInstance below.
        initView();
        this.list = list;
        adapter.setNewInstance(list);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // The cast needs rv's parent in dialog_coupon_cart to be a LinearLayout; any other parent
        // type throws ClassCastException here.
        LinearLayout.LayoutParams attributes = (LinearLayout.LayoutParams) rv.getLayoutParams();
        // With two coupons or fewer the list wraps its content. Beyond that, the height is the
        // dp_106 dimension times the row count, capped at 4.5. For example, 3 coupons give 3 times
        // dp_106, and 8 coupons give 4.5 times it, with the rest reached by scrolling.
        attributes.height = adapter.getItemCount()>2? (int) (getContext().getResources().getDimensionPixelSize(R.dimen.dp_106)* Math.min(4.5,adapter.getItemCount())):  LinearLayout.LayoutParams.WRAP_CONTENT;
        rv.setLayoutParams(attributes);

    }

    public List<ShopCouponListResponse.ListBean> getList() {
        return list;
    }

    public void initView() {
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        rv = findViewById(R.id.rv_coupon_dialog);
        adapter=new CartCouponAdapter(R.layout.item_cart_coupon,list);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
    }

    @Override
    public void show() {
        // Rebinding after show redraws subtotals, check marks and coverings from the beans'
        // current fields, picking up any changes made while the dialog was hidden.
        super.show();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts the goods in goodsList that are selected and assigned to this coupon, and sums price
     * times nums over them. The threshold check uses the unrounded sum, while both shown amounts
     * are rounded half-up to two places. Example: 12.5 times 2 plus 3.333 times 1 gives 28.333,
     * shown as 28.33; with man 30 the shortfall 1.667 shows as 1.67. price, nums and man must
     * parse as numbers or valueOf throws NumberFormatException, and goodsList must be non-null.
     */
    private String getInfo(ShopCouponListResponse.ListBean listBean) {
        int count = 0;
        double sum = 0.0;
        for (CartItemBean goodsItem : listBean.goodsList) {
            if (goodsItem.isSelect && TextUtils.equals(goodsItem.couponCode,listBean.coupon_code)) {
                sum += (Double.valueOf(goodsItem.price) * Integer.valueOf(goodsItem.nums));
                count++;
            }
        }
        double finalPrice = BigDecimal.valueOf(sum).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // A missing threshold is written back into the bean as 0, so such a coupon counts as met
        // for any non-negative subtotal.
        if (listBean.man == null) {
            listBean.man = "0";
        }
        double i = Double.valueOf(listBean.man);
        if (sum >= i) {
            return String.format("已选%d件，小计%s元，已满足可用条件", count, finalPrice + "");
        } else {
            return String.format("已选%d件，小计%s元，还差%s元可用", count, finalPrice + "", BigDecimal.valueOf((i - sum)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
        }
    }

    class CartCouponGoodsAdapter extends BaseQuickAdapter<CartItemBean, BaseViewHolder> {

        /**
         * The outer row's position at bind time, used to fetch that row's coupon from list on
         * every bind and tap.
         */
        int parentPosition;

        public CartCouponGoodsAdapter(int layoutResId, @Nullable List<CartItemBean> data, int parentPosition) {
            super(layoutResId, data);
            this.parentPosition = parentPosition;
        }

        @Override
        protected void convert(BaseViewHolder helper, CartItemBean item) {
            ImageView iv = helper.getView(R.id.iv);
            // A good already assigned to this coupon toggles its selection; a good on another
            // coupon, or on none, is selected and moved here. A deselected good falls back to its
            // bestCouponCode. Example: a good with couponCode B tapped in coupon A's row becomes
            // selected with couponCode A; a second tap deselects it and restores bestCouponCode.
            iv.setOnClickListener(v -> {
                if (TextUtils.equals(item.couponCode, list.get(parentPosition).coupon_code)) {
                    item.isSelect = !item.isSelect;
                } else {
                    item.isSelect = true;
                }
                ShopCouponListResponse.ListBean listBean = list.get(parentPosition);
                item.couponCode=item.isSelect?listBean.coupon_code:item.bestCouponCode;
                // Rebinds every coupon row, not just this one, so any other row holding the same
                // good refreshes its subtotal and covering.
                adapter.notifyDataSetChanged();
                // This local list shadows the field and from here on is the map value. Creating
                // the entry on the first tap makes sure this coupon is included in the rebuild
                // below.
                List<CartItemBean> list = map.get(listBean);
                if (list==null) {
                    list = new ArrayList<>();
                    map.put(listBean, list);
                }
                // Every tracked coupon's goods are recomputed, because moving a good onto this
                // coupon changes what the other coupons hold.
                for (Map.Entry<ShopCouponListResponse.ListBean, List<CartItemBean>> entry : map.entrySet()) {
                    ShopCouponListResponse.ListBean coupon = entry.getKey();
                    List<CartItemBean> goods = entry.getValue();
                    goods.clear();
                    for (CartItemBean cartItemBean : coupon.goodsList) {
                        if(cartItemBean.isSelect && TextUtils.equals(cartItemBean.couponCode,coupon.coupon_code))
                        goods.add(cartItemBean);
                    }
                }
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSelectChange(map);
                }
            });
            GlideUtils.loadImage(iv, item.img);
            // The check shows only for a good that is selected and assigned to this row's coupon.
            // The covering is hidden only when the coupon is claimed and the good is unselected,
            // has no coupon, or is on this coupon. So it covers goods taken by another coupon, and
            // every good while receive_status is "0".
            helper.setGone(R.id.iv_check, !item.isSelect || !TextUtils.equals(item.couponCode, list.get(parentPosition).coupon_code))
                    .setGone(R.id.view_covering, (!item.isSelect || item.couponCode==null || TextUtils.equals(item.couponCode, list.get(parentPosition).coupon_code)) && !"0".equals(list.get(parentPosition).receive_status));
        }
    }

    public class CartCouponAdapter extends BaseQuickAdapter<ShopCouponListResponse.ListBean, BaseViewHolder> {
        public CartCouponAdapter(int layoutResId, @Nullable List<ShopCouponListResponse.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShopCouponListResponse.ListBean item) {
            RelativeLayout rlTl = helper.getView(R.id.rl_tl);
            TextView tvTl = helper.getView(R.id.tv_tl);
            rlTl.setVisibility(View.VISIBLE);
            // is_all_goods "0" gets the store-wide coupon label; any other value gets the
            // partial-goods label.
            tvTl.setText("0".equals(item.is_all_goods) ? "店铺优惠券" : "部分商品券");
            helper.getView(R.id.v_item_coupon_bg).setBackground(getContext().getDrawable(R.drawable.rectangle_gradient_white_3_5_to_red_2_22_corner_12dp));
            // receive_status "0" shows the claim prompt and anything else the use prompt;
            // is_date_limit "0" shows the no-expiry text, otherwise the text with end_date
            // appended.
            helper.setText(R.id.tv_item_coupon_price, item.jian)
                    .setText(R.id.tv_item_coupon_title, item.title)
                    .setText(R.id.tv_item_coupon_info, getInfo(item))
                    .setText(R.id.tv_item_coupon_use, Objects.equals(item.receive_status, "0") ? "点击领取" : "立即使用")
                    .setText(R.id.tv_item_coupon_validity, TextUtils.equals("0", item.is_date_limit) ? "长期有效" : "有效期至" + item.end_date);
            TextView tv_item_coupon_use = helper.getView(R.id.tv_item_coupon_use);
            tv_item_coupon_use.setBackgroundResource(Objects.equals(item.receive_status, "0") ? R.drawable.rectangle_gradient_orange_1_5_to_red_1_8_corner_12dp : R.drawable.arc_ff3737_25);
            tv_item_coupon_use.setTextColor(Objects.equals(item.receive_status, "0") ? Color.parseColor("#ffffff") : Color.parseColor("#ffffff"));
            RecyclerView rv_goods = helper.getView(R.id.rv_goods);
            helper.getView(R.id.fl_item_coupon_use).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only receive_status "1" counts as claimed and opens the coupon's goods page;
                    // every other value sends a claim request.
                    if ("1".equals(item.receive_status)) {
                        YouhuiShangpinActivity.jump(getContext(), item.coupon_code);
                    } else {
                        //领取
                        ShoppingCartManager.getInstance(getContext()).receiveCoupon(item.coupon_code, new InsNetRequestCallback<EmptyResponse>() {
                            @Override
                            public void onSuccess(EmptyResponse response) {
                                ToastUtil.showShort("领取成功！");
                                // The bean is marked claimed locally and the rows rebind, which
                                // switches the button text and lifts the coverings without
                                // reloading the list.
                                item.receive_status = "1";
                                notifyDataSetChanged();
                                if (onSelectChangeListener != null) {
                                    onSelectChangeListener.onReceiveCoupon(item.coupon_code);
                                }
                            }

                            @Override
                            public void onFailure(EmptyResponse response, String msg) {
                                // Only a toast is shown; the bean stays unclaimed, so the button
                                // still sends a claim on the next tap.
                                ToastUtil.showLong(msg);
                            }
                        });
                    }
                }
            });
            rv_goods.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // A new goods adapter is created on every bind and carries the current binding
            // position, so its taps resolve to this row's coupon.
            rv_goods.setAdapter(new CartCouponGoodsAdapter(R.layout.item_cart_coupon_goods, item.goodsList, helper.getBindingAdapterPosition()));
        }
    }

    /**
     * onSelectChange receives the dialog's own map, whose lists are cleared and refilled on later
     * taps; onReceiveCoupon receives the code of a coupon just claimed.
     */
    public interface OnSelectChangeListener {
        void onSelectChange(Map<ShopCouponListResponse.ListBean, List<CartItemBean>> map);
        void onReceiveCoupon(String couponCode);
    }
}
