/*
 * Exercises a shop's page end to end under Robolectric, reached from the first slide of the home
 * banner. openShop logs in through HomeTabTest.openHome and keeps the intent that the banner tap
 * started in `opened`. reopen replays that intent into a fresh HomepageActivity, so each visit
 * shows what the server kept (follows, claimed coupons) rather than what a screen held.
 * TestServer.await polls until asynchronous replies have landed. The header view belongs to
 * ChoicenessFragmentNew, and its sub-tabs are looked up through that fragment's child fragment
 * manager.
 */
package com.dalraro.a21du.main;

import static com.dalraro.a21du.main.HomeTabTest.adapter;
import static com.dalraro.a21du.main.HomeTabTest.follow;
import static com.dalraro.a21du.main.HomeTabTest.fragment;
import static com.dalraro.a21du.main.HomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.dialog.ShareDialog;
import com.dalraro.a21du.dialog.WeiwenGuizeDialog;
import com.dalraro.a21du.main.dialog.CouponDialog;
import com.dalraro.a21du.main.dialog.QeCodeDialog;
import com.dalraro.a21du.main.fragments.ChoicenessFragmentNew;
import com.dalraro.a21du.main.fragments.HotFragment;
import com.dalraro.a21du.main.fragments.MsgContentFragment;
import com.dalraro.a21du.main.fragments.NewFragment;
import com.dalraro.a21du.main.fragments.ZhongqiuFragment;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.ShopDetailsActivity;
import com.dalraro.a21du.network.entity.GoodsData;
import com.google.android.material.tabs.TabLayout;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A shop's page (HomepageActivity, tab 精选 = ChoicenessFragmentNew and its sub-tabs) from the home banner. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {
    /**
     * The intent started by the banner tap. reopen, and the tests that build HomepageActivity
     * themselves, rely on openShop having set it earlier in the same test.
     */
    private Intent opened;

    @BeforeClass
    public static void startServer() {
        // Obtains the shared TestServer once for the class, before any test sends a request.
        TestServer.get();
    }

    /** Home tab, first banner slide (a shop) → the shop's page, with its header loaded. */
    private View openShop(String mobile) {
        // A one-element array used as an out parameter: openHome returns the home tab fragment and
        // fills home[0] with its activity, whose started intents are read below.
        HomeActivity[] home = new HomeActivity[1];
        View tab = HomeTabTest.openHome(home, mobile).getView();
        // The banner's ViewPager2 holds its pages in an inner RecyclerView at child 0. The tap is
        // aimed at that list, and its position arguments are read by HomeTabTest.tap.
        tap((RecyclerView) ((Banner<?, ?>) tab.findViewById(R.id.banner)).getViewPager2().getChildAt(0), 1, 0);
        // getNextStartedActivity takes the intent off the shadow's queue. Keeping it in a field
        // lets later visits replay the same shop.
        opened = shadowOf(home[0]).getNextStartedActivity();
        return reopen();
    }

    private View reopen() {
        // Each call builds and sets up a new activity, so anything the page shows afterwards had
        // to come back from the server.
        HomepageActivity page = Robolectric.buildActivity(HomepageActivity.class, opened).setup().get();
        View header = fragment(page, ChoicenessFragmentNew.class).getView();
        // A non-empty title marks the header's reply as applied. Reading other header fields
        // before then would see blanks.
        TestServer.await(() -> ((TextView) header.findViewById(R.id.title)).getText().length() > 0);
        return header;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> View tab(View header, Class<T> type) {
        // The activity is reached through the header's context. get() throws if no
        // ChoicenessFragmentNew is attached, which fails the test at this line.
        ChoicenessFragmentNew shop = (ChoicenessFragmentNew) ((HomepageActivity) header.getContext()).getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof ChoicenessFragmentNew).findFirst().get();
        // Sub-tab fragments are children of the shop fragment. The first one of the requested
        // class is taken, and its root view is returned.
        return shop.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get().getView();
    }

    @Test
    public void shopPageShowsItsHeaderAndSubTabs() {
        View header = openShop("13912346031");
        assertEquals("度度生鲜", text(header, R.id.title));
        assertEquals("17人关注", text(header, R.id.follows_tv));
        TabLayout tabs = header.findViewById(R.id.tab_layout);
        // Waits until the HotFragment list holds eight items before the tab count and titles are
        // checked.
        TestServer.await(() -> adapter(tab(header, HotFragment.class), R.id.rv_list).getData().size() == 8);
        assertEquals(4, tabs.getTabCount());
        assertEquals("中秋慰问", tabs.getTabAt(3).getText().toString());

        View choice = tab(header, MsgContentFragment.class);
        // Both lists of this sub-tab are filled by separate replies, so the wait covers both sizes
        // before either list is read.
        TestServer.await(() -> adapter(choice, R.id.rcv_mine_like).getData().size() == 8 && adapter(choice, R.id.rv_ad_list).getData().size() == 2);
        assertEquals("G0003", ((GoodsData) adapter(choice, R.id.rcv_mine_like).getData().get(0)).goods_code); // most read
        // tab() is called again here rather than reusing an earlier view, so the current
        // HotFragment's list is the one read.
        assertEquals("G0007", ((GoodsData) adapter(tab(header, HotFragment.class), R.id.rv_list).getData().get(0)).goods_code); // best-selling
        TestServer.await(() -> adapter(tab(header, NewFragment.class), R.id.rcv_footprint).getData().size() == 2); // one day: its date and goods

        View event = tab(header, ZhongqiuFragment.class);
        TestServer.await(() -> adapter(event, R.id.rcv_mine_like).getData().size() == 4); // 套餐 and 自选, each a title and goods
        assertTrue(text(event, R.id.tv_zhongqiu_action_description).contains("2027-09-30"));
        // The rules area of the event tab opens its own dialog, which becomes the latest one
        // ShadowDialog recorded.
        event.findViewById(R.id.fl_huo_dong_gui_ze).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WeiwenGuizeDialog);
    }

    @Test
    public void followingTheShopShowsInItsHeaderAndStays() {
        View header = openShop("13912346032");
        // An account that does not yet follow the shop starts at 17 followers. A tap changes the
        // label and the count moves to 18.
        assertEquals("+关注", text(header, R.id.tv_is_follows));
        header.findViewById(R.id.tv_is_follows).performClick();
        TestServer.await(() -> text(header, R.id.tv_is_follows).equals("已关注"));
        assertEquals("18人关注", text(header, R.id.follows_tv));

        // A fresh visit must still show the follow, which proves the server recorded it and not
        // just the previous screen.
        View again = reopen();
        assertEquals("已关注", text(again, R.id.tv_is_follows));
        assertEquals("18人关注", text(again, R.id.follows_tv));
        again.findViewById(R.id.tv_is_follows).performClick();
        TestServer.await(() -> text(again, R.id.tv_is_follows).equals("+关注"));
        // Unfollowing brings the count back from 18 to 17, as read on yet another fresh visit.
        assertEquals("17人关注", reopenFollows());

        // Leaving the page before the follow reply comes: the follow still counts.
        ActivityController<HomepageActivity> left = Robolectric.buildActivity(HomepageActivity.class, opened).setup();
        View last = fragment(left.get(), ChoicenessFragmentNew.class).getView();
        TestServer.await(() -> text(last, R.id.title).length() > 0);
        last.findViewById(R.id.tv_is_follows).performClick();
        // The activity is paused, stopped and destroyed right after the tap, before the follow
        // reply can arrive. settle then lets the pending request run to completion.
        left.pause().stop().destroy();
        TestServer.settle();
        // The count reads 18 again, so the follow request still took effect after its page was
        // gone.
        assertEquals("18人关注", reopenFollows());
    }

    private String reopenFollows() {
        // Opens the page once more and returns only its follower-count text.
        return text(reopen(), R.id.follows_tv);
    }

    /** The first row of the coupon dialog showing. */
    private static View couponRow() {
        // Each call reads whichever dialog is showing now, so inside an await it sees the row's
        // latest state rather than a stale view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CouponDialog);
        RecyclerView list = dialog.findViewById(R.id.rv_coupon_dialog);
        tap(list, 0, -1);
        // findViewHolderForAdapterPosition returns null when row 0 is not bound, which would make
        // this line throw.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aClaimedShopCouponIsNotOfferedAgain() {
        View header = openShop("13912346033");
        // Waits until the shop's coupon strip holds its single coupon before tapping it.
        TestServer.await(() -> adapter(header, R.id.rv_coupon).getData().size() == 1);
        tap(header.findViewById(R.id.rv_coupon), 0, 0);
        View coupon = couponRow();
        assertEquals("店铺优惠券", text(coupon, R.id.tv_tl)); // CP001 is for every goods of the shop
        assertEquals("点击领取", text(coupon, R.id.tv_item_coupon_use));
        coupon.findViewById(R.id.fl_item_coupon_use).performClick();
        // The claim reply arrives asynchronously, so the row is looked up again on each poll until
        // its button shows the use label.
        TestServer.await(() -> "立即使用".equals(text(couponRow(), R.id.tv_item_coupon_use)));

        // After a fresh visit the same coupon is offered in its claimed state, with the use label
        // instead of the claim label.
        View again = reopen();
        TestServer.await(() -> adapter(again, R.id.rv_coupon).getData().size() == 1);
        tap(again.findViewById(R.id.rv_coupon), 0, 0);
        assertEquals("立即使用", text(couponRow(), R.id.tv_item_coupon_use));
    }

    @Test
    public void theTitleOfAShopThatFailedToLoadOpensNothing() {
        // The shop is first opened normally, only to capture `opened`. The page that is tested is
        // then built while the server is stopped, so its header never loads.
        openShop("13912346036");
        TestServer.whileStopped(() -> {
            HomepageActivity page = Robolectric.buildActivity(HomepageActivity.class, opened).setup().get();
            // Lets the failed requests finish before the title is clicked, so the click sees the
            // page in its failed state.
            TestServer.settle();
            // With no shop data the title click must start nothing. That is checked through the
            // activity's started-intent queue.
            fragment(page, ChoicenessFragmentNew.class).getView().findViewById(R.id.title).performClick();
            assertNull(shadowOf(page).getNextStartedActivity());
        });
    }

    @Test
    public void shopDetailsShareTheShopAndShowItsCodes() {
        View header = openShop("13912346034");
        header.findViewById(R.id.title).performClick();
        ShopDetailsActivity details = follow((HomepageActivity) header.getContext(), ShopDetailsActivity.class);
        // text() takes a root view, so the activity's content root is passed in to read the
        // details screen's title.
        assertEquals("度度生鲜", text(details.findViewById(android.R.id.content), R.id.title));
        details.findViewById(R.id.iv_shape).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        details.findViewById(R.id.ll_zxing).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof QeCodeDialog);
        details.findViewById(R.id.ll_pay_code).performClick();
        // The pay-code dialog is only checked for being shown, not for its class.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serviceTabOpensTheShopsChat() {
        View header = openShop("13912346035");
        HomepageActivity page = (HomepageActivity) header.getContext();
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(2).select();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.tv_dialog_bottom_select_text_1).performClick();
        assertEquals(MQIntentBuilder.ACTION_CHAT, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceTabStillOpensTheShopsChatAfterTheScreenIsRecreated() {
        openShop("13912346036");
        ActivityController<HomepageActivity> controller = Robolectric.buildActivity(HomepageActivity.class, opened).setup();
        // recreate destroys the activity and builds a new one, so the page and header are fetched
        // from the controller again afterwards.
        controller.recreate();
        HomepageActivity page = controller.get();
        View header = fragment(page, ChoicenessFragmentNew.class).getView();
        // The same title wait as reopen, applied to the recreated page before its service tab is
        // used.
        TestServer.await(() -> ((TextView) header.findViewById(R.id.title)).getText().length() > 0);
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(2).select();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.tv_dialog_bottom_select_text_1).performClick();
        assertEquals(MQIntentBuilder.ACTION_CHAT, shadowOf(page).getNextStartedActivity().getAction());
    }
}
