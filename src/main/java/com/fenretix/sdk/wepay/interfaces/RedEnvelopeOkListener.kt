package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * The refusal was read: the red envelope ends as FAIL with its message.
 */
class RedEnvelopeOkListener(private val consumer: RedEnvelopeConsumer) : Alert2ChooseDialog.OnConfirmClickListener {

    override fun confirm(message: String?) {
        consumer.walletPay.dismissAllDialog()
        consumer.walletPay.walletPayCallback?.callback(consumer.businessCode, Status.FAIL.name, message)
    }
}
