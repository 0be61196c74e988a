/*
 * Builds every activity that the package manager lists under the app's own package, and a fixed
 * list of fragments inside a HomeActivity host, in Robolectric. Each test first logs in a
 * phone-number account through TestServer. It then, for each screen in turn, builds it with the
 * extras it needs, asserts that a view exists, calls TestServer.settle while the screen is alive,
 * and tears it down. Failures are collected rather than thrown, so one run reports every broken
 * screen in a single assertion message. The startServer hook makes the shared TestServer exist
 * before any test reads its url.
 */
package com.dalraro.a21du;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.network.manager.InsMemberApiManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Every activity that the manifest declares starts with the extras it reads and inflates its
 * layout, for a logged-in user, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @BeforeClass
    public static void startServer() {
        // get() is called only for its side effect, so the server object exists before extras() or
        // a screen asks for TestServer.get().url().
        TestServer.get();
    }

    private static void extras(Intent intent, String name) {
        // Matches on the simple class name, the part after the last dot:
        // "com.dalraro.a21du.x.ShopDetailsActivity" gives "ShopDetailsActivity". A name with no
        // dot gives index -1 + 1 = 0, so the whole name is used. Same-named classes in different
        // packages get the same extras.
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "ImagePreviewActivity":
            case "ImageVideoPreviewActivity":
                // Both preview screens get a one-item image list, a goods picture served by
                // TestServer.
                intent.putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList(TestServer.get().url() + "/res/goods/1.png")));
                break;
            case "JZVideoPlayerActivity":
                // The map travels as a Serializable HashMap extra under "map", holding id and
                // looks as strings.
                HashMap<String, String> map = new HashMap<>();
                map.put("id", "1");
                map.put("looks", "3");
                intent.putExtra("map", map);
                break;
            case "ShopDetailsActivity":
                // The bean is parsed by Gson from a JSON literal instead of being filled field by
                // field, so only the four keys given are set.
                intent.putExtra("InfoBean", new Gson().fromJson("{\"shop_code\":\"S1\",\"title\":\"shop\",\"follows\":\"0\",\"level\":\"1\"}",
                        ShopDetailData.DataBean.InfoBean.class));
                break;
            case "WebviewActivity2":
                intent.putExtra("url", TestServer.get().url() + "/web/bill");
                intent.putExtra("title", "bill");
                break;
            case "MessageDetailsActivity":
                intent.putExtra("name", "1");
                break;
            default:
                // Every other activity receives the same order, goods and shop extras. A screen
                // that does not read a key leaves it unused, so one set can serve all of them.
                intent.putExtra("orderNum", "O1");
                intent.putExtra("order_code", "O1");
                intent.putExtra("price", "1.00");
                intent.putExtra("time", "1800");
                intent.putExtra("goods_code", "G1");
                intent.putExtra("shop_code", "S1");
        }
    }

    @Test
    public void everyActivityStarts() throws Exception {
        TestServer.logIn("13900000011");
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            // Activities from libraries are declared in the merged manifest too; only classes
            // under the app's package name are started.
            if (!info.name.startsWith(context.getPackageName())) {
                continue;
            }
            // Checked before each activity, so a screen that ended the session does not make every
            // later screen fail for want of a user.
            if (InsMemberApiManager.getInstance().getUserInfoData() == null) {
                TestServer.logIn("13900000011"); // the login screens clear the session
            }
            try {
                // asSubclass throws ClassCastException for a declared class that is not an
                // Activity; the catch below records it as a failure.
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                Intent intent = new Intent(context, type);
                extras(intent, info.name);
                // setup() drives the activity through create, start, postCreate, resume and
                // visible, so the layout is inflated before the assertion.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                assertNotNull(controller.get().getWindow().getDecorView());
                // Lets requests that the screen fired on start get their replies while it is still
                // alive, before pause, stop and destroy.
                TestServer.settle();
                controller.pause().stop().destroy();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
                e.printStackTrace();
            }
        }
        // The message lists one failure per line; the test passes only when the list is empty.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /**
     * Names are relative to com.dalraro.a21du; the prefix is added when each class is loaded.
     */
    private static final String[] FRAGMENTS = {
            "AfterSale.ReturRnefundFragment", "main.MainFragmentNew", "main.fragments.ChoicenessFragment",
            "main.fragments.ChoicenessFragmentNew", "main.fragments.FenleiFragment", "main.fragments.GuiqingFragment",
            "main.fragments.GuiqingFragment2", "main.fragments.HotFragment", "main.fragments.MainFragmentNewSegmentFragment",
            "main.fragments.MsgContentFragment", "main.fragments.NewFragment", "main.fragments.ShopListShangpinFragment",
            "main.fragments.ShopListShangpuFragment", "main.fragments.ZhongqiuFragment", "main.view.GoodsDetailImageVideoFragment",
            "main.view.PlaceholderFragment", "message.MessageFragment", "mine.NavigationFragment",
            "mine.view.fragment.EvaluatedFragment", "mine.view.fragment.MineFragment", "mine.view.fragment.ToBeEvaluatedFragment",
            "payment_code.PaymentCodeFragment", "shopping_cart.view.fragments.ShopCartFragment", "widget.ImageVideoFragment"};

    @Test
    public void everyFragmentAttaches() throws Exception {
        TestServer.logIn("13900000012");
        List<String> failed = new ArrayList<>();
        for (String name : FRAGMENTS) {
            try {
                Class<?> type = Class.forName("com.dalraro.a21du." + name);
                // NavigationFragment is built through its (double, double, String) constructor;
                // every other fragment is built through its no-argument constructor.
                Fragment fragment = (Fragment) (name.endsWith("NavigationFragment")
                        ? type.getDeclaredConstructor(double.class, double.class, String.class).newInstance(39.9, 116.4, "门店")
                        : type.getDeclaredConstructor().newInstance());
                // One Bundle serves all fragments; each reads only the keys it needs.
                Bundle args = new Bundle();
                args.putString("shop_code", "S1");
                args.putString("goods_code", "G1");
                args.putString("param1", TestServer.get().url() + "/res/goods/1.png");
                args.putInt("type", 1);
                fragment.setArguments(args);
                // A fresh host for each fragment, so a fragment that fails leaves nothing behind
                // in the next one's activity.
                ActivityController<HomeActivity> host = Robolectric.buildActivity(HomeActivity.class).setup();
                // showNow and commitNow both run synchronously, so the fragment's view exists by
                // the time getView() is asserted below.
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).showNow(host.get().getSupportFragmentManager(), name);
                } else {
                    host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
                }
                assertNotNull(fragment.getView());
                TestServer.settle();
                // Destroying the host also tears down the fragment it holds.
                host.pause().stop().destroy();
            } catch (Throwable e) {
                failed.add(name + ": " + e);
                e.printStackTrace();
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
