/*
 * Registers handlers that answer the app's browsing requests by reading the seed JSON's catalogue
 * (goods, shops, categories, coupons and the "browse" block) and by reading or rewriting
 * per-account JSON arrays while holding the server's lock; paging, sorting and row shaping are
 * shared helpers, so every goods list comes out in the same row shape.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's browsing: the home tab (top data, channel feed, discount zone, areas,
 * promotions, cities), categories, search with its history, shop pages, shop lists, shop follows
 * and shop coupons, all computed from the seed catalogue and the account's state ("follows":
 * followed shop codes, newest first; "search_history": keywords, newest first; "coupons": claimed
 * coupon codes, or the cart routes' claim entries; "city"/"city_code"). Also the AMap district
 * lookup, an outside service that answers in its own shape.
 */
final class BrowseRoutes {

    private BrowseRoutes() {
    }

    static void register(StubServer s) {
        JsonObject b = s.seed.getAsJsonObject("browse");
        s.route("/app/site-top", req -> siteTop(s, b, req));
        s.route("/hengyuan-area/hengyuan-list", req -> list(b.getAsJsonArray("hengyuan").deepCopy()));
        s.route("/goods/index-discount-list", req -> list(page(rows(s, goods(s, g -> discounts(b).has(code(g)))), req)));
        s.route("/goods/new", req -> channelFeed(s, b, req));
        s.route("/index-active/active-goods-list", req -> active(s, b, req));
        s.route("/recommend-city/recommend-city-list", req -> {
            JsonArray cities = new JsonArray();
            for (JsonElement c : b.getAsJsonArray("cities")) {
                JsonObject city = new JsonObject();
                city.add("city", c.getAsJsonObject().get("city"));
                cities.add(city);
            }
            return cities;
        });
        s.rawRoute("/v3/config/district", req -> district(b, req));
        s.route("/user/update-city", req -> {
            JsonObject account = s.account(req);
            String city = req.require("city", "请选择城市");
            synchronized (s) {
                account.addProperty("city", city);
                account.addProperty("city_code", req.require("city_code", "城市编码为空"));
            }
            return null;
        });
        // categories: level 1 and 2 from the seed, level 3 = the goods of a level-2 category by shop
        s.route("/goods-type/all-goods-first-lists", req -> types(s, req, null, null));
        s.route("/goods-type/first-lists", req -> types(s, req, req.require("shop_code", "店铺编码为空"), null));
        s.route("/goods-type/all-goods-second-level", req -> types(s, req, null, req.require("p_id", "分类为空")));
        s.route("/goods-type/second-level", req -> types(s, req, req.require("shop_code", "店铺编码为空"), req.require("p_id", "分类为空")));
        s.route("/goods/get-second-level-goods", req -> secondLevelGoods(s, req));
        // search and its history
        s.route("/goods/search", req -> search(s, req));
        s.route("/user-search-log/list", req -> searchLog(s, b, req));
        s.route("/user-search-log/del", req -> {
            JsonObject account = s.account(req);
            synchronized (s) {
                account.add("search_history", new JsonArray());
            }
            return null;
        });
        // shops
        s.route("/shop/info", req -> shopInfo(s, b, req));
        s.route("/shop/follows", req -> follow(s, req, true));
        s.route("/shop/unfollows", req -> follow(s, req, false));
        s.route("/shop/tangshi-list", req -> shopList(s, req, shop -> true));
        s.route("/shop/qyg-shop-list", req -> shopList(s, req, shop -> shop.get("is_qyg").getAsInt() == 1));
        s.route("/shop/recommend-goods-list", req -> list(page(rows(s, sorted(shopGoods(s, req), "reads")), req)));
        s.route("/shop/hot-goods-list", req -> list(page(rows(s, sorted(shopGoods(s, req), "sales")), req)));
        s.route("/shop/new-goods-list", req -> newGoods(s, b, req));
        s.route("/shop/actions-goods-list", req -> shopAction(s, b, req));
        s.route("/shop/slide", req -> {
            String shop = req.get("shop_code");
            JsonArray slides = new JsonArray();
            for (JsonElement e : b.getAsJsonArray("shop_slides")) {
                if (e.getAsJsonObject().get("shop_code").getAsString().equals(shop)) {
                    slides.add(e.deepCopy());
                }
            }
            return list(slides);
        });
        s.route("/shop-car/shop-coupon-list", req -> shopCoupons(s, req));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static JsonObject list(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** The account of the request's token, or null: these lists are open to visitors too. */
    private static JsonObject viewer(StubServer s, StubServer.Req req) {
        synchronized (s) {
            String mobile = s.tokens.get(req.get("token"));
            return mobile == null ? null : s.accounts.get(mobile);
        }
    }

    private static JsonArray array(JsonObject account, String name) {
        if (!account.has(name)) {
            account.add(name, new JsonArray());
        }
        return account.getAsJsonArray(name);
    }

    private static boolean contains(JsonObject account, String name, String value) {
        if (account == null || !account.has(name)) {
            return false;
        }
        for (JsonElement e : account.getAsJsonArray(name)) {
            // a claimed coupon may be kept as its log entry ({coupon_code, status, ...})
            if (e.isJsonObject() ? e.getAsJsonObject().has("coupon_code") && value.equals(e.getAsJsonObject().get("coupon_code").getAsString())
                    : value.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String code(JsonObject goods) {
        return goods.get("goods_code").getAsString();
    }

    private static JsonObject discounts(JsonObject b) {
        return b.getAsJsonObject("discounts");
    }

    /** A picture as the app's lists take it: relative to the resource base (cdn_url). */
    private static String rel(StubServer s, String url) {
        String res = s.base + "/res/";
        return url.startsWith(res) ? url.substring(res.length()) : url;
    }

    private static int number(StubServer.Req req, String name, int byDefault) {
        try {
            return Integer.parseInt(req.get(name));
        } catch (NumberFormatException e) {
            return byDefault;
        }
    }

    /** The page asked for (page from 1, size rows); past the end an empty page. */
    private static <T> List<T> page(List<T> all, StubServer.Req req) {
        int size = Math.max(1, number(req, "size", 10));
        int from = (Math.max(1, number(req, "page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static List<JsonObject> goods(StubServer s, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("goods")) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject findShop(StubServer s, String code) {
        for (JsonElement e : s.seed.getAsJsonArray("shops")) {
            if (e.getAsJsonObject().get("shop_code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject shop(StubServer s, StubServer.Req req) {
        JsonObject shop = findShop(s, req.require("shop_code", "店铺编码为空"));
        if (shop == null) {
            throw new StubServer.Fail(1, "店铺不存在");
        }
        return shop;
    }

    /** The shop's goods; none for a shop that is not here (the shop's lists then come back empty). */
    private static List<JsonObject> shopGoods(StubServer s, StubServer.Req req) {
        String shop = req.get("shop_code");
        return goods(s, g -> g.get("shop_code").getAsString().equals(shop));
    }

    /** Highest first by the numeric string field (sales, reads, price). */
    private static List<JsonObject> sorted(List<JsonObject> goods, String field) {
        List<JsonObject> out = new ArrayList<>(goods);
        out.sort(Comparator.comparingDouble((JsonObject g) -> g.get(field).getAsDouble()).reversed());
        return out;
    }

    /** A goods row as the lists read it (GoodsData): one picture, the shop's coupons as tags. */
    private static JsonObject row(StubServer s, JsonObject g) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"goods_code", "goods_title", "price", "source_price", "sales", "reads", "unit",
                "is_fupin", "is_open_sales", "is_hide_price", "shop_code"}) {
            row.add(f, g.get(f));
        }
        row.addProperty("img", rel(s, g.getAsJsonArray("img").get(0).getAsString()));
        row.add("tags", g.get("tags").deepCopy());
        JsonObject shop = findShop(s, g.get("shop_code").getAsString());
        row.addProperty("shop_title", shop == null ? "" : shop.get("title").getAsString());
        JsonArray couponTags = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (CartRoutes.tags(c, g)) {
                JsonObject tag = new JsonObject();
                tag.add("title", c.get("title"));
                couponTags.add(tag);
            }
        }
        row.add("coupon_tags", couponTags);
        JsonObject discounts = discounts(s.seed.getAsJsonObject("browse"));
        if (discounts.has(code(g))) {
            row.add("discount", discounts.get(code(g)).deepCopy());
        }
        return row;
    }

    private static JsonArray rows(StubServer s, List<JsonObject> goods) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) {
            out.add(row(s, g));
        }
        return out;
    }

    private static JsonArray page(JsonArray all, StubServer.Req req) {
        List<JsonElement> list = new ArrayList<>();
        all.forEach(list::add);
        JsonArray out = new JsonArray();
        page(list, req).forEach(out::add);
        return out;
    }

    private static JsonArray rowsOf(StubServer s, List<String> codes) {
        JsonArray out = new JsonArray();
        for (String c : codes) {
            goods(s, g -> code(g).equals(c)).forEach(g -> out.add(row(s, g)));
        }
        return out;
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    // ---- home tab -----------------------------------------------------------------------------

    private static Object siteTop(StubServer s, JsonObject b, StubServer.Req req) {
        JsonObject data = new JsonObject();
        data.add("banner", b.get("banner").deepCopy());
        JsonObject menu = new JsonObject();
        menu.add("type_menu", b.get("menu").deepCopy());
        data.add("menu", menu);
        JsonArray channels = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("channel")) {
            JsonObject channel = new JsonObject();
            for (String f : new String[]{"channel_code", "f_channel_title", "s_channel_title"}) {
                channel.add(f, e.getAsJsonObject().get(f));
            }
            channels.add(channel);
        }
        data.add("channel", channels);
        // the 慰问 block: every shop action with its first goods
        JsonObject recommend = new JsonObject();
        JsonArray actions = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("shop_actions")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject action = new JsonObject();
            for (String f : new String[]{"actions_code", "shop_code", "title", "bg_img", "give_price", "limit_price", "end_at"}) {
                action.add(f, a.get(f));
            }
            List<String> codes = strings(a.getAsJsonArray("taocan"));
            codes.addAll(strings(a.getAsJsonArray("zixuan")));
            JsonArray goods = new JsonArray();
            for (JsonElement r : rowsOf(s, codes.subList(0, Math.min(3, codes.size())))) {
                JsonObject row = new JsonObject();
                for (String f : new String[]{"goods_title", "img", "is_fupin", "price", "source_price"}) {
                    row.add(f, r.getAsJsonObject().get(f));
                }
                goods.add(row);
            }
            action.add("goods", goods);
            actions.add(action);
            if (!recommend.has("recommend_actions_shop_code")) {
                recommend.add("recommend_actions_shop_code", a.get("shop_code"));
            }
        }
        recommend.add("list", actions);
        data.add("recommend_actions", recommend);
        data.add("app_bgimg", b.get("app_bgimg").deepCopy());
        data.add("slide_interval", b.get("slide_interval"));
        return data;
    }

    /** A channel's goods (all, new or hot), a page at a time; page 1 carries the channel's adverts. */
    private static Object channelFeed(StubServer s, JsonObject b, StubServer.Req req) {
        JsonObject channel = null;
        for (JsonElement e : b.getAsJsonArray("channel")) {
            if (e.getAsJsonObject().get("channel_code").getAsString().equals(req.get("channel_code"))) {
                channel = e.getAsJsonObject();
            }
        }
        String kind = channel == null ? "all" : channel.get("goods").getAsString();
        List<JsonObject> goods = "new".equals(kind) ? goods(s, g -> g.get("is_new").getAsInt() == 1)
                : "hot".equals(kind) ? sorted(goods(s, g -> true), "sales") : goods(s, g -> true);
        JsonArray list = rows(s, page(goods, req));
        if (channel != null && number(req, "page", 1) == 1) {
            for (JsonElement e : channel.getAsJsonArray("adverts")) {
                JsonObject advert = e.getAsJsonObject().deepCopy();
                int at = Math.min(list.size(), advert.get("display_order").getAsInt());
                List<JsonElement> items = new ArrayList<>();
                list.forEach(items::add);
                items.add(at, advert);
                list = new JsonArray();
                items.forEach(list::add);
            }
        }
        return list(list);
    }

    private static Object active(StubServer s, JsonObject b, StubServer.Req req) {
        String code = req.get("active_code");
        for (JsonElement e : b.getAsJsonArray("actives")) {
            JsonObject active = e.getAsJsonObject().deepCopy();
            if (active.get("active_code").getAsString().equals(code)) {
                for (JsonElement t : active.getAsJsonArray("goods_list")) {
                    JsonObject type = t.getAsJsonObject();
                    type.addProperty("active_code", code);
                    type.add("goods", rowsOf(s, strings(type.getAsJsonArray("goods"))));
                }
                return active;
            }
        }
        throw new StubServer.Fail(1, "活动信息异常");
    }

    /**
     * This stub answers the AMap district lookup only from the seed's cities, matching city names
     * that start with the keywords and giving just name, citycode and level. The AMap web service
     * needs a valid key and answers status "0" without one, whereas this stub ignores the key and
     * always answers status "1". AMap's entries also carry adcode, center and nested districts,
     * which this stub omits.
     */
    private static Object district(JsonObject b, StubServer.Req req) {
        String keywords = req.get("keywords") == null ? "" : req.get("keywords").trim();
        JsonArray districts = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (!keywords.isEmpty() && c.get("city").getAsString().startsWith(keywords)) {
                JsonObject d = new JsonObject();
                d.add("name", c.get("city"));
                d.add("citycode", c.get("citycode"));
                d.addProperty("level", "city");
                districts.add(d);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("info", "OK");
        reply.addProperty("count", String.valueOf(districts.size()));
        reply.add("districts", districts);
        return reply;
    }

    // ---- categories ---------------------------------------------------------------------------

    /** Goods that a category list counts: one shop's, the enterprise shops' (is_qyg=1), or all. */
    private static List<JsonObject> scope(StubServer s, StubServer.Req req, String shopCode) {
        boolean qyg = "1".equals(req.get("is_qyg"));
        return goods(s, g -> shopCode != null ? g.get("shop_code").getAsString().equals(shopCode)
                : !qyg || findShop(s, g.get("shop_code").getAsString()).get("is_qyg").getAsInt() == 1);
    }

    /** Level 1 (parent null) or the children of parent, each only where some goods in scope are. */
    private static Object types(StubServer s, StubServer.Req req, String shopCode, String parent) {
        if (shopCode != null && findShop(s, shopCode) == null) {
            throw new StubServer.Fail(1, "店铺不存在");
        }
        List<JsonObject> goods = scope(s, req, shopCode);
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("categories")) {
            JsonObject level1 = e.getAsJsonObject();
            for (JsonElement c : parent == null ? single(level1) : level1.getAsJsonArray("children")) {
                JsonObject type = c.getAsJsonObject();
                if (parent != null && !parent.equals(level1.get("id").getAsString())) {
                    continue;
                }
                List<String> ids = new ArrayList<>();
                if (parent == null) {
                    level1.getAsJsonArray("children").forEach(x -> ids.add(x.getAsJsonObject().get("id").getAsString()));
                } else {
                    ids.add(type.get("id").getAsString());
                }
                if (goods.stream().anyMatch(g -> ids.contains(g.get("category").getAsString()))) {
                    JsonObject item = new JsonObject();
                    item.add("id", type.get("id"));
                    item.add("title", type.get("title"));
                    item.addProperty("img", rel(s, type.get("img").getAsString()));
                    item.addProperty("p_id", parent == null ? "0" : parent);
                    out.add(item);
                }
            }
        }
        return list(out);
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** The goods of a level-2 category in sections: by shop, or one section inside a shop; each row names its section in type_title. */
    private static Object secondLevelGoods(StubServer s, StubServer.Req req) {
        String type = req.require("type", "分类为空");
        String shopCode = req.get("shop_code") == null || req.get("shop_code").isEmpty() ? null : req.get("shop_code");
        Map<String, JsonArray> sections = new LinkedHashMap<>();
        for (JsonObject g : scope(s, req, shopCode)) {
            if (g.get("category").getAsString().equals(type)) {
                String title = shopCode != null ? categoryTitle(s, type)
                        : findShop(s, g.get("shop_code").getAsString()).get("title").getAsString();
                JsonObject row = row(s, g);
                row.addProperty("type_title", title);
                sections.computeIfAbsent(title, t -> new JsonArray()).add(row);
            }
        }
        JsonArray out = new JsonArray();
        sections.forEach((title, goods) -> {
            JsonObject section = new JsonObject();
            section.addProperty("title", title);
            section.add("goods_list", goods);
            out.add(section);
        });
        return list(out);
    }

    private static String categoryTitle(StubServer s, String id) {
        for (JsonElement e : s.seed.getAsJsonArray("categories")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("children")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return c.getAsJsonObject().get("title").getAsString();
                }
            }
        }
        return id;
    }

    // ---- search -------------------------------------------------------------------------------

    /**
     * Goods whose title, subtitle or shop contains the keywords, or with a tag of that title. price_orderby=1: cheapest first;
     * sales_orderby=1: best-selling first; time_orderby=1: newest first (listing date, then the
     * catalogue's order); none: the catalogue's order. A logged-in search records the keywords.
     */
    private static Object search(StubServer s, StubServer.Req req) {
        String keywords = req.require("keywords", "请输入搜索内容");
        JsonObject account = viewer(s, req);
        if (account != null && number(req, "page", 1) == 1) {
            synchronized (s) {
                JsonArray history = array(account, "search_history");
                history.remove(new JsonPrimitive(keywords));
                JsonArray updated = new JsonArray();
                updated.add(keywords);
                history.forEach(h -> {
                    if (updated.size() < 10) {
                        updated.add(h);
                    }
                });
                account.add("search_history", updated);
            }
        }
        List<JsonObject> found = goods(s, g -> g.get("goods_title").getAsString().contains(keywords)
                || g.get("sub_title").getAsString().contains(keywords)
                || findShop(s, g.get("shop_code").getAsString()).get("title").getAsString().contains(keywords)
                || g.getAsJsonArray("tags").asList().stream().anyMatch(t -> keywords.equals(t.getAsJsonObject().get("title").getAsString())));
        if ("1".equals(req.get("price_orderby"))) {
            found.sort(Comparator.comparingDouble(g -> g.get("price").getAsDouble()));
        } else if ("1".equals(req.get("sales_orderby"))) {
            found = sorted(found, "sales");
        } else if ("1".equals(req.get("time_orderby"))) {
            JsonObject listed = s.seed.getAsJsonObject("browse").getAsJsonObject("listed_at");
            List<JsonObject> byCatalogue = new ArrayList<>(found);
            found.sort(Comparator.comparing((JsonObject g) -> listed.has(code(g)) ? listed.get(code(g)).getAsString() : "")
                    .thenComparing(byCatalogue::indexOf).reversed());
        }
        return list(rows(s, page(found, req)));
    }

    private static Object searchLog(StubServer s, JsonObject b, StubServer.Req req) {
        JsonObject account = s.account(req);
        JsonArray history = new JsonArray();
        synchronized (s) {
            for (JsonElement k : array(account, "search_history")) {
                JsonObject item = new JsonObject();
                item.add("keywords", k);
                history.add(item);
            }
        }
        JsonArray recommend = new JsonArray();
        for (JsonElement k : b.getAsJsonArray("hot_keywords")) {
            JsonObject item = new JsonObject();
            item.add("keywords", k);
            recommend.add(item);
        }
        JsonObject lists = new JsonObject();
        lists.add("history", history);
        lists.add("recommend", recommend);
        JsonObject data = new JsonObject();
        data.add("list", lists);
        return data;
    }

    // ---- shops --------------------------------------------------------------------------------

    /** The seed's follower count plus the accounts that follow the shop here. */
    private static String follows(StubServer s, JsonObject shop) {
        String code = shop.get("shop_code").getAsString();
        synchronized (s) {
            long here = s.accounts.values().stream().filter(a -> contains(a, "follows", code)).count();
            return String.valueOf(shop.get("follows").getAsInt() + here);
        }
    }

    private static Object shopInfo(StubServer s, JsonObject b, StubServer.Req req) {
        JsonObject shop = shop(s, req);
        String code = shop.get("shop_code").getAsString();
        JsonObject info = shop.deepCopy();
        info.addProperty("logo", rel(s, shop.get("logo").getAsString()));
        info.addProperty("follows", follows(s, shop));
        synchronized (s) {
            info.addProperty("is_follows", contains(viewer(s, req), "follows", code) ? 1 : 0);
        }
        info.addProperty("share_url", s.base + "/app/share?shop_code=" + code);
        info.add("share_title", shop.get("title"));
        info.add("share_intro", shop.get("intro"));
        info.addProperty("share_img", rel(s, shop.get("logo").getAsString()));
        JsonArray actions = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("shop_actions")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("shop_code").getAsString().equals(code)) {
                JsonObject action = new JsonObject();
                action.add("actions_code", a.get("actions_code"));
                action.add("title", a.get("title"));
                actions.add(action);
            }
        }
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("actions_list", actions);
        return data;
    }

    private static Object follow(StubServer s, StubServer.Req req, boolean follow) {
        JsonObject account = s.account(req);
        JsonPrimitive code = new JsonPrimitive(shop(s, req).get("shop_code").getAsString());
        synchronized (s) {
            JsonArray follows = array(account, "follows");
            follows.remove(code);
            if (follow) {
                JsonArray updated = new JsonArray();
                updated.add(code);
                updated.addAll(follows);
                account.add("follows", updated);
            }
        }
        return null;
    }

    private static Object shopList(StubServer s, StubServer.Req req, Predicate<JsonObject> filter) {
        JsonObject account = viewer(s, req);
        List<JsonObject> shops = new ArrayList<>();
        for (JsonElement e : s.seed.getAsJsonArray("shops")) {
            if (filter.test(e.getAsJsonObject())) {
                shops.add(e.getAsJsonObject());
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject shop : page(shops, req)) {
            JsonObject item = new JsonObject();
            for (String f : new String[]{"shop_code", "title", "intro"}) {
                item.add(f, shop.get(f));
            }
            item.addProperty("logo", rel(s, shop.get("logo").getAsString()));
            synchronized (s) {
                item.addProperty("is_follows", contains(account, "follows", shop.get("shop_code").getAsString()) ? 1 : 0);
            }
            out.add(item);
        }
        return list(out);
    }

    /** The shop's listed goods, newest first, a page at a time, grouped by listing date. */
    private static Object newGoods(StubServer s, JsonObject b, StubServer.Req req) {
        JsonObject listed = b.getAsJsonObject("listed_at");
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : shopGoods(s, req)) {
            if (listed.has(code(g))) {
                goods.add(g);
            }
        }
        goods.sort(Comparator.comparing((JsonObject g) -> listed.get(code(g)).getAsString()).reversed());
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject g : page(goods, req)) {
            days.computeIfAbsent(listed.get(code(g)).getAsString(), d -> new JsonArray()).add(row(s, g));
        }
        JsonArray out = new JsonArray();
        days.forEach((date, list) -> {
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            day.add("list", list);
            out.add(day);
        });
        return out;
    }

