package com.evtania.app.pdf.toolbox.signatures;

/**
 * 数字签名校验结果：是否通过、签名人与证书说明
 */
public class SignatureVerifyResult {

    private final boolean verified;
    private final String signer;
    private final String certificateDescription;

    public SignatureVerifyResult(boolean verified, String signer, String certificateDescription) {
        this.verified = verified;
        this.signer = signer;
        this.certificateDescription = certificateDescription;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getSigner() {
        return signer;
    }

    public String getCertificateDescription() {
        return certificateDescription;
    }
}
