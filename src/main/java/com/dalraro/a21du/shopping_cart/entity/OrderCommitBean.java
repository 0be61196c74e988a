/*
 * Plain holder with public fields for delivery options, pickup stores, goods display values, a
 * subtotal, and the chosen invoice and purchase type. Its only method is toString.
 */
package com.dalraro.a21du.shopping_cart.entity;

import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListBean;
import com.dalraro.a21du.enterprise_purchase.invoice.PurchaseTypeListBean;
import com.dalraro.a21du.mine.bean.OrderDetailsBean;

import java.util.List;

public class OrderCommitBean {
    public String type;
    public boolean firstInShop;
    public boolean lastInShop;
    public String delivery_method_text;
    public String delivery_method;
    /**
     * A String flag here, while CartItemBean keeps only_ziti as an int.
     */
    public String is_ziti;
    public OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean default_store;
    public String showStore;
    public String is_xuni;
    /**
     * The only int among the flags; is_ziti, is_xuni and showStore are Strings.
     */
    public int is_hide_price;
    //配送方式列表
    public List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.DeliveryMethodListBean> delivery_method_list;
    //自提网点列表（即自提门店）
    public List<OrderDetailsBean.DataBean.ListBean.GoodsBean.BaseBeanX.StoreListBean> store_list;
    public String arrival_text;
    public String ziti_shijian;


    public String img;  //被显示商品的图片
    public String goods_title;  //被显示商品的名称
    public String goods_code;  //被显示商品的code
    //商品数目
    public String nums;
    //商品单价
    public String price;
    //商品规格
    public String sku_key;
    //商家名称
    public String shop_title;
    //商品描述
    public String intro;
    public String freight_intro;
    public String order_code;


    /**
     * Kept as text, so any arithmetic on it needs parsing first.
     */
    public String xiaoji;
    public InvoiceListBean.InvoiceBean selected_invoice;
    //选择的购物方式
    public PurchaseTypeListBean.PurchaseTypeBean selected_purchase_type;

    /**
     * Lists most fields but leaves out type, is_xuni, is_hide_price, arrival_text, ziti_shijian,
     * freight_intro, selected_invoice and selected_purchase_type, so those values never appear in
     * its output.
     */
    @Override
    public String toString() {
        return "OrderCommitBean{" +
                "firstInShop=" + firstInShop +
                ", lastInShop=" + lastInShop +
                ", delivery_method_text='" + delivery_method_text + '\'' +
                ", delivery_method='" + delivery_method + '\'' +
                ", is_ziti='" + is_ziti + '\'' +
                ", default_store=" + default_store +
                ", showStore='" + showStore + '\'' +
                ", delivery_method_list=" + delivery_method_list +
                ", store_list=" + store_list +
                ", img='" + img + '\'' +
                ", goods_title='" + goods_title + '\'' +
                ", goods_code='" + goods_code + '\'' +
                ", nums='" + nums + '\'' +
                ", price='" + price + '\'' +
                ", sku_key='" + sku_key + '\'' +
                ", shop_title='" + shop_title + '\'' +
                ", intro='" + intro + '\'' +
                ", order_code='" + order_code + '\'' +
                ", xiaoji='" + xiaoji + '\'' +
                '}';
    }
}
