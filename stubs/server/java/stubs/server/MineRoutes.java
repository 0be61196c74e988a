package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in's "my account" area: addresses, the coupon log, the lists of collected goods,
 * followed shops and footprints, messages and their read state, feedback, profile and notice
 * settings, password change, closing the account, and the OSS stand-in that uploads go to.
 * State lives on the account object: "addresses", "coupons" (coupon codes received, or claims
 * {coupon_code, status "1" used}; the dates are the coupon's own), "collections" (goods codes),
 * "follows" (shop codes), "footprints" ({goods_code, date} newest first),
 * "messages" ({m_type zhanghu|wuliu|youhui, message_id, read_status, ...}) and "feedback". A new
 * account gets seed.json's mine.new_account the first time this area reads it.
 */
final class MineRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String BUCKET = "/21dunew/";
    /** Keys of the objects put into the OSS stand-in's bucket. */
    static final Set<String> objects = new HashSet<>();
    private static int serial;
    /** The fields of the user info (InsUserInfoData). */
    private static final Set<String> USER_INFO = Set.of("is_allow_recharge", "is_allow_wendu_recharge", "is_qyg", "nickname",
            "company", "avatar", "birthday", "realname", "logistics_notice", "sex", "sales_notice", "user_notice", "fanka_ml",
            "fanka_ft", "wendu_ml", "wendu_ft", "looks", "collects", "follows", "coupons", "cardno", "mobile", "custId",
            "f_department", "s_department", "t_department");

    private MineRoutes() {
    }

    /** Runs a handler on the logged-in account, holding the server's lock. */
    private interface AccountRoute {
        Object handle(JsonObject account, StubServer.Req req);
    }

    private static void route(StubServer s, String path, AccountRoute route) {
        s.route(path, req -> {
            synchronized (s) {
                return route.handle(state(s, s.account(req)), req);
            }
        });
    }

    static void register(StubServer s) {
        JsonObject mine = s.seed.getAsJsonObject("mine");
        for (JsonElement e : mine.getAsJsonArray("accounts")) {
            s.accounts.putIfAbsent(e.getAsJsonObject().get("mobile").getAsString(), e.getAsJsonObject().deepCopy());
        }
        route(s, "/user-address/list", (a, req) -> a.getAsJsonArray("addresses"));
        route(s, "/user-address/edit", MineRoutes::editAddress);
        route(s, "/user-address/del", (a, req) -> {
            a.getAsJsonArray("addresses").remove(find(a.getAsJsonArray("addresses"), "address_code",
                    req.require("address_code", "地址不存在"), "地址不存在"));
            return null;
        });
        route(s, "/coupon/log-list", (a, req) -> coupons(s, a, req.get("type")));
        route(s, "/goods-collect-log/list", (a, req) -> list(page(goodsOf(s, codes(a, "collections")), req)));
        route(s, "/shop/follows-list", (a, req) -> {
            JsonArray shops = new JsonArray();
            for (String code : codes(a, "follows")) {
                JsonObject shop = byCode(s, "shops", "shop_code", code), row = new JsonObject();
                for (String key : new String[]{"shop_code", "logo", "title", "intro"}) {
                    row.add(key, shop.get(key));
                }
                shops.add(row);
            }
            return list(page(shops, req));
        });
        route(s, "/goods/looks-log", (a, req) -> footprints(s, a, req));
        for (String type : new String[]{"zhanghu", "wuliu", "youhui"}) {
            route(s, "/message/" + type, (a, req) -> {
                JsonArray list = new JsonArray();
                for (JsonElement e : a.getAsJsonArray("messages")) {
                    if (type.equals(e.getAsJsonObject().get("m_type").getAsString())) {
                        list.add(e);
                    }
                }
                return list(page(list, req));
            });
        }
        route(s, "/message/read", (a, req) -> {
            for (JsonObject m : messages(a, req)) {
                m.addProperty("read_status", "1");
            }
            return null;
        });
        route(s, "/message/del-status", (a, req) -> {
            for (JsonObject m : messages(a, req)) {
                a.getAsJsonArray("messages").remove(m);
            }
            return null;
        });
        // FeedbackActivity reads a type's label as feedback_type
        s.route("/feedback/type-list", req -> {
            JsonArray types = s.seed.getAsJsonArray("feedback_types").deepCopy();
            for (JsonElement type : types) {
                type.getAsJsonObject().add("feedback_type", type.getAsJsonObject().get("title"));
            }
            return types;
        });
        route(s, "/feedback/add", (a, req) -> addFeedback(s, a, req));
        route(s, "feedback/feedback-list", (a, req) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("feedback")) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"message_id", "feedback_id", "created_at", "reply_at", "reply_content", "is_read"}) {
                    row.add(key, e.getAsJsonObject().get(key));
                }
                list.add(row);
            }
            return list(page(list, req));
        });
        route(s, "feedback/read", (a, req) -> {
            find(a.getAsJsonArray("feedback"), "message_id", req.get("id"), "消息不存在").addProperty("is_read", "1");
            return null;
        });
        route(s, "feedback/info", (a, req) -> {
            JsonObject f = find(a.getAsJsonArray("feedback"), "feedback_id", req.get("id"), "反馈不存在").deepCopy();
            JsonArray img = new JsonArray();
            for (JsonElement key : f.getAsJsonArray("img")) {
                img.add(s.base + BUCKET + key.getAsString());
            }
            f.add("img", img);
            return f;
        });
        route(s, "/user/edit", (a, req) -> editUser(s, a, req));
        route(s, "/user/notice-edit", (a, req) -> {
            for (String key : new String[]{"user_notice", "logistics_notice", "sales_notice"}) {
                if (req.get(key) != null) {
                    a.addProperty(key, "1".equals(req.get(key)) ? 1 : 0);
                }
            }
            return info(s, a);
        });
        route(s, "user/user-headimg-list", (a, req) -> {
            JsonArray list = new JsonArray();
            for (JsonElement url : mine.getAsJsonArray("avatars")) {
                JsonObject row = new JsonObject();
                row.add("url", url);
                list.add(row);
            }
            return list(list);
        });
        route(s, "/user/update-password", (a, req) -> {
            String pwd = req.require("pwd", "请输入新密码");
            if (a.has("password") && !a.get("password").getAsString().equals(req.get("old_pwd"))) {
                throw new StubServer.Fail(1, "原密码错误");
            }
            if (pwd.length() < 6) {
                throw new StubServer.Fail(1, "新密码不能少于6位");
            }
            if (!pwd.equals(req.get("re_pwd"))) {
                throw new StubServer.Fail(1, "两次输入的新密码不一致");
            }
            a.addProperty("password", pwd);
            signOut(s, a);
            return null;
        });
        route(s, "user/user-cancel", (a, req) -> {
            signOut(s, a);
            s.accounts.remove(a.get("mobile").getAsString());
            return null;
        });
        route(s, "/upload/api-ali-sts-token", (a, req) -> {
            // The app reads the Base64 of "token||key id||secret", each with filler characters at
            // the places it drops (token 12-13, key id 8, secret 7).
            String token = "STS." + UUID.randomUUID().toString().replace("-", "");
            String info = token.substring(0, 12) + "xx" + token.substring(12) + "||LTAIstub" + "x" + serial()
                    + "||secretx" + UUID.randomUUID().toString().replace("-", "");
            JsonObject data = new JsonObject();
            data.addProperty("info", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)));
            data.addProperty("Expiration", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
            return data;
        });
        // The OSS stand-in: the app puts an object at /<bucket>/<key> (path style, as the SDK
        // addresses an endpoint given by IP).
        s.route(BUCKET + "*", req -> {
            synchronized (s) {
                // Only the object's key is recorded and the request body is not kept, unlike OSS,
                // where a PUT stores the object's bytes so that a later GET of the same key
                // returns them.
                objects.add(req.path.substring(BUCKET.length()));
            }
            return null;
        });
    }

    /** The account with this area's keys, given the new-account seed the first time. */
    private static JsonObject state(StubServer s, JsonObject account) {
        if (!account.has("mine_ready")) {
            JsonObject start = s.seed.getAsJsonObject("mine").getAsJsonObject("new_account");
            for (Map.Entry<String, JsonElement> e : start.entrySet()) {
                if (!account.has(e.getKey())) {
                    account.add(e.getKey(), new JsonArray());
                }
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    JsonElement copy = item.deepCopy();
                    if (copy.isJsonObject() && copy.getAsJsonObject().has("message_id")) {
                        copy.getAsJsonObject().addProperty("message_id", serial());
                    }
                    account.getAsJsonArray(e.getKey()).add(copy);
                }
            }
            for (String key : new String[]{"addresses", "collections", "follows", "footprints"}) {
                if (!account.has(key)) {
                    account.add(key, new JsonArray());
                }
            }
            account.addProperty("mine_ready", true);
        }
        return account;
    }

    private static String serial() {
        return String.valueOf(++serial);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JsonObject list(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    private static JsonArray page(JsonArray all, StubServer.Req req) {
        int page = req.get("page") == null ? 1 : Integer.parseInt(req.get("page"));
        int size = req.get("size") == null ? 10 : Integer.parseInt(req.get("size"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static JsonObject find(JsonArray list, String key, String value, String missing) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(1, missing);
    }

    private static JsonObject byCode(StubServer s, String table, String key, String code) {
        return find(s.seed.getAsJsonArray(table), key, code, "不存在: " + code);
    }

    /** The codes of a list that holds codes or objects with a goods_code. */
    private static List<String> codes(JsonObject account, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : account.getAsJsonArray(key)) {
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("goods_code").getAsString() : e.getAsString());
        }
        return out;
    }

    /** Goods as the app's list rows read them (GoodsData): one image, numbers as text. */
    private static JsonArray goodsOf(StubServer s, List<String> codes) {
        JsonArray out = new JsonArray();
        for (String code : codes) {
            JsonObject g = byCode(s, "goods", "goods_code", code).deepCopy();
            g.add("img", g.getAsJsonArray("img").get(0));
            for (String key : new String[]{"guige", "skus", "content"}) {
                g.remove(key);
            }
            out.add(g);
        }
        return out;
    }

    private static Object editAddress(JsonObject account, StubServer.Req req) {
        if (req.get("receiver") == null || req.get("receiver").trim().isEmpty()) {
            throw new StubServer.Fail(1, "请填写收货人姓名");
        }
        if (req.get("mobile") == null || !req.get("mobile").trim().matches("1\\d{10}")) {
            throw new StubServer.Fail(1, "请填写正确的手机号");
        }
        req.require("province_text", "请选择所在地区");
        req.require("address", "请填写详细地址");
        JsonArray addresses = account.getAsJsonArray("addresses");
        JsonObject address;
        if (req.get("address_code") == null) {
            address = new JsonObject();
            String id = serial();
            address.addProperty("id", id);
            address.addProperty("address_code", "AD" + id);
            addresses.add(address);
        } else {
            address = find(addresses, "address_code", req.get("address_code"), "地址不存在");
        }
        for (String key : new String[]{"receiver", "mobile", "province", "city", "area", "province_text",
                "city_text", "area_text", "address"}) {
            address.addProperty(key, req.get(key) == null ? "" : req.get(key).trim());
        }
        address.addProperty("status", "2".equals(req.get("status")) ? "2" : "1");
        if ("2".equals(req.get("status"))) {
            for (JsonElement other : addresses) {
                if (other != address) {
                    other.getAsJsonObject().addProperty("status", "1");
                }
            }
        }
        return address;
    }

    /** type "0" unused and valid, "1" used, "2" unused past its end date. */
    private static Object coupons(StubServer s, JsonObject account, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : account.getAsJsonArray("coupons")) {
            String code = e.isJsonObject() ? e.getAsJsonObject().get("coupon_code").getAsString() : e.getAsString();
            JsonObject coupon = CartRoutes.couponBean(account, byCode(s, "coupons", "coupon_code", code));
            boolean used = "1".equals(coupon.get("used_status").getAsString());
            String status = used ? "1" : CartRoutes.expired(coupon) ? "2" : "0";
            if (status.equals(type == null ? "0" : type)) {
                coupon.addProperty("status", status);
                coupon.add("shop_title", byCode(s, "shops", "shop_code", coupon.get("shop_code").getAsString()).get("title"));
                coupon.addProperty("type", "1");
                coupon.addProperty("type_title", "满减券");
                out.add(coupon);
            }
        }
        return out;
    }

    /** Footprints newest first, grouped by the day they were recorded. */
    private static Object footprints(StubServer s, JsonObject account, StubServer.Req req) {
        JsonArray page = page(account.getAsJsonArray("footprints"), req);
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonElement e : page) {
            String date = e.getAsJsonObject().get("date").getAsString();
            if (group == null || !group.get("date").getAsString().equals(date)) {
                group = new JsonObject();
                group.addProperty("date", date);
                group.add("list", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("list").add(e);
        }
        for (JsonElement g : groups) {
            JsonArray codes = g.getAsJsonObject().getAsJsonArray("list");
            List<String> list = new ArrayList<>();
            for (JsonElement e : codes) {
                list.add(e.getAsJsonObject().get("goods_code").getAsString());
            }
            g.getAsJsonObject().add("list", goodsOf(s, list));
        }
        return list(groups);
    }

    /** The messages a read or delete names: one by "id", else every one of the type "m_type". */
    private static List<JsonObject> messages(JsonObject account, StubServer.Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : account.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (req.get("id") != null ? m.get("message_id").getAsString().equals(req.get("id"))
                    : m.get("m_type").getAsString().equals(req.get("m_type"))) {
                out.add(m);
            }
        }
        return out;
    }

    private static Object addFeedback(StubServer s, JsonObject account, StubServer.Req req) {
        String content = req.require("content", "请填写反馈内容");
        find(s.seed.getAsJsonArray("feedback_types"), "id", req.get("feedback_type"), "请选择反馈类型");
        JsonArray img = new JsonArray();
        for (String key : (req.get("img") == null ? "" : req.get("img")).split(",")) {
            if (!key.isEmpty()) {
                if (!objects.contains(key)) {
                    throw new StubServer.Fail(1, "图片未上传");
                }
                img.add(key);
            }
        }
        if (img.size() > 3) {
            throw new StubServer.Fail(1, "最多上传3张图片");
        }
        JsonObject f = new JsonObject();
        f.addProperty("feedback_id", "F" + serial());
        f.addProperty("message_id", serial());
        f.addProperty("feedback_type", req.get("feedback_type"));
        f.addProperty("content", content);
        f.addProperty("mobile", req.get("mobile") == null ? "" : req.get("mobile"));
        f.add("img", img);
        f.addProperty("created_at", now());
        f.addProperty("reply_at", "");
        f.addProperty("reply_content", "");
        f.addProperty("is_read", "1");
        account.getAsJsonArray("feedback").asList().add(0, f);
        return null;
    }

    private static Object editUser(StubServer s, JsonObject account, StubServer.Req req) {
        String sex = req.get("sex");
        if (sex != null && !sex.matches("[012]")) {
            throw new StubServer.Fail(1, "性别不正确");
        }
        String birthday = req.get("birthday");
        if (birthday != null) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                    throw new StubServer.Fail(1, "生日不能晚于今天");
                }
            } catch (java.time.format.DateTimeParseException e) {
                throw new StubServer.Fail(1, "生日格式不正确");
            }
        }
        for (String key : new String[]{"avatar", "birthday", "sex"}) {
            if (req.get(key) != null) {
                account.addProperty(key, req.get(key));
            }
        }
        return info(s, account);
    }

    /** The user info of the account (a summarized copy). */
    static JsonObject info(StubServer s, JsonObject account) {
        JsonObject info = account.deepCopy();
        summarize(s, info);
        return info;
    }

    /**
     * Turns a copy of an account into the user info the app reads (InsUserInfoData): its profile
     * fields and the counts the account screen shows (looks, collects, follows, coupons unused);
     * the account's lists stay out.
     */
    private static void summarize(StubServer s, JsonObject info) {
        synchronized (s) {
            state(s, info);
            info.addProperty("looks", info.getAsJsonArray("footprints").size());
            info.addProperty("collects", info.getAsJsonArray("collections").size());
            info.addProperty("follows", info.getAsJsonArray("follows").size());
            info.addProperty("coupons", ((JsonArray) coupons(s, info, "0")).size());
            info.keySet().retainAll(USER_INFO);
        }
    }

    /** Ends every session of the account: it has to log in again. */
    private static void signOut(StubServer s, JsonObject account) {
        s.tokens.values().removeIf(mobile -> mobile.equals(account.get("mobile").getAsString()));
    }
}
