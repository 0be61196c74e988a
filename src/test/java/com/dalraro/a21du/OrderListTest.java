/*
 * Exercises the order screens under Robolectric against the shared TestServer, with each test
 * logging in under a different mobile number. Orders are created through OrderManager by buy,
 * which returns the matching record from the account's order list, and paid then rewrites that
 * record's status and pay_at to age it. Tests open OrderActivity on a status tab, or a detail,
 * search or logistics screen built from the intent the previous tap started. They poll with row
 * and shows until the expected texts appear, act through taps and dialogs, and finally assert on
 * the same JSON records the server answers from.
 */
package com.dalraro.a21du;

import static com.dalraro.a21du.GoodsDetailTest.awaitToast;
import static com.dalraro.a21du.GoodsDetailTest.dialog;
import static com.dalraro.a21du.GoodsDetailTest.find;
import static com.dalraro.a21du.GoodsDetailTest.started;
import static com.dalraro.a21du.GoodsDetailTest.tap;
import static com.dalraro.a21du.GoodsDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.dalraro.a21du.dialog.QygWuliuDialog;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceDetailActivity;
import com.dalraro.a21du.main.dialog.QeCodeDialog;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.mine.view.activity.AddressManagerActivity;
import com.dalraro.a21du.mine.view.activity.LogisticsInformation1Activity;
import com.dalraro.a21du.mine.view.activity.LogisticsInformationActivity;
import com.dalraro.a21du.mine.view.activity.OrderActivity;
import com.dalraro.a21du.mine.view.activity.OrderDetailActivity2;
import com.dalraro.a21du.mine.view.activity.OrderSearchActivity;
import com.google.gson.JsonElement;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * The orders after they are placed, against the stand-in: the list by status with its counts,
 * search, the row actions (cancel, confirm receipt, delete, remind, pickup code) and the
 * logistics of shipped orders; and the status rules the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderListTest {

    @BeforeClass
    public static void startServer() {
        // Fetched once before any test so the shared server exists before the first request; the
        // returned instance is not kept.
        TestServer.get();
    }

    @Before
    public void pointUtilsAtThisApp() {
        // Runs before every test because Robolectric gives each test a new Application, and the
        // utility library must point at the current one.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Buys the SKU now through the app's order manager, as the buy sheet does: an unpaid order. */
    public static JsonObject buy(String mobile, String sku, int nums) {
        // A one-element array lets the anonymous callback hand the reply back to this method,
        // since captured locals must be effectively final.
        String[] reply = new String[1];
        // The quantity goes over as a string, for example 4 becomes "4"; the reply is the raw JSON
        // text.
        OrderManager.getInstance().goodsODirectCreate(sku, String.valueOf(nums), 1, new TestServer.Callback<String>(null) {
            @Override
            public void onSuccess(String json) {
                reply[0] = json;
            }
        });
        // Blocks by polling until the callback has stored the reply.
        TestServer.await(() -> reply[0] != null);
        // Only the new order's code is taken from the reply; the full order comes from the
        // server's own account data below.
        String code = JsonParser.parseString(reply[0]).getAsJsonObject().getAsJsonObject("data").get("order_code").getAsString();
        // The tests treat the returned object as the record the server holds: they read later
        // status changes from it, and some add properties to it before opening a screen.
        for (JsonElement e : TestServer.get().account(mobile).getAsJsonArray("orders")) {
            if (code.equals(e.getAsJsonObject().get("order_code").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // No order in the account carries the returned code; the code becomes the failure message.
        throw new AssertionError(code);
    }

    /** Marks the order paid the minutes ago, as a payment does (the stand-in ships it a minute after). */
    static JsonObject paid(JsonObject order, int minutesAgo) {
        // Holds the TestServer instance's lock while writing both fields, so code that
        // synchronizes on the same instance never sees status 1 without its pay_at.
        synchronized (TestServer.get()) {
            order.addProperty("status", 1);
            // pay_at is local time in "yyyy-MM-dd HH:mm:ss"; the tests use 0 minutes for an order
            // still awaiting shipment under tab "1" and 5 or more minutes for one listed as
            // shipped under tab "2".
            order.addProperty("pay_at", LocalDateTime.now().minusMinutes(minutesAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
        return order;
    }

    /**
     * Reads live stock from the server state; sku is the zero-based position in the goods' skus
     * array, so stock("G0001", 0) is its first SKU.
     */
    private static int stock(String goods, int sku) {
        for (JsonElement e : TestServer.get().state().getAsJsonArray("goods")) {
            if (goods.equals(e.getAsJsonObject().get("goods_code").getAsString())) {
                return e.getAsJsonObject().getAsJsonArray("skus").get(sku).getAsJsonObject().get("stock").getAsInt();
            }
        }
        // No goods with that code in the server state.
        throw new AssertionError(goods);
    }

    /** Opens the orders as the mine tab does for the status (null: 全部订单). */
    private static OrderActivity orders(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        // With a null type no extra is put, so the activity falls back to its own default tab;
        // setup() takes it through create, start and resume before returning.
        return Robolectric.buildActivity(OrderActivity.class, type == null ? intent : intent.putExtra("orderTypeKey", type)).setup().get();
    }

    /** The list row that shows all the texts, once it is there (scrolling the list to each row in turn). */
    private static View row(Activity activity, int list, String... texts) {
        // found survives between polls, so a match seen on one pass is kept even if later
        // scrolling moves that row off screen.
        View[] found = new View[1];
        int[] next = new int[1];
        TestServer.await(() -> {
            RecyclerView rows = activity.findViewById(list);
            // RecyclerView only lays out the rows near the visible area, so each poll scrolls to
            // the next position in turn; with 3 items the positions go 0, 1, 2, 0. Math.max keeps
            // the modulus at least 1 while the list is still empty.
            rows.scrollToPosition(next[0]++ % Math.max(1, rows.getAdapter().getItemCount()));
            // Lets the scroll and any pending adapter updates lay out before the children are
            // inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Every attached child is checked, not only the scrolled-to one, because several rows
            // fit on the tall screen the class configures.
            for (int i = 0; i < rows.getChildCount(); i++) {
                boolean all = true;
                for (String text : texts) {
                    // A row matches only if each of the given texts occurs somewhere inside it;
                    // with no texts at all, any row matches.
                    all &= find(rows.getChildAt(i), text) != null;
                }
                // A later matching child replaces an earlier one; a child that does not match
                // leaves the previous find untouched.
                found[0] = all ? rows.getChildAt(i) : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean shows(Activity activity, String text) {
        // Idles first so that text posted by a finished request is on screen before the whole
        // window is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void tabsListTheOrdersOfEachStatusWithTheirCount() {
        // Three orders in three states: unpaid, paid just now, and paid five minutes ago.
        TestServer.logIn("13912380801");
        buy("13912380801", "G0002-1", 1);
        paid(buy("13912380801", "G0005-1", 1), 0);
        paid(buy("13912380801", "G0006-1", 1), 5);
        OrderActivity activity = orders("1");
        // The order paid just now is the one listed under tab "1", with the remind-shipment
        // action.
        row(activity, R.id.rcv_order, "有机西兰花", "待发货", "提醒发货");
        // The unpaid order does not belong to this tab.
        assertFalse(shows(activity, "赣南脐橙"));
        // Waits until the daipingjia count view shows "1".
        TestServer.await(() -> text(activity, R.id.tv_order_daipingjia_count).equals("1"));
        // Tabs switch by clicking their layouts, which reloads the list for that status.
        activity.findViewById(R.id.rl_dai_shou_huo).performClick();
        // The order paid five minutes ago now counts as shipped, with both receipt and logistics
        // actions.
        row(activity, R.id.rcv_order, "本地小油菜", "确认收货", "查看物流");
        activity.findViewById(R.id.rl_quan_bu).performClick();
        // The all-orders tab lists the unpaid order and the order awaiting shipment together.
        row(activity, R.id.rcv_order, "赣南脐橙", "立即付款");
        row(activity, R.id.rcv_order, "有机西兰花", "待发货");
    }

    @Test
    public void searchFindsOrdersByGoodsTitle() {
        TestServer.logIn("13912380802");
        buy("13912380802", "G0007-1", 1);
        buy("13912380802", "G0008-1", 1);
        OrderActivity list = orders(null);
        // Tapping the search field only starts the search screen; Robolectric does not launch it,
        // so it is built here from the intent that was started.
        list.findViewById(R.id.v_order_input_bg).performClick();
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, started(OrderSearchActivity.class)).setup().get();
        // Before any query is entered, both bought orders are listed.
        row(search, R.id.rlv, "紫皮洋葱");
        ((EditText) search.findViewById(R.id.et)).setText("黄瓜");
        search.findViewById(R.id.tv_search).performClick();
        // The onion order disappearing shows that the query has replaced the list rather than
        // added to it.
        TestServer.await(() -> !shows(search, "紫皮洋葱"));
        row(search, R.id.rlv, "水果黄瓜");
    }

    @Test
    public void searchRunsFromTheKeyboardSearchKey() {
        TestServer.logIn("13912380812");
        buy("13912380812", "G0007-1", 1);
        buy("13912380812", "G0008-1", 1);
        // Built without an intent, since only the keyboard path is under test here.
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class).setup().get();
        row(search, R.id.rlv, "紫皮洋葱");
        EditText et = search.findViewById(R.id.et);
        et.setText("黄瓜");
        // Sends the search action as the soft keyboard's search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.await(() -> !shows(search, "紫皮洋葱"));
        row(search, R.id.rlv, "水果黄瓜");
    }

    @Test
    public void cancellingGivesBackStockAndCouponThenTheOrderCanBeDeleted() {
        TestServer.logIn("13912380803");
        // Stock of the first SKU is recorded before buying 4, so restoring it after the cancel can
        // be checked exactly.
        int before = stock("G0001", 0);
        JsonObject order = buy("13912380803", "G0001-1", 4);
        JsonObject coupon = null;
        // Picks the coupon that the purchase tied to an order; if several carry an order code, the
        // last one wins.
        for (JsonElement e : TestServer.get().account("13912380803").getAsJsonArray("coupons")) {
            coupon = e.getAsJsonObject().has("order_code") ? e.getAsJsonObject() : coupon;
        }
        // Coupon status "1" while the order holds it, "0" once the cancel gives it back.
        assertEquals("1", coupon.get("status").getAsString());
        assertEquals("48.40", order.getAsJsonObject("fee").get("real_price").getAsString());
        OrderActivity activity = orders("0");
        tap(row(activity, R.id.rcv_order, "红富士苹果"), "取消订单");
        // Cancelling from the list asks for confirmation first.
        dialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        awaitToast("取消成功");
        // 6 is the status a cancelled order takes in the server state.
        assertEquals(6, order.get("status").getAsInt());
        assertEquals(before, stock("G0001", 0));
        assertEquals("0", coupon.get("status").getAsString());
        TestServer.settle(); // the list's own reload after the cancel lands before the tab's
        activity.findViewById(R.id.rl_quan_bu).performClick();
        // The row must show both the cancelled label and the delete action, so an unrelated row
        // cannot match.
        tap(row(activity, R.id.rcv_order, "已取消", "删除订单"), "删除订单");
        dialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        awaitToast("删除成功");
        // Deleting removes the record from the account altogether rather than flagging it.
        assertEquals(0, TestServer.get().account("13912380803").getAsJsonArray("orders").size());
    }

    @Test
    public void confirmingReceiptMovesAShippedOrderToEvaluation() {
        TestServer.logIn("13912380804");
        // Paid five minutes ago, so it is listed under the shipped tab.
        JsonObject order = paid(buy("13912380804", "G0012-1", 1), 5);
        OrderActivity activity = orders("2");
        tap(row(activity, R.id.rcv_order, "杂粮礼盒"), "确认收货");
        dialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        awaitToast("确认收货成功");
        // Confirming receipt sets status 3, and the order then shows under the evaluation tab with
        // its review action.
        assertEquals(3, order.get("status").getAsInt());
        activity.findViewById(R.id.rl_dai_ping_jia).performClick();
        row(activity, R.id.rcv_order, "杂粮礼盒", "去评价");
    }

    @Test
    public void remindsShipmentAndShowsThePickupCode() {
        TestServer.logIn("13912380805");
        JsonObject order = paid(buy("13912380805", "G0013-1", 1), 0);
        JsonObject pickup = buy("13912380805", "G0010-1", 1);
        boolean[] chosen = new boolean[1];
        // Changes the second order's delivery method to "0" before it is paid; the callback only
        // flags that the server answered.
        OrderManager.getInstance().goodsOrderUpdateDeliveryMethod(pickup.get("order_code").getAsString(), "0",
                new TestServer.Callback<>(() -> chosen[0] = true));
        TestServer.await(() -> chosen[0]);
        // Though paid 30 minutes ago, this order is expected under tab "1" as still being
        // prepared, not shipped, because of that delivery method.
        paid(pickup, 30);
        OrderActivity activity = orders("1");
        tap(row(activity, R.id.rcv_order, "压榨花生油"), "提醒发货");
        awaitToast("提醒成功");
        // A successful reminder leaves hurry_at on the server record.
        assertTrue(order.has("hurry_at"));
        tap(row(activity, R.id.rcv_order, "高筋面粉", "备货中"), "订单核销");
        // The pickup action opens a code dialog in place, without starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof QeCodeDialog);
    }

    @Test
    public void shippedOrderShowsItsParcelsAndTracking() {
        TestServer.logIn("13912380806");
        // Paid 45 minutes ago, so the order is well past shipping and has tracking to show.
        String code = paid(buy("13912380806", "G0003-2", 1), 45).get("order_code").getAsString();
        OrderActivity activity = orders("2");
        tap(row(activity, R.id.rcv_order, "海南香蕉"), "查看物流");
        // The logistics action opens the parcel list for this order, keyed by its order code.
        Intent parcels = started(LogisticsInformation1Activity.class);
        assertEquals(code, parcels.getStringExtra(LogisticsInformation1Activity.ORDER_CODE));
        LogisticsInformation1Activity list = Robolectric.buildActivity(LogisticsInformation1Activity.class, parcels).setup().get();
        // The parcel row is picked by its latest tracking line and in-transit label, then tapped
        // to open its tracking.
        row(list, R.id.rv_multi, "快件已从【衡水市】发出，发往目的地", "已在途").performClick();
        assertEquals("1个包裹已发出", text(list, R.id.tv_num));
        LogisticsInformationActivity tracking = Robolectric.buildActivity(LogisticsInformationActivity.class,
                started(LogisticsInformationActivity.class)).setup().get();
        row(tracking, R.id.rcv_logistics_info, "【衡水市】顺丰速运快递员已揽收");
        assertEquals("运输中", text(tracking, R.id.tv_logistics_info_state));
        tracking.findViewById(R.id.tv_logistics_info_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) tracking.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts only the waybill number on the clipboard; the label adds its "运单号："
        // prefix.
        assertEquals(text(tracking, R.id.tv_logistics_info_num), "运单号：" + clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void aShopsOwnVehicleShowsTheCarAndDriver() {
        TestServer.logIn("13912380807");
        paid(buy("13912380807", "G0025-1", 1), 10);
        OrderActivity activity = orders("2");
        tap(row(activity, R.id.rcv_order, "洗衣液"), "查看物流");
        // For this goods the logistics action shows a dialog listing vehicle, driver and phone on
        // three lines.
        Dialog wuliu = ShadowDialog.getLatestDialog();
        assertTrue(wuliu instanceof QygWuliuDialog);
        assertEquals("车号：冀T·A1234\n人员：张师傅\n电话：13700001004", ((android.widget.TextView) wuliu.findViewById(R.id.tv_dialog_confirm_title)).getText().toString());
        // No activity is started alongside the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the order's detail from its list row, as the row does for an order past payment. */
    private static OrderDetailActivity2 detail(Activity list, String title) {
        row(list, R.id.rcv_order, title).performClick();
        // The row tap only records the start, so the detail screen is built from that intent.
        OrderDetailActivity2 detail = Robolectric.buildActivity(OrderDetailActivity2.class, started(OrderDetailActivity2.class)).setup().get();
        // The order number filling in shows that the detail has loaded.
        TestServer.await(() -> text(detail, R.id.tv_order_detail_num).length() > 0);
        return detail;
    }

    @Test
    public void detailOfAShippedOrderLeadsOnAndConfirmsReceipt() {
        TestServer.logIn("13912380809");
        String code = paid(buy("13912380809", "G0004-1", 1), 5).get("order_code").getAsString();
        OrderDetailActivity2 detail = detail(orders("2"), "阳光玫瑰葡萄");
        assertEquals("待收货", text(detail, R.id.tv_order_detail_text_1));
        // The copy button places the bare order code on the clipboard.
        detail.findViewById(R.id.tv_order_detail_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Tapping the goods title opens that goods' detail page.
        tap(row(detail, R.id.rlv_goods, "阳光玫瑰葡萄"), "阳光玫瑰葡萄");
        assertEquals("G0004", started(DetailActivity.class).getStringExtra("keyOfGoodsCode"));
        // The shop part of the same goods row opens the shop's home page.
        row(detail, R.id.rlv_goods, "阳光玫瑰葡萄").findViewById(R.id.ll_dian_pu).performClick();
        assertEquals("S1001", started(HomepageActivity.class).getStringExtra("keyOfShopCode"));
        // The detail's action buttons live in the rv_ list, so they are found the same way as list
        // rows.
        tap(row(detail, R.id.rv_, "查看物流"), "查看物流");
        assertEquals(code, started(LogisticsInformation1Activity.class).getStringExtra(LogisticsInformation1Activity.ORDER_CODE));
        tap(row(detail, R.id.rv_, "确认收货"), "确认收货");
        dialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        // After confirming receipt the detail reloads in place and its status text changes.
        TestServer.await(() -> text(detail, R.id.tv_order_detail_text_1).equals("待评价"));
    }

    @Test
    public void detailOfASeedOrderShowsWhereItGoesAndWhenItCountsAsReceived() {
        // This account's order comes with the server's data, not from a purchase in this test.
        TestServer.logIn("13800000001");
        OrderDetailActivity2 detail = detail(orders("2"), "洗洁精");
        assertEquals("送至人民东路88号", text(detail, R.id.tv_tv_wu_liu_title2));
        assertEquals("李小度 13800000001", text(detail, R.id.tv_tv_wu_liu_contact));
        // Only the days are fixed; the hours depend on when the test runs, so any number of them
        // is accepted.
        assertTrue(text(detail, R.id.tv_order_detail_text_2).matches("还剩9天\\d+小时自动确认收货"));
    }

    @Test
    public void detailOfAnUnpaidOrderCancelsThenDeletes() {
        TestServer.logIn("13912380810");
        JsonObject order = buy("13912380810", "G0016-1", 1);
        orders(null);
        // Opens the detail the way the rest of the app does, by order code and the given second
        // argument.
        MyApplication.jump2OderDetail(order.get("order_code").getAsString(), "0");
        OrderDetailActivity2 detail = Robolectric.buildActivity(OrderDetailActivity2.class, started(OrderDetailActivity2.class)).setup().get();
        // Cancelling from the detail shows its toast with no confirmation dialog, unlike the list.
        tap(row(detail, R.id.rv_, "取消订单"), "取消订单");
        awaitToast("取消成功");
        TestServer.await(() -> text(detail, R.id.tv_order_detail_text_1).equals("订单已取消"));
        tap(row(detail, R.id.rv_, "删除订单"), "删除订单");
        dialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        // Deleting closes the detail screen, since the order no longer exists.
        TestServer.await(detail::isFinishing);
        assertEquals(0, TestServer.get().account("13912380810").getAsJsonArray("orders").size());
    }

    @Test
    public void enterpriseOrderDetailOpensItsInvoice() {
        TestServer.logIn("13912380811");
        // The enterprise flag on the account and the invoice fields on the order are set straight
        // into the server data before the detail loads them.
        TestServer.get().account("13912380811").addProperty("is_qyg", "1");
        JsonObject order = buy("13912380811", "G0024-1", 1);
        order.addProperty("qyg_status", "1");
        order.addProperty("invoice_code", "INV0811");
        order.addProperty("invoice_title", "衡水度度科技有限公司");
        orders(null);
        MyApplication.jump2OderDetail(order.get("order_code").getAsString(), "1");
        OrderDetailActivity2 detail = Robolectric.buildActivity(OrderDetailActivity2.class, started(OrderDetailActivity2.class)).setup().get();
        // The invoice title shows in the goods list, and its header part opens the invoice detail
        // for that code.
        row(detail, R.id.rlv_goods, "衡水度度科技有限公司").findViewById(R.id.ll_taitou).performClick();
        assertEquals("INV0811", started(InvoiceDetailActivity.class).getStringExtra("invoice_code"));
    }

    @Test
    public void anUnpaidOrderTakesAnotherAddressAfterTheChat() {
        String mobile = "13912380813";
        TestServer.logIn(mobile);
        // The JSON uses single quotes and bare keys, which Gson's parseString reads leniently; it
        // gives the account an address to start from.
        OrderCommitTest.account(mobile).add("addresses", JsonParser.parseString("[{address_code:'AD8" + mobile
                + "',receiver:'张三',mobile:'" + mobile + "',province_text:'河北省',city_text:'衡水市',area_text:'桃城区',"
                + "address:'人民路1号',status:'2'}]"));
        JsonObject order = buy(mobile, "G0001-1", 1);
        orders(null);
        MyApplication.jump2OderDetail(order.get("order_code").getAsString(), "0");
        OrderDetailActivity2 detail = Robolectric.buildActivity(OrderDetailActivity2.class, started(OrderDetailActivity2.class)).setup().get();
        // The order first shows the account's address receiver.
        TestServer.await(() -> text(detail, R.id.tv_order_detail_customer).equals("张三"));
        detail.findViewById(R.id.ll_contact).performClick();
        // The first option in the contact sheet starts the chat screen.
        dialog().findViewById(R.id.tv_dialog_bottom_select_text_1).performClick();
        // Takes the chat's intent off the started-activity queue, so the next lookup finds the
        // address picker's intent instead.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the chat
        detail.findViewById(R.id.ll_address).performClick();
        Intent pick = started(AddressManagerActivity.class);
        // Replies to the picker with result code 200 and the other address in the "data" extra, as
        // the picker would.
        shadowOf(detail).receiveResult(pick, 200, new Intent().putExtra("data", OrderCommitTest.otherAddress(mobile)));
        TestServer.await(() -> text(detail, R.id.tv_order_detail_customer).equals("李四"));
        // The new address is written to the server record, not just shown on screen.
        assertEquals("AD8other", order.get("address_code").getAsString());
    }

    /** The stand-in moves an order only by the rules: each move out of turn is refused and changes nothing. */
    @Test
    public void movesOutOfTurnAreRefused() {
        // Three orders, one in each of the first three states, so every refusal is made against a
        // state it does not allow.
        TestServer.logIn("13912380808");
        JsonObject unpaid = buy("13912380808", "G0027-1", 1);
        JsonObject toShip = paid(buy("13912380808", "G0028-1", 1), 0);
        JsonObject shipped = paid(buy("13912380808", "G0029-1", 1), 5);
        OrderManager m = OrderManager.getInstance();
        // An order awaiting shipment cannot be cancelled.
        assertEquals("订单已支付，无法取消", refused(cb -> m.cancelOrder(toShip.get("order_code").getAsString(), cb)));
        // Nor can its receipt be confirmed before it ships.
        assertEquals("订单未发货，无法确认收货", refused(cb -> m.goodsOrderReceive(toShip.get("order_code").getAsString(), cb)));
        // A shipped order cannot be deleted until it is finished.
        assertEquals("订单未完成，无法删除", refused(cb -> m.deteleOrder(shipped.get("order_code").getAsString(), cb)));
        // An unpaid order has nothing to remind.
        assertEquals("订单无需提醒发货", refused(cb -> m.goodsOrderHurryDelivery(unpaid.get("order_code").getAsString(), cb)));
        // Each status is unchanged by the refused calls.
        assertEquals(0, unpaid.get("status").getAsInt());
        assertEquals(1, toShip.get("status").getAsInt());
        assertEquals(2, shipped.get("status").getAsInt());
        // All three orders remain, so the refused delete removed nothing.
        assertEquals(3, TestServer.get().account("13912380808").getAsJsonArray("orders").size());
    }

    /**
     * Makes one OrderManager call and returns the server's message; a refusal still arrives
     * through onSuccess.
     */
    private static String refused(java.util.function.Consumer<TestServer.Callback<String>> call) {
        String[] message = new String[1];
        call.accept(new TestServer.Callback<String>(null) {
            @Override
            public void onSuccess(String json) { // the whole reply, whose code the screens test
                message[0] = JsonParser.parseString(json).getAsJsonObject().get("message").getAsString();
            }
        });
        // Blocks by polling until the reply has been read.
        TestServer.await(() -> message[0] != null);
        return message[0];
    }
}
