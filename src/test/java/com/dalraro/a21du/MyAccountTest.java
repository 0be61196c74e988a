/*
 * Tests the account tab's screens against TestServer and holds the static helpers that the other
 * test classes import. The helpers log in, open a screen through a Robolectric controller and
 * settle the server's pending replies before returning, follow the next intent the app started,
 * and read toasts, texts and list rows. Since replies arrive asynchronously, checks that depend on
 * them run inside TestServer.await; account records are read from and added to through
 * Accounts.of. Screens opened one over another are paused and resumed by hand, so the list beneath
 * reloads as it would on a device.
 */
package com.dalraro.a21du;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.YouhuiShangpinActivity;
import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.mine.view.activity.AddressEditActivity;
import com.dalraro.a21du.mine.view.activity.AddressManagerActivity;
import com.dalraro.a21du.mine.view.activity.MyCollectionActivity;
import com.dalraro.a21du.mine.view.activity.MyCouponActivity;
import com.dalraro.a21du.mine.view.activity.MyFollowActivity;
import com.dalraro.a21du.mine.view.activity.MyFootprintActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Accounts;

/**
 * My account: addresses, coupons and the lists of collected goods, followed shops and footprints,
 * each from the screen that the account tab opens, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    /**
     * Makes sure the server exists before the first login; the returned object is not kept,
     * because each helper asks TestServer for it again.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Logs in and loads the init data (resource base URL), as the login and home screens do. */
    static void logIn(String mobile) {
        // the app finds its top screen through blankj's tracking, set up here for this test's app
        com.blankj.utilcode.util.Utils.init(app());
        // TestServer.logIn sets the session for the mobile; getInitRes then fetches the init data,
        // and its callback sets the flag that await polls until it is true.
        TestServer.logIn(mobile);
        // A one-element array, because a lambda may only capture effectively final locals yet must
        // set the flag.
        boolean[] done = new boolean[1];
        com.dalraro.a21du.network.manager.InitManager.getInstance().getInitRes(new TestServer.Callback<>(() -> done[0] = true));
        TestServer.await(() -> done[0]);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * setup runs create, start, postCreate, resume and visible; settling afterwards lets replies
     * to requests made during those steps land before the caller reads the screen.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        TestServer.settle();
        return controller;
    }

    /**
     * The intent names only the class, so any extra the screen reads is absent.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    /** The next screen the app started, which must be of the type, started as the app started it. */
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Consumes the oldest started intent not yet taken and fails unless it targets this type;
        // reopening it with the very same intent passes its extras to the new screen.
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls give two different
     * screens; null means nothing was started since the last call.
     */
    static Intent nextIntent() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        return intent;
    }

    /**
     * Settles first, so toasts raised by late replies exist; a toast with a custom view yields the
     * text of the first TextView inside it, otherwise the text that Robolectric recorded for the
     * latest toast.
     */
    static String toast() {
        TestServer.settle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            TextView text = find(toast.getView(), TextView.class, null);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view of the type under root (with this text, when given). */
    static <V extends View> V find(View root, Class<V> type, String text) {
        // Searches depth first, a parent before its children; when text is given the match is cast
        // to TextView, so text belongs only with TextView types.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing under root matches.
        return null;
    }

    /**
     * Clicks the first TextView, Button subclasses included, whose text equals text exactly.
     */
    static void click(View root, String text) {
        find(root, TextView.class, text).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out tall enough for every row and gives row i. */
    static View row(RecyclerView list, int i) {
        // Measures and lays the list out at 1080 by 20000 pixels, so the RecyclerView binds every
        // row that fits in that height; findViewHolderForAdapterPosition only finds rows that were
        // bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static int rows(Activity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        // A BaseQuickAdapter is counted by its data items, because its getItemCount may also
        // include headers, footers, the empty view or the load-more row; any other adapter gives
        // getItemCount, and no adapter gives 0.
        return adapter instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) adapter).getData().size()
                : adapter == null ? 0 : adapter.getItemCount();
    }

    static JsonObject account(String mobile) {
        // The account's record as Accounts.of returns it from the server; tests both read it and
        // add to it before opening screens.
        return Accounts.of(TestServer.get(), mobile);
    }

    @Test
    public void addressesAreAddedPickedEditedAndDeleted() {
        logIn("13910100010");
        ActivityController<AddressManagerActivity> list = open(AddressManagerActivity.class);
        // A new account has no addresses, so the empty view shows first.
        TestServer.await(() -> list.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        list.get().findViewById(R.id.tv_add).performClick();
        // The list is paused while the edit screen covers it and resumed once that screen
        // finishes; the waits after each resume expect the list to reload.
        list.pause();
        AddressEditActivity edit = next(AddressEditActivity.class).get();
        type(edit, R.id.edt_address_edit_phone, "13912345678");
        // Save checks the receiver before the phone, and a seven-digit phone such as 1391234 is
        // refused.
        edit.findViewById(R.id.tv_address_edit_save).performClick();
        assertEquals("请填写收货人姓名", toast());
        type(edit, R.id.edt_address_edit_receiver, "张三");
        type(edit, R.id.edt_address_edit_phone, "1391234");
        edit.findViewById(R.id.tv_address_edit_save).performClick();
        assertEquals("请填写正确的手机号", toast());
        type(edit, R.id.edt_address_edit_phone, "13912345678");
        type(edit, R.id.edt_address_edit_detail_address, "人民路1号");
        // The region picker works only once city.json has been read, so the field click and the OK
        // tap are repeated inside await until the field holds a region.
        TestServer.await(() -> {
            edit.findViewById(R.id.edt_address_edit_region).performClick(); // the picker, once city.json is read
            click(edit.getWindow().getDecorView(), app().getString(android.R.string.ok));
            return !text(edit, R.id.edt_address_edit_region).isEmpty();
        });
        assertEquals("北京市北京市东城区", text(edit, R.id.edt_address_edit_region));
        edit.findViewById(R.id.tv_address_edit_save).performClick();
        TestServer.await(edit::isFinishing);
        list.resume();
        TestServer.await(() -> rows(list.get(), R.id.rcv_address_manager) == 1);
        RecyclerView rcv = list.get().findViewById(R.id.rcv_address_manager);
        assertEquals("张三", ((TextView) row(rcv, 0).findViewById(R.id.tv_address_manager_name)).getText().toString());

        // order screens open the list with type "1" to pick an address
        AddressManagerActivity pick = open(AddressManagerActivity.class,
                new Intent(app(), AddressManagerActivity.class).putExtra("type", "1")).get();
        TestServer.await(() -> rows(pick, R.id.rcv_address_manager) == 1);
        row(pick.findViewById(R.id.rcv_address_manager), 0).performClick();
        // In pick mode a row click sets result code 200, with the chosen Address in the "data"
        // extra.
        assertEquals(200, shadowOf(pick).getResultCode());
        assertEquals("13912345678", ((Address) shadowOf(pick).getResultIntent().getSerializableExtra("data")).mobile);

        // rcv is still the first screen's list, so the edit and delete steps below go through the
        // same rows.
        row(rcv, 0).findViewById(R.id.v_item_address_manager_edit).performClick();
        list.pause();
        AddressEditActivity change = next(AddressEditActivity.class).get();
        assertEquals("北京市北京市东城区", text(change, R.id.edt_address_edit_region));
        type(change, R.id.edt_address_edit_receiver, "李四");
        change.findViewById(R.id.tv_address_edit_save).performClick();
        TestServer.await(change::isFinishing);
        list.resume();
        TestServer.await(() -> "李四".equals(((TextView) row(rcv, 0).findViewById(R.id.tv_address_manager_name)).getText().toString()));
        // Saving an edit updates the record rather than adding one, so the account still holds a
        // single address.
        assertEquals(1, account("13910100010").getAsJsonArray("addresses").size());

        row(rcv, 0).findViewById(R.id.v_item_address_manager_edit).performClick();
        list.pause();
        AddressEditActivity delete = next(AddressEditActivity.class).get();
        // Delete asks for confirmation; once confirmed the screen finishes and the account is left
        // with no addresses.
        delete.findViewById(R.id.tv_address_edit_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        TestServer.await(delete::isFinishing);
        list.resume();
        TestServer.await(() -> list.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, account("13910100010").getAsJsonArray("addresses").size());
    }

    @Test
    public void couponsAreListedByStateAndLeadToTheirGoods() {
        logIn("13910100020");
        MyCouponActivity coupons = open(MyCouponActivity.class).get();
        TestServer.await(() -> rows(coupons, R.id.rcv_coupon) == 2);
        // Each tab reloads the list, so the waits also check row 0's title, which keeps the
        // previous tab's rows from passing a count check.
        coupons.findViewById(R.id.tv_coupon_used).performClick();
        RecyclerView list = coupons.findViewById(R.id.rcv_coupon);
        TestServer.await(() -> rows(coupons, R.id.rcv_coupon) == 1
                && "粮油满100减15".equals(((TextView) row(list, 0).findViewById(R.id.tv_item_coupon_title)).getText().toString()));
        coupons.findViewById(R.id.tv_coupon_overdue).performClick();
        TestServer.await(() -> rows(coupons, R.id.rcv_coupon) == 0);
        // the coupons a new account holds are valid by their dates, each named by its scope
        coupons.findViewById(R.id.tv_coupon_unused).performClick();
        TestServer.await(() -> rows(coupons, R.id.rcv_coupon) == 2
                && "百货无门槛3元".equals(((TextView) row(list, 0).findViewById(R.id.tv_item_coupon_title)).getText().toString()));
        assertEquals("邻家百货 | 店铺优惠券", ((TextView) row(list, 0).findViewById(R.id.tv_tl)).getText().toString());
        assertEquals("甜心烘焙 | 部分商品券", ((TextView) row(list, 1).findViewById(R.id.tv_tl)).getText().toString());
        row(list, 0).findViewById(R.id.tv_item_coupon_use).performClick();
        assertEquals("CP004", next(YouhuiShangpinActivity.class).getIntent().getStringExtra("coupon_code"));

        // a claimed coupon whose end date has passed is listed as expired, with nothing to use
        logIn("13800000001");
        MyCouponActivity seeded = open(MyCouponActivity.class).get();
        seeded.findViewById(R.id.tv_coupon_overdue).performClick();
        RecyclerView expired = seeded.findViewById(R.id.rcv_coupon);
        TestServer.await(() -> rows(seeded, R.id.rcv_coupon) == 1
                && "生鲜满30减5".equals(((TextView) row(expired, 0).findViewById(R.id.tv_item_coupon_title)).getText().toString()));
        assertEquals(View.GONE, row(expired, 0).findViewById(R.id.tv_item_coupon_use).getVisibility());
    }

    @Test
    public void collectedGoodsAreListedAndOpen() {
        logIn("13910100030");
        // Collections are written straight into the account before the screen opens; row 1 shows
        // the second code of that array.
        account("13910100030").add("collections", JsonParser.parseString("[\"G0003\",\"G0001\"]"));
        MyCollectionActivity collection = open(MyCollectionActivity.class).get();
        TestServer.await(() -> rows(collection, R.id.rcv_collection) == 2);
        row(collection.findViewById(R.id.rcv_collection), 1).findViewById(R.id.root_view).performClick();
        assertEquals("G0001", next(DetailActivity.class).getIntent().getStringExtra("keyOfGoodsCode"));
    }

    @Test
    public void followedShopsAreUnfollowedAndOpen() {
        logIn("13910100031");
        JsonObject account = account("13910100031");
        account.add("follows", JsonParser.parseString("[\"S1001\",\"S1003\"]"));
        MyFollowActivity follow = open(MyFollowActivity.class).get();
        TestServer.await(() -> rows(follow, R.id.rcv_follow) == 2);
        RecyclerView list = follow.findViewById(R.id.rcv_follow);
        // Unfollowing row 0 removes its code from the account's follows, so the remaining shop
        // becomes row 0.
        row(list, 0).findViewById(R.id.tv_is_follows).performClick();
        TestServer.await(() -> rows(follow, R.id.rcv_follow) == 1);
        assertEquals(JsonParser.parseString("[\"S1003\"]"), account.get("follows"));
        row(list, 0).findViewById(R.id.v_item_collection_shop_bg).performClick();
        assertEquals("S1003", next(HomepageActivity.class).getIntent().getStringExtra("shop_code"));
    }

    @Test
    public void footprintsAreGroupedByDayAndOpen() {
        logIn("13800000001");
        // a goods viewed now is today's footprint, first; the seeded ones keep their days
        GoodsDetailTest.detail("G0001");
        MyFootprintActivity footprint = open(MyFootprintActivity.class).get();
        // The rows mix day headers and goods; at least 6 are expected, counting today's header and
        // goods with the seeded days.
        TestServer.await(() -> rows(footprint, R.id.rcv_footprint) >= 6);
        RecyclerView list = footprint.findViewById(R.id.rcv_footprint);
        // Row 0 is the header for today, the footprint just recorded.
        assertEquals(java.time.LocalDate.now().toString(), day(list, 0));
        // Walks the rows until the header of the seeded day; day returns null for goods rows,
        // which never equals the string.
        int day = 0;
        while (!"2026-12-01".equals(day(list, day))) {
            day++;
        }
        // The header two rows above belongs to the next day, so that day holds a single goods row;
        // the row just below the found header is its first goods, which opens the detail.
        assertEquals("2026-12-02", day(list, day - 2));
        row(list, day + 1).findViewById(R.id.root_view).performClick();
        DetailActivity detail = next(DetailActivity.class).get();
        TestServer.await(() -> "赣南脐橙".equals(text(detail, R.id.tv_goods_name)));
    }

    /** The date of a footprint list's day row, else null. */
    private static String day(RecyclerView list, int i) {
        // Goods rows lack tv_item_text_1, so findViewById returns null there.
        TextView date = row(list, i).findViewById(R.id.tv_item_text_1);
        return date == null ? null : date.getText().toString();
    }
}
