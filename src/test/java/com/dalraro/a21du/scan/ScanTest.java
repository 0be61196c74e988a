/*
 * Covers the scan screen's manual entry and what each kind of code leads to: a goods page, a shop
 * page, a server message, or a pickup-verification dialog. scan builds QRCodeScanActivityNew,
 * opens manual entry, types the code and confirms, and the tests read the next started intent or
 * the latest dialog or toast. Paying a shop starts at ScanPaymentActivity. payAndConfirm follows
 * it into OrderCommitNewActivity. The card, cashier and enterprise flows are then checked against
 * the order the server appends to the account.
 */
package com.dalraro.a21du.scan;

import static com.dalraro.a21du.GoodsDetailTest.awaitToast;
import static com.dalraro.a21du.GoodsDetailTest.dialog;
import static com.dalraro.a21du.GoodsDetailTest.find;
import static com.dalraro.a21du.GoodsDetailTest.started;
import static com.dalraro.a21du.GoodsDetailTest.tap;
import static com.dalraro.a21du.GoodsDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.Utils;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.OrderListTest;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.dialog.SingleTitleConfirmDialog;
import com.dalraro.a21du.dialog.YuEBuzuDialog;
import com.dalraro.a21du.enterprise_purchase.order.EnterPrisePurchaseOrderCommitNewActivity;
import com.dalraro.a21du.main.view.QRCodeScanActivityNew;
import com.dalraro.a21du.main.view.ScanPaymentActivity;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.shopping_cart.view.activity.OrderCommitNewActivity;
import com.dalraro.a21du.shopping_cart.view.activity.PayActivity;
import com.dalraro.a21du.shopping_cart.view.activity.PaySuccessActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/** The scan screen (from the mine tab), its manual entry and what each kind of code opens; paying a shop: the order it makes, paid by the cards or at the cashier, and for an enterprise account. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @BeforeClass
    public static void start() {
        TestServer.get();
    }

    @Before
    public void pointUtilsAtThisApp() {
        // Robolectric builds a new Application for each test, so the utility library is pointed at
        // the current one before every test.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    private static Activity scan(String code) {
        return scan(new Intent(), code);
    }

    /**
     * The intent is passed to the activity as built, so extras set by whichever screen launched
     * the scanner reach it.
     */
    private static Activity scan(Intent intent, String code) {
        Activity scan = Robolectric.buildActivity(QRCodeScanActivityNew.class, intent).setup().get();
        // Opens the manual-entry field. Typing into it and confirming stands in for reading a
        // camera frame.
        scan.findViewById(R.id.tv_shou_dong_shu_ru).performClick();
        ((EditText) scan.findViewById(R.id.et_shou_dong_shu_ru_bar_code)).setText(code);
        scan.findViewById(R.id.tv_shou_dong_shu_ru_que_ding).performClick();
        return scan;
    }

    @Test
    public void goodsAndShopCodesOpenTheirPages() {
        TestServer.logIn("13912341111");
        // Camera permission is granted before the mine tab's scan button is tapped, so the app
        // does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The index extra selects the mine tab, which holds the scan button.
        Activity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 4)).setup().get();
        home.findViewById(R.id.v_mine_scan).performClick();
        // The scanner is built from the intent the home screen started, then fed a goods code. The
        // goods page's intent carries that goods code.
        Intent goods = shadowOf(scan(shadowOf(home).getNextStartedActivity(), "pageGoodsInfo?code=G0001")).getNextStartedActivity();
        TestServer.settle();
        assertEquals("G0001", goods.getStringExtra("keyOfGoodsCode"));
        // A shop code opens HomepageActivity with the shop code extra.
        Intent shop = shadowOf(scan("pageShopHome?code=S1001")).getNextStartedActivity();
        assertEquals("com.dalraro.a21du.main.view.HomepageActivity", shop.getComponent().getClassName());
        assertEquals("S1001", shop.getStringExtra("keyOfShopCode"));
        // a barcode the shop doesn't sell: the server's message
        scan("6900000000000");
        awaitToast("商品不存在");
    }

    @Test
    public void aShopVerifiesAPaidPickupOrderOnce() {
        TestServer.logIn("13912341115"); // a customer buys for pickup and pays
        // The customer's order is created first. Switching its delivery method to "0" and waiting
        // for the callback makes it a pickup order.
        JsonObject order = OrderListTest.buy("13912341115", "G0010-1", 2);
        String code = order.get("order_code").getAsString();
        boolean[] chosen = new boolean[1];
        OrderManager.getInstance().goodsOrderUpdateDeliveryMethod(code, "0", new TestServer.Callback<>(() -> chosen[0] = true));
        TestServer.await(() -> chosen[0]);
        // The order JSON is shared with the server. Changing it under the server's lock marks it
        // paid (status 1) without going through payment.
        synchronized (TestServer.get()) {
            order.addProperty("status", 1);
        }
        // Verification is done by a different account from the buyer's.
        TestServer.logIn("13912341112");
        scan("pagePopupGoodsOrderInfo?code=" + code);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog hexiao = ShadowDialog.getLatestDialog();
        RecyclerView goods = hexiao.findViewById(R.id.rv);
        // The dialog's list is never laid out by a window in the test, so it is measured and laid
        // out by hand. Without this getChildCount would be 0.
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 1000);
        assertEquals(1, goods.getChildCount());
        assertNotNull(find(goods, "高筋面粉"));
        assertNotNull(find(goods, "*2"));
        hexiao.findViewById(R.id.tv_he_xiao).performClick();
        TestServer.await(() -> !hexiao.isShowing());
        // A successful verification moves the order to status 3. That status is why the second
        // scan below is refused.
        assertEquals("3", order.get("status").getAsString());
        // a second scan of the same code is refused with the server's message
        scan("pagePopupGoodsOrderInfo?code=" + code);
        TestServer.await(() -> "该订单无需核销".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity payShop() {
        // Gson builds a shop bean holding only the code and title, which is all the payment screen
        // is given here.
        ShopDetailData.DataBean shop = new Gson().fromJson("{\"info\":{\"shop_code\":\"S1001\",\"title\":\"度度生鲜\"}}", ShopDetailData.DataBean.class);
        return Robolectric.buildActivity(ScanPaymentActivity.class, new Intent().putExtra("shop_info", shop)).setup().get();
    }

    /** Pays the amount to the shop and opens the confirmation it leads to, once that shows what is left to pay. */
    private static OrderCommitNewActivity payAndConfirm(String amount) {
        Activity pay = payShop();
        ((EditText) pay.findViewById(R.id.et_price)).setText(amount);
        pay.findViewById(R.id.tv_pay).performClick();
        // The payment screen finishes once the order is created and the commit screen is started,
        // so waiting on isFinishing waits for the server's reply.
        TestServer.await(pay::isFinishing);
        Intent commit = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderCommitNewActivity.TYPE_SAO_MA_DAN, commit.getIntExtra("type", -1));
        OrderCommitNewActivity activity = Robolectric.buildActivity(OrderCommitNewActivity.class, commit).setup().get();
        TestServer.await(() -> {
            // Each poll advances the main looper by 20 ms, so delayed UI work runs until the
            // summary row shows the amount left to pay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !text(activity, R.id.tv_item_order_commit_summary_title_41).isEmpty();
        });
        return activity;
    }

    private static JsonObject lastOrder(String mobile) {
        JsonArray orders = TestServer.get().account(mobile).getAsJsonArray("orders");
        // The server appends new orders, so the last entry is the one this payment created.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void payingAShopCreatesAnOrderThatTheCardsPay() {
        TestServer.logIn("13912341113");
        Activity empty = payShop();
        // Paying with an empty amount only shows a toast and starts nothing.
        empty.findViewById(R.id.tv_pay).performClick();
        assertEquals("请输入付款金额", ShadowToast.getTextOfLatestToast());
        OrderCommitNewActivity commit = payAndConfirm("12.5");
        // a scan payment has nothing to deliver: no delivery method to choose
        TestServer.await(() -> find(commit.getWindow().getDecorView(), "扫码付款") != null);
        assertNull(find(commit.getWindow().getDecorView(), "快递配送"));
        // A real-pay total of 0.00 means the cards cover the whole 12.5.
        assertEquals("0.00", text(commit, R.id.tv_bottom_real_pay));
        commit.findViewById(R.id.tv_order_commit_commit_button).performClick();
        tap(dialog(), "确定");
        // The success screen shows the code of the order just created, which the server now marks
        // paid (status 1) by card.
        assertEquals(lastOrder("13912341113").get("order_code").getAsString(), started(PaySuccessActivity.class).getStringExtra("order_code"));
        assertEquals("1", lastOrder("13912341113").get("status").getAsString());
        assertEquals("会员卡支付", lastOrder("13912341113").get("pay_type_text").getAsString());
        // more than the cards hold: the balance dialog, and the order stays unpaid
        OrderCommitNewActivity more = payAndConfirm("500");
        more.findViewById(R.id.tv_order_commit_commit_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof YuEBuzuDialog);
        assertEquals("0", lastOrder("13912341113").get("status").getAsString());
    }

    /**
     * A scan order confirmed for its whole amount (no card taken) waits at the cashier: leaving the
     * provider's cashier leaves it unpaid; the provider's notice of a payment pays it.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void theCashierPaysAScanOrderOnceTheProviderNotifiesThePayment() {
        TestServer.logIn("13912341114");
        // The commit screen is closed without committing. The order it led to already exists on
        // the server.
        payAndConfirm("30").finish();
        JsonObject order = lastOrder("13912341114");
        String code = order.get("order_code").getAsString();
        boolean[] confirmed = new boolean[1];
        // the confirm that the commit screen sends before it opens the cashier
        OrderManager.getInstance().confirmOrder(code, "", "0", "0", "30.00", new TestServer.Callback<>(() -> confirmed[0] = true));
        TestServer.await(() -> confirmed[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("order_code", code).putExtra("time", "1800").putExtra("price", "30.00");
        Activity cashier = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // With no test cashier installed the payment ends cancelled, and the order stays unpaid.
        cashier.findViewById(R.id.tv_pay_confirm_pay).performClick();
        awaitToast("取消支付");
        assertEquals("0", order.get("status").getAsString());
        // The hook posts the order info to the server's notify endpoint, so the server marks the
        // order paid. It then returns the map the app reads as the cashier's result.
        PayTask.setCashier(orderInfo -> { // a test's cashier: the payment is made and the provider notifies the shop
            try {
                HttpURLConnection notice = (HttpURLConnection) new URL(TestServer.get().url() + "/ali/notify").openConnection();
                notice.setDoOutput(true);
                notice.getOutputStream().write(orderInfo.getBytes(StandardCharsets.UTF_8));
                notice.getInputStream().close();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return Collections.singletonMap("resultStatus", "9000");
        });
        try {
            cashier.findViewById(R.id.tv_pay_confirm_pay).performClick();
            assertEquals(code, started(PaySuccessActivity.class).getStringExtra("order_code"));
        } finally {
            PayTask.setCashier(null);
        }
        assertEquals("1", order.get("status").getAsString());
        assertEquals("支付宝支付", order.get("pay_type_text").getAsString());
    }

    @Test
    public void anEnterpriseAccountsOrderGoesToTheEnterpriseCommitWithItsRules() {
        // An enterprise account, whose shop payment goes to the enterprise commit screen instead.
        TestServer.logIn("13800000002");
        Activity pay = payShop();
        ((EditText) pay.findViewById(R.id.et_price)).setText("30");
        pay.findViewById(R.id.tv_pay).performClick();
        TestServer.await(pay::isFinishing);
        Intent commitIntent = shadowOf(pay).getNextStartedActivity();
        assertEquals(EnterPrisePurchaseOrderCommitNewActivity.class.getName(), commitIntent.getComponent().getClassName());
        Activity commit = Robolectric.buildActivity(EnterPrisePurchaseOrderCommitNewActivity.class, commitIntent).setup().get();
        View rules = commit.findViewById(R.id.tv_cai_gou_gui_ze);
        // The rules link becomes visible only after the commit screen's data loads, so the test
        // waits before clicking it.
        TestServer.await(() -> rules.getVisibility() == View.VISIBLE);
        rules.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SingleTitleConfirmDialog);
        // Lets the commit screen's outstanding requests finish before the next test starts.
        TestServer.settle();
    }
}
