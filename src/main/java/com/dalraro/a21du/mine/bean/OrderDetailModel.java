/*
 * Maps an order-detail map onto public string fields for order, payment and delivery address data,
 * plus an array of goods. getInstance copies each scalar key that is present, then converts the
 * goods_list entry element by element through OrderGoods.getInstance. A null map gives null,
 * absent keys leave their fields null, and goods_list stays null when its key is absent.
 */
package com.dalraro.a21du.mine.bean;

import com.dalraro.a21du.network.entity.OrderGoods;

import java.util.List;
import java.util.Map;

public class OrderDetailModel {

    public String order_code;
    public String price;
    public String created_at;
    public String pay_status;
    public String express_status;
    public String pay_u_code;
    public String pay_type;
    public String province_text;
    public String city_text;
    public String area_text;
    public String address;
    public String receiver;
    public String mobile;
    public String p_u_name;

    /**
     * Null when the map has no goods_list key; otherwise sized exactly to that list.
     */
    public OrderGoods[] goods_list;

    public static OrderDetailModel getInstance(Map<String, Object> data) {
        OrderDetailModel orderDetailModel = null;
        if (data != null) {
            orderDetailModel = new OrderDetailModel();
            // The scalar keys are independent of each other, so their copy order has no effect;
            // each value must be a String or null.
            if (data.containsKey("order_code")) {
                orderDetailModel.order_code = (String) data.get("order_code");
            }
            if (data.containsKey("price")) {
                orderDetailModel.price = (String) data.get("price");
            }
            if (data.containsKey("created_at")) {
                orderDetailModel.created_at = (String) data.get("created_at");
            }
            if (data.containsKey("pay_status")) {
                orderDetailModel.pay_status = (String) data.get("pay_status");
            }
            if (data.containsKey("express_status")) {
                orderDetailModel.express_status = (String) data.get("express_status");
            }
            if (data.containsKey("pay_u_code")) {
                orderDetailModel.pay_u_code = (String) data.get("pay_u_code");
            }
            if (data.containsKey("province_text")) {
                orderDetailModel.province_text = (String) data.get("province_text");
            }
            if (data.containsKey("pay_type")) {
                orderDetailModel.pay_type = (String) data.get("pay_type");
            }
            if (data.containsKey("city_text")) {
                orderDetailModel.city_text = (String) data.get("city_text");
            }
            if (data.containsKey("area_text")) {
                orderDetailModel.area_text = (String) data.get("area_text");
            }
            if (data.containsKey("address")) {
                orderDetailModel.address = (String) data.get("address");
            }
            if (data.containsKey("receiver")) {
                orderDetailModel.receiver = (String) data.get("receiver");
            }
            if (data.containsKey("mobile")) {
                orderDetailModel.mobile = (String) data.get("mobile");
            }
            if (data.containsKey("p_u_name")) {
                orderDetailModel.p_u_name = (String) data.get("p_u_name");
            }

            // The cast to a list of maps is unchecked, so element types are only taken as maps
            // when each one is handed to OrderGoods.getInstance below.
            if (data.containsKey("goods_list")) {
                List<Map<String, Object>> goodsList = (List<Map<String, Object>>) data.get("goods_list");
                // The array keeps the list's order and length: a list of three maps gives
                // goods_list[0] to goods_list[2], each built from the map at the same index.
                orderDetailModel.goods_list = new OrderGoods[goodsList.size()];
                for (int i = 0; i < goodsList.size(); i++) {
                    orderDetailModel.goods_list[i] = OrderGoods.getInstance(goodsList.get(i));
                }
            }
        }
        return orderDetailModel;
    }
}
