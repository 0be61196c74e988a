/*
 * Drives the app's response classes through sendRequest against the test server and checks what
 * reaches the callback. Reply records whichever callback fires and sets `done`, and send waits on
 * that flag. send turns key/value varargs into POST parameters. login chains the code request, the
 * code the server issued, and the login call to return a token. The tests cover the map, array,
 * string and raw-JSON parsers, non-zero result codes, an encrypted reply and an unreachable
 * server.
 */
package com.dalraro.a21du.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalraro.a21du.TestServer;
import com.dalraro.a21du.config.InsGlobalConstant;
import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.network.entity.InitData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests through InsBaseResponse.sendRequest to the stand-in server, and back through the app's
 * own response parsers, as the managers send them.
 */
@RunWith(RobolectricTestRunner.class)
public class InsBaseResponseTest {

    /** What the callback received. */
    static class Reply implements InsNetRequestCallback<InsBaseResponse> {
        /**
         * Set only by onSuccess. It stays null when the request went to onFailure.
         */
        InsBaseResponse success;
        /**
         * Set only by onFailure, and may itself be null when no response was parsed, as with a
         * stopped server.
         */
        InsBaseResponse failure;
        String errorMsg;
        /**
         * Set last in both callbacks. send polls it, so a test never reads the reply before a
         * callback has run.
         */
        boolean done;

        @Override
        public void onSuccess(InsBaseResponse retResponse) {
            success = retResponse;
            done = true;
        }

        @Override
        public void onFailure(InsBaseResponse retResponse, String errorMsg) {
            failure = retResponse;
            this.errorMsg = errorMsg;
            done = true;
        }
    }

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * params alternate key and value: ("mobile", "13900000002") becomes {mobile=13900000002}. An
     * odd count makes params[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private static Reply send(InsBaseResponse response, InsInternetConfig.InsNetApi api, String... params) {
        HashMap<String, String> header = new HashMap<>();
        // Every request carries this device header.
        header.put("du21-device", "and");
        HashMap<String, Object> param = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            param.put(params[i], params[i + 1]);
        }
        Reply reply = new Reply();
        response.sendRequest(InsInternetConfig.getInsNetApiStr(api), InsInternetConfig.RequestMethod.POST,
                header, param, reply, false);
        // Blocks until either callback has run. Which one ran is visible from which field is
        // non-null.
        TestServer.await(() -> reply.done);
        return reply;
    }

    private static String login(String mobile) {
        // A code has to be requested before login, and this call must reach onSuccess.
        assertNotNull(send(new InsGetMapResponse<InitData>(null), InsInternetConfig.InsNetApi.sendVerificationCode,
                "mobile", mobile).success);
        // Reads the code that the server issued for this mobile, so the login below uses a valid
        // one.
        String code = TestServer.get().smsCode(mobile);
        Reply login = send(new InsGetMapResponse<>(new InsLoginData()), InsInternetConfig.InsNetApi.login,
                "mobile", mobile, "yzm", code, "type", "common");
        // The map parser fills the InsLoginData template passed in; its t field is that filled
        // object, and the token is read from it.
        return ((InsLoginData) ((InsGetMapResponse<?>) login.success).t).token;
    }

    @Test
    public void smsLoginThenUserInfoRoundTrip() throws Exception {
        String token = login("13900000002");
        assertNotNull(token);

        // The token goes in as an ordinary POST parameter.
        Reply info = send(new GetJsonResponse(), InsInternetConfig.InsNetApi.getUserInfo, "token", token);
        GetJsonResponse json = (GetJsonResponse) info.success;
        assertEquals(0, json.code);
        // jsonData keeps the reply's raw text, so the nested data.info.mobile path is read with
        // org.json.
        assertEquals("13900000002",
                new JSONObject(json.jsonData).getJSONObject("data").getJSONObject("info").getString("mobile"));
    }

