package com.fenretix.sdk.wepay.interfaces

import android.os.Handler

import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * Opens the add-card flow and refreshes the card list shortly afterwards.
 */
class RedEnvelopeConfirmListener(private val consumer: RedEnvelopeConsumer) : Alert2ChooseDialog.OnConfirmClickListener {

    override fun confirm(data: String?) {
        consumer.walletPay.toAddCard(consumer.businessCode, 121)
        // The card list refresh runs 500 ms after add-card starts, on the calling thread's looper.
        Handler().postDelayed(Runnable { consumer.walletPay.getAllCardList(consumer.businessCode, false) }, 500)
    }
}
