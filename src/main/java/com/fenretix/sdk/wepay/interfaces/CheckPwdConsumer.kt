/*
 * Handles the server's answer to a password check during a payment and either finishes the flow or
 * keeps the user in it. The loading dialog is hidden first in every case. A SUCCESS order status
 * or an unrecognised code ends the flow through walletPayCallback for businessCode. The two listed
 * error codes open a retry or forgot-password prompt or the face-result dialog instead.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.os.Handler
import android.text.TextUtils

import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

import io.reactivex.functions.Consumer

internal class CheckPwdConsumer(
    val pay: WalletPay,
    val businessCode: String,
    private val activity: Activity
) : Consumer<Beans.CheckPwdResult> {
    override fun accept(it: Beans.CheckPwdResult) {
        pay.hideLoadingDialog()
        val dialog = Alert2ChooseDialog()
        // Success is judged from orderStatus, not from code, so this test runs before any error
        // code is looked at.
        if (Status.SUCCESS.name == it.orderStatus) {
            pay.dismissAllDialog()
            //交易成功
            pay.walletPayCallback?.callback(businessCode, Status.SUCCESS.name, "");
            return
        } else if (ErrorCode.EJ0000302.name == it.code) {
            dialog.showMessage(activity, it.cause, "重试", "忘记密码")
            dialog.setOnCancleClickListener(CheckPwdCancelListener(this))
            dialog.setOnConfirmClickListener(object : Alert2ChooseDialog.OnConfirmClickListener {
                override fun confirm(cardStatus: String) {
                    pay.toFindPassword(businessCode, false)
                    // Password recovery starts first. 500 ms later, on the looper of the thread
                    // running confirm, the password dialog for the same businessCode is shown
                    // again.
                    Handler().postDelayed({ pay.showCheckPwdDialog(businessCode) }, 500)
                }
            })
        } else if (ErrorCode.EJ0000312.name == it.code) {
            pay.showFaceResultDialog(activity, businessCode, "抱歉，没有认出你来", it.cause)
        } else {
            // The fixed fallback is kept when cause is null or empty, so the FAIL callback always
            // gets a non-empty message.
            var msg = "未知异常"
            if (!TextUtils.isEmpty(it.cause)) {
                msg = it.cause
            }
            if (!TextUtils.isEmpty(it.cause)) {
                msg = it.cause
            }
            pay.dismissAllDialog()
            pay.walletPayCallback?.callback(businessCode, Status.FAIL.name, msg);
        }
    }

}
