/*
 * Drives the settings screens of a logged-in account through Robolectric, with the MyAccountTest
 * helpers and TestServer. Each test checks both what the screens show and what account(...)
 * reports as stored for that phone number. Every test logs in its own account, so stored changes
 * from one test do not reach another. userInfo asks the API manager for the current user and
 * returns once one of its two result slots is filled. loginScreenOpens advances the main looper
 * and waits until LoginActivity is started. Tests that end the session use the two together: the
 * login screen must open, and a fresh user-info request must come back with the failure message.
 */
package com.dalraro.a21du;

import static com.dalraro.a21du.MyAccountTest.account;
import static com.dalraro.a21du.MyAccountTest.app;
import static com.dalraro.a21du.MyAccountTest.click;
import static com.dalraro.a21du.MyAccountTest.logIn;
import static com.dalraro.a21du.MyAccountTest.next;
import static com.dalraro.a21du.MyAccountTest.nextIntent;
import static com.dalraro.a21du.MyAccountTest.open;
import static com.dalraro.a21du.MyAccountTest.row;
import static com.dalraro.a21du.MyAccountTest.rows;
import static com.dalraro.a21du.MyAccountTest.text;
import static com.dalraro.a21du.MyAccountTest.toast;
import static com.dalraro.a21du.MyAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.login.LoginActivity;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.mine.view.activity.AccountAndSecurityActivity;
import com.dalraro.a21du.mine.view.activity.AccountInfoActivity;
import com.dalraro.a21du.mine.view.activity.NotificationSettingActivity;
import com.dalraro.a21du.mine.view.activity.SettingsActivity;
import com.dalraro.a21du.mine.view.activity.XiugaiMimaActivity;
import com.dalraro.a21du.mine.view.activity.XuanzeTouxiangActivity;
import com.dalraro.a21du.mine.view.activity.ZhuxiaoActivity;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.suke.widget.SwitchButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;

