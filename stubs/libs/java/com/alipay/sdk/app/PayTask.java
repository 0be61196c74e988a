// Stand-in for the Alipay SDK's PayTask: Alipay is a payment service that these machines can't
// reach, so no payment is ever made here. payV2 answers as the Alipay client does when the user
// leaves the cashier without paying (resultStatus 6001). The cashier it asks can be replaced
// (tests alone give a paying one); nothing in this file answers paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The Alipay client's cashier: takes the signed order string, answers the result map. */
    public interface Cashier {
        Map<String, String> pay(String orderInfo);
    }

    private static final Cashier UNPAID = orderInfo -> {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    };

    private static Cashier cashier = UNPAID;

    public PayTask(Activity activity) {
    }

    public static void setCashier(Cashier next) {
        cashier = next == null ? UNPAID : next;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        return cashier.pay(orderInfo);
    }
}
