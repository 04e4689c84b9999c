package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * "忘记密码": the find-password flow, which brings the pay dialog back when done.
 */
internal class TransferRetryConfirmListener(private val consumer: TransferResultConsumer<*>) : Alert2ChooseDialog.OnConfirmClickListener {

    override fun confirm(message: String?) {
        consumer.walletPay.toFindPassword(consumer.businessCode, false)
    }
}
