/*
 * Lets the user turn three kinds of notices on or off: account, logistics and sales. The current
 * settings are read from the member API into notifySettingData and copied onto the three switches.
 * Each later toggle writes "1" or "0" into the matching field of that same object and sends the
 * whole object back with editNotify. The activity itself is the callback for that save, and a
 * failed save reloads the settings from the server. Toggles made before the first successful load
 * are ignored.
 */
package com.dalraro.a21du.mine.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.suke.widget.SwitchButton;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.mine.bean.NotifySettingData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;

/**
 * className：NotificationSettingActivity
 * description：设置-消息通知
 */
public class NotificationSettingActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener, InsNetRequestCallback<InsUserInfoData> {

    private final static String TAG = NotificationSettingActivity.class.getSimpleName();
    private SwitchButton scp_notification_setting_account;
    private SwitchButton scp_notification_setting_logistics;
    private SwitchButton scp_notification_setting_youhui;

    private InsMemberApiManager memberApiManager;
    /**
     * Shared by the load and the toggles: replaced on each successful load and changed in place by
     * each toggle before it is sent.
     */
    private NotifySettingData notifySettingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);
        // Set before initView, because initView starts the load that uses it.
        memberApiManager = InsMemberApiManager.getInstance();
        initView();
    }

    @Override
    public void initView() {
        scp_notification_setting_account = findViewById(R.id.scp_notification_setting_account);
        scp_notification_setting_logistics = findViewById(R.id.scp_notification_setting_logistics);
        scp_notification_setting_youhui = findViewById(R.id.scp_notification_setting_youhui);

        scp_notification_setting_account.setOnCheckedChangeListener(this);
        scp_notification_setting_logistics.setOnCheckedChangeListener(this);
        scp_notification_setting_youhui.setOnCheckedChangeListener(this);

        //请求通知设置
        loadNotifySetting();

        findViewById(R.id.v_notification_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Reads the saved settings and sets the switches from them. */
    private void loadNotifySetting() {
        memberApiManager.getNotifySettingData(new InsNetRequestCallback<NotifySettingData>() {
            @Override
            public void onSuccess(NotifySettingData obj) {
                Log.d(TAG, "initView->getNotifySettingData->onSuccess->notifySettingData:" + obj);
                // Keeps the server object so that later toggles change and send it.
                notifySettingData = obj;
                // Each switch takes its state from the matching open flag of the loaded settings.
                scp_notification_setting_account.setChecked(obj.isUserNoticeOpen());
                scp_notification_setting_logistics.setChecked(obj.isLogisticsNoticeOpen());
                scp_notification_setting_youhui.setChecked(obj.isSalesNoticeOpen());
            }

            @Override
            public void onFailure(NotifySettingData obj, String msg) {
                // A failure leaves notifySettingData as it was. Before the first load it is null,
                // so the switches keep their layout defaults and later toggles are not sent.
                Log.d(TAG, "initView->getNotifySettingData->onFailure->notifySettingData:" + obj + ",errorMsg:" + msg);
            }
        });
    }

    @Override
    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
        //通知设置尚未获取到
        if (notifySettingData == null) {
            return;
        }
        // View.equals compares identity here, so the branch is picked by which of the three
        // switches fired.
        if (view.equals(scp_notification_setting_account)) { //账号通知
            if (!isChecked) {
                // Flags are stored as the strings "0" and "1".
                notifySettingData.user_notice = "0";
            } else {
                notifySettingData.user_notice = "1";
            }
            // The result goes to this activity's onSuccess and onFailure. On failure the settings
            // are read back from the server so the switches show the saved values.
            memberApiManager.editNotify(notifySettingData, this);
        } else if (view.equals(scp_notification_setting_logistics)) {//物流通知
            if (!isChecked) {
                notifySettingData.logistics_notice = "0";
            } else {
                notifySettingData.logistics_notice = "1";
            }
            // Every save sends all three flags, so the other two go with the values last loaded or
            // toggled.
            memberApiManager.editNotify(notifySettingData, this);
        } else if (view.equals(scp_notification_setting_youhui)) {//优惠提醒
            if (!isChecked) {
                notifySettingData.sales_notice = "0";
            } else {
                notifySettingData.sales_notice = "1";
            }
            memberApiManager.editNotify(notifySettingData, this);
        }
    }

    @Override
    public void onSuccess(InsUserInfoData obj) {
        // Nothing else is updated on success, since notifySettingData already holds the new value.
        Log.d(TAG, "set notify success->insUserInfoData:" + obj);
    }

    @Override
    public void onFailure(InsUserInfoData obj, String msg) {
        Log.d(TAG, "set notify fail->insUserInfoData:" + obj + ",errorMsg:" + msg);
        loadNotifySetting();
    }


}
