/*
 * Handles a failed transfer request. After the base error handling runs, it hides the loading
 * dialog, closes all dialogs and reports FAIL with mMsg to the callback if one is set.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Context

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable

class TransferErrorFlowable(
    private val walletPay: WalletPay,
    private val businessCode: String,
    private val activity: Activity,
    context: Context
) :
    ExternalFlowable(context) {

    override fun accept(throwable: Throwable) {
        super.accept(throwable)
        walletPay.hideLoadingDialog()
        walletPay.dismissAllDialog()
        if (walletPay.walletPayCallback != null) {
            walletPay.walletPayCallback!!.callback(businessCode, Status.FAIL.name, mMsg)
        }
    }
}
