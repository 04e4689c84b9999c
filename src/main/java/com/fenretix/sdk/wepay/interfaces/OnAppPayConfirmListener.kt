package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * "忘记密码": the find-password flow, which brings the pay dialog back when done.
 */
internal class OnAppPayConfirmListener(private val consumer: OnAppPayConsumer) : Alert2ChooseDialog.OnConfirmClickListener {

    override fun confirm(message: String?) {
        consumer.pay.toFindPassword(consumer.businessCode, false)
    }
}
