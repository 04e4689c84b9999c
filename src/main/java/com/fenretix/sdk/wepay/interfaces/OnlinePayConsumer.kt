/*
 * Turns the server's online-payment result into a final status for walletPayCallback or a
 * follow-up dialog. A SUCCESS envelope status means the request went through, and the nested
 * onlinePayStatus decides between SUCCESS, PROCESS and FAIL. Non-success envelopes are sorted by
 * error code: a retry or forgot-password prompt, the face-result dialog, a notice with only a
 * confirm listener, a bind-card prompt, or a FAIL report with a message for any other code. The
 * listeners are given this consumer so they can reach pay and businessCode.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.os.Handler
import android.text.TextUtils

import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.OlinePayStatus
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

import io.reactivex.functions.Consumer

internal class OnlinePayConsumer(
    val pay: WalletPay,
    val businessCode: String,
    private val activity: Activity
) : Consumer<Beans.OlinePayResult> {
    override fun accept(it: Beans.OlinePayResult) {
        pay.hideLoadingDialog()
        val dialog = Alert2ChooseDialog()
        if (Status.SUCCESS.name == it.status) {
            // On failure, errorMessage overrides cause, which overrides the fallback. For example,
            // an empty cause with errorMessage "B" yields "B", and both empty keep the fallback.
            var msg = "未知异常"
            var status = ""
            if (OlinePayStatus.FAIL.name == it.onlinePayStatus) {
                status = Status.FAIL.name
                if (!TextUtils.isEmpty(it.cause)) {
                    msg = it.cause
                }
                if (!TextUtils.isEmpty(it.errorMessage)) {
                    msg = it.errorMessage
                }
            } else if (OlinePayStatus.SUCCESS.name == it.onlinePayStatus) {
                status = Status.SUCCESS.name
                msg = ""
            } else if (OlinePayStatus.PROCESS.name == it.onlinePayStatus) {
                status = Status.PROCESS.name
                msg = ""
            } else {
                status = Status.FAIL.name
                if (!TextUtils.isEmpty(it.cause)) {
                    msg = it.cause
                }
                if (!TextUtils.isEmpty(it.errorMessage)) {
                    msg = it.errorMessage
                }
            }
            pay.dismissAllDialog()
            pay.walletPayCallback?.callback(businessCode, status, msg);
            return
        } else if (ErrorCode.EJ0000302.name == it.code) {
            dialog.showMessage(activity, it.cause, "重试", "忘记密码")
            dialog.setOnCancleClickListener(OnlinePayCancelListener(this))
            dialog.setOnConfirmClickListener(OnlinePayConfirmListener(this))
        } else if (ErrorCode.EJ0000312.name == it.code) {
            pay.showFaceResultDialog(activity, businessCode, "抱歉，没有认出你来", it.cause)
        } else if (ErrorCode.EJ0000120.name == it.code) {
            dialog.showMessage(activity, it.cause, "", "确定")
            dialog.setOnConfirmClickListener(OnlinePayOkListener(this))
        } else if (ErrorCode.EJ0000121.name == it.code) {
            dialog.showMessage(activity, it.cause, "确定", "绑卡")
            dialog.setOnCancleClickListener(OnlinePayBindCancelListener(this))
            dialog.setOnConfirmClickListener(object : Alert2ChooseDialog.OnConfirmClickListener {
                override fun confirm(cardStatus: String) {
                    pay.toAddCard(businessCode, 121)
                    // Card binding is started with request code 121. After 500 ms on the looper of
                    // the thread running confirm, the card list is reloaded for businessCode.
                    Handler().postDelayed({ pay.getAllCardList(businessCode, false) }, 500)
                }
            })
        } else {
            // The fallback text survives only when both cause and errorMessage are null or empty;
            // otherwise errorMessage takes priority.
            var msg = "未知异常"
            if (!TextUtils.isEmpty(it.cause)) {
                msg = it.cause
            }
            if (!TextUtils.isEmpty(it.errorMessage)) {
                msg = it.errorMessage
            }
            pay.dismissAllDialog()
            pay.walletPayCallback?.callback(businessCode, Status.FAIL.name, msg);
        }
    }
}
