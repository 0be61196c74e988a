package com.dalraro.a21du;

import static com.dalraro.a21du.GoodsDetailTest.dialog;
import static com.dalraro.a21du.GoodsDetailTest.started;
import static com.dalraro.a21du.GoodsDetailTest.tap;
import static com.dalraro.a21du.GoodsDetailTest.text;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.blankj.utilcode.util.Utils;
import com.dalraro.a21du.mine.manager.OrderManager;
import com.dalraro.a21du.mine.view.activity.OrderActivity;
import com.dalraro.a21du.shopping_cart.view.activity.OrderCommitNewActivity;
import com.dalraro.a21du.shopping_cart.view.activity.PaySuccessActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubs.server.Accounts;

/**
 * Order commit and payment against the stand-in: the confirm screen's choices, the 饭卡/温度卡
 * deductions, the confirm and the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class OrderCommitTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Before
    public void pointUtilsAtThisApp() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    static JsonObject account(String mobile) {
        return Accounts.of(TestServer.get(), mobile);
    }

    /** Logs in with an address and buys now as the buy sheet does. */
    static String buy(String mobile, String sku, int nums) {
        TestServer.logIn(mobile);
        // an address saved on the address screen (the address area's record)
        JsonObject address = JsonParser.parseString("{address_code:'AD8" + mobile + "',receiver:'张三',mobile:'" + mobile
                + "',province_text:'河北省',city_text:'衡水市',area_text:'桃城区',address:'人民路1号',status:'2'}").getAsJsonObject();
        account(mobile).add("addresses", new JsonArray());
        account(mobile).getAsJsonArray("addresses").add(address);
        String[] code = new String[1];
        OrderManager.getInstance().goodsODirectCreate(sku, String.valueOf(nums), 0, new TestServer.Callback<String>(null) {
            @Override
            public void onSuccess(String json) {
                code[0] = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("order_code").getAsString();
            }
        });
        TestServer.await(() -> code[0] != null);
        return code[0];
    }

    /** Opens the confirm screen as MyApplication.jump2OderCommit does, once it shows what is left to pay. */
    static OrderCommitNewActivity commit(String orderCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderCommitNewActivity.class)
                .putExtra("order_code", orderCode).putExtra("type", 0);
        OrderCommitNewActivity activity = Robolectric.buildActivity(OrderCommitNewActivity.class, intent).setup().get();
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return activity.findViewById(R.id.tv_order_commit_name) != null && !text(activity, R.id.tv_item_order_commit_summary_title_41).isEmpty();
        });
        return activity;
    }

    @Test
    public void cardsPayTheOrderAndSuccessLeadsOn() {
        String order = buy("13912348001", "G0001-1", 1);
        OrderCommitNewActivity activity = commit(order);
        assertEquals("张三", text(activity, R.id.tv_order_commit_name));
        assertEquals("14.10", text(activity, R.id.tv_bottom_discount));
        assertEquals("0.00", text(activity, R.id.tv_bottom_real_pay));
        activity.findViewById(R.id.tv_order_commit_commit_button).performClick();
        tap(dialog(), "确定");
        Intent success = started(PaySuccessActivity.class);
        assertEquals(order, success.getStringExtra("order_code"));
        JsonObject paid = account("13912348001").getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("1", paid.get("status").getAsString());
        assertEquals("59", account("13912348001").get("wendu_ml").getAsString());

        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        done.findViewById(R.id.tv_pay_success_go_home).performClick();
        started(HomeActivity.class);
        done.findViewById(R.id.tv_pay_success_look_order).performClick();
        started(OrderActivity.class);
    }
}
