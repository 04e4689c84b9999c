/*
 * startWatch and stopWatch register and unregister one receiver on the given context. Both are
 * guarded by registered, so a repeated call does nothing. Any reason other than the two handled
 * ones is dropped.
 */
package com.fenretix.sdk.wepay.ui.Home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/**
 * Watches the system's "close system dialogs" broadcast, which tells a press (homekey) or long
 * press (recentapps) of the home key.
 */
class HomeListener(private val context: Context) {

    interface OnHomePressedListener {
        fun onHomePressed()
        fun onHomeLongPressed()
    }

    /**
     * Null until set; broadcasts that arrive before then are ignored.
     */
    private var listener: OnHomePressedListener? = null
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("reason")) {
                "homekey" -> listener?.onHomePressed()
                "recentapps" -> listener?.onHomeLongPressed()
            }
        }
    }

    fun setOnHomePressedListener(listener: OnHomePressedListener) {
        this.listener = listener
    }

    fun startWatch() {
        if (!registered) {
            val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            // From API 33 registerReceiver takes an export flag; the broadcast comes from the
            // system, so the receiver is marked exported.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(receiver, filter)
            }
            registered = true
        }
    }

    fun stopWatch() {
        if (registered) {
            context.unregisterReceiver(receiver)
            registered = false
        }
    }
}
