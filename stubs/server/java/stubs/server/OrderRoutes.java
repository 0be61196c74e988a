package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * The stand-in's order commit and payment: the order info the order screens load
 * (/goods-order/app-info, built from the account's order that buy-now or checkout created), the
 * choices the confirm screen sends (address, delivery method, pickup store and time, remark), the
 * confirm with the 饭卡/温度卡 deductions, and the payment providers' preorders and callbacks.
 * <p>
 * State on the order: "address_code", "tihuo_time", at the confirm "card_use" (what each card
 * gives) and "to_pay" (the rest), when paid "pay_at" and "pay_type_text"; per shop group on its base: "delivery_method" ("1" delivery, "0" pickup),
 * "s_code", "intro". The app sends one order code for every shop of an order, so a choice applies
 * to all its shops. Card balances live on the account (fanka_ft/fanka_ml, wendu_ft/wendu_ml: a
 * ft is 100 yuan, an ml 0.1 yuan); an account gets the seed's "order_commit.cards" when it first
 * loads an order. An order is paid (status 1) when the cards cover it at the confirm, or when a
 * payment provider notifies its payment.
 */
final class OrderRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final StubServer s;
    private final JsonObject conf;

    private OrderRoutes(StubServer s) {
        this.s = s;
        this.conf = s.seed.getAsJsonObject("order_commit");
    }

    static void register(StubServer s) {
        OrderRoutes o = new OrderRoutes(s);
        o.route("/goods-order/app-info", (a, order, req) -> o.info(a, order));
        o.route("/goods-order/select-address", (a, order, req) -> {
            String code = req.require("address_code", "请选择收货地址");
            o.address(a, code);
            order.addProperty("address_code", code);
            return null;
        });
        o.route("/goods-order/update-delivery-method", (a, order, req) -> {
            String method = req.require("delivery_method", "请选择配送方式");
            if (!"0".equals(method) && !"1".equals(method)) {
                throw new StubServer.Fail(1, "配送方式不存在");
            }
            o.groups(order, base -> base.addProperty("delivery_method", method));
            return null;
        });
        o.route("/goods-order/update-store", (a, order, req) -> {
            String code = req.require("s_code", "请选择自提门店");
            o.groups(order, base -> {
                if (o.store(CartRoutes.str(base, "shop_code"), code) == null) {
                    throw new StubServer.Fail(1, "门店不存在");
                }
                base.addProperty("s_code", code);
            });
            return null;
        });
        o.route("/goods-order/update-tihuo-time", (a, order, req) -> {
            order.addProperty("tihuo_time", req.require("tihuo_time", "请选择提货时间"));
            return null;
        });
        o.route("/goods-order/update-intro", (a, order, req) -> {
            String intro = req.get("intro") == null ? "" : req.get("intro").trim();
            o.groups(order, base -> base.addProperty("intro", intro));
            return null;
        });
        o.route("/goods-order/confirm", o::confirm);
        s.route("/goods-order/store-tihuo-time", req -> {
            s.account(req);
            return o.pickupTimes(o.storeByCode(req.require("s_code", "请选择自提门店")));
        });
        o.route("/ali/make-preorder", (a, order, req) -> {
            JsonObject data = new JsonObject();
            data.addProperty("params", "out_trade_no=" + o.payable(order) + "&total_amount=" + toPay(order));
            return data;
        });
        o.route("/wechat/pay", (a, order, req) -> {
            JsonObject data = new JsonObject();
            data.addProperty("appid", "wx-stand-in");
            data.addProperty("partnerid", "stand-in");
            data.addProperty("prepayid", o.payable(order));
            data.addProperty("noncestr", Long.toHexString(s.random.nextLong()));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("sign", "stand-in");
            return data;
        });
        // the providers' calls back to the merchant once a payment is made
        // (Alipay names the amount in yuan, WeChat in fen)
        s.rawRoute("/ali/notify", req -> o.notified(req, "total_amount", BigDecimal.ONE, "支付宝支付"));
        s.rawRoute("/wechat/notify", req -> o.notified(req, "total_fee", BigDecimal.valueOf(100), "微信支付"));
    }

    interface OrderRoute {
        Object handle(JsonObject account, JsonObject order, StubServer.Req req);
    }

    interface BaseChange {
        void apply(JsonObject base);
    }

    /** A route about one order of the logged-in account (parameter order_code). */
    private void route(String path, OrderRoute route) {
        s.route(path, req -> {
            JsonObject account = s.account(req);
            String code = req.require("order_code", "参数错误");
            synchronized (s) {
                return route.handle(account, order(account, code), req);
            }
        });
    }

    /** The account's order by its code; an unknown code is refused. */
    static JsonObject order(JsonObject account, String code) {
        for (JsonElement e : CartRoutes.list(account, "orders")) {
            if (code.equals(CartRoutes.str(e.getAsJsonObject(), "order_code"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(1, "订单不存在");
    }

    /** Changes every shop group of an unpaid order, before it is confirmed. */
    private void groups(JsonObject order, BaseChange change) {
        if (!"0".equals(CartRoutes.str(order, "status"))) {
            throw new StubServer.Fail(1, "订单状态已变更");
        }
        for (JsonElement g : StartRoutes.array(order, "goods")) {
            change.apply(base(g.getAsJsonObject()));
        }
    }

    /** A group's base with its defaults: delivery, the shop's first store. */
    private JsonObject base(JsonObject group) {
        JsonObject base = group.getAsJsonObject("base");
        if (!base.has("delivery_method")) {
            base.addProperty("delivery_method", "1");
            JsonArray stores = stores(CartRoutes.str(base, "shop_code"));
            base.addProperty("s_code", stores.size() > 0 ? CartRoutes.str(stores.get(0).getAsJsonObject(), "s_code") : "");
            base.addProperty("intro", "");
        }
        return base;
    }

    // ---- the order info ---------------------------------------------------------------------

    private Object info(JsonObject account, JsonObject order) {
        cards(s, account);
        JsonObject base = new JsonObject();
        for (Map.Entry<String, JsonElement> e : order.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                base.add(e.getKey(), e.getValue());
            }
        }
        base.addProperty("status", CartRoutes.str(order, "status"));
        long end = Long.parseLong(CartRoutes.str(order, "pay_end_at").isEmpty() ? "0" : CartRoutes.str(order, "pay_end_at"));
        base.addProperty("pay_end_at", String.valueOf(Math.max(0, end - System.currentTimeMillis() / 1000)));
        base.addProperty("is_xuni", order.has("is_xuni") ? CartRoutes.str(order, "is_xuni") : "0");
        base.addProperty("end_receiver_at", OrderListRoutes.receiveLeft(order));
        if (!order.has("uname")) {
            base.addProperty("uname", CartRoutes.str(account, "nickname"));
            base.addProperty("umobile", CartRoutes.str(account, "mobile"));
        }
        base.add("weiwen_info", order.has("weiwen_info") ? order.get("weiwen_info") : new JsonArray());
        JsonArray goods = new JsonArray();
        boolean ziti = false;
        for (JsonElement g : StartRoutes.array(order, "goods")) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            JsonObject b = group.getAsJsonObject("base");
            for (Map.Entry<String, JsonElement> e : base(g.getAsJsonObject()).entrySet()) {
                b.add(e.getKey(), e.getValue().deepCopy());
            }
            String shop = CartRoutes.str(b, "shop_code");
            boolean pickup = "0".equals(CartRoutes.str(b, "delivery_method"));
            ziti |= pickup;
            b.addProperty("is_ziti", pickup ? "1" : "0");
            b.add("delivery_method_list", conf.get("delivery_methods"));
            for (JsonElement m : conf.getAsJsonArray("delivery_methods")) {
                if (CartRoutes.str(m.getAsJsonObject(), "key").equals(CartRoutes.str(b, "delivery_method"))) {
                    b.add("delivery_method_text", m.getAsJsonObject().get("value"));
                }
            }
            b.add("store_list", stores(shop));
            JsonObject store = store(shop, CartRoutes.str(b, "s_code"));
            b.add("default_store", store == null ? new JsonObject() : store);
            b.add("freight_intro", conf.get("freight_intro"));
            b.addProperty("arrival_text", "预计" + LocalDateTime.now().plusDays(conf.get("arrival_days").getAsInt())
                    .format(DateTimeFormatter.ofPattern("MM月dd日")) + "送达");
            b.addProperty("tihuo_time", CartRoutes.str(order, "tihuo_time"));
            if ("1".equals(CartRoutes.str(order, "is_xuni"))) {
                // a virtual order (a scan payment) has nothing to deliver or pick up: no method to choose
                for (String key : new String[]{"delivery_method", "delivery_method_text", "delivery_method_list", "arrival_text", "store_list"}) {
                    b.remove(key);
                }
                b.add("default_store", new JsonObject());
            }
            for (JsonElement shopEntry : s.seed.getAsJsonArray("shops")) {
                if (shop.equals(CartRoutes.str(shopEntry.getAsJsonObject(), "shop_code")) && !base.has("shop_mobile")) {
                    base.add("shop_mobile", shopEntry.getAsJsonObject().get("shop_mobile"));
                    base.add("meiqia_appkey", shopEntry.getAsJsonObject().get("meiqia_appkey"));
                }
            }
            goods.add(group);
        }
        base.addProperty("is_ziti", ziti ? "1" : "0");
        JsonObject fee = fee(order).deepCopy();
        for (String card : new String[]{"wendu", "fanka", "weiwen_fee"}) {
            if (!fee.has(card)) {
                fee.addProperty(card, 0);
            }
        }
        JsonObject list = new JsonObject();
        list.add("base", base);
        String addressCode = CartRoutes.str(order, "address_code");
        JsonObject address = addressCode.isEmpty() ? defaultAddress(account) : address(account, addressCode);
        list.add("express", address != null ? address : new JsonObject());
        if (order.has("express_info")) {
            list.add("express_info", order.get("express_info"));
        }
        // the detail reads after_sales.status_text of every order past payment
        list.add("after_sales", order.has("after_sales") ? order.get("after_sales") : new JsonObject());
        list.add("goods", goods);
        list.add("fee", fee);
        list.add("show_coupon_list", order.has("show_coupon_list") ? order.get("show_coupon_list") : new JsonArray());
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The order's fee; an order of another area without one (a scan payment) costs its price. */
    private static JsonObject fee(JsonObject order) {
        if (!order.has("fee")) {
            JsonObject fee = new JsonObject();
            fee.addProperty("all_fee", CartRoutes.str(order, "price"));
            fee.addProperty("real_price", CartRoutes.str(order, "price"));
            order.add("fee", fee);
        }
        return order.getAsJsonObject("fee");
    }

    private JsonArray stores(String shop) {
        JsonObject stores = conf.getAsJsonObject("stores");
        return stores.has(shop) ? stores.getAsJsonArray(shop) : new JsonArray();
    }

    private JsonObject store(String shop, String code) {
        for (JsonElement e : stores(shop)) {
            if (code.equals(CartRoutes.str(e.getAsJsonObject(), "s_code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject storeByCode(String code) {
        for (String shop : conf.getAsJsonObject("stores").keySet()) {
            JsonObject store = store(shop, code);
            if (store != null) {
                return store;
            }
        }
        throw new StubServer.Fail(1, "门店不存在");
    }

    private static JsonObject address(JsonObject account, String code) {
        for (JsonElement e : CartRoutes.list(account, "addresses")) {
            if (code.equals(CartRoutes.str(e.getAsJsonObject(), "address_code"))) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(1, "地址不存在");
    }

    /** The account's default address (status "2"), else its first, else none. */
    static JsonObject defaultAddress(JsonObject account) {
        JsonArray addresses = CartRoutes.list(account, "addresses");
        for (JsonElement e : addresses) {
            if ("2".equals(CartRoutes.str(e.getAsJsonObject(), "status"))) {
                return e.getAsJsonObject();
            }
        }
        return addresses.size() > 0 ? addresses.get(0).getAsJsonObject() : null;
    }

    /**
     * The pickup times of a store: today and the next two days, each with the hours the store is
     * open (today only those from the next hour on), every five minutes.
     */
    private JsonArray pickupTimes(JsonObject store) {
        JsonArray days = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        int open = Integer.parseInt(CartRoutes.str(store, "start_time").substring(0, 2));
        int close = Integer.parseInt(CartRoutes.str(store, "end_time").substring(0, 2));
        for (int d = 0; d < 3; d++) {
            LocalDateTime day = now.plusDays(d);
            JsonArray hours = new JsonArray();
            for (int h = d == 0 ? Math.max(open, now.getHour() + 1) : open; h < close; h++) {
                JsonObject hour = new JsonObject();
                hour.addProperty("name", h);
                hour.addProperty("min_minute", 0);
                hour.addProperty("max_minute", 55);
                hours.add(hour);
            }
            if (hours.size() > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", day.format(DateTimeFormatter.ofPattern("MM-dd")) + "(" + WEEK[day.getDayOfWeek().getValue() - 1] + ")");
                entry.add("sub", hours);
                days.add(entry);
            }
        }
        return days;
    }

    // ---- confirm and payment ----------------------------------------------------------------

    /** The account's cards, opened with the seed's balances the first time. */
    static void cards(StubServer s, JsonObject account) {
        for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("order_commit").getAsJsonObject("cards").entrySet()) {
            if (!account.has(e.getKey())) {
                account.add(e.getKey(), e.getValue());
            }
        }
    }

    static BigDecimal balance(JsonObject account, String card) {
        return new BigDecimal(CartRoutes.str(account, card + "_ft")).multiply(BigDecimal.valueOf(100))
                .add(new BigDecimal(CartRoutes.str(account, card + "_ml")).multiply(new BigDecimal("0.1")));
    }

    /** Takes the amount off the card (a negative one adds to it): whole ft first, the rest in ml. */
    private static void charge(JsonObject account, String card, BigDecimal amount) {
        BigDecimal left = balance(account, card).subtract(amount);
        BigDecimal ft = left.divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN);
        account.addProperty(card + "_ft", ft.toPlainString());
        account.addProperty(card + "_ml", left.subtract(ft.multiply(BigDecimal.valueOf(100))).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString());
    }

    /**
     * Confirms the order with the choices made: the address a delivered shop needs, the pickup
     * time a pickup shop needs, then the cards (温度卡 first, then 饭卡), each taking what it can of
     * what is left. The price the app shows must be what is left to pay. Nothing left: the order is
     * paid; else it waits for a payment.
     */
    private Object confirm(JsonObject account, JsonObject order, StubServer.Req req) {
        if (!"0".equals(CartRoutes.str(order, "status"))) {
            throw new StubServer.Fail(1, "订单状态已变更");
        }
        cards(s, account);
        // a virtual order (a scan payment) has nothing to deliver or pick up
        for (JsonElement g : "1".equals(CartRoutes.str(order, "is_xuni")) ? new JsonArray() : StartRoutes.array(order, "goods")) {
            JsonObject base = base(g.getAsJsonObject());
            if ("1".equals(CartRoutes.str(base, "delivery_method"))) {
                // the address sent, else the one the order shows (chosen, else the default)
                String code = req.get("address_code") == null || req.get("address_code").isEmpty()
                        ? CartRoutes.str(order, "address_code") : req.get("address_code");
                JsonObject address = code.isEmpty() ? defaultAddress(account) : address(account, code);
                if (address == null) {
                    throw new StubServer.Fail(1, "请先添加收货地址");
                }
                order.add("address_code", address.get("address_code"));
            } else if (CartRoutes.str(order, "tihuo_time").isEmpty()) {
                throw new StubServer.Fail(1, "请选择提货时间");
            }
        }
        JsonObject fee = fee(order);
        BigDecimal left = new BigDecimal(CartRoutes.str(fee, "real_price"));
        JsonObject use = new JsonObject();
        for (String card : new String[]{"wendu", "fanka"}) {
            BigDecimal used = "1".equals(req.get("is_" + card)) ? left.min(balance(account, card)) : BigDecimal.ZERO;
            use.addProperty(card, used.toPlainString());
            left = left.subtract(used);
        }
        if (left.compareTo(new BigDecimal(req.require("price", "参数错误"))) != 0) {
            throw new StubServer.Fail(1, "订单金额已变更，请重新确认");
        }
        // the cards give their part when the order is paid: now, or with the payment of the rest
        order.add("card_use", use);
        order.addProperty("to_pay", CartRoutes.money(left.doubleValue()));
        bought(account, order);
        if (left.signum() == 0) {
            paid(account, order, "会员卡支付");
        }
        return null;
    }

    /** The cart lines the order was made of are bought. */
    static void bought(JsonObject account, JsonObject order) {
        JsonArray cart = CartRoutes.list(account, "cart");
        for (JsonElement code : StartRoutes.array(order, "shop_car_codes")) {
            for (int i = cart.size() - 1; i >= 0; i--) {
                if (code.getAsString().equals(CartRoutes.str(cart.get(i).getAsJsonObject(), "shop_car_code"))) {
                    cart.remove(i);
                }
            }
        }
    }

    /** The order code a provider may take payment for: a confirmed unpaid order. */
    private String payable(JsonObject order) {
        if (!"0".equals(CartRoutes.str(order, "status")) || !order.has("to_pay")) {
            throw new StubServer.Fail(1, "订单状态已变更");
        }
        if (!CartRoutes.str(order, "pay_end_at").isEmpty() && System.currentTimeMillis() / 1000 > Long.parseLong(CartRoutes.str(order, "pay_end_at"))) {
            throw new StubServer.Fail(1, "订单已超时");
        }
        return CartRoutes.str(order, "order_code");
    }

    private static String toPay(JsonObject order) {
        return CartRoutes.str(order, "to_pay");
    }

    /** The order is paid: the cards give their part, the rest is what was paid otherwise. */
    private static void paid(JsonObject account, JsonObject order, String how) {
        JsonObject fee = fee(order);
        for (Map.Entry<String, JsonElement> card : order.getAsJsonObject("card_use").entrySet()) {
            charge(account, card.getKey(), new BigDecimal(card.getValue().getAsString()));
            fee.addProperty(card.getKey(), card.getValue().getAsDouble());
        }
        fee.addProperty("real_price", toPay(order));
        order.addProperty("status", 1);
        order.addProperty("pay_at", LocalDateTime.now().format(TIME));
        order.addProperty("pay_type_text", how);
    }

    /**
     * A provider's notice of a payment: the order or the recharge it names is paid if the amount is
     * its due; a recharge adds its amount to the card it was made for.
     */
    private Object notified(StubServer.Req req, String amountParam, BigDecimal perYuan, String how) {
        String code = req.require("out_trade_no", "参数错误");
        synchronized (s) {
            for (JsonObject account : s.accounts.values()) {
                for (JsonElement e : CartRoutes.list(account, "orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (code.equals(CartRoutes.str(order, "order_code"))) {
                        payable(order);
                        due(new BigDecimal(toPay(order)), req, amountParam, perYuan);
                        paid(account, order, how);
                        return "success";
                    }
                }
                for (JsonElement e : StartRoutes.array(account, "recharges")) {
                    JsonObject recharge = e.getAsJsonObject();
                    if (code.equals(CartRoutes.str(recharge, "recharge_code"))) {
                        if (!"0".equals(CartRoutes.str(recharge, "status"))) {
                            throw new StubServer.Fail(1, "订单状态已变更");
                        }
                        BigDecimal fee = new BigDecimal(CartRoutes.str(recharge, "fee"));
                        due(fee, req, amountParam, perYuan);
                        cards(s, account);
                        charge(account, CartRoutes.str(recharge, "card"), fee.negate());
                        recharge.addProperty("status", "1");
                        return "success";
                    }
                }
            }
        }
        throw new StubServer.Fail(1, "订单不存在");
    }

    /** The notice must name the amount due, in the provider's unit (perYuan of them a yuan). */
    private static void due(BigDecimal yuan, StubServer.Req req, String amountParam, BigDecimal perYuan) {
        if (yuan.multiply(perYuan).compareTo(new BigDecimal(req.require(amountParam, "参数错误"))) != 0) {
            throw new StubServer.Fail(1, "金额不符");
        }
    }
}
