/*
 * Maps named backend operations of the app to the relative path strings of their server endpoints.
 * The InsNetApi enum holds the operation names, and getInsNetApiStr turns one constant into its
 * path through a single switch, returning null when no case matches. RequestMethod is a separate
 * list of request kinds, and the path mapping does not depend on it. The class holds no state, so
 * both enums and the static method can be used directly without creating an instance.
 */
package com.dalraro.a21du.network;

/**
 * Description : 接口配置类
 */
public class InsInternetConfig {

    /**
     * Operation keys that callers pass to getInsNetApiStr. A constant has no path of its own: its
     * endpoint exists only as a case label in that switch, so a new constant needs a matching case
     * or the lookup returns null. The order of constants here does not decide their paths, and the
     * groups marked by the inline comments do not always follow the path prefixes.
     */
    public enum InsNetApi {
        /*------用户模块-------*/
        editUserInfo, login, logout, getUserInfo,
        /**
         * getOssToken sits among the user operations but maps to a path under /upload, not /user.
         */
        editNotify, getOssToken, getCoupons,
        /**
         * getAfterSales and the other after-sales constants on these lines map to the
         * /after-sales/ paths. The afterSalesOrder* constants further down use the separate
         * /after-sales-order/ prefix, so the two families are not interchangeable.
         */
        getAfterSales, getAddressList, deleteAddress, editAddress, getAddressInfo,
        getNotifyList, commitFeedback, getFeedbackType,/*我的以上    首页以下*/
        /**
         * clickAdvert and updateADClick, declared much later, share one case in the switch. Both
         * therefore resolve to the same click path, and changing that case changes both.
         */
        getAfterSaleDetail, deleteAfterSaleOrder, getAdvertList, clickAdvert, getAfterSalesType, getAfterSalesReasons,
        commitReturnGoodsApply,/*售后以上  物流以下*/
        getOrderList, getOrderDetail,
        /**
         * Go by the switch, not the names. getLogisticIndo resolves to the /express/info path,
         * while expressInfo resolves to /express/list.
         */
        getLogisticIndo, expressInfo, getDetailShop,
        followShop, cancelFollowShop, getGoodsClass, getGoodsClassNoShopCode,
        getTakePlaceList, getHistoryQuery, getHomeBanner, getCollectionGoods,
        getCollectionShopList, getMenu, getGoodsActivity, getSiteTop, deleteHistoryQuery,
        /**
         * goodsNew and recommendCityRecommendCityList are declared here, but their cases sit far
         * lower in the switch, in the recharge and city groups. Where a case is placed has no
         * effect on the result.
         */
        getRecommendGoodsList, goodsNew, recommendCityRecommendCityList,
        /**
         * sendVerificationCode is the only mapping whose path ends with a slash, "/sms/send/".
         * Whatever the caller appends or joins to it starts right after that slash.
         */
        sendVerificationCode, init,/*以上*是登录流程相关*以下*/
        getGoodsDetail, collectGoods, getClassGoodsList, getClassGoodsListNoShopCode, cancelCollectGoods,
        addToShoppingCart, shopCarShopCouponGoods, getShoppingCartDetail, getGoodsSearch,
        goodsODirectCreate, getLookGoods, goodsOrderStatistics, updateCarNum,
        delShopCar, getRecommend_Goods_List, goodsOrderAppInfo, goodsOrderCancel,
        goodsOrderDel, goodsOrderHurryDelivery, goodsOrderReceive, goodsOrderUpdateDeliveryMethod,
        goodsOrderUpdateStore, goodsOrderUpdateIntro, orderCommit, aliMakePreorder,
        /**
         * NewGoodsList and ActionsGoodsList begin with a capital letter, unlike their neighbours.
         * The switch refers to them by exactly these names, so renaming either one means editing
         * its case label too.
         */
        NewGoodsList, ActionsGoodsList, wechatPay, goodsOrderSelectAddress, afterSalesAfterSalesTypes,
        afterSalesOrderAdd, getShopCouponList, receiveCoupon,
        /*以上*订单和购物车相关*以下*评价相关*/publishComment, unValuate, getSecondLevelSorts, getSecondSortListNoShopCode,/*首页*/valuated,/*以上*/afterSalesOrderDealList, afterSalesOrderHistoryList,
        afterSalesOrderCancel, afterSalesOrderInfo,/*以上*/afterSalesLogLog,/*以上*/afterSalesOrderCompanyList,
        afterSalesOrderDeliveryExpress, getShopAdList, getStartUpInfo, getStartPhoto,
        /*以上*售后模块接口*/goodsComments, updateADClick,/*以上为首页*/getHotGoodsList, afterSalesOrderDel,/*以上为专享*/getTangShiList, confirmOrder,/*以上为推荐*/
        /**
         * The three notice constants map to separate paths under /message, and
         * feedBackFeedbackList maps to a feedback path lower down. Constants grouped as the
         * message module here do not share one prefix.
         */
        getAccountNotice, getDeliveryNotice, getDiscountNotice, feedBackFeedbackList, updateUMengDeviceToken, updateReadStatus, messageAllRead,
        /**
         * testUMPush maps to a path without a leading slash, unlike the other constants on these
         * lines.
         */
        updateServiceCount, getContactMessageList, getCheckGoodsList, doCheckGoods,/*以上为消息模块*/testUMPush, getPayOrder4ScanPay, getPaymentQRCode, updateDeliveryTime, goodsOrderStoreTihuoTime,
        /*以上为订单付款*/kitchenActivityAddLog,/*首页添加浏览记录*/
        wechatRechargePay, aliRechargePay, qygInvoiceList, qygInvoiceEdit, qygInvoiceDel, qygOfficialReceiptQygType,/*发票接口以上*/
        shopQygList, goodsOrderUpdateInvoice, goodsOrderUpdateType, goodsOrderQygConfirm,/*以上给餐饮增加的接口*/
        qygInvoiceInfo,/*商家主体详情*/
        qygOfficialReceiptList, qygOfficialReceiptEdit,/*开票凭证列表*/
        wechatWenduRechargePay, aliWenduRechargePay,/*以上为充值*/
        couponGoodsList, /*优惠券商品列表*/
        /**
         * From indexActiveActiveGoodsList onward, most constants map to paths written without a
         * leading slash. Callers that join paths to a base address receive them exactly as
         * written.
         */
        userUpdateCity, userUpdatePassword, userPurchasesRules,/*以上为甄选购*/indexActiveActiveGoodsList,/*轮播广告跳转-特价商品*/goodsIndexDiscountList,
        userUserCancel,/*--关闭账号接口--*/goodsGetSecondLevelGoods,/*二级商品分类列表*/popupAdvertPopupAdvertList,/*首页弹窗广告*/hengyuanAreaHengyuanList,/*获取衡源地区信息*/
        feedBackRead,/*消息模块反馈信息单条已读*/feedbackInfo,/*消息模块反馈消息详情*/afterSalesOrderGetMaxRefundMoney,/*获取订单的最大退款金额*/swapActiveShopList,/*用于以旧换新服务，获取可申请以旧换新服务的门店列表*/
        /**
         * The trailing comma after the last constant is legal Java and leaves this enum with no
         * body members.
         */
        messageDelStatus,/*删除消息列表消息*/userUserHeadimgList,
    }

