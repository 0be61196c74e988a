/*
 * Tests the search screens, reaching SearchActivity from the home tab or building
 * SearchResultActivity straight from a key extra through results. The result screen sorts by price
 * as it starts, and a sort button drops a second tap within 800 ms. For that reason pause comes
 * before each step that opens a results screen or taps a sort button, and resort pairs a pause
 * with a click and a wait on the new first code. codes reads rcv_coupon1's goods codes, so sort
 * order and paging are compared as string lists.
 */
package com.dalraro.a21du.main;

import static com.dalraro.a21du.main.HomeTabTest.adapter;
import static com.dalraro.a21du.main.HomeTabTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.main.view.SearchActivity;
import com.dalraro.a21du.main.view.SearchResultActivity;
import com.dalraro.a21du.network.entity.GoodsData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Search: SearchActivity with its keywords and history, SearchResultActivity with sort and paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Calls TestServer.get once for the class, before any test logs in or waits on it.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Goods codes of the result screen's rcv_coupon1 list, in display order.
     */
    private static List<String> codes(SearchResultActivity result) {
        return ((BaseQuickAdapter<?, ?>) adapter(result.findViewById(android.R.id.content), R.id.rcv_coupon1)).getData().stream()
                .map(g -> ((GoodsData) g).goods_code).collect(Collectors.toList());
    }

    /** Opens the results of a keyword as SearchActivity does; they come sorted by price first. */
    private static SearchResultActivity results(String key) {
        // Only the key extra is set, as in the intent that SearchActivity starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("key", key);
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // Ready means either goods arrived or the filter row was hidden; the second case covers a
        // keyword with no goods, where codes stays empty.
        TestServer.await(() -> !codes(result).isEmpty() || result.findViewById(R.id.ll_filter).getVisibility() == View.GONE);
        return result;
    }

    /** Waits out the 800 ms in which the sort buttons (any of them, on any screen) take no second tap. */
    private static void pause() throws InterruptedException {
        // Both clocks move on: idleFor advances Robolectric's main looper 900 ms, past the 800 ms
        // window, and Thread.sleep lets 900 ms of real time pass, so the window is over whichever
        // clock the guard reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Thread.sleep(900);
    }

    private static void resort(SearchResultActivity result, int button, String first) throws InterruptedException {
        // The pause comes first, so the guard left by the previous sort does not drop this click.
        pause();
        result.findViewById(button).performClick();
        TestServer.await(() -> first.equals(codes(result).get(0)));
    }

    @Test
    public void searchFromTheHomeTabFindsGoodsAndKeepsTheKeyword() throws InterruptedException {
        HomeActivity[] home = new HomeActivity[1];
        View tab = HomeTabTest.openHome(home, "13912346011").getView();
        tab.findViewById(R.id.rl_search).performClick();
        SearchActivity search = follow(home[0], SearchActivity.class);
        ViewGroup hot = search.findViewById(R.id.keyword_fl);
        // Four hot keywords and a hidden history row are expected before any search is made.
        TestServer.await(() -> hot.getChildCount() == 4);
        assertEquals(View.GONE, search.findViewById(R.id.rl_history).getVisibility());

        // An empty search shows a toast and starts nothing, so getNextStartedActivity returns
        // null.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("搜索内容为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((TextView) search.findViewById(R.id.auto_search)).setText("蛋糕");
        pause(); // the results screen sorts by price on start, a tap that the guard would drop
        search.findViewById(R.id.tv_search).performClick();
        SearchResultActivity result = follow(search, SearchResultActivity.class);
        TestServer.await(() -> codes(result).size() == 3);
        assertEquals(List.of("G0022", "G0023", "G0021"), codes(result)); // cheapest first

        // A new SearchActivity lists the keyword just searched as its only history entry, and
        // clearing it hides the history row.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.history_fl);
        TestServer.await(() -> history.getChildCount() == 1);
        assertEquals("蛋糕", ((TextView) history.getChildAt(0).findViewById(R.id.keyword)).getText().toString());
        again.findViewById(R.id.clear_iv).performClick();
        TestServer.await(() -> again.findViewById(R.id.rl_history).getVisibility() == View.GONE);
    }

    @Test
    public void resultsSortByPriceSalesAndTimeAndPageToTheEnd() throws InterruptedException {
        // Opening the home tab logs in; the activity and fragment it returns are not needed.
        HomeTabTest.openHome(new HomeActivity[1], "13912346012");
        pause();
        SearchResultActivity result = results("新品");
        assertEquals(10, codes(result).size());
        assertEquals("G0027", codes(result).get(0)); // 5.20, the cheapest new goods
        // Each resort waits for the expected first code: G0009 by sales, G0021 by time, and G0027
        // again by price.
        resort(result, R.id.tv_sales, "G0009"); // 766 sold
        resort(result, R.id.tv_time, "G0021"); // listed last
        resort(result, R.id.tv_price, "G0027");

        SmartRefreshLayout refresh = result.findViewById(R.id.refreshLayout);
        // autoLoadMore asks for the second page; two seconds of main-looper time are run and then
        // settle lets the request finish.
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestServer.settle();
        assertEquals(10, codes(result).size()); // ten new goods: the second page is empty

        pause();
        // A keyword with no goods leaves the list empty and shows tv_zanwu.
        SearchResultActivity none = results("榴莲");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_zanwu).getVisibility());
    }

    @Test
    public void loadingMoreGoesOnPastTheSecondPage() throws InterruptedException {
        HomeTabTest.openHome(new HomeActivity[1], "13912346013");
        pause();
        SearchResultActivity result = results("·"); // in the title of every goods: 32 of them
        assertEquals(10, codes(result).size());
        SmartRefreshLayout refresh = result.findViewById(R.id.refreshLayout);
        // Pages 2 and 3 each add ten rows, so the waits expect 20 and then 30 of the 32 goods, and
        // the looper is idled after each wait before the next autoLoadMore.
        for (int pages = 2; pages <= 3; pages++) {
            refresh.autoLoadMore();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The lambda cannot capture the changing loop variable pages, so the expected size is
            // copied into a new local on each pass.
            int size = pages * 10;
            TestServer.await(() -> codes(result).size() == size);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }
}
