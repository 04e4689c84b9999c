package com.fenretix.sdk.wepay.utlis

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * JPEG compression under a size limit, and Base64 of images for the server.
 */
object ImageUtil {
    /** Lowers the JPEG quality until the image fits maxLength bytes (or quality 10). */
    fun compressByQuality(bitmap: Bitmap, maxLength: Int): Bitmap {
        var quality = 100
        var out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        while (out.size() > maxLength && quality > 10) {
            quality -= 10
            out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        if (quality == 100) return bitmap
        val bytes = out.toByteArray()
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: bitmap
    }

    fun imageToBase64(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    fun imageToBase64(path: String): String = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
}
