package com.fenretix.crypt.core

/**
 * A cipher of the wallet's crypto core: its key, and text in and out (Base64 cipher text). type
 * picks a variant of the cipher where it has several.
 */
interface ICrypt {
    fun getKey(obj: Any?): String?

    fun encrypt(plain: String, key: String): String?

    fun decrypt(cipher: String, key: String): String?

    fun encrypt(plain: String, key: String, type: Int): String?

    fun decrypt(cipher: String, key: String, type: Int): String?
}
