/*
 * One row model shared by several kinds of list row. getItemType returns the type field, so the
 * int given to the constructor decides the layout, and the no-arg constructor uses TYPE_RECOMMEND
 * (4). As the group comments show, each row kind fills only some fields: shop header, cart item,
 * coupon dialog, goods detail, video. Unset fields stay null, 0 or false. The coupon list starts
 * empty, isFold starts true and position starts at 2.
 */
package com.dalraro.a21du.main.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalraro.a21du.shopping_cart.entity.CartItemBean;
import com.dalraro.a21du.shopping_cart.entity.MyShoppingCartBean;
import com.dalraro.a21du.shopping_cart.entity.ShopCouponListResponse;

import java.util.ArrayList;
import java.util.List;

public class MainNewSegmentBean implements MultiItemEntity {

    /**
     * These are int codes for the delivery mode. The distribution field itself is held as a
     * String, and only_ziti is an int.
     */
    public static final int DISTRIBUTION_EXPRESS = 0;
    public static final int DISTRIBUTION_SELF = 1;
    /**
     * Default type for the no-arg constructor.
     */
    public static final int TYPE_RECOMMEND = 4;

    public String unit;//商品单位
    public String freight_code;//运费模板code
    public String freight_is_free;//运费模板code是否包邮
    public String freight_is_all_free;
    public float freight_free_price;//多少金额起包邮
    public List<CartItemBean.FreightInfo> freightInfo;// 单件包邮运费详情
    public String shop_code;//店铺唯一编码
    public String shop_title;//店铺名称
    /**
     * Returned as the item type. Negative values mark image and video rows, apart from the
     * positive kinds such as 4.
     */
    public int type;
    //-1图文，-2视频
    public static final int TYPE_IMAGE = -1;
    public static final int TYPE_VIDEO = -2;
    public List<TagsBean> tags;
    public double postageShort;
    /*活动模版*/
    public String goods_code;
    public String img;
    public String title;
    public String price;
    public String sales;

    // header  商品列表 item
    public String freight_title;//运费模板名称
    public MyShoppingCartBean.DataBean.ListBean.CouponFirstBean coupon_first;//最优优惠券
    public MyShoppingCartBean.DataBean.CouponInfo coupon_info;

    // header
    public int invalid_count;// 失效商品数量
    public int coupon_nums;//优惠券数量
    public List<TagsBean> coupon_tags;

    // 优惠券弹框
    //全量优惠券
    public String bestCouponCode;
    public int selectedGoodsNum;
    /**
     * Starts as an empty list, so coupons can be added without a null check. The other lists here
     * start null.
     */
    public List<ShopCouponListResponse.ListBean> coupon_list = new ArrayList<>();
    /**
     * Marks the first and last rows of one shop. These flags are set by whoever builds the list;
     * nothing in this class computes them.
     */
    public boolean firstInShop, lastInShop;
    public boolean firstInAction;//活动第一个
    public String couponCode;//当前选中的优惠券
    public String remain_price;//差多少元可减
    //item
    public MyShoppingCartBean.DataBean.LoseListBean invalidBean;

    //失效商品列表
    public List<MyShoppingCartBean.DataBean.LoseListBean> invalidBeanList;

    //--------------------商品详情--------------------
    public int qg_num;//抢购可选多少件
    public String shop_car_code;

    // 视频
    public String video_img;
    public String video_url;
    public String sku_code;

    //浏览量
    public String reads;

    public String recommend_title;
    public String goods_title;
    public int goodsNum;//购买数量
    public boolean isSelect;//选中状态
    /**
     * Rows start folded until a caller clears this.
     */
    public boolean isFold = true;//折叠
    public List<url> url;
    public String yu_gu_jia;
    public String actions_code;
    public String actions_title;
    public String nums;

    /**
     * Each entry pairs an active_code with an img string.
     */
    public static class url {
        public String active_code;
        public String img;
    }

    /**
     * Starts at 2, not 0, unless the builder sets it.
     */
    public int position = 2;
    public String advert_code;
    public String advert_type;
    public List<String> sku_key;
    public String stock_notify;
    public String display_order;
    public String is_open_sales;
    public String is_fupin;//是否是扶贫商品
    public String distribution;//店铺配送方式： 0=>自动,包括快递与自提 1=>仅自提
    public int only_ziti;

    public MainNewSegmentBean(int type) {
        this.type = type;
    }

    public MainNewSegmentBean() {
        type = TYPE_RECOMMEND;
    }

    /**
     * No check is made: any int, even one with no layout, is returned as is.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * This type is separate from CartItemBean.FreightInfo, which is what the freightInfo list
     * holds.
     */
    public static class FreightInfo {
        public String freight_code;//运费模板code
        public float short_money;
        public int freight_count;
        public String freight_title;// 运费模板名称
    }
}
