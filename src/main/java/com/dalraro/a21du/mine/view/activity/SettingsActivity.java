/*
 * Builds the settings screen and sends every row tap through one onClick. Optional rows are shown
 * or hidden from the stored user data (mobile, is_qyg) and from InitManager's init data
 * (version_controller, version_controller_text). Each time the screen resumes it re-reads the
 * cache size and reloads the avatar. The activity is itself the String callback for logout:
 * onSuccess sends the user to login and finishes, and onFailure only hides the loading indicator.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.suke.widget.SwitchButton;
import com.dalraro.a21du.AfterSale.WebViewActivity;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.InitData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.AppUpdateUtil;
import com.dalraro.a21du.utils.CacheUtil;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.SPUtils;
import com.dalraro.a21du.utils.StaticUtil;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, InsNetRequestCallback<String> {

    private final String TAG = "SettingsActivity";
    private InsMemberApiManager memberApiManager;
    private TextView tv_setting_chache;
    private ImageView tv_setting_head;
    private SwitchButton sb_gxh;
    private TextView tv_setting_gxh, tv_setting_gxh_tip;
    private View v_setting_bg_11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_new);
        memberApiManager = InsMemberApiManager.getInstance();
        initView();
    }

    @Override
    public void initView() {
        v_setting_bg_11 = findViewById(R.id.v_setting_bg_11);
        sb_gxh = findViewById(R.id.sb_gxh);
        tv_setting_gxh = findViewById(R.id.tv_setting_gxh);
        tv_setting_gxh_tip = findViewById(R.id.tv_setting_gxh_tip);
        // The personalization switch and its labels appear only when the stored mobile equals this
        // exact literal; for every other user they are GONE.
        if (TextUtils.equals(InsMemberApiManager.getInstance().getUserInfoData().mobile, "13000000000")) {
            v_setting_bg_11.setVisibility(View.VISIBLE);
            sb_gxh.setVisibility(View.VISIBLE);
            tv_setting_gxh.setVisibility(View.VISIBLE);
            tv_setting_gxh_tip.setVisibility(View.VISIBLE);
        } else {
            v_setting_bg_11.setVisibility(View.GONE);
            sb_gxh.setVisibility(View.GONE);
            tv_setting_gxh.setVisibility(View.GONE);
            tv_setting_gxh_tip.setVisibility(View.GONE);
        }
        // The "gxh" preference defaults to true when unset, and each toggle writes the new value
        // at once.
        sb_gxh.setChecked(SPUtils.getInstance(mActivity).get("gxh", true));
        sb_gxh.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SPUtils.getInstance(mActivity).put("gxh", isChecked);
            }
        });
        tv_setting_head = findViewById(R.id.tv_setting_head);
        tv_setting_chache = findViewById(R.id.tv_setting_chache);

        findViewById(R.id.v_setting_bg_1).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_2).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_3).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_4).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_5).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_6).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_7).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_8).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_9).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_10).setOnClickListener(this);
        findViewById(R.id.v_setting_bg_12).setOnClickListener(this);
        findViewById(R.id.tv_setting_version).setOnClickListener(this);
        findViewById(R.id.v_setting_back).setOnClickListener(this);
        // There is no else branch: without a positive is_qyg, these three views keep whatever
        // visibility the layout gives them.
        if (Integer.parseInt(memberApiManager.getUserInfoData().is_qyg) > 0) {
            findViewById(R.id.v_setting_bg_8).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_setting_pwd_manager).setVisibility(View.VISIBLE);
            findViewById(R.id.v_setting_icon_8).setVisibility(View.VISIBLE);
        }
        // Init data must already be loaded; its fields are read directly with no null check.
        InitData res = InitManager.getInstance().getInitData();
        TextView tv_setting_version = findViewById(R.id.tv_setting_version);
        // Only the value 1 shows the version label; any other value hides it.
        if (res.version_controller == 1) {
            tv_setting_version.setVisibility(View.VISIBLE);
            PackageManager pm = getPackageManager();
            try {
                PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
                String versionName = pInfo.versionName;
                int versionCode = pInfo.versionCode;
                Log.d(TAG, "initView->version name:" + versionName);
                Log.d(TAG, "initView->version code:" + versionCode);
                String versionText = versionName;
                // A null versionName leaves the label with the text the layout gives it.
                if (versionText != null) {
                    tv_setting_version.setText(versionText);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            tv_setting_version.setVisibility(View.GONE);
        }
        // The cl_5 section is hidden when version_controller_text is null or empty; otherwise it
        // shows both the words and the text fields.
        if (TextUtils.isEmpty(res.version_controller_text)) {
            findViewById(R.id.cl_5).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cl_5).setVisibility(View.VISIBLE);
            TextView tv_xi_tong_ban_ben = findViewById(R.id.tv_xi_tong_ban_ben);
            TextView tv_version_controller_text = findViewById(R.id.tv_version_controller_text);
            tv_xi_tong_ban_ben.setText(res.version_controller_words);
            tv_version_controller_text.setText(res.version_controller_text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        readCache();
        // Avatar loading runs on every resume; a null avatar leaves the current image, and a
        // failure is only logged.
        memberApiManager.getUserInfo(new InsNetRequestCallback<InsUserInfoData>() {
            @Override
            public void onSuccess(InsUserInfoData result) {
                Log.d(TAG, "initView->getUserInfo->onSuccess->user info:" + result);
                String avatar = null;
                if (result.avatar != null) {
                    RequestOptions options = new RequestOptions().circleCrop();
                    avatar = result.avatar;
                    GlideUtils.loadImage(tv_setting_head, avatar, options);
                }
            }

            @Override
            public void onFailure(InsUserInfoData result, String message) {
                Log.d(TAG, "initView->getUserInfo->onFailure->user info:" + result + ",errorMsg:" + message);
            }
        });
    }

    /**
     * Any exception while measuring the cache is logged, and the label keeps its earlier text.
     */
    private void readCache(){
        try {
            String cache = CacheUtil.getTotalCacheSize(this);
            tv_setting_chache.setText(cache);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_setting_bg_1) {
            Intent intent1 = new Intent(this, AccountInfoActivity.class);
            startActivity(intent1);
        } else if (id == R.id.v_setting_bg_2) {
            Intent intent2 = new Intent(this, AddressManagerActivity.class);
            startActivity(intent2);
        } else if (id == R.id.v_setting_bg_3) {
            Intent intent3 = new Intent(this, AccountAndSecurityActivity.class);
            startActivity(intent3);
        } else if (id == R.id.v_setting_bg_4) {
            // Uses the same mobile check as initView to choose the in-app notification screen over
            // StaticUtil's notification jump.
            if (TextUtils.equals(InsMemberApiManager.getInstance().getUserInfoData().mobile, "13000000000")) {
                startActivity(new Intent(this, NotificationSettingActivity.class));
            } else {
                StaticUtil.jump2NotificationSetting(mActivity);
            }
        } else if (id == R.id.v_setting_bg_5) {
            CacheUtil.clearAllCache(this);
            // Read again right after clearing so the label shows the new size.
            readCache();
        } else if (id == R.id.v_setting_bg_6) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", InsBaseResponse.BASE_URL + "/app/about");
            intent.putExtra("title", "关于我们");
            startActivity(intent);
        } else if (id == R.id.v_setting_bg_9) {
            WebViewActivity.Companion.goActivity(this, "用户服务协议", InsBaseResponse.BASE_URL + "/app/user-xieyi");
        } else if (id == R.id.v_setting_bg_10) {
            WebViewActivity.Companion.goActivity(this, "隐私政策", InsBaseResponse.BASE_URL + "/app/yinsi");
        } else if (id == R.id.v_setting_bg_12) {
            startActivity(new Intent(this, ZhuxiaoActivity.class));
        } else if (id == R.id.v_setting_bg_7) {
            // The loading indicator is shown in both branches. With no token, onSuccess("") is
            // called directly, so the user reaches login without a network call. With a token,
            // logout reports back to this activity's onSuccess or onFailure, and either one
            // dismisses the indicator.
            showLoading();
            if (TextUtils.isEmpty(InsMemberApiManager.getInstance().getLoginData().token)) {
                onSuccess("");
            } else {
                InsMemberApiManager.getInstance().logout(this);
            }
        } else if (id == R.id.v_setting_bg_8) {
            startActivity(new Intent(mActivity, XiugaiMimaActivity.class));
        } else if (id == R.id.tv_setting_version) {
            // The market intent is started only if some activity can handle it; otherwise
            // startActivity would throw ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            showLoading();
            // Runs after the immediate market launch above. It fetches fresh init data and may
            // open the market page a second time.
            InitManager.getInstance().getInitRes(new InsNetRequestCallback<InitData>() {
                @Override
                public void onSuccess(InitData initData) {
                    dismissLoading(); //关闭浮层
                    PackageManager pm = getPackageManager();
                    try {
                        PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
                        String versionName = pInfo.versionName;
                        // The market opens only when update_state is 1 and needUpdate returns -1
                        // for the installed versionName against version_and; any other result just
                        // dismisses the loading indicator.
                        if (initData.update_state == 1) //有更新内容
                            if (AppUpdateUtil.needUpdate(versionName, initData.version_and) == -1) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(InitData initData, String message) {
                    dismissLoading();
                }
            });
        } else if (id == R.id.v_setting_back) {
            finish();
        }
    }

    @Override
    public void onSuccess(String result) {
        dismissLoading();
        Log.d(TAG, "logout success,message:" + result);
        MyApplication.go2LoginActivity();
        finish();
    }

    @Override
    public void onFailure(String result, String message) {
        dismissLoading();
        Log.d(TAG, "logout fail,message:" + result + ",error:" + message);
    }
}
