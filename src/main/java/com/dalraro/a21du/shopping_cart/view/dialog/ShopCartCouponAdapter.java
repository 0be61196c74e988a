/*
 * Binds each coupon row of the cart coupon dialog. A row shows a section header on the first
 * unreceived and the first received coupon, then the amount, validity, scope and threshold text.
 * It also has a receive or shop-more button, a nested list of the goods the coupon covers, and a
 * summary line. Each bind stores its goods adapter and summary view by coupon code, so tapping a
 * good can toggle that SKU in every coupon that lists it, refresh those rows and report the change
 * to OnCheckChangeListener. Receiving a coupon goes through ShoppingCartManager and rebinds the
 * row on success.
 */
package com.dalraro.a21du.shopping_cart.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.ShopCartCouponBean;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.shopping_cart.view.OnCheckChangeListener;
import com.dalraro.a21du.utils.Arith;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShopCartCouponAdapter extends BaseQuickAdapter<ShopCartCouponBean.Data.Bean, BaseViewHolder> {

    public OnCheckChangeListener listener;

    public void setListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Keyed by coupon code and overwritten on every bind, so it holds the adapter from the most
     * recent bind of each code. Coupons that share a code share one entry.
     */
    private Map<String, ShopCartCouponGoodsAdapter> adapterMap = new HashMap<>();
    /**
     * Summary TextView of each coupon code, also replaced on every bind, so a goods tap can
     * recompute the summary of another row.
     */
    private Map<String, TextView> tvMap = new HashMap<>();
    Dialog dialog;

    public ShopCartCouponAdapter(Dialog dialog) {
        super(R.layout.item_adapter_shop_cart_coupon);
        this.dialog = dialog;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCartCouponBean.Data.Bean item) {
        LinearLayout ll_type = helper.getView(R.id.ll_type);
        TextView tv_type_title = helper.getView(R.id.tv_type_title);
        TextView tv_type_desc = helper.getView(R.id.tv_type_desc);
        // ShopCartCouponDialog sets these flags on the first item of each group, so the header
        // appears only above the first coupon of a group.
        boolean noReceiveFirst = item.no_receive_first;
        boolean receivedFirst = item.received_first;
        StaticUtil.setTextBold(tv_type_title, 1.1f);
        if (noReceiveFirst) {
            ll_type.setVisibility(View.VISIBLE);
            tv_type_title.setText("可领取优惠券");
            tv_type_desc.setVisibility(View.VISIBLE);
        } else if (receivedFirst) {
            ll_type.setVisibility(View.VISIBLE);
            tv_type_title.setText("已领取优惠券");
            tv_type_desc.setVisibility(View.GONE);
        } else {
            ll_type.setVisibility(View.GONE);
        }

        // The coupon counts as long-term when is_date_limit is "0" or it has no end date;
        // otherwise the end date is shown. An is_all_goods value of "0" marks a store-wide coupon,
        // and any other value marks a coupon for some goods only.
        helper.setText(R.id.tv_item_coupon_price, item.getJian() + "")
                .setText(R.id.tv_item_coupon_title, item.getTitle())
                .setText(R.id.tv_item_coupon_validity, (TextUtils.equals("0", item.getIs_date_limit()) || TextUtils.isEmpty(item.getEnd_date())) ? "长期有效" : "有效期至" + item.getEnd_date())
                .setText(R.id.tv_is_all_goods, TextUtils.equals("0", item.getIs_all_goods()) ? "店铺优惠券" : "部分商品券");

        StaticUtil.setTextBold(helper.getView(R.id.tv_item_coupon_title), 1.1f);

        TextView tvMan = helper.getView(R.id.tv_man);
        tvMan.setVisibility(View.VISIBLE);
        int man = item.getMan();
            // A threshold of 0 means a plain reduction of jian yuan; otherwise the text states the
            // minimum spend man.
            if (man == 0) {
                tvMan.setText(MessageFormat.format("下单立减{0}元", item.getJian()));
            } else {
                tvMan.setText(MessageFormat.format("满{0}元可用", item.getMan()));
            }

        TextView tvCouponBtn = helper.getView(R.id.tv_coupon_btn);
        // An unreceived coupon (is_receive 0) gets a receive button. A received one opens the
        // goods page for its coupon code and closes the dialog, which is why the adapter keeps a
        // reference to the dialog.
        if (item.getIs_receive() == 0) {
            tvCouponBtn.setText("立即领取");
            tvCouponBtn.setBackgroundResource(R.drawable.rectangle_gradient_orange_1_5_to_red_1_8_corner_12dp);
            tvCouponBtn.setOnClickListener(v -> lingqu(helper, item));
        } else {
            tvCouponBtn.setText("去凑单");
            tvCouponBtn.setBackgroundResource(R.drawable.arc_ff3737_25);
            tvCouponBtn.setOnClickListener(v -> {
                YouhuiShangpinActivity.jump(getContext(), item.getCoupon_code());
                dialog.dismiss();
            });
        }

        RecyclerView rvGoods = helper.getView(R.id.rv_goods);
        // A fresh goods adapter is made on every bind and replaces the earlier one in adapterMap.
        ShopCartCouponGoodsAdapter shopCartCouponGoodsAdapter = new ShopCartCouponGoodsAdapter();
        adapterMap.put(item.getCoupon_code(), shopCartCouponGoodsAdapter);
        rvGoods.setAdapter(shopCartCouponGoodsAdapter);
        rvGoods.setItemAnimator(null);
        // A recycled RecyclerView keeps its decorations, so the check stops each rebind from
        // adding another dp_8 right gap.
        if (rvGoods.getItemDecorationCount() == 0) {
            rvGoods.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.right = getContext().getResources().getDimensionPixelSize(R.dimen.dp_8);
                }
            });
        }
        shopCartCouponGoodsAdapter.setNewInstance(item.getGoods_list());
        shopCartCouponGoodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                ShopCartCouponBean.Data.Bean.Goods goods = shopCartCouponGoodsAdapter.getData().get(position);
                String sku_code = goods.getSku_code();
                List<ShopCartCouponBean.Data.Bean> data = getData();
                // Scans every coupon, because the same SKU can be listed under several coupons.
                // Each match is toggled between 0 and 1, that coupon's goods adapter redraws
                // position j, and its summary is recomputed.
                for (int i = 0; i < data.size(); i++) {
                    ShopCartCouponBean.Data.Bean bean = data.get(i);
                    String coupon_code = bean.getCoupon_code();
                    List<ShopCartCouponBean.Data.Bean.Goods> goodsList = bean.getGoods_list();
                    for (int j = 0; j < goodsList.size(); j++) {
                        ShopCartCouponBean.Data.Bean.Goods goods1 = goodsList.get(j);
                        if (TextUtils.equals(sku_code, goods1.getSku_code())) {
                            goods1.setIs_selected(goods1.getIs_selected() == 1 ? 0 : 1);
                            if (adapterMap.get(coupon_code) != null) {
                                adapterMap.get(coupon_code).notifyItemChanged(j);
                            }
                            if (tvMap.get(coupon_code) != null) {
                                setSumText(tvMap.get(coupon_code), bean);
                            }
                        }
                    }
                }
                // The tapped good's state is read after the toggle loop, so the listener gets the
                // new checked state.
                if (listener != null) {
                    listener.onCheckChange(goods.getIs_selected() == 1, goods.getSku_code());
                }
            }
        });
        View indicator = helper.getView(R.id.indicator);
        // The divider is hidden on the last row only.
        indicator.setVisibility(helper.getBindingAdapterPosition() != getData().size() - 1 ? View.VISIBLE : View.GONE);

        TextView tvSum = helper.getView(R.id.tv_sum);
        tvMap.put(item.getCoupon_code(), tvSum);
        setSumText(tvSum, item);
    }

    /**
     * Totals nums × price over the selected goods and says how far the total is from the
     * threshold. Example: selected goods 2 × 9.5 and 1 × 3 give 3 items and sum 22. With man 30
     * the text ends "还差8元可用", and the red span begins len + 2 to skip "还差", so it covers just the
     * "8".
     */
    private void setSumText(TextView tvSum, ShopCartCouponBean.Data.Bean bean) {
        SpannableStringBuilder sp = new SpannableStringBuilder();
        List<ShopCartCouponBean.Data.Bean.Goods> goodsList = bean.getGoods_list();
        double sum = 0;
        int number = 0;
        for (int i = 0; i < goodsList.size(); i++) {
            ShopCartCouponBean.Data.Bean.Goods goods = goodsList.get(i);
            if (goods.getIs_selected() == 1) {
                // Non-numeric nums or price strings make parseInt or parseDouble throw
                // NumberFormatException.
                sum += Integer.parseInt(goods.getNums()) * Double.parseDouble(goods.getPrice());
                number += Integer.parseInt(goods.getNums());
            }
        }
        sp.append("已选").append(number + "").append("件，小计").append(UnitUtil.parseDouble2ShortString(sum)).append("元，");
        double man = 0D;
        try {
            man = bean.getMan();
        } catch (Exception e) {

        }
        // Once anything is selected, the condition counts as met when there is no threshold or the
        // sum reaches it.
        if (sum > 0) {
            if (man == 0) {
                sp.append("已满足可用条件");
            } else {
                if (sum >= man) {
                    sp.append("已满足可用条件");
                } else {
                    int len = sp.length();
                    sp.append("还差").append(UnitUtil.parseDouble2ShortString(Arith.sub(man, sum))).append("元可用");
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff3737"));
                    sp.setSpan(foregroundColorSpan, len + 2, len + 2 + UnitUtil.parseDouble2ShortString(Arith.sub(man, sum)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            // With nothing selected, a coupon without a threshold shows its reduction amount.
            // Otherwise the full threshold is shown as the remaining amount, since the sum is 0.
            if (bean.getMan() == 0) {
                sp.append("立减").append(UnitUtil.parseDouble2ShortString(bean.getJian())).append("元");
            } else {
                int len = sp.length();
                sp.append("还差").append(UnitUtil.parseDouble2ShortString(Arith.sub(man, sum))).append("元可用");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff3737"));
                sp.setSpan(foregroundColorSpan, len + 2, len + 2 + UnitUtil.parseDouble2ShortString(Arith.sub(man, sum)).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tvSum.setText(sp);
    }

    /**
     * Asks the server to grant the coupon. On success it marks the item received and looks up its
     * current position, since rows may have moved while the request ran. It then adds the header
     * count, because notifyItemChanged counts header rows as positions.
     */
    private void lingqu(BaseViewHolder helper, ShopCartCouponBean.Data.Bean item) {
        ShoppingCartManager shoppingCartManager = ShoppingCartManager.getInstance(getContext());
        shoppingCartManager.goodsDetailReceiveCoupon(item.getCoupon_code(), new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                item.setIs_receive(1);
                int index = getData().indexOf(item);
                if (index >= 0) {
                    notifyItemChanged(index + getHeaderLayoutCount());
                }
                ToastUtil.showLong("领取成功");
            }

            @Override
            public void onFailure(String failureCode, String errorMsg) {
                ToastUtil.showLong("领取失败");
            }
        });
    }


}
