/*
 * Loads a remote image into an ImageView on a new thread for each call, showing the placeholder
 * until the image arrives. The view's tag records the latest url, so when a view is reused, a
 * slower earlier load finds the tag changed and its image is not shown.
 */
package com.fenretix.sdk.wepay.imageloader

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Shows the placeholder, then the image at url once it is fetched (kept if the fetch fails).
 */
object ImageLoader {
    private val client = OkHttpClient()

    fun load(context: Context?, url: String?, placeholder: Int, view: ImageView) {
        view.setImageResource(placeholder)
        // With no url, the placeholder stays and no fetch starts.
        if (url.isNullOrEmpty()) return
        view.tag = url
        Thread {
            // A network error, empty body or undecodable bytes all give null, and the placeholder
            // stays.
            val bitmap = try {
                client.newCall(Request.Builder().url(url).build()).execute().use { r ->
                    r.body?.bytes()?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                }
            } catch (e: Exception) {
                null
            }
            // view.post moves the update to the UI thread, and the tag check drops the result if
            // another url was loaded into this view since.
            if (bitmap != null) view.post { if (url == view.tag) view.setImageBitmap(bitmap) }
        }.start()
    }
}
