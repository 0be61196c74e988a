package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The web pages the app opens in its web views, as plain HTML: the texts of seed "web_pages"
 * (agreements, card rules, about, a push's notice), the shops to contact, and under /web the pages of
 * the logged-in account (token in the URL): its cards' balances with a recharge form, its bill and
 * an enterprise order's receipt. A page hands things to the app through its JS bridge
 * (AndroidWebView.showInfoFromJs) and the app calls back andoridFn. Also what those pages ask of
 * the app: recharging the account or a card (the recharge is created unpaid; a payment provider's
 * notice pays it, see OrderRoutes) and the views and votes of an event's videos.
 */
final class WebRoutes {

    private WebRoutes() {
    }

    static void register(StubServer s) {
        registerPages(s);
        // the account (饭卡) and the temperature card (温度卡) are recharged alike
        for (String card : new String[]{"", "wendu-"}) {
            s.route("/wechat/" + card + "recharge-pay", req -> {
                JsonObject recharge = recharge(s, req, "wechat", card);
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
                JsonObject recharge = recharge(s, req, "ali", card);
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

    private static void registerPages(StubServer s) {
        JsonObject texts = s.seed.getAsJsonObject("web_pages");
        for (String path : texts.keySet()) {
            s.pageRoute(path, req -> {
                StringBuilder body = new StringBuilder();
                for (JsonElement line : texts.getAsJsonObject(path).getAsJsonArray("text")) {
                    body.append("<p>").append(escape(line.getAsString().replace("{version}", s.seed.getAsJsonObject("app").get("version_and").getAsString()))).append("</p>\n");
                }
                return page(texts.getAsJsonObject(path).get("title").getAsString(), body.toString());
            });
        }
        s.pageRoute("/app/contact", req -> {
            StringBuilder body = new StringBuilder("<ul>\n");
            for (JsonElement shop : s.seed.getAsJsonArray("shops")) {
                body.append("<li>").append(escape(CartRoutes.str(shop.getAsJsonObject(), "title"))).append("：<a href=\"tel:")
                        .append(escape(CartRoutes.str(shop.getAsJsonObject(), "shop_mobile"))).append("\">")
                        .append(escape(CartRoutes.str(shop.getAsJsonObject(), "shop_mobile"))).append("</a></li>\n");
            }
            return page("联系我们", body.append("</ul>\n").toString());
        });
        // the account (账户) recharges the 饭卡, as the app sends it
        s.pageRoute("/web/account", req -> cards(s, req, "账户", "fanka", "wendu"));
        s.pageRoute("/web/fanka", req -> cards(s, req, "饭卡", "fanka"));
        s.pageRoute("/web/wendu", req -> cards(s, req, "温度卡", "wendu"));
        s.pageRoute("/web/bill", req -> bill(s, req));
        s.pageRoute("/web/receipt", req -> receipt(s, req));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + escape(title) + "</title>\n</head>\n<body>\n<h1>"
                + escape(title) + "</h1>\n" + body + "</body>\n</html>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String yuan(BigDecimal amount) {
        return "¥" + amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The cards' balances (a 饭团 is 100 yuan, a 米粒 0.1 yuan) and the recharge form: the amount and
     * Alipay ("1") or WeChat ("2") go to the app as {"payment","number"}; the app calls back
     * andoridFn with the payment's outcome (1 paid, 2 cancelled, else failed).
     */
    private static String cards(StubServer s, StubServer.Req req, String title, String... cards) {
        JsonObject account = s.account(req);
        StringBuilder body = new StringBuilder();
        OrderRoutes.cards(s, account);
        for (String card : cards) {
            body.append("<p>").append("fanka".equals(card) ? "饭卡" : "温度卡").append("余额：").append(yuan(OrderRoutes.balance(account, card)))
                    .append("（饭团 ").append(escape(CartRoutes.str(account, card + "_ft"))).append(" 个，米粒 ")
                    .append(escape(CartRoutes.str(account, card + "_ml"))).append(" 个）</p>\n");
        }
        return page(title, body + "<form onsubmit=\"return recharge()\">\n"
                + "<p>充值金额：<input id=\"number\" type=\"number\" step=\"0.01\" min=\"0.01\"> 元</p>\n"
                + "<p><label><input type=\"radio\" name=\"payment\" value=\"1\" checked> 支付宝</label>\n"
                + "<label><input type=\"radio\" name=\"payment\" value=\"2\"> 微信</label></p>\n"
                + "<p><button type=\"submit\">充值</button></p>\n</form>\n<p id=\"result\"></p>\n<script>\n"
                + "function recharge() {\n  var number = document.getElementById('number').value;\n"
                + "  if (!(number > 0)) {\n    document.getElementById('result').textContent = '请输入充值金额';\n    return false;\n  }\n"
                + "  var payment = document.querySelector('input[name=payment]:checked').value;\n"
                + "  AndroidWebView.showInfoFromJs(JSON.stringify({payment: payment, number: number}));\n  return false;\n}\n"
                + "function andoridFn(status) {\n  document.getElementById('result').textContent = status == 1 ? '充值成功' : status == 2 ? '已取消支付' : '支付失败';\n"
                + "  if (status == 1) {\n    location.reload();\n  }\n}\n</script>\n");
    }

    /**
     * The account's bill: what the cards paid of its orders (a row opens the order: the app reads
     * "code,1,amount" as an order code and its kind) and its recharges.
     */
    private static String bill(StubServer s, StubServer.Req req) {
        JsonObject account = s.account(req);
        StringBuilder rows = new StringBuilder();
        for (JsonElement e : StartRoutes.array(account, "orders")) {
            JsonObject fee = e.getAsJsonObject().getAsJsonObject("fee");
            BigDecimal cards = BigDecimal.ZERO;
            for (String card : new String[]{"fanka", "wendu"}) {
                cards = cards.add(new BigDecimal(fee == null || CartRoutes.str(fee, card).isEmpty() ? "0" : CartRoutes.str(fee, card)));
            }
            if (cards.signum() > 0) {
                String code = CartRoutes.str(e.getAsJsonObject(), "order_code");
                rows.append("<li><a href=\"#\" onclick=\"AndroidWebView.showInfoFromJs('").append(escape(code)).append(",1,")
                        .append(cards.toPlainString()).append("'); return false;\">").append(escape(CartRoutes.str(e.getAsJsonObject(), "pay_at")))
                        .append(" 订单 ").append(escape(code)).append(" -").append(yuan(cards)).append("</a></li>\n");
            }
        }
        for (JsonElement e : StartRoutes.array(account, "recharges")) {
            JsonObject recharge = e.getAsJsonObject();
            rows.append("<li>充值 +").append(yuan(new BigDecimal(CartRoutes.str(recharge, "fee")))).append("（")
                    .append("ali".equals(CartRoutes.str(recharge, "payment")) ? "支付宝" : "微信").append("，")
                    .append("1".equals(CartRoutes.str(recharge, "status")) ? "已到账" : "待支付").append("）</li>\n");
        }
        return page("账单", rows.length() == 0 ? "<p>暂无账单</p>\n" : "<ul>\n" + rows + "</ul>\n");
    }

    /**
     * The blank receipt of the account's order (orderCode): the app's 保存 calls andoridFn, which
     * hands the picture's path under the resources to the app (showInfoFromJs) to save.
     */
    private static String receipt(StubServer s, StubServer.Req req) {
        JsonObject account = s.account(req);
        String code = req.require("orderCode", "参数错误");
        JsonObject order = OrderRoutes.order(account, code);
        String picture = "receipt/" + code + ".png";
        return page("回执单", "<p>订单号：" + escape(code) + "</p>\n<p>发票抬头：" + escape(CartRoutes.str(order, "invoice_title")) + "</p>\n"
                + "<p>金额：" + yuan(new BigDecimal(CartRoutes.str(order.getAsJsonObject("fee"), "real_price"))) + "</p>\n"
                + "<p><img src=\"" + s.base + "/res/" + escape(picture) + "\" alt=\"回执单\"></p>\n"
                + "<script>\nfunction andoridFn() {\n  AndroidWebView.showInfoFromJs('" + picture + "');\n}\n</script>\n");
    }

    /** An unpaid recharge of the 饭卡 (card "") or the 温度卡 (card "wendu-"). */
    private static JsonObject recharge(StubServer s, StubServer.Req req, String payment, String card) {
        JsonObject account = s.account(req);
        BigDecimal fee = ScanRoutes.amount(req, "fee", "请输入充值金额");
        JsonObject recharge = new JsonObject();
        recharge.addProperty("recharge_code", "CZ" + System.nanoTime());
        recharge.addProperty("fee", fee.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        recharge.addProperty("payment", payment);
        recharge.addProperty("card", card.isEmpty() ? "fanka" : "wendu");
        recharge.addProperty("status", "0");
        InvoiceRoutes.append(s, account, "recharges", recharge);
        return recharge;
    }
}
