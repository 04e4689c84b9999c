package com.fenretix.crypt.core.java.utils

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5 under a 16-character key: Base64 of a random IV followed by the cipher text.
 * A cipher text that doesn't decrypt under the key gives null.
 */
object AesUtil {
    @JvmStatic
    fun encrypt(plain: String, key: String): String? {
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(text: String, key: String): String? {
        return try {
            val all = Base64.decode(text, Base64.NO_WRAP)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(all, 0, 16))
            String(cipher.doFinal(all, 16, all.size - 16), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }
}
