/*
 * Binds a shopping cart list with several row kinds: shop headers, goods rows, a recommendation
 * title and recommended goods, an empty-cart placeholder, and the header, rows and footer of the
 * invalid-goods block. Each kind gets its own layout in the constructor. convert switches on the
 * item type, fills views from the CartItemBean, and forwards taps to the OnClickListener or
 * ValidGoodsStubClickListener set by the host, passing the holder's binding position read at tap
 * time. Goods rows carry a quantity EditText whose TextWatcher is kept as a view tag, so a
 * recycled view drops the old watcher before a new one is attached. Edits write the public fields
 * textChangePreviousValue and currentInputPosition, and the next bind of the edited row reads the
 * position to restore focus and move the cursor to the end.
 */
package com.dalraro.a21du.shopping_cart.view.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.main.entity.ChangeItemMessage;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.shopping_cart.UnitUtil;
import com.dalraro.a21du.shopping_cart.entity.CartItemBean;
import com.dalraro.a21du.shopping_cart.entity.MyShoppingCartBean;
import com.dalraro.a21du.shopping_cart.entity.SwapActiveBean;
import com.dalraro.a21du.shopping_cart.view.activity.HuangouListActivity;
import com.dalraro.a21du.sku.widget.FlowLayout;
import com.dalraro.a21du.utils.AllUtil;
import com.dalraro.a21du.utils.Arith;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CartAdapter extends BaseMultiItemQuickAdapter<CartItemBean, BaseViewHolder> implements LoadMoreModule {
    /**
     * Sentinel passed to onTextInput in place of a quantity. Any real quantity the watcher reports
     * is at least 2, because it returns without a callback for values of 1 or below, or at or
     * below qg_num when that is positive.
     */
    public static final int EMPTY_FLAG_INT = -10086; // 输入被清空或超出限购时回调此值，其余情况回调的均是输入的数量
    /**
     * Receives the shop, goods and recommendation taps and the quantity changes. It is public, so
     * it can be assigned directly as well as through setOnClickListener.
     */
    public OnClickListener onClickListener;
    /**
     * Receives only the three buttons of the invalid-goods footer row (clear, collect and fold).
     * None of them carries a position.
     */
    private ValidGoodsStubClickListener validGoodsStubClickListener;

    public void setValidGoodsStubClickListener(ValidGoodsStubClickListener validGoodsStubClickListener) {
        this.validGoodsStubClickListener = validGoodsStubClickListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Holds the row's previous quantity, parsed from cartItemBean.nums just before the watcher
     * calls onTextInput. It is -1 when nums does not parse or when the watcher returned without a
     * callback. The initial 1 is overwritten on the first goods bind.
     */
    public int textChangePreviousValue = 1;
    /**
     * Written in afterTextChanged and compared during convert. It goes back to -1 once the
     * matching row has been rebound while still focused.
     */
    public int currentInputPosition = -1; // 当前输入的下标，长度改变时 重现聚焦，并移动光标到末尾

    BaseActivity mActivity;

    /**
     * Registers one layout per item type, so BaseMultiItemQuickAdapter picks the layout from each
     * item's type. The activity is kept for starting screens from swap links and for adding
     * recommended goods to the cart.
     */
    public CartAdapter(List<CartItemBean> data, BaseActivity activity) {
        super(data);
        mActivity = activity;
        addItemType(CartItemBean.TYPE_SHOP, R.layout.widget_shopping_cart_goods);
        addItemType(CartItemBean.TYPE_GOODS, R.layout.item_goods_view_goods);
        addItemType(CartItemBean.TYPE_TITLE, R.layout.item_text_2);
        addItemType(CartItemBean.TYPE_RECOMMEND, R.layout.layout_remond_goods);
        addItemType(CartItemBean.TYPE_EMPTY, R.layout.layout_cart_empty);

        addItemType(CartItemBean.TYPE_INVALID_HEADER, R.layout.item_cart_invalid_header);
        addItemType(CartItemBean.TYPE_INVALID_GOODS, R.layout.item_cart_invalid_goods);
        addItemType(CartItemBean.TYPE_INVALID_TAIL, R.layout.item_cart_invalid_tail);
    }

    /**
     * Views are recycled between rows of the same type, so each branch sets both the shown and the
     * hidden state of the views it touches. Listeners read getBindingAdapterPosition when tapped
     * rather than capturing a position at bind time, so they stay correct after rows move.
     */
    @Override
    protected void convert(BaseViewHolder helper, CartItemBean item) {
        final CartItemBean cartItemBean = item;
        switch (item.itemType) {
            case CartItemBean.TYPE_SHOP: // 店铺
                helper.getView(R.id.ll_parent).setBackgroundResource(R.drawable.arc_cart_top);
                // The coupon link is gone when coupon_list is null or empty.
                helper.setGone(R.id.tv_shop_shop_youhuiquan, cartItemBean.coupon_list == null || cartItemBean.coupon_list.size() == 0)
                        .setText(R.id.tv_shop_shop_name, cartItemBean.shop_title);
                ImageView ivSelect = helper.getView(R.id.v_shop_select_icon);
                ivSelect.setSelected(item.isSelect());
                ivSelect.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        // Passes the opposite of the icon's current state as the requested
                        // selection. The icon itself is not toggled here; it changes only when the
                        // host updates the item and the row is rebound.
                        onClickListener.onSelect(helper.getBindingAdapterPosition(), !ivSelect.isSelected());
                    }
                });
                helper.getView(R.id.tv_shop_shop_name).setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClickShop(helper.getBindingAdapterPosition());
                    }
                });
                helper.getView(R.id.tv_shop_shop_youhuiquan).setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClickCoupon(helper.getBindingAdapterPosition());
                    }
                });

                RecyclerView rvHuangou = helper.getView(R.id.rv_huan_gou);

                // Fills the swap tip text and the ll_huan_gou visibility. The block below then
                // decides whether the tip and the swap list are shown.
                baseShopSelectAmountMoneyshowDesc(helper, cartItemBean);

                // The text link and every row of the nested swap list open the same screen. Each
                // passes shop_code and the shop's selected total excluding swap goods.
                if (cartItemBean.swap_active != null && cartItemBean.swap_active.size() > 0) {
                    // 添加换购单击事件
                    helper.getView(R.id.tv_huangou_qu_huan_gou).setOnClickListener(v -> {
                        Intent intent = new Intent(mActivity, HuangouListActivity.class);
                        intent.putExtra("shop_code", cartItemBean.shop_code);
                        intent.putExtra("select_total", cartItemBean.shop_select_amount_money_except_swap);
                        mActivity.startActivity(intent);
                    });

                    helper.getView(R.id.tv_huan_gou_tip).setVisibility(View.VISIBLE);
                    rvHuangou.setVisibility(View.VISIBLE);
                    StaticUtil.setTextBold(helper.getView(R.id.tv_huan_gou_tip), 1.3f);
                    // Flattens the item lists of every swap_active entry, in entry order, into one
                    // list. That list feeds a new nested adapter created on each bind.
                    List<SwapActiveBean.list> skuBeans = new ArrayList<>();
                    for (int i = 0; i < cartItemBean.swap_active.size(); i++) {
                        skuBeans.addAll(cartItemBean.swap_active.get(i).getList());
                    }
                    shopCartHuangouAdapter adapter = new shopCartHuangouAdapter();
                    adapter.setNewInstance(skuBeans);
                    rvHuangou.setAdapter(adapter);
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        Intent intent = new Intent(mActivity, HuangouListActivity.class);
                        intent.putExtra("shop_code", cartItemBean.shop_code);
                        intent.putExtra("select_total", cartItemBean.shop_select_amount_money_except_swap);
                        mActivity.startActivity(intent);

                    });
                } else {
                    // Hidden here so that a recycled header from a shop with swaps does not keep
                    // showing them.
                    helper.getView(R.id.tv_huan_gou_tip).setVisibility(View.GONE);
                    rvHuangou.setVisibility(View.GONE);
                }
                break;
            case CartItemBean.TYPE_GOODS: // 商品
                // The separator shows under the last swap goods of a group, except when that row
                // is also the shop's last row.
                helper.getView(R.id.view_sep).setVisibility(cartItemBean.is_last_swap_goods && !cartItemBean.lastInShop ? View.VISIBLE : View.GONE);
                LinearLayout layoutParent = helper.getView(R.id.ll_parent);
                // position picks the rounded background: 1 gives the top shape, 3 the bottom
                // shape, and any other value the middle shape. Placing the default label before
                // case 3 does not change which case matches.
                switch (item.position) {
                    case 1:
                        layoutParent.setBackgroundResource(R.drawable.arc_cart_top);
                        break;
                    default:
                        layoutParent.setBackgroundResource(R.drawable.arc_cart_middle);
                        break;
                    case 3:
                        layoutParent.setBackgroundResource(R.drawable.arc_cart_bottom);
                        break;
                }
                // lastInShop overrides the choice above. A row with position 1 that is also last
                // in its shop ends up with the bottom shape.
                if (item.lastInShop) {
                    layoutParent.setBackgroundResource(R.drawable.arc_cart_bottom);
                }
                GlideUtils.loadImage(helper.getView(R.id.iv_item_goods_view_goods_pic), item.img);

                //加载商品输入框
                EditText input = helper.getView(R.id.tv_item_goods_view_goods_count_1);
                // The watcher left by a previous bind must be removed before the setText below.
                // Otherwise setting this row's count would run the old watcher and report a
                // quantity against whatever row that watcher captured.
                Object tag = input.getTag(R.id.tag_cart_text_watcher);
                if (tag != null) {
                    input.removeTextChangedListener((TextWatcher) tag);
                    input.setTag(R.id.tag_cart_text_watcher, null);
                }

                // The count is written while no watcher is attached, so binding does not call
                // onTextInput.
                helper.setText(R.id.tv_shop_youhui_type, item.actions_title)
                        .setText(R.id.tv_item_goods_view_goods_name, item.goods_title)
                        .setText(R.id.tv_item_goods_view_goods_count, StaticUtil.getSkuText(item.sku_key))
                        .setText(R.id.tv_item_goods_view_goods_price, UnitUtil.parseDouble2ShortString(item.price))
                        .setText(R.id.tv_item_goods_view_goods_unit_2, "/" + item.unit)
                        .setText(R.id.tv_item_goods_view_goods_count_1, item.nums)
                        .setVisible(R.id.tv_fuping, TextUtils.equals(item.is_fupin, "1"));
                // For coupon groups, the coupon strip shows only on the action's first row and
                // only when coupon_info exists. The activity strip shows only when the coupon
                // strip is hidden, the row is first and actions_title is non-empty. The chain
                // reads the coupon strip's visibility just after setting it, so the order of these
                // calls matters.
                if (TextUtils.equals("coupon", item.group_type)) {
                    helper.setGone(R.id.ll_coupon, item.coupon_info == null || !item.firstInAction)
                            .setText(R.id.tv_shop_shop_youhui, "优惠券")
                            .setGone(R.id.ll_activity, helper.getView(R.id.ll_coupon).getVisibility() == View.VISIBLE || !item.firstInAction || TextUtils.isEmpty(item.actions_title));

                } else if (TextUtils.equals("discount", item.group_type)) {
                    // Discount groups follow the same rule, except that the coupon strip also
                    // needs a discount with a non-empty title.
                    helper.setGone(R.id.ll_coupon, !item.firstInAction || item.discount == null || TextUtils.isEmpty(item.discount.getTitle()))
                            .setText(R.id.tv_shop_shop_youhui, "折扣")
                            .setGone(R.id.ll_activity, helper.getView(R.id.ll_coupon).getVisibility() == View.VISIBLE || !item.firstInAction || TextUtils.isEmpty(item.actions_title));
                } else {
                    // Other groups never show the coupon strip. Their activity strip is also
                    // hidden when actions_title equals "满减".
                    helper.setGone(R.id.ll_coupon, true)
                            .setGone(R.id.ll_activity, !item.firstInAction || TextUtils.isEmpty(item.actions_title) || TextUtils.equals(item.actions_title, "满减"));
                }

                // 购物车优惠券
                List<TagsBean> coupon_tags = item.coupon_tags;
                // A null tag list becomes empty so that the size check for ll_segment below cannot
                // fail.
                if (coupon_tags == null) {
                    coupon_tags = new ArrayList<>();
                }
                AllUtil.setCouponRecyclerList(getContext(), helper.getView(R.id.fl_tags), coupon_tags);

                // 运费模板
                TextView freightTitle = helper.getView(R.id.tv_freight);
                TextView onlyZiti = helper.getView(R.id.tv_only_ziti);
                if (TextUtils.isEmpty(item.delivery)) {
                    onlyZiti.setVisibility(View.GONE);
                } else {
                    onlyZiti.setVisibility(View.VISIBLE);
                    onlyZiti.setText(item.delivery);
                }
                // The freight title hides for either of the two pickup titles, for an empty
                // freight_code, or when the title itself is empty.
                if (TextUtils.equals("自提", item.freight_title) || TextUtils.equals("门店自提", item.freight_title) || TextUtils.isEmpty(item.freight_code)) {
                    freightTitle.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(item.freight_title)) {
                        freightTitle.setVisibility(View.VISIBLE);
                        freightTitle.setText(item.freight_title);
                    } else {
                        freightTitle.setVisibility(View.GONE);
                    }
                }
                TextView huanGouTip = helper.getView(R.id.tv_huan_gou_tip);
                // Swap goods always hide the freight title. The tip text and background depend on
                // isCheckBoxEnable: enabled rows get the "已满…元换购" wording, disabled ones get
                // "满…元可换购".
                if (TextUtils.equals("huangou", item.type)) {
                    freightTitle.setVisibility(View.GONE);
                    huanGouTip.setVisibility(View.VISIBLE);
                    String swap_man = item.swap_man;
                    if (item.isCheckBoxEnable()) {
                        huanGouTip.setText("已满" + swap_man + "元换购");
                        huanGouTip.setBackgroundResource(R.drawable.arc_ff8420_2s);
                    } else {
                        huanGouTip.setText("满" + swap_man + "元可换购");
                        huanGouTip.setBackgroundResource(R.drawable.arc_bbbbbb_2s);
                    }

                } else {
                    huanGouTip.setVisibility(View.GONE);
                }
                // The segment row hides only when the pickup label, the freight title and the
                // coupon tags are all absent. It reads visibilities set above, including the swap
                // override, so it must stay after them.
                helper.setGone(R.id.ll_segment, onlyZiti.getVisibility() != View.VISIBLE && freightTitle.getVisibility() != View.VISIBLE && coupon_tags.size() <= 0);
                // 运费模板end
                handlePostage(helper, item);
                StaticUtil.setTextBold(helper.getView(R.id.tv_activity), 1.2f);

                // Builds the coupon progress text from coupon_info, treating a man that does not
                // parse as 0. Example with man "100" and jian "20": selectedPrice 120 gives 已减20元;
                // selectedPrice 70 gives 还差30元可减20元; selectedPrice 0 gives 满100元减20元.
                if (TextUtils.equals("coupon", item.group_type) && item.coupon_info != null) {
                    SpannableStringBuilder content = new SpannableStringBuilder();
                    double manDouble = 0;
                    try {
                        manDouble = Double.parseDouble(item.coupon_info.man);
                    } catch (Exception e) {
                    }
                    if (item.coupon_info.selectedPrice > 0) {
                        // 选中状态，满减，未满
                        if (manDouble == 0) {
                            double jianDouble = 0;
                            try {
                                jianDouble = Double.parseDouble(item.coupon_info.jian);
                            } catch (Exception e) {
                            }
                            content.append("已减")
                                    .append(UnitUtil.parseDouble2ShortString(Math.min(jianDouble, item.coupon_info.selectedPrice)))
                                    .append("元");
                        } else {
                            if (item.coupon_info.selectedPrice >= manDouble) {
                                content.append("已减")
                                        .append(UnitUtil.parseDouble2ShortString(item.coupon_info.jian))
                                        .append("元");
                            } else {
                                content.append("还差")
                                        .append(UnitUtil.parseDouble2ShortString(Arith.sub(manDouble, item.coupon_info.selectedPrice)))
                                        .append("元")
                                        .append("可减")
                                        .append(UnitUtil.parseDouble2ShortString(item.coupon_info.jian))
                                        .append("元");
                            }
                        }
                    } else {
                        // Nothing is selected here. An empty or "0" man shows a plain reduction
                        // formatted by UnitUtil; otherwise man and jian are appended as the raw
                        // strings.
                        if (TextUtils.equals("0", item.coupon_info.man) || TextUtils.isEmpty(item.coupon_info.man)) {
                            content.append("立减")
                                    .append(UnitUtil.parseDouble2ShortString(item.coupon_info.jian))
                                    .append("元");
                        } else {
                            content.append("满")
                                    .append(item.coupon_info.man)
                                    .append("元")
                                    .append("减")
                                    .append(item.coupon_info.jian)
                                    .append("元");
                        }
                    }

                    helper.setText(R.id.tv_activity, content);
                    TextView tvReceive = helper.getView(R.id.tv_to_receive);
                    // A receive_status of "1" opens the goods list for this coupon_code. Any other
                    // status asks the host to receive the coupon. The button is visible in both
                    // cases.
                    if ("1".equals(item.coupon_info.receive_status)) {
                        tvReceive.setVisibility(View.VISIBLE);
                        tvReceive.setText("去凑单");
                        tvReceive.setOnClickListener(v -> {
                            YouhuiShangpinActivity.jump(getContext(), item.coupon_info.coupon_code);
                        });
                    } else {
                        tvReceive.setVisibility(View.VISIBLE);
                        tvReceive.setText("去领取");
                        tvReceive.setOnClickListener(v -> {
                            if (onClickListener != null) {
                                onClickListener.onClickToReceive(helper.getBindingAdapterPosition());
                            }
                        });
                    }
                } else if (TextUtils.equals("discount", item.group_type) && item.discount != null) {
                    helper.setText(R.id.tv_activity, item.actions_title);
                    helper.getView(R.id.tv_to_receive).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_to_receive).setVisibility(View.GONE);
                }

                ImageView ivSelect2 = helper.getView(R.id.v_item_goods_view_goods_select);
                ivSelect2.setSelected(item.isSelect());
                // A disabled icon does not deliver clicks, so onSelect can only come from rows
                // whose checkbox is enabled.
                ivSelect2.setEnabled(item.isCheckBoxEnable());

                ivSelect2.setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onSelect(helper.getBindingAdapterPosition(), !ivSelect2.isSelected());
                    }
                });

                helper.getView(R.id.layout_root).setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClickItem(helper.getBindingAdapterPosition());
                    }
                });

                helper.getView(R.id.tv_item_goods_view_goods_count).setOnClickListener(v -> {
                    if (onClickListener != null) {
                        onClickListener.onClickSku(helper.getBindingAdapterPosition());
                    }
                });

                ImageView ivReduce = helper.getView(R.id.v_item_goods_view_goods_reduce);

                ImageView finalIvReduce = ivReduce;
                EditText finalInput = input;
                // The floor is qg_num when positive, else 1. At or below the floor, the minus
                // button asks the host to delete the row instead of decrementing. Example: with
                // qg_num 3, a count of 3 calls onClickDelete, while a count of 5 becomes 4 and
                // calls onClickReduce with 4.
                helper.getView(R.id.v_item_goods_view_goods_reduce).setOnClickListener(v -> {
                    if (TextUtils.isEmpty(finalInput.getText())) {
                        return;
                    }
                    Integer num = Integer.valueOf(finalInput.getText().toString());
                    if (cartItemBean.qg_num > 0) {
                        if (num <= cartItemBean.qg_num) {
                            finalIvReduce.setImageResource(R.mipmap.icon_14_jian_enable_false);
                            if (onClickListener != null) {
                                onClickListener.onClickDelete(helper.getBindingAdapterPosition());
                            }
                            return;
                        } else {
                            finalIvReduce.setImageResource(R.mipmap.icon_14_jian_enable_true);
                        }
                    } else {
                        if (num <= 1) {
                            finalIvReduce.setImageResource(R.mipmap.icon_14_jian_enable_false);
                            if (onClickListener != null) {
                                onClickListener.onClickDelete(helper.getBindingAdapterPosition());
                            }
                            return;
                        } else {
                            finalIvReduce.setImageResource(R.mipmap.icon_14_jian_enable_true);
                        }
                    }

                    // This setText runs the attached watcher first. The host may therefore receive
                    // onTextInput for the new value before onClickReduce, unless the new value is
                    // at the floor, where the watcher reports nothing.
                    finalInput.setText(String.valueOf(num - 1));
                    if (onClickListener != null) {
                        onClickListener.onClickReduce(helper.getBindingAdapterPosition(), num - 1);
                    }
                });

                // The plus button checks the limit only when day_limit_nums is positive. Example:
                // day_limit_nums 5 and is_purchased_nums 2 leave availableNum 3, so a count of 3
                // shows a toast and stays, while a count of 2 becomes 3.
                helper.getView(R.id.v_item_goods_view_goods_add).setOnClickListener(v -> {
                    if (TextUtils.isEmpty(finalInput.getText())) {
                        return;
                    }
                    Integer num = Integer.valueOf(finalInput.getText().toString());
                    if (cartItemBean.day_limit_nums > 0) {
                        int availableNum = cartItemBean.day_limit_nums - cartItemBean.is_purchased_nums;
                        if (availableNum <= 0 || availableNum <= num) {
                            // The toast names only the limit when nothing has been bought yet.
                            // Otherwise it shows the bought count and the remainder.
                            if (cartItemBean.is_purchased_nums == 0) {
                                ToastUtil.showLong(MessageFormat.format("限购{0}{1}", cartItemBean.day_limit_nums, cartItemBean.unit));
                            } else {
                                ToastUtil.showLong(MessageFormat.format("当前已购{0}{1}，还可购{2}{3}", cartItemBean.is_purchased_nums, cartItemBean.unit, (cartItemBean.day_limit_nums - cartItemBean.is_purchased_nums), cartItemBean.unit));
                            }
                            return;
                        }
                    }
                    finalIvReduce.setImageResource(R.mipmap.icon_14_jian_enable_true);
                    // As with minus, setting the text runs the watcher, so onTextInput for the new
                    // value can arrive before onClickPlus.
                    finalInput.setText(String.valueOf(num + 1));
                    if (onClickListener != null) {
                        onClickListener.onClickPlus(helper.getBindingAdapterPosition(), num + 1);
                    }
                });


                // Reset on every goods bind; the watcher sets it again on each edit.
                textChangePreviousValue = -1;

                // A new watcher is created per bind and captures this row's helper, bean and
                // views. It is stored as a tag on the EditText so the next bind can remove it.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        textChangePreviousValue = -1; // 先清空值
                        // Marks this row as the one being edited, so a later bind of the same row
                        // can restore focus and cursor.
                        currentInputPosition = helper.getBindingAdapterPosition();
                        // Empty text reports EMPTY_FLAG_INT and leaves the stored nums in
                        // textChangePreviousValue, so the host can fall back to it.
                        if (TextUtils.isEmpty(s)) {
                            if (onClickListener != null) {
                                try {
                                    textChangePreviousValue = Integer.parseInt(cartItemBean.nums);
                                } catch (Exception e) {
                                    textChangePreviousValue = -1;
                                }
                                onClickListener.onTextInput(helper.getBindingAdapterPosition(), EMPTY_FLAG_INT);
                            }
                            return;
                        }
                        Integer num = Integer.valueOf(finalInput.getText().toString());
                        // At or below the floor (qg_num when positive, else 1), the watcher only
                        // updates the minus icon and reports nothing. Typing 1, or any value up to
                        // a positive qg_num, never reaches the host.
                        if (cartItemBean.qg_num > 0) {
                            if (num <= cartItemBean.qg_num) {
                                finalIvReduce.setImageResource(R.mipmap.icon_14_jian_enable_false);
                                return;
                            } else {
                                finalIvReduce.setImageResource(R.mipmap.icon_14_jian_enable_true);
                            }
                        } else {
                            if (num <= 1) {
                                finalIvReduce.setImageResource(R.mipmap.icon_14_jian_enable_false);
                                return;
                            } else {
                                finalIvReduce.setImageResource(R.mipmap.icon_14_jian_enable_true);
                            }
                        }

                        // The typed value is compared directly with what remains. With 3
                        // available, typing 3 is accepted, while typing 4 shows a toast and
                        // reports EMPTY_FLAG_INT.
                        if (cartItemBean.day_limit_nums > 0) {
                            int availableNum = cartItemBean.day_limit_nums - cartItemBean.is_purchased_nums;
                            if (availableNum <= 0 || availableNum < num) {
                                try {
                                    textChangePreviousValue = Integer.parseInt(cartItemBean.nums);
                                } catch (Exception e) {
                                    textChangePreviousValue = -1;
                                }
                                if (cartItemBean.is_purchased_nums == 0) {
                                    ToastUtil.showLong(MessageFormat.format("限购{0}{1}", cartItemBean.day_limit_nums, cartItemBean.unit));
                                } else {
                                    ToastUtil.showLong(MessageFormat.format("当前已购{0}{1}，还可购{2}{3}", cartItemBean.is_purchased_nums, cartItemBean.unit, (cartItemBean.day_limit_nums - cartItemBean.is_purchased_nums), cartItemBean.unit));
                                }
                                onClickListener.onTextInput(helper.getBindingAdapterPosition(), EMPTY_FLAG_INT);
                                return;
                            }
                        }
                        // Accepted input reports the typed number, with the previous nums stored
                        // in textChangePreviousValue.
                        if (onClickListener != null) {
                            try {
                                textChangePreviousValue = Integer.parseInt(cartItemBean.nums);
                            } catch (Exception e) {
                                textChangePreviousValue = -1;
                            }
                            onClickListener.onTextInput(helper.getBindingAdapterPosition(), num);
                        }
                    }
                };

                // Attached after the count is set above, so binding does not run it, but later
                // setText calls from the buttons do.
                input.addTextChangedListener(textWatcher);
                input.setTag(R.id.tag_cart_text_watcher, textWatcher);

                // Refocuses only when the rebound view belongs to the edited row and still has
                // focus. The cursor moves to the end of the text, then the marker is cleared.
                if (currentInputPosition == helper.getBindingAdapterPosition() && input.hasFocus()) {
                    input.requestFocus();
                    input.setSelection(input.getText().toString().length());
                    currentInputPosition = -1;//清除标志
                }

                // Sets the minus icon from the bound count using the same floor as the buttons and
                // the watcher: qg_num when positive, else 1.
                Integer num = Integer.valueOf(input.getText().toString());
                if (cartItemBean.qg_num > 0) {
                    // 减号浅色
                    if (num <= cartItemBean.qg_num) {
                        ivReduce.setImageResource(R.mipmap.icon_14_jian_enable_false);
                    } else {
                        ivReduce.setImageResource(R.mipmap.icon_14_jian_enable_true);
                    }
                } else {
                    // 减号浅色
                    if (num <= 1) {
                        ivReduce.setImageResource(R.mipmap.icon_14_jian_enable_false);
                    } else {
                        ivReduce.setImageResource(R.mipmap.icon_14_jian_enable_true);
                    }
                }
                TextView tvShortDesc = helper.getView(R.id.tv_short_desc);
                // stock_notify and yu_gu_jia each show only when non-empty, so recycled rows hide
                // them for goods without these values.
                tvShortDesc.setVisibility(TextUtils.isEmpty(cartItemBean.stock_notify) ? View.GONE : View.VISIBLE);
                tvShortDesc.setText(cartItemBean.stock_notify);

                TextView tvQuanHouJia = helper.getView(R.id.tv_quan_hou_jia);
                String yu_gu_jia = cartItemBean.yu_gu_jia;
                if (TextUtils.isEmpty(yu_gu_jia)) {
                    tvQuanHouJia.setVisibility(View.GONE);
                } else {
                    tvQuanHouJia.setVisibility(View.VISIBLE);
                    tvQuanHouJia.setText(MessageFormat.format("预估价 ¥{0}", UnitUtil.parseDouble2ShortString(yu_gu_jia)));
                }

                break;
            case CartItemBean.TYPE_TITLE: // 推荐标题
                helper.setText(R.id.tv_item_text_2, cartItemBean.recommend_title);
                break;
            case CartItemBean.TYPE_RECOMMEND: // 推荐商品
                GlideUtils.loadImage(helper.getView(R.id.iv_item_mine_like_pic_1), item.img);
                helper.setText(R.id.tv_item_mine_like_goods_name_1, item.goods_title)
                        .setText(R.id.tv_item_mine_like_price_1, UnitUtil.parseDouble2ShortString(item.price))
                        .setVisible(R.id.tv_fuping, TextUtils.equals(item.is_fupin, "1"))
                        .setText(R.id.tv_item_mine_like_goods_unit_1, "/" + item.unit);
                String sale_num = item.sales;
                String reads = item.reads;
                StaticUtil.setTextBuyCount(helper.getView(R.id.tv_item_mine_like_sales_volume_1), sale_num, reads, item.is_open_sales);

                FlowLayout flowLayout = helper.getView(R.id.fl_tags);
                StaticUtil.setFlow(item.tags, flowLayout);

                TextView tvCoupon = helper.getView(R.id.tv_activity);
                List<TagsBean> coupon_tags2 = item.coupon_tags;
                // Recommended goods show only the first coupon tag's title.
                if (coupon_tags2 == null || coupon_tags2.size() == 0) {
                    tvCoupon.setVisibility(View.GONE);
                } else {
                    tvCoupon.setVisibility(View.VISIBLE);
                    tvCoupon.setText(coupon_tags2.get(0).title);
                }

                helper.getView(R.id.cv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClickItem(helper.getBindingAdapterPosition());
                        }
                    }
                });
                helper.getView(R.id.iv_shop_cart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClickAddCart(helper.getBindingAdapterPosition());
                        }
                    }
                });

                // 加入购物车
                helper.setVisible(R.id.iv_shop_cart, true);
                ImageView ivShopCart = helper.getView(R.id.iv_shop_cart);
                // Tapping the cart icon adds goods_code through StaticUtil, using the activity
                // held by the adapter.
                ivShopCart.setOnClickListener(v -> StaticUtil.addShopCart(mActivity, v, cartItemBean.goods_code));

                break;
            case CartItemBean.TYPE_EMPTY: // 空购物车
                // Closes every activity except HomeActivity, then posts a ChangeItemMessage with
                // position 0 on the default EventBus for its subscribers.
                helper.getView(R.id.tv_qgg).setOnClickListener(v -> {
                    ActivityUtils.finishOtherActivities(HomeActivity.class);
                    ChangeItemMessage message = new ChangeItemMessage();
                    message.position = 0;
                    EventBus.getDefault().post(message);
                });
                break;
            case CartItemBean.TYPE_INVALID_HEADER: // 失效商品头部
                helper.setText(R.id.tv_invalid_sum, "失效宝贝 " + item.invalid_count + "件");
                break;

            case CartItemBean.TYPE_INVALID_GOODS: // 失效商品
                helper.getView(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            onClickListener.onClickItem(helper.getBindingAdapterPosition());
                        }
                    }
                });
                MyShoppingCartBean.DataBean.LoseListBean bean = item.invalidBean;
                GlideUtils.loadImage(helper.getView(R.id.iv_item_goods_view_goods_pic), bean.getImg());
                helper.setText(R.id.tv_item_goods_view_goods_name, bean.getGoods_title())
                        .setText(R.id.tv_item_goods_view_goods_count, StaticUtil.getSkuText(bean.getSku_key()));

                TextView unit = helper.getView(R.id.tv_item_goods_view_goods_unit);
                // notify 1 and 2 pick specific reasons; any other value shows the generic invalid
                // label.
                switch (bean.getNotify()) {
                    case 1:
                        unit.setText("商品已下架");
                        break;
                    case 2:
                        unit.setText("商品库存不足");
                        break;
                    default:
                        unit.setText("商品失效");
                        break;
                }
                break;

            case CartItemBean.TYPE_INVALID_TAIL: // 失效商品尾部
                TextView tvClear = helper.getView(R.id.tv_clear);
                TextView tvMove = helper.getView(R.id.tv_move);
                TextView tvFold = helper.getView(R.id.tv_fold);
                List<MyShoppingCartBean.DataBean.LoseListBean> invalidBeanList = item.invalidBeanList;
                // The fold toggle shows only when there is more than one invalid goods.
                if (invalidBeanList != null && invalidBeanList.size() > 1) {
                    tvFold.setVisibility(View.VISIBLE);
                } else {
                    tvFold.setVisibility(View.GONE);
                }

                boolean isFold = item.isFold;
                // isFold true shows the down arrow with "展开", false the up arrow with "收起".
                // setBounds is required because setCompoundDrawables uses the drawable's bounds as
                // given rather than its intrinsic size.
                Drawable drawable = ContextCompat.getDrawable(getContext(), isFold ? R.mipmap.icon_arrow_invalid_down : R.mipmap.icon_arrow_invalid_up);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvFold.setCompoundDrawables(null, null, drawable, null);
                // The 6 dp gap is converted to pixels with MyApplication.dip2px.
                tvFold.setCompoundDrawablePadding(MyApplication.dip2px(getContext(), 6));
                tvFold.setText(isFold ? "展开" : "收起");

                // Each footer button only notifies the stub listener, if one is set.
                tvClear.setOnClickListener(v -> {
                    if (validGoodsStubClickListener != null) {
                        validGoodsStubClickListener.onClickClear();
                    }
                });
                tvMove.setOnClickListener(v -> {
                    if (validGoodsStubClickListener != null) {
                        validGoodsStubClickListener.onClickCollect();
                    }
                });
                tvFold.setOnClickListener(v -> {
                    if (validGoodsStubClickListener != null) {
                        validGoodsStubClickListener.onClickFold();
                    }
                });

                break;
        }
    }

    /**
     * 设置购物车换购描述
     */
    private void baseShopSelectAmountMoneyshowDesc(BaseViewHolder helper, CartItemBean cartItemBean) {
        // Scans the swap tiers from last to first and stops at the first whose man is at most the
        // shop's selected total excluding swap goods. Example: tiers 50, 100 and 200 with a total
        // of 120 give 已满100元可换购；满200元享更多超值换购；. Tiers with an empty man are skipped. When no tier
        // is reached, the first entry's man is shown as the target.
        List<SwapActiveBean> swap_active = cartItemBean.swap_active;
        LinearLayout llHuanGou = helper.getView(R.id.ll_huan_gou);
        if (swap_active != null && swap_active.size() != 0) {
            llHuanGou.setVisibility(View.VISIBLE);
            TextView tvHuanGouTip = helper.getView(R.id.tv_huan_gou_tip);
            double shop_select_amount_money_except_swap = cartItemBean.shop_select_amount_money_except_swap;
            StringBuilder descString = new StringBuilder();

            for (int i = swap_active.size() - 1; i >= 0; i--) {
                String man = swap_active.get(i).getMan();
                if (TextUtils.isEmpty(man)) {
                    continue;
                }
                if (Double.parseDouble(man) <= shop_select_amount_money_except_swap) {
                    descString.append("已满").append(man).append("元可换购；");
                    // The next tier is mentioned only when the reached tier is not the last entry
                    // in swap_active.
                    if (i < swap_active.size() - 1) {
                        descString.append("满").append(swap_active.get(i + 1).getMan()).append("元享更多超值换购；");
                    }
                    break;
                }
            }

            if (descString.length() == 0) {
                descString.append("满").append(swap_active.get(0).getMan()).append("元可换购");
            }

            tvHuanGouTip.setText(descString);
        } else {
            llHuanGou.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a double into text without a trailing fractional zero: 12.0 becomes "12" and 3.25
     * stays "3.25". The loop strips zeros from the end only while a decimal point remains, so
     * integer digits are never cut.
     */
    private String parseDouble2String(double total) {
        String t = total + "";
        if (t.endsWith(".00") || t.endsWith(".0") || t.contains(".00")) {
            t = t.substring(0, t.indexOf("."));
        } else {
            while (t.contains(".") && t.endsWith("0")) {
                t = t.substring(0, t.length() - 1);
            }
        }
        return t;
    }

    // 店铺最后一件商品下方显示各运费模板的包邮提示
    private void handlePostage(BaseViewHolder helper, CartItemBean cartItemBean) {
        // Only the shop's last goods row shows the free-shipping block, with one line per
        // freightInfo entry. Rows that are not last, or have no freight info, hide it.
        boolean lastInShop = cartItemBean.lastInShop;
        LinearLayout llPostage = helper.getView(R.id.ll_postage);
        if (lastInShop) {
            List<CartItemBean.FreightInfo> freightInfo = cartItemBean.freightInfo;
            if (freightInfo == null || freightInfo.size() == 0) {
                llPostage.setVisibility(View.GONE);
            } else {
                // 运费条件
                LinearLayout llPostageParent = helper.getView(R.id.ll_postage_parent);
                llPostage.setVisibility(View.VISIBLE);
                // Cleared before inflating so that a recycled row does not pile up lines from
                // earlier binds.
                llPostageParent.removeAllViews();
                for (int i = 0; i < freightInfo.size(); i++) {
                    CartItemBean.FreightInfo f = freightInfo.get(i);

                    // Inflated with no parent, so the item's root layout attributes are not
                    // applied and addView gives it default params.
                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_ll_postage, null, false);
                    TextView tv1 = inflate.findViewById(R.id.tv1);
                    TextView tv2 = inflate.findViewById(R.id.tv2);

                    tv1.setText(f.freight_title);
                    float short_money = f.short_money;
                    // A short_money of exactly 0 gives the "condition met" line. Any other value
                    // shows the shortfall with the currency sign and amount highlighted.
                    if (short_money == 0) {
                        String s = MessageFormat.format("已有{0}件商品，满足包邮条件；", f.freight_count);
                        tv2.setText(s);
                    } else {

                        String s = MessageFormat.format("已有{0}件商品，还差", f.freight_count);
                        SpannableStringBuilder content = new SpannableStringBuilder();
                        content.append(s)
                                .append("¥")
                                .append(UnitUtil.parseDouble2ShortString(short_money))
                                .append("包邮；");
                        // The span starts right after the prefix and covers the one-character
                        // currency sign plus the formatted amount. If 12.5 formats as "12.5", five
                        // characters are colored.
                        content.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF8420")),
                                s.length(), s.length() + 1 + UnitUtil.parseDouble2ShortString(short_money).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        tv2.setText(content);
                    }
                    llPostageParent.addView(inflate);
                }
            }
        } else {
            llPostage.setVisibility(View.GONE);
        }
    }

    // 重置宽度
    private void resetPostageFlWidth(List<FrameLayout> postageFl) {
        // Makes every given frame as wide as the widest one. Each frame posts a width read that
        // runs after layout, and the read that completes the list applies the maximum to all
        // frames. Each frame's params must be LinearLayout params for the cast below.
        if (postageFl.size() == 0) {
            return;
        }
        List<Integer> widthList = new ArrayList<>();
        for (int i = 0; i < postageFl.size(); i++) {
            FrameLayout flA = postageFl.get(i);
            flA.post(() -> {
                widthList.add(flA.getWidth());
                if (widthList.size() == postageFl.size()) {
                    int max = 0;
                    for (int j = 0; j < widthList.size(); j++) {
                        max = Math.max(widthList.get(j), max);
                    }
                    for (int j = 0; j < postageFl.size(); j++) {
                        FrameLayout flB = postageFl.get(j);
                        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) flB.getLayoutParams());
                        layoutParams.width = max;
                        flB.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * Callbacks fired from convert. Every position is the holder's binding position read at tap
     * time.
     */
    public interface OnClickListener {
        void onClickShop(int position);

        void onClickCoupon(int position);

        void onClickItem(int position);

        void onClickSku(int position);

        /**
         * selected is the requested new state, the opposite of the icon's state when tapped.
         */
        void onSelect(int position, boolean selected);

        /**
         * Fired by the minus button when the count is already at its floor, instead of a reduce.
         */
        void onClickDelete(int position);

        /**
         * num is the count already written into the input field.
         */
        void onClickReduce(int position, int num);

        void onClickPlus(int position, int num);

        void onClickAddOn(int position);

        /**
         * num is the typed quantity, or EMPTY_FLAG_INT for empty or over-limit input.
         */
        void onTextInput(int position, int num);

        void onClickAddCart(int position);

        void onClickToReceive(int position);
    }
}
