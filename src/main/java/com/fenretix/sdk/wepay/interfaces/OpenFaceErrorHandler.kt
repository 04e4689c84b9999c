/*
 * Handles an error while turning on face payment. After the base handling, it hides the loading
 * dialog and reports false to mSettingFaceCallback, if set; it does not call dismissAllDialog.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Context

import com.fenretix.sdk.wepay.net.rxjava.ExternalFlowable
import com.fenretix.sdk.wepay.ui.activity.SettingActivity

class OpenFaceErrorHandler(private val walletPay: WalletPay,
                           private val mActivity: Activity,
                           context: Context?) : ExternalFlowable(context) {

    override fun accept(throwable: Throwable) {
        super.accept(throwable)
        walletPay.hideLoadingDialog()
        walletPay.mSettingFaceCallback?.onOpenResult(false)
    }
}