    private static Object shopAction(StubServer s, JsonObject b, StubServer.Req req) {
        String shop = shop(s, req).get("shop_code").getAsString();
        for (JsonElement e : b.getAsJsonArray("shop_actions")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("shop_code").getAsString().equals(shop) && a.get("actions_code").getAsString().equals(req.get("actions_code"))) {
                JsonObject info = new JsonObject();
                info.add("end_at", a.get("end_at"));
                info.add("intro", a.get("intro"));
                JsonObject goods = new JsonObject();
                goods.add("taocan", rowsOf(s, strings(a.getAsJsonArray("taocan"))));
                goods.add("zixuan", rowsOf(s, strings(a.getAsJsonArray("zixuan"))));
                JsonObject data = new JsonObject();
                data.add("info", info);
                data.add("goods", goods);
                return data;
            }
        }
        throw new StubServer.Fail(1, "活动不存在");
    }

    // ---- quick add to cart --------------------------------------------------------------------

    private static JsonObject findGoods(StubServer s, String code) {
        List<JsonObject> found = goods(s, g -> code(g).equals(code));
        if (found.isEmpty()) {
            throw new StubServer.Fail(1, "商品不存在");
        }
        return found.get(0);
    }

    /** The shop's coupons not expired; receive_status "1" for those the account has claimed, else "0". */
    private static Object shopCoupons(StubServer s, StubServer.Req req) {
        JsonObject account = viewer(s, req);
        String shop = req.get("shop_code");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("shop_code").getAsString().equals(shop) && !CartRoutes.expired(c)) {
                synchronized (s) {
                    out.add(CartRoutes.couponBean(account, c));
                }
            }
        }
        return list(out);
    }
}
