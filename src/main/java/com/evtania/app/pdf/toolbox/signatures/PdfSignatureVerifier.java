/*
 * Checks detached CMS (PKCS#7) signatures against the bytes of a PDF held in memory. verify joins
 * the document segments named by the byte range and parses the signature over that data. For each
 * signer it takes the certificate from the signature's own store, checks the signature and the
 * certificate's validity at the signing date, and asks chainsToTrustedRoot whether a PKIX path
 * leads to a platform trust anchor. The two flags come back in a SignatureVerifyResult, together
 * with text taken from the last signer's certificate.
 */
package com.evtania.app.pdf.toolbox.signatures;

import com.evtania.app.utils.IOUtils;

import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignerDigestMismatchException;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.util.Store;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 校验 PDF 文档中的 PKCS#7 分离式数字签名：取签名字节范围内的文档内容，核对签名与证书，
 * 并看签名证书能否经签名中的证书链到系统信任的根证书
 */
public class PdfSignatureVerifier {

    /**
     * The whole document; verify throws when this is null.
     */
    private final byte[] document;

    /**
     * Used only in the error message; null for the byte-array constructor.
     */
    private final String path;

    public PdfSignatureVerifier(String path) {
        this.path = path;
        // The file is read in full once here, so repeated verify calls do not touch the file
        // again.
        this.document = IOUtils.readFully(new File(path));
    }

    public PdfSignatureVerifier(byte[] document) {
        this.path = null;
        this.document = document;
    }

    /**
     * @param byteRange 两段签名内容的起点与长度
     */
    public SignatureVerifyResult verify(String identifier, String provider, String subFilter, byte[] contents,
                                        long[] byteRange, Calendar signDate, String reason, String location)
            throws Exception {
        // This is java.io.IOException (imported here), not the toolbox one, and it is thrown
        // rather than returned as a failed result.
        if (document == null) {
            throw new IOException("无法读取文件: " + path);
        }
        // Malformed input becomes an unverified, untrusted result instead of an exception;
        // byteRange must hold start/length pairs, so an odd length is rejected.
        if (contents == null || byteRange == null || byteRange.length % 2 != 0) {
            return new SignatureVerifyResult(false, false, null, null);
        }
        ByteArrayOutputStream signedContent = new ByteArrayOutputStream();
        // Segments are appended in array order; e.g. [0, 1000, 3000, 500] takes bytes 0..999 and
        // 3000..3499 and skips 1000..2999.
        for (int i = 0; i < byteRange.length; i += 2) {
            long start = byteRange[i];
            long length = byteRange[i + 1];
            // Both values are non-negative and their sum stays within the array length, so the int
            // casts below cannot lose bits.
            if (start < 0 || length < 0 || start + length > document.length) {
                return new SignatureVerifyResult(false, false, null, null);
            }
            signedContent.write(document, (int) start, (int) length);
        }
        // The signed bytes are supplied separately because the signature is detached; contents
        // holds the encoded CMS structure.
        CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(signedContent.toByteArray()), contents);
        Store<X509CertificateHolder> certificates = signedData.getCertificates();
        // Starts true only when at least one signer exists, so a signature without signers fails;
        // every signer must then pass for it to stay true.
        boolean verified = !signedData.getSignerInfos().getSigners().isEmpty();
        // Starts from the same value and is ANDed across signers on its own, so it can stay true
        // while verified turns false.
        boolean trusted = verified;
        String signer = null;
        String description = null;
        // With several signers, signer and description end up describing the last one in the loop.
        for (SignerInformation info : signedData.getSignerInfos().getSigners()) {
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> matches = certificates.getMatches(info.getSID());
            // A signer whose certificate is not embedded cannot be checked, so it fails both
            // flags.
            if (matches.isEmpty()) {
                verified = false;
                trusted = false;
                continue;
            }
            // Only the first matching certificate is used.
            X509CertificateHolder holder = matches.iterator().next();
            try {
                // Besides the cryptographic check, the certificate must be valid at the claimed
                // signing time when one is given.
                verified &= info.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder))
                        && (signDate == null || holder.isValidOn(signDate.getTime()));
            } catch (CMSSignerDigestMismatchException e) {
                // 签名后内容被改动：摘要不符
                verified = false;
            }
            // Trust is evaluated even when the signature check failed and never changes verified.
            trusted &= chainsToTrustedRoot(holder, certificates, signDate);
            signer = holder.getSubject().toString();
            // The description lists the issuer, the serial number in hexadecimal and the validity
            // dates.
            description = "签发者: " + holder.getIssuer() + "\n证书序列号: " + holder.getSerialNumber().toString(16)
                    + "\n有效期: " + holder.getNotBefore() + " 至 " + holder.getNotAfter();
        }
        return new SignatureVerifyResult(verified, trusted, signer, description);
    }

    /**
     * 签名证书能否经签名所带的证书链到系统信任的根证书（不查吊销）
     */
    private static boolean chainsToTrustedRoot(X509CertificateHolder signer, Store<X509CertificateHolder> certificates,
                                               Calendar signDate) {
        // Any failure, including no path being found, is returned as false rather than thrown.
        try {
            JcaX509CertificateConverter converter = new JcaX509CertificateConverter();
            List<X509Certificate> chain = new ArrayList<>();
            // A null selector matches every certificate in the store, so all of them are offered
            // as possible intermediates.
            for (X509CertificateHolder holder : certificates.getMatches(null)) {
                chain.add(converter.getCertificate(holder));
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore loads the platform's default trusted roots.
            factory.init((KeyStore) null);
            Set<TrustAnchor> anchors = new HashSet<>();
            // Each accepted issuer becomes a trust anchor without name constraints.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    for (X509Certificate root : ((X509TrustManager) manager).getAcceptedIssuers()) {
                        anchors.add(new TrustAnchor(root, null));
                    }
                }
            }
            // The selector pins the end of the path to the signer's certificate.
            X509CertSelector target = new X509CertSelector();
            target.setCertificate(converter.getCertificate(signer));
            PKIXBuilderParameters parameters = new PKIXBuilderParameters(anchors, target);
            parameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(chain)));
            // PKIX checks revocation by default and would fail without revocation data.
            parameters.setRevocationEnabled(false);
            // Validity of every certificate on the path is checked at the signing date when given,
            // otherwise at the current time.
            if (signDate != null) {
                parameters.setDate(signDate.getTime());
            }
            // build throws when no path exists, so reaching the next line means a path was found.
            CertPathBuilder.getInstance("PKIX").build(parameters);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
