/*
 * Each certificate check builds a fresh TrustManagerFactory with the default algorithm and takes
 * its first X509TrustManager. The check is then handed to that manager, so its verdict decides.
 * Setup failures become CertificateException, which makes the check fail.
 */
package com.welrovan.pay.thread;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Delegates certificate checks to the platform's default trust store.
final class TrustAllCertsManager implements X509TrustManager {

    /**
     * Nothing is cached; every call repeats the factory lookup and initialisation.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes JSSE load the platform's default trust anchors.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("No X509TrustManager available");
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509, String s) throws CertificateException {
        systemTrustManager().checkClientTrusted(x509, s);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509, String s) throws CertificateException {
        // A rejected chain throws from the delegate and propagates to the TLS handshake.
        systemTrustManager().checkServerTrusted(x509, s);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // getAcceptedIssuers cannot throw CertificateException, so a setup failure is returned as
        // null.
        try {
            return systemTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return null;
        }
    }
}
