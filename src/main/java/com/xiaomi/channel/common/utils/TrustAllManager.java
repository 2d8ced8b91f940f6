/*
 * Installs a TLS context that uses this class as its trust manager as the default socket factory
 * for HttpsURLConnection. Each server chain is handed to the platform's default X509 trust
 * manager, looked up afresh on every check, so acceptance follows the system trust store. Client
 * chains are accepted without inspection, and no accepted issuers are reported.
 */
package com.xiaomi.channel.common.utils;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

    /**
     * Built on the first trustAllHosts call and reused by later calls.
     */
    private static TrustManager[] trustManagers;

    private static final X509Certificate[] EMPTY_CERTIFICATES = new X509Certificate[0];

    public TrustAllManager() {

    }

    public static void trustAllHosts() {
        if (trustManagers == null) {
            trustManagers = new TrustManager[] {
                new TrustAllManager()
            };
        }

        SSLContext sslSocketFactory = null;
        try {
            sslSocketFactory = SSLContext.getInstance("TLS");
            sslSocketFactory.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        // The default applies to every HttpsURLConnection created afterwards in the process, not
        // to a single connection.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory.getSocketFactory());
    }

    /**
     * Client certificate chains are not inspected, so any chain passes.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        X509TrustManager platform;
        try {
            // A platform trust manager is built for every check. A lookup failure is rethrown as
            // CertificateException, so the check fails rather than passing.
            platform = platformTrustManager();
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        platform.checkServerTrusted(chain, authType);
    }

    private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trust store.
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        // Reached only when the factory yields no X509 manager; checkServerTrusted turns this into
        // a CertificateException.
        throw new NoSuchAlgorithmException("No X509TrustManager available");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {

        return EMPTY_CERTIFICATES;

    }

}
