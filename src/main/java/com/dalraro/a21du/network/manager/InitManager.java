/*
 * Wraps the app's startup-related server calls and keeps the init configuration cached. getInitRes
 * fetches the init data, keeps it in the initData field and saves it as JSON in shared preferences
 * under one key. getResUrl falls back to that saved copy when the field is empty, so it returns a
 * CDN URL only after a successful init fetch in this or an earlier run, or after setInitData. Each
 * request builds a header map and a parameter map, and most wrap the caller's typed callback in an
 * anonymous InsBaseResponse callback. They then pass both to a response object's sendRequest with
 * a URL from InsInternetConfig. getHeader takes the version, device and location headers from the
 * installed package and the last known location, while three request methods fill the same header
 * keys with fixed literals.
 */
package com.dalraro.a21du.network.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.main.entity.PopAdvertBean;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.InitData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.SPUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 初始化 及 基础相关管理 类
 */
public class InitManager {

    /**
     * Preferences store bound to the application context in the constructor; it holds the saved
     * init JSON.
     */
    private SPUtils spUtils;

    /**
     * Preference key under which getInitRes writes and getResUrl reads the init data JSON.
     */
    private static final String KEY_LOCAL_INIT_DATA = "localInitData";
    /**
     * In-memory init data; null until getInitRes succeeds, setInitData is called, or getResUrl
     * restores it from preferences.
     */
    private InitData initData;

    private InitManager() {
        spUtils = SPUtils.getInstance(MyApplication.getInstance());
    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first loaded, that is on the first
     * getInstance call, and JVM class initialization makes exactly one.
     */
    private static final class Holder {
        private static final InitManager INSTANCE = new InitManager();
    }

    public static InitManager getInstance() {
        return Holder.INSTANCE;
    }

    public InitData getInitData() {
        return initData;
    }

    public void setInitData(InitData initData) {
        this.initData = initData;
    }

    /**
     * 验证码
     *
     * @param mobile   mobile	手机号
     * @param callback 回调
     */
    public void sendVerificationCode(String mobile, InsNetRequestCallback<InsBaseResponse> callback) {
        // The header map is sent empty; no du21 headers are added in this method.
        HashMap<String, String> header = new HashMap<>();
        HashMap<String, Object> param = new HashMap<>();
        param.put("mobile", mobile);
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.sendVerificationCode);

        // The caller's callback is passed straight through without an adapter, so it receives the
        // InsBaseResponse itself.
        new InsGetMapResponse<InitData>(null).sendRequest(url, InsInternetConfig.RequestMethod.POST,
                header, param, callback, false);
    }

    /**
     * 初始化数据
     *
     * @param callback 回调
     */
    public void getInitRes(InsNetRequestCallback<InitData> callback) {
        HashMap<String, String> header = new HashMap<>();
        HashMap<String, Object> param = new HashMap<>();
        // The token is added only when it is non-empty.
        if (!TextUtils.isEmpty(InsMemberApiManager.getInstance().getLoginData().token)) {
            param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        }
        // Adapter that unwraps the InsBaseResponse into InitData for the caller and also updates
        // the cache.
        InsNetRequestCallback callback1 = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse result) {
                // Results of any other type are dropped, and the caller's onSuccess is not called
                // for them.
                if (result instanceof InsGetMapResponse) {
                    InsGetMapResponse response = (InsGetMapResponse) result;
                    // The typed object in t is used when present; otherwise InitData is built from
                    // the raw response.data through InitData.getInstance.
                    if (response.t != null) {
                        initData = (InitData) response.t;
                    } else {
                        initData = InitData.getInstance(response.data);
                    }
                    // Saved before the caller is notified, so getResUrl can restore the CDN URL in
                    // a later run where initData starts out null.
                    spUtils.put(KEY_LOCAL_INIT_DATA, GsonUtils.toJson(initData));
                    callback.onSuccess(initData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                // The toast is shown on every failure, before the caller is told.
                ToastUtil.showShort("网络链接失败");
                if (response != null) {
                    InsGetMapResponse response1 = (InsGetMapResponse) response;
                    // When the failed response still carries a typed InitData, that object goes to
                    // the caller's onFailure; in every other case the caller gets null.
                    if (response1.t != null) {
                        callback.onFailure((InitData) response1.t, msg);
                        return;
                    }
                }
                callback.onFailure(null, msg);

            }
        };

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.init);