    /**
     * Request kinds: the five HTTP verbs plus UPLOAD and DOWNLOAD, which are not HTTP verbs.
     * Nothing in getInsNetApiStr reads this enum, so a path carries no method with it.
     */
    public enum RequestMethod {
        GET, POST, PUT, PATCH, DELETE, UPLOAD, DOWNLOAD
    }

    /**
     * Returns the endpoint path for api by matching it against the case labels below; each case
     * assigns one literal and breaks. For example, login yields "/user/login" and
     * getShoppingCartDetail yields "/shop-car/my-new". A null api makes the enum switch throw a
     * NullPointerException before any case runs.
     */
    public static String getInsNetApiStr(InsNetApi api) {
        // Starts as null so that a constant matched by no case, which falls to the default branch,
        // comes back as null rather than as some other path.
        String apiStr = null;
        // Each case ends with break, so exactly one assignment runs per call. The one deliberate
        // fall-through is the shared advert-click case.
        switch (api) {
            case editUserInfo:
                apiStr = "/user/edit";
                break;
            case login:
                apiStr = "/user/login";
                break;
            case logout:
                apiStr = "/user/logout";
                break;
            case getUserInfo:
                apiStr = "/user/info";
                break;
            case editNotify:
                apiStr = "/user/notice-edit";
                break;
            case getOssToken:
                apiStr = "/upload/api-ali-sts-token";
                break;
            case getCoupons:
                apiStr = "/coupon/log-list";
                break;
            case getAfterSales:
                apiStr = "/after-sales/return-goods-list";
                break;
            case getAddressList:
                apiStr = "/user-address/list";
                break;
            case deleteAddress:
                apiStr = "/user-address/del";
                break;
            case editAddress:
                apiStr = "/user-address/edit";
                break;
            case getAddressInfo:
                apiStr = "/user-address/info";
                break;
            case getNotifyList:
                apiStr = "/user/notice-list";
                break;
            case commitFeedback:
                apiStr = "/feedback/add";
                break;
            case getFeedbackType:
                apiStr = "/feedback/type-list";
                break;
            case getAfterSaleDetail:
                apiStr = "/after-sales/after-sales-info";
                break;
            case deleteAfterSaleOrder:
                apiStr = "/after-sales/del";
                break;
            case getAdvertList:
                apiStr = "/slide/list";
                break;
            case clickAdvert:
            // No break follows clickAdvert, so it falls into this label and both constants take
            // the same assignment.
            case updateADClick:
                apiStr = "/slide/add-click";
                break;
            case getAfterSalesType:
                apiStr = "/after-sales/after-sales-types";
                break;
            case getAfterSalesReasons:
                apiStr = "/after-sales/return-goods-type";
                break;
            case commitReturnGoodsApply:
                apiStr = "/after-sales/add";
                break;
            case getOrderList:
                apiStr = "/goods-order/app-list";
                break;
            case getOrderDetail:
                apiStr = "/goods-order/info";
                break;
            // confirmOrder is declared near the end of the enum but handled here beside the other
            // goods-order cases; switch order does not affect which literal is chosen.
            case confirmOrder:
                apiStr = "/goods-order/confirm";
                break;
            case getLogisticIndo:
                apiStr = "/express/info";
                break;
            case expressInfo:
                apiStr = "/express/list";
                break;
            case getDetailShop:
                apiStr = "/shop/info";
                break;
            case getGoodsClass:
                apiStr = "/goods-type/first-lists";
                break;
            case getGoodsClassNoShopCode:
                apiStr = "/goods-type/all-goods-first-lists";
                break;
            case followShop:
                apiStr = "/shop/follows";
                break;
            case cancelFollowShop:
                apiStr = "/shop/unfollows";
                break;
            case getTakePlaceList:
                apiStr = "/store/list";
                break;
            case getHistoryQuery:
                apiStr = "/user-search-log/list";
                break;
            case getHomeBanner:
                apiStr = "/app/banner";
                break;
            case getCollectionGoods:
                apiStr = "/goods-collect-log/list";
                break;
            case getCollectionShopList:
                apiStr = "/shop/follows-list";
                break;
            case getMenu:
                apiStr = "/app/menu";
                break;
            case getGoodsActivity:
                apiStr = "/app/goods-actions";
                break;
            case getSiteTop:
                apiStr = "/app/site-top";
                break;
            case deleteHistoryQuery:
                apiStr = "/user-search-log/del";
                break;
            case getRecommendGoodsList:
                apiStr = "/goods/recommend-list";
                break;
            case sendVerificationCode:
                // The trailing slash is part of the returned string and is not trimmed here.
                apiStr = "/sms/send/";
                break;
            case init:
                apiStr = "/app/init";
                break;
            case getGoodsDetail:
                apiStr = "/goods/info";
                break;
            // goodsComments is handled beside the goods-detail cases even though it is declared in
            // the after-sales part of the enum.
            case goodsComments:
                apiStr = "/goods/goods-comments-list";
                break;
            case collectGoods:
                apiStr = "/goods-collect-log/collect";
                break;
            case getClassGoodsList:
                apiStr = "/goods/get-type-goods";
                break;
            case getClassGoodsListNoShopCode:
                apiStr = "/goods/get-type-all-goods";
                break;
            case cancelCollectGoods:
                apiStr = "/goods-collect-log/uncollect";
                break;
            case addToShoppingCart:
                apiStr = "/shop-car/add";
                break;
            case shopCarShopCouponGoods:
                apiStr = "/shop-car/shop-coupon-goods";
                break;
            case getShoppingCartDetail:
                // getShoppingCartDetail maps to the my-new path, not to a path named after detail.
                apiStr = "/shop-car/my-new";
                break;
            case getShopCouponList:
                apiStr = "/shop-car/shop-coupon-list";
                break;
            case receiveCoupon:
                apiStr = "/coupon/receive";
                break;
            case getGoodsSearch:
                apiStr = "/goods/search";
                break;
            case getRecommend_Goods_List:
                apiStr = "/shop/recommend-goods-list";
                break;
            case goodsODirectCreate:
                apiStr = "/goods-order/direct-create";
                break;
            case getLookGoods:
                apiStr = "/goods/looks-log";
                break;
            case goodsOrderStatistics:
                apiStr = "/goods-order/statistics";
                break;
            case updateCarNum:
                apiStr = "/shop-car/update-nums";
                break;
            case delShopCar:
                apiStr = "/shop-car/del";
                break;
            case goodsOrderAppInfo:
                apiStr = "/goods-order/app-info";
                break;
            case goodsOrderCancel:
                apiStr = "/goods-order/cancel";
                break;
            case goodsOrderDel:
                apiStr = "/goods-order/del";
                break;
            case goodsOrderHurryDelivery:
                apiStr = "/goods-order/hurry-delivery";
                break;
            case goodsOrderReceive:
                apiStr = "/goods-order/receive";
                break;
            case goodsOrderUpdateDeliveryMethod:
                apiStr = "/goods-order/update-delivery-method";
                break;
            case goodsOrderUpdateStore:
                apiStr = "/goods-order/update-store";
                break;
            case goodsOrderUpdateIntro:
                apiStr = "/goods-order/update-intro";
                break;
            case orderCommit:
                apiStr = "/goods-order/create";
                break;
            case aliMakePreorder:
                apiStr = "/ali/make-preorder";
                break;
            case NewGoodsList:
                apiStr = "/shop/new-goods-list";
                break;
            case ActionsGoodsList:
                apiStr = "/shop/actions-goods-list";
                break;
            case wechatPay:
                apiStr = "/wechat/pay";
                break;
            case goodsOrderSelectAddress:
                apiStr = "/goods-order/select-address";
                break;
            case afterSalesAfterSalesTypes:
                apiStr = "/after-sales-types/list";
                break;
            case afterSalesOrderAdd:
                apiStr = "/after-sales-order/add";
                break;
            case publishComment:
                apiStr = "/goods-order/add-valuate";
                break;
            case unValuate:
                apiStr = "/goods-order/un-valuate";
                break;
            case valuated:
                apiStr = "/goods-order/valuated";
                break;
            case getSecondLevelSorts:
                apiStr = "/goods-type/second-level";
                break;
            case getSecondSortListNoShopCode:
                apiStr = "/goods-type/all-goods-second-level";
                break;
            case afterSalesOrderDealList:
                apiStr = "/after-sales-order/deal-list";
                break;
            case afterSalesOrderHistoryList:
                apiStr = "/after-sales-order/history-list";
                break;
            case afterSalesOrderCancel:
                apiStr = "/after-sales-order/cancel";
                break;
            case afterSalesOrderInfo:
                apiStr = "/after-sales-order/info";
                break;
            case afterSalesOrderCompanyList:
                apiStr = "/after-sales-order/company-list";
                break;
            case afterSalesOrderDeliveryExpress:
                apiStr = "/after-sales-order/delivery-express";
                break;
            case afterSalesLogLog:
                apiStr = "/after-sales-log/log";
                break;
            case getShopAdList:
                apiStr = "/shop/slide";
                break;
            // getStartUpInfo and getStartPhoto map to two different paths, startup-photo and
            // start-photo, and are not aliases of each other.
            case getStartUpInfo:
                apiStr = "/app/startup-photo";
                break;
            case getStartPhoto:
                apiStr = "/app/start-photo";
                break;
            case getHotGoodsList:
                apiStr = "/shop/hot-goods-list";
                break;
            case afterSalesOrderDel:
                apiStr = "/after-sales-order/del";
                break;
            case getTangShiList:
                apiStr = "/shop/tangshi-list";
                break;
            case getPaymentQRCode:
                apiStr = "/canka/qrcode";
                break;
            case getAccountNotice:
                apiStr = "/message/zhanghu";
                break;
            case getDeliveryNotice:
                apiStr = "/message/wuliu";
                break;
            case getDiscountNotice:
                apiStr = "/message/youhui";
                break;
            case updateUMengDeviceToken:
                apiStr = "/user/update-push-token";
                break;
            case updateReadStatus:
                apiStr = "/message/read";
                break;
            case messageAllRead:
                apiStr = "/message/all-read";
                break;
            case updateServiceCount:
                apiStr = "/message/add-service-log";
                break;
            case getContactMessageList:
                apiStr = "/message/service-log";
                break;
            case getCheckGoodsList:
                apiStr = "/goods-order/hx-info";
                break;
            case doCheckGoods:
                apiStr = "/goods-order/hx-confirm";
                break;
            case testUMPush:
                // This literal has no leading slash, so it is returned exactly as
                // "message/push-and".
                apiStr = "message/push-and";
                break;
            case getPayOrder4ScanPay:
                // getPayOrder4ScanPay maps to a goods-order path, pay-create, not to a path under
                // /wechat or /ali.
                apiStr = "/goods-order/pay-create";
                break;
            case updateDeliveryTime:
                apiStr = "/goods-order/update-tihuo-time";
                break;
            case goodsOrderStoreTihuoTime:
                apiStr = "/goods-order/store-tihuo-time";
                break;
            case kitchenActivityAddLog:
                apiStr = "/kitchen-activity/add-log";
                break;

            /*--------充值-----------*/
            case wechatRechargePay:
                // The recharge cases pair one WeChat path and one Ali path for each kind of
                // top-up. Here and in the wendu cases below, the provider is the first segment of
                // the path.
                apiStr = "/wechat/recharge-pay";
                break;
            case aliRechargePay:
                apiStr = "/ali/recharge-pay";
                break;
            case goodsNew:
                apiStr = "/goods/new";
                break;

            /*-----发票-----*/
            case qygInvoiceList:
                // The invoice cases sit under the qyg-invoice and qyg-official-receipt prefixes.
                // shopQygList and the goods-order update cases that follow them use the shop and
                // goods-order prefixes instead.
                apiStr = "/qyg-invoice/list";
                break;
            case qygInvoiceEdit:
                apiStr = "/qyg-invoice/edit";
                break;
            case qygInvoiceDel:
                apiStr = "/qyg-invoice/del";
                break;
            case qygOfficialReceiptQygType:
                apiStr = "/qyg-official-receipt/qyg-type";
                break;
            case shopQygList:
                apiStr = "/shop/qyg-shop-list";
                break;
            case goodsOrderUpdateInvoice:
                apiStr = "/goods-order/update-invoice";
                break;
            case goodsOrderUpdateType:
                apiStr = "/goods-order/update-type";
                break;
            case goodsOrderQygConfirm:
                apiStr = "/goods-order/qyg-confirm";
                break;
            case qygInvoiceInfo:
                apiStr = "/qyg-invoice/info";
                break;

            /*-------开票凭证-----*/
            case qygOfficialReceiptList:
                apiStr = "/qyg-official-receipt/list";
                break;
            case qygOfficialReceiptEdit:
                apiStr = "/qyg-official-receipt/edit";
                break;

            /*----文都充值接口------*/
            case wechatWenduRechargePay:
                apiStr = "/wechat/wendu-recharge-pay";
                break;
            case aliWenduRechargePay:
                apiStr = "/ali/wendu-recharge-pay";
                break;

            case userUpdateCity:
                apiStr = "/user/update-city";
                break;
            case recommendCityRecommendCityList:
                apiStr = "/recommend-city/recommend-city-list";
                break;
            case couponGoodsList:
                apiStr = "/coupon/goods-list";
                break;
            case userUpdatePassword:
                apiStr = "/user/update-password";
                break;
            case userPurchasesRules:
                apiStr = "/user/purchases-rules";
                break;
            case indexActiveActiveGoodsList:
                // From here to the last case, every literal is written without a leading slash,
                // for example "user/user-cancel". These strings are returned unchanged, like every
                // other path.
                apiStr = "index-active/active-goods-list";
                break;
            case goodsIndexDiscountList:
                apiStr = "goods/index-discount-list";
                break;
            case userUserCancel:
                apiStr = "user/user-cancel";
                break;
            case goodsGetSecondLevelGoods:
                apiStr = "goods/get-second-level-goods";
                break;
            case popupAdvertPopupAdvertList:
                apiStr = "popup-advert/popup-advert-list";
                break;
            case hengyuanAreaHengyuanList:
                apiStr = "hengyuan-area/hengyuan-list";
                break;
            case feedBackFeedbackList:
                apiStr = "feedback/feedback-list";
                break;
            case feedBackRead:
                apiStr = "feedback/read";
                break;
            case feedbackInfo:
                apiStr = "feedback/info";
                break;
            case afterSalesOrderGetMaxRefundMoney:
                apiStr = "after-sales-order/get-max-refund-money";
                break;
            case swapActiveShopList:
                apiStr = "swap-active/shop-list";
                break;
            case messageDelStatus:
                apiStr = "message/del-status";
                break;
            case userUserHeadimgList:
                apiStr = "user/user-headimg-list";
                break;

            // Reached only by a constant that has no case label, in which case apiStr is still
            // null.
            default:
                break;
        }
        // A null result means the lookup found no path. Callers that build a request address from
        // it need to handle that case.
        return apiStr;
    }

}
