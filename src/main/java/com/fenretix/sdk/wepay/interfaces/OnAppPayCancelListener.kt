package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * "重试" after a wrong password: the pay dialog again.
 */
internal class OnAppPayCancelListener(private val consumer: OnAppPayConsumer) : Alert2ChooseDialog.OnCancleClickListener {

    override fun cancle(message: String?) {
        consumer.pay.showPayDialog(consumer.businessCode)
    }
}
