package stubs.server;

import static stubs.server.CartRoutes.list;
import static stubs.server.CartRoutes.money;
import static stubs.server.CartRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's after-sale records (refund and return) with their negotiation log, and the
 * comments on received goods.
 * <p>
 * How the merchant moves a record (one plain rule, each step logged as it happens): an application
 * for an order that has not been shipped yet (status 1) is agreed at once and refunded, as there
 * is nothing to send back; for goods shipped or received (status 2-4) the merchant agrees to a
 * return (the record becomes 退货退款) and waits for the buyer's waybill, and refunds as soon as
 * the waybill comes. The buyer may cancel an application only while it waits for the merchant
 * (待审核: seeded records that the merchant has not reviewed, "review": false). One open
 * application per order; the amount is at most the order's paid price less what was refunded.
 * <p>
 * State on the account: "after_sales" (records: state applied|agreed|sent|refunded|cancelled, the
 * order's goods, log newest last), "comments" (one per order line, id "order_code-n"); an order
 * with an application gets sh_status "1", afs_code and after_sales {status_text}. Orders waiting
 * for comments are status 3; when each of an order's lines has a comment the order is done
 * (status 4). A comment also joins the goods' comments (seed goods_comments).
 * <p>
 * Seed: after_sale.types (reasons), after_sale.express_companies, after_sale.accounts (accounts
 * with orders given as lines [sku_code, nums], and applications on them).
 */
final class AfterSaleRoutes {
    private static final String BUCKET = "/21dunew/";
    private static final Map<String, String[]> STATES = Map.of(
            "applied", new String[]{"0", "uncheck"}, "agreed", new String[]{"1", "dealing"},
            "sent", new String[]{"2", "dealing"}, "refunded", new String[]{"3", "done"},
            "cancelled", new String[]{"4", "cancel"});

    private final StubServer s;
    private final JsonObject seed;
    private int serial;

    private AfterSaleRoutes(StubServer s) {
        this.s = s;
        this.seed = s.seed.getAsJsonObject("after_sale");
    }

    private interface AccountRoute {
        Object handle(JsonObject account, StubServer.Req req);
    }

    private void route(String path, AccountRoute route) {
        s.route(path, req -> {
            synchronized (s) {
                return route.handle(s.account(req), req);
            }
        });
    }

    static void register(StubServer s) {
        AfterSaleRoutes a = new AfterSaleRoutes(s);
        for (JsonElement e : a.seed.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject().deepCopy();
            JsonArray specs = account.getAsJsonArray("orders");
            account.add("orders", new JsonArray());
            for (JsonElement o : specs) {
                list(account, "orders").add(a.order(o.getAsJsonObject()));
            }
            JsonArray applications = account.has("after_sales") ? account.remove("after_sales").getAsJsonArray() : new JsonArray();
            for (JsonElement p : applications) {
                JsonObject spec = p.getAsJsonObject();
                a.apply(account, OrderRoutes.order(account, str(spec, "order_code")), spec, !spec.has("review") || spec.get("review").getAsBoolean());
            }
            s.accounts.putIfAbsent(str(account, "mobile"), account);
        }
        a.route("/after-sales-types/list", (acc, req) -> wrap("list", a.seed.get("types")));
        a.route("/after-sales-order/get-max-refund-money", (acc, req) -> {
            JsonObject info = new JsonObject();
            info.addProperty("max_refund_fee", a.maxRefund(acc, OrderRoutes.order(acc, req.require("order_code", "订单不存在"))));
            return wrap("info", info);
        });
        a.route("/after-sales-order/add", (acc, req) -> {
            JsonObject spec = new JsonObject();
            for (String key : new String[]{"reason", "intro", "imgs", "type", "price"}) {
                spec.addProperty(key, req.get(key) == null ? "" : req.get(key).trim());
            }
            return wrap("afs_code", a.apply(acc, OrderRoutes.order(acc, req.require("order_code", "订单不存在")), spec, true).get("afs_code"));
        });
        a.route("/after-sales-order/deal-list", (acc, req) -> a.rows(acc, req, false));
        a.route("/after-sales-order/history-list", (acc, req) -> a.rows(acc, req, true));
        a.route("/after-sales-order/info", (acc, req) -> a.info(acc, a.record(acc, req)));
        a.route("/after-sales-order/cancel", (acc, req) -> {
            JsonObject r = a.record(acc, req);
            if (!"applied".equals(str(r, "state"))) {
                throw new StubServer.Fail(1, "商家已处理，不能撤销");
            }
            r.addProperty("cancel_time", now());
            a.move(acc, r, "cancelled", "买家撤销了退款申请", "", acc);
            OrderRoutes.order(acc, str(r, "order_code")).addProperty("sh_status", "0");
            return null;
        });
        a.route("/after-sales-order/del", (acc, req) -> {
            JsonObject r = a.record(acc, req);
            if (!"refunded".equals(str(r, "state")) && !"cancelled".equals(str(r, "state"))) {
                throw new StubServer.Fail(1, "售后处理中，不能删除");
            }
            list(acc, "after_sales").remove(r);
            return null;
        });
        a.route("/after-sales-log/log", (acc, req) -> {
            JsonArray log = new JsonArray();
            a.record(acc, req).getAsJsonArray("log").forEach(e -> log.asList().add(0, e));
            return wrap("list", log);
        });
        a.route("/after-sales-order/company-list", (acc, req) -> {
            JsonObject shop = a.shop(a.record(acc, req));
            JsonObject address = new JsonObject();
            address.addProperty("express_address", str(shop, "address"));
            address.addProperty("express_mobile", str(shop, "shop_mobile"));
            address.addProperty("express_receiver", str(shop, "title"));
            JsonObject data = wrap("express_company", a.seed.get("express_companies"));
            data.add("shop_address", address);
            return data;
        });
        a.route("/after-sales-order/delivery-express", a::deliveryExpress);
        a.route("/goods-order/un-valuate", (acc, req) -> a.comments(acc, req, false));
        a.route("/goods-order/valuated", (acc, req) -> a.comments(acc, req, true));
        a.route("/goods-order/add-valuate", a::addComment);
    }

    // ---- after-sale ---------------------------------------------------------------------------

    /** An order of the account in the shape CartRoutes writes, from a seed's lines [sku_code, nums]. */
    private JsonObject order(JsonObject spec) {
        String code = str(spec, "order_code");
        Map<String, JsonArray> byShop = new LinkedHashMap<>();
        Map<String, Double> fees = new LinkedHashMap<>();
        for (JsonElement l : spec.getAsJsonArray("lines")) {
            String sku = l.getAsJsonArray().get(0).getAsString();
            int nums = l.getAsJsonArray().get(1).getAsInt();
            for (JsonElement g : s.seed.getAsJsonArray("goods")) {
                for (JsonElement k : g.getAsJsonObject().getAsJsonArray("skus")) {
                    if (str(k.getAsJsonObject(), "sku_code").equals(sku)) {
                        JsonObject goods = g.getAsJsonObject();
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"goods_code", "goods_title", "unit", "is_hide_price"}) {
                            item.add(key, goods.get(key));
                        }
                        item.addProperty("order_code", code);
                        item.addProperty("img", goods.getAsJsonArray("img").get(0).getAsString());
                        item.addProperty("sku_code", sku);
                        item.addProperty("sku_key", str(k.getAsJsonObject(), "sku_key"));
                        item.addProperty("price", str(k.getAsJsonObject(), "price"));
                        item.addProperty("nums", String.valueOf(nums));
                        item.addProperty("type", "");
                        byShop.computeIfAbsent(str(goods, "shop_code"), x -> new JsonArray()).add(item);
                        fees.merge(str(goods, "shop_code"), Double.parseDouble(str(k.getAsJsonObject(), "price")) * nums, Double::sum);
                    }
                }
            }
        }
        JsonArray groups = new JsonArray();
        double all = 0;
        for (Map.Entry<String, JsonArray> e : byShop.entrySet()) {
            JsonObject base = new JsonObject();
            base.addProperty("shop_code", e.getKey());
            base.addProperty("title", str(shop(e.getKey()), "title"));
            base.addProperty("xiaoji", money(fees.get(e.getKey())));
            JsonObject group = new JsonObject();
            group.add("base", base);
            group.add("goods_list", e.getValue());
            groups.add(group);
            all += fees.get(e.getKey());
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("all_fee", money(all));
        fee.addProperty("discount", 0);
        fee.addProperty("coupon", 0);
        fee.addProperty("freight", 0);
        fee.addProperty("real_price", money(all));
        JsonObject order = spec.deepCopy();
        order.remove("lines");
        order.addProperty("source", "direct");
        order.addProperty("is_qyg", "0");
        order.addProperty("created_at", now());
        order.addProperty("pay_end_at", "0");
        order.add("goods", groups);
        order.add("fee", fee);
        for (String key : new String[]{"show_coupon_list", "coupons", "shop_car_codes"}) {
            order.add(key, new JsonArray());
        }
        return order;
    }

    private JsonObject record(JsonObject account, StubServer.Req req) {
        String code = req.require("afs_code", "售后单不存在");
        for (JsonElement e : list(account, "after_sales")) {
            if (str(e.getAsJsonObject(), "afs_code").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(1, "售后单不存在");
    }

    private JsonObject shop(String code) {
        for (JsonElement e : s.seed.getAsJsonArray("shops")) {
            if (str(e.getAsJsonObject(), "shop_code").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonObject shop(JsonObject record) {
        return shop(str(record.getAsJsonArray("goods").get(0).getAsJsonObject().getAsJsonObject("base"), "shop_code"));
    }

    /** The order's paid price less what its records refunded; 0 while one of them is open. */
    private double maxRefund(JsonObject account, JsonObject order) {
        double max = Double.parseDouble(str(order.getAsJsonObject("fee"), "real_price"));
        for (JsonElement e : list(account, "after_sales")) {
            JsonObject r = e.getAsJsonObject();
            if (!str(r, "order_code").equals(str(order, "order_code")) || "cancelled".equals(str(r, "state"))) {
                continue;
            }
            if (!"refunded".equals(str(r, "state"))) {
                return 0;
            }
            max -= Double.parseDouble(str(r, "price"));
        }
        return Double.parseDouble(money(Math.max(0, max)));
    }

    /** Records an application on the order; the merchant then answers it by the rule (review). */
    private JsonObject apply(JsonObject account, JsonObject order, JsonObject spec, boolean review) {
        int status = order.get("status").getAsInt();
        if (status < 1 || status > 4) {
            throw new StubServer.Fail(1, "该订单不能申请售后");
        }
        if ("1".equals(str(order, "sh_status"))) {
            throw new StubServer.Fail(1, "该订单的售后正在处理中");
        }
        JsonObject reason = null;
        for (JsonElement t : seed.getAsJsonArray("types")) {
            reason = str(t.getAsJsonObject(), "id").equals(str(spec, "reason")) ? t.getAsJsonObject() : reason;
        }
        if (reason == null) {
            throw new StubServer.Fail(1, "请选择退款原因");
        }
        double max = maxRefund(account, order);
        double price;
        try {
            price = str(spec, "price").isEmpty() ? max : Double.parseDouble(str(spec, "price"));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(1, "请输入正确的退款金额");
        }
        if (price <= 0 || price > max) {
            throw new StubServer.Fail(1, "退款金额最多¥" + money(max));
        }
        JsonArray imgs = new JsonArray();
        for (String key : str(spec, "imgs").split(",")) {
            if (!key.isEmpty()) {
                if (!MineRoutes.objects.contains(key)) {
                    throw new StubServer.Fail(1, "图片未上传");
                }
                imgs.add(s.base + BUCKET + key);
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("afs_code", "AS" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + (++serial));
        r.addProperty("order_code", str(order, "order_code"));
        r.addProperty("type", "2".equals(str(spec, "type")) ? "2" : "1");
        r.addProperty("reason", str(reason, "title"));
        r.addProperty("intro", str(spec, "intro"));
        r.addProperty("price", money(price));
        r.addProperty("pay_type_text", str(order, "pay_type_text").isEmpty() ? "other" : str(order, "pay_type_text"));
        r.addProperty("created_at", now());
        r.add("goods", order.get("goods").deepCopy());
        r.add("log", new JsonArray());
        list(account, "after_sales").add(r);
        order.addProperty("sh_status", "1");
        order.addProperty("afs_code", str(r, "afs_code"));
        order.add("after_sales", new JsonObject());
        JsonObject content = new JsonObject();
        content.addProperty("avatar", str(account, "avatar"));
        content.add("type", r.get("type"));
        content.add("price", r.get("price"));
        content.add("reason", r.get("reason"));
        content.add("intro", r.get("intro"));
        content.add("imgs", imgs);
        move(account, r, "applied", "买家发起了" + ("1".equals(str(r, "type")) ? "退款" : "退货退款") + "申请", "", account).add("content", content);
        if (review && status == 1) {
            move(account, r, "agreed", "商家同意了退款申请", "", null);
            refund(account, r);
        } else if (review) {
            r.addProperty("type", "2");
            JsonObject shop = shop(r);
            move(account, r, "agreed", "商家同意退货退款，请寄回商品",
                    "退货地址：" + str(shop, "address") + "，" + str(shop, "title") + "，" + str(shop, "shop_mobile"), null);
        }
        return r;
    }

    private void refund(JsonObject account, JsonObject r) {
        move(account, r, "refunded", "商家已退款", "¥" + str(r, "price") + "已原路退回", null);
    }

    /** Moves the record to the state and logs the step: by the buyer (account) or the merchant. */
    private JsonObject move(JsonObject account, JsonObject r, String state, String title, String intro, JsonObject by) {
        r.addProperty("state", state);
        OrderRoutes.order(account, str(r, "order_code")).getAsJsonObject("after_sales").addProperty("status_text", STATES.get(state)[1]);
        JsonObject content = new JsonObject();
        content.addProperty("avatar", by == null ? str(shop(r), "logo") : str(by, "avatar"));
        content.addProperty("intro", intro);
        JsonObject entry = new JsonObject();
        entry.addProperty("title", title);
        entry.addProperty("created_at", now());
        entry.add("content", content);
        r.getAsJsonArray("log").add(entry);
        return entry;
    }

    private Object deliveryExpress(JsonObject account, StubServer.Req req) {
        JsonObject r = record(account, req);
        if (!"agreed".equals(str(r, "state")) || !"2".equals(str(r, "type"))) {
            throw new StubServer.Fail(1, "当前无需寄回商品");
        }
        String company = null;
        for (JsonElement c : seed.getAsJsonArray("express_companies")) {
            company = str(c.getAsJsonObject(), "title").equals(req.get("express_company")) ? str(c.getAsJsonObject(), "value") : company;
        }
        if (company == null) {
            throw new StubServer.Fail(1, "请选择物流公司");
        }
        String no = req.require("express_no", "请填写货运单号");
        r.addProperty("express_company", company);
        r.addProperty("express_no", no);
        move(account, r, "sent", "买家已寄回商品", company + " " + no, account);
        refund(account, r);
        return null;
    }

    private static JsonArray goodsRows(JsonObject r) {
        JsonArray rows = new JsonArray();
        for (JsonElement g : r.getAsJsonArray("goods")) {
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray("goods_list")) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"goods_title", "img", "nums", "price", "sku_key", "type"}) {
                    row.add(key, i.getAsJsonObject().get(key));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The open records (deal-list) or the closed ones (history), newest first, a page of them. */
    private Object rows(JsonObject account, StubServer.Req req, boolean closed) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : list(account, "after_sales")) {
            JsonObject r = e.getAsJsonObject();
            if (closed == (str(r, "state").equals("refunded") || str(r, "state").equals("cancelled"))) {
                JsonObject row = new JsonObject();
                row.add("afs_code", r.get("afs_code"));
                row.add("order_code", r.get("order_code"));
                row.add("shop_code", r.getAsJsonArray("goods").get(0).getAsJsonObject().getAsJsonObject("base").get("shop_code"));
                row.addProperty("shop_title", str(shop(r), "title"));
                row.addProperty("status_text", STATES.get(str(r, "state"))[1]);
                row.add("reback_price", r.get("price"));
                row.add("goods_list", goodsRows(r));
                all.add(0, row);
            }
        }
        return page(all, req);
    }

    private Object info(JsonObject account, JsonObject r) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"afs_code", "type", "price", "pay_type_text", "reason", "intro", "created_at", "cancel_time"}) {
            info.addProperty(key, str(r, key));
        }
        info.addProperty("status", STATES.get(str(r, "state"))[0]);
        info.addProperty("status_text", STATES.get(str(r, "state"))[1]);
        info.add("refund_fee", r.get("price"));
        info.addProperty("real_fee", "refunded".equals(str(r, "state")) ? str(r, "price") : "0");
        for (String key : new String[]{"wendu_fee", "fanka_fee", "weiwen_fee"}) {
            info.addProperty(key, "0");
        }
        info.add("goods_list", goodsRows(r));
        return info;
    }

    // ---- comments -----------------------------------------------------------------------------

    /** The lines of orders waiting for comments (status 3) that have none yet, by id "order_code-n". */
    private Map<String, JsonObject> waiting(JsonObject account, String orderCode) {
        Map<String, JsonObject> lines = new LinkedHashMap<>();
        for (JsonElement e : list(account, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("status").getAsInt() != 3 || (orderCode != null && !orderCode.isEmpty() && !orderCode.equals(str(o, "order_code")))) {
                continue;
            }
            int n = 0;
            for (JsonElement g : o.getAsJsonArray("goods")) {
                JsonObject base = g.getAsJsonObject().getAsJsonObject("base");
                for (JsonElement i : g.getAsJsonObject().getAsJsonArray("goods_list")) {
                    JsonObject line = i.getAsJsonObject().deepCopy();
                    line.addProperty("id", str(o, "order_code") + "-" + (++n));
                    line.add("title", base.get("title"));
                    line.add("shop_code", base.get("shop_code"));
                    if (find(account, str(line, "id")) == null) {
                        lines.put(str(line, "id"), line);
                    }
                }
            }
        }
        return lines;
    }

    private static JsonObject find(JsonObject account, String id) {
        for (JsonElement c : list(account, "comments")) {
            if (str(c.getAsJsonObject(), "id").equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private Object comments(JsonObject account, StubServer.Req req, boolean valuated) {
        String orderCode = req.get("order_code");
        List<JsonObject> done = new ArrayList<>();
        for (JsonElement c : list(account, "comments")) {
            if (orderCode == null || orderCode.isEmpty() || orderCode.equals(str(c.getAsJsonObject(), "order_code"))) {
                done.add(0, c.getAsJsonObject());
            }
        }
        Map<String, JsonObject> waiting = waiting(account, orderCode);
        JsonObject data = wrap("list", page(valuated ? done : new ArrayList<>(waiting.values()), req));
        JsonObject count = new JsonObject();
        count.addProperty("unValuate", String.valueOf(waiting.size()));
        count.addProperty("valuated", String.valueOf(done.size()));
        data.add("count", count);
        return data;
    }

    private Object addComment(JsonObject account, StubServer.Req req) {
        JsonObject line = waiting(account, null).get(req.require("id", "商品不存在"));
        if (line == null) {
            throw new StubServer.Fail(1, "该商品已评价");
        }
        String level = req.get("level") == null ? "" : req.get("level");
        if (!level.matches("[1-5]")) {
            throw new StubServer.Fail(1, "请对商品进行评分");
        }
        List<String> imgs = new ArrayList<>();
        for (String key : (req.get("imgs") == null ? "" : req.get("imgs")).split(",")) {
            if (!key.isEmpty()) {
                if (!MineRoutes.objects.contains(key)) {
                    throw new StubServer.Fail(1, "图片未上传");
                }
                imgs.add(s.base + BUCKET + key);
            }
        }
        String mobile = str(account, "mobile");
        JsonObject c = line.deepCopy();
        c.addProperty("is_valuated", "1");
        c.addProperty("content", req.get("content") == null ? "" : req.get("content").trim());
        c.addProperty("level", level);
        c.addProperty("is_niming", "1".equals(req.get("is_niming")) ? "1" : "0");
        c.addProperty("realname", str(account, "nickname"));
        c.addProperty("avatar", str(account, "avatar"));
        c.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
        c.addProperty("imgs", String.join(",", imgs));
        c.addProperty("reply", "");
        c.addProperty("is_reply", "0");
        c.addProperty("valuated_at", now());
        c.addProperty("reply_at", "");
        list(account, "comments").add(c);
        JsonObject shown = new JsonObject();
        for (String key : new String[]{"goods_code", "mobile", "avatar", "is_niming", "level", "sku_key", "content", "reply"}) {
            shown.add(key, c.get(key));
        }
        JsonArray urls = new JsonArray();
        imgs.forEach(urls::add);
        shown.add("imgs", urls);
        shown.add("created_at", c.get("valuated_at"));
        s.seed.getAsJsonArray("goods_comments").add(shown);
        if (waiting(account, str(line, "order_code")).isEmpty()) {
            OrderRoutes.order(account, str(line, "order_code")).addProperty("status", 4);
        }
        return null;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JsonObject wrap(String name, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    private static JsonArray page(List<JsonObject> rows, StubServer.Req req) {
        int page = req.get("page") == null ? 1 : Integer.parseInt(req.get("page"));
        int size = req.get("size") == null ? 10 : Integer.parseInt(req.get("size"));
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(rows.size(), page * size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
