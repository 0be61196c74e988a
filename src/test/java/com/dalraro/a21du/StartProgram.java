/*
 * Drives the app from the launcher intent to the mine tab's sub-screens under Robolectric, doing
 * only the host's part: each screen the app asks to start is built by follow from the intent
 * recorded on the previous activity's shadow, then driven with clicks and typed text. Replies come
 * back on other threads, so every step that waits for data goes through TestServer.await or
 * settle, which pump the main looper. Each show call lays the window out if it has no size yet,
 * prints its visible texts and writes a numbered PNG into the output folder, where the counter
 * shot gives the capture order.
 */
package com.dalraro.a21du;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalraro.a21du.login.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as Android would, as a first-time user: the stand-in server on this
 * machine, then MyApplication and the launcher activity. It agrees to the privacy terms, skips
 * the countdown, logs in with a phone number and the code the stand-in issued, and lands on the
 * home screen; from there it searches goods and opens the 我的 tab with its comments, after-sale and
 * settings screens. It does the host's part only (starting the activities the app asks for, typing and
 * tapping); for each screen it prints the visible text and writes a screenshot to target/start/.
 * Run: mvn -B -q test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    /**
     * The same value is typed into the phone field and used to look up the issued code on the
     * server, so the two must match.
     */
    private static final String PHONE = "13912349003";
    /**
     * Relative to the working directory; run creates it before the first screenshot is written.
     */
    private final File folder = new File("target/start");
    /**
     * Pre-incremented in show, so files count from 01 in capture order: splash is 01, privacy 02,
     * login 03.
     */
    private int shot;

    @Test
    public void run() throws IOException {
        folder.mkdirs();
        // Started before any activity exists, so the server's URL is already in the a21du.base_url
        // system property when the app first makes a request.
        TestServer.get();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), FirstActivity.class);
        // setup takes the activity through create, start and resume, so the splash begins its work
        // right away.
        Activity splash = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
        // The privacy dialog appears only after the looper has run, so this waits for any dialog
        // and then takes the latest one as the privacy dialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        show("splash", splash);
        Dialog privacy = ShadowDialog.getLatestDialog();
        show("privacy", privacy);
        // Agree first, then skip, because the countdown skip is what starts the login screen.
        privacy.findViewById(R.id.tv_tong_yi).performClick();
        splash.findViewById(R.id.tv_widget_advert_skip).performClick();

        // follow consumes the intent the splash recorded when skip started the next screen.
        Activity login = follow(splash);
        show("login", login);
        ((EditText) login.findViewById(R.id.edt_login_phone_input)).setText(PHONE);
        login.findViewById(R.id.tv_login_get_verification_code).performClick();
        // The code exists only once the request has reached the server, so this polls smsCode
        // until it is non-null rather than reading it straight away.
        TestServer.await(() -> TestServer.get().smsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.edt_login_verification_input)).setText(TestServer.get().smsCode(PHONE));
        // Ticks the check view before the login tap, as StartTest's loginScreen also does before
        // any login.
        login.findViewById(R.id.iv_check).performClick();
        show("login-filled", login);
        login.findViewById(R.id.tv_login_login).performClick();
        // The login screen finishing is taken as the sign that login succeeded and the next screen
        // was started.
        TestServer.await(login::isFinishing);

        Activity home = follow(login);
        // Two settle calls pump the looper for about 600 ms, giving home's data requests time to
        // reply before the capture.
        TestServer.settle();
        TestServer.settle();
        show("home", home);
        Dialog popup = ShadowDialog.getLatestDialog();
        // The latest dialog may still be the already-dismissed privacy dialog, or there may be
        // none at all, so it is only shown and dismissed while it is showing.
        if (popup != null && popup.isShowing()) {
            show("home-popup", popup);
            popup.dismiss();
        }

        Activity search = open(home, R.id.rl_search, "search");
        ((EditText) search.findViewById(R.id.auto_search)).setText("苹果");
        // The goods list is opened from the search screen with the typed query in its field.
        open(search, R.id.tv_search, "goods-list");

        // The tab switch stays inside the home activity, so there is nothing to follow; the same
        // activity is captured again after settling.
        home.findViewById(R.id.iv_tabs_mine).performClick();
        TestServer.settle();
        show("mine", home);
        // Each open taps a view on home and consumes the oldest started intent still unread on
        // home's shadow, so each tap must start one activity for the screens to pair with their
        // names.
        open(home, R.id.v_item_mine_my_order_pingjia, "comments");
        open(home, R.id.v_item_mine_my_order_tuihuo, "after-sale");
        open(home, R.id.v_item_mine_tools_settings, "settings");
        System.out.println("Screens written to " + folder.getAbsolutePath());
    }

    /** Taps a view of a screen and shows the screen that the tap opens, once its data arrived. */
    private Activity open(Activity from, int view, String name) throws IOException {
        from.findViewById(view).performClick();
        // follow builds the screen that the tap started; it needs the tap to have started an
        // activity.
        Activity next = follow(from);
        // Two settle rounds, as for home, give the new screen's requests time to reply before show
        // captures it.
        TestServer.settle();
        TestServer.settle();
        show(name, next);
        return next;
    }

    /**
     * Pops the next started intent and builds that class through setup; the intent must name an
     * explicit component, and asSubclass throws if the class is not an Activity.
     */
    private Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(String name, Activity activity) throws IOException {
        show(name, activity.getWindow().getDecorView());
    }

    private void show(String name, Dialog dialog) throws IOException {
        show(name, dialog.getWindow().getDecorView());
    }

    private void show(String name, View root) throws IOException {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // A window that has never been laid out has width 0. It is measured at exactly the screen
        // width and at most the screen height; with the xhdpi 360x640 dp configuration that is 720
        // px wide and up to 1280 px high.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // The counter goes up before formatting, so the fifth capture named home becomes
        // 05-home.png.
        String file = String.format("%02d-%s.png", ++shot, name);
        System.out.println("== " + name + " (" + file + "): " + String.join(" | ", texts));
        // createBitmap rejects zero sizes, so each dimension is kept at one pixel or more.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // A white fill keeps transparent areas of the window from coming out transparent in the
        // PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(folder, file))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE is skipped along with everything
     * below it.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText reports its hint instead, so blank input fields still show up in
            // the printout.
            if (text.length() == 0 && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            // getHint can be null, and text that is only whitespace is dropped.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
