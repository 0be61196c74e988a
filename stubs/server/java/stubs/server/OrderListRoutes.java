package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's orders after they are placed: the list by status (search, one order by code), the
 * counts per status, cancel, confirm receipt, delete, remind shipment, and shipping with its
 * logistics.
 * <p>
 * An order's status (the account's "orders", as the screens read it): 0 unpaid, 1 paid (to ship;
 * a pickup order is being got ready), 2 shipped (a pickup order waits to be picked up), 3
 * received (to evaluate), 4 done (evaluated), 6 cancelled, 7 closed. An enterprise (qyg) order
 * keeps its own qyg_status: 0 unpaid, 1 to ship, 2 shipped, 3 done, 4 cancelled. The moves here:
 * cancel only while unpaid (0 → 6; the stock and the coupons the order held go back); confirm
 * receipt only of a shipped, delivered order (2 → 3); delete only when the trade is over (3, 4)
 * or cancelled/closed (6, 7); remind shipment only while paid and not shipped.
 * <p>
 * Shipping, the one rule: a paid order that is delivered (not picked up, not a scan payment) is
 * shipped SHIP_AFTER_SECONDS after pay_at (an order paid without a pay_at is stamped when first
 * seen paid); the stand-in applies this whenever it reads the account's orders here. At that
 * moment the order gets deliver_at and one parcel per shop's goods group, each with a waybill of
 * the seed's carrier ("order_list".logistics); its tracking is the seed's trace steps, each
 * showing once its minutes after shipping have passed. A shop with a vehicle in the seed delivers
 * by its own vehicle (express_type 2: car, driver, phone; no waybill).
 * <p>
 * Seed: "order_list".orders puts orders in each status on seed accounts at start, built from SKU
 * lines and moved by the same rules (paid/received so many minutes ago).
 */
final class OrderListRoutes {

    static final long SHIP_AFTER_SECONDS = 60;
    /** The detail's countdown to the automatic receipt (end_receiver_at) ends this many days after deliver_at. */
    static final long RECEIVE_AFTER_DAYS = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final StubServer s;
    private final JsonObject logistics;
    /** Goods SKUs and trade-up SKUs by code: {goods, the goods SKU whose stock the order holds}. */
    private final Map<String, JsonObject[]> skus = new HashMap<>();
    private final Map<String, JsonObject> shops = new HashMap<>();
    private int serial;

