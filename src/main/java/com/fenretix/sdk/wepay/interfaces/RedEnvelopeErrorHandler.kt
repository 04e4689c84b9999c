/*
 * Handles a failed red-envelope stream. After the base ExternalFlowable handling, it closes the
 * loading and other dialogs and reports FAIL to walletPay's callback. It passes throwable.message,
 * which may be null, rather than mMsg.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Context

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable

class RedEnvelopeErrorHandler(private val walletPay: WalletPay,
                              private val businessCode: String,
                              private val mActivity: Activity,
                              context: Context?) : ExternalFlowable(context) {
    override fun accept(throwable: Throwable) {
        super.accept(throwable)
        walletPay.hideLoadingDialog()
        walletPay.dismissAllDialog()
        walletPay.walletPayCallback?.callback(businessCode, Status.FAIL.name, throwable.message)
    }
}
