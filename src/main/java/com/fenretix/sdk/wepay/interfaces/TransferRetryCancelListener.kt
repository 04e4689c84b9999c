package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * "重试" after a wrong password: the pay dialog again.
 */
internal class TransferRetryCancelListener(private val consumer: TransferResultConsumer<*>) : Alert2ChooseDialog.OnCancleClickListener {

    override fun cancle(message: String?) {
        consumer.walletPay.showPayDialog(consumer.businessCode)
    }
}
