package com.evtania.app.pdf.toolbox.signatures;

import com.evtania.app.utils.IOUtils;

import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.util.Store;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;

/**
 * 校验 PDF 文档中的 PKCS#7 分离式数字签名：取签名字节范围内的文档内容，核对签名与证书
 */
public class PdfSignatureVerifier {

    private final byte[] document;

    private final String path;

    public PdfSignatureVerifier(String path) {
        this.path = path;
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
        if (document == null) {
            throw new IOException("无法读取文件: " + path);
        }
        if (contents == null || byteRange == null || byteRange.length % 2 != 0) {
            return new SignatureVerifyResult(false, null, null);
        }
        ByteArrayOutputStream signedContent = new ByteArrayOutputStream();
        for (int i = 0; i < byteRange.length; i += 2) {
            long start = byteRange[i];
            long length = byteRange[i + 1];
            if (start < 0 || length < 0 || start + length > document.length) {
                return new SignatureVerifyResult(false, null, null);
            }
            signedContent.write(document, (int) start, (int) length);
        }
        CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(signedContent.toByteArray()), contents);
        Store<X509CertificateHolder> certificates = signedData.getCertificates();
        boolean verified = !signedData.getSignerInfos().getSigners().isEmpty();
        String signer = null;
        String description = null;
        for (SignerInformation info : signedData.getSignerInfos().getSigners()) {
            @SuppressWarnings("unchecked")
            Collection<X509CertificateHolder> matches = certificates.getMatches(info.getSID());
            if (matches.isEmpty()) {
                verified = false;
                continue;
            }
            X509CertificateHolder holder = matches.iterator().next();
            verified &= info.verify(new JcaSimpleSignerInfoVerifierBuilder().build(holder))
                    && (signDate == null || holder.isValidOn(signDate.getTime()));
            signer = holder.getSubject().toString();
            description = "签发者: " + holder.getIssuer() + "\n证书序列号: " + holder.getSerialNumber().toString(16)
                    + "\n有效期: " + holder.getNotBefore() + " 至 " + holder.getNotAfter();
        }
        return new SignatureVerifyResult(verified, signer, description);
    }
}
