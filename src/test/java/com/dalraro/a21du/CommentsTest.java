/*
 * Drives the comment screens under Robolectric, taking its helpers from AfterSaleTest and
 * MyAccountTest. publish() is the shared path: from row 0 of CommentActivity's to-evaluate tab it
 * opens PublishCommentActivity, sets the stars and words, optionally adds a picture, commits, and
 * waits for the screen to close and for the success toast. The first test follows an order from
 * the evaluation centre through both of its goods, checking the tab counts and titles, the goods'
 * comment page, and the order's status in the account JSON. The second publishes a comment, then
 * reaches it through my comments and its detail to the picture preview's intent.
 */
package com.dalraro.a21du;

import static com.dalraro.a21du.AfterSaleTest.count;
import static com.dalraro.a21du.AfterSaleTest.pickPicture;
import static com.dalraro.a21du.AfterSaleTest.press;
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

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.main.view.GoodsCommentActivity;
import com.dalraro.a21du.mine.view.activity.CommentActivity;
import com.dalraro.a21du.mine.view.activity.MyCommentActivity;
import com.dalraro.a21du.mine.view.activity.PingjiaXiangqingActivity;
import com.dalraro.a21du.mine.view.activity.PingjiaZhongxinActivity;
import com.dalraro.a21du.mine.view.activity.PublishCommentActivity;
import com.dalraro.a21du.mine.view.fragment.EvaluatedFragment;
import com.dalraro.a21du.mine.view.fragment.ToBeEvaluatedFragment;
import com.dalraro.a21du.widget.simpleratingbar.SimpleRatingBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Comments: the evaluation centre's orders, an order's goods to evaluate and evaluated, publishing
 * a comment with stars and a picture, my comments with a comment's detail, and the goods' comments.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void startServer() {
        // Fetching the shared TestServer before the first test means it exists before any screen
        // is opened.
        TestServer.get();
    }

    /**
     * Both tabs are fragments of the same activity, each with a list under id rv, so the tab is
     * chosen by the fragment's class.
     */
    private static RecyclerView list(CommentActivity comments, Class<? extends Fragment> tab) {
        for (Fragment f : comments.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.requireView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Opens the goods' publish screen from the to-evaluate tab and publishes the stars given. */
    private static void publish(CommentActivity comments, int stars, String words, boolean picture) throws Exception {
        // Always takes row 0, because goods that have been evaluated leave the to-evaluate tab, so
        // a second call reaches the next goods.
        row(list(comments, ToBeEvaluatedFragment.class), 0).findViewById(R.id.tv_to_evaluate).performClick();
        PublishCommentActivity publish = next(PublishCommentActivity.class).get();
        ((SimpleRatingBar) publish.findViewById(R.id.ratingBar)).setRating(stars);
        type(publish, R.id.et, words);
        if (picture) {
            // In the comment screen the add tile is a child view add_pic in row 0, unlike the
            // refund screen's first child.
            pickPicture(row(publish.findViewById(R.id.rv_pic), 0).findViewById(R.id.add_pic), "comment.png");
        }
        publish.findViewById(R.id.tv_commit).performClick();
        TestServer.await(publish::isFinishing);
        assertEquals("评价成功", toast());
    }

    @Test
    public void evaluatesAnOrdersGoodsWithStarsAndAPicture() throws Exception {
        logIn("13912349004");
        PingjiaZhongxinActivity centre = open(PingjiaZhongxinActivity.class).get();
        TestServer.await(() -> rows(centre, R.id.rv) == 1);
        press(row(centre.findViewById(R.id.rv), 0), "去评价");
        CommentActivity comments = next(CommentActivity.class).get();
        TestServer.await(() -> count(list(comments, ToBeEvaluatedFragment.class)) == 2);
        // getItemDates holds the tab titles, each ending with its count in full-width brackets.
        assertEquals("待评价（2）", comments.getItemDates().get(0));

        // This publish screen stays open after the refusal; publish() then opens and uses a fresh
        // one.
        row(list(comments, ToBeEvaluatedFragment.class), 0).findViewById(R.id.tv_to_evaluate).performClick();
        PublishCommentActivity unrated = next(PublishCommentActivity.class).get();
        unrated.findViewById(R.id.tv_commit).performClick();
        assertEquals("请对商品进行评分", toast());
        publish(comments, 4, "洗得很干净", true);
        // Both counts are awaited together, since the tabs reload separately after the comment is
        // saved.
        TestServer.await(() -> count(list(comments, ToBeEvaluatedFragment.class)) == 1
                && count(list(comments, EvaluatedFragment.class)) == 1);
        assertEquals(List.of("待评价（1）", "已评价（1）"), comments.getItemDates());

        // the comment shows among the goods' comments, first
        GoodsCommentActivity goods = open(GoodsCommentActivity.class,
                new Intent(app(), GoodsCommentActivity.class).putExtra("goods_code", "G0025")).get();
        // The goods' title counts the new comment, which shows the server has tied it to goods
        // G0025.
        TestServer.await(() -> text(goods, R.id.tv_title).equals("商品评价（1）"));

        // the last goods evaluated: the order is done and leaves the centre
        publish(comments, 5, "", false);
        TestServer.await(() -> count(list(comments, EvaluatedFragment.class)) == 2);
        // The order's status is read from the account JSON on the server, then the centre is
        // reopened to show it no longer lists the order.
        assertEquals(4, account("13912349004").getAsJsonArray("orders").get(0).getAsJsonObject().get("status").getAsInt());
        PingjiaZhongxinActivity after = open(PingjiaZhongxinActivity.class).get();
        TestServer.await(() -> after.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void myCommentOpensItsDetailAndPictures() throws Exception {
        logIn("13912349005");
        // Opens the comment screen directly with the order code and tab position, as an order
        // would, skipping the centre.
        CommentActivity comments = open(CommentActivity.class, new Intent(app(), CommentActivity.class)
                .putExtra("position", 0).putExtra("order_code", "O202612090005")).get();
        TestServer.await(() -> count(list(comments, ToBeEvaluatedFragment.class)) == 1);
        publish(comments, 3, "一般", true);

        PingjiaZhongxinActivity centre = open(PingjiaZhongxinActivity.class).get();
        centre.findViewById(R.id.tv_wo_de_ping_jia).performClick();
        MyCommentActivity mine = next(MyCommentActivity.class).get();
        TestServer.await(() -> rows(mine, R.id.rv) == 1);
        // A tap on the comment's text in my comments opens its detail.
        row(mine.findViewById(R.id.rv), 0).findViewById(R.id.et_reply).performClick();
        PingjiaXiangqingActivity detail = next(PingjiaXiangqingActivity.class).get();
        View comment = row(detail.findViewById(R.id.rv), 0);
        assertEquals("一般", ((TextView) comment.findViewById(R.id.et_reply)).getText().toString());
        // The first picture tile opens the preview, whose intent carries the comment's one picture
        // in imageList.
        comment.findViewById(R.id.riv_1_1).performClick();
        Intent preview = MyAccountTest.nextIntent();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, ((List<?>) preview.getSerializableExtra("imageList")).size());
    }
}
