package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What the app asks for as it starts and lands on the home screen's tabs: the startup advert,
 * the popup advert, the payment code and the order counts.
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
        // counts per order status: 1 paid and waiting for delivery, 2 shipped, 3 received and not
        // yet evaluated; after-sale records still open
        s.route("/goods-order/statistics", req -> {
            JsonObject account = s.account(req);
            int[] byStatus = new int[10];
            synchronized (s) {
                for (JsonElement order : array(account, "orders")) {
                    int status = order.getAsJsonObject().get("status").getAsInt();
                    if (status >= 0 && status < byStatus.length) {
                        byStatus[status]++;
                    }
                }
            }
            int open = 0;
            for (JsonElement afterSale : array(account, "after_sales")) {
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
        });
    }

    static JsonArray array(JsonObject account, String name) {
        return account.has(name) ? account.getAsJsonArray(name) : new JsonArray();
    }
}
