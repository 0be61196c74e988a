package com.dalraro.a21du;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalraro.a21du.login.entity.InsLoginData;
import com.dalraro.a21du.mine.bean.InsUserInfoData;
import com.dalraro.a21du.network.entity.InitData;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.network.manager.InitManager;
import com.dalraro.a21du.network.manager.InsMemberApiManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * The stand-in server for the tests: started in-process on a free port, with the app's setting
 * a21du.base_url pointed at it before the app's network classes load.
 */
public final class TestServer {
    private static StubServer server;
    private static int port;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            start(0);
        }
        return server;
    }

    /** Stops the server for a while, so that requests meet no server, and starts it again after. */
    public static synchronized void whileStopped(Runnable body) {
        get().stop();
        try {
            body.run();
        } finally {
            start(port);
        }
    }

    private static void start(int onPort) {
        try {
            server = StubServer.start(onPort);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        System.setProperty("a21du.base_url", server.url());
    }

    /** Runs the main looper for a while, so that the replies to what a screen asked for arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the app's own managers, as LoginActivity does, and loads the user info. */
    public static void logIn(String mobile) {
        // the login screen loads the app's init data when it opens
        boolean[] init = new boolean[1];
        InitManager.getInstance().getInitRes(new Callback<>(() -> init[0] = true));
        await(() -> init[0]);
        boolean[] sent = new boolean[1];
        InitManager.getInstance().sendVerificationCode(mobile, new Callback<>(() -> sent[0] = true));
        await(() -> sent[0]);
        InsLoginData[] login = new InsLoginData[1];
        InsMemberApiManager.getInstance().login(mobile, TestServer.get().smsCode(mobile), "common",
                new Callback<InsLoginData>(null) {
                    @Override
                    public void onSuccess(InsLoginData data) {
                        login[0] = data;
                    }
                });
        await(() -> login[0] != null);
        InsUserInfoData[] info = new InsUserInfoData[1];
        InsMemberApiManager.getInstance().getUserInfo(new Callback<InsUserInfoData>(null) {
            @Override
            public void onSuccess(InsUserInfoData data) {
                info[0] = data;
            }
        });
        await(() -> info[0] != null);
    }

    public static class Callback<T> implements InsNetRequestCallback<T> {
        private final Runnable done;

        public Callback(Runnable done) {
            this.done = done;
        }

        @Override
        public void onSuccess(T retResponse) {
            done.run();
        }

        @Override
        public void onFailure(T retResponse, String errorMsg) {
            throw new AssertionError(errorMsg);
        }
    }

}
