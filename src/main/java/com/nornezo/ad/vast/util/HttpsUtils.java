package com.nornezo.ad.vast.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the SSL socket factory of the ad client: trusted certificates from the given streams (the
 * system's when none), and a client key from a BKS store when given.
 */
public class HttpsUtils {

    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        SSLParams params = new SSLParams();
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            if (certificates == null || certificates.length == 0) {
                tmf.init((KeyStore) null);
            } else {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null);
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                int index = 0;
                for (InputStream in : certificates) {
                    Certificate certificate = cf.generateCertificate(in);
                    keyStore.setCertificateEntry(Integer.toString(index++), certificate);
                    in.close();
                }
                tmf.init(keyStore);
            }
            KeyManager[] keyManagers = null;
            if (bksFile != null && password != null) {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(clientKeyStore, password.toCharArray());
                keyManagers = kmf.getKeyManagers();
            }
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    params.trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{params.trustManager}, null);
            params.sSLSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
