package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Enterprise purchase (qyg): the account's invoice titles, the purchase types, and the purchase
 * receipts uploaded for an order.
 */
final class InvoiceRoutes {

    private InvoiceRoutes() {
    }

    static void register(StubServer s) {
        s.route("/qyg-invoice/list", req -> StartRoutes.array(s.account(req), "invoices"));
        s.route("/qyg-invoice/info", req -> {
            JsonObject data = new JsonObject();
            data.add("info", find(s.account(req), req.require("invoice_code", "参数错误")));
            return data;
        });
        s.route("/qyg-invoice/edit", req -> {
            JsonObject account = s.account(req);
            String title = req.require("title", "请输入发票抬头");
            String invoiceType = req.require("invoice_type", "请选择发票类型");
            String titleType = "1".equals(invoiceType) ? "1" : req.require("title_type", "请选择抬头类型");
            String tax = req.get("tax_number") == null ? "" : req.get("tax_number");
            if (!("2".equals(titleType) && "2".equals(invoiceType)) && !tax.matches("[A-Za-z0-9]{10,20}")) {
                throw new StubServer.Fail(1, "公司税号为10-20位数字、字母组合");
            }
            synchronized (s) {
                JsonArray invoices = StartRoutes.array(account, "invoices");
                account.add("invoices", invoices);
                String code = req.get("invoice_code");
                JsonObject invoice = code == null || code.isEmpty() ? new JsonObject() : find(account, code);
                if (!invoice.has("invoice_code")) {
                    invoice.addProperty("invoice_code", "INV" + System.nanoTime());
                    invoices.add(invoice);
                }
                invoice.addProperty("title", title);
                invoice.addProperty("invoice_type", invoiceType);
                invoice.addProperty("title_type", titleType);
                for (String field : Arrays.asList("tax_number", "address", "mobile", "bank_name", "bank_number")) {
                    invoice.addProperty(field, req.get(field) == null ? "" : req.get(field));
                }
                // one default title ("2") per account
                boolean isDefault = "2".equals(req.get("status"));
                if (isDefault) {
                    for (JsonElement e : invoices) {
                        e.getAsJsonObject().addProperty("status", "1");
                    }
                }
                invoice.addProperty("status", isDefault ? "2" : "1");
                return invoice.get("invoice_code").getAsString();
            }
        });
        s.route("/qyg-invoice/del", req -> {
            JsonObject account = s.account(req);
            synchronized (s) {
                StartRoutes.array(account, "invoices").remove(find(account, req.require("invoice_code", "参数错误")));
            }
            return null;
        });
        s.route("/qyg-official-receipt/qyg-type", req -> seedData(s, req, "list", "qyg_types"));
        s.route("/qyg-official-receipt/list", req -> {
            JsonObject account = s.account(req);
            String order = req.require("order_code", "参数错误");
            JsonArray list = new JsonArray();
            synchronized (s) {
                for (JsonElement e : StartRoutes.array(account, "receipts")) {
                    if (order.equals(e.getAsJsonObject().get("order_code").getAsString())) {
                        list.add(e);
                    }
                }
            }
            return list;
        });
        // a new receipt for the order waits for review (status "0")
        s.route("/qyg-official-receipt/edit", req -> {
            JsonObject account = s.account(req);
            String code = req.require("order_code", "参数错误");
            synchronized (s) {
                // the order's receipt is under review ("2"); its receipts can be looked at
                JsonObject order = OrderRoutes.order(account, code);
                order.addProperty("qyg_receipt", "2");
                order.addProperty("is_receipt", 1);
            }
            JsonObject receipt = new JsonObject();
            receipt.addProperty("receipt_code", "R" + System.nanoTime());
            receipt.addProperty("order_code", code);
            JsonArray img = new JsonArray();
            for (String key : req.require("img", "请上传回执单").split(",")) {
                img.add(key.startsWith("http") ? key : s.base + "/res/" + key);
            }
            receipt.add("img", img);
            receipt.addProperty("intro", "");
            receipt.addProperty("status", "0");
            receipt.addProperty("refuse_note", "");
            receipt.addProperty("create_at", String.valueOf(System.currentTimeMillis() / 1000));
            receipt.addProperty("audit_at", "");
            append(s, account, "receipts", receipt);
            return null;
        });
        registerCommit(s);
    }

