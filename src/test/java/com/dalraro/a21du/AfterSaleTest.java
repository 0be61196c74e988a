/*
 * Drives the after-sale screens under Robolectric: each test logs in an account, taps views, waits
 * with TestServer.await for the asynchronous answer, then asserts on the screen and on the
 * account's JSON read back through account(). The helpers find a RefundListActivity tab by its
 * fragment's "type" argument, count adapter data, press a record's button by its OrderButtonBean
 * text and confirm the latest dialog. pickPicture opens the real choice dialog but hands a picture
 * it writes itself straight to the picker's result listener, so no picker screen has to run.
 * Assertions on loaded data come after the matching await, because requests are answered off the
 * main thread.
 */
package com.dalraro.a21du;

import static com.dalraro.a21du.MyAccountTest.account;
import static com.dalraro.a21du.MyAccountTest.app;
import static com.dalraro.a21du.MyAccountTest.logIn;
import static com.dalraro.a21du.MyAccountTest.next;
import static com.dalraro.a21du.MyAccountTest.open;
import static com.dalraro.a21du.MyAccountTest.row;
import static com.dalraro.a21du.MyAccountTest.text;
import static com.dalraro.a21du.MyAccountTest.toast;
import static com.dalraro.a21du.MyAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalraro.a21du.AfterSale.ApplyForRefundActivity;
import com.dalraro.a21du.AfterSale.DeliverGoodsActivity;
import com.dalraro.a21du.AfterSale.NegotiationHistoryActivity;
import com.dalraro.a21du.AfterSale.RefundListActivity;
import com.dalraro.a21du.AfterSale.ReturRnefundFragment;
import com.dalraro.a21du.AfterSale.ServiceDetailsOrderActivity;
import com.dalraro.a21du.mine.bean.OrderButtonBean;
import com.dalraro.a21du.mine.view.activity.PingjiaZhongxinActivity;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DoubleUtils;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * After-sale: applying for a refund on an order, the pending and history lists with cancel and
 * delete, and a record's detail with the negotiation log, sending the goods back and the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    @BeforeClass
    public static void startServer() {
        // Fetching the shared TestServer once before the class's tests means it exists before the
        // first screen is opened.
        TestServer.get();
    }

    /** The list of one tab of RefundListActivity: "1" pending, "2" history. */
    private static RecyclerView tab(RefundListActivity list, String type) {
        // Searches the activity's fragments instead of using a pager position, so the lookup does
        // not depend on tab order or on which tab is shown.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // The instanceof test runs first, so requireArguments, which throws on a fragment
            // without arguments, is only reached for the refund tabs.
            if (f instanceof ReturRnefundFragment && type.equals(f.requireArguments().getString("type"))) {
                // requireView throws if the fragment has no view yet, so call this only after the
                // activity has been set up.
                return f.requireView().findViewById(R.id.rcv);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    static int count(RecyclerView list) {
        // Reads the adapter's data list rather than laid-out children, so items that are off
        // screen or not yet bound still count.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Taps the button with this text among a record's buttons (a row each, side by side). */
    static void press(View record, String text) {
        RecyclerView buttons = record.findViewById(R.id.rv_button);
        // The buttons are items of a nested RecyclerView inside the record, not separate views
        // with ids, so they are matched through the adapter's data.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) buttons.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (text.equals(((OrderButtonBean) adapter.getData().get(i)).text)) {
                // Invokes the adapter's own item click listener with the matching position, so the
                // row does not need to be laid out or measured.
                adapter.getOnItemClickListener().onItemClick(adapter, buttons, i);
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void confirm() {
        // Always acts on the most recently shown dialog, so it must come straight after the tap
        // that opens the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
    }

    /** Hands the picture picker's choice of one picture to the screen that opened it. */
    static void pickPicture(View addTile, String name) throws Exception {
        pickPicture(addTile, name, R.id.tv_dialog_choose_picture_album);
    }

    /** The same, from the album or the camera (the button of the choice dialog). */
    static void pickPicture(View addTile, String name, int source) throws Exception {
        addTile.performClick();
        // the picker ignores a tap within 600 ms of its last one, a time kept across tests
        java.lang.reflect.Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // lastClickTime is static, hence the null receiver; a value far in the past makes the next
        // tap count however recently an earlier test tapped.
        last.setLong(null, -1_000_000);
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // A small file is written into the cache directory so LocalMedia.generateLocalMedia is
        // given a path that exists.
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(LocalMedia.generateLocalMedia(app(), file.getAbsolutePath()));
        // Delivers the choice through the listener the screen placed on the picker's shared config
        // when it opened the picker, which is the same path a real selection would take.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(chosen);
    }

    private static JsonObject record(String mobile) {
        // Only the first after-sale record is read; the tests that use this have a single record,
        // and some assert that count.
        return account(mobile).getAsJsonArray("after_sales").get(0).getAsJsonObject();
    }

    private static void chooseReason(ApplyForRefundActivity apply, int row) {
        apply.findViewById(R.id.ll_select_type).performClick();
        // Idling the main looper runs the fragment transaction, so the reason dialog exists before
        // ShadowDialog is asked for it.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog fragment is shown
        RecyclerView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_dialog_refund_reason);
        TestServer.await(() -> count(reasons) == 5);
        row(reasons, row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_refund_reason_confirm).performClick();
    }

    /**
     * Each call builds a new intent, so the same order can be opened twice with identical extras,
     * as the first test does.
     */
    private static Intent applyFor(String order) {
        // as the order list and the order detail open it
        return new Intent(app(), ApplyForRefundActivity.class).putExtra("orderNum", order)
                .putExtra("type", "1").putExtra("title", "退款");
    }

    @Test
    public void appliesForARefundWithAReasonAnAmountAndAPicture() throws Exception {
        logIn("13912349001");
        Intent intent = applyFor("O202612090001");
        ApplyForRefundActivity apply = open(ApplyForRefundActivity.class, intent).get();
        // tv_price2 shows the refundable maximum once the order has loaded; typing an amount
        // before this would be checked against no maximum.
        TestServer.await(() -> text(apply, R.id.tv_price2).endsWith("¥41.20"));
        assertEquals("共2件", text(apply, R.id.tv_goods_count));
        assertEquals("红富士苹果", ((TextView) row(apply.findViewById(R.id.rlv), 0).findViewById(R.id.goods_title)).getText().toString());
        apply.findViewById(R.id.tv_confirm).performClick();
        // With no reason chosen, the submit is refused locally, so the toast is already there and
        // needs no await.
        assertEquals("请选择退款原因", toast());

        chooseReason(apply, 1);
        assertEquals("商品质量问题", text(apply, R.id.tv_select_type));
        type(apply, R.id.et_price, "99");
        // 99 exceeds the 41.20 maximum, so the field is replaced by the maximum, written without
        // the trailing zero.
        assertEquals("41.2", text(apply, R.id.et_price)); // capped at the maximum
        type(apply, R.id.et_price, "20");
        type(apply, R.id.et, "有一个坏了");
        // Row 0 of the picture list holds the add tile, and its first child is the view that takes
        // the click.
        pickPicture(((ViewGroup) row(apply.findViewById(R.id.rv_pic), 0)).getChildAt(0), "refund.png");

        apply.findViewById(R.id.tv_confirm).performClick();
        TestServer.await(apply::isFinishing);
        assertEquals("提交成功！", toast());
        // received goods: the merchant agrees to a return and waits for them
        JsonObject record = record("13912349001");
        // The server stores the amount with two decimals, so the typed 20 comes back as 20.00; the
        // picture is in the content of the first log entry.
        assertEquals("agreed", record.get("state").getAsString());
        assertEquals("2", record.get("type").getAsString());
        assertEquals("20.00", record.get("price").getAsString());
        assertEquals(1, record.getAsJsonArray("log").get(0).getAsJsonObject().getAsJsonObject("content").getAsJsonArray("imgs").size());

        // one open application per order: the maximum is now nothing and a second one is refused
        ApplyForRefundActivity again = open(ApplyForRefundActivity.class, intent).get();
        TestServer.await(() -> text(again, R.id.tv_price2).endsWith("¥0.00"));
        chooseReason(again, 0);
        again.findViewById(R.id.tv_confirm).performClick();
        // The refusal comes from the server, so this waits for the toast instead of asserting on
        // it at once.
        TestServer.await(() -> "该订单的售后正在处理中".equals(toast()));
        assertEquals(1, account("13912349001").getAsJsonArray("after_sales").size());

        // with a picture among the account's records, 我的 still loads the user info (as at a new
        // start) and 商品评价 opens on the order
        InsMemberApiManager.getInstance().clearUserInfoData();
        HomeActivity home = open(HomeActivity.class).get();
        home.findViewById(R.id.iv_tabs_mine).performClick();
        TestServer.await(() -> InsMemberApiManager.getInstance().getUserInfoData() != null);
        home.findViewById(R.id.v_item_mine_my_order_pingjia).performClick();
        // next() takes the activity the tap started, so the evaluation centre is checked without
        // opening it by hand.
        PingjiaZhongxinActivity centre = next(PingjiaZhongxinActivity.class).get();
        TestServer.await(() -> MyAccountTest.rows(centre, R.id.rv) == 1);
    }

    @Test
    public void refundBeforeShippingIsRefundedAtOnce() {
        logIn("13912349006");
        ApplyForRefundActivity apply = open(ApplyForRefundActivity.class, applyFor("O202612090006")).get();
        TestServer.await(() -> text(apply, R.id.tv_price2).endsWith("¥26.30"));
        chooseReason(apply, 0);
        apply.findViewById(R.id.tv_confirm).performClick();
        TestServer.await(apply::isFinishing);
        RefundListActivity list = open(RefundListActivity.class).get();
        RecyclerView history = tab(list, "2");
        TestServer.await(() -> count(history) == 1);
        assertEquals("已完成", ((TextView) row(history, 0).findViewById(R.id.tv_item_order_1_type)).getText().toString());
        assertEquals(0, count(tab(list, "1")));
    }

    @Test
    public void pendingApplicationIsCancelledThenDeletedFromTheHistory() {
        logIn("13912349002");
        // The controller is kept so the list can be paused and resumed later, which makes both
        // tabs load again.
        ActivityController<RefundListActivity> controller = open(RefundListActivity.class);
        RefundListActivity list = controller.get();
        RecyclerView pending = tab(list, "1");
        TestServer.await(() -> count(pending) == 1);
        assertEquals("待审核", ((TextView) row(pending, 0).findViewById(R.id.tv_item_order_1_type)).getText().toString());
        // 撤销申请 opens a confirmation; nothing is sent until confirm() taps its confirm button.
        press(row(pending, 0), "撤销申请");
        confirm();
        // The empty view appears once the pending tab has no rows left; the server then holds the
        // record as cancelled, not deleted.
        TestServer.await(() -> list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals("cancelled", record("13912349002").get("state").getAsString());

        controller.pause().resume(); // back on the screen: both tabs load again
        RecyclerView history = tab(list, "2");
        TestServer.await(() -> count(history) == 1);
        assertEquals("已取消", ((TextView) row(history, 0).findViewById(R.id.tv_item_order_1_type)).getText().toString());
        press(row(history, 0), "删除记录");
        confirm();
        TestServer.await(() -> count(history) == 0);
        assertEquals(0, account("13912349002").getAsJsonArray("after_sales").size());
    }

    @Test
    public void returnIsSentBackRefundedAndLoggedThenDeleted() {
        logIn("13912349003");
        RefundListActivity list = open(RefundListActivity.class).get();
        RecyclerView pending = tab(list, "1");
        TestServer.await(() -> count(pending) == 1);
        assertEquals("处理中", ((TextView) row(pending, 0).findViewById(R.id.tv_item_order_1_type)).getText().toString());
        press(row(pending, 0), "退款详情");
        // The detail controller is kept so it can be paused and resumed after the goods are sent,
        // to reload the record.
        ActivityController<ServiceDetailsOrderActivity> controller = next(ServiceDetailsOrderActivity.class);
        ServiceDetailsOrderActivity detail = controller.get();
        // 填写退货订单号 on tv marks the agreed-return state, in which ll_xieshang leads to the shipping
        // form and the cancel button is hidden.
        TestServer.await(() -> text(detail, R.id.tv).equals("填写退货订单号"));
        assertEquals("退货退款", text(detail, R.id.tv_type));
        assertEquals("商品质量问题", text(detail, R.id.tv_reason));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_item_order_1_cancel).getVisibility());
        detail.findViewById(R.id.tv_zai_xian_ke_fu).performClick();
        // The chat button starts an activity with the chat library's ACTION_CHAT; only the intent
        // is checked, nothing is launched.
        assertEquals(MQIntentBuilder.ACTION_CHAT, shadowOf(detail).getNextStartedActivity().getAction());

        detail.findViewById(R.id.ll_xieshang).performClick();
        // a rotation while the courier list is open closes the list
        ActivityController<DeliverGoodsActivity> shipping = next(DeliverGoodsActivity.class);
        // The form's merchant phone is filled in from the server, so the form is only used after
        // it appears.
        TestServer.await(() -> !text(shipping.get(), R.id.tv_afs_moble).isEmpty());
        shipping.get().findViewById(R.id.ll_xieshang).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shipping.recreate();
        // Once recreated, the activity has no fragments, so the courier list that was open before
        // the rotation is gone.
        assertTrue(shipping.get().getSupportFragmentManager().getFragments().isEmpty());
        // After recreate(), shipping.get() returns the new activity, so deliver must be taken here
        // and its data waited for again.
        DeliverGoodsActivity deliver = shipping.get();
        TestServer.await(() -> !text(deliver, R.id.tv_afs_moble).isEmpty());
        // Submitting checks the waybill number before the courier, so each toast names the first
        // field still missing.
        deliver.findViewById(R.id.tv_dialog_refund_reason_confirm).performClick();
        assertEquals("请填写货运单号", toast());
        type(deliver, R.id.et, "SF1234567890");
        deliver.findViewById(R.id.tv_dialog_refund_reason_confirm).performClick();
        assertEquals("请选择物流公司", toast());
        deliver.findViewById(R.id.ll_xieshang).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Confirming the courier list with no row picked leaves tv_type empty rather than filling
        // in a default.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_refund_reason_confirm).performClick(); // none picked
        assertEquals("", text(deliver, R.id.tv_type));
        deliver.findViewById(R.id.ll_xieshang).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.rcv_dialog_refund_reason), 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_refund_reason_confirm).performClick();
        assertEquals("顺丰速运", text(deliver, R.id.tv_type));
        // With a waybill number and a courier set, the submit goes to the server and the form
        // closes when it is answered.
        deliver.findViewById(R.id.tv_dialog_refund_reason_confirm).performClick();
        TestServer.await(deliver::isFinishing);

        controller.pause().resume(); // back on the detail: the merchant has refunded
        // The record is now refunded: tv reads 协商历史, and the hidden cancel button comes back as
        // 删除记录.
        TestServer.await(() -> text(detail, R.id.tv).equals("协商历史"));
        assertEquals("删除记录", text(detail, R.id.tv_item_order_1_cancel));
        detail.findViewById(R.id.ll_xieshang).performClick();
        NegotiationHistoryActivity log = next(NegotiationHistoryActivity.class).get();
        RecyclerView steps = log.findViewById(R.id.rlv);
        // The log lists four steps, newest first: row 0 is the refund, row 1 holds the courier and
        // waybill number joined by a space, and row 3, the earliest, shows an amount.
        TestServer.await(() -> count(steps) == 4);
        assertEquals("商家已退款", ((TextView) row(steps, 0).findViewById(R.id.tv_negotiation_name)).getText().toString());
        assertEquals("顺丰速运 SF1234567890", ((TextView) row(steps, 1).findViewById(R.id.tv_negotiation_remarks)).getText().toString());
        assertEquals("¥42.10", ((TextView) row(steps, 3).findViewById(R.id.tv_negotiation_money)).getText().toString());

        detail.findViewById(R.id.tv_item_order_1_cancel).performClick();
        confirm();
        TestServer.await(detail::isFinishing);
        assertEquals("删除成功", toast());
    }

    @Test
    public void aDecimalPointAloneInTheAmountIsKept() {
        logIn("13912349004");
        ApplyForRefundActivity apply = open(ApplyForRefundActivity.class, applyFor("O202612090004")).get();
        // For this order tv_price2 starts with 可修改; waiting for it and for the title means the
        // screen has loaded before anything is typed.
        TestServer.await(() -> text(apply, R.id.tv_price2).startsWith("可修改") && text(apply, R.id.tv_order_detail_title).equals("申请退款"));
        type(apply, R.id.et_price, ".");
        // The amount filter keeps a lone decimal point instead of rejecting it, so the amount can
        // be typed starting with ".".
        assertEquals(".", text(apply, R.id.et_price));
    }

    @Test
    public void aPhotoFromTheCameraJoinsThePicturesChosenBefore() throws Exception {
        logIn("13912349004");
        ApplyForRefundActivity apply = open(ApplyForRefundActivity.class, applyFor("O202612090004")).get();
        TestServer.await(() -> text(apply, R.id.tv_price2).startsWith("可修改") && text(apply, R.id.tv_order_detail_title).equals("申请退款"));
        RecyclerView pictures = apply.findViewById(R.id.rv_pic);
        pickPicture(((ViewGroup) row(pictures, 0)).getChildAt(0), "chosen.png");
        // Once one picture is in, the add tile moves to row 1; the second pick uses the camera
        // button of the same choice dialog.
        pickPicture(((ViewGroup) row(pictures, 1)).getChildAt(0), "photo.png", R.id.tv_dialog_choose_picture_camera);
        // Two pictures remain, so the camera photo is added after the earlier choice instead of
        // replacing it.
        assertEquals(2, count(pictures));
    }

    @Test
    public void leavingTheRefundListBeforeItLoads() {
        logIn("13912349003");
        // the server answers only once the screen is gone
        synchronized (TestServer.get()) {
            // The list goes through its whole life, from setup to destroy, while the lock is held,
            // so its request is still unanswered when it is destroyed.
            Robolectric.buildActivity(RefundListActivity.class, new Intent(app(), RefundListActivity.class))
                    .setup().pause().stop().destroy();
        }
        // Once the lock is released the late answer arrives for a destroyed screen; the test
        // passes as long as handling it raises nothing.
        TestServer.settle();
    }
}
