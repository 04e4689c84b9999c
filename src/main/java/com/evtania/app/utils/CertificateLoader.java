/*
 * Parses X.509 certificates from a stream or a byte array. The static block registers the
 * BouncyCastle provider before any method runs, putting it first in the JCA lookup order.
 */
package com.evtania.app.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public final class CertificateLoader {

    static {
        // Position 1 makes this provider the preferred one for every later JCA lookup in the
        // process. If it is already installed, the call returns -1 and changes nothing.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    public static X509Certificate loadCertificate(InputStream inputStream) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate certificate = (X509Certificate) cf.generateCertificate(inputStream);
        // The caller's stream is closed here, so it cannot be read again after this returns.
        inputStream.close();
        return certificate;

    }

    public static X509Certificate loadCertificate(byte[] certificateBytes) throws Exception {
        InputStream inputStream = new ByteArrayInputStream(certificateBytes);
        X509Certificate certificate = loadCertificate(inputStream);
        try {
            inputStream.close();
        } catch (Exception ignored) {
        }
        return certificate;
    }

}
