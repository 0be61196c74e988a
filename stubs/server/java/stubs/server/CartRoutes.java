package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The stand-in's goods detail, SKUs, cart, the coupons around them, collections, goods comments,
 * and the orders that buy-now and checkout create.
 * <p>
 * State on the account: "cart" (lines {shop_car_code, sku_code, nums}), "coupons" (claimed coupons
 * {coupon_code, status "0" unused / "1" used, received_at, order_code}), "collections" (goods
 * codes, newest first), "footprints" ({goods_code, date}, one per goods, newest first), "orders",
 * "service_logs". SKU stock lives on the
 * seed's goods and drops when an order takes it. A trade-up (换购) offer has a SKU code of its own
 * (seed "swap_actives") that stands for a goods SKU at the offer's price.
 * <p>
 * Seed coupons say is_all_goods "1" for a coupon of every goods of the shop; the app reads "0" as
 * that (店铺优惠券), so replies turn the flag round.
 */
final class CartRoutes {

    private final StubServer s;
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** Goods SKUs and trade-up SKUs by code: {goods, sku} or {goods, sku, offer, tier}. */
    private final Map<String, JsonObject[]> skus = new HashMap<>();
    private final Map<String, JsonObject> shops = new HashMap<>();
    private final Map<String, JsonObject> coupons = new LinkedHashMap<>();
    private int serial;

    private CartRoutes(StubServer s) {
        this.s = s;
        for (JsonElement e : s.seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.put(str(g, "goods_code"), g);
            for (JsonElement k : g.getAsJsonArray("skus")) {
                skus.put(str(k.getAsJsonObject(), "sku_code"), new JsonObject[]{g, k.getAsJsonObject()});
            }
        }
        for (JsonElement e : s.seed.getAsJsonArray("shops")) {
            shops.put(str(e.getAsJsonObject(), "shop_code"), e.getAsJsonObject());
        }
        for (JsonElement e : s.seed.getAsJsonArray("coupons")) {
            coupons.put(str(e.getAsJsonObject(), "coupon_code"), e.getAsJsonObject());
        }
        for (JsonElement t : s.seed.getAsJsonArray("swap_actives")) {
            for (JsonElement o : t.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject[] gk = skus.get(str(o.getAsJsonObject(), "goods_sku"));
                skus.put(str(o.getAsJsonObject(), "sku_code"), new JsonObject[]{gk[0], gk[1], o.getAsJsonObject(), t.getAsJsonObject()});
            }
        }
    }

    static void register(StubServer s) {
        CartRoutes c = new CartRoutes(s);
        s.lockedRoute("/goods/info", c::goodsInfo);
        s.lockedRoute("/goods/goods-comments-list", c::comments);
        s.lockedRoute("/goods/recommend-list", req -> page(c.goodsRows(new ArrayList<>(c.goods.values()), true), req, 10));
        s.lockedRoute("/goods-collect-log/collect", req -> c.collect(req, true));
        s.lockedRoute("/goods-collect-log/uncollect", req -> c.collect(req, false));
        s.lockedRoute("/shop-car/my-new", c::cart);
        s.lockedRoute("/shop-car/add", c::add);
        s.lockedRoute("/shop-car/update-nums", c::updateNums);
        s.lockedRoute("/shop-car/del", c::delete);
        s.lockedRoute("/shop-car/shop-coupon-goods", c::shopCouponGoods);
        s.lockedRoute("/swap-active/shop-list", c::swapList);
        s.lockedRoute("/coupon/receive", c::receive);
        s.lockedRoute("/coupon/goods-list", c::couponGoods);
        s.lockedRoute("/goods-order/direct-create", c::directCreate);
        s.lockedRoute("/goods-order/create", c::create);
        s.lockedRoute("/message/add-service-log", req -> {
            JsonObject log = new JsonObject();
            for (String key : new String[]{"appkey", "item_code", "type"}) {
                log.addProperty(key, req.get(key));
            }
            log.addProperty("created_at", now());
            list(s.account(req), "service_logs").add(log);
            return null;
        });
    }

    // ---- goods detail, comments, collections --------------------------------------------------

