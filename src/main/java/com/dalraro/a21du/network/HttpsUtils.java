/*
 * Builds one SSLSocketFactory and its matching X509TrustManager from the platform's default trust
 * store and returns the two together in SSLParams, so an OkHttp builder can be given both.
 */
package com.dalraro.a21du.network;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS settings for the OkHttp clients built outside the Retrofit transport: the platform's
 * default trust store.
 */
public class HttpsUtils {

    /**
     * The factory and the trust manager come from the same SSLContext setup and must be used as a
     * pair.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the system default trust store.
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            // Anything other than exactly one X509TrustManager is rejected, because that single
            // manager both initialises the context and is handed back to the caller.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            SSLParams params = new SSLParams();
            params.trustManager = (X509TrustManager) trustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{params.trustManager}, new SecureRandom());
            params.sSLSocketFactory = sslContext.getSocketFactory();
            return params;
        } catch (Exception e) {
            // Each checked failure, such as a missing TLS provider, is rethrown unchecked, so
            // callers get an IllegalStateException and never a null result.
            throw new IllegalStateException(e);
        }
    }
}
