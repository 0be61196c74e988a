package stubs.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * What the H5 pages ask of the app: recharging the account or a card (the order is created
 * unpaid; only the payment client could pay it) and the views and votes of an event's videos.
 */
final class WebRoutes {

    private WebRoutes() {
    }

    static void register(StubServer s) {
        // the account (饭卡) and the temperature card (温度卡) are recharged alike
        for (String card : new String[]{"", "wendu-"}) {
            s.route("/wechat/" + card + "recharge-pay", req -> {
                JsonObject recharge = recharge(s, req, "wechat");
                JsonObject data = new JsonObject();
                data.addProperty("appid", "wx-stand-in");
                data.addProperty("partnerid", "stand-in");
                data.addProperty("prepayid", recharge.get("recharge_code").getAsString());
                data.addProperty("noncestr", Long.toHexString(s.random.nextLong()));
                data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.addProperty("package", "Sign=WXPay");
                data.addProperty("sign", "stand-in");
                return data;
            });
            s.route("/ali/" + card + "recharge-pay", req -> {
                JsonObject recharge = recharge(s, req, "ali");
                JsonObject data = new JsonObject();
                data.addProperty("body", "out_trade_no=" + recharge.get("recharge_code").getAsString() + "&total_amount=" + recharge.get("fee").getAsString());
                return data;
            });
        }
        // type 1: the video was opened; type 2: a vote, one per account and video
        s.route("/kitchen-activity/add-log", req -> {
            JsonObject account = s.account(req);
            String video = req.require("video_id", "参数错误");
            String type = req.require("type", "参数错误");
            synchronized (s) {
                JsonObject votes = account.has("video_votes") ? account.getAsJsonObject("video_votes") : new JsonObject();
                if ("2".equals(type)) {
                    if (votes.has(video)) {
                        throw new StubServer.Fail(1, "您已投过票");
                    }
                    votes.addProperty(video, System.currentTimeMillis() / 1000);
                    account.add("video_votes", votes);
                }
            }
            return null;
        });
    }

    private static JsonObject recharge(StubServer s, StubServer.Req req, String payment) {
        JsonObject account = s.account(req);
        BigDecimal fee = ScanRoutes.amount(req, "fee", "请输入充值金额");
        JsonObject recharge = new JsonObject();
        recharge.addProperty("recharge_code", "CZ" + System.nanoTime());
        recharge.addProperty("fee", fee.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        recharge.addProperty("payment", payment);
        recharge.addProperty("status", "0");
        InvoiceRoutes.append(s, account, "recharges", recharge);
        return recharge;
    }
}
