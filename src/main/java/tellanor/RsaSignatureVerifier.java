/*
 * Checks a SHA1-with-RSA signature over content, using a public key given as X.509-encoded bytes.
 */
package tellanor;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

abstract public class RsaSignatureVerifier {
    public static boolean verifySha1WithRsa(byte[] content, byte[] pubkey, byte[] cipher) {
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubkey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);

            Signature signature = Signature.getInstance("Sha1withRSA");
            signature.initVerify(publicKey);
            signature.update(content);
            // A well-formed signature that does not match returns false.
            return signature.verify(cipher);
        } catch (Exception e) {
            // A malformed key or signature throws instead of returning false, so callers must
            // catch this to treat it as a failed check.
            throw new RuntimeException(e);
        }
    }
}
