package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * The refusal was read: the payment ends as FAIL, told to both callbacks.
 */
internal class OnAppPayOkListener(private val consumer: OnAppPayConsumer) : Alert2ChooseDialog.OnConfirmClickListener {

    override fun confirm(message: String?) {
        consumer.pay.dismissAllDialog()
        consumer.pay.walletPayCallback?.callback(consumer.businessCode, Status.FAIL.name, message)
        consumer.pay.mServicePayCallback?.callback(consumer.businessCode, Status.FAIL.name, message)
    }
}
