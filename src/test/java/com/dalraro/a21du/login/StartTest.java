/*
 * Covers the launch path under Robolectric: FirstActivity from a launcher intent with its privacy
 * dialogs, closed-service state, advert and countdown, then LoginActivity by code and by password,
 * and HomeActivity's prompts, tabs and the settings logout. Before each test the stored login and
 * user info are cleared and privacy consent is set back to required, so every launch starts as a
 * first run unless the test logs in through TestServer.logIn. The server's state lives across
 * tests, so tests that change it put the values back in finally. Where the app goes next is read
 * from the intent recorded on an activity's shadow and mapped to its class.
 */
package com.dalraro.a21du.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.dialog.AppUpdateDialog;
import com.dalraro.a21du.dialog.GunggaoDialog;
import com.dalraro.a21du.dialog.YinsiXieyiDialog1;
import com.dalraro.a21du.dialog.YinsiXieyiDialog2;
import com.dalraro.a21du.mine.view.activity.SettingsActivity;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start: splash with the service check and privacy consent, the countdown, login, and the
 * home screen's prompts, from the launcher, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * One server for the whole class, started before any activity so the base URL property is in
     * place.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void loggedOut() {
        // Clears what an earlier test's login left behind, so the splash and the login screen
        // behave as on a first start.
        InsMemberApiManager.getInstance().clearLoginData();
        InsMemberApiManager.getInstance().clearUserInfoData();
        // Makes the privacy dialog come up on every launch unless a test turns it off.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).setIsNeedShowYinsi(true);
    }

    private static FirstActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), FirstActivity.class);
        return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
    }

    /**
     * Polls until a dialog of the type is showing, pumping the looper, then returns it.
     */
    private static <T extends Dialog> T awaitDialog(Class<T> type) {
        TestServer.await(() -> shown(type) != null);
        return shown(type);
    }

    /**
     * Searches every dialog shown so far, not only the latest, because a second dialog may open on
     * top of the one wanted; returns null if none matches.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /**
     * Consumes the oldest unread started intent and returns null when no activity was started.
     */
    private static Class<?> next(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : classOf(started);
    }

    /**
     * Needs an explicit component; an intent without one makes getComponent return null.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void agreeingToPrivacyThenSkippingOpensLogin() {
        FirstActivity first = launch();
        awaitDialog(YinsiXieyiDialog1.class).findViewById(R.id.tv_tong_yi).performClick();
        // Agreeing stores that the consent need not be shown again.
        assertTrue(!SPUtils.getInstance(first).getIsNeedShowYinsi());
        first.findViewById(R.id.tv_widget_advert_skip).performClick();
        // Skipping the countdown with no stored login leads to the login screen.
        assertEquals(LoginActivity.class, next(first));
    }

    @Test
    public void decliningPrivacyTwiceClosesTheApp() {
        FirstActivity first = launch();
        awaitDialog(YinsiXieyiDialog1.class).findViewById(R.id.tv_bu_tong_yi).performClick();
        // The first decline brings up the second dialog; declining that one too ends the app.
        awaitDialog(YinsiXieyiDialog2.class).findViewById(R.id.tv_bu_tong_yi).performClick();
        // Running the queued main-looper work lets the activity's finish take effect before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
    }

    @Test
    public void closedServiceStopsOnTheServersImage() {
        // The service object is part of the server's shared state, so the edits here reach the
        // splash's service check.
        JsonObject service = TestServer.get().state().getAsJsonObject("service");
        service.addProperty("is_close", 1);
        service.addProperty("url", TestServer.get().url() + "/res/closed.png");
        try {
            FirstActivity first = launch();
            TestServer.await(() -> first.findViewById(R.id.iv_server_closed).getVisibility() == View.VISIBLE);
            // The extra settle gives any late dialog or navigation time to appear before asserting
            // that none did.
            TestServer.settle();
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(first).getNextStartedActivity());
        } finally {
            // Puts back 0 and an empty image URL, the open state the other tests run with.
            service.addProperty("is_close", 0);
            service.addProperty("url", "");
        }
    }

    @Test
    public void countdownGoesHomeWithAStoredLogin() {
        // A stored login and an already-given consent let the splash run its countdown without
        // showing the privacy dialog.
        TestServer.logIn("13905000001");
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).setIsNeedShowYinsi(false);
        FirstActivity first = launch();
        TestServer.settle();
        // idleFor moves the looper's clock forward 5 seconds, so the countdown's delayed posts run
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(HomeActivity.class, next(first));
    }

    @Test
    public void tappingAnAdvertWithoutALinkKeepsTheSplash() {
        JsonObject photo = TestServer.get().state().getAsJsonObject("start_photo");
        // The removed element is kept so that finally can put it back.
        JsonElement skipType = photo.remove("skip_type");
        try {
            TestServer.logIn("13905000007");
            SPUtils.getInstance(RuntimeEnvironment.getApplication()).setIsNeedShowYinsi(false);
            FirstActivity first = launch();
            View advert = first.findViewById(R.id.v_widget_advert_pic);
            // Waits until the advert has its click listener, meaning the splash has bound the
            // advert.
            TestServer.await(advert::hasOnClickListeners);
            advert.performClick();
            // With no skip_type the tap starts nothing and the splash stays.
            assertNull(shadowOf(first).getNextStartedActivity());
        } finally {
            photo.add("skip_type", skipType);
        }
    }

    /**
     * Builds the login screen without an intent and ticks the check view that every login here
     * needs first.
     */
    private static LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_check).performClick();
        return login;
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.edt_login_phone_input)).setText("13905000002");
        login.findViewById(R.id.tv_login_get_verification_code).performClick();
        // The code exists only once the request has reached the server, hence the poll.
        TestServer.await(() -> TestServer.get().smsCode("13905000002") != null);
        ((EditText) login.findViewById(R.id.edt_login_verification_input)).setText(TestServer.get().smsCode("13905000002"));
        login.findViewById(R.id.tv_login_login).performClick();
        TestServer.await(() -> login.isFinishing());
        assertEquals(HomeActivity.class, next(login));
        // A successful login leaves a non-empty token in the stored login data.
        assertTrue(InsMemberApiManager.getInstance().getLoginData().token.length() > 0);
    }

    @Test
    public void wrongCodeAndEmptyPhoneAreRefused() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_login_login).performClick();
        // The empty phone is refused locally with a toast before any code request.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edt_login_phone_input)).setText("13905000003");
        login.findViewById(R.id.tv_login_get_verification_code).performClick();
        TestServer.await(() -> TestServer.get().smsCode("13905000003") != null);
        // Picks a six-digit code that differs from the issued one: 000001 when the issued code is
        // 000000, otherwise 000000.
        String wrong = TestServer.get().smsCode("13905000003").equals("000000") ? "000001" : "000000";
        ((EditText) login.findViewById(R.id.edt_login_verification_input)).setText(wrong);
        login.findViewById(R.id.tv_login_login).performClick();
        TestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no activity was started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aRefusedCodeRequestFreesTheButtonAtOnce() {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.edt_login_phone_input)).setText("23905000008");
        TextView button = login.findViewById(R.id.tv_login_get_verification_code);
        button.performClick();
        TestServer.await(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request leaves no countdown running: the button can be clicked again at once
        // and shows its original label.
        assertTrue(button.isClickable());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void passwordLogin() {
        LoginActivity login = loginScreen();
        // Switches the screen to username and password input.
        login.findViewById(R.id.tv_login_change).performClick();
        ((EditText) login.findViewById(R.id.edt_login_username_input)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_login_password_input)).setText("abc123456");
        login.findViewById(R.id.tv_login_login).performClick();
        TestServer.await(() -> login.isFinishing());
        assertEquals(HomeActivity.class, next(login));
    }

    @Test
    public void homeOffersANewerVersion() {
        JsonObject app = TestServer.get().state().getAsJsonObject("app");
        // A newer server version together with update state 1 makes home show the update dialog;
        // finally puts back 1.2.0 and 0.
        app.addProperty("version_and", "1.3.0");
        app.addProperty("update_state", 1);
        try {
            TestServer.logIn("13905000004");
            Robolectric.buildActivity(HomeActivity.class).setup();
            AppUpdateDialog update = awaitDialog(AppUpdateDialog.class);
            assertEquals("修复了已知问题", ((android.widget.TextView) update.findViewById(R.id.tv_content)).getText().toString());
        } finally {
            app.addProperty("version_and", "1.2.0");
            app.addProperty("update_state", 0);
        }
    }

    @Test
    public void homeShowsThePopupAdvert() {
        TestServer.logIn("13905000005");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // With nothing else changed on the server, home shows its popup advert dialog.
        awaitDialog(GunggaoDialog.class);
    }

    @Test
    public void eachHomeTabLoadsItsData() {
        TestServer.logIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.findViewById(android.R.id.content);
        // The tabs share one content root, so views are looked up there after each tab switch; the
        // trailing comments name the tab each wait belongs to.
        RecyclerView areas = root.findViewById(R.id.rv_heng_yuan);
        TestServer.await(() -> areas.getAdapter() != null && areas.getAdapter().getItemCount() > 0);          // 首页
        home.findViewById(R.id.tv_tabs_message).performClick();
        TestServer.await(() -> home.findViewById(R.id.tv_message_num).getVisibility() == View.VISIBLE);      // 消息
        home.findViewById(R.id.tv_tabs_payment_code).performClick();
        TestServer.await(() -> root.findViewById(R.id.tv_refresh_code).getVisibility() == View.VISIBLE);     // 付款码
        home.findViewById(R.id.tv_tabs_shopping_cart).performClick();
        RecyclerView cart = root.findViewById(R.id.rcv_shopping_cart);
        TestServer.await(() -> cart.getAdapter() != null && cart.getAdapter().getItemCount() > 0);          // 购物车
        home.findViewById(R.id.tv_tabs_mine).performClick();
        TestServer.await(() -> "李小度".equals(((TextView) root.findViewById(R.id.tv_mine_user_name)).getText().toString())); // 我的
        // Lets replies still arriving for the last tab finish before the test ends.
        TestServer.settle();
    }

    @Test
    public void logoutReturnsToLogin() {
        TestServer.logIn("13905000006");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // This settings row logs out: the stored token is cleared and the login screen is started.
        settings.findViewById(R.id.v_setting_bg_7).performClick();
        TestServer.await(() -> InsMemberApiManager.getInstance().getLoginData().token == null);
        assertEquals(LoginActivity.class, next(settings));
    }
}
