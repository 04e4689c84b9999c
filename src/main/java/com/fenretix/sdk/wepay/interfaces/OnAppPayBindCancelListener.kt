package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * No card is bound and the user won't bind one: the payment ends as FAIL, told to both callbacks.
 */
internal class OnAppPayBindCancelListener(private val consumer: OnAppPayConsumer) : Alert2ChooseDialog.OnCancleClickListener {

    override fun cancle(message: String?) {
        consumer.pay.dismissAllDialog()
        consumer.pay.walletPayCallback?.callback(consumer.businessCode, Status.FAIL.name, message)
        consumer.pay.mServicePayCallback?.callback(consumer.businessCode, Status.FAIL.name, message)
    }
}
