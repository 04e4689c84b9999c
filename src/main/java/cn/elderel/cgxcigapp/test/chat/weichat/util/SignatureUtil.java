/*
 * Computes a fingerprint of the installed app's own signing certificate.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/** The app's own signing certificate. */
public class SignatureUtil {
    /** SHA-1 of the app's first signing certificate, upper-case hex; "" when there is none. */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // When there are no signatures the result is the empty string, as it is for any
            // exception below, so callers get "" rather than an error.
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02X formats a byte as two upper-case hex digits, unsigned, so 0x0A gives "0A"
                // and a negative byte such as 0xF0 gives "F0".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
