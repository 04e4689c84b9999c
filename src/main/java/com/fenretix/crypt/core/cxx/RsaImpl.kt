/*
 * Implements ICrypt by sending every call to native RSA functions. getKey looks up a public key by
 * integer id, and encrypt and decrypt both use public-key native calls. The three-argument
 * overloads reach the native functions that take a type.
 */
package com.fenretix.crypt.core.cxx

import com.fenretix.crypt.core.ICrypt

open class RsaImpl : ICrypt {
    override fun getKey(obj: Any?): String? {
        // A null or non-Int obj makes this cast throw instead of returning null.
        return getPublicKey(obj as Int)
    }

    override fun encrypt(plain: String, key: String): String? {
        return encryptByPublicKey(plain, key)
    }

    override fun decrypt(cipher: String, key: String): String? {
        return decryptByPublicKey(cipher, key)
    }

    // The native call always receives type 1, whatever type is passed in.
    override fun encrypt(plain: String, key: String, type: Int): String? {
        return encryptByPublicKey(plain, key, 1)
    }

    override fun decrypt(cipher: String, key: String, type: Int): String? {
        return decryptByPublicKey(cipher, key, 1)
    }

    /**
     * Calling any of these external functions before a native library providing them is loaded
     * throws UnsatisfiedLinkError.
     */
    private external fun getPublicKey(keyId: Int): String?

    private external fun encryptByPublicKey(plain: String, key: String): String?

    private external fun encryptByPublicKey(plain: String, key: String, type: Int = 1): String?

    private external fun decryptByPublicKey(cipher: String, key: String): String?

    private external fun decryptByPublicKey(cipher: String, key: String, type: Int = 1): String?
}
