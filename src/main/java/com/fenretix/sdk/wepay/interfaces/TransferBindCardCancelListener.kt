package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * No card is bound and the user won't bind one: the transfer ends as FAIL with the message.
 */
internal class TransferBindCardCancelListener(private val consumer: TransferResultConsumer<*>) : Alert2ChooseDialog.OnCancleClickListener {

    override fun cancle(message: String?) {
        consumer.walletPay.dismissAllDialog()
        consumer.walletPay.walletPayCallback?.callback(consumer.businessCode, Status.FAIL.name, message)
    }
}
