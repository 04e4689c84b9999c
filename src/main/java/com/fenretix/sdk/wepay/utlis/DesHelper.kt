package com.fenretix.sdk.wepay.utlis

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * DES of a text under up to three keys in turn (each key's first 8 bytes, zero padded), as hex.
 */
object DesHelper {
    fun strEnc(data: String, firstKey: String?, secondKey: String?, thirdKey: String?): String {
        var bytes = data.toByteArray(Charsets.UTF_8)
        for (key in listOf(firstKey, secondKey, thirdKey)) {
            if (key.isNullOrEmpty()) continue
            val k = key.toByteArray(Charsets.UTF_8).copyOf(8)
            val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(k, "DES"))
            bytes = cipher.doFinal(bytes)
        }
        return bytes.joinToString("") { "%02X".format(it) }
    }
}