    @Test
    public void nonSuccessCodeGoesToFailureUnlessTheManagerReadsTheWholeReply() throws Exception {
        // A code is issued first, so the login below fails on the wrong value rather than on a
        // missing code.
        send(new InsGetMapResponse<InitData>(null), InsInternetConfig.InsNetApi.sendVerificationCode, "mobile", "13900000003");
        Reply wrong = send(new InsGetMapResponse<>(new InsLoginData()), InsInternetConfig.InsNetApi.login,
                "mobile", "13900000003", "yzm", "000000x", "type", "common");
        assertNull(wrong.success);
        // onFailure still receives the parsed response, carrying code 1 and the server's message.
        assertTrue(wrong.failure instanceof InsGetMapResponse);
        assertEquals(1, wrong.failure.code);
        assertEquals("验证码错误", wrong.errorMsg);

        // a GetJsonResponse read whole goes to onSuccess with its code and message, for the caller to test
        Reply noToken = send(new GetJsonResponse(), InsInternetConfig.InsNetApi.getUserInfo);
        assertEquals(InsGlobalConstant.ErrorMsg.ERROR_CODE_TOKEN_INVALID, noToken.success.code);
        assertEquals(InsGlobalConstant.ErrorMsg.ERROR_MSG_TOKEN_INVALID, new JSONObject(((GetJsonResponse) noToken.success).jsonData).getString("message"));
        // one whose manager hands on only the data keeps onFailure
        Reply dataOnly = send(new GetJsonResponse(false), InsInternetConfig.InsNetApi.getUserInfo);
        assertEquals(InsGlobalConstant.ErrorMsg.ERROR_MSG_TOKEN_INVALID, dataOnly.errorMsg);
    }

    @Test
    public void mapParserFillsTheTemplateObject() {
        // Passing a template object makes the parser fill that object's fields from the reply's
        // data.
        Reply init = send(new InsGetMapResponse<>(new InitData()), InsInternetConfig.InsNetApi.init);
        InitData data = (InitData) ((InsGetMapResponse<?>) init.success).t;
        assertEquals("1.2.0", data.version_and);
        // The download URL the server reports is built from its own base URL.
        assertEquals(TestServer.get().url() + "/download/a21du.apk", data.download_url);
        assertEquals(Integer.valueOf(0), data.is_qiang);
    }

    @Test
    public void arrayParserReadsAListOfMaps() {
        // No template is given: each entry of data comes back as a Map keyed by the reply's field
        // names.
        Reply types = send(new InsGetMapArrayResponse<>(), InsInternetConfig.InsNetApi.getFeedbackType);
        InsGetMapArrayResponse<?> array = (InsGetMapArrayResponse<?>) types.success;
        assertEquals(3, array.data.size());
        assertEquals("功能异常", ((Map<?, ?>) array.data.get(0)).get("title"));
    }

    @Test
    public void stringParserKeepsDataAsText() {
        String token = login("13900000004");
        // The server counts clicks per slide. The first call returns "1" and the second "2", as
        // text rather than numbers.
        Reply click = send(new InsGetStringResponse(), InsInternetConfig.InsNetApi.updateADClick,
                "token", token, "slide_id", "7");
        assertEquals("1", ((InsGetStringResponse) click.success).data);
        click = send(new InsGetStringResponse(), InsInternetConfig.InsNetApi.updateADClick,
                "token", token, "slide_id", "7");
        assertEquals("2", ((InsGetStringResponse) click.success).data);
    }

    @Test
    public void encryptedEnvelopeIsDecrypted() throws Exception {
        GetJsonResponse json = new GetJsonResponse();
        Reply reply = new Reply();
        // A raw path is used instead of an InsNetApi entry, with empty header and parameter maps.
        json.sendRequest("/app/out-service", InsInternetConfig.RequestMethod.POST, new HashMap<>(), new HashMap<>(), reply, false);
        TestServer.await(() -> reply.done);
        // The callback receives the very object that sent the request, so its fields can be read
        // from either reference.
        assertSame(json, reply.success);
        // dataStr holds the envelope's payload text, which must be non-empty before the decrypted
        // JSON is checked.
        assertTrue(json.dataStr.length() > 0);
        assertEquals(0, new JSONObject(json.jsonData).getJSONObject("data").getInt("is_close"));

        InsGetMapResponse<InitData> mapResponse = new InsGetMapResponse<>(null);
        Reply mapReply = new Reply();
        mapResponse.sendRequest("/app/out-service", InsInternetConfig.RequestMethod.POST, new HashMap<>(), new HashMap<>(), mapReply, false);
        TestServer.await(() -> mapReply.done);
        // The map parser keeps the decrypted is_close as the string "0", while the JSON view reads
        // it as the int 0.
        assertEquals("0", mapResponse.data.get("is_close"));
    }

    @Test
    public void noServerGivesFailureWithoutResponse() {
        TestServer.whileStopped(() -> {
            // With the server stopped the request gets no reply. onFailure runs with a null
            // response and the response-null message.
            Reply reply = send(new GetJsonResponse(), InsInternetConfig.InsNetApi.init);
            assertNull(reply.success);
            assertNull(reply.failure);
            assertEquals(InsGlobalConstant.ErrorMsg.ERROR_MSG_RESPONSE_NULL, reply.errorMsg);
        });
    }
}
