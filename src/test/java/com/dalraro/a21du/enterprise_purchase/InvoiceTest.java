/*
 * Exercises invoice titles and enterprise-purchase orders against the TestServer, mostly by
 * building activities straight from intents and driving their views, with checks on toasts,
 * started intents and the server's JSON state. Tests log in through TestServer.logIn with their
 * own mobile, and some edit the JsonObject that the server holds for an account or order so that
 * its next reply reflects the change. Screen lookup and tapping come from GoodsDetailTest's
 * helpers (tap, find, started, dialog, awaitToast), and the unpaid order comes from
 * OrderListTest.buy.
 */
package com.dalraro.a21du.enterprise_purchase;

import static com.dalraro.a21du.GoodsDetailTest.awaitToast;
import static com.dalraro.a21du.GoodsDetailTest.dialog;
import static com.dalraro.a21du.GoodsDetailTest.find;
import static com.dalraro.a21du.GoodsDetailTest.started;
import static com.dalraro.a21du.GoodsDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.OrderListTest;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.enterprise_purchase.invoice.AddInvoiceActivity;
import com.dalraro.a21du.enterprise_purchase.invoice.EditInvoiceActivity;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceDetailActivity;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListActivity;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListBean;
import com.dalraro.a21du.enterprise_purchase.manager.EnterprisePurchaseManager;
import com.dalraro.a21du.enterprise_purchase.order.EnterPrisePurchaseOrderCommitNewActivity;
import com.dalraro.a21du.enterprise_purchase.order.InvoiceSelectDialog;
import com.dalraro.a21du.enterprise_purchase.order.ReceiptListActivity;
import com.dalraro.a21du.mine.view.activity.OrderActivity;
import com.dalraro.a21du.mine.view.activity.OrderDetailActivity2;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.shopping_cart.view.activity.PaySuccessActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