/**
 * Settings: the profile (sex, birthday, avatar from the preset list or the album), password
 * change, closing the account, notices, cache, pages, version and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        // get() is called only for its side effect, so the shared server exists before the first
        // test logs in.
        TestServer.get();
    }

    /** What the server answers for the user info now: the info, or the failure message. */
    private static String[] userInfo() {
        // A final array lets the anonymous callback write its result: slot 0 holds the mobile on
        // success, slot 1 the message on failure. Exactly one slot is expected to be set.
        String[] reply = new String[2];
        InsMemberApiManager.getInstance().getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
            @Override
            public void onSuccess(InsUserInfoData info) {
                reply[0] = info.mobile;
            }

            @Override
            public void onFailure(InsUserInfoData info, String message) {
                reply[1] = message;
            }
        });
        // Returns as soon as either callback has fired. Callers read [0] after a good login and
        // [1] after sign-out, for example the message of an expired session.
        TestServer.await(() -> reply[0] != null || reply[1] != null);
        return reply;
    }

    private static void loginScreenOpens() {
        // One second of main-looper time is enough for a start posted with a delay to run before
        // the queue of started activities is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a delayed start
        TestServer.await(() -> {
            // getNextStartedActivity removes the intent it returns, so activities started before
            // LoginActivity are dropped while polling.
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void profileSexBirthdayAndAvatarAreSaved() throws IOException {
        logIn("13910100060");
        AccountInfoActivity info = open(AccountInfoActivity.class).get();
        // Waiting for the user id confirms that the profile has loaded before any field is
        // changed.
        TestServer.await(() -> "13910100060".equals(text(info, R.id.tv_account_info_user_id)));
        assertEquals("保密", text(info, R.id.tv_account_info_sex));
        info.findViewById(R.id.v_account_info_bg_4).performClick();
        // The second option of the sex dialog gives the value shown at the next wait, and the
        // account stores it as sex "2", as checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bottom_select_text_2).performClick();
        TestServer.await(() -> "女".equals(text(info, R.id.tv_account_info_sex)));
        info.findViewById(R.id.ll_csrq).performClick();
        // Taps the view in the window whose text is the platform OK string. This confirms the date
        // picker unchanged, so the birthday becomes today, shown as LocalDate.toString() gives it
        // (yyyy-MM-dd).
        click(info.getWindow().getDecorView(), app().getString(android.R.string.ok));
        TestServer.await(() -> LocalDate.now().toString().equals(text(info, R.id.tv_account_info_birthday)));
        assertEquals("2", account("13910100060").get("sex").getAsString());

        // a preset avatar
        info.findViewById(R.id.iv_account_info_head).performClick();
        // The fourth option opens the preset avatar screen. Its intent is kept so that the result
        // can be fed back to the same request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bottom_select_text_4).performClick();
        Intent choose = nextIntent();
        XuanzeTouxiangActivity presets = open(XuanzeTouxiangActivity.class, choose).get();
        // With eight presets shown, the row at index 2 is the third one, and it is stored as
        // "avatar/3.png".
        TestServer.await(() -> rows(presets, R.id.rv_avatar) == 8);
        row(presets.findViewById(R.id.rv_avatar), 2).performClick();
        presets.findViewById(R.id.tv_confirm).performClick();
        // Robolectric does not pass a result from one activity to another by itself. receiveResult
        // hands the preset screen's code and intent to the profile as if it had returned.
        shadowOf(info).receiveResult(choose, shadowOf(presets).getResultCode(), shadowOf(presets).getResultIntent());
        TestServer.await(() -> "avatar/3.png".equals(account("13910100060").get("avatar").getAsString()));

        // a picture from the album goes to the OSS stand-in first
        File picture = new File(app().getCacheDir(), "me.png");
        // The file only needs to exist in the cache directory and be readable, so that the Uri
        // built from it below points at real content.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 9});
        }
        info.findViewById(R.id.iv_account_info_head).performClick();
        // The second option of the same avatar dialog now leads to the album, as the ACTION_PICK
        // assertion shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_bottom_select_text_2).performClick();
        Intent pick = nextIntent();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Simulates the album returning RESULT_OK with the file's Uri as data.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // An uploaded picture is stored under a path beginning "avatar/2", unlike the preset path
        // set above.
        TestServer.await(() -> account("13910100060").get("avatar").getAsString().startsWith("avatar/2"));
        assertEquals("上传头像成功", toast());
    }

    @Test
    public void passwordChangeSignsOutAndTheNewPasswordLogsIn() {
        logIn("13910100001"); // an enterprise account: only those see the password row
        SettingsActivity settings = open(SettingsActivity.class).get();
        // The row must be visible before it is clicked, or the click below would prove nothing.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.v_setting_bg_8).getVisibility());
        settings.findViewById(R.id.v_setting_bg_8).performClick();
        XiugaiMimaActivity password = next(XiugaiMimaActivity.class).get();
        // Each attempt lists the old password, the new one, its confirmation and the toast
        // expected. The three refusals (wrong old password, mismatch, fewer than 6 characters)
        // come before the one valid change, so the old password still works until the last
        // attempt.
        String[][] tries = {{"wrong", "newpass1", "newpass1", "原密码错误"}, {"qyg100001", "newpass1", "newpass2", "两次输入的新密码不一致"},
                {"qyg100001", "short", "short", "新密码不能少于6位"}, {"qyg100001", "newpass1", "newpass1", "修改成功"}};
        for (String[] attempt : tries) {
            type(password, R.id.et_jiu, attempt[0]);
            type(password, R.id.et_xin, attempt[1]);
            type(password, R.id.et_queren, attempt[2]);
            password.findViewById(R.id.tv_que_ding).performClick();
            assertEquals(attempt[3], toast());
        }
        // The successful change signs the user out: the login screen opens and the old session is
        // rejected.
        loginScreenOpens();
        assertEquals("登录信息已失效，请重新登录！", userInfo()[1]);

        InsLoginData[] login = new InsLoginData[1];
        // Logs in through the API manager with the new password, without the login screen; the
        // login type is passed as "password".
        InsMemberApiManager.getInstance().login("13910100001", "newpass1", "password",
                new TestServer.Callback<InsLoginData>(null) {
                    @Override
                    public void onSuccess(InsLoginData data) {
                        login[0] = data;
                    }
                });
        TestServer.await(() -> login[0] != null);
        // A successful user-info call with the same mobile shows that the new password opened a
        // working session.
        assertEquals("13910100001", userInfo()[0]);
    }

    @Test
    public void closingTheAccountEndsItAndItsData() {
        logIn("13910100070");
        SettingsActivity settings = open(SettingsActivity.class).get();
        settings.findViewById(R.id.v_setting_bg_3).performClick();
        AccountAndSecurityActivity security = next(AccountAndSecurityActivity.class).get();
        security.findViewById(R.id.tv_account_security_cancel).performClick();
        ZhuxiaoActivity close = next(ZhuxiaoActivity.class).get();
        // Applying opens a confirmation dialog; only its confirm button closes the account.
        close.findViewById(R.id.tv_shen_qing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_que_ding).performClick();
        loginScreenOpens();
        // The stored account is gone, not only the local session.
        assertNull(account("13910100070"));
        assertEquals("登录信息已失效，请重新登录！", userInfo()[1]);
    }

    /**
     * Registers a handler for the intent with Robolectric's package manager, so app code that
     * checks whether the intent resolves finds an activity. Only the existence of the entry
     * matters; its package and name are not read later in this test.
     */
    private static void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "Handler";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void settingsRowsOpenTheirScreensClearTheCacheAndLogOut() throws IOException {
        logIn("13000000000"); // the one account that has the in-app notice switches
        SettingsActivity settings = open(SettingsActivity.class).get();
        settings.findViewById(R.id.v_setting_bg_4).performClick();
        NotificationSettingActivity notices = next(NotificationSettingActivity.class).get();
        ((SwitchButton) notices.findViewById(R.id.scp_notification_setting_logistics)).setChecked(true);
        // The switch saves through the server, so the test waits for the field to appear before
        // reading its value.
        TestServer.await(() -> account("13000000000").has("logistics_notice"));
        assertEquals(1, account("13000000000").get("logistics_notice").getAsInt());

        // A second account, without the in-app switches, makes the same row open the system
        // notification settings.
        logIn("13910100080");
        org.robolectric.android.controller.ActivityController<SettingsActivity> controller = open(SettingsActivity.class);
        settings = controller.get();
        Intent system = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, app().getPackageName());
        // Registered before the click so that the system intent resolves when the row fires it.
        resolvable(system);
        settings.findViewById(R.id.v_setting_bg_4).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextIntent().getAction());

        // 4096 bytes written into the cache directory. The pause and resume below make the screen
        // measure the cache again, showing 4096 / 1024 = "4KB".
        new FileOutputStream(new File(app().getCacheDir(), "cached")).write(new byte[4096]);
        controller.pause().resume();
        assertEquals("4KB", text(settings, R.id.tv_setting_chache));
        // Clearing the cache drops the size text to "0K". The empty case is written with a
        // different unit text than the 4KB case.
        settings.findViewById(R.id.v_setting_bg_5).performClick();
        assertEquals("0K", text(settings, R.id.tv_setting_chache));

        // rows and pages are parallel: row i opens WebViewActivity with BASE_URL + pages[i].
        int[] rows = {R.id.v_setting_bg_6, R.id.v_setting_bg_9, R.id.v_setting_bg_10};
        String[] pages = {"/app/about", "/app/user-xieyi", "/app/yinsi"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(InsBaseResponse.BASE_URL + pages[i], next(WebViewActivity.class).getIntent().getStringExtra("url"));
        }

        // Registers the store intent so that the tap on the version row has a handler to start.
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app().getPackageName())));
        assertEquals("1.2.0", text(settings, R.id.tv_setting_version)); // the init data turns the version row on
        settings.findViewById(R.id.tv_setting_version).performClick();
        assertEquals("market", nextIntent().getData().getScheme());

        // This row logs out: the login screen opens and the next user-info call fails.
        settings.findViewById(R.id.v_setting_bg_7).performClick();
        loginScreenOpens();
        assertTrue(userInfo()[1] != null);
    }
}
