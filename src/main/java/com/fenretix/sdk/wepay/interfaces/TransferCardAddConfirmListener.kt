/*
 * On confirm, starts adding a card with request code 121. Then, 500 ms later on the looper of the
 * creating thread, it refreshes the card list.
 */
package com.fenretix.sdk.wepay.interfaces

import android.os.Handler

import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

internal class TransferCardAddConfirmListener(private val consumer: TransferResultConsumer<*>) :
    Alert2ChooseDialog.OnConfirmClickListener {

    override fun confirm(text: String) {
        consumer.walletPay.toAddCard(consumer.businessCode, 121)
        Handler().postDelayed({
            consumer.walletPay.getAllCardList(consumer.businessCode, false)
        }, 500)
    }
}
