/*
 * Exercises the message and feedback screens end to end against TestServer, using the static
 * helpers of MyAccountTest to log in, open screens, follow the intents the app starts and read
 * views. Each test uses its own mobile, so the unread counts and messages it changes are its own,
 * apart from the seeded account that the delivery test reads. Server replies arrive
 * asynchronously, so every check of a count, a row or a text that depends on them runs inside
 * TestServer.await, while checks of local state, such as the extras of a started intent, are
 * asserted at once. The tests cover four flows: the home badge as messages are read and deleted, a
 * delivery message opening its order, feedback sent with pictures and shown among the messages,
 * and the paging of a long message list.
 */
package com.dalraro.a21du;

import static com.dalraro.a21du.MyAccountTest.account;
import static com.dalraro.a21du.MyAccountTest.app;
import static com.dalraro.a21du.MyAccountTest.logIn;
import static com.dalraro.a21du.MyAccountTest.next;
import static com.dalraro.a21du.MyAccountTest.open;
import static com.dalraro.a21du.MyAccountTest.row;
import static com.dalraro.a21du.MyAccountTest.rows;
import static com.dalraro.a21du.MyAccountTest.text;
import static com.dalraro.a21du.MyAccountTest.toast;
import static com.dalraro.a21du.MyAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.message.activity.FankuiHuifuActivity;
import com.dalraro.a21du.message.activity.MessageDetailsActivity;
import com.dalraro.a21du.mine.view.activity.FeedbackActivity;
import com.dalraro.a21du.mine.view.activity.OrderDetailActivity2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Messages (the home tab's categories, unread counts and badge, reading, deleting, targets) and
 * feedback (sent with images through the OSS stand-in, then shown among the system messages).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Calls TestServer.get() once before any test of the class, so the server exists before the
     * first login; the returned object is dropped, because every helper asks for it again.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Returns an empty string whenever the badge is not VISIBLE, whether it is INVISIBLE or GONE,
     * so waiting for "" means that no unread count is shown.
     */
    private static String badge(HomeActivity home) {
        TextView badge = home.findViewById(R.id.tv_message_num);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /**
     * The row argument is a view id in the message fragment's layout; next fails the test unless
     * the click started a MessageDetailsActivity, and then opens that screen with the started
     * intent.
     */
    private static MessageDetailsActivity category(HomeActivity home, int row) {
        home.getMessageFragment().getView().findViewById(row).performClick();
        return next(MessageDetailsActivity.class).get();
    }

    @Test
    public void messagesAreCountedReadDeletedAndOpenTheirTargets() {
        logIn("13910100040");
        HomeActivity home = open(HomeActivity.class).get();
        // unread: 2 promotions, 1 feedback reply (account notices are read; a new account has no orders to deliver)
        TestServer.await(() -> "3".equals(badge(home)));
        assertEquals("2", text(home, R.id.tv_message_discount_num));

        // Opening the discount category marks its two messages read, so the badge drops from 3 to
        // 1, the feedback reply still unread.
        MessageDetailsActivity discounts = category(home, R.id.ll_message_discount);
        TestServer.await(() -> "1".equals(badge(home)));
        TestServer.await(() -> rows(discounts, R.id.rcv_footprint) == 2);
        RecyclerView list = discounts.findViewById(R.id.rcv_footprint);
        // Row 0 targets a coupon and row 1 a shop; each click starts a screen whose extra names
        // that target, and next asserts the screen's type.
        row(list, 0).findViewById(R.id.ll_).performClick();
        assertEquals("CP002", next(YouhuiShangpinActivity.class).getIntent().getStringExtra("coupon_code"));
        row(list, 1).findViewById(R.id.ll_).performClick();
        assertEquals("S1001", next(HomepageActivity.class).getIntent().getStringExtra("keyOfShopCode"));
        // A long click offers to delete the row; confirming the dialog removes the message on the
        // server, and the wait sees the list shrink from 2 rows to 1.
        row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        TestServer.await(() -> rows(discounts, R.id.rcv_footprint) == 1);
        // Clearing the category also asks for confirmation; once the server has emptied it, the
        // list's empty view becomes visible.
        discounts.findViewById(R.id.tv_qing_kong).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        TestServer.await(() -> discounts.findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        // The system category holds the single feedback reply; opening it and then its reply
        // screen reads the last unread message, so the badge finally hides.
        MessageDetailsActivity system = category(home, R.id.ll_message_system);
        TestServer.await(() -> rows(system, R.id.rcv_footprint) == 1);
        row(system.findViewById(R.id.rcv_footprint), 0).findViewById(R.id.ll_action).performClick();
        FankuiHuifuActivity reply = next(FankuiHuifuActivity.class).get();
        TestServer.await(() -> text(reply, R.id.tv_reply_content).startsWith("感谢反馈"));
        assertEquals("订单页面偶尔加载很慢", text(reply, R.id.tv_fan_kui_nei_rong));
        TestServer.await(() -> "".equals(badge(home)));
    }

    @Test
    public void aDeliveryMessageOpensTheDetailOfTheOrderItNames() {
        logIn("13800000001");
        // The "name" extra chooses the category to open; with "2" the seeded account shows two
        // delivery rows, each with an action to view its order.
        MessageDetailsActivity deliveries = open(MessageDetailsActivity.class,
                new android.content.Intent(app(), MessageDetailsActivity.class).putExtra("name", "2")).get();
        TestServer.await(() -> rows(deliveries, R.id.rcv_footprint) == 2);
        RecyclerView delivery = deliveries.findViewById(R.id.rcv_footprint);
        assertEquals("查看订单详情", ((TextView) row(delivery, 0).findViewById(R.id.tv_action)).getText().toString());
        // The detail screen is opened with the intent the row started, and it loads the order
        // named in that intent from the server before showing its number.
        row(delivery, 0).findViewById(R.id.ll_action).performClick();
        OrderDetailActivity2 detail = next(OrderDetailActivity2.class).get();
        TestServer.await(() -> "O20261201100004".equals(text(detail, R.id.tv_order_detail_num)));
    }

    /**
     * Writes a few fixed bytes to a file of that name in the app's cache directory, replacing any
     * earlier file, and returns its path, so LocalMedia can be built from a file that exists.
     */
    private static String image(String name) throws IOException {
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file.getAbsolutePath();
    }

    @Test
    public void feedbackIsSentWithImagesAndShowsAmongTheMessages() throws IOException {
        logIn("13910100050");
        ActivityController<FeedbackActivity> controller = open(FeedbackActivity.class);
        FeedbackActivity feedback = controller.get();
        // Commit checks the type before the content, so each empty field is refused with its own
        // toast, in that order.
        feedback.findViewById(R.id.tv_feedback_commit).performClick();
        assertEquals("请选择反馈类型", toast());
        feedback.findViewById(R.id.v_feedback_bg_type).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_dialog_feedback_list);
        // Row 1 of the type dialog is chosen and confirmed, and the label of that row then shows
        // in the form.
        row(types, 1).findViewById(R.id.ctl_item_refund_reason_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_refund_confirm).performClick();
        assertEquals("商品问题", text(feedback, R.id.tv_refund_reason));
        feedback.findViewById(R.id.tv_feedback_commit).performClick();
        assertEquals("请填写反馈内容", toast());
        type(feedback, R.id.edt_feedback_input, "结算页打不开");
        type(feedback, R.id.edt_feedback_phone, "13912345678");

        // two pictures from the album: the picker hands its choice to the screen's listener
        RecyclerView pictures = feedback.findViewById(R.id.rv_pic);
        ((android.view.ViewGroup) row(pictures, 0)).getChildAt(0).performClick(); // the add footer
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the picker ignores quick taps
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_choose_picture_album).performClick();
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(LocalMedia.generateLocalMedia(app(), image("a.png")));
        chosen.add(LocalMedia.generateLocalMedia(app(), image("b.png")));
        // The test calls the result listener registered with the picker itself, passing the two
        // files as the album would; the picture list then holds two rows.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(chosen);
        assertEquals(2, rows(feedback, R.id.rv_pic));

        // The screen finishes only after the server has answered the submit; the account's first
        // feedback then records two image entries, one per picture.
        feedback.findViewById(R.id.tv_feedback_commit).performClick();
        TestServer.await(feedback::isFinishing);
        assertEquals("提交反馈意见成功", toast());
        assertEquals(2, account("13910100050").getAsJsonArray("feedback").get(0).getAsJsonObject().getAsJsonArray("img").size());

        // Category "4" now lists two rows, the new feedback first; its reply screen shows the
        // content and phone typed above, and riv_2 is visible while riv_3 is gone, matching two
        // pictures sent.
        MessageDetailsActivity system = open(MessageDetailsActivity.class,
                new android.content.Intent(app(), MessageDetailsActivity.class).putExtra("name", "4")).get();
        TestServer.await(() -> rows(system, R.id.rcv_footprint) == 2);
        row(system.findViewById(R.id.rcv_footprint), 0).findViewById(R.id.ll_action).performClick();
        FankuiHuifuActivity sent = next(FankuiHuifuActivity.class).get();
        TestServer.await(() -> "结算页打不开".equals(text(sent, R.id.tv_fan_kui_nei_rong)));
        assertEquals("13912345678", text(sent, R.id.tv_yu_liu_shou_ji));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.riv_2).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.riv_3).getVisibility());
    }

    @Test
    public void systemMessagesLoadTheirNextPage() {
        logIn("13910100051");
        JsonArray feedback = new JsonArray();
        // Holds the server object's monitor while the account's feedback list is replaced and
        // filled, so code locking the same object never sees it half built; the ids come from the
        // loop index, for example F91 up to F921.
        synchronized (TestServer.get()) {
            account("13910100051").add("feedback", feedback);
            for (int i = 1; i <= 21; i++) {
                JsonObject f = new JsonObject();
                f.addProperty("feedback_id", "F9" + i);
                f.addProperty("message_id", "9" + i);
                f.addProperty("created_at", "2026-12-01 09:30:00");
                f.addProperty("reply_at", "");
                f.addProperty("reply_content", "");
                f.addProperty("is_read", "1");
                feedback.add(f);
            }
        }
        MessageDetailsActivity system = open(MessageDetailsActivity.class,
                new android.content.Intent(app(), MessageDetailsActivity.class).putExtra("name", "4")).get();
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) system.findViewById(R.id.rcv_footprint)).getAdapter();
        // The first page holds 20 of the 21 entries; loadMoreToLoading makes the adapter request
        // the next page, after which the list must match the account's full count of 21.
        TestServer.await(() -> list.getData().size() == 20);
        list.getLoadMoreModule().loadMoreToLoading();
        TestServer.await(() -> list.getData().size() > 20);
        assertEquals(account("13910100051").getAsJsonArray("feedback").size(), list.getData().size());
    }
}