    private OrderListRoutes(StubServer s) {
        this.s = s;
        JsonObject seed = s.seed.getAsJsonObject("order_list");
        logistics = seed.getAsJsonObject("logistics");
        for (JsonElement e : s.seed.getAsJsonArray("goods")) {
            for (JsonElement k : e.getAsJsonObject().getAsJsonArray("skus")) {
                skus.put(CartRoutes.str(k.getAsJsonObject(), "sku_code"), new JsonObject[]{e.getAsJsonObject(), k.getAsJsonObject()});
            }
        }
        for (JsonElement t : s.seed.getAsJsonArray("swap_actives")) {
            for (JsonElement o : t.getAsJsonObject().getAsJsonArray("list")) {
                skus.put(CartRoutes.str(o.getAsJsonObject(), "sku_code"), skus.get(CartRoutes.str(o.getAsJsonObject(), "goods_sku")));
            }
        }
        for (JsonElement e : s.seed.getAsJsonArray("shops")) {
            shops.put(CartRoutes.str(e.getAsJsonObject(), "shop_code"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            seedOrder(e.getAsJsonObject());
        }
    }

    static void register(StubServer s) {
        OrderListRoutes o = new OrderListRoutes(s);
        s.lockedRoute("/goods-order/app-list", o::list);
        s.lockedRoute("/goods-order/statistics", o::statistics);
        s.lockedRoute("/goods-order/cancel", req -> o.move(req, "cancel"));
        s.lockedRoute("/goods-order/receive", req -> o.move(req, "receive"));
        s.lockedRoute("/goods-order/del", req -> o.move(req, "del"));
        s.lockedRoute("/goods-order/hurry-delivery", req -> o.move(req, "hurry"));
        s.lockedRoute("/express/list", o::parcels);
        s.lockedRoute("/express/info", o::tracking);
    }

    /** The logged-in account, with its paid orders that are due shipped. */
    private JsonObject account(StubServer.Req req) {
        JsonObject account = s.account(req);
        for (JsonElement e : StartRoutes.array(account, "orders")) {
            JsonObject order = e.getAsJsonObject();
            if (paid(order) && !pickup(order) && !order.has("is_scan")) {
                if (!order.has("pay_at")) {
                    order.addProperty("pay_at", LocalDateTime.now().format(TIME));
                }
                LocalDateTime due = LocalDateTime.parse(CartRoutes.str(order, "pay_at"), TIME).plusSeconds(SHIP_AFTER_SECONDS);
                if (!due.isAfter(LocalDateTime.now())) {
                    ship(order, due);
                }
            }
        }
        return account;
    }

    /** The time left of the countdown to the automatic receipt, as the detail shows it ("9天23小时"); "" before shipping. */
    static String receiveLeft(JsonObject order) {
        if (!order.has("deliver_at")) {
            return "";
        }
        Duration left = Duration.between(LocalDateTime.now(), LocalDateTime.parse(CartRoutes.str(order, "deliver_at"), TIME).plusDays(RECEIVE_AFTER_DAYS));
        return Math.max(0, left.toDays()) + "天" + Math.max(0, left.toHoursPart()) + "小时";
    }

    private static String status(JsonObject order) {
        return CartRoutes.str(order, "status");
    }

    private static boolean qyg(JsonObject order) {
        return order.has("qyg_status");
    }

    private static boolean paid(JsonObject order) {
        return qyg(order) ? "1".equals(CartRoutes.str(order, "qyg_status")) : "1".equals(status(order));
    }

    /** The order's goods groups ({base, goods_list}); none for an order of another shape. */
    static List<JsonObject> groups(JsonObject order) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : StartRoutes.array(order, "goods")) {
            if (e.getAsJsonObject().has("goods_list")) {
                groups.add(e.getAsJsonObject());
            }
        }
        return groups;
    }

    private static JsonObject firstBase(JsonObject order) {
        List<JsonObject> groups = groups(order);
        return groups.isEmpty() ? new JsonObject() : groups.get(0).getAsJsonObject("base");
    }

    /** A self-pickup order: is_ziti "1", or its goods' delivery method "0" (自提). */
    static boolean pickup(JsonObject order) {
        return "1".equals(CartRoutes.str(order, "is_ziti")) || "0".equals(CartRoutes.str(firstBase(order), "delivery_method"));
    }

    /** Ships the order at the time: the parcels of its shops (or the shop's own vehicle) and their traces. */
    private void ship(JsonObject order, LocalDateTime at) {
        order.addProperty("status", 2);
        if (qyg(order)) {
            order.addProperty("qyg_status", "2");
        }
        order.addProperty("deliver_at", at.format(TIME));
        JsonObject vehicle = logistics.getAsJsonObject("vehicles").getAsJsonObject(CartRoutes.str(firstBase(order), "shop_code"));
        order.addProperty("is_express", 1);
        order.addProperty("express_type", vehicle == null ? 1 : 2);
        JsonArray parcels = new JsonArray();
        if (vehicle != null) {
            order.addProperty("supplier_express", CartRoutes.str(vehicle, "car"));
            order.addProperty("uname", CartRoutes.str(vehicle, "driver"));
            order.addProperty("umobile", CartRoutes.str(vehicle, "mobile"));
        } else {
            for (JsonObject group : groups(order)) {
                JsonObject parcel = new JsonObject();
                parcel.addProperty("expree_nu", CartRoutes.str(logistics, "prefix") + at.format(DateTimeFormatter.ofPattern("yyMMddHHmmss")) + (++serial));
                parcel.addProperty("shop_code", CartRoutes.str(group.getAsJsonObject("base"), "shop_code"));
                parcel.add("goods_list", group.get("goods_list"));
                parcels.add(parcel);
            }
        }
        order.add("parcels", parcels);
        order.addProperty("express_count", Math.max(1, parcels.size()));
    }

    // ---- list and counts ----------------------------------------------------------------------

