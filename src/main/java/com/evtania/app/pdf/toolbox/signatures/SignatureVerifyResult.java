/*
 * Holds the outcome returned by PdfSignatureVerifier.verify. Rejected input gives false for both
 * flags with null signer and description, and trusted can be true while verified is false, because
 * the verifier computes the two separately.
 */
package com.evtania.app.pdf.toolbox.signatures;

/**
 * 数字签名校验结果：是否通过、签名证书是否受信任、签名人与证书说明
 */
public class SignatureVerifyResult {

    private final boolean verified;
    private final boolean trusted;
    private final String signer;
    private final String certificateDescription;

    public SignatureVerifyResult(boolean verified, boolean trusted, String signer, String certificateDescription) {
        this.verified = verified;
        this.trusted = trusted;
        this.signer = signer;
        this.certificateDescription = certificateDescription;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public String getSigner() {
        return signer;
    }

    public String getCertificateDescription() {
        return certificateDescription;
    }
}
