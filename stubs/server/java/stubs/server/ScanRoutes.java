package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * What a scan leads to: a shop's pickup (核销) of an order by its code, and the order a user
 * creates by paying a shop's collection code (it is created unpaid; the payment pages pay it).
 */
final class ScanRoutes {

    private ScanRoutes() {
    }

    static void register(StubServer s) {
        s.route("/goods-order/hx-info", req -> {
            s.account(req);
            JsonArray list = new JsonArray();
            for (JsonElement e : StartRoutes.array(pickup(s, req.require("order_code", "参数错误")), "goods")) {
                JsonObject goods = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String field : new String[]{"goods_title", "img", "nums", "price", "sku_key"}) {
                    row.add(field, goods.get(field));
                }
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // a picked-up order is received (status 3)
        s.route("/goods-order/hx-confirm", req -> {
            s.account(req);
            synchronized (s) {
                pickup(s, req.require("order_code", "参数错误")).addProperty("status", "3");
            }
            return null;
        });
        s.route("/goods-order/pay-create", req -> {
            JsonObject account = s.account(req);
            String shop = req.require("shop_code", "参数错误");
            BigDecimal price = amount(req, "price", "请输入付款金额");
            boolean known = false;
            for (JsonElement e : s.seed.getAsJsonArray("shops")) {
                known |= shop.equals(e.getAsJsonObject().get("shop_code").getAsString());
            }
            if (!known) {
                throw new StubServer.Fail(1, "店铺不存在");
            }
            JsonObject order = new JsonObject();
            order.addProperty("order_code", "SM" + System.nanoTime());
            order.addProperty("shop_code", shop);
            order.addProperty("status", "0");
            order.addProperty("is_scan", "1");
            order.addProperty("price", price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            order.add("goods", new JsonArray());
            InvoiceRoutes.append(s, account, "orders", order);
            JsonObject data = new JsonObject();
            data.add("order_code", order.get("order_code"));
            return data;
        });
    }

    /** A paid (status 1) self-pickup order of any account, by its code. */
    private static JsonObject pickup(StubServer s, String orderCode) {
        synchronized (s) {
            for (JsonObject account : s.accounts.values()) {
                for (JsonElement e : StartRoutes.array(account, "orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (orderCode.equals(order.get("order_code").getAsString())) {
                        if (!"1".equals(text(order, "is_ziti")) || !"1".equals(text(order, "status"))) {
                            throw new StubServer.Fail(1, "该订单无需核销");
                        }
                        return order;
                    }
                }
            }
        }
        throw new StubServer.Fail(1, "订单不存在");
    }

    /** A positive amount of money from the request. */
    static BigDecimal amount(StubServer.Req req, String name, String message) {
        try {
            BigDecimal amount = new BigDecimal(req.require(name, message));
            if (amount.signum() > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // not a number: the same answer as nothing
        }
        throw new StubServer.Fail(1, message);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
