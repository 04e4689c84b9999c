/*
 * Error path of the app-payment request. After the base class's accept, it closes the loading
 * dialog and all dialogs. FAIL with mMsg then goes to walletPayCallback and to
 * mServicePayCallback, each only if set.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Context

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable

class OnAppPayFlowable(
    private val pay: WalletPay,
    private val businessCode: String,
    private val activity: Activity,
    context: Context
) : ExternalFlowable(context) {
    override fun accept(it: Throwable) {
        super.accept(it)
        pay.hideLoadingDialog()
        pay.dismissAllDialog()
        //体内支付
        pay.walletPayCallback?.callback(businessCode, Status.FAIL.name, mMsg);
        //体外支付
        pay.mServicePayCallback?.callback(businessCode, Status.FAIL.name, mMsg);
    }

}
