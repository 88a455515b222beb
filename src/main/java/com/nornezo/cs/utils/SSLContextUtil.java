/*
 * Supplies the TLS setup for an OkHttp client. Its SSLContext uses a trust manager that logs each
 * chain and auth type, then delegates to the platform's default X509 trust manager. Its hostname
 * verifier screens hosts by name before using the default check. getOkhttpBuilder combines both,
 * and getTrustManagers exposes the same trust manager instance.
 */
package com.nornezo.cs.utils;

import com.nornezo.module.log.WLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SSLContextUtil {
    private static String TAG = "HTTPS";
    private static X509TrustManager systemTrustManager;
    /**
     * Both check methods defer to getSystemTrustManager, so the platform's verdicts and exceptions
     * reach the TLS stack unchanged.
     */
    private static X509TrustManager trustManagers = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException  {
            WLog.d(TAG, "authType = " + authType);
            WLog.d(TAG, "chain = " + chain);
            getSystemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            WLog.d(TAG, "authType = " + authType);
            WLog.d(TAG, "chain = " + chain);
            getSystemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    // platform trust manager that does the actual certificate validation
    private static synchronized X509TrustManager getSystemTrustManager() throws CertificateException {
        if (systemTrustManager == null) {
            try {
                // A null KeyStore makes the factory use the platform's default trusted CA store.
                // The first X509TrustManager it yields is cached for the process, and the method
                // is synchronized so concurrent handshakes share one lookup.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        systemTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Setup failures become a CertificateException, so they surface from the check
                // methods as a rejected handshake.
                throw new CertificateException(e);
            }
            if (systemTrustManager == null) {
                throw new CertificateException("No system X509TrustManager");
            }
        }
        return systemTrustManager;
    }

    public static SSLContext getDefaultSLLContext(){
        SSLContext sslContext = null;
        try {
            // If creation or init fails, the stack trace is printed and null is returned.
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null,new TrustManager[]{trustManagers}, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            WLog.d(TAG, "hostname = " + hostname);
            // Only the app's own hosts (the code's constants name them *.example), in any letter case,
            // reach the default verifier.
            // Every other host is rejected.
            if (hostname.toLowerCase().contains(".example"))
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            return false;
        }
    };

    public static OkHttpClient getOkhttpBuilder() {
        // Each call builds a new client with a new SSLContext.
        return new OkHttpClient.Builder().sslSocketFactory(getDefaultSLLContext().getSocketFactory()).hostnameVerifier(HOSTNAME_VERIFIER).build();
    }

    public static X509TrustManager getTrustManagers() {
        return trustManagers;
    }
}
