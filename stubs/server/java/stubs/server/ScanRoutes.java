package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * What a scan leads to: a shop's pickup (核销) of an order by its code, and the order a user
 * creates by paying a shop's collection code (it is created unpaid; the order commit pays it with
 * the cards, OrderRoutes' confirm, or a payment provider through OrderRoutes' preorders and notices).
 */
final class ScanRoutes {

    private ScanRoutes() {
    }

    static void register(StubServer s) {
        s.route("/goods-order/hx-info", req -> {
            s.account(req);
            JsonArray list = new JsonArray();
            for (JsonObject group : OrderListRoutes.groups(pickup(s, req.require("order_code", "参数错误")))) {
                for (JsonElement e : group.getAsJsonArray("goods_list")) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"goods_title", "img", "nums", "price", "sku_key"}) {
                        row.add(field, e.getAsJsonObject().get(field));
                    }
                    list.add(row);
                }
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
            JsonObject shopEntry = null;
            for (JsonElement e : s.seed.getAsJsonArray("shops")) {
                shopEntry = shop.equals(e.getAsJsonObject().get("shop_code").getAsString()) ? e.getAsJsonObject() : shopEntry;
            }
            if (shopEntry == null) {
                throw new StubServer.Fail(1, "店铺不存在");
            }
            String code = "SM" + System.nanoTime();
            String money = price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            // the payment is one line of the shop's group, in the shape the order screens read
            JsonObject line = new JsonObject();
            line.addProperty("order_code", code);
            line.addProperty("goods_code", "");
            line.addProperty("goods_title", "扫码付款");
            line.addProperty("img", CartRoutes.str(shopEntry, "logo"));
            line.addProperty("price", money);
            line.addProperty("nums", "1");
            line.addProperty("sku_key", "");
            line.addProperty("type", "");
            JsonObject base = new JsonObject();
            base.addProperty("shop_code", shop);
            base.addProperty("title", CartRoutes.str(shopEntry, "title"));
            base.addProperty("xiaoji", money);
            JsonObject group = new JsonObject();
            group.add("base", base);
            group.add("goods_list", new JsonArray());
            group.getAsJsonArray("goods_list").add(line);
            JsonObject fee = new JsonObject();
            fee.addProperty("all_fee", money);
            fee.addProperty("discount", 0);
            fee.addProperty("coupon", 0);
            fee.addProperty("freight", 0);
            fee.addProperty("real_price", money);
            JsonObject order = new JsonObject();
            order.addProperty("order_code", code);
            order.addProperty("shop_code", shop);
            order.addProperty("status", "0");
            order.addProperty("is_scan", "1");
            // nothing to deliver: the order screens treat it as virtual (no address)
            order.addProperty("is_xuni", "1");
            order.addProperty("is_qyg", CartRoutes.str(account, "is_qyg").isEmpty() ? "0" : CartRoutes.str(account, "is_qyg"));
            order.addProperty("price", money);
            order.addProperty("pay_end_at", String.valueOf(System.currentTimeMillis() / 1000 + 1800));
            order.add("goods", new JsonArray());
            order.getAsJsonArray("goods").add(group);
            order.add("fee", fee);
            order.add("show_coupon_list", new JsonArray());
            order.add("shop_car_codes", new JsonArray());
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
                        if (!OrderListRoutes.pickup(order) || !"1".equals(text(order, "status"))) {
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
