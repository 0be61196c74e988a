/*
 * Builds and sends the message-related POST requests through one shared instance. Each public
 * method assembles the same fixed set of du21-* headers, a parameter map that starts with the
 * logged-in user's token, and an adapter callback. It then hands all three to a new
 * GetJsonResponse, together with an endpoint resolved through InsInternetConfig. The adapters take
 * the raw JSON string out of the response and pass it to the caller's String callback, while
 * updateServiceCount and testUMPush discard the outcome. The class keeps no fields, so calls can
 * come in any order once login data exists.
 */
package com.dalraro.a21du.network.manager;

import android.text.TextUtils;

import com.dalraro.a21du.network.GetJsonResponse;
import com.dalraro.a21du.network.InsBaseResponse;
import com.dalraro.a21du.network.InsInternetConfig;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import java.util.HashMap;

public class MessageManager {

    /**
     * Lazy holder: the JVM initializes Holder, and so creates the single instance, only when
     * getInstance first reads INSTANCE, and class initialization makes that creation thread-safe
     * without any locking.
     */
    private static final class Holder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    /**
     * 单例
     */
    public static MessageManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private so that the instance created by Holder is the only one.
     */
    private MessageManager(){}

    /**
     * 消息列表
     */
    public void getMessageList(InsInternetConfig.InsNetApi api, int page, int size,InsNetRequestCallback<String> callback) {
        // This header set is repeated, value for value, in every request method here and in
        // OssManager.getOssToken, so changing a header means editing each copy. Latitude and
        // longitude are always sent as 0.
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        // getLoginData() is dereferenced directly, so login data must already be stored before
        // this is called; otherwise the call throws a NullPointerException here, before any
        // request is built.
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // page and size are passed unchanged, with no range check, so paging rules such as the
        // index of the first page are decided by the server.
        param.put("page", page);
        param.put("size", size);

        // Adapts the request layer's InsBaseResponse callback to the caller's String callback.
        // Only a GetJsonResponse has a jsonData field, so each branch checks the type before
        // casting.
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {

            @Override
            public void onSuccess(InsBaseResponse result) {
                // A success result of any other type is not forwarded, so in that case the caller
                // receives no callback at all.
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {
                // A failure that still carries a GetJsonResponse is delivered through onSuccess
                // with its JSON, so the caller must inspect that JSON to tell success from
                // failure. Only failures without such a body reach callback.onFailure, with a null
                // result and the error message.
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // The endpoint comes from the api argument rather than a fixed constant, so this one
        // method serves any list endpoint that takes token, page and size.
        String registerApi = InsInternetConfig.getInsNetApiStr(api);
        GetJsonResponse response = new GetJsonResponse();
        // A new GetJsonResponse per call, so requests never share a response object.
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }


    /**
     * 按类型更改消息阅读状态
     */
    public void updateReadStatus(String type,InsNetRequestCallback<String> callback) {
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // m_type selects the category of messages to mark as read; the value is passed through
        // without any check.
        param.put("m_type", type);

        // Forwards results the same way as in getMessageList: JSON from either outcome goes to
        // onSuccess, and onFailure receives only failures that have no JSON body.
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse result) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Posts to the updateReadStatus endpoint.
        String registerApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.updateReadStatus);
        GetJsonResponse response = new GetJsonResponse();
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    /**
     * 按id更改消息阅读状态
     */
    public void updateReadStatusById(String id,InsNetRequestCallback<String> callback) {
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // Sends id in place of m_type, to the same updateReadStatus endpoint that the type-based
        // method uses.
        param.put("id", id);

        // Same forwarding rules as the other adapters in this class.
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse result) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        String registerApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.updateReadStatus);
        GetJsonResponse response = new GetJsonResponse();
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    /**
     * 反馈信息
     */
    public void feedbackInfo(String id,InsNetRequestCallback<String> callback) {
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // The feedback id is the only parameter besides the token.
        param.put("id", id);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse result) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Posts to the feedbackInfo endpoint; the caller receives the raw JSON string and parses
        // it itself.
        String registerApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.feedbackInfo);
        GetJsonResponse response = new GetJsonResponse();
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    /**
     * 标记反馈已读
     */
    public void feedBackRead(String id,InsNetRequestCallback<String> callback) {
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // Same parameters as feedbackInfo, token and id, but sent to the feedBackRead endpoint.
        param.put("id", id);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse result) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        String registerApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.feedBackRead);
        GetJsonResponse response = new GetJsonResponse();
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    /**
     * 一键标记已读
     */
    public void messageAllRead(InsNetRequestCallback<String> callback) {
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        // Only the token is sent, with no type or id, so the request is not narrowed to any
        // category or single message.
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse result) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Posts to the messageAllRead endpoint.
        String registerApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.messageAllRead);
        GetJsonResponse response = new GetJsonResponse();
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }


    /**
     * 按类型删除消息
     */
    public void messageDelStatus(String type, InsNetRequestCallback<String> callback) {
        // Passes a null id, which the full overload treats like an empty one, so id is left out of
        // the request.
        messageDelStatus(type, null, callback);
    }

    /**
     * 按类型删除消息，id不为空时只删除该条
     */
    public void messageDelStatus(String type, String id, InsNetRequestCallback<String> callback) {
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        param.put("m_type", type);
        // TextUtils.isEmpty is true for both null and an empty string, so either value leaves id
        // out of the request. For example, ("2", null) sends token and m_type=2, while ("2", "15")
        // also adds id=15.
        if (!TextUtils.isEmpty(id)) {
            param.put("id", id);
        }

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse result) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Both forms of the call, with or without id, post to the same messageDelStatus endpoint.
        String registerApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.messageDelStatus);
        GetJsonResponse response = new GetJsonResponse();
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }

    /**
     * 更新服务计数，不关心结果
     */
    public void updateServiceCount(String appKey, String itemCode,int type) {
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        param.put("appkey", appKey);
        param.put("item_code", itemCode);
        // type goes in as an Integer, unlike the String m_type used by the message methods.
        param.put("type", type);

        // Both outcomes are ignored: this method takes no caller callback, so nothing about
        // success or failure reaches the caller.
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse result) {

            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {

            }
        };

        String registerApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.updateServiceCount);
        GetJsonResponse response = new GetJsonResponse();
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }
    /**
     * 获取联系消息
     */
    public void getContactMessageList(int page, int size, InsNetRequestCallback<String> callback) {
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        // Same parameters as getMessageList, token, page and size.
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        param.put("page", page);
        param.put("size", size);

        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse result) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                }
            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {
                if (result instanceof GetJsonResponse) {
                    callback.onSuccess(((GetJsonResponse) result).jsonData);
                } else {
                    callback.onFailure(null, errorMsg);
                }
            }
        };

        // Same shape as getMessageList, but with the endpoint fixed to getContactMessageList
        // instead of taken from an argument.
        String registerApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.getContactMessageList);
        GetJsonResponse response = new GetJsonResponse();
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }



    /**
     * 测试推送
     */
    public void testUMPush() {
        final HashMap<String, String> header = new HashMap<>();
        header.put("du21-device", "and");
        header.put("du21-secret", "1234567812345678123456781234567812345678123456781234567812345678");
        header.put("du21-version", "1.2.0");
        header.put("du21-version-code", "30");
        header.put("du21-latitude", "0");
        header.put("du21-longitude", "0");
        header.put("du21-device-no", "IMEI");

        final HashMap<String, Object> param = new HashMap<>();
        param.put("token", InsMemberApiManager.getInstance().getLoginData().token);
        // Fixed payload: url_type is sent as the string "0" and page_home as pageGoodsInfo, and no
        // argument changes either value.
        param.put("url_type", "0");
        param.put("page_home", "pageGoodsInfo");

        // Both outcomes are ignored, so the method reports nothing back.
        InsNetRequestCallback requestCallback = new InsNetRequestCallback<InsBaseResponse>() {
            @Override
            public void onSuccess(InsBaseResponse result) {

            }

            @Override
            public void onFailure(InsBaseResponse result, String errorMsg) {

            }
        };

        String registerApi = InsInternetConfig.getInsNetApiStr(InsInternetConfig.InsNetApi.testUMPush);
        GetJsonResponse response = new GetJsonResponse();
        response.sendRequest(registerApi, InsInternetConfig.RequestMethod.POST, header, param, requestCallback, false);
    }


}