/** Invoice titles: the list from the mine tab, adding, editing and deleting one, an order's invoice; the blank receipt; an enterprise order's commit with its invoice title, its receipt upload. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    /**
     * Despite its name, this only starts the server, once for the class, so the base URL property
     * is set before any screen makes a request.
     */
    @BeforeClass
    public static void logIn() {
        TestServer.get();
    }

    @Before
    public void pointUtilsAtThisApp() {
        // Robolectric creates a fresh Application for each test, so the utility library is pointed
        // at the current one before every test.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Comes back to the list, which reloads, and waits for the number of rows. */
    private static RecyclerView list(ActivityController<InvoiceListActivity> listScreen, int rows) {
        // Going through pause and resume makes the list reload; the helper then waits until the
        // adapter has exactly the expected row count.
        listScreen.pause().resume();
        RecyclerView rv = listScreen.get().findViewById(R.id.rv);
        TestServer.await(() -> rv.getAdapter().getItemCount() == rows);
        TestServer.settle();
        // A measure spec of 0 is UNSPECIFIED, and the fixed 1000x2000 layout makes the rows exist
        // as children, so getChildAt can reach them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void addEditAndDeleteAnInvoiceTitle() {
        // A mobile that no other test uses, so its list starts empty, as the next line checks.
        TestServer.logIn("13912341101");
        ActivityController<InvoiceListActivity> listScreen = Robolectric.buildActivity(InvoiceListActivity.class, new Intent()).setup();
        list(listScreen, 0);
        listScreen.get().findViewById(R.id.tv_add_invoice).performClick();
        Activity add = Robolectric.buildActivity(AddInvoiceActivity.class, shadowOf(listScreen.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_fptt)).setText("度度科技");
        // the tax number keeps letters and digits only, 10 to 20 of them
        EditText tax = add.findViewById(R.id.et_gssh);
        // The field filters its input as it is typed, so the dash and space are removed: the 11
        // typed characters become the 9 checked below.
        tax.setText("91-1300 abc");
        assertEquals("911300abc", tax.getText().toString());
        add.findViewById(R.id.tv_ptfp).performClick();
        add.findViewById(R.id.tv_confirm).performClick();
        // With 9 characters the title is refused by the length rule.
        assertEquals("公司税号为10-20位数字、字母组合", ShadowToast.getTextOfLatestToast());
        // Ten characters, the lowest length allowed, so this confirm is accepted and the screen
        // finishes.
        tax.setText("911300ABC1");
        add.findViewById(R.id.tv_confirm).performClick();
        TestServer.await(add::isFinishing);

        RecyclerView rv = list(listScreen, 2); // the group head and the title
        // Row 0 is the group head, so the added title is the child at index 1.
        assertEquals("度度科技", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        rv.getChildAt(1).findViewById(R.id.iv_edit).performClick();
        // The edit intent is kept because it carries the title bean: it supplies the invoice code
        // later and builds the delete screen.
        Intent editIntent = shadowOf(listScreen.get()).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(EditInvoiceActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_fptt)).setText("度度商贸");
        edit.findViewById(R.id.tv_confirm).performClick();
        TestServer.await(edit::isFinishing);
        rv = list(listScreen, 2);
        assertEquals("度度商贸", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // an order's invoice opens with the title's code
        String code = ((InvoiceListBean.InvoiceBean) editIntent.getSerializableExtra("bean")).getInvoice_code();
        Activity detail = Robolectric.buildActivity(InvoiceDetailActivity.class, new Intent().putExtra("invoice_code", code)).setup().get();
        // The wait also ends when any toast appears, so a failed reply stops it early and the
        // assertion below reports the wrong text.
        TestServer.await(() -> ShadowToast.shownToastCount() > 0 || ((TextView) detail.findViewById(R.id.tv_fptt)).getText().length() > 0);
        assertEquals("度度商贸", ((TextView) detail.findViewById(R.id.tv_fptt)).getText().toString());

        // A second edit screen built from the same intent, because the first one has finished.
        Activity delete = Robolectric.buildActivity(EditInvoiceActivity.class, editIntent).setup().get();
        delete.findViewById(R.id.tv_delete).performClick();
        // The latest dialog is the confirmation that the delete tap opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        TestServer.await(delete::isFinishing);
        listScreen.pause().resume();
        // Once its only title is gone, the list shows its empty view instead of rows.
        TestServer.await(() -> listScreen.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved picture is decoded into the gallery
    public void theReceiptPageSavesTheBlankReceiptFromTheServer() throws Exception {
        TestServer.logIn("13912341102");
        // Grants storage write permission on the shadow application up front, so saving the
        // picture does not depend on a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(WebviewActivity2.class, new Intent().putExtra("title", "回执单")
                .putExtra("order_code", "O1102").putExtra("url", InsBaseResponse.BASE_WEB_URL + "/receipt")).setup().get();
        // Robolectric's WebView runs no page script, so the test fetches the JavaScript bridge
        // registered under AndroidWebView and calls it itself.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("AndroidWebView");
        // Reflection is used because the bridge's class is not visible to the test; setAccessible
        // covers a method reached through a non-public class.
        Method show = bridge.getClass().getMethod("showInfoFromJs", String.class);
        show.setAccessible(true);
        // A server-relative path for the order's blank receipt, passed the way the page's script
        // would pass it.
        show.invoke(bridge, "receipt/O1102.png");
        TestServer.await(() -> "回执单已保存至相册，请填写后盖章上传".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An enterprise account (the enterprise's record on it) with an address and an invoice title, and an unpaid order of it. */
    private static JsonObject enterpriseOrder(String mobile) {
        TestServer.logIn(mobile);
        JsonObject account = TestServer.get().account(mobile);
        account.addProperty("is_qyg", "1");
        account.add("addresses", JsonParser.parseString("[{address_code:'AD" + mobile + "',receiver:'李四',mobile:'" + mobile
                + "',province_text:'河北省',city_text:'衡水市',area_text:'桃城区',address:'人民路2号',status:'2'}]"));
        account.add("invoices", JsonParser.parseString("[{invoice_code:'INV" + mobile + "',title:'度度科技',invoice_type:'2',title_type:'1',tax_number:'911300ABC1',status:'2'}]"));
        // Logging in again reloads the user info from the edited account, so the app sees it as an
        // enterprise account.
        TestServer.logIn(mobile);
        return OrderListTest.buy(mobile, "G0001-1", 1);
    }

    /**
     * Builds the screen, then on each poll advances the main looper's clock by 20 ms and looks for
     * the text in its window, giving up after TestServer.await's 10 seconds.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent, String text) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(activity.getWindow().getDecorView(), text) != null;
        });
        return activity;
    }

    private static OrderDetailActivity2 detail(String orderCode, String text) {
        return open(OrderDetailActivity2.class, new Intent().putExtra(OrderDetailActivity2.KEY_ORDER_NUM, orderCode), text);
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void anEnterpriseOrderGoesWithItsInvoiceTitleAndThenWaitsToShip() {
        JsonObject order = enterpriseOrder("13912341104");
        String code = order.get("order_code").getAsString();
        // MyApplication.jump2OderCommit opens an enterprise account's order here
        Activity commit = open(EnterPrisePurchaseOrderCommitNewActivity.class, new Intent().putExtra("order_code", code).putExtra("type", 0), "选择发票抬头");
        commit.findViewById(R.id.tv_order_commit_commit_button).performClick();
        // Without a chosen invoice title the commit is refused with a toast and nothing is
        // started.
        awaitToast("请先选择发票抬头");
        tap(commit.findViewById(R.id.rcv_order_commit), "选择发票抬头");
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof InvoiceSelectDialog);
        tap(dialog(), "度度科技");
        commit.findViewById(R.id.tv_order_commit_commit_button).performClick();
        // The second commit goes through and opens the payment success screen with this subtitle.
        assertEquals("订单提交成功", started(PaySuccessActivity.class).getStringExtra("sub_title"));
        // The server's order object now holds the chosen title's code and status 1.
        assertEquals("INV13912341104", order.get("invoice_code").getAsString());
        assertEquals("1", order.get("status").getAsString());

        // the row of an order to ship opens its detail
        tap(open(OrderActivity.class, new Intent(), "提醒发货").findViewById(R.id.rcv_order), "红富士苹果");
        // The row tap started the order detail, which is opened from that intent.
        OrderDetailActivity2 detail = open(OrderDetailActivity2.class, started(OrderDetailActivity2.class), "正在发货中，请耐心等待");
        RecyclerView goods = detail.findViewById(R.id.rlv_goods); // the screen's rows above leave it no height here
        // Laid out by hand, as in list, so the goods rows exist and can be tapped.
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 4000);
        tap(goods, "度度科技");
        // Tapping the title row opens the invoice detail, which must show the title's tax number.
        open(InvoiceDetailActivity.class, started(InvoiceDetailActivity.class), "911300ABC1");
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void aReceiptUploadedFromAShippedOrderAwaitsReview() throws Exception {
        JsonObject order = enterpriseOrder("13912341105");
        String code = order.get("order_code").getAsString();
        // The three order fields are set together while holding the server object's lock.
        synchronized (TestServer.get()) { // sent to the enterprise (no receipt yet), then shipped
            order.addProperty("is_qyg", "1");
            order.addProperty("qyg_receipt", "0");
            order.addProperty("qyg_status", "2");
        }
        OrderDetailActivity2 detail = detail(code, "上传回执");
        // The file holds only the first four bytes of the PNG signature; the upload only needs a
        // file at that path.
        File picture = File.createTempFile("receipt", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Calls upload directly with the path, in place of a picture returned from the gallery.
        detail.upload(picture.getPath()); // the picture picked in the gallery
        TestServer.await(() -> find(detail.getWindow().getDecorView(), "回执单正在审核中") != null);
        tap(detail.findViewById(R.id.rv_), "查看回执");
        // The receipt list must hold exactly one receipt awaiting review.
        RecyclerView rv = open(ReceiptListActivity.class, started(ReceiptListActivity.class), "待审核").findViewById(R.id.rv);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** The enterprise confirm's answer: "" when it goes, else the refusal. */
    private static String qygConfirm(String code, String mobile, String price) {
        String[] answer = new String[1];
        EnterprisePurchaseManager.getInstance(RuntimeEnvironment.getApplication()).goodsOrderQygConfirm(code, "AD" + mobile, price,
                new TestServer.Callback<EmptyResponse>(null) {
                    @Override
                    public void onSuccess(EmptyResponse response) {
                        // Replies with a non-zero code still arrive through onSuccess, which is
                        // why the code is checked here.
                        answer[0] = response.code == 0 ? "" : response.message;
                    }

                    @Override
                    public void onFailure(EmptyResponse response, String errorMsg) {
                        answer[0] = errorMsg;
                    }
                });
        TestServer.await(() -> answer[0] != null);
        return answer[0];
    }

    /** The enterprise confirm takes an unpaid order with its invoice title, for the amount it shows, once. */
    @Test
    public void theEnterpriseConfirmIsRefusedOutOfTurn() {
        JsonObject order = enterpriseOrder("13912341106");
        String code = order.get("order_code").getAsString();
        // The amount the order shows; the confirm must send it unchanged to be accepted.
        String price = order.getAsJsonObject("fee").get("real_price").getAsString();
        // Before a title is set, the confirm is refused even though the amount is right.
        assertEquals("请先选择发票抬头", qygConfirm(code, "13912341106", price));
        boolean[] chosen = new boolean[1];
        EnterprisePurchaseManager.getInstance(RuntimeEnvironment.getApplication()).goodsOrderUpdateInvoice(code, "INV13912341106",
                new TestServer.Callback<>(() -> chosen[0] = true));
        TestServer.await(() -> chosen[0]);
        // With a title set, an amount of 1.00 that differs from the order's is refused as changed.
        assertEquals("订单金额已变更，请重新确认", qygConfirm(code, "13912341106", "1.00"));
        assertEquals("", qygConfirm(code, "13912341106", price));
        // The repeat is refused because the first confirm has already moved the order on, its
        // qyg_status now being 1.
        assertEquals("订单状态已变更", qygConfirm(code, "13912341106", price));
        assertEquals("1", order.get("qyg_status").getAsString());
    }
}
