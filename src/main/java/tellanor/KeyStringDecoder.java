package tellanor;

import android.util.Base64;

abstract public class KeyStringDecoder {
    /** The public key's text form (Base64 of its X.509 bytes) back to those bytes. */
    public static byte[] decode(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }
}
