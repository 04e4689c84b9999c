/*
 * Implements ICrypt with AesUtil, using either a key passed in or a per-install key that
 * getLocalKey creates on first use and stores in private SharedPreferences. getKey needs a Context
 * as its argument. The type argument is ignored: the typed overloads use the same AES calls as the
 * untyped ones.
 */
package com.fenretix.crypt.core.cxx

import android.content.Context
import com.fenretix.crypt.core.ICrypt
import com.fenretix.crypt.core.java.utils.AesUtil
import java.security.SecureRandom

/**
 * AES with the install's own key (made once, kept in the app's private preferences) or a key given.
 */
open class AesImpl : ICrypt {
    override fun getKey(obj: Any?): String? {
        return getLocalKey(obj as Context)
    }

    /**
     * 12 random bytes encode to exactly 16 Base64 characters, so the key is 16 UTF-8 bytes, a
     * valid AES-128 key for AesUtil. apply saves it in the background and the key is returned at
     * once.
     */
    fun getLocalKey(context: Context): String {
        val prefs = context.getSharedPreferences("fenretix_crypt", Context.MODE_PRIVATE)
        var key = prefs.getString("local_key", null)
        if (key == null) {
            val bytes = ByteArray(12)
            SecureRandom().nextBytes(bytes)
            key = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
            prefs.edit().putString("local_key", key).apply()
        }
        return key!!
    }

    override fun encrypt(plain: String, key: String): String? = AesUtil.encrypt(plain, key)

    override fun decrypt(cipher: String, key: String): String? = AesUtil.decrypt(cipher, key)

    override fun encrypt(plain: String, key: String, type: Int): String? = encrypt(plain, key)

    override fun decrypt(cipher: String, key: String, type: Int): String? = decrypt(cipher, key)
}