    /**
     * One page of the account's orders, newest first: by status (-1 all) or, for an enterprise
     * user, by qyg_status; by keywords (order code, shop, goods title);
     * or the one order of order_code. A row is {base, goods_list} (OrderModel).
     */
    private Object list(StubServer.Req req) {
        JsonObject account = account(req);
        String code = req.get("order_code");
        String keywords = req.get("keywords") == null ? "" : req.get("keywords").trim();
        String wanted = req.get("qyg_status") != null ? req.get("qyg_status") : req.get("status") == null ? "-1" : req.get("status");
        JsonArray rows = new JsonArray();
        JsonArray orders = StartRoutes.array(account, "orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject row = row(orders.get(i).getAsJsonObject());
            JsonObject base = row.getAsJsonObject("base");
            String state = req.get("qyg_status") != null ? CartRoutes.str(base, "qyg_status") : CartRoutes.str(base, "status");
            if (code != null ? code.equals(CartRoutes.str(base, "order_code"))
                    : ("-1".equals(wanted) || wanted.equals(state)) && (keywords.isEmpty() || matches(row, keywords))) {
                rows.add(row);
            }
        }
        int size = code != null ? Math.max(1, rows.size()) : Integer.parseInt(req.get("size") == null ? "20" : req.get("size"));
        int from = code != null ? 0 : (Integer.parseInt(req.get("page") == null ? "1" : req.get("page")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            page.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", page);
        return data;
    }

    /** Whether the order's code, shop or a goods title holds the keywords. */
    private static boolean matches(JsonObject row, String keywords) {
        JsonObject base = row.getAsJsonObject("base");
        boolean found = CartRoutes.str(base, "order_code").contains(keywords) || CartRoutes.str(base, "shop_title").contains(keywords);
        for (JsonElement goods : row.getAsJsonArray("goods_list")) {
            found |= CartRoutes.str(goods.getAsJsonObject(), "goods_title").contains(keywords);
        }
        return found;
    }

    /** The list row (OrderModel) of an order. */
    private JsonObject row(JsonObject order) {
        JsonObject first = firstBase(order);
        String shopCode = order.has("shop_code") ? CartRoutes.str(order, "shop_code") : CartRoutes.str(first, "shop_code");
        JsonObject base = new JsonObject();
        base.addProperty("order_code", CartRoutes.str(order, "order_code"));
        base.addProperty("shop_code", shopCode);
        base.addProperty("shop_title", CartRoutes.str(shops.get(shopCode), "title"));
        base.addProperty("price", order.has("fee") ? CartRoutes.str(order.getAsJsonObject("fee"), "real_price") : CartRoutes.str(order, "price"));
        base.addProperty("status", status(order));
        base.addProperty("is_ziti", pickup(order) ? "1" : "0");
        base.addProperty("delivery_method", pickup(order) ? "0" : "1");
        base.addProperty("express_type", order.has("express_type") ? order.get("express_type").getAsInt() : 0);
        base.addProperty("is_express", order.has("is_express") ? order.get("is_express").getAsInt() : 0);
        base.addProperty("is_qyg", order.has("is_qyg") ? CartRoutes.str(order, "is_qyg") : "0");
        for (String field : new String[]{"is_evaluate", "sh_status", "is_xuni", "qyg_receipt"}) {
            base.addProperty(field, order.has(field) ? CartRoutes.str(order, field) : "0");
        }
        for (String field : new String[]{"afs_code", "supplier_express", "uname", "umobile"}) {
            base.addProperty(field, CartRoutes.str(order, field));
        }
        // an order not confirmed as an enterprise one has the qyg_status its status stands for
        String status = status(order);
        base.addProperty("qyg_status", qyg(order) ? CartRoutes.str(order, "qyg_status")
                : status.matches("[34]") ? "3" : status.matches("[67]") ? "4" : status);
        JsonArray goods = new JsonArray();
        for (JsonObject group : groups(order)) {
            goods.addAll(group.getAsJsonArray("goods_list"));
        }
        JsonObject row = new JsonObject();
        row.add("base", base);
        row.add("goods_list", goods);
        return row;
    }

    /** Counts per status: unDelivery (1), unDone (2, shipped), done (3, to evaluate), shouhou (open after-sales). */
    private Object statistics(StubServer.Req req) {
        JsonObject account = account(req);
        int[] byStatus = new int[10];
        for (JsonElement order : StartRoutes.array(account, "orders")) {
            int status = order.getAsJsonObject().get("status").getAsInt();
            if (status >= 0 && status < byStatus.length) {
                byStatus[status]++;
            }
        }
        int open = 0;
        for (JsonElement afterSale : StartRoutes.array(account, "after_sales")) {
            String state = afterSale.getAsJsonObject().has("state") ? afterSale.getAsJsonObject().get("state").getAsString() : "";
            if (!state.equals("refunded") && !state.equals("cancelled")) {
                open++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("unDelivery", String.valueOf(byStatus[1]));
        data.addProperty("unDone", String.valueOf(byStatus[2]));
        data.addProperty("done", String.valueOf(byStatus[3]));
        data.addProperty("shouhou", String.valueOf(open));
        return data;
    }

    // ---- actions ------------------------------------------------------------------------------

    private Object move(StubServer.Req req, String action) {
        JsonObject account = account(req);
        JsonObject order = OrderRoutes.order(account, req.require("order_code", "参数错误"));
        String status = status(order);
        String now = LocalDateTime.now().format(TIME);
        switch (action) {
            case "cancel":
                if (!"0".equals(status) || qyg(order) && !"0".equals(CartRoutes.str(order, "qyg_status"))) {
                    throw new StubServer.Fail(1, "订单已支付，无法取消");
                }
                order.addProperty("status", 6);
                if (qyg(order)) {
                    order.addProperty("qyg_status", "4");
                }
                order.addProperty("cancel_at", now);
                giveBack(account, order);
                return null;
            case "receive":
                if (!"2".equals(status) || pickup(order)) {
                    throw new StubServer.Fail(1, "订单未发货，无法确认收货");
                }
                order.addProperty("status", 3);
                order.addProperty("receiver_at", now);
                return null;
            case "del":
                if (!status.matches("[3467]")) {
                    throw new StubServer.Fail(1, "订单未完成，无法删除");
                }
                StartRoutes.array(account, "orders").remove(order);
                return null;
            default:
                if (!paid(order) || pickup(order)) {
                    throw new StubServer.Fail(1, "订单无需提醒发货");
                }
                order.addProperty("hurry_at", now);
                return null;
        }
    }

    /** A cancelled order gives back the stock of its goods and the coupons it used. */
    private void giveBack(JsonObject account, JsonObject order) {
        for (JsonObject group : groups(order)) {
            for (JsonElement e : group.getAsJsonArray("goods_list")) {
                JsonObject[] gk = skus.get(CartRoutes.str(e.getAsJsonObject(), "sku_code"));
                if (gk != null) {
                    gk[1].addProperty("stock", gk[1].get("stock").getAsInt() + e.getAsJsonObject().get("nums").getAsInt());
                }
            }
        }
        for (JsonElement e : StartRoutes.array(account, "coupons")) {
            if (e.isJsonObject() && CartRoutes.str(e.getAsJsonObject(), "order_code").equals(CartRoutes.str(order, "order_code"))) {
                e.getAsJsonObject().addProperty("status", "0");
                e.getAsJsonObject().remove("order_code");
            }
        }
    }

    // ---- logistics ----------------------------------------------------------------------------

    /** The traces of the parcel shipped at deliver_at whose time has come, newest first. */
    private JsonArray traces(JsonObject order, JsonObject parcel) {
        LocalDateTime shipped = LocalDateTime.parse(CartRoutes.str(order, "deliver_at"), TIME);
        JsonObject shop = shops.get(CartRoutes.str(parcel, "shop_code"));
        JsonArray traces = new JsonArray();
        JsonArray steps = logistics.getAsJsonArray("traces");
        for (int i = steps.size() - 1; i >= 0; i--) {
            JsonObject step = steps.get(i).getAsJsonObject();
            LocalDateTime at = shipped.plusMinutes(step.get("after_minutes").getAsLong());
            if (!at.isAfter(LocalDateTime.now())) {
                JsonObject trace = new JsonObject();
                trace.addProperty("time", at.format(TIME));
                trace.addProperty("ftime", at.format(TIME));
                trace.addProperty("status", CartRoutes.str(step, "state"));
                trace.addProperty("code", CartRoutes.str(step, "status"));
                trace.addProperty("areaName", CartRoutes.str(shop, "city"));
                trace.addProperty("context", CartRoutes.str(step, "context").replace("{company}", CartRoutes.str(logistics, "company"))
                        .replace("{city}", CartRoutes.str(shop, "city")));
                traces.add(trace);
            }
        }
        return traces;
    }

    private JsonArray parcelsOf(JsonObject order) {
        if (!order.has("deliver_at")) {
            throw new StubServer.Fail(1, "暂无物流信息");
        }
        return order.getAsJsonArray("parcels");
    }

    /** The parcels of the order (ExpressInfos): waybill, latest trace and its status code, goods. */
    private Object parcels(StubServer.Req req) {
        JsonObject order = OrderRoutes.order(account(req), req.require("order_code", "参数错误"));
        JsonArray data = new JsonArray();
        for (JsonElement e : parcelsOf(order)) {
            JsonObject parcel = e.getAsJsonObject();
            JsonObject latest = traces(order, parcel).get(0).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("expree_nu", parcel.get("expree_nu"));
            row.add("context", latest.get("context"));
            row.add("status", latest.get("code"));
            row.add("type", order.get("express_type"));
            int nums = 0;
            JsonArray goods = new JsonArray();
            for (JsonElement g : parcel.getAsJsonArray("goods_list")) {
                nums += g.getAsJsonObject().get("nums").getAsInt();
                JsonObject item = new JsonObject();
                item.add("img", g.getAsJsonObject().get("img"));
                item.add("type", g.getAsJsonObject().get("type"));
                goods.add(item);
            }
            row.addProperty("goods_nums", String.valueOf(nums));
            row.add("goods_list", goods);
            data.add(row);
        }
        return data;
    }

    /** The tracking of one parcel of the order (LogisticsInfo), by its waybill nu or the first. */
    private Object tracking(StubServer.Req req) {
        JsonObject account = account(req);
        JsonObject order = OrderRoutes.order(account, req.require("order_code", "参数错误"));
        JsonObject parcel = null;
        for (JsonElement e : parcelsOf(order)) {
            if (parcel == null && (req.get("nu") == null || req.get("nu").equals(CartRoutes.str(e.getAsJsonObject(), "expree_nu")))) {
                parcel = e.getAsJsonObject();
            }
        }
        if (parcel == null) {
            throw new StubServer.Fail(1, "暂无物流信息");
        }
        JsonArray traces = traces(order, parcel);
        JsonObject latest = traces.get(0).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.add("type", order.get("express_type"));
        data.add("nu", parcel.get("expree_nu"));
        data.addProperty("com_2", CartRoutes.str(logistics, "company"));
        data.add("state", latest.get("status"));
        data.add("status", latest.get("code"));
        data.addProperty("ischeck", "签收".equals(CartRoutes.str(latest, "status")) ? "1" : "0");
        data.addProperty("from", CartRoutes.str(shops.get(CartRoutes.str(parcel, "shop_code")), "city"));
        data.addProperty("to", CartRoutes.str(address(account, order), "city_text"));
        data.add("data", traces);
        return data;
    }

    /** The account's address the order goes to (address_code), or none. */
    private static JsonObject address(JsonObject account, JsonObject order) {
        for (JsonElement e : StartRoutes.array(account, "addresses")) {
            if (CartRoutes.str(e.getAsJsonObject(), "address_code").equals(CartRoutes.str(order, "address_code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- seed ---------------------------------------------------------------------------------

    /**
     * An order of the seed on its account: goods groups per shop from its SKU lines {sku_code,
     * nums}, paid paid_minutes_ago (and shipped by the rule), received received_minutes_ago.
     */
    private void seedOrder(JsonObject seed) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject order = new JsonObject();
        String code = CartRoutes.str(seed, "order_code");
        order.addProperty("order_code", code);
        order.addProperty("status", 0);
        order.addProperty("is_qyg", "0");
        order.addProperty("created_at", now.minusMinutes(seed.has("paid_minutes_ago") ? seed.get("paid_minutes_ago").getAsLong() + 1 : 5).format(TIME));
        order.addProperty("pay_end_at", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        JsonObject address = OrderRoutes.defaultAddress(s.accounts.get(CartRoutes.str(seed, "mobile")));
        if (seed.has("is_ziti")) {
            order.add("is_ziti", seed.get("is_ziti"));
        } else if (address != null) {
            // a delivered order goes to the account's default address
            order.add("address_code", address.get("address_code"));
        }
        Map<String, JsonObject> byShop = new HashMap<>();
        JsonArray groups = new JsonArray();
        double all = 0;
        for (JsonElement e : seed.getAsJsonArray("lines")) {
            JsonObject[] gk = skus.get(CartRoutes.str(e.getAsJsonObject(), "sku_code"));
            String shop = CartRoutes.str(gk[0], "shop_code");
            JsonObject group = byShop.get(shop);
            if (group == null) {
                JsonObject base = new JsonObject();
                base.addProperty("shop_code", shop);
                base.addProperty("title", CartRoutes.str(shops.get(shop), "title"));
                base.addProperty("delivery_method", "1".equals(CartRoutes.str(seed, "is_ziti")) ? "0" : "1");
                group = new JsonObject();
                group.add("base", base);
                group.add("goods_list", new JsonArray());
                byShop.put(shop, group);
                groups.add(group);
            }
            int nums = e.getAsJsonObject().get("nums").getAsInt();
            if (!seed.has("cancelled")) {
                gk[1].addProperty("stock", gk[1].get("stock").getAsInt() - nums);
            }
            JsonObject item = new JsonObject();
            for (String field : new String[]{"goods_code", "goods_title", "unit", "is_hide_price"}) {
                item.add(field, gk[0].get(field));
            }
            item.addProperty("order_code", code);
            item.addProperty("img", gk[0].getAsJsonArray("img").get(0).getAsString());
            item.add("sku_code", gk[1].get("sku_code"));
            item.add("sku_key", gk[1].get("sku_key"));
            item.add("price", gk[1].get("price"));
            item.addProperty("nums", String.valueOf(nums));
            item.addProperty("type", "");
            group.getAsJsonArray("goods_list").add(item);
            double fee = Double.parseDouble(CartRoutes.str(gk[1], "price")) * nums;
            all += fee;
            JsonObject base = group.getAsJsonObject("base");
            base.addProperty("xiaoji", CartRoutes.money(fee + (base.has("xiaoji") ? Double.parseDouble(CartRoutes.str(base, "xiaoji")) : 0)));
        }
        order.add("goods", groups);
        JsonObject fee = new JsonObject();
        fee.addProperty("all_fee", CartRoutes.money(all));
        fee.addProperty("discount", 0);
        fee.addProperty("coupon", 0);
        fee.addProperty("freight", 0);
        // 慰问金 that an employer granted on the order (from outside the app) comes off its price
        double weiwen = 0;
        for (JsonElement w : StartRoutes.array(seed, "weiwen_info")) {
            weiwen += Double.parseDouble(CartRoutes.str(w.getAsJsonObject(), "price"));
        }
        order.add("weiwen_info", StartRoutes.array(seed, "weiwen_info"));
        fee.addProperty("weiwen_fee", Double.parseDouble(CartRoutes.money(weiwen)));
        fee.addProperty("real_price", CartRoutes.money(all - weiwen));
        order.add("fee", fee);
        order.add("show_coupon_list", new JsonArray());
        order.add("coupons", new JsonArray());
        if (seed.has("paid_minutes_ago")) {
            LocalDateTime paid = now.minusMinutes(seed.get("paid_minutes_ago").getAsLong());
            order.addProperty("status", 1);
            order.addProperty("pay_at", paid.format(TIME));
            order.addProperty("pay_type_text", "支付宝支付");
            LocalDateTime due = paid.plusSeconds(SHIP_AFTER_SECONDS);
            if (!pickup(order) && !due.isAfter(now)) {
                ship(order, due);
            }
        }
        if (seed.has("received_minutes_ago")) {
            order.addProperty("status", 3);
            order.addProperty("receiver_at", now.minusMinutes(seed.get("received_minutes_ago").getAsLong()).format(TIME));
        }
        if (seed.has("evaluated")) {
            order.addProperty("status", 4);
            order.addProperty("is_evaluate", "1");
        }
        if (seed.has("cancelled")) {
            order.addProperty("status", 6);
            order.addProperty("cancel_at", now.minusMinutes(30).format(TIME));
        }
        CartRoutes.list(s.accounts.get(CartRoutes.str(seed, "mobile")), "orders").add(order);
    }
}
