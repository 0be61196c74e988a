/*
 * Drives order creation, the confirm screen and the cashier through the app's managers and screens
 * against TestServer, checking both what the screens show and what the server stored. Most tests
 * first create an order with buy, which logs in, saves one address and creates a direct order;
 * then they open the confirm screen or the cashier with the extras the app itself sets. Payment
 * paths are then followed to the order's status in the account: the cards' deductions, the two
 * providers' callbacks to the server's notify paths, pickup choices and an address change. The
 * tall screen qualifier lets the confirm list lay out more rows at once, and footer scrolls to
 * those still out of view.
 */
package com.dalraro.a21du;

import static com.dalraro.a21du.GoodsDetailTest.awaitToast;
import static com.dalraro.a21du.GoodsDetailTest.dialog;
import static com.dalraro.a21du.GoodsDetailTest.find;
import static com.dalraro.a21du.GoodsDetailTest.started;
import static com.dalraro.a21du.GoodsDetailTest.tap;
import static com.dalraro.a21du.GoodsDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.Utils;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.mine.view.activity.OrderActivity;
import com.dalraro.a21du.mine.view.activity.AddressManagerActivity;
import com.dalraro.a21du.mine.view.activity.OrderDetailActivity2;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.shopping_cart.view.activity.OrderCommitNewActivity;
import com.dalraro.a21du.shopping_cart.view.activity.PayActivity;
import com.dalraro.a21du.shopping_cart.view.activity.PaySuccessActivity;
import com.dalraro.a21du.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubs.server.Accounts;

