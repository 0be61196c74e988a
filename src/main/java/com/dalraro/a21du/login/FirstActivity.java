/*
 * Splash screen that first asks the server whether service is closed, then runs a skip countdown
 * and routes the user to the home screen or to login. A deep-link host may also set share values
 * on the application. If the server reports closure with an image URL, that image is shown and
 * nothing else starts. Otherwise the privacy dialog gates the countdown and app initialisation,
 * and a logged-in user also gets a startup ad: a single image or a swipeable banner. The handler
 * countdown, the skip label and the banner button all end in next(), which removes pending
 * countdown messages before navigating.
 */
package com.dalraro.a21du.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.HomeActivity;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.YinsiXieyiDialog1;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.main.adapter.ImageNetAdapter;
import com.dalraro.a21du.main.entity.DataBean;
import com.dalraro.a21du.main.view.HomepageActivity;
import com.dalraro.a21du.main.view.HuodongMubanActivity;
import com.dalraro.a21du.network.HttpsUtils;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.entity.StartupBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.GlideUtils;
import com.dalraro.a21du.utils.SPUtils;
import com.dalraro.a21du.utils.StaticUtil;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Listens for clicks only on the skip label; the banner's enter button and the ad image use their
 * own lambdas.
 */
public class FirstActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "FirstActivity";
    /**
     * Message code for the one-second countdown tick; removeMessages with this code cancels any
     * pending tick.
     */
    private static final int MSG_COUNT_DOWN = 1;
    private Banner banner;
    private TextView tv_widget_advert_skip, tv_jin_ru_app, tv_widget_advert_text_1, tv_widget_advert_text_2, tv_widget_advert_text_3,
            tv_widget_advert_text_4;
    private ImageView v_widget_advert_pic, v_widget_advert_logo, v_widget_advert_ph_pic;
    /**
     * Seconds left on the skip label, decremented by the handler; once it reaches 0 the next tick
     * navigates away.
     */
    private int time = 3;
    /**
     * Created in onCreate before any path can post to it, since checkYinsi, setbanner and next all
     * use it.
     */
    private MyHandler handler;

    /**
     * Static, holding the activity weakly, so a delayed countdown message does not keep a finished
     * activity alive. If the activity is finishing or already collected, the message is dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<FirstActivity> weakReference;

        private MyHandler(FirstActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FirstActivity activity = weakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNT_DOWN: {
                    // Trace from time = 3: the first tick, one second after it is posted, shows 3
                    // and sets 2; then 2 and 1 show in turn; the tick that shows 0 calls next(),
                    // about four seconds after the first post.
                    activity.tv_widget_advert_skip.setText(String.format(Locale.getDefault(), "跳过 %d", activity.time));
                    if (activity.time > 0) {
                        activity.time--;
                        sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                    } else {
                        activity.next();
                        // Runs after next(), which has already removed pending ticks, so this only
                        // clears anything posted in between.
                        removeMessages(MSG_COUNT_DOWN);
                    }
                    break;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 处理分享的链接
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                if (!TextUtils.isEmpty(host)) {
                    // Example: a host of "abc_XYZ" sets share_type to "abc" and share_code to
                    // "XYZ". Parts after the second are ignored. A host with no underscore leaves
                    // both values unchanged.
                    String[] split = host.split("_");
                    if (split.length >= 2) {
                        MyApplication.share_type = split[0];
                        MyApplication.share_code = split[1];
                    }
                }
            }
        }

        setContentView(R.layout.activity_first);
        banner = findViewById(R.id.banner);
        tv_widget_advert_skip = findViewById(R.id.tv_widget_advert_skip);
        tv_jin_ru_app = findViewById(R.id.tv_jin_ru_app);
        tv_widget_advert_text_1 = findViewById(R.id.tv_widget_advert_text_1);
        tv_widget_advert_text_2 = findViewById(R.id.tv_widget_advert_text_2);
        tv_widget_advert_text_3 = findViewById(R.id.tv_widget_advert_text_3);
        tv_widget_advert_text_4 = findViewById(R.id.tv_widget_advert_text_4);
        v_widget_advert_pic = findViewById(R.id.v_widget_advert_pic);
        v_widget_advert_logo = findViewById(R.id.v_widget_advert_logo);
        v_widget_advert_ph_pic = findViewById(R.id.v_widget_advert_ph_pic);


        // Must exist before checkHost, whose callbacks lead to code that posts countdown ticks.
        handler = new MyHandler(this);
        
        tv_widget_advert_skip.setOnClickListener(this);
        // Shows the starting count straight away, before the first tick arrives one second after
        // the countdown starts.
        tv_widget_advert_skip.setText(String.format(Locale.getDefault(), "跳过 %d", time));

        // Network check runs first; the privacy dialog and countdown start only from
        // afterCheckHost, so a closure response can stop them.
        checkHost();
    }

    /**
     * Posts to the out-service endpoint. Every outcome except a closure with an image URL
     * continues with afterCheckHost: network failure, missing body, a parse or decryption error,
     * missing data, no closure flag, or an empty URL.
     */
    private void checkHost() {

        // The client uses the SSL socket factory and trust manager from HttpsUtils rather than
        // OkHttp's defaults.
        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory();
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();

        Request.Builder requestBuilder = new Request.Builder();
        int appVersionCode = AppUtils.getAppVersionCode();
        String appVersionName = AppUtils.getAppVersionName();

        // Device number comes from the stored "DeviceId" preference, defaulting to an empty
        // string; version name and code come from the installed package.
        requestBuilder.addHeader("du21-device-no", SPUtils.getInstance(MyApplication.getInstance()).getString("DeviceId", ""))
                .addHeader("du21-version", appVersionName)
                .addHeader("du21-version-code", appVersionCode + "")
                .addHeader("du21-device", "and")
                .addHeader("du21-secret", "YOUR_DU21_SECRET")
                .addHeader("du21-device-no", "IMEI");

        String manufacturer = android.os.Build.BRAND;
        // is_mi is "1" only when the lowercased Build.BRAND equals the literal compared here,
        // otherwise "0".
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("is_mi",TextUtils.equals("xiaomi",manufacturer.toLowerCase())?"1":"0");

        FormBody formBody = formBuilder.build();
        Request request = requestBuilder.get()
                .url(InsBaseResponse.BASE_URL + "/app/out-service")
                .post(formBody)
                .build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls this off the main thread; afterCheckHost moves its work to the UI
                // thread itself.
                afterCheckHost();
            }

            @Override
            public void onResponse(Call call, Response response) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if(response == null || response.body() == null){
                            afterCheckHost();
                            return;
                        }

                        String resp = null;
                        try {
                            resp = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {

                            // The response is a JSON envelope with an encrypted "dataStr" and its
                            // "iv". After AES-CBC decryption, the plain JSON must hold a "data"
                            // object.
                            JSONObject jsonObject = new JSONObject(resp);
                            String jsonData = InsBaseResponse.AES_cbc_decrypt(jsonObject.optString("dataStr"), jsonObject.optString("iv"));
                            JSONObject dataJson = new JSONObject(jsonData).optJSONObject("data");

                            if(dataJson == null){
                                afterCheckHost();
                                return;
                            }

                            // Only is_close equal to 1 with a non-empty url stops startup. The
                            // closed image is shown on the UI thread, and the countdown and
                            // privacy dialog never start.
                            if(dataJson.optInt("is_close")==1){
                                String url = dataJson.optString("url");
                                if(!TextUtils.isEmpty(url)){
                                    runOnUiThread(() -> {
                                        ImageView iv = findViewById(R.id.iv_server_closed);
                                        iv.setVisibility(View.VISIBLE);
                                        GlideUtils.loadImage(iv, url);
                                    });
                                }else{
                                    afterCheckHost();
                                }
                            }else{
                                afterCheckHost();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            afterCheckHost();
                        }
                    }
                }).run();

            }
        });

    }

    /**
     * Both network callbacks run off the main thread, so the dialog, the handler posts and the
     * view work are wrapped in runOnUiThread.
     */
    private void afterCheckHost(){

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkYinsi();

                // Only a stored login with a non-empty token refreshes user info and requests the
                // startup ad. Users who are not logged in see no ad and just get the countdown.
                if (InsMemberApiManager.getInstance().getLoginData() != null && !TextUtils.isEmpty(InsMemberApiManager.getInstance().getLoginData().token)) {
                    InsMemberApiManager.getInstance().getUserInfo(null);
                    getStartupInfo();
                }
            }
        });
    }

    /**
     * The first countdown tick and MyApplication.init both wait for the privacy agreement when the
     * stored flag asks for the dialog. Once agreed, the flag is cleared, so later launches go
     * straight to the else branch.
     */
    private void checkYinsi() {
        boolean isNeedShow = SPUtils.getInstance(mActivity).getIsNeedShowYinsi();
        if(isNeedShow){
            YinsiXieyiDialog1 dialog = new YinsiXieyiDialog1(mActivity);
            dialog.show();
            // The listener is attached after show(); until agreement is clicked, no countdown runs
            // and the splash screen stays.
            dialog.setOnTongyiClickListener(new YinsiXieyiDialog1.onTongyiClickListener() {
                @Override
                public void onClick() {
                    dialog.dismiss();
                    SPUtils.getInstance(mActivity).setIsNeedShowYinsi(false);
                    handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);

                    MyApplication.init();
                }
            });
        }else{
            handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
            MyApplication.init();
        }
    }

    /**
     * Kept after parsing so go2Ad can read the click target when the ad image is tapped.
     */
    StartupBean startupBean;

    /**
     * Reads the startup JSON from preferences rather than straight from the callback, so a failed
     * request still shows the last cached ad. It stops silently when the cache is empty,
     * unparsable, has a non-zero code or has no data.
     */
    private void setStartupInfo() {
        String startupInfo = SPUtils.getInstance(this).get(KEY_LOCAL_STARTUP_INFO, "");
        if (TextUtils.isEmpty(startupInfo)) {
            return;
        }
        startupBean = GsonUtils.fromJson(startupInfo, StartupBean.class);
        if (startupBean == null) {
            return;
        }
        if (startupBean.getCode() != 0) {
            return;
        }
        StartupBean.DataBean data = startupBean.getData();
        if (data == null) {
            return;
        }
        try {
            // A type of 0, or an image list that is null or empty, gives the single-image ad. Any
            // other case with at least one image gives the banner.
            if (data.getType() ==0 || data.getImg_arr()==null || data.getImg_arr().size()==0) {//展示单张图片
                tv_widget_advert_skip.setVisibility(View.VISIBLE);
                tv_widget_advert_skip.setVisibility(View.VISIBLE);
                tv_widget_advert_text_1.setText(data.getBig_title());
                tv_widget_advert_text_2.setText(data.getSub_title());
                tv_widget_advert_text_3.setText(data.getLogo_title());
                tv_widget_advert_text_4.setText(data.getLogo_sub_title());
                if (!isDestroyed()) {
                    //预加载，不立即显示
                    Glide.with(this).load(data.getUrl()).into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (v_widget_advert_pic != null) {
                                v_widget_advert_pic.setVisibility(View.VISIBLE);
                            }
                            if (v_widget_advert_ph_pic != null) {
                                v_widget_advert_ph_pic.setVisibility(View.GONE);
                            }
                            if (v_widget_advert_pic != null) {
                                GlideUtils.loadImage(v_widget_advert_pic, data.getUrl());
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });

                    // The logo falls back to the bundled icon both while loading and on error.
                    Glide.with(this).load(data.getLogo()).placeholder(R.mipmap.icon_logo)
                            .error(R.mipmap.icon_logo).into(v_widget_advert_logo);
                    // The countdown keeps running on this path, so a tap must come before the tick
                    // that shows 0.
                    v_widget_advert_pic.setOnClickListener(view -> go2Ad());
                }
            } else {
                setbanner(data.getImg_arr());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Banner mode cancels the countdown and hides the skip label, so leaving the screen needs the
     * enter button. That button is shown at once for zero or one image, otherwise only on the last
     * page.
     */
    private void setbanner(List<String> data) {
        handler.removeMessages(MSG_COUNT_DOWN);
        tv_widget_advert_skip.setVisibility(View.GONE);
        v_widget_advert_ph_pic.setVisibility(View.GONE);
        tv_widget_advert_skip.setVisibility(View.GONE);
        v_widget_advert_ph_pic.setVisibility(View.GONE);
        banner.setVisibility(View.VISIBLE);
        banner.isAutoLoop(false);
        List<DataBean> mDatas = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            DataBean dataBean = new DataBean();
            // Each raw entry goes through GlideUtils.getRealPath before it reaches the adapter.
            dataBean.imageUrl = GlideUtils.getRealPath(data.get(i));
            mDatas.add(dataBean);
        }
        if (mDatas.size() <= 1) {
            tv_jin_ru_app.setVisibility(View.VISIBLE);
            StaticUtil.setTextBold(tv_jin_ru_app, 1.3f);
        }
        tv_jin_ru_app.setOnClickListener(view -> next());
        ImageNetAdapter adapter = new ImageNetAdapter(mDatas);
        // Auto-loop was turned off above and infinite looping is off here, so pages end at the
        // last item and position matches the list index.
        banner.setAdapter(adapter, false);
        RectangleIndicator rectangleIndicator = new RectangleIndicator(this);
        IndicatorConfig indicatorConfig = rectangleIndicator.getIndicatorConfig();
        IndicatorConfig.Margins margins = new IndicatorConfig.Margins();
        margins.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
        indicatorConfig.setMargins(margins);
        banner.setIndicator(rectangleIndicator);
        banner.setIndicatorSpace(getResources().getDimensionPixelSize(R.dimen.dp_10));
        banner.setIndicatorNormalColor(Color.parseColor("#66404040"));
        banner.setIndicatorSelectedColor(Color.parseColor("#99ffffff"));
        banner.setIndicatorNormalWidth(getResources().getDimensionPixelSize(R.dimen.dp_5));
        banner.setIndicatorSelectedWidth(getResources().getDimensionPixelSize(R.dimen.dp_14));
        banner.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.dp_5));
        banner.setIndicatorRadius(getResources().getDimensionPixelSize(R.dimen.dp_7));
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example with three images: positions 0 and 1 hide the enter button, position 2
                // shows it. Swiping back hides it again.
                if (position == mDatas.size() - 1) {
                    tv_jin_ru_app.setVisibility(View.VISIBLE);
                } else {
                    tv_jin_ru_app.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //启动接口
    private void getStartupInfo() {
        // A non-empty success payload is cached under KEY_LOCAL_STARTUP_INFO before display. An
        // empty payload leaves the ad undisplayed, while a failure shows whatever was cached
        // before.
        InitManager.getInstance().getStartupInfo(new InsNetRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    SPUtils.getInstance(FirstActivity.this).put(KEY_LOCAL_STARTUP_INFO, data);
                    setStartupInfo();
                }
            }

            @Override
            public void onFailure(String error, String msg) {
                setStartupInfo();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Compared by reference to the skip view, the only view registered with this listener.
        if (view.equals(tv_widget_advert_skip)) {
            next();
        }
    }

    /**
     * Shared exit for the skip tap, the countdown end and the banner button. The login check is
     * repeated here because the stored login may have changed since startup.
     */
    private void next() {
        // Cancels pending ticks so a manual skip cannot navigate a second time when the countdown
        // would have ended.
        handler.removeMessages(MSG_COUNT_DOWN);
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && !TextUtils.isEmpty(loginData.token)) {
            goToHome();
        } else {
            goToLogin();
        }
    }

    /**
     * Does nothing unless a startup ad was parsed. skip_type "1" opens an activity page by code,
     * "2" opens a shop page, and "3" opens a web view with the ad title. Any other value,
     * including null, does nothing.
     */
    private void go2Ad() {
        if (startupBean == null) {
            return;
        }
        StartupBean.DataBean data = startupBean.getData();
        if (data == null) {
            return;
        }
        String skip_type = data.getSkip_type();
        String skip_url = data.getSkip_url();
        switch (skip_type == null ? "" : skip_type) {
            case "1": {
                handler.removeMessages(MSG_COUNT_DOWN);
                Intent intent = new Intent(mActivity, HuodongMubanActivity.class);
                intent.putExtra("active_code", skip_url);
                // HomeActivity is placed under the target, so backing out of the ad page lands on
                // home instead of leaving the app.
                startActivities(new Intent[]{new Intent(mActivity, HomeActivity.class), intent});
                finish();
                break;
            }
            case "2": {
                handler.removeMessages(MSG_COUNT_DOWN);
                Intent intent = new Intent(mActivity, HomepageActivity.class);
                intent.putExtra("keyOfShopCode", skip_url);
                startActivities(new Intent[]{new Intent(mActivity, HomeActivity.class), intent});
                finish();
                break;
            }
            case "3": {
                handler.removeMessages(MSG_COUNT_DOWN);
                Intent intent = new Intent(mActivity, WebviewActivity2.class);
                intent.putExtra("title", data.getTitle());
                intent.putExtra("url", skip_url);
                startActivities(new Intent[]{new Intent(mActivity, HomeActivity.class), intent});
                finish();
                break;
            }
        }
    }

    /**
     * Preference key shared by getStartupInfo, which writes the startup JSON, and setStartupInfo,
     * which reads it.
     */
    private static final String KEY_LOCAL_STARTUP_INFO = "startupInfo";

    /**
     * Login navigation is handed to MyApplication; this activity only finishes itself.
     */
    private void goToLogin() {
        MyApplication.go2LoginActivity();
        finish();
    }

    private void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
