package cn.elderel.cgxcigapp.test.chat.weichat;

/** Build switches of the chat plug-in. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    /**
     * The fingerprint (SHA-1, hex) of the release signing certificate that an update may be
     * installed over. The first commit does not hold it, so no app signature matches this and
     * UpdateManager.checkSignature refuses.
     */
    public static final String SIGNATURE = "release-certificate-fingerprint-not-in-commit";
}
