/*
 * Tests DetailActivity on a tall 360 by 2000 dp screen, each test logging in its own account and
 * opening the goods from the intent every goods row builds. Helpers find a view by its exact text
 * with a depth-first search, tap it by climbing to the nearest ancestor with a click listener,
 * read the latest popup or dialog, wait for a toast of either kind, and take the next started
 * activity's intent while checking its class. Activities started from the detail are not launched
 * by Robolectric; where a test needs one it builds it from the captured intent. Waiting through
 * TestServer comes before each read of loaded data.
 */
package com.dalraro.a21du;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalraro.a21du.main.dialog.DiscountDialog;
import com.dalraro.a21du.main.dialog.ServiceNoteDialog;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.GoodsCommentActivity;
import com.dalraro.a21du.main.view.GoodsDetailImageVideoFragment;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.mine.view.activity.AddressManagerActivity;
import com.dalraro.a21du.shopping_cart.view.activity.OrderCommitNewActivity;
import com.dalraro.a21du.shopping_cart.view.activity.ShopCartActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The goods detail screen against the stand-in: the goods, SKU choice into the cart or an order,
 * coupons, collection, comments, share, service chat, address, and the ways out of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class GoodsDetailTest {

    @BeforeClass
    public static void startServer() {
        // Fetching the shared TestServer before the first test means it exists before any detail
        // screen loads.
        TestServer.get();
    }

    /** The utility library keeps the first test's application; each test has its own. */
    @Before
    public void pointUtilsAtThisApp() {
        // Runs before every test, since each one gets a new application and the library would
        // otherwise keep the first.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Opens the detail of the goods as every goods row does. */
    static DetailActivity detail(String goodsCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("keyOfGoodsCode", goodsCode);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Returns only once the goods name is shown, so callers read a screen whose goods have
        // loaded.
        TestServer.await(() -> text(activity, R.id.tv_goods_name).length() > 0);
        return activity;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view showing exactly this text under the root, or null. */
    public static View find(View root, String text) {
        // getText returns a CharSequence that may carry spans, so contentEquals compares the
        // characters whatever its type.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Searches children in order and depth first, so the first match in that order wins when
        // several views show the same text.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void tap(View root, String text) {
        // Pending answers are settled first, so views built from loaded data exist before the
        // search.
        TestServer.settle();
        View view = find(root, text);
        // The text doubles as the failure message, naming the label that was not found.
        assertNotNull(text, view);
        // a touch goes to the view, or to the nearest one around it that takes clicks
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            // The climb stops at the root view, which is clicked even if it has no listener.
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View popup() {
        // The SKU sheet and the discount panel are popup windows, not dialogs, so they are read
        // from the application's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static View dialog() {
        TestServer.settle();
        // The decor view is returned so find() and tap() can search the whole dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for a toast with the text, made by Toast.makeText or by the utility toasts' own view. */
    public static void awaitToast(String text) {
        // One check covers toasts made with Toast.makeText; the other searches the custom view
        // that the utility toasts use.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()) || ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() != null && find(ShadowToast.getLatestToast().getView(), text) != null);
    }

    public static Intent started(Class<? extends Activity> type) {
        // peek leaves the intent queued, while get removes it, so each call to started() consumes
        // one started activity in order.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsGoodsAndOpensItsMedia() {
        TestServer.logIn("13912370001");
        DetailActivity activity = detail("G0001");
        assertEquals("14.10", text(activity, R.id.tv_price));
        assertEquals("共2种规格可选", text(activity, R.id.tv_select_guige));
        assertEquals("(3)", text(activity, R.id.tv_comment_num));
        assertEquals("好评率67%", text(activity, R.id.tv_comment_rate));
        assertEquals("138****0001", text(activity, R.id.tv_mobile));
        // Counts adapter items rather than data: 6 + 1.
        assertEquals(6 + 1, ((RecyclerView) activity.findViewById(R.id.hot_sale)).getAdapter().getItemCount());
        // Lets one second of delayed main-looper work run so the media fragments exist before they
        // are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GoodsDetailImageVideoFragment) {
                fragment.getView().findViewById(R.id.iv_image).performClick();
                break;
            }
        }
        Intent media = started(ImageVideoPreviewActivity.class);
        // Both images are passed to the preview, which is then built from the same intent.
        assertEquals(2, media.getStringArrayListExtra("imageList").size());
        // on the second page, away and back: one dot a page, only the shown one lit
        ActivityController<ImageVideoPreviewActivity> preview = Robolectric.buildActivity(ImageVideoPreviewActivity.class, media).setup();
        ViewPager pages = preview.get().findViewById(R.id.imageBrowseViewPager);
        pages.setCurrentItem(1);
        // The full pause, stop, restart, start and resume cycle checks that the page and its dots
        // survive leaving and coming back.
        preview.pause().stop().restart().start().resume();
        ViewGroup dots = preview.get().findViewById(R.id.main_linear);
        assertEquals(2, dots.getChildCount());
        assertEquals(1, pages.getCurrentItem());
        assertFalse(dots.getChildAt(0).isEnabled());
        // Lit means enabled: the first dot is disabled and the second, for the page shown,
        // enabled.
        assertTrue(dots.getChildAt(1).isEnabled());
    }

    @Test
    public void picksSkuAndAddsItToCart() {
        TestServer.logIn("13912370002");
        DetailActivity activity = detail("G0017");
        activity.findViewById(R.id.add_shoppingcart).performClick();
        View sheet = popup();
        tap(sheet, "大份");
        tap(sheet, "巧克力");
        // The price and stock belong to the chosen combination, shown once both values are picked.
        assertEquals("116.48", ((TextView) sheet.findViewById(R.id.price)).getText().toString());
        assertEquals("8", ((TextView) sheet.findViewById(R.id.inventory)).getText().toString());
        sheet.findViewById(R.id.confirm).performClick();
        awaitToast("已加入购物车");
        assertEquals("1", text(activity, R.id.tv_cart_num));
        assertEquals("已选：巧克力,大份", text(activity, R.id.tv_select_guige));
    }

    @Test
    public void unchosenSkuIsRefusedAndQuantityStopsAtStock() {
        TestServer.logIn("13912370003");
        detail("G0025").findViewById(R.id.add_shoppingcart).performClick();
        View sheet = popup();
        // Child 2 of the quantity view is the plus button and child 1 shows the count.
        View plus = ((ViewGroup) sheet.findViewById(R.id.adderview_num)).getChildAt(2);
        for (int i = 0; i < 5; i++) {
            plus.performClick();
        }
        // Five taps on plus stop at 3, the goods' stock.
        assertEquals("3", ((TextView) ((ViewGroup) sheet.findViewById(R.id.adderview_num)).getChildAt(1)).getText().toString());
        tap(sheet, "单件");
        // Only one of the specs is chosen, so the confirm is refused with a toast.
        sheet.findViewById(R.id.confirm).performClick();
        awaitToast("请选择商品规格");
    }

    @Test
    public void buysNowIntoOrderCommit() {
        TestServer.logIn("13912370004");
        DetailActivity activity = detail("G0002");
        activity.findViewById(R.id.tv_buy).performClick();
        // The sheet is confirmed without any selection, and the intent for the order screen
        // carries a new order code starting with O.
        popup().findViewById(R.id.confirm).performClick();
        assertTrue(started(OrderCommitNewActivity.class).getStringExtra("order_code").startsWith("O"));
    }

    @Test
    public void claimsCouponAndOpensItsGoods() {
        TestServer.logIn("13912370005");
        detail("G0003").findViewById(R.id.ll_coupon).performClick();
        View sheet = dialog();
        // The coupon sheet is a dialog; after a claim, its button offers 立即使用, which leads to the
        // coupon's goods.
        tap(sheet, "点击领取");
        awaitToast("领取成功");
        tap(sheet, "立即使用");
        Intent intent = started(YouhuiShangpinActivity.class);
        assertEquals("CP001", intent.getStringExtra("coupon_code"));
        YouhuiShangpinActivity goods = Robolectric.buildActivity(YouhuiShangpinActivity.class, intent).setup().get();
        RecyclerView list = goods.findViewById(R.id.rv_);
        // The coupon's goods load from the server; eight are expected for CP001.
        TestServer.await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 8);
        assertEquals("生鲜满50减8", text(goods, R.id.tv_item_coupon_title));
        // The claim button is hidden on the coupon goods screen, since this account has already
        // claimed the coupon.
        assertEquals(View.GONE, goods.findViewById(R.id.iv_li_ji_ling_qu).getVisibility());
    }

    @Test
    public void collectsAndUncollects() {
        TestServer.logIn("13912370006");
        detail("G0004").findViewById(R.id.ll_collect).performClick();
        awaitToast("收藏成功");
        // Each detail() call builds a new activity, so the collected state shown comes from the
        // server, not from the earlier screen.
        DetailActivity again = detail("G0004");
        assertEquals("已收藏", text(again, R.id.tv_collect));
        again.findViewById(R.id.ll_collect).performClick();
        awaitToast("取消收藏");
        assertEquals("收藏", text(detail("G0004"), R.id.tv_collect));
    }

    @Test
    public void opensAllComments() {
        TestServer.logIn("13912370007");
        detail("G0001").findViewById(R.id.tv_show_all_comment).performClick();
        // The comments screen is built from the intent the detail started, so it gets the same
        // extras.
        GoodsCommentActivity comments = Robolectric.buildActivity(GoodsCommentActivity.class, started(GoodsCommentActivity.class)).setup().get();
        TestServer.await(() -> text(comments, R.id.tv_title).equals("商品评价（3）"));
        assertEquals(3, ((BaseQuickAdapter<?, ?>) ((RecyclerView) comments.findViewById(R.id.rv)).getAdapter()).getData().size());
    }

    @Test
    public void sharesThroughTheWeChatService() {
        TestServer.logIn("13912370008");
        detail("G0005").findViewById(R.id.iv_share).performClick();
        dialog().findViewById(R.id.tv_dialog_share_wechat).performClick();
        // The share dialog's WeChat option shows 未安装微信 here, because no WeChat app is installed in
        // the test.
        awaitToast("未安装微信");
    }

    @Test
    public void chatsWithShopServiceAboutTheGoods() {
        TestServer.logIn("13912370009");
        detail("G0006").findViewById(R.id.tv_contact).performClick();
        // The first option of the contact dialog starts the chat with a product card titled by the
        // goods' name.
        dialog().findViewById(R.id.tv_dialog_bottom_select_text_1).performClick();
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MQIntentBuilder.ACTION_CHAT, chat.getAction());
        assertEquals("本地小油菜", chat.getBundleExtra(MQIntentBuilder.EXTRA_PRE_SEND_PRODUCT_CARD).getString("title"));
    }

    @Test
    public void picksDeliveryAddress() {
        TestServer.logIn("13912370010");
        DetailActivity activity = detail("G0007");
        activity.findViewById(R.id.ll_address).performClick();
        Intent intent = started(AddressManagerActivity.class);
        assertEquals("1", intent.getStringExtra("type"));
        Address address = new Address();
        address.province_text = "河北省";
        address.area_text = "桃城区";
        address.address = "人民路1号";
        address.receiver = "张三";
        address.mobile = "13912370010";
        // The address comes back as a result with code 200 and the Address in extra "data", as the
        // manager screen returns it.
        shadowOf(activity).receiveResult(intent, 200, new Intent().putExtra("data", address));
        // The address line is province, area and street run together, then the receiver and phone
        // after their labels, with no separators.
        assertEquals("河北省桃城区人民路1号收货人:张三手机:13912370010", text(activity, R.id.tv_address));
    }

    @Test
    public void showsDiscountServicesAndLeadsToShopAndCart() {
        TestServer.logIn("13912370011");
        DetailActivity activity = detail("G0026");
        assertEquals("满2件9折", text(activity, R.id.tv_you_hui_title));
        activity.findViewById(R.id.ll_you_hui).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof DiscountDialog);
        activity.findViewById(R.id.fl_fuwu).findViewById(R.id.rl).performClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        assertTrue(notes instanceof ServiceNoteDialog);
        activity.findViewById(R.id.tv_shop).performClick();
        // The shop link starts HomepageActivity with the goods' shop code under keyOfShopCode.
        assertEquals("S1004", started(HomepageActivity.class).getStringExtra("keyOfShopCode"));
        activity.findViewById(R.id.tv_shop_car).performClick();
        started(ShopCartActivity.class);
    }
}
