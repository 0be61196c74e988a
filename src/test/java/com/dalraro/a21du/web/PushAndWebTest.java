/*
 * Covers what opens from an opened push notification, from the settings agreement link, from the
 * bill page and its JS bridge, from the temperature-card page, and the image preview. openPush
 * hands a notification message to the app's receiver by broadcast and returns the activity it
 * started. fetch downloads the page a web view last loaded from the test server. js calls the
 * page's bridge object by reflection, as page script would. Each web screen is built from the
 * intent the previous step started.
 */
package com.dalraro.a21du.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.OrderCommitTest;
import com.dalraro.a21du.ImagePreviewActivity;
import com.dalraro.a21du.JZVideoPlayerActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.main.view.DetailActivity;
import com.dalraro.a21du.mine.view.activity.SettingsActivity;
import com.dalraro.a21du.network.InsBaseResponse;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import stubs.server.Accounts;

/** Opening a push notification, the web pages and their JS bridge, the payment code's bill page, previews. */
@RunWith(RobolectricTestRunner.class)
public class PushAndWebTest {

    @BeforeClass
    public static void start() {
        TestServer.get();
    }

    /** Delivers an opened notification to the app's receiver, as the push service does. */
    private static Intent openPush(String extras) {
        // The extras string is the notification's JSON payload. The receiver decides from it which
        // screen to start.
        Application app = RuntimeEnvironment.getApplication();
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras;
        // setPackage limits the broadcast to the app's own receivers.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_NOTIFICATION_MESSAGE, message));
        TestServer.settle();
        // Read from the application's shadow, since the receiver starts the activity outside any
        // activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOpenedNotificationOpensItsPage() {
        Intent goods = openPush("{\"page_home\":\"pageGoodsInfo\",\"goods_code\":\"G0001\"}");
        assertEquals(DetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("G0001", goods.getStringExtra("keyOfGoodsCode"));
        // A payload that holds only a URL opens the plain web viewer on that URL.
        Intent page = openPush("{\"url\":\"" + InsBaseResponse.BASE_URL + "/app/news\"}");
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals(InsBaseResponse.BASE_URL + "/app/news", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void settingsOpenTheAgreement() throws IOException {
        TestServer.logIn("13912341121");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent()).setup().get();
        // This settings row opens the user agreement in WebViewActivity.
        settings.findViewById(R.id.v_setting_bg_9).performClick();
        Activity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("用户服务协议", ((TextView) web.findViewById(R.id.tv_title_center)).getText().toString());
        assertEquals(InsBaseResponse.BASE_URL + "/app/user-xieyi", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(fetch(web).contains("<h1>用户服务协议</h1>"));
    }

    /** The page that the screen's web view loaded, as the stand-in serves it. */
    private static String fetch(Activity screen) throws IOException {
        // Robolectric's WebView loads nothing, so the last URL it was given is fetched directly to
        // check what the page would show.
        URL url = new URL(shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        try (InputStream in = url.openStream()) {
            // readAllBytes reads the whole body, decoded as UTF-8. try-with-resources closes the
            // stream.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void js(Activity page, String method, String argument) throws Exception {
        // The bridge object is the one the screen registered under the name the page script uses.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("AndroidWebView");
        Method m = bridge.getClass().getMethod(method, String.class);
        // getMethod finds only public methods, and calling one through a non-public class still
        // needs setAccessible.
        m.setAccessible(true);
        m.invoke(bridge, argument);
    }

    @Test
    public void theBillPageFromThePaymentCodePlaysAndVotesForAVideo() throws Exception {
        TestServer.logIn("13912341122");
        Activity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 2)).setup().get();
        // The bill icon is clicked on each poll until it starts something. peek leaves that intent
        // queued for getNextStartedActivity below.
        TestServer.await(() -> {
            home.findViewById(R.id.zhangdan_icon).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        Activity bill = Robolectric.buildActivity(WebviewActivity2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf((WebView) bill.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith(InsBaseResponse.BASE_WEB_URL + "/bill?token="));
        js(bill, "titleEvent", "本月账单");
        TestServer.settle();
        // The video arguments come as a query string with the URL's slashes percent-encoded.
        // looks=12 is the count the vote raises to 13.
        js(bill, "showInfoFromJs", "video_url=" + TestServer.get().url() + "%2Fres%2Fv1.mp4&id=V1&looks=12&title=a");
        Activity video = Robolectric.buildActivity(JZVideoPlayerActivity.class, shadowOf(bill).getNextStartedActivity()).setup().get();
        video.findViewById(R.id.ll_tou_piao).performClick();
        TestServer.await(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13", ((TextView) video.findViewById(R.id.tv_rate)).getText().toString());
        // one vote per account: a second one is refused and the count stays
        video.findViewById(R.id.ll_tou_piao).performClick();
        // The refused second vote is given time to come back before the count is read again, and
        // it stays at 13.
        TestServer.settle();
        assertEquals("13", ((TextView) video.findViewById(R.id.tv_rate)).getText().toString());
        // the home tabs' own requests end before the next test
        TestServer.settle();
    }

    @Test
    public void theTemperatureCardIsRechargedOnceTheProviderNotifies() throws Exception {
        TestServer.logIn("13912341125");
        // The server's own record of this account, read later to find the recharge the page
        // creates.
        JsonObject account = Accounts.of(TestServer.get(), "13912341125");
        Activity page = Robolectric.buildActivity(WebviewActivity2.class, new Intent().putExtra("title", "温度卡")
                .putExtra("url", InsBaseResponse.BASE_WEB_URL + "/wendu")).setup().get();
        // the page shows the card and hands the form's amount and payment to the app
        String html = fetch(page);
        assertTrue(html.contains("温度卡余额：¥20.00"));
        assertTrue(html.contains("AndroidWebView.showInfoFromJs(JSON.stringify({payment: payment, number: number}))"));
        // Calling the bridge with the form's payment choice and amount makes the app create a
        // recharge. Its status stays "0" until the payment provider notifies.
        js(page, "showInfoFromJs", "{\"payment\":\"2\",\"number\":\"50\"}");
        TestServer.await(() -> account.has("recharges"));
        JsonObject recharge = account.getAsJsonArray("recharges").get(0).getAsJsonObject();
        assertEquals("0", recharge.get("status").getAsString());
        // the cashier answers unpaid; the provider's notice pays the recharge onto the card
        OrderCommitTest.providerNotifies("/wechat/notify", "out_trade_no=" + recharge.get("recharge_code").getAsString() + "&total_fee=5000");
        // After the notice the card balance moves from 20.00 to 70.00, the 50 from the form.
        assertTrue(fetch(page).contains("温度卡余额：¥70.00"));
    }

    @Test
    public void aPreviewOpensAtTheTappedPicture() {
        String base = TestServer.get().url() + "/res/goods/";
        // The start position 1 picks the second of two pictures, so the counter reads 2/2.
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, new Intent()
                .putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList(base + "G0001.png", base + "G0001-2.png")))
                .putExtra(ImagePreviewActivity.START_IAMGE_POSITION, 1)).setup().get();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_page)).getText().toString());
        // a swipe back lights the first dot alone
        ((ViewPager) preview.findViewById(R.id.imageBrowseViewPager)).setCurrentItem(0);
        ViewGroup dots = preview.findViewById(R.id.main_linear);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
    }

    @Test
    public void aLinkToAnotherSiteOpensInThePlainViewer() {
        TestServer.logIn("13912341125");
        Activity page = Robolectric.buildActivity(WebviewActivity2.class, new Intent().putExtra("title", "温度卡")
                .putExtra("url", InsBaseResponse.BASE_WEB_URL + "/wendu")).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        String shown = shadowOf(web).getLastLoadedUrl();
        // A link to another site is not loaded in place. The last loaded URL stays unchanged and
        // WebViewActivity is started with the link instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/news");
        assertEquals(shown, shadowOf(web).getLastLoadedUrl());
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://example.com/news", viewer.getStringExtra("url"));
        // a link on the app's own site stays on the page
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, InsBaseResponse.BASE_WEB_URL + "/bill");
        assertEquals(InsBaseResponse.BASE_WEB_URL + "/bill", shadowOf(web).getLastLoadedUrl());
    }
}
