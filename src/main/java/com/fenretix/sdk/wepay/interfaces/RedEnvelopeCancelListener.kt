package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * No card is bound and the user won't bind one: the red envelope ends as FAIL with the message.
 */
class RedEnvelopeCancelListener(private val consumer: RedEnvelopeConsumer) : Alert2ChooseDialog.OnCancleClickListener {

    override fun cancle(message: String?) {
        consumer.walletPay.dismissAllDialog()
        consumer.walletPay.walletPayCallback?.callback(consumer.businessCode, Status.FAIL.name, message)
    }
}
