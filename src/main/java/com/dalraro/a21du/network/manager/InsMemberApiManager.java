/*
 * Keeps the signed-in member's session and profile in one process-wide instance and wraps the
 * member endpoints: login, one-key login, logout, account cancel, profile and notice edits, avatar
 * list, user info and password change. Most request methods build a params map (usually with the
 * token from getLoginData), wrap the caller's typed callback in an InsBaseResponse callback, and
 * post through InsGetMapResponse or GetJsonResponse. Login results land in the loginData field.
 * login, logout and userUserCancel also write that field as JSON under one SPUtils key, so
 * getLoginData can restore it later. getUserInfo fills the cached userInfoData, which
 * editUserInfo, getNotifySettingData and editNotify read and patch in place, so it has to succeed
 * before those are used.
 */
package com.dalraro.a21du.network.manager;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnClientInfoCallback;
import com.dalraro.a21du.BaseBean;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.mine.bean.AccountInfoData;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.mine.bean.NotifySettingData;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsGetMapResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.SPUtils;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员管理接口类
 */
public class InsMemberApiManager {
    private static final String TAG = "InsMemberApiManager";
    /**
     * Preferences key for the Gson JSON of the current InsLoginData; login, logout and
     * userUserCancel write it, and clearLoginData empties it.
     */
    private final String KEY_LOCAL_LOGIN_DATA = "localLoginInfo";
    /**
     * Preferences wrapper bound to the application instance, set once in the private constructor
     * and shared by every read and write of the stored login data.
     */
    private SPUtils spUtils;
    /**
     * 当前会员的登录返回信息
     */
    private InsLoginData loginData;
    /**
     * 当前会员的账户信息
     */
    private InsUserInfoData userInfoData;

    private InsMemberApiManager() {
        spUtils = SPUtils.getInstance(MyApplication.getInstance());
    }

    public InsLoginData getLoginData() {
        // Reloads from preferences when there is no cached object or its token is null, which
        // covers both a fresh process and a session ended by logout. When the stored JSON parses
        // to null, as after clearLoginData empties it, the next check swaps in a blank
        // InsLoginData, so this method never returns null.
        if (loginData == null || loginData.token == null) {
            loginData = new Gson().fromJson(spUtils.getString(KEY_LOCAL_LOGIN_DATA, ""), InsLoginData.class);
            Log.d(TAG, "getLoginData->local login data:" + loginData);
        }
        if (loginData == null) {
            loginData = new InsLoginData();
        }
        return loginData;
    }

    public InsUserInfoData getUserInfoData() {
        return userInfoData;
    }

    /**
     * Drops only the in-memory profile; nothing about it is persisted, so getUserInfo must run
     * again before the profile-edit methods can patch it.
     */
    public void clearUserInfoData() {
        userInfoData = null;
    }

    /**
     * Clears both the cached object and the stored JSON, so the next getLoginData finds nothing
     * and hands back a blank InsLoginData.
     */
    public void clearLoginData() {
        loginData = null;
        spUtils.put(KEY_LOCAL_LOGIN_DATA, "");
    }

