/*
 * Row model for a multi-type cart list. itemType, fixed at construction, says which row this is:
 * shop header, goods, title, recommendation, blank, or the header, goods and tail of the invalid
 * section. The shared public fields carry shop, coupon, promotion, freight and goods data. For a
 * row whose type is "huangou", selection depends on shop_select_amount_money_except_swap reaching
 * swap_man: the setters clear isSelect below that threshold, and isSelect() and isCheckBoxEnable()
 * re-check it on every read. Equality and hashing use only goods_code and sku_code.
 */
package com.dalraro.a21du.shopping_cart.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalraro.a21du.main.entity.TagsBean;
import com.dalraro.a21du.network.entity.DetailData;

import java.util.ArrayList;
import java.util.List;

public class CartItemBean implements MultiItemEntity {
    /**
     * These two values are negative, so they never collide with the positive row types below.
     */
    public static final int TYPE_IMAGE = -1;
    public static final int TYPE_VIDEO = -2;
    //商户
    public static final int TYPE_SHOP = 1;
    //商品
    public static final int TYPE_GOODS = 2;
    //标题
    public static final int TYPE_TITLE = 3;
    //推荐文字
    public static final int TYPE_RECOMMEND = 4;
    //空白
    public static final int TYPE_EMPTY = 5;
    //失效头部
    public static final int TYPE_INVALID_HEADER = 6;
    //失效商品
    public static final int TYPE_INVALID_GOODS = 7;
    //失效结尾
    public static final int TYPE_INVALID_TAIL = 8;


    /**
     * Codes for the two delivery modes; the distribution field itself is kept as a String.
     */
    public static final int DISTRIBUTION_EXPRESS = 0;
    public static final int DISTRIBUTION_SELF = 1;

    public int itemType;
    public boolean isFold = true;
    public int position = 2;
    public int invalid_count;  //失效商品数量

    //显示店铺信息
    public String shop_title;  //店铺名字
    public String shop_code;
    public boolean firstInShop;
    public boolean lastInShop;
    public boolean is_last_swap_goods;  //是否是本店最后一个换购商品
    //是否已经选中
    public boolean isSelect;
    public double shop_select_amount_money_except_swap;  //不包括换购商口金额的店铺选中金额
    //显示优惠券
    public String couponCode;  //选中的优惠券券码
    public String bestCouponCode;  //系统默认推荐的最优优惠券码
    public MyShoppingCartBean.DataBean.CouponInfo coupon_info;  //促销中的优惠券
    public int coupon_nums;
    //显示换购
    public List<SwapActiveBean> swap_active;
    //促销
    public String group_type;
    //换购满额
    public String swap_man;
    public String actions_code;
    public String actions_title;
    public List<TagsBean> coupon_tags;
    public List<TagsBean> discount_tags;
    public List<FreightInfo> freightInfo;
    public int goodsNum;
    public int selectedGoodsNum;
    public boolean has_swap_goods;  //店铺中是否有换购商品或满赠商品
    public MyShoppingCartBean.DataBean.LoseListBean invalidBean;
    public List<MyShoppingCartBean.DataBean.LoseListBean> invalidBeanList;



    //显示查看优惠券
    public MyShoppingCartBean.DataBean.ListBean.CouponFirstBean coupon_first;
    /**
     * Starts as an empty list, so it can be appended to without a null check.
     */
    public List<ShopCouponListResponse.ListBean> coupon_list = new ArrayList<>();

    public double postageShort;
    public String freight_code;
    public String freight_title;
    public String freight_is_free;  //1、代表满额包邮 0、代表一件包邮
    public String freight_is_all_free;
    public float freight_free_price;

    public String title;
    public String recommend_title;
    public String is_fupin;  //是否是扶贫商品
    public String type;
    public String distribution;  //配送方式
    public String delivery;
    public String price;
    public String nums;
    public String unit;
    public String stock_notify;
    public String reads;
    public String sales;  //销量
    public String is_open_sales;  //是否显示销量 1=显示， 0=不显示
    public String shop_car_code;
    public String img;
    public String goods_code;
    public String sku_code;
    public List<String> sku_key;
    public String goods_title;
    public List<TagsBean> tags;
    public int qg_num;
    public String remain_price;
    public String yu_gu_jia;  //预估价
    public int only_ziti;  // 是否为自提商品 0：否 1：是
    public int day_limit_nums;  //每天限购
    public int is_purchased_nums;  //已买数量
    public DetailData.DataBeanX.InfoBean.Discount discount;

    public boolean firstInAction;

    /**
     * itemType is the only value set here; every other field keeps its Java default or initializer
     * until the caller fills it.
     */
    public CartItemBean(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Stores the amount and, when swap_man is set, clears isSelect if the amount is below it. With
     * swap_man "50", an amount of 30 clears the selection, while 60 leaves isSelect as it was and
     * never sets it to true. A non-numeric swap_man throws NumberFormatException.
     */
    public void setShop_select_amount_money_except_swap(double shop_select_amount_money_except_swap) {
        this.shop_select_amount_money_except_swap = shop_select_amount_money_except_swap;
        if (!TextUtils.isEmpty(swap_man) && shop_select_amount_money_except_swap < Double.parseDouble(swap_man)) {
            isSelect = false;
        }
    }

    /**
     * Same effect as setShop_select_amount_money_except_swap, with the comparison written the
     * other way round.
     */
    public void setShopSelectAmountMoneyExceptSwap(double shop_select_amount_money_except_swap) {
        this.shop_select_amount_money_except_swap = shop_select_amount_money_except_swap;
        if (!TextUtils.isEmpty(swap_man) && Double.parseDouble(swap_man) > shop_select_amount_money_except_swap) {
            isSelect = false;
        }
    }

    /**
     * For "huangou" rows the checkbox is enabled only when the amount reaches swap_man, so 50
     * against "50" enables it. swap_man is parsed without an empty check here, so a null value
     * throws NullPointerException and an empty one NumberFormatException. Rows of any other type
     * are always enabled.
     */
    public boolean isCheckBoxEnable() {
        if (TextUtils.equals("huangou", type)) {
            return shop_select_amount_money_except_swap >= Double.parseDouble(swap_man);
        } else {
            return true;
        }
    }

    /**
     * Reports false for a "huangou" row below the threshold even when the field is true, without
     * changing the field, so raising the amount later makes the stored choice visible again.
     */
    public boolean isSelect() {
        if (TextUtils.equals("huangou", type)) {
            return isSelect && shop_select_amount_money_except_swap >= Double.parseDouble(swap_man);
        } else {
            return isSelect;
        }
    }

    /**
     * Writes the field directly with no threshold check; the check happens on read in isSelect().
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Hashes the concatenation, so null codes appear as the text "null": goods_code "G1" with
     * sku_code null hashes "G1null". Rows equal under equals always build the same text and so the
     * same hash.
     */
    @Override
    public int hashCode() {
        return (goods_code + sku_code).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Neither itemType nor any other field takes part, so two rows whose goods_code and
        // sku_code are both null compare equal whatever their type.
        if (!(obj instanceof CartItemBean)) {
            return false;
        }
        CartItemBean other = (CartItemBean) obj;
        return TextUtils.equals(other.goods_code, this.goods_code) && TextUtils.equals(other.sku_code, this.sku_code);
    }

    /**
     * Freight entry holding a code, a title, a count and short_money as plain public fields, with
     * no logic.
     */
    public static class FreightInfo {
        public String freight_code;
        public int freight_count;
        public String freight_title;
        public float short_money;
    }
}
