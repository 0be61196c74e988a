/*
 * Exercises the cart list in ShopCartActivity and in HomeActivity's cart tab against TestServer,
 * on a tall screen so that the RecyclerView lays out many rows as attached children. Each test
 * logs in its own phone-number account, fills the cart through add and opens the screen through
 * cart, which waits for a matching row. It then finds rows by view type and shown text with row,
 * clicks views inside them, and checks totals, toasts, started intents or stored state. Changes to
 * a line's quantity go through debounce before anything that depends on the new quantity is
 * checked. The shared helpers come from GoodsDetailTest.
 */
package com.dalraro.a21du;

import static com.dalraro.a21du.GoodsDetailTest.awaitToast;
import static com.dalraro.a21du.GoodsDetailTest.detail;
import static com.dalraro.a21du.GoodsDetailTest.dialog;
import static com.dalraro.a21du.GoodsDetailTest.find;
import static com.dalraro.a21du.GoodsDetailTest.popup;
import static com.dalraro.a21du.GoodsDetailTest.started;
import static com.dalraro.a21du.GoodsDetailTest.tap;
import static com.dalraro.a21du.GoodsDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.Utils;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.shopping_cart.manager.ShoppingCartManager;
import com.dalraro.a21du.shopping_cart.view.activity.HuangouListActivity;
import com.dalraro.a21du.shopping_cart.view.activity.OrderCommitNewActivity;
import com.dalraro.a21du.shopping_cart.view.activity.ShopCartActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The cart, in tab 3 and on its own screen, against the stand-in: lines, quantities, SKU change,
 * coupons, trade-up goods, recommendations and checkout, and the totals of what is selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ShopCartTest {

    @BeforeClass
    public static void startServer() {
        // get() is called only for its side effect, so the server exists before the first login.
        TestServer.get();
    }

    @Before
    public void pointUtilsAtThisApp() {
        // Robolectric makes a new Application for each test, so the utility library is pointed at
        // the current one before every test, not once per class.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Puts lines in the cart through the app's cart manager, as the buy sheet does. */
    private static void add(String goodsCode, String skuCode, int nums) {
        // The callback's Runnable sets the flag; the quantity is sent as a string, e.g. 2 becomes
        // "2".
        boolean[] done = new boolean[1];
        ShoppingCartManager.getInstance(RuntimeEnvironment.getApplication())
                .addToShoppingCart(goodsCode, skuCode, String.valueOf(nums), new TestServer.Callback<>(() -> done[0] = true));
        TestServer.await(() -> done[0]);
    }

    /** Opens the cart screen as the goods detail does, once it shows a row of the type with the text. */
    private static ShopCartActivity cart(int type, String text) {
        // The cart list fills in after the screen is set up, so the activity is returned only once
        // a matching row exists.
        ShopCartActivity activity = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        TestServer.await(() -> row(activity, type, text) != null);
        return activity;
    }

    /**
     * The row of the cart list of the type (CartItemBean.itemType: 1 shop, 2 goods line, 3 title,
     * 4 recommended, 5 empty cart, 6-8 goods no longer for sale) that shows the text (null: any).
     */
    private static View row(Activity activity, int type, String text) {
        // Each call advances the main looper 20 ms. When await polls this method, pending layout
        // and posted work run between scans.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView list = activity.findViewById(R.id.rcv_shopping_cart);
        // Only attached children are scanned, so a row scrolled off screen is not found. An
        // activity without the cart list yields null rather than an exception.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A null text matches the first row of that view type.
            if (list.getChildViewHolder(row).getItemViewType() == type && (text == null || find(row, text) != null)) {
                return row;
            }
        }
        return null;
    }

    private static void click(Activity activity, int type, String text, int id) {
        // Throws NullPointerException if no such row is attached, which fails the test at that
        // step.
        row(activity, type, text).findViewById(id).performClick();
    }

    private static String total(Activity activity) {
        return text(activity, R.id.tv_shopping_cart_sum_price);
    }

    /** Lets the cart's 900 ms quantity debounce pass and the reply arrive. */
    private static void debounce() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // Settling after the idle lets the request fired at the end of the debounce get its reply.
        TestServer.settle();
    }

    @Test
    public void showsLinesAndTheBadgeOnHome() {
        TestServer.logIn("13912370101");
        add("G0003", "G0003-1", 2);
        add("G0011", "G0011-2", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The badge shows "2" for two lines, although the quantities add up to 2 + 1 = 3.
        TestServer.await(() -> text(home, R.id.tv_cart_num).equals("2"));
        ShopCartActivity activity = cart(2, "东北小米");
        // The banana line shows its quantity, 2.
        assertNotNull(find(row(activity, 2, "海南香蕉"), "2"));
        assertNotNull(row(activity, 2, "5kg"));
        assertNotNull(row(activity, 1, "度度生鲜"));
    }

    @Test
    public void changesQuantityAndDeletesAtTheMinimum() {
        TestServer.logIn("13912370102");
        add("G0004", "G0004-1", 1);
        ShopCartActivity activity = cart(2, "阳光玫瑰葡萄");
        // The line is selected first so that the total counts it. After the plus and the debounce,
        // quantity 2 gives "30.2".
        click(activity, 2, "阳光玫瑰葡萄", R.id.v_item_goods_view_goods_select);
        click(activity, 2, "阳光玫瑰葡萄", R.id.v_item_goods_view_goods_add);
        debounce();
        TestServer.await(() -> total(activity).equals("30.2"));
        click(activity, 2, "阳光玫瑰葡萄", R.id.v_item_goods_view_goods_reduce);
        debounce();
        // After one reduce brings the line back to 1, another reduce at that minimum asks to
        // delete. Confirming empties the cart, which then shows the type-5 empty row.
        click(activity, 2, "阳光玫瑰葡萄", R.id.v_item_goods_view_goods_reduce);
        dialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        TestServer.await(() -> row(activity, 5, null) != null);
        assertNull(row(activity, 2, "阳光玫瑰葡萄"));
    }

    @Test
    public void quantityPastStockIsRefused() {
        TestServer.logIn("13912370103");
        add("G0015", "G0015-1", 3);
        ShopCartActivity activity = cart(2, "小磨香油");
        // Three are in the cart, so the plus asks for 4, and the reply is the out-of-stock toast
        // that names the 3 left.
        click(activity, 2, "小磨香油", R.id.v_item_goods_view_goods_add);
        debounce();
        awaitToast("商品库存不足，仅剩3袋");
    }

    @Test
    public void movesGoodsNoLongerInStockToCollection() {
        TestServer.logIn("13912370104");
        add("G0030", "G0030-2", 1);
        boolean[] bought = new boolean[1];
        // Buying 3 of that SKU directly makes the cart line no longer for sale, so it moves under
        // the type-6 header. The type-8 row's move button then sends it to the collection.
        OrderManager.getInstance().goodsODirectCreate("G0030-2", "3", 0, new TestServer.Callback<>(() -> bought[0] = true));
        TestServer.await(() -> bought[0]);
        ShopCartActivity activity = cart(6, "失效宝贝 1件");
        click(activity, 8, null, R.id.tv_move);
        awaitToast("收藏成功!");
        TestServer.await(() -> row(activity, 5, null) != null);
        // The goods detail page shows the goods as collected after the move.
        assertEquals("已收藏", text(detail("G0030"), R.id.tv_collect));
    }

    @Test
    public void changesSkuThroughTheBuySheet() {
        TestServer.logIn("13912370105");
        add("G0009", "G0009-1", 1);
        ShopCartActivity activity = cart(2, "五常大米");
        // Tapping the count text of the 2.5kg line opens the buy sheet as a popup window. Choosing
        // 5kg and confirming redraws the line with the new SKU.
        click(activity, 2, "2.5kg", R.id.tv_item_goods_view_goods_count);
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View sheet = popup();
        tap(sheet, "5kg");
        sheet.findViewById(R.id.confirm).performClick();
        TestServer.await(() -> row(activity, 2, "5kg") != null);
    }

    @Test
    public void claimsShopCouponAndGoesToItsGoods() {
        TestServer.logIn("13912370106");
        add("G0021", "G0021-1", 2);
        ShopCartActivity activity = cart(2, "草莓奶油蛋糕");
        click(activity, 1, "甜心烘焙", R.id.tv_shop_shop_youhuiquan);
        View sheet = dialog();
        // Nothing is selected yet, so the coupon sheet reports 0 items, a 0 subtotal and 60 still
        // needed.
        assertNotNull(find(sheet, "已选0件，小计0元，还差60元可用"));
        tap(sheet, "立即领取");
        awaitToast("领取成功");
        tap(sheet, "去凑单");
        // After claiming, the second button opens the coupon's goods list with the coupon code as
        // an extra.
        assertEquals("CP003", started(YouhuiShangpinActivity.class).getStringExtra("coupon_code"));
    }

    @Test
    public void addsTradeUpGoods() {
        TestServer.logIn("13912370107");
        add("G0001", "G0001-1", 3);
        ShopCartActivity activity = cart(2, "红富士苹果");
        // Selecting the whole shop first puts its amount in select_total: 3 × 14.1 = 42.3 for the
        // apples.
        click(activity, 1, "度度生鲜", R.id.v_shop_select_icon);
        click(activity, 1, "度度生鲜", R.id.tv_huangou_qu_huan_gou);
        Intent intent = started(HuangouListActivity.class);
        assertEquals(42.3, intent.getDoubleExtra("select_total", 0), 0.001);
        HuangouListActivity swap = Robolectric.buildActivity(HuangouListActivity.class, intent).setup().get();
        TestServer.await(() -> find(swap.getWindow().getDecorView(), "紫皮洋葱") != null);
        RecyclerView tiers = swap.findViewById(R.id.rv_huan_gou);
        ((RecyclerView) tiers.getChildAt(0).findViewById(R.id.rv_goods)).getChildAt(0).findViewById(R.id.iv_add_shop_car).performClick();
        awaitToast("已加入购物车");
        // Reopening the cart shows the new line with its trade-up label.
        assertNotNull(find(row(cart(2, "紫皮洋葱"), 2, "紫皮洋葱"), "满30元可换购"));
    }

    @Test
    public void recommendsGoodsAndLeadsBackHomeWhenEmpty() {
        TestServer.logIn("13912370108");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_tabs_shopping_cart).performClick();
        // An empty cart in the home tab still shows the recommendations title (type 3) and cards
        // (type 4) below the type-5 empty row.
        TestServer.await(() -> row(home, 3, "热卖商品") != null);
        click(home, 4, null, R.id.cv);
        assertNotNull(started(DetailActivity.class).getStringExtra("keyOfGoodsCode"));
        click(home, 5, null, R.id.tv_qgg);
        // The empty cart's button returns the home pager to its first page.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_fragment)).getCurrentItem());
    }

    @Test
    public void checksOutTheSelectedLines() {
        TestServer.logIn("13912370109");
        add("G0013", "G0013-1", 1);
        add("G0027", "G0027-1", 2);
        ShopCartActivity activity = cart(2, "消毒湿巾");
        activity.findViewById(R.id.tv_shopping_cart_settlement).performClick();
        // With nothing selected, checkout only shows a toast. Selecting all and checking out again
        // starts order entry with a code beginning "O".
        awaitToast("请选择要购买的商品");
        activity.findViewById(R.id.v_shopping_cart_all_select_button).performClick();
        activity.findViewById(R.id.tv_shopping_cart_settlement).performClick();
        assertTrue(started(OrderCommitNewActivity.class).getStringExtra("order_code").startsWith("O"));
    }

    @Test
    public void totalsFollowTheSelectionAndTheShopCoupon() {
        TestServer.logIn("13912370110");
        add("G0001", "G0001-1", 2);
        add("G0002", "G0002-1", 1);
        ShopCartActivity activity = cart(2, "赣南脐橙");
        activity.findViewById(R.id.v_shopping_cart_all_select_button).performClick();
        // All selected: 2 × 14.1 + 31.9 = 60.1, and the shop discount shows "8". Dropping the
        // oranges leaves 28.2 and hides the discount.
        assertEquals("60.1", total(activity));
        assertEquals("8", text(activity, R.id.tv_shopping_cart_youhui));
        click(activity, 2, "赣南脐橙", R.id.v_item_goods_view_goods_select);
        assertEquals("28.2", total(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_shopping_cart_youhui).getVisibility());
        // The shop's select icon selects all of its lines again, back to 60.1. The all-select
        // button then toggles everything off, giving "0".
        click(activity, 1, "度度生鲜", R.id.v_shop_select_icon);
        assertEquals("60.1", total(activity));
        activity.findViewById(R.id.v_shopping_cart_all_select_button).performClick();
        assertEquals("0", total(activity));
    }

    @Test
    public void plusOnAClearedQuantityWaitsForTheCountToComeBack() {
        TestServer.logIn("13912370111");
        add("G0004", "G0004-1", 2);
        ShopCartActivity activity = cart(2, "阳光玫瑰葡萄");
        // Settling first makes sure the count field shows the loaded quantity before it is
        // cleared.
        TestServer.settle();
        ((EditText) row(activity, 2, "阳光玫瑰葡萄").findViewById(R.id.tv_item_goods_view_goods_count_1)).setText("");
        click(activity, 2, "阳光玫瑰葡萄", R.id.v_item_goods_view_goods_add);
        debounce();
        // After plus on a cleared field, the count comes back to the stored 2 rather than a value
        // worked out from the empty text.
        TestServer.await(() -> "2".equals(((EditText) row(activity, 2, "阳光玫瑰葡萄").findViewById(R.id.tv_item_goods_view_goods_count_1)).getText().toString()));
    }

    @Test
    public void theCartScreenShowsOneCartAfterItIsRecreated() {
        TestServer.logIn("13912370112");
        add("G0004", "G0004-1", 1);
        // recreate() destroys and rebuilds the activity. After the looper idles, the container
        // must hold exactly one cart fragment, not one from each creation.
        ShopCartActivity activity = Robolectric.buildActivity(ShopCartActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
    }
}