    /** The enterprise order commit: the rules shown, then each shop order's invoice and type, then the confirm. */
    private static void registerCommit(StubServer s) {
        s.route("/user/purchases-rules", req -> seedData(s, req, "rules", "qyg_rules"));
        s.route("/goods-order/update-invoice", req -> {
            JsonObject account = s.account(req);
            synchronized (s) {
                JsonObject invoice = find(account, req.require("invoice_code", "请选择发票"));
                JsonObject order = OrderRoutes.order(account, req.require("order_code", "参数错误"));
                order.addProperty("is_invoice", "1");
                order.add("invoice_code", invoice.get("invoice_code"));
                order.add("invoice_title", invoice.get("title"));
            }
            return null;
        });
        s.route("/goods-order/update-type", req -> {
            JsonObject account = s.account(req);
            synchronized (s) {
                OrderRoutes.order(account, req.require("order_code", "参数错误")).addProperty("qyg_type", req.require("qyg_type", "请选择采购类型"));
            }
            return null;
        });
        // an unpaid order with its invoice goes to the enterprise, which settles it: it is to ship
        // (status and qyg_status 1, as the order lists and the detail read it)
        s.route("/goods-order/qyg-confirm", req -> {
            JsonObject account = s.account(req);
            if (!"1".equals(account.has("is_qyg") ? account.get("is_qyg").getAsString() : "0")) {
                throw new StubServer.Fail(1, "非企业购账户");
            }
            synchronized (s) {
                JsonObject order = OrderRoutes.order(account, req.require("order_code", "参数错误"));
                if (!"0".equals(CartRoutes.str(order, "status")) || order.has("qyg_status")) {
                    throw new StubServer.Fail(1, "订单状态已变更");
                }
                if (!"1".equals(CartRoutes.str(order, "is_invoice"))) {
                    throw new StubServer.Fail(1, "请先选择发票抬头");
                }
                String address = req.get("address_code") == null ? "" : req.get("address_code");
                if (address.isEmpty() && !"1".equals(CartRoutes.str(order, "is_xuni"))) {
                    throw new StubServer.Fail(1, "请先添加收货地址");
                }
                if (new BigDecimal(CartRoutes.str(order.getAsJsonObject("fee"), "real_price")).compareTo(new BigDecimal(req.require("price", "参数错误"))) != 0) {
                    throw new StubServer.Fail(1, "订单金额已变更，请重新确认");
                }
                order.addProperty("is_qyg", "1");
                order.addProperty("status", "1");
                order.addProperty("qyg_status", "1");
                order.addProperty("qyg_receipt", "0");
                order.addProperty("address_code", address);
                OrderRoutes.bought(account, order);
            }
            return null;
        });
    }

    /** For a logged-in account: {name: the seed's value under key}. */
    private static JsonObject seedData(StubServer s, StubServer.Req req, String name, String key) {
        s.account(req);
        JsonObject data = new JsonObject();
        data.add(name, s.seed.get(key));
        return data;
    }

    /** Adds an item to a list kept on the account. */
    static void append(StubServer s, JsonObject account, String list, JsonObject item) {
        synchronized (s) {
            JsonArray items = StartRoutes.array(account, list);
            items.add(item);
            account.add(list, items);
        }
    }

    private static JsonObject find(JsonObject account, String code) {
        for (JsonElement e : StartRoutes.array(account, "invoices")) {
            if (code.equals(e.getAsJsonObject().get("invoice_code").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Fail(1, "发票抬头不存在");
    }
}
