/*
 * Keeps RsaImpl's native getKey but swaps encrypt and decrypt for RsaUtil calls.
 */
package com.fenretix.crypt.core.java

import com.fenretix.crypt.core.cxx.RsaImpl
import com.fenretix.crypt.core.java.utils.RsaUtil

class RsaJavaImpl : RsaImpl() {
    override fun encrypt(plain: String, key: String): String? {
        return RsaUtil.encryptByPublicKey(plain,key)
    }

    override fun decrypt(cipher: String, key: String): String? {
        return RsaUtil.decryptByPublicKey(cipher,key)
    }

    /**
     * Unlike the parent, these overloads pass the caller's type through unchanged.
     */
    override fun encrypt(plain: String, key: String, type: Int): String? {
        return RsaUtil.encryptByPublicKey(plain,key,type)
    }

    override fun decrypt(cipher: String, key: String, type: Int): String? {
        return RsaUtil.decryptByPublicKey(cipher,key,type)
    }
}
