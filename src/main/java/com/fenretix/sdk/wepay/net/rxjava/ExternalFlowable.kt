package com.fenretix.sdk.wepay.net.rxjava

import android.content.Context
import com.fenretix.sdk.wepay.utlis.LogUtil
import com.fenretix.sdk.wepay.utlis.ToastUtil
import io.reactivex.functions.Consumer

/**
 * The error end of a request made outside a wallet screen (WalletPay's dialogs and switches): tells
 * the user the network failed and keeps that message in mMsg for the subclass to report.
 */
open class ExternalFlowable(private val context: Context?) : Consumer<Throwable> {
    var mMsg = "网络异常，请稍后重试"

    override fun accept(throwable: Throwable) {
        LogUtil.e("request failed: $throwable")
        context?.let { ToastUtil.showToast(it, mMsg) }
    }
}
