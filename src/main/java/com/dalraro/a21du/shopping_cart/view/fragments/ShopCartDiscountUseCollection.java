/*
 * Per-shop records pairing discount entries with the cart items they cover, plus a per-item
 * discount and a shop total. No logic is held here to keep those numbers consistent.
 */
package com.dalraro.a21du.shopping_cart.view.fragments;

import com.dalraro.a21du.network.entity.DetailData;
import com.dalraro.a21du.shopping_cart.entity.CartItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShopCartDiscountUseCollection {

    public Map<String, ShopInfo> shopInfoMap = new HashMap<>();

    public static class ShopInfo {
        public Map<String, Info> infos = new HashMap<>();
        public double totalDiscount = 0.0;
    }

    public static class Info {
        public List<DetailData.DataBeanX.InfoBean.Discount> discountInfos = new ArrayList<>();
        public List<CartItemBean> goodsInfo = new ArrayList<>();
        /**
         * Keyed by CartItemBean instances, so lookups depend on that class's equals and hashCode.
         */
        public Map<CartItemBean, Double> itemDiscountMap = new HashMap<>();
    }
}
