package com.fenretix.sdk.wepay.utlis

/**
 * Logs an error that may carry no message.
 */
object DebugLogUtils {
    fun e(msg: String?) {
        LogUtil.e(msg ?: "null")
    }
}