    /**
     * Returns the single instance held by Holder; every caller shares the same cached login and
     * profile state.
     */
    public static InsMemberApiManager getInstance() {
        return InsMemberApiManager.Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when Holder is first loaded, which happens on the first
     * getInstance call, and JVM class initialization runs that creation once even across threads.
     */
    private static class Holder {
        private static InsMemberApiManager INSTANCE = new InsMemberApiManager();
    }

    /**
     * 登录接口
     */
    public void login(String mobile, String credential, String loginType, InsNetRequestCallback<InsLoginData> callback) {
        Map<String, String> baseHeaders = new HashMap();
        HashMap<String, Object> params = new HashMap<>();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");
        HashMap<String, String> header = InitManager.getHeader();
        if (mobile != null) {
            params.put("mobile", mobile);
        }
        // TextUtils.equals is null-safe, so a null loginType matches neither branch. For example,
        // ("m", "123456", "common") gives params {mobile=m, yzm=123456, type=common}.
        if (TextUtils.equals(loginType, "common")) {
            if (credential != null) {
                params.put("yzm", credential);
            }
        } else if (TextUtils.equals(loginType, "password")) {
            if (credential != null) {
                params.put("pwd", credential);
            }
        }
        // type is always put, even when loginType is null, since HashMap accepts null values; any
        // loginType other than common or password sends only mobile and type.
        params.put("type", loginType);

        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                Log.d(TAG, "login->onSuccess->response:" + insBaseResponse);
                if (insBaseResponse instanceof InsGetMapResponse) {
                    // A map response replaces the in-memory session and is written to preferences
                    // as JSON, so getLoginData can restore it after a restart. A success of any
                    // other response type is reported as a failure with a fixed message.
                    loginData = InsLoginData.newInstance(((InsGetMapResponse) insBaseResponse).data);
                    spUtils.put(KEY_LOCAL_LOGIN_DATA, new Gson().toJson(loginData));
                    if (callback != null) {
                        callback.onSuccess(loginData);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, "网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                Log.d(TAG, "login->onFailure->response:" + insBaseResponse + ",errorMsg:" + errorMsg);
                // A DNS failure shows a toast and then reports the failure to the callback.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("No address associated with hostname")) {
                    ToastUtil.showShort("网络链接失败，请检查网络");
                    if (callback != null) {
                        callback.onFailure(null, errorMsg);
                    }
                } else if (insBaseResponse instanceof InsGetMapResponse) {
                    // Even on failure, a map response's data overwrites the loginData field and
                    // goes to the caller as the first onFailure argument; it is not written to
                    // preferences.
                    loginData = InsLoginData.newInstance(((InsGetMapResponse) insBaseResponse).data);
                    if (callback != null) {
                        callback.onFailure(loginData, errorMsg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, errorMsg);
                    }
                }
            }
        };
        // Posts params with the InitManager headers to the login endpoint; the typed
        // InsGetMapResponse is seeded with a blank InsLoginData.
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.login);
        InsGetMapResponse<InsLoginData> insGetMapResponse = new InsGetMapResponse<>(new InsLoginData());
        insGetMapResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, header,
                params, responseCallback, false);
    }


    /**
     * 一键登录接口
     */
    public void oneKeyLogin(String mType, String authCode, String mtoken, InsNetRequestCallback<InsLoginData> callback) {
        Map<String, String> baseHeaders = new HashMap();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");
        HashMap<String, String> header = InitManager.getHeader();

        HashMap<String, Object> params = new HashMap<>();

        if (authCode != null) {
            params.put("authCode", authCode);
        }
        if (mtoken != null) {
            params.put("mtoken", mtoken);
        }
        // Shares the login endpoint with login(); the request is told apart by type "yijian", and
        // plantFrom is fixed to "1".
        params.put("type", "yijian");
        if (mType != null) {
            params.put("mType", mType);
        }
        params.put("plantFrom", "1");

        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                Log.d(TAG, "oneKeyLogin->onSuccess->response:" + insBaseResponse);
                if (insBaseResponse instanceof InsGetMapResponse) {
                    // Unlike login(), the new session stays in memory only: nothing goes to
                    // SPUtils, so a fresh process restores whatever was stored before.
                    loginData = InsLoginData.newInstance(((InsGetMapResponse) insBaseResponse).data);
                    if (callback != null) {
                        callback.onSuccess(loginData);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, "网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                Log.d(TAG, "oneKeyLogin->onFailure->response:" + insBaseResponse + ",errorMsg:" + errorMsg);
                // No host-lookup special case here: every failure carrying a map response
                // overwrites loginData and passes it back.
                if (insBaseResponse instanceof InsGetMapResponse) {
                    loginData = InsLoginData.newInstance(((InsGetMapResponse) insBaseResponse).data);
                    if (callback != null) {
                        callback.onFailure(loginData, errorMsg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, errorMsg);
                    }
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.login);
        InsGetMapResponse<InsLoginData> insGetMapResponse = new InsGetMapResponse<>(new InsLoginData());
        insGetMapResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, header,
                params, responseCallback, false);
    }


    /**
     * 一键登录接口  （阿里）
     */
    public void oneKeyLogin(String alitoken, InsNetRequestCallback<InsLoginData> callback) {
        Map<String, String> baseHeaders = new HashMap();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");
        HashMap<String, String> header = InitManager.getHeader();

        HashMap<String, Object> params = new HashMap<>();

        if (alitoken != null) {
            params.put("alitoken", alitoken);
        }
        // Same login endpoint as the other overloads, told apart by type "aliyijian" and carrying
        // alitoken in place of authCode and mtoken.
        params.put("type", "aliyijian");
        params.put("plantFrom", "1");

        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                Log.d(TAG, "oneKeyLogin->onSuccess->response:" + insBaseResponse);
                if (insBaseResponse instanceof InsGetMapResponse) {
                    // Same in-memory-only handling as the other oneKeyLogin overload: the field
                    // changes, the stored JSON does not.
                    loginData = InsLoginData.newInstance(((InsGetMapResponse) insBaseResponse).data);
                    if (callback != null) {
                        callback.onSuccess(loginData);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, "网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                Log.d(TAG, "oneKeyLogin->onFailure->response:" + insBaseResponse + ",errorMsg:" + errorMsg);
                if (insBaseResponse instanceof InsGetMapResponse) {
                    loginData = InsLoginData.newInstance(((InsGetMapResponse) insBaseResponse).data);
                    if (callback != null) {
                        callback.onFailure(loginData, errorMsg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, errorMsg);
                    }
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.login);
        InsGetMapResponse<InsLoginData> insGetMapResponse = new InsGetMapResponse<>(new InsLoginData());
        insGetMapResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, header,
                params, responseCallback, false);
    }

    /**
     * 退出登录接口
     */
    public void logout(InsNetRequestCallback<String> callback) {
        Map<String, String> baseHeaders = new HashMap();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");
        HashMap<String, String> header = InitManager.getHeader();

        HashMap<String, Object> params = new HashMap<>();
        // getLoginData never returns null, so the token is always put, possibly as null. This
        // local shadows the field but points at the object getLoginData cached there.
        InsLoginData loginData = getLoginData();
        if (loginData != null) {
            params.put("token", loginData.token);
        }
        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                // Clears the token on the captured object and persists it while keeping the rest
                // of the login data; getLoginData then sees a null token and reloads this
                // tokenless JSON. callback is invoked without a null check, so callers must pass
                // one.
                loginData.token = null;
                spUtils.put(KEY_LOCAL_LOGIN_DATA, new Gson().toJson(loginData));
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                callback.onFailure(null, errorMsg);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.logout);
        // Built with no template object; neither callback reads the response body.
        InsGetMapResponse insGetMapResponse = new InsGetMapResponse<>(null);
        insGetMapResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, header,
                params, responseCallback, false);
    }

    /**
     * 注销接口
     */
    public void userUserCancel(InsNetRequestCallback<String> callback) {
        Map<String, String> baseHeaders = new HashMap();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");
        HashMap<String, String> header = InitManager.getHeader();

        HashMap<String, Object> params = new HashMap<>();
        // Same token handling as logout: the token is always put, possibly null.
        InsLoginData loginData = getLoginData();
        if (loginData != null) {
            params.put("token", loginData.token);
        }
        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                // Success ends the session exactly as logout does, keeping the other stored
                // fields; callback must be non-null here too.
                loginData.token = null;
                spUtils.put(KEY_LOCAL_LOGIN_DATA, new Gson().toJson(loginData));
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                callback.onFailure(null, errorMsg);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.userUserCancel);
        InsGetMapResponse insGetMapResponse = new InsGetMapResponse<>(null);
        insGetMapResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, header,
                params, responseCallback, false);
    }

    /**
     * 修改头像接口
     */
    public void setAvatar(Context context, String filePath, InsUserInfoData userInfoData, InsNetRequestCallback<InsUserInfoData> callback) {
        // Uploads the local file first, then passes the string returned on success to editUserInfo
        // with the given userInfoData's birthday and sex, so userInfoData must be non-null. The
        // profile edit's callback is handed straight through.
        OssManager.getInstance().uploadAvatar(context, filePath, new OssManager.AliyunUploadView() {
            @Override
            public void UploadSuccess(String s) {
                editUserInfo(s, userInfoData.birthday, userInfoData.sex, callback);
            }

            @Override
            public void Uploaddefeated(String s) {
                if (callback != null) {
                    // Upload failures are posted to the main looper so the caller's callback runs
                    // on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(null, s));
                }
            }
        });
    }

    /**
     * 编辑用户个人信息接口
     */
    public void editUserInfo(String avatar, String birthday, String sex, InsNetRequestCallback<InsUserInfoData> callback) {
        Map<String, String> baseHeaders = new HashMap();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");
        HashMap<String, String> header = InitManager.getHeader();

        HashMap<String, Object> params = new HashMap<>();
        InsLoginData loginData = getLoginData();
        // getLoginData never returns null, so only the token is checked; without one the request
        // goes out with no token.
        if (loginData.token != null)
            params.put("token", loginData.token);
        if (avatar != null) {
            if (avatar.contains("avatar/"))
                avatar = avatar.substring(avatar.indexOf("avatar/"));
            params.put("avatar", avatar);
        }
        if (birthday != null) {
            params.put("birthday", birthday);

        }
        if (sex != null) {
            params.put("sex", sex);
        }
        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                if (insBaseResponse instanceof InsGetMapResponse) {
                    // When parsing yields null the cache is left alone, but onSuccess still
                    // receives the cached profile.
                    InsUserInfoData infoData = InsUserInfoData.getInstance(((InsGetMapResponse) insBaseResponse).data);
                    if (infoData != null) {
                        // Copies only avatar, birthday and sex into the cached profile. This
                        // writes through the singleton's userInfoData with no null check, so
                        // getUserInfo must have loaded it first.
                        getInstance().userInfoData.avatar = infoData.avatar;
                        getInstance().userInfoData.birthday = infoData.birthday;
                        getInstance().userInfoData.sex = infoData.sex;
                    }
                    if (callback != null) {
                        callback.onSuccess(getInstance().userInfoData);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, "网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                if (insBaseResponse instanceof InsGetMapResponse) {
                    // On failure any parsed data goes back as the first argument, and the cached
                    // profile is not changed.
                    InsUserInfoData infoData = InsUserInfoData.getInstance(((InsGetMapResponse) insBaseResponse).data);
                    if (callback != null) {
                        callback.onFailure(infoData, errorMsg);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, errorMsg);
                    }
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.editUserInfo);
        InsGetMapResponse<InsUserInfoData> insGetMapResponse = new InsGetMapResponse<>(new InsUserInfoData());
        insGetMapResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, header, params, responseCallback, false);
    }

    /**
     * 获取通知设置
     */
    public void getNotifySettingData(InsNetRequestCallback<NotifySettingData> callback) {
        // Answered synchronously from the cached profile with no request. The numeric notice
        // fields become strings by concatenation, e.g. 1 becomes "1". callback is used unchecked
        // in both branches, so it must be non-null.
        if (userInfoData != null) {
            NotifySettingData data = new NotifySettingData();
            data.logistics_notice = getInstance().userInfoData.logistics_notice + "";
            data.sales_notice = getInstance().userInfoData.sales_notice + "";
            data.user_notice = getInstance().userInfoData.user_notice + "";
            callback.onSuccess(data);
        } else {
            callback.onFailure(null, "The user info is empty.");
        }
    }

    /**
     * 编辑消息提醒接口
     */
    public void editNotify(NotifySettingData notifySettingData, InsNetRequestCallback<InsUserInfoData> callback) {
        // A null setting returns quietly and the callback is never invoked, so a caller waiting on
        // it gets no answer.
        if (notifySettingData == null) {
            Log.d(TAG, "editNotify->notifySettingData is empty");
            return;
        }
        Map<String, String> baseHeaders = new HashMap();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");
        HashMap<String, String> header = InitManager.getHeader();

        HashMap<String, Object> params = new HashMap<>();
        InsLoginData loginData = getLoginData();
        if (loginData.token != null)
            params.put("token", loginData.token);
        // Only non-null fields are sent, so a partial NotifySettingData changes just those
        // notices; the same null checks pick which cached fields are updated on success.
        if (notifySettingData.user_notice != null) {
            params.put("user_notice", notifySettingData.user_notice);
        }
        if (notifySettingData.logistics_notice != null) {
            params.put("logistics_notice", notifySettingData.logistics_notice);
        }
        if (notifySettingData.sales_notice != null) {
            params.put("sales_notice", notifySettingData.sales_notice);
        }
        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                // The cache is changed only after the server accepts the edit, and it needs
                // userInfoData already loaded, since it is written without a null check.
                if (insBaseResponse instanceof InsGetMapResponse) {
                    // Only the notice fields that were sent go to Integer.parseInt here. Each one
                    // sent must hold an integer string, or parseInt throws.
                    if (notifySettingData.user_notice != null)
                        getInstance().userInfoData.user_notice = Integer.parseInt(notifySettingData.user_notice);
                    if (notifySettingData.logistics_notice != null)
                        getInstance().userInfoData.logistics_notice = Integer.parseInt(notifySettingData.logistics_notice);
                    if (notifySettingData.sales_notice != null)
                        getInstance().userInfoData.sales_notice = Integer.parseInt(notifySettingData.sales_notice);
                    if (callback != null) {
                        callback.onSuccess(getInstance().userInfoData);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, "网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                // Failures leave the cache untouched and never pass response data back.
                if (callback != null) {
                    callback.onFailure(null, errorMsg);
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.editNotify);
        InsGetMapResponse<InsUserInfoData> insGetMapResponse = new InsGetMapResponse<>(new InsUserInfoData());
        insGetMapResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, header, params, responseCallback, false);
    }

    /**
     * 获取用户头像列表
     */
    public void userUserHeadimgList(InsNetRequestCallback<InsBaseResponse> callback) {

        // This request sends the fixed map built here instead of InitManager.getHeader(), and
        // answers with a raw GetJsonResponse for the caller to read.
        HashMap<String, String> baseHeaders = new HashMap<>();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");

        HashMap<String, Object> params = new HashMap<>();
        // The token is put even when no session is stored and it is null.
        params.put("token", getInstance().getLoginData().token);
        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {

                // Only a GetJsonResponse is forwarded; a success of any other type ends without
                // calling callback. Both paths use callback unchecked, so it must be non-null.
                if (insBaseResponse instanceof GetJsonResponse) {
                    callback.onSuccess(insBaseResponse);
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                callback.onFailure(insBaseResponse, errorMsg);
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.userUserHeadimgList);
        GetJsonResponse getJsonResponse = new GetJsonResponse();
        getJsonResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, baseHeaders, params, responseCallback, false);
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        // Device model from android.os.Build; getUserInfo folds it, the brand and the OS release
        // into phone_model.
        return Build.MODEL;
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机版本号
     */
    public static String getDeviceId() {
        // Returns Build.VERSION.RELEASE, the OS release string such as "13".
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(InsNetRequestCallback<InsUserInfoData> callback) {
        Map<String, String> baseHeaders = new HashMap();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");
        HashMap<String, String> header = InitManager.getHeader();

        HashMap<String, Object> params = new HashMap<>();
        InsLoginData loginData = getLoginData();
        if (loginData == null) {
            if (callback != null) {
                callback.onFailure(null, "网络异常，请稍后再试");
            }
            return;
        }
        // The token goes out only when non-empty, so a call with no session still sends
        // phone_model.
        if (!TextUtils.isEmpty(loginData.token)) {
            params.put("token", loginData.token);
        }
        // phone_model is one descriptive string of brand, model, OS release and the app's version
        // code and name, e.g. 品牌:B, 型号:M, 手机版本号：13, app版本号:7, app版本名:2.0.
        params.put("phone_model", "品牌:" + getDeviceBrand() + ", 型号:" + getSystemModel() + "" +
                ", 手机版本号：" + getDeviceId() + "" +
                ", app版本号:" + AppUtils.getAppVersionCode() + ", app版本名:" + AppUtils.getAppVersionName());

        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                if (insBaseResponse instanceof InsGetMapResponse) {
                    AccountInfoData accountData = AccountInfoData.getInstance(((InsGetMapResponse) insBaseResponse).data);
                    // Replaces the whole cached profile with the info part of the parsed account
                    // data; editUserInfo and editNotify later patch this object in place.
                    getInstance().userInfoData = accountData.info;
                    Map<String, String> map = new HashMap<>();
                    map.put("name", userInfoData.mobile);
                    // An avatar without "http" is treated as a relative path and prefixed with
                    // InitManager's resource URL, e.g. avatar/a.png becomes resUrl plus
                    // avatar/a.png. The avatar must be non-null in the response, or contains
                    // throws.
                    map.put("avatar", userInfoData.avatar.contains("http") ? userInfoData.avatar : InitManager.getInstance().getResUrl() + userInfoData.avatar);
                    // Pushes the mobile and full avatar URL to the MQManager client record. Both
                    // outcomes of that update are ignored, and the caller's callback fires right
                    // after it starts, without waiting.
                    MQManager.getInstance(MyApplication.getInstance())
                            .updateClientInfo(map, new OnClientInfoCallback() { //updateClientInfo 方法
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure(int code, String message) {
                                }
                            });
                    if (callback != null) {
                        callback.onSuccess(getInstance().userInfoData);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, "网络异常，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(null, errorMsg);
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getUserInfo);
        InsGetMapResponse<InsUserInfoData> insGetMapResponse = new InsGetMapResponse<>(new InsUserInfoData());
        insGetMapResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, header, params, responseCallback, false);
    }

    /**
     * 修改密码接口
     */
    public void userUpdatePassword(String oldPwd, String newPassword, String confirmPassword, InsNetRequestCallback<BaseBean> callback) {

        Map<String, String> baseHeaders = new HashMap();
        baseHeaders.put("du21-device", "and");
        baseHeaders.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        baseHeaders.put("du21-version", "1.2.0");
        baseHeaders.put("du21-version-code", "30");
        baseHeaders.put("du21-device-no", "IMEI");
        HashMap<String, String> header = InitManager.getHeader();

        HashMap<String, Object> params = new HashMap<>();
        InsLoginData loginData = getLoginData();
        // The three password values are put as given, nulls included, with no checks here.
        if (!TextUtils.isEmpty(loginData.token)) {
            params.put("token", loginData.token);
        }
        params.put("old_pwd", oldPwd);
        params.put("pwd", newPassword);
        params.put("re_pwd", confirmPassword);
        InsNetRequestCallback<InsBaseResponse> responseCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse insBaseResponse) {
                if (insBaseResponse instanceof GetJsonResponse) {
                    // The raw JSON body is parsed into BaseBean with Gson; a success of any other
                    // response type never reaches the callback.
                    BaseBean responseBean = new Gson().fromJson(((GetJsonResponse) insBaseResponse).jsonData, BaseBean.class);

                    if (callback != null) {
                        callback.onSuccess(responseBean);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse insBaseResponse, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(null, errorMsg);
                }
            }
        };
        String url = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.userUpdatePassword);
        GetJsonResponse getJsonResponse = new GetJsonResponse();
        getJsonResponse.sendRequest(url, InsInternetConfig.RequestMethod.POST, header, params, responseCallback, false);
    }
}
