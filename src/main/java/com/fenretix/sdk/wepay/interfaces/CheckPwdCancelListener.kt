package com.fenretix.sdk.wepay.interfaces

import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * "重试" after a wrong password: the password dialog again.
 */
internal class CheckPwdCancelListener(private val consumer: CheckPwdConsumer) : Alert2ChooseDialog.OnCancleClickListener {

    override fun cancle(message: String?) {
        consumer.pay.showCheckPwdDialog(consumer.businessCode)
    }
}
