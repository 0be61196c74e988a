/*
 * Drives the category screens under Robolectric. Each test logs in and opens the home tab through
 * HomeTabTest.openHome, taps a row of its rv_division list and builds the activity that the tap
 * started. It then reads the adapters' rows to check which top categories, sub-categories and
 * goods are listed and which category is selected. The helpers ids, goods and selected turn a
 * BaseQuickAdapter's rows into GoodsType ids or GoodsData codes, so the assertions compare plain
 * strings. Checks on data that comes back from requests go through TestServer.await.
 */
package com.dalraro.a21du.main;

import static com.dalraro.a21du.main.HomeTabTest.adapter;
import static com.dalraro.a21du.main.HomeTabTest.follow;
import static com.dalraro.a21du.main.HomeTabTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.main.fragments.FenleiActivity;
import com.dalraro.a21du.main.fragments.FenleiFragment;
import com.dalraro.a21du.main.fragments.GuiqingFragment2;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.network.entity.GoodsData;
import com.dalraro.a21du.network.entity.GoodsType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

/** Categories (GuiqingFragment2 with FenleiFragment): of all goods from the home menu, and of a shop. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Calls TestServer.get once for the class, before any test logs in or waits on it.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Ids of the GoodsType rows in the adapter behind the given RecyclerView, in adapter order; a
     * list holding another row type fails with a ClassCastException.
     */
    private static List<String> ids(View root, int list) {
        return adapter(root, list).getData().stream().map(t -> ((GoodsType) t).id).collect(Collectors.toList());
    }

    /**
     * Goods codes of the lv_home list in display order, used both to wait for a page to arrive and
     * to compare its contents.
     */
    private static List<String> goods(View root) {
        return adapter(root, R.id.lv_home).getData().stream().map(g -> ((GoodsData) g).goods_code).collect(Collectors.toList());
    }

    /**
     * Id of the first GoodsType whose select flag is set; findFirst().get() throws
     * NoSuchElementException when no row is selected, so the test fails there instead of seeing
     * null.
     */
    private static String selected(View root, int list) {
        return adapter(root, list).getData().stream().map(t -> (GoodsType) t).filter(t -> t.select).findFirst().get().id;
    }

    @Test
    public void homeMenuOpensTheCategoriesOfAllGoods() {
        // A one-element array lets openHome hand back the HomeActivity it built alongside the
        // fragment it returns.
        HomeActivity[] home = new HomeActivity[1];
        View tab = HomeTabTest.openHome(home, "13912346021").getView();
        // childId 0 clicks menu row 1 itself; the click only records a started intent, which
        // follow then checks and builds into a FenleiActivity.
        tap(tab.findViewById(R.id.rv_division), 1, 0);
        View root = follow(home[0], FenleiActivity.class).findViewById(android.R.id.content);
        // The category lists are checked only once the first four goods have arrived.
        TestServer.await(() -> goods(root).size() == 4);
        assertEquals(List.of("C10", "C20", "C30", "C40"), ids(root, R.id.rv_segment1));
        // Menu row 1 opened C20, the second of the four top categories, so that row is the
        // selected one and its sub-categories C201 and C202 fill lv_menu.
        assertEquals("C20", selected(root, R.id.rv_segment1));
        assertEquals(List.of("C201", "C202"), ids(root, R.id.lv_menu));
        assertEquals(List.of("G0009", "G0010", "G0011", "G0012"), goods(root));
        assertEquals("衡源粮油", ((GoodsType) adapter(root, R.id.rv_second_sort).getData().get(0)).title);

        // Tapping item_name in sub-category row 1 (C202) swaps the goods list, so the wait looks
        // for G0013 rather than for a row count.
        tap(root.findViewById(R.id.lv_menu), 1, R.id.item_name);
        TestServer.await(() -> goods(root).contains("G0013"));

        root.findViewById(R.id.iv_quan_bu).performClick();
        // The application shadow returns the most recently shown PopupWindow, which is the one
        // iv_quan_bu just opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView().findViewById(R.id.rv_segment), 2, R.id.ll_);
        // Row 2 of the popup is C30; the wait needs both its sub-categories and one of its goods
        // before checking that the top list's selection moved to C30.
        TestServer.await(() -> ids(root, R.id.lv_menu).equals(List.of("C301", "C302")) && goods(root).contains("G0017"));
        assertEquals("C30", selected(root, R.id.rv_segment1));
    }

    @Test
    public void categoriesAreShownOnceAfterARotation() {
        HomeActivity[] home = new HomeActivity[1];
        View tab = HomeTabTest.openHome(home, "13912346023").getView();
        tap(tab.findViewById(R.id.rv_division), 1, 0);
        // The intent is taken directly instead of through follow, so the activity can be built
        // with a controller and recreated, which is how Robolectric simulates a rotation.
        Intent intent = shadowOf(home[0]).getNextStartedActivity();
        FenleiActivity categories = Robolectric.buildActivity(FenleiActivity.class, intent).setup().recreate().get();
        // After recreate, restored fragments and any added a second time would both be listed
        // here, so exactly one GuiqingFragment2 holding exactly one FenleiFragment shows that
        // nothing was added twice.
        List<GuiqingFragment2> outer = categories.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GuiqingFragment2).map(f -> (GuiqingFragment2) f).collect(Collectors.toList());
        assertEquals(1, outer.size());
        assertEquals(1, outer.get(0).getChildFragmentManager().getFragments().stream().filter(f -> f instanceof FenleiFragment).count());
    }

    @Test
    public void shopHomepageListsOnlyTheShopsCategories() {
        HomeActivity[] home = new HomeActivity[1];
        View tab = HomeTabTest.openHome(home, "13912346022").getView();
        tap(tab.findViewById(R.id.rv_division), 4, 0); // 衡源粮油
        // follow asserts that the shop row's tap targeted HomepageActivity before building it.
        HomepageActivity shop = follow(home[0], HomepageActivity.class);
        View root = shop.findViewById(android.R.id.content);
        TestServer.await(() -> goods(root).size() == 4);
        assertEquals("衡源粮油", ((TextView) HomeTabTest.fragment(shop, com.dalraro.a21du.main.fragments.GuiqingFragment2.class)
                .getView().findViewById(R.id.title)).getText().toString());
        // A shop's homepage lists only its own top category, C20, and hides ll_segment1, which
        // holds that one-entry list; its sub-categories match C20's on the all-goods screen.
        assertEquals(List.of("C20"), ids(root, R.id.rv_segment1));
        assertEquals(View.GONE, root.findViewById(R.id.ll_segment1).getVisibility());
        assertEquals(List.of("C201", "C202"), ids(root, R.id.lv_menu));
        // allMatch only checks that every listed code belongs to C20's four goods, so fewer rows
        // would still pass.
        assertTrue(goods(root).stream().allMatch(code -> List.of("G0009", "G0010", "G0011", "G0012").contains(code)));

        // Following the shop from its category header, then leaving before the reply comes.
        ActivityController<HomepageActivity> left = Robolectric.buildActivity(HomepageActivity.class, shop.getIntent()).setup();
        // A second homepage is built from the same intent, so its controller can take it through
        // pause, stop and destroy right after the follow tap.
        View head = HomeTabTest.fragment(left.get(), GuiqingFragment2.class).getView();
        // Waits for the header's title text, so the follow button is tapped on a header that has
        // loaded.
        TestServer.await(() -> ((TextView) head.findViewById(R.id.title)).getText().length() > 0);
        head.findViewById(R.id.tv_is_follows).performClick();
        // The screen is destroyed before TestServer.settle lets the outstanding work finish.
        left.pause().stop().destroy();
        TestServer.settle();
        // A fresh homepage must show the followed label, so the follow took effect even though the
        // screen that sent it was gone.
        HomepageActivity again = Robolectric.buildActivity(HomepageActivity.class, shop.getIntent()).setup().get();
        TextView follows = HomeTabTest.fragment(again, GuiqingFragment2.class).getView().findViewById(R.id.tv_is_follows);
        TestServer.await(() -> follows.getText().toString().equals("已关注"));
    }
}
