package stubs.server;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The stand-in's accounts: SMS codes, login by code or password, logout, user info.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer s) {
        s.route("/sms/send", req -> sendSms(s, req));
        s.route("/user/login", req -> login(s, req));
        s.route("/user/logout", req -> {
            synchronized (s) {
                s.tokens.remove(req.get("token"));
            }
            return null;
        });
        s.route("/user/info", req -> {
            JsonObject data = new JsonObject();
            data.add("info", MineRoutes.info(s, s.account(req)));
            return data;
        });
        s.route("/slide/add-click", req -> {
            JsonObject account = s.account(req);
            synchronized (s) {
                JsonObject clicks = account.has("slide_clicks") ? account.getAsJsonObject("slide_clicks") : new JsonObject();
                String slide = req.get("slide_id") == null ? "" : req.get("slide_id");
                clicks.addProperty(slide, (clicks.has(slide) ? clicks.get(slide).getAsInt() : 0) + 1);
                account.add("slide_clicks", clicks);
                return String.valueOf(clicks.get(slide).getAsInt());
            }
        });
    }

    private static Object sendSms(StubServer s, StubServer.Req req) {
        String mobile = req.require("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new StubServer.Fail(1, "手机号格式不正确");
        }
        String code = String.format("%06d", s.random.nextInt(1000000));
        synchronized (s) {
            s.smsCodes.put(mobile, code);
        }
        StubServer.log("SMS code for " + mobile + ": " + code);
        return null;
    }

    private static Object login(StubServer s, StubServer.Req req) {
        String mobile = req.require("mobile", "请输入手机号");
        synchronized (s) {
            JsonObject account = s.accounts.get(mobile);
            if ("password".equals(req.get("type")) || req.get("pwd") != null) {
                String pwd = req.require("pwd", "请输入密码");
                if (account == null || !account.has("password") || !pwd.equals(account.get("password").getAsString())) {
                    throw new StubServer.Fail(1, "账号或密码错误");
                }
            } else {
                String yzm = req.require("yzm", "请输入验证码");
                if (!yzm.equals(s.smsCodes.get(mobile))) {
                    throw new StubServer.Fail(1, "验证码错误");
                }
                s.smsCodes.remove(mobile);
                if (account == null) {
                    account = new JsonObject();
                    account.addProperty("mobile", mobile);
                    account.addProperty("nickname", "用户" + mobile.substring(mobile.length() - 4));
                    account.addProperty("avatar", s.base + "/res/avatar/1.png");
                    account.addProperty("is_qyg", "0");
                    s.accounts.put(mobile, account);
                }
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.put(token, mobile);
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("mobile", mobile);
            return data;
        }
    }
}
