/*
 * Turns a tapped JPush notification into a screen. The notification extras JSON is parsed into
 * UPushCustomMessageBean. A non-empty url opens WebViewActivity; otherwise page_home picks the
 * target activity and the extras it receives. Nothing is started when the extras are empty, parse
 * to null, or name a page_home with no case. Each Intent gets FLAG_ACTIVITY_NEW_TASK, because
 * context may not be an Activity, and Android requires that flag to start an activity from such a
 * context.
 */
package com.dalraro.a21du.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.NotificationMessage;

import com.google.gson.Gson;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.HuodongMubanActivity;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.message.activity.FankuiHuifuActivity;
import com.dalraro.a21du.mine.view.activity.OrderDetailActivity2;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.UPushCustomMessageBean;

public class MessageOpenOperateHelper {

    public static void operate(Context context, NotificationMessage notificationMessage) {
        //点击极光推送时，获取附加字段
        String notificationExtras = notificationMessage.notificationExtras;

        if (!TextUtils.isEmpty(notificationExtras)) {
            Gson gson = new Gson();
            UPushCustomMessageBean uPushCustomMessageBean = gson.fromJson(notificationExtras, UPushCustomMessageBean.class);

            // Gson returns null for input such as the JSON literal null, so the bean is checked
            // before use.
            if (uPushCustomMessageBean != null) {
                String url = uPushCustomMessageBean.getUrl();
                // The url field takes priority: page_home is only consulted when no url was sent.
                if (TextUtils.isEmpty(url)) {
                    String page_home = uPushCustomMessageBean.getPage_home();
                    if (!TextUtils.isEmpty(page_home)) {
                        Intent intent = null;
                        switch (page_home) {
                            //跳转商品详情
                            case "pageGoodsInfo":
                                intent = new Intent(context, DetailActivity.class);
                                intent.putExtra("keyOfGoodsCode", uPushCustomMessageBean.getGoods_code());
                                break;

                            //限时优惠详情
                            case "pageIndexActiveHome":
                            case "pageDiscountHome":
                                // Both page keys open the same activity, with actions_code sent as
                                // the active_code extra.
                                String actions_code = uPushCustomMessageBean.getActions_code();
                                intent = new Intent(context, HuodongMubanActivity.class);
                                intent.putExtra("active_code", actions_code);
                                break;

                            //优惠券详情
                            case "pageCouponHome":
                                intent = new Intent(context, YouhuiShangpinActivity.class);
                                // actions_code is reused by several pages under different extra
                                // names: coupon_code here, shopActionCode and feedback_id below.
                                intent.putExtra("coupon_code", uPushCustomMessageBean.getActions_code());
                                break;

                            //店铺首页
                            case "pageShopHome":
                                intent = new Intent(context, HomepageActivity.class);
                                intent.putExtra("keyOfShopCode", uPushCustomMessageBean.getShop_code());
                                break;

                            //店铺首页 - 店铺促销
                            case "pageShopActionHome":
                                intent = new Intent(context, HomepageActivity.class);
                                intent.putExtra("keyOfShopCode", uPushCustomMessageBean.getShop_code());
                                // Same screen and shop extra as pageShopHome, plus actions_code
                                // under shopActionCode.
                                intent.putExtra("shopActionCode", uPushCustomMessageBean.getActions_code());
                                break;

                            //账单
                            case "pageBillHome":
                                intent = new Intent(context, WebviewActivity2.class);
                                intent.putExtra("title", "账单");
                                // The bill screen is a web view whose address is BASE_WEB_URL with
                                // "/bill" appended, with the title 账单.
                                intent.putExtra("url", InsBaseResponse.BASE_WEB_URL + "/bill");
                                break;

                            //消息首页
                            case "pageMessageHome":
                                intent = new Intent(context, HomeActivity.class);
                                // Passes index 1 to HomeActivity for the message home entry; what
                                // the index selects is decided inside HomeActivity.
                                intent.putExtra("index", 1);
                                break;

                            //单条意见消息列表详情
                            case "pageFeedbackHome":
                                intent = new Intent(context, FankuiHuifuActivity.class);
                                intent.putExtra("feedback_id", uPushCustomMessageBean.getActions_code());
                                break;

                            //单订单详情
                            case "pageGoodsOrderInfo":
                                intent = new Intent(context, OrderDetailActivity2.class);
                                intent.putExtra(OrderDetailActivity2.KEY_ORDER_NUM, uPushCustomMessageBean.getOrder_code());
                                break;
                        }
                        // intent stays null when page_home matches no case, so unknown page names
                        // are ignored.
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // A url opens a web view with only the url extra, unlike the bill case, which
                    // also sends a title.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
    }

}
