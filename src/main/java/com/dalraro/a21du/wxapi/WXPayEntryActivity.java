package com.dalraro.a21du.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.dalraro.a21du.shopping_cart.view.activity.PaySuccessEventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the WeChat app's answer to a PayReq, posts it as a WechatPayEvent (and a paid one also
 * as a PaySuccessEventMessage) and closes. It shows nothing itself.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // An intent that does not come from WeChat has nothing to report.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * errCode 0 becomes payStatus 1, the user's cancel (-2) becomes 2 and every other code 0, the
     * same values WebviewActivity2 posts for Alipay.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayEvent event = new WechatPayEvent();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                event.payStatus = 1;
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                event.payStatus = 2;
            } else {
                event.payStatus = 0;
            }
            EventBus.getDefault().post(event);
            // the cashier (PayActivity) and the order screens move on with a paid order alike
            if (event.payStatus == 1) {
                EventBus.getDefault().post(new PaySuccessEventMessage());
            }
        }
        finish();
    }
}
