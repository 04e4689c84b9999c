/*
 * Turns the server's app-payment result into a final status report or a follow-up dialog. A
 * SUCCESS envelope status means the call went through, and the nested appPayStatus is mapped to
 * SUCCESS, PROCESS or FAIL. That status and a message go to walletPayCallback and
 * mServicePayCallback, each only if set. Other envelopes are sorted by error code into a retry
 * prompt, the face-result dialog, a notice, a bind-card prompt, or a FAIL report for any other
 * code. Button listeners receive this consumer so they can reach pay and businessCode.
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

internal class OnAppPayConsumer(
    val pay: WalletPay,
    val businessCode: String,
    private val activity: Activity
) : Consumer<Beans.AppPayResult> {
    override fun accept(it: Beans.AppPayResult) {
        pay.hideLoadingDialog()
        val dialog = Alert2ChooseDialog()
        if (Status.SUCCESS.name == it.status) {
            // msg starts as a fixed fallback. On failure, cause replaces it and errorMessage then
            // replaces cause, so cause "A" with errorMessage "B" gives "B", and cause "A" with an
            // empty errorMessage gives "A".
            var msg = "未知异常"
            var status = ""
            if (OlinePayStatus.FAIL.name == it.appPayStatus) {
                status = Status.FAIL.name
                if (!TextUtils.isEmpty(it.cause)) {
                    msg = it.cause
                }
                if (!TextUtils.isEmpty(it.errorMessage)) {
                    msg = it.errorMessage
                }
            } else if (OlinePayStatus.SUCCESS.name == it.appPayStatus) {
                status = Status.SUCCESS.name
                msg = ""
            } else if (OlinePayStatus.PROCESS.name == it.appPayStatus) {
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
            // All dialogs are dismissed before either callback runs.
            pay.dismissAllDialog()
            //体内支付
            pay.walletPayCallback?.callback(businessCode, status, msg);
            //体外支付
            pay.mServicePayCallback?.callback(businessCode, status, msg);
            return
        } else if (ErrorCode.EJ0000302.name == it.code) {
            dialog.showMessage(activity, it.cause, "重试", "忘记密码")
            dialog.setOnCancleClickListener(OnAppPayCancelListener(this))
            dialog.setOnConfirmClickListener(OnAppPayConfirmListener(this))
        } else if (ErrorCode.EJ0000312.name == it.code) {
            pay.showFaceResultDialog(activity, businessCode, "抱歉，没有认出你来", it.cause)
        } else if (ErrorCode.EJ0000120.name == it.code) {
            // Only the confirm action gets a listener here, and the first label is empty.
            dialog.showMessage(activity, it.cause, "", "确定")
            dialog.setOnConfirmClickListener(OnAppPayOkListener(this))
        } else if (ErrorCode.EJ0000121.name == it.code) {
            dialog.showMessage(activity, it.cause, "确定", "绑卡")
            dialog.setOnCancleClickListener(OnAppPayBindCancelListener(this))
            dialog.setOnConfirmClickListener(object : Alert2ChooseDialog.OnConfirmClickListener {
                override fun confirm(cardStatus: String) {
                    pay.toAddCard(businessCode, 121)
                    // Card binding starts with request code 121. The card list for businessCode is
                    // fetched again 500 ms later, on the looper of the thread running confirm.
                    Handler().postDelayed({ pay.getAllCardList(businessCode, false) }, 500)
                }
            })
        } else {
            // Same message rule as above: errorMessage wins over cause, and the fallback stays
            // only when both are null or empty.
            var msg = "未知异常"
            if (!TextUtils.isEmpty(it.cause)) {
                msg = it.cause
            }
            if (!TextUtils.isEmpty(it.errorMessage)) {
                msg = it.errorMessage
            }
            pay.dismissAllDialog()

            //体内支付
            pay.walletPayCallback?.callback(businessCode, Status.FAIL.name, msg);
            //体外支付
            pay.mServicePayCallback?.callback(businessCode, Status.FAIL.name, msg);
        }
    }
}
