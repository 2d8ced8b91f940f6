/*
 * Trust manager that defers every certificate check to the platform's default X509 trust manager;
 * TlsSocketFactory installs it as the only manager in its TLS context.
 */
package com.xiaomi.channel.common.network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {
    final TlsSocketFactory factory;
    private final X509TrustManager defaultTrustManager;

    SystemTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = factory;
        // Delegate all checks to the platform's default trust store
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory load the system's default trust anchors.
        tmf.init((KeyStore) null);
        X509TrustManager found = null;
        // Takes the first X509 manager returned; if there is none, construction fails with
        // KeyStoreException, so no instance exists without a delegate.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        defaultTrustManager = found;
    }

    @Override
    public void checkClientTrusted(
            java.security.cert.X509Certificate[] paramArrayOfX509Certificate,
            String paramString) throws CertificateException {
        defaultTrustManager.checkClientTrusted(paramArrayOfX509Certificate, paramString);
    }

    @Override
    public void checkServerTrusted(
            java.security.cert.X509Certificate[] paramArrayOfX509Certificate,
            String paramString) throws CertificateException {
        // Server chains are checked against the system anchors; the keystore given to
        // TlsSocketFactory is not consulted by this manager.
        defaultTrustManager.checkServerTrusted(paramArrayOfX509Certificate, paramString);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
