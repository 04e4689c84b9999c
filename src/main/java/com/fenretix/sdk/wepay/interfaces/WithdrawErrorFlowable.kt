/*
 * Handles a failed withdrawal: after the ExternalFlowable base processes the error, it hides the
 * loading dialog, dismisses the pay dialogs and reports FAIL with the error message.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Context

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable

/**
 * 提现出错时关闭弹窗并回调失败
 */
class WithdrawErrorFlowable(private val pay: WalletPay,
                            private val businessCode: String,
                            private val activity: Activity, context: Context)
    : ExternalFlowable(context) {

    override fun accept(e: Throwable) {
        super.accept(e)

        pay.hideLoadingDialog()
        pay.dismissAllDialog()
        // If no callback is set, nothing is reported.
        pay.walletPayCallback?.callback(businessCode, Status.FAIL.name, e.message)
    }

}
