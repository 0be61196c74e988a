/*
 * Tests the home tab fragment MainFragmentNew under Robolectric and holds the static helpers that
 * CategoryTest and SearchTest import. openHome logs in and builds HomeActivity, fragment and
 * adapter reach into fragment managers and RecyclerViews, tap lays out a list and clicks a row,
 * loadToEnd drives a load-more module to its end, and follow builds whichever activity a click
 * started. Instance tests call open first: it fills the activity and home fields that next and
 * firstChannel read. Clicks only record intents here, so the tests read each recorded intent and
 * check its target class or extras.
 */
package com.dalraro.a21du.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.main.dialog.BuyDialog;
import com.dalraro.a21du.main.entity.TangShiListBean;
import com.dalraro.a21du.main.fragments.FenleiActivity;
import com.dalraro.a21du.main.fragments.MainFragmentNewSegmentFragment;
import com.dalraro.a21du.main.view.DianpuActivity;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.HuodongMubanActivity;
import com.dalraro.a21du.main.view.ShopListActivity;
import com.dalraro.a21du.main.view.ZhekouLiebiaoActivity;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.youth.banner.Banner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The home tab (MainFragmentNew) against the stand-in: its blocks and the screens its taps open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Set by open; each test calls open before it touches these fields or calls next.
     */
    private HomeActivity activity;
    private View home;

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Logs in, starts HomeActivity (tab 0 is the home tab) and waits for the home tab's data. */
    static MainFragmentNew openHome(HomeActivity[] host, String mobile) {
        // Logs in before building the activity, so the home tab starts with that account.
        TestServer.logIn(mobile);
        // setup() takes the activity through create, start and resume, so its fragments exist when
        // fragment looks them up.
        host[0] = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MainFragmentNew home = fragment(host[0], MainFragmentNew.class);
        // Ready means rv_division has an adapter and rv_heng_yuan has at least one row.
        TestServer.await(() -> adapter(home.getView(), R.id.rv_division) != null
                && adapter(home.getView(), R.id.rv_heng_yuan).getItemCount() > 0);
        return home;
    }

    /**
     * First fragment of the given class among the activity's top-level fragments; child fragments
     * are not searched, and get() throws NoSuchElementException when none matches.
     */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return type.cast(activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get());
    }

    /**
     * Adapter of the RecyclerView with that id under root, cast to BaseQuickAdapter; it is null
     * while no adapter is set, which is what openHome's wait checks for.
     */
    static BaseQuickAdapter<?, ?> adapter(View root, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    /** Taps a row (or the view childId in it; -1: none): the list is laid out at a phone's size first. */
    static void tap(RecyclerView list, int position, int childId) {
        // Each round gives the list an exact 1080 by 1920 pixel size, lays it out and asks it to
        // scroll to the row; the second round's layout applies that scroll, so the target row gets
        // a view holder.
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.scrollToPosition(position);
        }
        // findViewHolderForAdapterPosition returns null if the row is still not laid out, and the
        // test then fails here with a NullPointerException.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // childId 0 clicks the whole row, any other non-negative id clicks that child view, and a
        // negative id only lays the list out.
        if (childId >= 0) {
            (childId == 0 ? row : row.findViewById(childId)).performClick();
        }
    }

    /** Asks for pages until the list says it has no more; returns how many rows it then holds. */
    static int loadToEnd(BaseQuickAdapter<?, ?> list) {
        // Each pass asks for one page through loadMoreToLoading and waits until the status leaves
        // Loading; the loop ends only once the module reports End, and the assertion fails if a
        // page ever shrinks the list.
        while (list.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.End) {
            int before = list.getData().size();
            list.getLoadMoreModule().loadMoreToLoading();
            TestServer.await(() -> list.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
            assertTrue(list.getData().size() >= before);
        }
        return list.getData().size();
    }

    /**
     * Takes the last intent the source activity started and asserts that it targets the expected
     * class, then builds that activity from the same intent so the extras reach it; if nothing was
     * started, getComponent fails with a NullPointerException.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Keeps the fragment's root view and its host so the block checks, next and firstChannel can
     * use them.
     */
    private void open(String mobile) {
        HomeActivity[] host = new HomeActivity[1];
        home = openHome(host, mobile).getView();
        activity = host[0];
    }

    /**
     * Robolectric removes each intent it returns here, so every tap that starts an activity must
     * be matched by one call.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeTabShowsItsBlocksAndItsTapsOpenTheirTargets() {
        open("13912346001");
        Banner<?, ?> banner = home.findViewById(R.id.banner);
        // Block sizes expected for this login: four banner pages, seven menu entries, three
        // children of ll_1, three discount rows and four area rows.
        assertEquals(4, banner.getRealCount());
        assertEquals(7, adapter(home, R.id.rv_division).getItemCount());
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_1)).getChildCount());
        assertEquals(3, adapter(home, R.id.rv_zhe_kou_zhuan_qu).getItemCount());
        assertEquals(4, adapter(home, R.id.rv_heng_yuan).getItemCount());

        // The banner's ViewPager2 holds its pages in an inner RecyclerView at child 0, so a page
        // is tapped as a list row at its adapter position.
        tap((RecyclerView) banner.getViewPager2().getChildAt(0), 3, 0);
        assertEquals(ShopListActivity.class.getName(), next().getComponent().getClassName());
        tap((RecyclerView) banner.getViewPager2().getChildAt(0), 4, 0); // a page that wants the login
        // For a page that wants the login, the url ends with the current login token.
        assertTrue(next().getStringExtra("url").endsWith("/web/member?token=" + InsMemberApiManager.getInstance().getLoginData().token));
        // Menu entries 0, 4, 5 and 6 open a category, a shop, a goods item and the shop list, and
        // each next() reads the intent of the tap just before it.
        tap(home.findViewById(R.id.rv_division), 0, 0);
        Intent category = next();
        assertEquals(FenleiActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("C10", category.getStringExtra("type_menu_id"));
        tap(home.findViewById(R.id.rv_division), 4, 0);
        assertEquals("S1002", next().getStringExtra("keyOfShopCode"));
        tap(home.findViewById(R.id.rv_division), 5, 0);
        assertEquals("G0012", next().getStringExtra("keyOfGoodsCode"));
        tap(home.findViewById(R.id.rv_division), 6, 0);
        assertEquals(DianpuActivity.class.getName(), next().getComponent().getClassName());

        LinearLayout weiwen = home.findViewById(R.id.weiwen_layout);
        // weiwen_layout's children are plain views, so the first one is clicked directly instead
        // of through tap.
        weiwen.getChildAt(0).performClick();
        Intent benefits = next();
        assertEquals(HomepageActivity.class.getName(), benefits.getComponent().getClassName());
        assertEquals("SA1", benefits.getStringExtra("shopActionCode"));
    }

    /** The first channel's feed (MainFragmentNewSegmentFragment) with its first page. */
    private RecyclerView firstChannel() {
        // The channel is a child of MainFragmentNew rather than of the activity, so fragment
        // cannot find it; it is picked by its channel_code argument, and the wait ensures its
        // first page has arrived.
        Fragment channel = fragment(activity, MainFragmentNew.class).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainFragmentNewSegmentFragment && "CH1".equals(f.getArguments().getString("channel_code")))
                .findFirst().get();
        RecyclerView feed = channel.getView().findViewById(R.id.rv);
        TestServer.await(() -> ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().size() > 0);
        return feed;
    }

    @Test
    public void channelFeedPagesThroughItsGoodsToTheEnd() {
        open("13912346002");
        BaseQuickAdapter<?, ?> feed = (BaseQuickAdapter<?, ?>) firstChannel().getAdapter();
        assertEquals(11, feed.getData().size()); // ten goods and the channel's advert
        // The feed starts with 11 rows and holds 33 once loadToEnd reaches End, so the later pages
        // add 22 rows.
        assertEquals(33, loadToEnd(feed));
    }

    @Test
    public void quickAddFromAFeedRowPutsTheGoodsInTheCart() {
        open("13912346007");
        tap(firstChannel(), 1, R.id.iv_shop_cart); // row 0 is the feed's header
        // BuyDialog is a PopupWindow; once it is the latest one shown, its confirm button is
        // clicked and the test waits for the toast.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BuyDialog);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
        TestServer.await(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void choosingACityLooksUpItsCode() {
        // The location client's privacy show and agree flags and both location permissions are set
        // before the tab opens.
        AMapLocationClient.updatePrivacyShow(RuntimeEnvironment.getApplication(), true, true);
        AMapLocationClient.updatePrivacyAgree(RuntimeEnvironment.getApplication(), true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open("13912346003");
        MainFragmentNew fragment = fragment(activity, MainFragmentNew.class);
        // A location built by hand with error code 0 and a city name goes straight to the
        // fragment's listener, so no location service is involved.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setCity("衡水市");
        fragment.mLocationListener.onLocationChanged(fix);
        // The city lookup is done when MyApplication.city_code takes the expected code, after
        // which the location label is checked.
        TestServer.await(() -> "0318".equals(MyApplication.city_code));
        assertEquals("衡水", ((TextView) home.findViewById(R.id.tv_weizhi)).getText().toString());

        home.findViewById(R.id.tv_weizhi).performClick();
        // settle runs outstanding work, so the picker fragment exists before it is looked up by
        // its CityPicker tag.
        TestServer.settle();
        Fragment picker = activity.getSupportFragmentManager().findFragmentByTag("CityPicker");
        ListView cities = (ListView) picker.getView();
        assertEquals(4, cities.getCount()); // the located city and the three recommended ones
        // Position 2 comes after the located city and the first recommended city, so it picks the
        // second recommended one, whose lookup changes city_code and city_name again.
        cities.performItemClick(null, 2, 2);
        TestServer.await(() -> "0311".equals(MyApplication.city_code));
        assertEquals("石家庄市", MyApplication.city_name);
    }

    @Test
    public void discountZoneListsAllDiscountGoods() {
        open("13912346004");
        // The discount zone's more link opens ZhekouLiebiaoActivity, whose rv_ list is paged
        // through to five goods in total.
        home.findViewById(R.id.tv_zhe_kou_geng_duo).performClick();
        ZhekouLiebiaoActivity zhekou = follow(activity, ZhekouLiebiaoActivity.class);
        BaseQuickAdapter<?, ?> list = adapter(zhekou.findViewById(android.R.id.content), R.id.rv_);
        TestServer.await(() -> list.getData().size() > 0);
        assertEquals(5, loadToEnd(list));
    }

    @Test
    public void areaOpensItsPromotionPage() {
        open("13912346005");
        // Clicking ll_parent in area row 0 opens the promotion page, whose three rows and title
        // are checked once loaded.
        tap(home.findViewById(R.id.rv_heng_yuan), 0, R.id.ll_parent);
        HuodongMubanActivity page = follow(activity, HuodongMubanActivity.class);
        TestServer.await(() -> adapter(page.findViewById(android.R.id.content), R.id.rv).getData().size() == 3);
        assertEquals("中秋慰问专场", ((TextView) page.findViewById(R.id.tv_collection_title)).getText().toString());
    }

    @Test
    public void shopListFollowsAndUnfollowsAShop() {
        open("13912346006");
        // Banner row 3 opens the shop list, as in the first test.
        tap((RecyclerView) ((Banner<?, ?>) home.findViewById(R.id.banner)).getViewPager2().getChildAt(0), 3, 0);
        ShopListActivity shops = follow(activity, ShopListActivity.class);
        RecyclerView rows = shops.findViewById(R.id.rv_list);
        TestServer.await(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 4);
        // Following sets is_follows on row 1; a newly built ShopListActivity must then show row 1
        // followed and row 0 not, and tapping again sets it back to 0.
        tap(rows, 1, R.id.tv_is_follows);
        TestServer.await(() -> shop(rows, 1).getIs_follows() == 1);

        ShopListActivity again = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        RecyclerView rows2 = again.findViewById(R.id.rv_list);
        TestServer.await(() -> ((BaseQuickAdapter<?, ?>) rows2.getAdapter()).getData().size() == 4);
        assertEquals(1, shop(rows2, 1).getIs_follows());
        assertEquals(0, shop(rows2, 0).getIs_follows());
        tap(rows2, 1, R.id.tv_is_follows);
        TestServer.await(() -> shop(rows2, 1).getIs_follows() == 0);
    }

    /**
     * Row i of the shop list, cast to the shop list's row type.
     */
    private static TangShiListBean.DataBean.ListBean shop(RecyclerView rows, int i) {
        return (TangShiListBean.DataBean.ListBean) ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(i);
    }

    @Test
    public void enterpriseUserGetsTheEnterpriseShopsAndNoDiscountZone() {
        open("13900000601");
        // This login hides the discount zone, and menu entry 6 opens a DianpuActivity that lists
        // only shop S1002.
        assertEquals(View.GONE, home.findViewById(R.id.ll_zhe_kou_zhuan_qu).getVisibility());
        tap(home.findViewById(R.id.rv_division), 6, 0);
        DianpuActivity dianpu = follow(activity, DianpuActivity.class);
        RecyclerView rows = dianpu.findViewById(R.id.rv_list);
        TestServer.await(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > 0);
        List<?> list = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        assertEquals(1, list.size());
        assertEquals("S1002", ((TangShiListBean.DataBean.ListBean) list.get(0)).getShop_code());
    }
}
