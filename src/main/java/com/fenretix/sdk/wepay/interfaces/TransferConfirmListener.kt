package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * The refusal was read: the transfer ends as FAIL with its message.
 */
internal class TransferConfirmListener(private val consumer: TransferResultConsumer<*>) : Alert2ChooseDialog.OnConfirmClickListener {

    override fun confirm(message: String?) {
        consumer.walletPay.dismissAllDialog()
        consumer.walletPay.walletPayCallback?.callback(consumer.businessCode, Status.FAIL.name, message)
    }
}