    /** The goods detail (DetailData) by goods_code, or by bar_code for the scanner; a footprint of it. */
    private Object goodsInfo(StubServer.Req req) {
        JsonObject account = s.account(req);
        JsonObject g = goods.get(req.get("goods_code"));
        for (JsonObject each : goods.values()) {
            g = g == null && str(each, "barcode").equals(req.get("bar_code")) ? each : g;
        }
        if (g == null) {
            throw new StubServer.Fail(1, "商品不存在");
        }
        String code = str(g, "goods_code");
        JsonObject shop = shops.get(str(g, "shop_code"));
        footprint(list(account, "footprints"), code);

        JsonObject base = copy(g, "goods_code", "goods_title", "sub_title", "content", "video", "img", "price",
                "source_price", "sales", "unit", "shop_code", "is_hide_price", "start_quantity", "guige");
        base.addProperty("shop_mobile", str(shop, "shop_mobile"));
        base.addProperty("meiqia_appkey", str(shop, "meiqia_appkey"));
        base.addProperty("is_collected", list(account, "collections").contains(new JsonPrimitive(code)) ? "1" : "0");
        int stock = 0;
        JsonArray skuList = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("skus")) {
            JsonObject sku = copy(e.getAsJsonObject(), "sku_code", "sku_key", "price", "source_price", "img", "qg_num", "day_limit_nums");
            sku.addProperty("stock", String.valueOf(e.getAsJsonObject().get("stock").getAsInt()));
            sku.addProperty("is_purchased_nums", 0);
            stock += e.getAsJsonObject().get("stock").getAsInt();
            skuList.add(sku);
        }
        base.addProperty("notify", stock > 0 ? 0 : 2);
        base.add("fuwu", s.seed.get("goods_services"));
        JsonArray labels = new JsonArray();
        labels.add(label("产地", str(shop, "province") + str(shop, "city")));
        labels.add(label("单位", str(g, "unit")));
        base.add("labels", labels);