/**
 * Order commit and payment against the stand-in: the confirm screen's choices, the 饭卡/温度卡
 * deductions, the confirm and the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderCommitTest {

    /**
     * Makes sure the server exists before any manager makes a request; the returned object is not
     * kept.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Robolectric gives each test a new application, so blankj's Utils is pointed at the current
     * one before each test.
     */
    @Before
    public void pointUtilsAtThisApp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * The account's record as Accounts.of returns it from the server; tests read statuses and
     * balances from it and add addresses to it.
     */
    static JsonObject account(String mobile) {
        return Accounts.of(TestServer.get(), mobile);
    }

    /** Logs in with an address and buys now as the buy sheet does. */
    static String buy(String mobile, String sku, int nums) {
        TestServer.logIn(mobile);
        // an address saved on the address screen (the address area's record)
        JsonObject address = JsonParser.parseString("{address_code:'AD8" + mobile + "',receiver:'张三',mobile:'" + mobile
                + "',province_text:'河北省',city_text:'衡水市',area_text:'桃城区',address:'人民路1号',status:'2'}").getAsJsonObject();
        // Replaces the account's addresses with one record, so a second buy for the same mobile
        // still has exactly one; the address_code embeds the mobile.
        account(mobile).add("addresses", new JsonArray());
        account(mobile).getAsJsonArray("addresses").add(address);
        String[] code = new String[1];
        // The callback overrides onSuccess to read data.order_code from the raw reply; await polls
        // until it has been set.
        OrderManager.getInstance().goodsODirectCreate(sku, String.valueOf(nums), 0, new TestServer.Callback<String>(null) {
            @Override
            public void onSuccess(String json) {
                code[0] = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("order_code").getAsString();
            }
        });
        TestServer.await(() -> code[0] != null);
        return code[0];
    }

    /** Opens the confirm screen as MyApplication.jump2OderCommit does, once it shows what is left to pay. */
    static OrderCommitNewActivity commit(String orderCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCommitNewActivity.class)
                .putExtra("order_code", orderCode).putExtra("type", 0);
        OrderCommitNewActivity activity = Robolectric.buildActivity(OrderCommitNewActivity.class, intent).setup().get();
        // Idles the main looper 20 ms per poll so posted and delayed work runs; the screen counts
        // as ready once the name view exists and the summary title is no longer empty.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return activity.findViewById(R.id.tv_order_commit_name) != null && !text(activity, R.id.tv_item_order_commit_summary_title_41).isEmpty();
        });
        return activity;
    }

    /** A view of the fee footer at the end of the confirm screen's list, scrolled into view. */
    static View footer(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.rcv_order_commit);
        TestServer.await(() -> {
            // Scrolls to the last position on each poll, because RecyclerView only creates rows
            // near what is shown; findViewById then searches the list's current child rows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewById(id) != null;
        });
        return list.findViewById(id);
    }

    /** The amount a view shows, without its words and signs. */
    static String amount(Activity activity, int id) {
        // Keeps only digits and dots, for example "-¥39.90" becomes "39.90".
        return text(activity, id).replaceAll("[^0-9.]", "");
    }

    static String status(String mobile) {
        JsonArray orders = account(mobile).getAsJsonArray("orders");
        // The status of the last order in the account's list, the one most recently added there.
        return orders.get(orders.size() - 1).getAsJsonObject().get("status").getAsString();
    }

    /** Confirms the order with no card, as the confirm screen's pay() does, and opens the cashier as it does then. */
    static PayActivity cashier(String orderCode, String price) {
        boolean[] done = new boolean[1];
        // Confirms with no card, zero deductions and the full price; the cashier then opens with a
        // time extra of 1800 seconds, which shows as 30:00.
        OrderManager.getInstance().confirmOrder(orderCode, "", "0", "0", price, new TestServer.Callback<>(() -> done[0] = true));
        TestServer.await(() -> done[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("order_code", orderCode).putExtra("time", "1800").putExtra("price", price);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** What a payment provider does once the user has paid: it calls the merchant's notify address. */
    public static void providerNotifies(String path, String query) {
        // Requests the server's path with the query and asserts that the body is the JSON string
        // "success"; any IO failure fails the test as an AssertionError.
        try (InputStream in = new URL(TestServer.get().url() + path + "?" + query).openStream()) {
            assertEquals("\"success\"", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void cardsPayTheOrderAndSuccessLeadsOn() {
        String order = buy("13912348001", "G0001-1", 1);
        OrderCommitNewActivity activity = commit(order);
        assertEquals("张三", text(activity, R.id.tv_order_commit_name));
        // The cards' deductions cover the whole 14.10, leaving 0.00 to pay, so commit only asks
        // for confirmation and goes straight to success.
        assertEquals("14.10", text(activity, R.id.tv_bottom_discount));
        assertEquals("0.00", text(activity, R.id.tv_bottom_real_pay));
        activity.findViewById(R.id.tv_order_commit_commit_button).performClick();
        tap(dialog(), "确定");
        Intent success = started(PaySuccessActivity.class);
        assertEquals(order, success.getStringExtra("order_code"));
        // The order is stored as paid with status "1", and the card balance wendu_ml reads 59
        // afterwards.
        JsonObject paid = account("13912348001").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("1", paid.get("status").getAsString());
        assertEquals("59", account("13912348001").get("wendu_ml").getAsString());

        // The success screen is opened with the intent the app started; its two buttons start the
        // home screen and the order list.
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        done.findViewById(R.id.tv_pay_success_go_home).performClick();
        started(HomeActivity.class);
        done.findViewById(R.id.tv_pay_success_look_order).performClick();
        started(OrderActivity.class);
    }

    @Test
    public void cardDeductionsFollowTheDialogsAndNoCardAsksForAPayment() {
        OrderCommitNewActivity activity = commit(buy("13912348002", "G0002-1", 1));
        // The deduction totals 39.90, of which summary_title_52 shows 19.90 before any dialog is
        // used.
        assertEquals("39.90", text(activity, R.id.tv_bottom_discount));
        assertEquals("19.90", amount(activity, R.id.tv_item_order_commit_summary_title_52));
        // Turning the first card off in its dialog sets title_42 to 0.00 and lets the second card
        // cover all 39.90 in title_52, so nothing remains to pay; turning the second off as well
        // leaves 39.90 to pay.
        footer(activity, R.id.tv_item_order_commit_summary_4).performClick();
        View tem = dialog();
        tem.findViewById(R.id.v_dialog_meal_card_select_icon).performClick();
        tem.findViewById(R.id.tv_dialog_meal_card_confirm).performClick();
        assertEquals("0.00", amount(activity, R.id.tv_item_order_commit_summary_title_42));
        assertEquals("39.90", amount(activity, R.id.tv_item_order_commit_summary_title_52));
        assertEquals("0.00", text(activity, R.id.tv_bottom_real_pay));
        footer(activity, R.id.tv_item_order_commit_summary_5).performClick();
        View meal = dialog();
        meal.findViewById(R.id.v_dialog_meal_card_select_icon).performClick();
        meal.findViewById(R.id.tv_dialog_meal_card_confirm).performClick();
        assertEquals("39.90", text(activity, R.id.tv_bottom_real_pay));
        activity.findViewById(R.id.tv_order_commit_commit_button).performClick();
        // With money left to pay, commit opens the payment-method dialog instead of paying.
        assertEquals("请选择支付方式", ((TextView) dialog().findViewById(R.id.tv_head)).getText().toString());
        footer(activity, R.id.tv_item_order_commit_summary_5).performClick();
        // The rule link in the card dialog starts a web screen whose url ends in the agreement
        // path.
        dialog().findViewById(R.id.tv_dialog_meal_card_rule).performClick();
        assertTrue(started(WebViewActivity.class).getStringExtra("url").endsWith("/app/xieyi-fanka"));
    }

    /** A second address of the account, as the address screen saves it. */
    static Address otherAddress(String mobile) {
        // Copies the first saved address under a new code and receiver and appends it to the
        // account, so the server can resolve it; the returned Address sets only those two fields.
        JsonObject other = account(mobile).getAsJsonArray("addresses").get(0).getAsJsonObject().deepCopy();
        other.addProperty("address_code", "AD8other");
        other.addProperty("receiver", "李四");
        account(mobile).getAsJsonArray("addresses").add(other);
        Address address = new Address();
        address.address_code = "AD8other";
        address.receiver = "李四";
        return address;
    }

    @Test
    public void cartOrderShowsItsGoodsTakesAnotherAddressAndShortBalanceOffersRecharge() {
        String mobile = "13912348003";
        // buy logs in and saves the address; the order it creates is left unpaid and is not the
        // one checked below.
        buy(mobile, "G0001-1", 1);
        // substring(0, 5) is the goods code, for example "G0003-2" gives "G0003"; each sku is
        // added to the cart with count 2.
        for (String sku : new String[]{"G0003-2", "G0006-1"}) {
            boolean[] added = new boolean[1];
            ShoppingCartManager.getInstance(RuntimeEnvironment.getApplication())
                    .addToShoppingCart(sku.substring(0, 5), sku, "2", new TestServer.Callback<>(() -> added[0] = true));
            TestServer.await(() -> added[0]);
        }
        JsonArray cart = account(mobile).getAsJsonArray("cart");
        boolean[] created = new boolean[1];
        // commitOrder takes the two cart codes joined by a comma; the order it creates is the last
        // in the account.
        OrderManager.getInstance().commitOrder(cart.get(0).getAsJsonObject().get("shop_car_code").getAsString() + ","
                + cart.get(1).getAsJsonObject().get("shop_car_code").getAsString(), 0, new TestServer.Callback<>(() -> created[0] = true));
        TestServer.await(() -> created[0]);
        JsonArray orders = account(mobile).getAsJsonArray("orders");
        OrderCommitNewActivity activity = commit(orders.get(orders.size() - 1).getAsJsonObject().get("order_code").getAsString());
        RecyclerView list = activity.findViewById(R.id.rcv_order_commit);
        // ll_goods opens a dialog listing the order's two goods.
        list.findViewById(R.id.ll_goods).performClick();
        assertEquals(2, ((RecyclerView) dialog().findViewById(R.id.rv_goods)).getAdapter().getItemCount());

        Address address = otherAddress(mobile);
        list.findViewById(R.id.v_order_commit_bg_1).performClick();
        // receiveResult hands the screen code 200 and the new address as if AddressManagerActivity
        // had returned them; the screen then stores the address on the order, which the first wait
        // reads from the account.
        shadowOf(activity).receiveResult(started(AddressManagerActivity.class), 200, new Intent().putExtra("data", address));
        TestServer.await(() -> "\"AD8other\"".equals(String.valueOf(orders.get(orders.size() - 1).getAsJsonObject().get("address_code"))));
        TestServer.await(() -> "李四".equals(text(activity, R.id.tv_order_commit_name)));
        TestServer.settle(); // the card balances, loaded again

        activity.findViewById(R.id.tv_order_commit_commit_button).performClick();
        // tv_wen_du_ka in the payment dialog starts a web screen ending in /wendu, and the order
        // stays unpaid with status "0".
        dialog().findViewById(R.id.tv_wen_du_ka).performClick();
        assertTrue(started(WebviewActivity2.class).getStringExtra("url").endsWith("/wendu"));
        assertEquals("0", status(mobile));
    }

    @Test
    public void alipayPaysOnlyWhenTheProviderHasBeenPaid() {
        String order = buy("13912348004", "G0002-1", 1);
        PayActivity pay = cashier(order, "39.90");
        // Before any cashier is set the pay click ends with the cancel toast, and the order stays
        // unpaid.
        pay.findViewById(R.id.tv_pay_confirm_pay).performClick();
        awaitToast("取消支付");
        assertEquals("0", status("13912348004"));
        // The cashier first calls the server's notify path with the order info, as the provider
        // would, then reports resultStatus "9000"; finally clears it again, so later tests start
        // with no cashier set.
        PayTask.setCashier(orderInfo -> {
            providerNotifies("/ali/notify", orderInfo);
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        });
        try {
            pay.findViewById(R.id.tv_pay_confirm_pay).performClick();
            assertEquals("39.90", started(PaySuccessActivity.class).getStringExtra("price"));
        } finally {
            PayTask.setCashier(null);
        }
        assertEquals("1", status("13912348004"));
        assertEquals("1", account("13912348004").get("fanka_ft").getAsString());
    }

    @Test
    public void wechatPaymentReachesTheCashierAndLeavingAsksFirst() {
        String order = buy("13912348005", "G0001-2", 1);
        PayActivity pay = cashier(order, "22.56");
        // Paying with the weixin option leaves the order unpaid until the server's notify path has
        // been called.
        pay.findViewById(R.id.v_pay_select_weixin_button).performClick();
        pay.findViewById(R.id.tv_pay_confirm_pay).performClick();
        TestServer.settle();
        assertEquals("0", status("13912348005"));
        // total_fee is in cents, so 22.56 becomes 2256.
        providerNotifies("/wechat/notify", "out_trade_no=" + order + "&total_fee=2256");
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // The entry activity receives an ERR_OK response and starts the success screen; the order
        // is already paid through the notify.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        started(PaySuccessActivity.class);
        assertEquals("1", status("13912348005"));

        // A second order for the same mobile; buy resets its addresses first.
        PayActivity again = cashier(buy("13912348005", "G0001-1", 1), "14.10");
        // Back asks before leaving the cashier, and confirming finishes it.
        again.onBackPressed();
        tap(dialog(), "确认离开");
        assertTrue(again.isFinishing());
    }

    @Test
    public void theCashierCountsThePaymentTimeDown() {
        PayActivity pay = cashier(buy("13912348003", "G0001-1", 1), "14.10");
        // Idling the looper 60 s runs the countdown from 1800 s: 30:00 less one minute is 29:00,
        // and the pattern also accepts 28:5x in case one more tick has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        String left = text(pay, R.id.tv_pay_count_down);
        assertTrue(left, left.matches("支付剩余时间：(29:00|28:5\\d)"));
    }

    @Test
    public void detailChangesTheAddressAndPaysAnUnpaidOrder() {
        String order = buy("13912348006", "G0001-1", 1);
        // The address change follows the same result path as on the confirm screen, and 立即付款
        // starts the confirm screen for this order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity2.class).putExtra(OrderDetailActivity2.KEY_ORDER_NUM, order);
        OrderDetailActivity2 detail = Robolectric.buildActivity(OrderDetailActivity2.class, intent).setup().get();
        TestServer.await(() -> "张三".equals(text(detail, R.id.tv_order_detail_customer)));
        detail.findViewById(R.id.ll_address).performClick();
        shadowOf(detail).receiveResult(started(AddressManagerActivity.class), 200, new Intent().putExtra("data", otherAddress("13912348006")));
        TestServer.await(() -> "李四".equals(text(detail, R.id.tv_order_detail_customer)));
        tap(detail.getWindow().getDecorView(), "立即付款");
        assertEquals(order, started(OrderCommitNewActivity.class).getStringExtra("order_code"));
    }

    @Test
    public void pickupStoreTimeAndRemarkGoToTheOrder() {
        String mobile = "13912348007";
        OrderCommitNewActivity activity = commit(buy(mobile, "G0001-1", 1));
        RecyclerView list = activity.findViewById(R.id.rcv_order_commit);
        // Switching delivery to pickup shows the default store; row 1 of the store dialog is then
        // picked and confirmed.
        list.findViewById(R.id.rl_delivery_method).performClick();
        tap(dialog(), "到店自提");
        dialog().findViewById(R.id.tv_dialog_distribution_confirm).performClick();
        TestServer.await(() -> list.findViewById(R.id.tv_default_store) != null && "度度生鲜人民路店".equals(((TextView) list.findViewById(R.id.tv_default_store)).getText().toString()));
        list.findViewById(R.id.tv_default_store).performClick();
        RecyclerView stores = dialog().findViewById(R.id.rcv_dialog_refund_reason);
        stores.getChildAt(1).findViewById(R.id.v_item_refund_reason_icon).performClick();
        dialog().findViewById(R.id.tv_dialog_refund_reason_confirm).performClick();
        // Commit is refused with a toast until a pickup time has been chosen.
        activity.findViewById(R.id.tv_order_commit_commit_button).performClick();
        awaitToast("请选择提货时间");
        list.findViewById(R.id.ziti_time).performClick();
        TestServer.await(() -> activity.findViewById(R.id.tv_queding) != null);
        // tv_queding accepts the time that the picker shows by default.
        activity.findViewById(R.id.tv_queding).performClick();
        ((TextView) list.findViewById(R.id.tv_item_order_commit_liuyan)).setText("少放辣");
        // Settles pending replies before commit.
        TestServer.settle();
        activity.findViewById(R.id.tv_order_commit_commit_button).performClick();
        tap(dialog(), "确定");
        started(PaySuccessActivity.class);
        JsonObject order = account(mobile).getAsJsonArray("orders").get(0).getAsJsonObject();
        JsonObject base = order.getAsJsonArray("goods").get(0).getAsJsonObject().getAsJsonObject("base");
        // The first goods' base record stores delivery_method 0 for pickup, the picked store's
        // s_code, the remark as intro, and the order is paid with status "1".
        assertEquals("0 ST1002 少放辣 1", base.get("delivery_method").getAsString() + " " + base.get("s_code").getAsString()
                + " " + base.get("intro").getAsString() + " " + order.get("status").getAsString());
        // tihuo_time holds the chosen date and minute in the form yyyy-MM-dd HH:mm.
        assertTrue(order.get("tihuo_time").getAsString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void weiwenGrantsComeOffThePriceAndListOnTheConfirmAndTheDetail() {
        // Logs in to a seeded account whose orders carry grants; buy is not called, so its
        // existing orders are used.
        TestServer.logIn("13912380899");
        OrderCommitNewActivity activity = commit("O20261201180901");
        assertEquals("51.40", text(activity, R.id.tv_bottom_discount));
        // The grant footer opens a dialog that lists each grant by name with its deduction.
        footer(activity, R.id.tv_weiwen).performClick();
        assertNotNull(find(dialog(), "工会补贴"));
        assertNotNull(find(dialog(), "-¥3.00"));

        // The detail is opened with an "orderNum" extra for a second seeded order; the wait lets
        // its goods list bind until the grant row exists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity2.class).putExtra("orderNum", "O20261201180902");
        OrderDetailActivity2 detail = Robolectric.buildActivity(OrderDetailActivity2.class, intent).setup().get();
        RecyclerView goods = detail.findViewById(R.id.rlv_goods);
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return goods.findViewById(R.id.tv_order_detail_weiwen) != null;
        });
        goods.findViewById(R.id.tv_order_detail_weiwen).performClick();
        assertNotNull(find(dialog(), "2026年冬至慰问金"));
    }
}
