package com.dalraro.a21du.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.dialog.SingleTitleConfirmDialog;
import com.dalraro.a21du.enterprise_purchase.order.EnterPrisePurchaseOrderCommitNewActivity;
import com.dalraro.a21du.main.view.QRCodeScanActivityNew;
import com.dalraro.a21du.main.view.ScanPaymentActivity;
import com.dalraro.a21du.network.entity.ShopDetailData;
import com.dalraro.a21du.shopping_cart.view.activity.OrderCommitNewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The scan screen (from the mine tab), its manual entry and what each kind of code opens; paying a shop, for a plain and an enterprise account. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @BeforeClass
    public static void start() {
        TestServer.get();
    }

    private static Activity scan(String code) {
        return scan(new Intent(), code);
    }

    private static Activity scan(Intent intent, String code) {
        Activity scan = Robolectric.buildActivity(QRCodeScanActivityNew.class, intent).setup().get();
        scan.findViewById(R.id.tv_shou_dong_shu_ru).performClick();
        ((EditText) scan.findViewById(R.id.et_shou_dong_shu_ru_bar_code)).setText(code);
        scan.findViewById(R.id.tv_shou_dong_shu_ru_que_ding).performClick();
        return scan;
    }

    @Test
    public void goodsAndShopCodesOpenTheirPages() {
        TestServer.logIn("13912341111");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 4)).setup().get();
        home.findViewById(R.id.v_mine_scan).performClick();
        Intent goods = shadowOf(scan(shadowOf(home).getNextStartedActivity(), "pageGoodsInfo?code=G0001")).getNextStartedActivity();
        TestServer.settle();
        assertEquals("G0001", goods.getStringExtra("keyOfGoodsCode"));
        Intent shop = shadowOf(scan("pageShopHome?code=S1001")).getNextStartedActivity();
        assertEquals("com.dalraro.a21du.main.view.HomepageActivity", shop.getComponent().getClassName());
        assertEquals("S1001", shop.getStringExtra("keyOfShopCode"));
    }

    @Test
    public void aShopVerifiesAPaidPickupOrderOnce() {
        JsonObject customer = TestServer.get().state().getAsJsonArray("accounts").get(0).getAsJsonObject();
        JsonArray orders = new JsonArray();
        orders.add(JsonParser.parseString("{\"order_code\":\"ZT1101\",\"status\":\"1\",\"is_ziti\":\"1\",\"goods\":[{\"goods_title\":\"苹果\",\"img\":\"\",\"nums\":\"2\",\"price\":\"14.10\",\"sku_key\":\"500g\"}]}"));
        customer.add("orders", orders);
        TestServer.logIn("13912341112");
        scan("pagePopupGoodsOrderInfo?code=ZT1101");
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog hexiao = ShadowDialog.getLatestDialog();
        RecyclerView goods = hexiao.findViewById(R.id.rv);
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 1000);
        assertEquals(1, goods.getChildCount());
        hexiao.findViewById(R.id.tv_he_xiao).performClick();
        TestServer.await(() -> !hexiao.isShowing());
        assertEquals("3", orders.get(0).getAsJsonObject().get("status").getAsString());
        // a second scan of the same code is refused with the server's message
        scan("pagePopupGoodsOrderInfo?code=ZT1101");
        TestServer.await(() -> "该订单无需核销".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity payShop() {
        ShopDetailData.DataBean shop = new Gson().fromJson("{\"info\":{\"shop_code\":\"S1001\",\"title\":\"度度生鲜\"}}", ShopDetailData.DataBean.class);
        return Robolectric.buildActivity(ScanPaymentActivity.class, new Intent().putExtra("shop_info", shop)).setup().get();
    }

    @Test
    public void payingAShopCreatesAnOrderAndOpensItsConfirmation() {
        TestServer.logIn("13912341113");
        Activity pay = payShop();
        pay.findViewById(R.id.tv_pay).performClick();
        assertEquals("请输入付款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_price)).setText("12.5");
        pay.findViewById(R.id.tv_pay).performClick();
        TestServer.await(pay::isFinishing);
        Intent commit = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderCommitNewActivity.class.getName(), commit.getComponent().getClassName());
        assertEquals(OrderCommitNewActivity.TYPE_SAO_MA_DAN, commit.getIntExtra("type", -1));
        assertTrue(commit.getStringExtra("order_code").startsWith("SM"));
    }

    @Test
    public void anEnterpriseAccountsOrderGoesToTheEnterpriseCommitWithItsRules() {
        TestServer.logIn("13800000002");
        Activity pay = payShop();
        ((EditText) pay.findViewById(R.id.et_price)).setText("30");
        pay.findViewById(R.id.tv_pay).performClick();
        TestServer.await(pay::isFinishing);
        Intent commitIntent = shadowOf(pay).getNextStartedActivity();
        assertEquals(EnterPrisePurchaseOrderCommitNewActivity.class.getName(), commitIntent.getComponent().getClassName());
        Activity commit = Robolectric.buildActivity(EnterPrisePurchaseOrderCommitNewActivity.class, commitIntent).setup().get();
        View rules = commit.findViewById(R.id.tv_cai_gou_gui_ze);
        TestServer.await(() -> rules.getVisibility() == View.VISIBLE);
        rules.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SingleTitleConfirmDialog);
        TestServer.settle();
    }
}
