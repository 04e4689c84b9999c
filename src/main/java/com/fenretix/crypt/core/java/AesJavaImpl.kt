/*
 * Replaces the inherited AES key, encrypt and decrypt paths with Kotlin code. Encrypt and decrypt
 * go to AesUtil. getKey either builds a fresh random key or reads one through getLocalKey with a
 * Context.
 */
package com.fenretix.crypt.core.java

import android.content.Context

import com.fenretix.crypt.core.cxx.AesImpl
import com.fenretix.crypt.core.java.utils.AesUtil

import java.security.SecureRandom

class AesJavaImpl : AesImpl() {

    override fun getKey(obj: Any?): String? {
        // A null obj gives a new 16-character key. A non-null obj that is not a Context throws
        // ClassCastException.
        return if (obj == null) getRandomKey(16) else getLocalKey(obj as Context)
    }

    override fun encrypt(plain: String, key: String): String? {
        return AesUtil.encrypt(plain, key)
    }

    override fun decrypt(cipher: String, key: String): String? {
        return AesUtil.decrypt(cipher, key)
    }

    // Builds a key of digits, upper-case and lower-case letters.
    private fun getRandomKey(length: Int): String {
        // A length of zero or less gives an empty key.
        if (length < 1) return ""
        val builder = StringBuilder()
        val random = SecureRandom()
        val rand = SecureRandom()
        for (i in 0 until length) {
            var cc: Int
            // random picks the character class with equal odds; rand then picks the character
            // within that class.
            when(random.nextInt(3)) {
                0 -> {
                    // The digit is appended as its decimal text, so 7 adds "7".
                    cc = rand.nextInt(10)
                    builder.append(cc)
                }
                1 -> {
                    // ASCII codes 65 to 90 are 'A' to 'Z'; for example, 2 gives 67, which is 'C'.
                    cc = rand.nextInt(26) + 65
                    builder.append(cc.toChar())
                }
                2 -> {
                    cc = rand.nextInt(26) + 97
                    builder.append(cc.toChar())

                }
            }
        }
        return builder.toString()
    }
}
