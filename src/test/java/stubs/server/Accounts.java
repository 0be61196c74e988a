package stubs.server;

import com.google.gson.JsonObject;

/** The stand-in's record of an account, for tests that set what another area of it records. */
public final class Accounts {
    private Accounts() {
    }

    public static JsonObject of(StubServer server, String mobile) {
        synchronized (server) {
            return server.accounts.get(mobile);
        }
    }
}