        new InsGetMapResponse<InitData>(new InitData()).sendRequest(url, InsInternetConfig.RequestMethod.POST,
                header, param, callback1, false);
    }

    /**
     * Lazy restore: when the cache or its cdn_url is missing, the saved JSON is parsed, and the
     * result replaces the cache only if parsing yields an object. Example: in a fresh process
     * initData is null and preferences hold a saved object with cdn_url set, so initData becomes
     * that object and its cdn_url is returned; with nothing usable saved, null is returned.
     */
    public String getResUrl() {
        if (initData == null || initData.cdn_url == null) {
            InitData stored = new Gson().fromJson(spUtils.getString(KEY_LOCAL_INIT_DATA, ""), InitData.class);
            if (stored != null) {
                initData = stored;
            }
        }
        return initData != null ? initData.cdn_url : null;
    }


    /**
     * Builds the common request headers from the installed package and the device state; it is
     * static and does not read the cached init data.
     */
    public static HashMap<String, String> getHeader() {
        HashMap<String, String> map3 = new HashMap();
        // 获取版本号
        PackageManager packageManager = MyApplication.getInstance().getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            String version = packInfo.versionName;
            // versionCode is the int field of PackageInfo, sent as text, so 30 becomes "30".
            int versionCode = packInfo.versionCode;
            map3.put("du21-version", version);
            map3.put("du21-version-code", versionCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String device = "and";
        map3.put("du21-device", device);
        String secret = "1234567812345678123456781234567812345678123456781234567812345678";
        map3.put("du21-secret", secret);

        // Coordinates are looked up on every call; when no location is available, the latitude and
        // longitude headers are left out instead of being sent as zero.
        double[] lls = getLocationLL();
        if (lls != null) {
            map3.put("du21-latitude", lls[0] + "");
            map3.put("du21-longitude", lls[1] + "");
        }

        String deviceNo = "IMEI";
        map3.put("du21-device-no", deviceNo);
        return map3;
    }

    /**
     * Returns {latitude, longitude} in that order, which matches how getHeader reads index 0 and
     * 1, or null when no last known location exists.
     */
    private static double[] getLocationLL() {
        Log.d("*************", "获取定位权限1 - 开始");

        //先获取经纬度
        Location location = getLastKnownLocation();
        double[] lls = null;
        if (location == null) {
            Log.d("*************", "获取定位权限7 - 位置获取失败");
        } else {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            String result = "维度：" + location.getLatitude() + "\n" + "经度：" + location.getLongitude();
            Log.d("*************", "经纬度：" + result);
            lls = new double[2];
            lls[0] = location.getLatitude();
            lls[1] = location.getLongitude();
        }
        return lls;
    }

    /**
     * Returns the most accurate cached fix among the enabled providers without asking for a new
     * one.
     */
    private static Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        // Either fine or coarse permission is enough; with neither, the loop is skipped and null
        // is returned without querying any provider.
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : providers) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // Accuracy is a radius in meters, so the smaller value wins: cached fixes of 25 m
                // from one provider and 40 m from another give the 25 m fix. Providers with no
                // cached fix are skipped.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        }
        return bestLocation;
    }

    /**
     * 获取启动页信息
     *
     * @param callback 回调
     */
    public void getStartupInfo(InsNetRequestCallback<String> callback) {
        // Header values here are literals and not taken from getHeader, so the version and the
        // coordinates (both "0") stay fixed whatever the device state.
        HashMap<String, String> header = new HashMap<>();
        String device = "and";
        header.put("du21-device", device);
        String secret = "1234567812345678123456781234567812345678123456781234567812345678";
        header.put("du21-secret", secret);
        String version = "1.2.0";
        header.put("du21-version", version);
        String versionCode = "30";
        header.put("du21-version-code", versionCode);
        String longitude = "0";
        header.put("du21-latitude", longitude);
        String latitude = "0";
        header.put("du21-longitude", latitude);
        String deviceNo = "IMEI";
        header.put("du21-device-no", deviceNo);

        HashMap<String, Object> param = new HashMap<>();
        // Login data is checked for null before its token is read, so the token is added only when
        // login data exists and its token is non-empty.
        if (InsMemberApiManager.getInstance().getLoginData() != null
                && !TextUtils.isEmpty(InsMemberApiManager.getInstance().getLoginData().token)) {
            param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        }
        // Adapter that forwards the raw JSON string of the response to the caller.
        InsNetRequestCallback callback1 = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                // A failure that still comes back as a GetJsonResponse reaches the caller as a
                // success with its JSON body; only other responses reach onFailure, with null
                // data.
                if (response instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) response).jsonData);
                } else {
                    callback.onFailure(null, msg);
                }
            }
        };

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getStartPhoto);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, param, callback1, false);
    }

    /**
     * Sends the push token along with the user's token; the adapter's methods are empty, so the
     * outcome is neither reported nor retried.
     */
    public void updateUMengDeviceToken(String token) {
        HashMap<String, String> header = new HashMap<>();
        String device = "and";
        header.put("du21-device", device);
        String secret = "1234567812345678123456781234567812345678123456781234567812345678";
        header.put("du21-secret", secret);
        String version = "1.2.0";
        header.put("du21-version", version);
        String versionCode = "30";
        header.put("du21-version-code", versionCode);
        String longitude = "0";
        header.put("du21-latitude", longitude);
        String latitude = "0";
        header.put("du21-longitude", latitude);
        String deviceNo = "IMEI";
        header.put("du21-device-no", deviceNo);

        HashMap<String, Object> param = new HashMap<>();
        // getLoginData() has to return non-null here, since its token is read without a check.
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        param.put("push_token", token);

        InsNetRequestCallback callback1 = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse response) {
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
            }
        };

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.updateUMengDeviceToken);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, param, callback1, false);
    }

    /**
     * 弹层广告
     *
     * @param callback 回调
     */
    public void popupAdvertPopupAdvertList(InsNetRequestCallback<PopAdvertBean> callback) {
        HashMap<String, String> header = new HashMap<>();
        String device = "and";
        header.put("du21-device", device);
        String secret = "1234567812345678123456781234567812345678123456781234567812345678";
        header.put("du21-secret", secret);
        String version = "1.2.0";
        header.put("du21-version", version);
        String versionCode = "30";
        header.put("du21-version-code", versionCode);
        String longitude = "0";
        header.put("du21-latitude", longitude);
        String latitude = "0";
        header.put("du21-longitude", latitude);
        String deviceNo = "IMEI";
        header.put("du21-device-no", deviceNo);

        HashMap<String, Object> param = new HashMap<>();
        // Same precondition: login data is read without a null check.
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);

        InsNetRequestCallback callback1 = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    // The JSON body is parsed into a PopAdvertBean with a new Gson instance each
                    // time.
                    callback.onSuccess(new Gson().fromJson(((GetJsonResponse) response).jsonData, PopAdvertBean.class));
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (response instanceof GetJsonResponse) {
                    // Failure responses of type GetJsonResponse are parsed the same way and
                    // delivered through onSuccess.
                    callback.onSuccess(new Gson().fromJson(((GetJsonResponse) response).jsonData, PopAdvertBean.class));
                } else {
                    callback.onFailure(null, msg);
                }
            }
        };

        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.popupAdvertPopupAdvertList);
        new GetJsonResponse().sendRequest(url, InsInternetConfig.RequestMethod.POST, header, param, callback1, false);
    }
}
