/*
 * Wraps the enterprise-purchase (企业购) server calls and downloads receipt images. Each request
 * method builds the same fixed header map, adds the login token and its own parameters, and POSTs
 * to an endpoint looked up in InsInternetConfig through a new GetJsonResponse. An adapter callback
 * turns the generic InsBaseResponse into the raw JSON string, or into a parsed EmptyResponse for
 * order confirmation. Two adapter styles exist, and they differ in how they treat failures and
 * null callbacks. downloadReceipt stores a file in the app's "Receipt" folder through OkDownload,
 * then copies it into the system image gallery.
 */
package com.dalraro.a21du.enterprise_purchase.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.dalraro.a21du.AfterSale.WebviewActivity2;
import com.dalraro.a21du.MyApplication;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.entity.EmptyResponse;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InsMemberApiManager;
import com.dalraro.a21du.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class EnterprisePurchaseManager {
    private final String TAG = "ShoppingCartManager";

    private EnterprisePurchaseManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM initializes Holder only when getInstance first
     * reads INSTANCE, so the single manager is built lazily and exactly once.
     */
    private static final class Holder {
        private static final EnterprisePurchaseManager INSTANCE = new EnterprisePurchaseManager();
    }

    /**
     * Returns the shared holder instance; the context argument plays no part in the result.
     */
    public static EnterprisePurchaseManager getInstance(Context context) {
        return EnterprisePurchaseManager.Holder.INSTANCE;
    }

    /**
     * 普通发票抬头列表
     *
     * @param callback
     */
    public void qygInvoiceList(final InsNetRequestCallback<String> callback) {
        //配置request Header
        HashMap<String, String> headers = new HashMap<>();
        // Each of the eleven request methods builds a fresh header map with these same five fixed
        // values, so changing one header means editing every copy.
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        //配置request Params
        HashMap<String, Object> params = new HashMap<>();
        // Without login data or a token the request is still sent, just with no "token" parameter,
        // so this method never throws for a logged-out user.
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            params.put("token", loginData.token);
        }
        // First adapter style, also used by the four methods that follow: a success whose response
        // is not a GetJsonResponse is dropped, so the caller gets neither onSuccess nor onFailure.
        // A null callback is tolerated.
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    if (callback != null) {
                        callback.onSuccess(getJsonResponse.jsonData);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (callback != null) {
                    // The caller receives only the message; the server response object is replaced
                    // by null.
                    callback.onFailure(null, msg);
                }
            }
        };
        // The endpoint path comes from the InsNetApi enum entry; every method in this class sends
        // POST.
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.qygInvoiceList);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * @param invoiceCode
     * @param callback
     */
    public void qygInvoiceInfo(String invoiceCode, final InsNetRequestCallback<String> callback) {
        //配置request Header
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        //配置request Params
        HashMap<String, Object> params = new HashMap<>();
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            params.put("token", loginData.token);
        }
        // The invoice code is put in as given, including null, since HashMap accepts null values.
        params.put("invoice_code", invoiceCode);
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    if (callback != null) {
                        callback.onSuccess(getJsonResponse.jsonData);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (callback != null) {
                    callback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.qygInvoiceInfo);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * 删除
     *
     * @param params
     * @param callback
     */
    public void qygInvoiceDel(HashMap<String, Object> params, final InsNetRequestCallback<String> callback) {
        //配置request Header
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");

        // The token is written into the caller's own map, so params must be non-null and mutable,
        // and any "token" key the caller set is overwritten. After the call the caller's map also
        // holds the token.
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            params.put("token", loginData.token);
        }
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    if (callback != null) {
                        callback.onSuccess(getJsonResponse.jsonData);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (callback != null) {
                    callback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.qygInvoiceDel);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * 编辑/保存
     *
     * @param params
     * @param callback
     */
    public void qygInvoiceEdit(HashMap<String, Object> params, final InsNetRequestCallback<String> callback) {
        //配置request Header
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        // Like qygInvoiceDel, this adds the token to the caller's map in place.
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            params.put("token", loginData.token);
        }
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    if (callback != null) {
                        callback.onSuccess(getJsonResponse.jsonData);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (callback != null) {
                    callback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.qygInvoiceEdit);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * 采购回执企业购类型
     *
     * @param callback
     */
    public void qygOfficialReceiptQygType(final InsNetRequestCallback<String> callback) {
        //配置request Header
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        //配置request Params
        HashMap<String, Object> params = new HashMap<>();
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            params.put("token", loginData.token);
        }
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    if (callback != null) {
                        callback.onSuccess(getJsonResponse.jsonData);
                    }
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (callback != null) {
                    callback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.qygOfficialReceiptQygType);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * 获取企业购列表
     *
     * @param callback
     */
    public void getTangShiList(int page, int size, final InsNetRequestCallback<String> callback) {
        //配置request Header
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        //配置request Params
        HashMap<String, Object> params = new HashMap<>();
        // Unlike the guarded methods above, this reads the token directly, so getLoginData() must
        // be non-null or a NullPointerException is thrown before any request is sent. Page and
        // size are passed through unchecked.
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        params.put("page", page);
        params.put("size", size);
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    // The callback is not null-checked in this adapter style, so callers must pass
                    // a non-null callback.
                    callback.onSuccess(getJsonResponse.jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                // Second adapter style: a failure that still carries a GetJsonResponse is
                // delivered to onSuccess with its jsonData. The caller therefore gets the raw
                // error body and must read the status from the JSON itself. Only failures without
                // such a response reach onFailure.
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    callback.onSuccess(getJsonResponse.jsonData);
                } else {
                    callback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.shopQygList);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * 修改订单发票抬头
     *
     * @param callback
     */
    public void goodsOrderUpdateInvoice(String orderCode, String invoiceCode, final InsNetRequestCallback<String> callback) {
        //配置request Header
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        //配置request Params
        HashMap<String, Object> params = new HashMap<>();
        // Same precondition as getTangShiList: a null getLoginData() throws a NullPointerException
        // here.
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // order_code 订单单号
        // invoice_code 发票抬头
        params.put("order_code", orderCode);
        // Both codes are sent as given; no empty or null check is made.
        params.put("invoice_code", invoiceCode);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    callback.onSuccess(getJsonResponse.jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                // Failures with a JSON body are passed to onSuccess, as in getTangShiList.
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    callback.onSuccess(getJsonResponse.jsonData);
                } else {
                    callback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderUpdateInvoice);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * 修改订单的企业购类型
     *
     * @param callback
     */
    public void goodsOrderUpdateType(String orderCode, String qygType, final InsNetRequestCallback<String> callback) {
        //配置request Header
        HashMap<String, String> headers = new HashMap<>();
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        //配置request Params
        HashMap<String, Object> params = new HashMap<>();
        // Requires existing login data; otherwise a NullPointerException is thrown before the
        // request.
        params.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // order_code 订单单号
        // qyg_type 企业购类型
        params.put("order_code", orderCode);
        // The enterprise-purchase type is sent as the caller's string, unvalidated.
        params.put("qyg_type", qygType);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    callback.onSuccess(getJsonResponse.jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                // Failures with a JSON body are passed to onSuccess, as in getTangShiList.
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    callback.onSuccess(getJsonResponse.jsonData);
                } else {
                    callback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderUpdateType);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * 确认企业购订单
     *
     * @param orderCode
     * @param addressCode
     * @param price
     * @param internetCallback
     */
    public void goodsOrderQygConfirm(String orderCode, String addressCode, String price, final InsNetRequestCallback<EmptyResponse> internetCallback) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        //配置request Header
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        //配置request Params
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            params.put("token", loginData.token);
        }
        params.put("order_code", orderCode);
        params.put("address_code", addressCode);
        // Price travels as a String, so the caller decides its formatting; no numeric check
        // happens here.
        params.put("price", price);
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    try {
                        // GsonUtils throws on malformed JSON, which is caught below. The caller
                        // then gets the generic network-error message instead of a parse error.
                        EmptyResponse entity = GsonUtils.fromJson(getJsonResponse.jsonData, EmptyResponse.class);
                        if (internetCallback != null) {
                            internetCallback.onSuccess(entity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (internetCallback != null) {
                            // A parse failure and an unexpected response type both reach the
                            // caller as the same fixed message, so the two cannot be told apart.
                            internetCallback.onFailure(null, "网络异常，请稍后再试");
                        }
                    }
                } else {
                    // Unlike the String-returning methods, a success whose response is not a
                    // GetJsonResponse becomes onFailure here instead of being dropped silently.
                    if (internetCallback != null) {
                        internetCallback.onFailure(null, "网络异常，请稍后再试");
                    }
                }

            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                if (internetCallback != null) {
                    // Server-side failures pass through the server's own message, not the fixed
                    // one used above.
                    internetCallback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.goodsOrderQygConfirm);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * 获取采购回执列表
     *
     * @param orderCode
     * @param callback
     */
    public void qygOfficialReceiptList(String orderCode, final InsNetRequestCallback<String> callback) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        //配置request Header
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        //配置request Params
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        // The token is guarded here, but the callback below is not, so a null callback fails only
        // when a response arrives.
        if (loginData != null && loginData.token != null) {
            params.put("token", loginData.token);
        }
        params.put("order_code", orderCode);
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    callback.onSuccess(getJsonResponse.jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                // Failures with a JSON body are passed to onSuccess, as in getTangShiList.
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    callback.onSuccess(getJsonResponse.jsonData);
                } else {
                    callback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.qygOfficialReceiptList);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }

    /**
     * 修改企业购-采购回执
     *
     * @param orderCode
     * @param img
     * @param callback
     */
    public void qygOfficialReceiptEdit(String orderCode, String img, final InsNetRequestCallback<String> callback) {
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();
        //配置request Header
        headers.put("du21-device", "and");
        headers.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        headers.put("du21-version", "1.2.0");
        headers.put("du21-version-code", "30");
        headers.put("du21-device-no", "IMEI");
        //配置request Params
        InsLoginData loginData = InsMemberApiManager.getInstance().getLoginData();
        if (loginData != null && loginData.token != null) {
            params.put("token", loginData.token);
        }
        params.put("order_code", orderCode);
        // The image reference is forwarded as given; this method does not upload or check it.
        params.put("img", img);
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(final InsBaseResponse response) {
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    callback.onSuccess(getJsonResponse.jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse response, String msg) {
                // Failures with a JSON body are passed to onSuccess, as in getTangShiList.
                if (response instanceof GetJsonResponse) {
                    final GetJsonResponse getJsonResponse = (GetJsonResponse) response;
                    callback.onSuccess(getJsonResponse.jsonData);
                } else {
                    callback.onFailure(null, msg);
                }
            }
        };
        String method = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.qygOfficialReceiptEdit);
        GetJsonResponse register = new GetJsonResponse();
        register.sendRequest(method,
                InsInternetConfig.RequestMethod.POST, headers, params, requestCallback, false);
    }


    /**
     * Gives the app-specific external "Receipt" folder, creating it if needed. getExternalFilesDir
     * returns null when shared storage is unavailable, in which case getAbsolutePath throws a
     * NullPointerException.
     */
    public String getReceiptDir() {
        return MyApplication.getInstance().getExternalFilesDir("Receipt").getAbsolutePath();
    }


    /**
     * listener must be non-null. onError is called for an empty url, an already downloaded file,
     * or a download error. onSuccess is called only after the image is added to the gallery. If
     * that gallery insert throws FileNotFoundException, the listener gets neither call.
     */
    public void downloadReceipt(final String url, final WebviewActivity2.DownloadListener listener) {
        // TextUtils.isEmpty treats both null and "" as empty, so either ends the call with a toast
        // and listener.onError.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showLong("地址错误");
            listener.onError();
            return;
        }
        // The url's last path segment names the file under the receipt directory for the "already
        // downloaded" check. A file that exists with non-zero length ends the call.
        String fileName = Uri.parse(url).getLastPathSegment();
        // Example: a url whose path ends in /files/r1.jpg gives r1.jpg, checked as Receipt/r1.jpg.
        // If the url has no path segments, the whole url string is used as the name.
        File file = new File(getReceiptDir(), fileName != null ? fileName : url);
        // An existing file is reported through listener.onError just like a failure; only the
        // toast text differs. A zero-length leftover file does not block a new download.
        if (file != null && file.exists() && file.length() > 0) {
            ToastUtil.showLong("文件已下载");
            listener.onError();
            return;
        }

        // The url is both the OkDownload task tag and the listener tag. That is how the callbacks
        // below find the task again through progress.tag. The file is saved into the receipt
        // folder under the name chosen above, so the existence check and the download target
        // always match.
        OkDownload.request(url, OkGo.<File>get(url))
                .folder(getReceiptDir())
                .fileName(file.getName())
                .save()
                .register(new DownloadListener(url) {

                    // Start and progress events are ignored, so the caller gets no progress
                    // updates.
                    @Override
                    public void onStart(Progress progress) {
                    }

                    @Override
                    public void onProgress(Progress progress) {
                    }

                    @Override
                    public void onError(Progress progress) {
                        // Detaching the listener and removing the task registered under this url
                        // tag keeps later calls for the same url from reusing this finished task
                        // and its listener.
                        OkDownload.getInstance().getTask(progress.tag).unRegister(progress.tag);
                        OkDownload.getInstance().removeTask(progress.tag);
                        // The toast is shown before the caller's onError, so any UI the listener
                        // changes appears after the message.
                        ToastUtil.showLong("下载出错");
                        listener.onError();
                    }

                    @Override
                    public void onFinish(File downloadedFile, Progress progress) {
                        // Same cleanup as onError, done before the gallery copy so the task is
                        // dropped even if the copy fails.
                        OkDownload.getInstance().getTask(progress.tag).unRegister(progress.tag);
                        OkDownload.getInstance().removeTask(progress.tag);

                        try {
                            MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(),
                                    downloadedFile.getAbsolutePath(), url, null);
                            //保存图片后发送广播通知更新数据库
                            MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadedFile.getAbsolutePath())));
                            // Reached only after both the gallery insert and the scan broadcast
                            // succeed, so onSuccess means the receipt is visible in the gallery,
                            // not merely on disk.
                            ToastUtil.showLong("回执单已保存至相册，请填写后盖章上传");
                            listener.onSuccess();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // Removal events are ignored; removeTask in the callbacks above gives no
                    // further notice to the listener.
                    @Override
                    public void onRemove(Progress progress) {
                    }
                })
                .start();
    }
}
