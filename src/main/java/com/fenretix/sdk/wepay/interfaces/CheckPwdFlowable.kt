/*
 * Error path of the password-check request. After the base class's accept has run, it hides the
 * loading dialog, closes all dialogs and reports FAIL with mMsg for businessCode through
 * walletPayCallback, if one is set.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Context

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable

class CheckPwdFlowable(
    private val pay: WalletPay,
    private val businessCode: String,
    private val activity: Activity,
    context: Context
) : ExternalFlowable(context) {
    override fun accept(it: Throwable) {
        super.accept(it)
        pay.hideLoadingDialog()
        pay.dismissAllDialog()
        pay.walletPayCallback?.callback(businessCode, Status.FAIL.name, mMsg);
    }

}
