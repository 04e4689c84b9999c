package com.fenretix.crypt.core.java.utils

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA with the server's public key (Base64 X.509): encrypts for the server, and decrypts what the
 * server encrypted with its private key. type 1 is PKCS#1 v1.5 padding, any other type none. Long
 * texts go block by block; the result is Base64. A text that doesn't decrypt gives null.
 */
object RsaUtil {
    @JvmStatic
    @JvmOverloads
    fun encryptByPublicKey(plain: String, key: String, type: Int = 1): String? {
        val out = crypt(Cipher.ENCRYPT_MODE, plain.toByteArray(Charsets.UTF_8), key, type) ?: return null
        return Base64.encodeToString(out, Base64.NO_WRAP)
    }

    @JvmStatic
    @JvmOverloads
    fun decryptByPublicKey(cipher: String, key: String, type: Int = 1): String? {
        val out = crypt(Cipher.DECRYPT_MODE, Base64.decode(cipher, Base64.NO_WRAP), key, type) ?: return null
        return String(out, Charsets.UTF_8)
    }

    private fun crypt(mode: Int, data: ByteArray, key: String, type: Int): ByteArray? {
        return try {
            val publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP))) as RSAPublicKey
            val cipher = Cipher.getInstance(if (type == 1) "RSA/ECB/PKCS1Padding" else "RSA/ECB/NoPadding")
            cipher.init(mode, publicKey)
            val size = (publicKey.modulus.bitLength() + 7) / 8
            val block = if (mode == Cipher.ENCRYPT_MODE) (if (type == 1) size - 11 else size) else size
            val out = ByteArrayOutputStream()
            var i = 0
            while (i < data.size) {
                out.write(cipher.doFinal(data, i, minOf(block, data.size - i)))
                i += block
            }
            out.toByteArray()
        } catch (e: Exception) {
            null
        }
    }
}
