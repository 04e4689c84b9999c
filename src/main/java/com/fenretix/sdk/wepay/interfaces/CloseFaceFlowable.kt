/*
 * Error path of the face-closing request. After the base class's accept, it hides the loading
 * dialog and, if mSettingFaceCallback is set, calls onCloseResult(false).
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Context

import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable

class CloseFaceFlowable(
    private val pay: WalletPay,
    private val activity: Activity,
    context: Context
) : ExternalFlowable(context) {
    override fun accept(it: Throwable) {
        super.accept(it)
        pay.hideLoadingDialog()
        pay.mSettingFaceCallback?.onCloseResult(false)
    }

}
