/*
 * Turns a red-envelope result into either a final status for walletPay's callback or a follow-up
 * dialog. When status is the literal SUCCESS, orderStatus is mapped: FAIL becomes FAIL, PROCESS
 * stays PROCESS, SEND becomes SUCCESS, and any other value reports FAIL. Any other status is
 * routed by error code. EJ0000302 goes to the password-recovery flow and EJ0000312 to the
 * face-result dialog. EJ0000120 and EJ0000121 open a caution dialog, whose button listeners read
 * walletPay and businessCode back from this consumer. Unmatched codes report FAIL with the best
 * available message.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.text.TextUtils

import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.RedEnvelopeStatus
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

import io.reactivex.functions.Consumer

class RedEnvelopeConsumer(val walletPay: WalletPay, val businessCode: String, val mActivity: Activity) : Consumer<Beans.RedEnvelopeResult> {

    @Throws(Exception::class)
    override fun accept(statusResult: Beans.RedEnvelopeResult) {
        walletPay.hideLoadingDialog()
        val cautionDialog = Alert2ChooseDialog()
        var mMsg = "未知异常"
        if ("SUCCESS" == statusResult.status) {
            // Starts as FAIL, so an orderStatus outside FAIL, PROCESS and SEND still reports
            // failure.
            var status = Status.FAIL.name
            var resultMsg = ""
            if (statusResult.orderStatus == RedEnvelopeStatus.FAIL.name) {
                status = Status.FAIL.name
                resultMsg = if (!TextUtils.isEmpty(statusResult.cause)) statusResult.cause else mMsg
                // errorMessage wins over cause, and cause wins over the default text; for example,
                // a set cause with an empty errorMessage gives the cause.
                resultMsg = if (!TextUtils.isEmpty(statusResult.errorMessage)) statusResult.errorMessage else resultMsg
            } else if (statusResult.orderStatus == RedEnvelopeStatus.PROCESS.name) {
                // The PROCESS and SEND branches leave resultMsg empty.
                status = Status.PROCESS.name
            } else if (statusResult.orderStatus == RedEnvelopeStatus.SEND.name) {
                status = Status.SUCCESS.name
            } else {
                resultMsg = if (!TextUtils.isEmpty(statusResult.cause)) statusResult.cause else mMsg
                resultMsg = if (!TextUtils.isEmpty(statusResult.errorMessage)) statusResult.errorMessage else resultMsg
            }
            walletPay.dismissAllDialog()
            walletPay.walletPayCallback?.callback(businessCode, status, resultMsg)
        } else {
            if (ErrorCode.EJ0000302.name == statusResult.code) {
                walletPay.findPassword(cautionDialog, mActivity, statusResult.cause, businessCode)
            } else if (ErrorCode.EJ0000312.name == statusResult.code) {
                walletPay.showFaceResultDialog(mActivity, businessCode, "抱歉，没有认出你来", statusResult.cause)
            } else if (ErrorCode.EJ0000120.name == statusResult.code) {
                // The dialog branches only show a dialog and do not call the callback here; the
                // attached listeners act on the button press.
                cautionDialog.showMessage(mActivity, statusResult.cause,
                        "", "确定")
                cautionDialog.setOnConfirmClickListener(RedEnvelopeOkListener(this))
            } else if (ErrorCode.EJ0000121.name == statusResult.code) {
                cautionDialog.showMessage(mActivity, statusResult.cause,
                        "确定", "绑卡")
                cautionDialog.setOnCancleClickListener(RedEnvelopeCancelListener(this))
                cautionDialog.setOnConfirmClickListener(RedEnvelopeConfirmListener(this))
            } else {
                mMsg = if (!TextUtils.isEmpty(statusResult.cause)) statusResult.cause else mMsg
                mMsg = if (!TextUtils.isEmpty(statusResult.errorMessage)) statusResult.errorMessage else mMsg
                walletPay.dismissAllDialog()
                walletPay.walletPayCallback?.callback(businessCode, Status.FAIL.name, mMsg)
            }
        }
    }
}
