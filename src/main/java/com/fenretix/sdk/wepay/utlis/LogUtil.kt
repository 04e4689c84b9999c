/*
 * Passes messages to android.util.Log, reading the debug flag from WalletPay's request info on
 * every call; the forms without a tag use wepay.
 */
package com.fenretix.sdk.wepay.utlis

import android.util.Log
import com.fenretix.sdk.wepay.interfaces.WalletPay

/**
 * The wallet's log, written only while RequestInfoBean.DEBUG is set.
 */
object LogUtil {
    private const val TAG = "wepay"

    fun d(msg: String) = d(TAG, msg)

    fun d(tag: String, msg: String) {
        if (WalletPay.getInstance().requestInfo.DEBUG) Log.d(tag, msg)
    }

    fun i(msg: String) {
        if (WalletPay.getInstance().requestInfo.DEBUG) Log.i(TAG, msg)
    }

    fun e(msg: String) {
        if (WalletPay.getInstance().requestInfo.DEBUG) Log.e(TAG, msg)
    }
}