        JsonObject info = new JsonObject();
        info.add("base", base);
        info.add("sku", skuList);
        JsonArray offered = new JsonArray();
        for (JsonObject c : shopCoupons(account, str(g, "shop_code"))) {
            if (applies(c, code)) {
                offered.add(couponBean(account, c));
            }
        }
        info.add("coupon", offered);
        info.add("comment", commentSummary(code));
        info.add("default_address", defaultAddress(account));
        info.addProperty("delivery", "商家配送");
        if (g.has("discount")) {
            info.add("discount", g.get("discount"));
        }
        List<JsonObject> sameShop = new ArrayList<>();
        for (JsonObject each : goods.values()) {
            if (each != g && str(each, "shop_code").equals(str(g, "shop_code"))) {
                sameShop.add(each);
            }
        }
        info.add("recommend", goodsRows(sameShop.subList(0, Math.min(6, sameShop.size())), false));
        info.addProperty("car_goods_nums", list(account, "cart").size());
        info.addProperty("submit_status", "1");
        info.addProperty("share_title", str(g, "goods_title"));
        info.addProperty("share_intro", str(g, "sub_title"));
        info.addProperty("share_img", g.getAsJsonArray("img").get(0).getAsString());
        info.addProperty("share_url", s.base + "/web/goodsDetail?goods_code=" + code);
        JsonObject data = new JsonObject();
        data.add("info", info);
        return data;
    }

    /** Puts the code at the front of the list of codes, once. */
    private static void putFirst(JsonArray codes, String newest) {
        JsonArray rest = new JsonArray();
        for (JsonElement e : codes) {
            if (!e.getAsString().equals(newest)) {
                rest.add(e);
            }
        }
        while (codes.size() > 0) {
            codes.remove(0);
        }
        codes.add(newest);
        codes.addAll(rest);
    }

    /** Puts today's footprint of the goods at the front of the footprints, the only one of it. */
    private static void footprint(JsonArray footprints, String code) {
        for (int i = footprints.size() - 1; i >= 0; i--) {
            if (code.equals(str(footprints.get(i).getAsJsonObject(), "goods_code"))) {
                footprints.remove(i);
            }
        }
        JsonObject viewed = new JsonObject();
        viewed.addProperty("goods_code", code);
        viewed.addProperty("date", LocalDate.now().toString());
        footprints.asList().add(0, viewed);
    }

    private static JsonObject label(String label, String cont) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("cont", cont);
        return o;
    }

    /** The default one of the account's addresses (status "1"), else its first, else an empty one. */
    private static JsonObject defaultAddress(JsonObject account) {
        JsonArray addresses = list(account, "addresses");
        for (JsonElement e : addresses) {
            if ("1".equals(str(e.getAsJsonObject(), "status"))) {
                return e.getAsJsonObject();
            }
        }
        return addresses.size() > 0 ? addresses.get(0).getAsJsonObject() : new JsonObject();
    }

    /** The rows of goods lists (GoodsData): recommended, coupon goods; by sales when asked. */
    private JsonArray goodsRows(List<JsonObject> list, boolean bySales) {
        List<JsonObject> sorted = new ArrayList<>(list);
        if (bySales) {
            sorted.sort(Comparator.comparingInt((JsonObject g) -> Integer.parseInt(str(g, "sales"))).reversed());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject g : sorted) {
            JsonObject row = copy(g, "goods_code", "goods_title", "price", "sales", "reads", "unit", "tags",
                    "is_fupin", "is_open_sales", "is_hide_price", "discount");
            row.addProperty("img", g.getAsJsonArray("img").get(0).getAsString());
            JsonArray tags = new JsonArray();
            for (JsonObject c : coupons.values()) {
                if (tags(c, g)) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("title", str(c, "title"));
                    tag.addProperty("color", "#FF3737");
                    tag.addProperty("font_color", "#FF3737");
                    tags.add(tag);
                }
            }
            row.add("coupon_tags", tags);
            rows.add(row);
        }
        return rows;
    }

    private static Object page(JsonArray rows, StubServer.Req req, int defaultSize) {
        int page = Math.max(1, intOf(req.get("page"), 1));
        int size = Math.max(1, intOf(req.get("size"), defaultSize));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private List<JsonObject> commentsOf(String goodsCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("goods_comments")) {
            if (str(e.getAsJsonObject(), "goods_code").equals(goodsCode)) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing((JsonObject c) -> str(c, "created_at")).reversed());
        return list;
    }

    /** Share of comments with level 4 or 5, in whole percent (100 without comments). */
    private static int goodRate(List<JsonObject> list) {
        int good = 0;
        for (JsonObject c : list) {
            good += Integer.parseInt(str(c, "level")) >= 4 ? 1 : 0;
        }
        return list.isEmpty() ? 100 : Math.round(good * 100f / list.size());
    }

    private JsonObject commentSummary(String goodsCode) {
        List<JsonObject> list = commentsOf(goodsCode);
        JsonObject base = new JsonObject();
        base.addProperty("all_comment_count", String.valueOf(list.size()));
        base.addProperty("good_comment_rate", goodRate(list) + "%");
        JsonObject first = new JsonObject();
        if (!list.isEmpty()) {
            first = copy(list.get(0), "avatar", "mobile", "level", "created_at", "content", "sku_key");
            List<String> imgs = new ArrayList<>();
            list.get(0).getAsJsonArray("imgs").forEach(i -> imgs.add(i.getAsString()));
            first.addProperty("imgs", String.join(",", imgs));
        }
        JsonObject comment = new JsonObject();
        comment.add("base", base);
        comment.add("first", first);
        return comment;
    }

    private Object comments(StubServer.Req req) {
        s.account(req);
        List<JsonObject> list = commentsOf(req.require("goods_code", "缺少商品"));
        JsonArray rows = new JsonArray();
        for (JsonObject c : list) {
            JsonObject row = copy(c, "created_at", "mobile", "avatar", "is_niming", "level", "sku_key", "content", "reply", "imgs");
            row.addProperty("realname", str(c, "mobile"));
            row.addProperty("is_reply", str(c, "reply").isEmpty() ? "0" : "1");
            rows.add(row);
        }
        JsonObject data = (JsonObject) page(rows, req, 10);
        data.addProperty("good_rate", String.valueOf(goodRate(list)));
        data.addProperty("count", list.size());
        return data;
    }

    private Object collect(StubServer.Req req, boolean on) {
        JsonArray collections = list(s.account(req), "collections");
        String code = req.require("goods_code", "缺少商品");
        if (!goods.containsKey(code)) {
            throw new StubServer.Fail(1, "商品不存在");
        }
        collections.remove(new JsonPrimitive(code));
        if (on) {
            putFirst(collections, code);
        }
        return null;
    }

    // ---- coupons ------------------------------------------------------------------------------

    static boolean expired(JsonObject c) {
        return "1".equals(str(c, "is_date_limit")) && str(c, "end_date").compareTo(LocalDate.now().toString()) < 0;
    }

    private static boolean applies(JsonObject c, String goodsCode) {
        return "1".equals(str(c, "is_all_goods")) || c.getAsJsonArray("goods_codes").contains(new JsonPrimitive(goodsCode));
    }

    /** Whether the goods rows tag the goods with the coupon: one of its shop's, for it, not expired. */
    static boolean tags(JsonObject c, JsonObject g) {
        return str(c, "shop_code").equals(str(g, "shop_code")) && applies(c, str(g, "goods_code")) && !expired(c);
    }

    /** The account's claim of the coupon, or null. */
    private static JsonObject claim(JsonObject account, String couponCode) {
        JsonArray claims = list(account, "coupons");
        for (int i = 0; i < claims.size(); i++) {
            JsonElement e = claims.get(i);
            if (e.isJsonPrimitive() && e.getAsString().equals(couponCode)) {
                // a claim kept as its code alone becomes a log entry
                JsonObject log = new JsonObject();
                log.addProperty("coupon_code", couponCode);
                log.addProperty("status", "0");
                claims.set(i, log);
                return log;
            }
            if (e.isJsonObject() && str(e.getAsJsonObject(), "coupon_code").equals(couponCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The shop's coupons the account can still claim or use. */
    private List<JsonObject> shopCoupons(JsonObject account, String shopCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : coupons.values()) {
            JsonObject claim = claim(account, str(c, "coupon_code"));
            if (str(c, "shop_code").equals(shopCode) && !expired(c) && (claim == null || "0".equals(str(claim, "status")))) {
                list.add(c);
            }
        }
        return list;
    }

    /**
     * A seed coupon as every route hands it to the app (CouponBean: the goods detail, the cart, the
     * coupon goods, the shop page, my coupons), with the account's claim (none without an account).
     */
    static JsonObject couponBean(JsonObject account, JsonObject c) {
        JsonObject bean = copy(c, "coupon_code", "shop_code", "title", "man", "jian", "end_date", "is_date_limit");
        bean.addProperty("is_all_goods", "1".equals(str(c, "is_all_goods")) ? "0" : "1");
        JsonObject claim = account == null ? null : claim(account, str(c, "coupon_code"));
        bean.addProperty("receive_status", claim == null ? "0" : "1");
        bean.addProperty("used_status", claim == null ? "-1" : str(claim, "status"));
        bean.addProperty("is_share", 0);
        return bean;
    }

    private Object receive(StubServer.Req req) {
        JsonObject account = s.account(req);
        String code = req.require("coupon_code", "缺少优惠券");
        JsonObject c = coupons.get(code);
        if (c == null || expired(c)) {
            throw new StubServer.Fail(1, "优惠券已失效");
        }
        if (claim(account, code) != null) {
            throw new StubServer.Fail(1, "您已领取过该优惠券");
        }
        JsonObject claim = new JsonObject();
        claim.addProperty("coupon_code", code);
        claim.addProperty("status", "0");
        claim.addProperty("received_at", now());
        list(account, "coupons").add(claim);
        return null;
    }

    private Object couponGoods(StubServer.Req req) {
        JsonObject account = s.account(req);
        JsonObject c = coupons.get(req.get("coupon_code"));
        if (c == null) {
            throw new StubServer.Fail(1, "优惠券不存在");
        }
        if (expired(c)) {
            throw new StubServer.Fail(1, "优惠券已失效");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            if (str(g, "shop_code").equals(str(c, "shop_code")) && applies(c, str(g, "goods_code"))) {
                list.add(g);
            }
        }
        JsonObject data = (JsonObject) page(goodsRows(list, true), req, 20);
        data.add("coupon_info", couponBean(account, c));
        return data;
    }

    // ---- cart ---------------------------------------------------------------------------------

    private JsonObject[] sku(String code) {
        JsonObject[] gk = skus.get(code);
        if (gk == null) {
            throw new StubServer.Fail(10002, "请选择商品规格");
        }
        return gk;
    }

    private static JsonObject line(JsonObject account, String field, String value) {
        for (JsonElement e : list(account, "cart")) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Refuses a quantity below one, past the SKU's stock or past a trade-up offer's limit. */
    private static void checkNums(JsonObject[] gk, int nums) {
        int stock = gk[1].get("stock").getAsInt();
        if (nums < 1) {
            throw new StubServer.Fail(10002, "购买数量不能小于1");
        }
        if (nums > stock) {
            throw new StubServer.Fail(10002, "商品库存不足，仅剩" + stock + str(gk[0], "unit"));
        }
        if (gk.length > 2 && nums > intOf(str(gk[2], "nums"), 1)) {
            throw new StubServer.Fail(10002, "每单限换购" + str(gk[2], "nums") + str(gk[0], "unit"));
        }
    }

    private Object add(StubServer.Req req) {
        JsonObject account = s.account(req);
        JsonObject[] gk = sku(req.require("sku_code", "请选择商品规格"));
        String code = req.get("sku_code");
        JsonObject line = line(account, "sku_code", code);
        int nums = intOf(req.get("nums"), 0);
        checkNums(gk, nums + (line == null ? 0 : line.get("nums").getAsInt()));
        if (line == null) {
            line = new JsonObject();
            line.addProperty("shop_car_code", "SC" + (++serial));
            line.addProperty("sku_code", code);
            line.addProperty("nums", 0);
            list(account, "cart").add(line);
        }
        line.addProperty("nums", line.get("nums").getAsInt() + nums);
        JsonObject data = new JsonObject();
        data.addProperty("shop_car_code", str(line, "shop_car_code"));
        return data;
    }

    private Object updateNums(StubServer.Req req) {
        JsonObject line = line(s.account(req), "shop_car_code", req.require("shop_car_code", "缺少购物车商品"));
        if (line == null) {
            throw new StubServer.Fail(1, "购物车商品不存在");
        }
        int nums = intOf(req.get("nums"), 0);
        checkNums(sku(str(line, "sku_code")), nums);
        line.addProperty("nums", nums);
        return null;
    }

    private Object delete(StubServer.Req req) {
        JsonArray cart = list(s.account(req), "cart");
        for (String code : req.require("shop_car_code_list", "请选择要删除的商品").split(",")) {
            for (int i = cart.size() - 1; i >= 0; i--) {
                if (str(cart.get(i).getAsJsonObject(), "shop_car_code").equals(code.trim())) {
                    cart.remove(i);
                }
            }
        }
        return null;
    }

    /** The coupon of a cart line's group: a coupon of some goods before one of every goods. */
    private JsonObject lineCoupon(List<JsonObject> shopCoupons, String goodsCode) {
        JsonObject best = null;
        for (JsonObject c : shopCoupons) {
            if (applies(c, goodsCode) && (best == null || "1".equals(str(best, "is_all_goods")) && "0".equals(str(c, "is_all_goods")))) {
                best = c;
            }
        }
        return best;
    }

    private Object cart(StubServer.Req req) {
        JsonObject account = s.account(req);
        Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
        JsonArray lose = new JsonArray();
        for (JsonElement e : list(account, "cart")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject[] gk = sku(str(line, "sku_code"));
            if (gk[1].get("stock").getAsInt() <= 0) {
                JsonObject bean = copy(gk[0], "goods_title", "goods_code");
                bean.addProperty("img", gk[0].getAsJsonArray("img").get(0).getAsString());
                bean.addProperty("stock", "0");
                bean.addProperty("status", "0");
                bean.addProperty("shop_car_code", str(line, "shop_car_code"));
                bean.add("sku_key", keyValues(gk[1]));
                bean.addProperty("sku_code", str(line, "sku_code"));
                bean.addProperty("notify", 2);
                lose.add(bean);
            } else {
                byShop.computeIfAbsent(str(gk[0], "shop_code"), k -> new ArrayList<>()).add(line);
            }
        }
        JsonArray shopList = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> entry : byShop.entrySet()) {
            List<JsonObject> shopCoupons = shopCoupons(account, entry.getKey());
            JsonObject shop = new JsonObject();
            shop.addProperty("shop_code", entry.getKey());
            shop.addProperty("shop_title", str(shops.get(entry.getKey()), "title"));
            shop.addProperty("freight_free_price", 0);
            JsonArray couponList = new JsonArray();
            for (JsonObject c : shopCoupons) {
                JsonObject bean = couponBean(account, c);
                bean.add("goods_code_list", c.get("goods_codes"));
                couponList.add(bean);
            }
            shop.add("coupon_list", couponList);
            shop.addProperty("coupon_nums", couponList.size());
            if (couponList.size() > 0) {
                shop.add("coupon_first", copy(couponList.get(0).getAsJsonObject(), "title", "jian", "man"));
            }
            shop.add("swap_active", swapTiers(account, entry.getKey()));
            // the lines in groups: trade-up lines first, then those of one discount, of one coupon, the rest
            Map<String, JsonObject> actions = new LinkedHashMap<>();
            actions.put("huangou", null);
            for (JsonObject line : entry.getValue()) {
                JsonObject[] gk = sku(str(line, "sku_code"));
                boolean swap = gk.length > 2;
                JsonObject discount = swap ? null : gk[0].getAsJsonObject("discount");
                JsonObject c = swap || discount != null ? null : lineCoupon(shopCoupons, str(gk[0], "goods_code"));
                String type = discount != null ? "discount" : c != null ? "coupon" : "";
                String title = discount != null ? str(discount, "title") : c != null ? str(c, "title") : "";
                String key = swap ? "huangou" : type + ":" + title;
                JsonObject action = actions.get(key);
                if (action == null) {
                    action = new JsonObject();
                    action.addProperty("actions_title", title);
                    action.addProperty("group_type", type);
                    if (c != null) {
                        JsonObject couponInfo = copy(c, "coupon_code", "man", "jian");
                        couponInfo.addProperty("coupon_is_many", 0);
                        couponInfo.addProperty("receive_status", claim(account, str(c, "coupon_code")) == null ? "0" : "1");
                        action.add("coupon_info", couponInfo);
                    }
                    action.add("freight", new JsonArray());
                    action.add("goods_list", new JsonArray());
                    actions.put(key, action);
                }
                action.getAsJsonArray("goods_list").add(cartLine(line, gk, key));
            }
            JsonArray actionList = new JsonArray();
            for (JsonObject action : actions.values()) {
                if (action == null) {
                    continue;
                }
                if (action.has("coupon_info")) {
                    double sum = 0;
                    for (JsonElement l : action.getAsJsonArray("goods_list")) {
                        sum += Double.parseDouble(str(l.getAsJsonObject(), "price")) * intOf(str(l.getAsJsonObject(), "nums"), 0);
                    }
                    action.addProperty("remain_price", money(Math.max(0, Double.parseDouble(str(action.getAsJsonObject("coupon_info"), "man")) - sum)));
                }
                actionList.add(action);
            }
            shop.add("actions", actionList);
            shopList.add(shop);
        }
        JsonObject data = new JsonObject();
        data.add("list", shopList);
        data.add("lose_list", lose);
        return data;
    }

    private static JsonArray keyValues(JsonObject sku) {
        JsonArray values = new JsonArray();
        for (String v : str(sku, "sku_key").split("_")) {
            values.add(v);
        }
        return values;
    }

    /** A cart line as the cart reads it (GoodsListBean). */
    private JsonObject cartLine(JsonObject line, JsonObject[] gk, String group) {
        JsonObject g = gk[0];
        JsonObject bean = copy(g, "goods_title", "goods_code", "unit", "shop_code", "tags", "is_fupin", "is_open_sales", "discount");
        bean.addProperty("title", str(g, "goods_title"));
        bean.addProperty("img", g.getAsJsonArray("img").get(0).getAsString());
        bean.addProperty("nums", String.valueOf(line.get("nums").getAsInt()));
        bean.addProperty("price", gk.length > 2 ? str(gk[2], "price") : str(gk[1], "price"));
        bean.addProperty("source_price", str(gk[1], "price"));
        bean.addProperty("shop_car_code", str(line, "shop_car_code"));
        bean.addProperty("sku_code", str(line, "sku_code"));
        bean.add("sku_key", keyValues(gk[1]));
        bean.addProperty("actions_code", group);
        bean.addProperty("type", gk.length > 2 ? "huangou" : "");
        if (gk.length > 2) {
            bean.addProperty("swap_man", str(gk[3], "man"));
        }
        bean.addProperty("qg_num", gk[1].get("qg_num").getAsInt());
        bean.addProperty("day_limit_nums", gk[1].get("day_limit_nums").getAsInt());
        bean.addProperty("is_purchased_nums", 0);
        int stock = gk[1].get("stock").getAsInt();
        bean.addProperty("stock_notify", line.get("nums").getAsInt() > stock ? "库存仅剩" + stock + str(g, "unit") : "");
        JsonArray discountTags = new JsonArray();
        if (g.has("discount")) {
            JsonObject tag = new JsonObject();
            tag.addProperty("title", str(g.getAsJsonObject("discount"), "title"));
            discountTags.add(tag);
        }
        bean.add("discount_tags", discountTags);
        bean.add("coupon_tags", new JsonArray());
        return bean;
    }

    /** The shop's trade-up tiers (SwapActiveBean), each offer with how many of it are in the cart. */
    private JsonArray swapTiers(JsonObject account, String shopCode) {
        JsonArray tiers = new JsonArray();
        for (JsonElement t : s.seed.getAsJsonArray("swap_actives")) {
            if (!str(t.getAsJsonObject(), "shop_code").equals(shopCode)) {
                continue;
            }
            JsonArray offers = new JsonArray();
            for (JsonElement o : t.getAsJsonObject().getAsJsonArray("list")) {
                String code = str(o.getAsJsonObject(), "sku_code");
                JsonObject[] gk = skus.get(code);
                JsonObject offer = copy(gk[0], "goods_code", "goods_title", "unit", "tags", "shop_code", "is_fupin", "reads");
                offer.addProperty("img", gk[0].getAsJsonArray("img").get(0).getAsString());
                offer.addProperty("price", str(gk[2], "price"));
                offer.addProperty("source_price", str(gk[1], "price"));
                offer.addProperty("stock", String.valueOf(gk[1].get("stock").getAsInt()));
                offer.addProperty("sku_code", code);
                offer.addProperty("sku_key", str(gk[1], "sku_key").replace("_", ","));
                offer.addProperty("nums", str(gk[2], "nums"));
                offer.addProperty("man", str(t.getAsJsonObject(), "man"));
                JsonObject line = line(account, "sku_code", code);
                offer.addProperty("in_shop_car", line == null ? 0 : line.get("nums").getAsInt());
                offers.add(offer);
            }
            JsonObject tier = new JsonObject();
            tier.addProperty("man", str(t.getAsJsonObject(), "man"));
            tier.add("list", offers);
            tiers.add(tier);
        }
        return tiers;
    }

    private Object swapList(StubServer.Req req) {
        return swapTiers(s.account(req), req.require("shop_code", "参数错误"));
    }

    /** The shop's coupons, claimed and not, each with the posted cart lines it would take. */
    private Object shopCouponGoods(StubServer.Req req) {
        JsonObject account = s.account(req);
        String shopCode = req.require("shop_code", "参数错误");
        JsonArray posted = JsonParser.parseString(req.get("sku_code_list") == null ? "[]" : req.get("sku_code_list")).getAsJsonArray();
        JsonArray received = new JsonArray();
        JsonArray noReceive = new JsonArray();
        for (JsonObject c : shopCoupons(account, shopCode)) {
            JsonObject bean = copy(c, "coupon_code", "title", "is_date_limit", "end_date");
            bean.addProperty("man", Integer.parseInt(str(c, "man")));
            bean.addProperty("jian", Integer.parseInt(str(c, "jian")));
            bean.addProperty("is_all_goods", "1".equals(str(c, "is_all_goods")) ? "0" : "1");
            bean.addProperty("is_receive", claim(account, str(c, "coupon_code")) == null ? 0 : 1);
            JsonArray goodsList = new JsonArray();
            for (JsonElement p : posted) {
                JsonObject line = line(account, "sku_code", str(p.getAsJsonObject(), "sku_code"));
                JsonObject[] gk = line == null ? null : sku(str(line, "sku_code"));
                if (gk != null && gk.length == 2 && str(gk[0], "shop_code").equals(shopCode) && !gk[0].has("discount")
                        && applies(c, str(gk[0], "goods_code"))) {
                    JsonObject item = copy(gk[1], "sku_code", "price");
                    item.addProperty("img", gk[0].getAsJsonArray("img").get(0).getAsString());
                    item.addProperty("nums", String.valueOf(line.get("nums").getAsInt()));
                    item.addProperty("is_selected", "true".equals(str(p.getAsJsonObject(), "is_selected")) ? 1 : 0);
                    goodsList.add(item);
                }
            }
            bean.add("goods_list", goodsList);
            (bean.get("is_receive").getAsInt() == 1 ? received : noReceive).add(bean);
        }
        JsonObject lists = new JsonObject();
        lists.add("received", received);
        lists.add("no_receive", noReceive);
        JsonObject data = new JsonObject();
        data.add("list", lists);
        return data;
    }

    // ---- orders -------------------------------------------------------------------------------

    private Object directCreate(StubServer.Req req) {
        JsonObject line = new JsonObject();
        line.addProperty("sku_code", req.require("sku_code", "请选择商品规格"));
        line.addProperty("nums", intOf(req.get("nums"), 0));
        List<JsonObject> lines = new ArrayList<>();
        lines.add(line);
        return order(s.account(req), lines, "1".equals(req.get("is_receive")), "direct");
    }

    private Object create(StubServer.Req req) {
        JsonObject account = s.account(req);
        List<JsonObject> lines = new ArrayList<>();
        for (String code : req.require("shop_car_code_list", "请选择要购买的商品").split(",")) {
            JsonObject line = line(account, "shop_car_code", code.trim());
            if (line == null) {
                throw new StubServer.Fail(1, "购物车商品不存在");
            }
            lines.add(line);
        }
        return order(account, lines, "1".equals(req.get("is_receive")), "cart");
    }

    /**
     * Creates an unpaid order (status 0) of the lines: per shop the goods, the goods' discount
     * (满几折: every unit at the best tier the goods' count reaches), then the coupons, the largest
     * reduction first, each over the not yet couponed goods it applies to (trade-up and discounted
     * goods take none) when their subtotal reaches its threshold, taking at most that subtotal. The
     * coupons are the account's unused ones and, with is_receive, those it may still claim, which
     * the order claims. The order holds the stock and the coupons; the cart lines stay until the
     * order is confirmed (their codes are on the order as shop_car_codes).
     */
    private Object order(JsonObject account, List<JsonObject> lines, boolean receive, String source) {
        String orderCode = "O" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++serial);
        Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            JsonObject[] gk = sku(str(line, "sku_code"));
            checkNums(gk, line.get("nums").getAsInt());
            byShop.computeIfAbsent(str(gk[0], "shop_code"), k -> new ArrayList<>()).add(line);
        }
        double allFee = 0;
        double couponFee = 0;
        double discountFee = 0;
        JsonArray groups = new JsonArray();
        JsonArray shownCoupons = new JsonArray();
        JsonArray usedCoupons = new JsonArray();
        JsonArray cartCodes = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> entry : byShop.entrySet()) {
            JsonArray goodsList = new JsonArray();
            Map<String, Double> pool = new LinkedHashMap<>();
            Map<String, Double> discounted = new HashMap<>();
            Map<String, Integer> counts = new HashMap<>();
            double shopFee = 0;
            double plainFee = 0;
            double swapMan = 0;
            for (JsonObject line : entry.getValue()) {
                JsonObject[] gk = sku(str(line, "sku_code"));
                int nums = line.get("nums").getAsInt();
                String price = gk.length > 2 ? str(gk[2], "price") : str(gk[1], "price");
                JsonObject item = copy(gk[0], "goods_code", "goods_title", "unit", "is_hide_price");
                item.addProperty("order_code", orderCode);
                item.addProperty("img", gk[0].getAsJsonArray("img").get(0).getAsString());
                item.addProperty("sku_code", str(line, "sku_code"));
                item.addProperty("sku_key", str(gk[1], "sku_key"));
                item.addProperty("price", price);
                item.addProperty("nums", String.valueOf(nums));
                item.addProperty("type", gk.length > 2 ? "huangou" : "");
                goodsList.add(item);
                double fee = Double.parseDouble(price) * nums;
                shopFee += fee;
                String goodsCode = str(gk[0], "goods_code");
                if (gk.length > 2) {
                    swapMan = Math.max(swapMan, Double.parseDouble(str(gk[3], "man")));
                } else {
                    plainFee += fee;
                    if (gk[0].has("discount")) {
                        counts.merge(goodsCode, nums, Integer::sum);
                        discounted.merge(goodsCode, fee, Double::sum);
                    } else {
                        pool.merge(goodsCode, fee, Double::sum);
                    }
                }
                if (line.has("shop_car_code")) {
                    cartCodes.add(str(line, "shop_car_code"));
                }
            }
            if (plainFee < swapMan) {
                throw new StubServer.Fail(1, "未满足换购条件");
            }
            double shopDiscount = 0;
            for (Map.Entry<String, Double> subtotal : discounted.entrySet()) {
                double zhe = 10;
                for (JsonElement rule : goods.get(subtotal.getKey()).getAsJsonObject("discount").getAsJsonArray("rules")) {
                    if (counts.get(subtotal.getKey()) >= intOf(str(rule.getAsJsonObject(), "man"), 0)) {
                        zhe = Math.min(zhe, Double.parseDouble(str(rule.getAsJsonObject(), "zhe")));
                    }
                }
                shopDiscount += subtotal.getValue() * (1 - zhe / 10);
            }
            List<JsonObject> usable = new ArrayList<>();
            for (JsonObject c : shopCoupons(account, entry.getKey())) {
                if (receive || claim(account, str(c, "coupon_code")) != null) {
                    usable.add(c);
                }
            }
            usable.sort(Comparator.comparingDouble((JsonObject c) -> Double.parseDouble(str(c, "jian")))
                    .thenComparingDouble(c -> Double.parseDouble(str(c, "man"))).reversed());
            double shopCoupon = 0;
            for (JsonObject c : usable) {
                double sum = 0;
                List<String> taken = new ArrayList<>();
                for (Map.Entry<String, Double> p : pool.entrySet()) {
                    if (applies(c, p.getKey())) {
                        sum += p.getValue();
                        taken.add(p.getKey());
                    }
                }
                if (sum > 0 && sum >= Double.parseDouble(str(c, "man"))) {
                    double cut = Math.min(sum, Double.parseDouble(str(c, "jian")));
                    shopCoupon += cut;
                    taken.forEach(pool::remove);
                    JsonObject shown = new JsonObject();
                    shown.addProperty("title", str(c, "title"));
                    shown.addProperty("price", money(cut));
                    shownCoupons.add(shown);
                    usedCoupons.add(str(c, "coupon_code"));
                }
            }
            JsonObject base = new JsonObject();
            base.addProperty("shop_code", entry.getKey());
            base.addProperty("title", str(shops.get(entry.getKey()), "title"));
            base.addProperty("xiaoji", money(shopFee - shopDiscount - shopCoupon));
            JsonObject group = new JsonObject();
            group.add("base", base);
            group.add("goods_list", goodsList);
            groups.add(group);
            allFee += shopFee;
            discountFee += shopDiscount;
            couponFee += shopCoupon;
        }
        // the order holds the stock and the coupons
        for (JsonObject line : lines) {
            JsonObject sku = sku(str(line, "sku_code"))[1];
            sku.addProperty("stock", sku.get("stock").getAsInt() - line.get("nums").getAsInt());
        }
        for (JsonElement code : usedCoupons) {
            JsonObject claim = claim(account, code.getAsString());
            if (claim == null) {
                claim = new JsonObject();
                claim.addProperty("coupon_code", code.getAsString());
                claim.addProperty("received_at", now());
                list(account, "coupons").add(claim);
            }
            claim.addProperty("status", "1");
            claim.addProperty("order_code", orderCode);
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("all_fee", money(allFee));
        fee.addProperty("discount", Double.parseDouble(money(discountFee)));
        fee.addProperty("coupon", Double.parseDouble(money(couponFee)));
        fee.addProperty("freight", 0);
        fee.addProperty("real_price", money(allFee - discountFee - couponFee));
        JsonObject order = new JsonObject();
        order.addProperty("order_code", orderCode);
        order.addProperty("status", 0);
        order.addProperty("source", source);
        order.addProperty("is_qyg", str(account, "is_qyg").isEmpty() ? "0" : str(account, "is_qyg"));
        order.addProperty("created_at", now());
        order.addProperty("pay_end_at", String.valueOf(System.currentTimeMillis() / 1000 + 1800));
        order.add("goods", groups);
        order.add("fee", fee);
        order.add("show_coupon_list", shownCoupons);
        order.add("coupons", usedCoupons);
        order.add("shop_car_codes", cartCodes);
        list(account, "orders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("order_code", orderCode);
        return data;
    }

    // ---- helpers ------------------------------------------------------------------------------

    static JsonArray list(JsonObject account, String name) {
        if (!account.has(name)) {
            account.add(name, new JsonArray());
        }
        return account.getAsJsonArray(name);
    }

    static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key).deepCopy());
            }
        }
        return to;
    }

    private static int intOf(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", Math.round(value * 100) / 100.0);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
