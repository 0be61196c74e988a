/*
 * Maps a reply carrying a list of express companies, each a title and a separate value, plus one
 * shop address made of express_address, express_mobile and express_receiver strings.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.BaseBean;

import java.util.List;

/**
 * 售后退货：物流公司列表与商家收货地址
 */
public class DeliverGoodsMessageBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ExpressCompanyBean> express_company;
        /**
         * A single object rather than a list; it is null when the reply omits it.
         */
        private ShopAddressBean shop_address;

        public List<ExpressCompanyBean> getExpress_company() {
            return express_company;
        }

        public ShopAddressBean getShop_address() {
            return shop_address;
        }

        public static class ExpressCompanyBean {
            /**
             * title and value are separate fields, so a list that shows titles must map the chosen
             * position back to the same entry to read its value.
             */
            private String title;
            private String value;

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }
        }

        public static class ShopAddressBean {
            private String express_address;
            private String express_mobile;
            private String express_receiver;

            public String getExpress_address() {
                return express_address;
            }

            public String getExpress_mobile() {
                return express_mobile;
            }

            public String getExpress_receiver() {
                return express_receiver;
            }
        }
    }
}
