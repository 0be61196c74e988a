package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * What the app asks for as it starts and lands on the home screen's tabs: the startup advert,
 * the popup advert and the payment code.
 */
final class StartRoutes {

    private StartRoutes() {
    }

    static void register(StubServer s) {
        s.route("/app/start-photo", req -> s.seed.getAsJsonObject("start_photo"));
        s.route("/popup-advert/popup-advert-list", req -> s.seed.getAsJsonArray("popup_adverts"));
        // the payment code: an image of a code that names the card and the moment it was made
        s.route("/canka/qrcode", req -> {
            JsonObject account = s.account(req);
            if (!account.has("cardno") || account.get("cardno").getAsString().isEmpty()) {
                throw new StubServer.Fail(1, "暂无可用卡");
            }
            long now = System.currentTimeMillis() / 1000;
            JsonObject data = new JsonObject();
            data.addProperty("qrcode", s.base + "/res/qrcode/" + account.get("cardno").getAsString() + "-" + now + ".png");
            data.addProperty("time", now);
            return data;
        });
    }

    static JsonArray array(JsonObject account, String name) {
        return account.has(name) ? account.getAsJsonArray(name) : new JsonArray();
    }
}
