package com.dalraro.a21du.enterprise_purchase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.R;
import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.enterprise_purchase.invoice.AddInvoiceActivity;
import com.dalraro.a21du.enterprise_purchase.order.EnterprisePurchaseOrderDetailActivity;
import com.dalraro.a21du.enterprise_purchase.order.EnterprisePurchaseOrderUploadView;
import com.dalraro.a21du.enterprise_purchase.order.ReceiptListActivity;
import com.dalraro.a21du.enterprise_purchase.invoice.EditInvoiceActivity;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceDetailActivity;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListActivity;
import com.dalraro.a21du.enterprise_purchase.invoice.InvoiceListBean;

import com.dalraro.a21du.network.InsBaseResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Invoice titles: the list from the mine tab, adding, editing and deleting one, an order's invoice; the blank receipt and uploaded receipts. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    @BeforeClass
    public static void logIn() {
        TestServer.get();
    }

    /** Comes back to the list, which reloads, and waits for the number of rows. */
    private static RecyclerView list(ActivityController<InvoiceListActivity> listScreen, int rows) {
        listScreen.pause().resume();
        RecyclerView rv = listScreen.get().findViewById(R.id.rv);
        TestServer.await(() -> rv.getAdapter().getItemCount() == rows);
        TestServer.settle();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void addEditAndDeleteAnInvoiceTitle() {
        TestServer.logIn("13912341101");
        ActivityController<InvoiceListActivity> listScreen = Robolectric.buildActivity(InvoiceListActivity.class, new Intent()).setup();
        list(listScreen, 0);
        listScreen.get().findViewById(R.id.tv_add_invoice).performClick();
        Activity add = Robolectric.buildActivity(AddInvoiceActivity.class, shadowOf(listScreen.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_fptt)).setText("度度科技");
        // the tax number keeps letters and digits only, 10 to 20 of them
        EditText tax = add.findViewById(R.id.et_gssh);
        tax.setText("91-1300 abc");
        assertEquals("911300abc", tax.getText().toString());
        add.findViewById(R.id.tv_ptfp).performClick();
        add.findViewById(R.id.tv_confirm).performClick();
        assertEquals("公司税号为10-20位数字、字母组合", ShadowToast.getTextOfLatestToast());
        tax.setText("911300ABC1");
        add.findViewById(R.id.tv_confirm).performClick();
        TestServer.await(add::isFinishing);

        RecyclerView rv = list(listScreen, 2); // the group head and the title
        assertEquals("度度科技", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        rv.getChildAt(1).findViewById(R.id.iv_edit).performClick();
        Intent editIntent = shadowOf(listScreen.get()).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(EditInvoiceActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_fptt)).setText("度度商贸");
        edit.findViewById(R.id.tv_confirm).performClick();
        TestServer.await(edit::isFinishing);
        rv = list(listScreen, 2);
        assertEquals("度度商贸", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // an order's invoice opens with the title's code
        String code = ((InvoiceListBean.InvoiceBean) editIntent.getSerializableExtra("bean")).getInvoice_code();
        Activity detail = Robolectric.buildActivity(InvoiceDetailActivity.class, new Intent().putExtra("invoice_code", code)).setup().get();
        TestServer.await(() -> ShadowToast.shownToastCount() > 0 || ((TextView) detail.findViewById(R.id.tv_fptt)).getText().length() > 0);
        assertEquals("度度商贸", ((TextView) detail.findViewById(R.id.tv_fptt)).getText().toString());

        Activity delete = Robolectric.buildActivity(EditInvoiceActivity.class, editIntent).setup().get();
        delete.findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_dialog_confirm_confirm).performClick();
        TestServer.await(delete::isFinishing);
        listScreen.pause().resume();
        TestServer.await(() -> listScreen.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved picture is decoded into the gallery
    public void theReceiptPageSavesTheBlankReceiptFromTheServer() throws Exception {
        TestServer.logIn("13912341102");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = Robolectric.buildActivity(WebviewActivity2.class, new Intent().putExtra("title", "回执单")
                .putExtra("order_code", "O1102").putExtra("url", InsBaseResponse.BASE_WEB_URL + "/receipt")).setup().get();
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("AndroidWebView");
        Method show = bridge.getClass().getMethod("showInfoFromJs", String.class);
        show.setAccessible(true);
        show.invoke(bridge, "receipt/O1102.png");
        TestServer.await(() -> "回执单已保存至相册，请填写后盖章上传".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUploadedReceiptIsListedForItsOrderAwaitingReview() {
        TestServer.logIn("13800000002");
        EnterprisePurchaseOrderDetailActivity order = Robolectric.buildActivity(EnterprisePurchaseOrderDetailActivity.class,
                new Intent().putExtra(EnterprisePurchaseOrderDetailActivity.KEY_ORDER_NUM, "QY1103")).setup().get();
        new EnterprisePurchaseOrderUploadView(order, "QY1103").UploadSuccess(TestServer.get().url() + "/res/evaluate/QY1103.png");
        TestServer.await(() -> "回执单已上传".equals(ShadowToast.getTextOfLatestToast()));
        Activity receipts = Robolectric.buildActivity(ReceiptListActivity.class, new Intent().putExtra("order_code", "QY1103")).setup().get();
        RecyclerView rv = receipts.findViewById(R.id.rv);
        TestServer.await(() -> rv.getAdapter().getItemCount() == 1);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals("待审核", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        TestServer.settle();
    }
}
