/*
 * Turns a transfer response into either a final callback or a follow-up dialog. An outer status of
 * SUCCESS maps transferStatus to a callback status. Certain error codes open dialogs whose
 * listeners receive this consumer, and any other code reports FAIL. The loading dialog is hidden
 * first in every case, and dialogs are dismissed only on paths that end with a callback.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.text.TextUtils

import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.bean.TransferStatus
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

import io.reactivex.functions.Consumer

internal class TransferResultConsumer<T : Any> : Consumer<Beans.TransferResult> {

    /**
     * Public so the dialog listeners built below can read them.
     */
    val walletPay: WalletPay
    val businessCode: String
    private val activity: Activity

    constructor(walletPay: WalletPay, businessCode: String, activity: Activity) {
        this.walletPay = walletPay
        this.businessCode = businessCode
        this.activity = activity
    }

    @Throws(Exception::class)
    override fun accept(transferResult: Beans.TransferResult) {
        walletPay.hideLoadingDialog()
        val alert2ChooseDialog = Alert2ChooseDialog()
        val status: String
        var msg: String?
        if ("SUCCESS" == transferResult.status) {
            if (transferResult.transferStatus == TransferStatus.FAIL.name) {
                status = Status.FAIL.name
                msg = if (!TextUtils.isEmpty(transferResult.cause)) {
                    transferResult.cause
                } else {
                    "未知异常"
                }
                // errorMessage wins over cause, which wins over the fallback text. With cause set
                // and errorMessage empty, cause is reported.
                msg = if (!TextUtils.isEmpty(transferResult.errorMessage)) {
                    transferResult.errorMessage
                } else {
                    msg
                }
            } else if (transferResult.transferStatus == TransferStatus.PROCESS.name) {
                status = Status.PROCESS.name
                // Non-failing states report an empty message rather than null.
                msg = ""
            } else if (transferResult.transferStatus == TransferStatus.SEND.name) {
                status = Status.SUCCESS.name
                msg = ""
            } else {
                status = Status.FAIL.name
                msg = if (!TextUtils.isEmpty(transferResult.cause)) {
                    transferResult.cause
                } else {
                    "未知异常"
                }
                msg = if (!TextUtils.isEmpty(transferResult.errorMessage)) {
                    transferResult.errorMessage
                } else {
                    msg
                }
            }
            walletPay.dismissAllDialog()
            if (walletPay.walletPayCallback != null) {
                walletPay.walletPayCallback!!.callback(businessCode, status, msg)
            }
        } else if (ErrorCode.EJ0000302.name == transferResult.code) {
            alert2ChooseDialog.showMessage(activity, transferResult.cause, "重试", "忘记密码")
            // Each listener is handed this consumer rather than walletPay, so it can reach both
            // walletPay and businessCode.
            alert2ChooseDialog.setOnCancleClickListener(TransferRetryCancelListener(this))
            alert2ChooseDialog.setOnConfirmClickListener(TransferRetryConfirmListener(this))
        } else if (ErrorCode.EJ0000312.name == transferResult.code) {
            // Shows the face result dialog with the cause as its detail, instead of a two-button
            // alert.
            walletPay.showFaceResultDialog(
                activity,
                businessCode,
                "抱歉，没有认出你来",
                transferResult.cause
            )
        } else if (ErrorCode.EJ0000120.name == transferResult.code) {
            // An empty first label is passed, and only a confirm listener is attached.
            alert2ChooseDialog.showMessage(activity, transferResult.cause, "", "确定")
            alert2ChooseDialog.setOnConfirmClickListener(TransferConfirmListener(this))
        } else if (ErrorCode.EJ0000121.name == transferResult.code) {
            alert2ChooseDialog.showMessage(activity, transferResult.cause, "确定", "绑卡")
            alert2ChooseDialog.setOnCancleClickListener(TransferBindCardCancelListener(this))
            // Confirm starts card binding and later refreshes the card list.
            alert2ChooseDialog.setOnConfirmClickListener(TransferCardAddConfirmListener(this))
        } else {
            // Any other code fails with the same message precedence as a FAIL transferStatus.
            msg = if (!TextUtils.isEmpty(transferResult.cause)) {
                transferResult.cause
            } else {
                "未知异常"
            }
            msg = if (!TextUtils.isEmpty(transferResult.errorMessage)) {
                transferResult.errorMessage
            } else {
                msg
            }
            walletPay.dismissAllDialog()
            if (walletPay.walletPayCallback != null) {
                walletPay.walletPayCallback!!.callback(businessCode, Status.FAIL.name, msg)
            }
        }
    }
}
