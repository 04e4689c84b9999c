package com.fenretix.sdk.wepay.ui.activity

import android.content.Intent
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog

/**
 * Confirming "delete card" asks for the pay password (CheckPwdActivity type 3), which unbinds the
 * card at position and refreshes the list.
 */
class OnConfirmDeleteListener(private val activity: BankCardActivity, private val position: Int) :
    Alert2ChooseDialog.OnConfirmClickListener {
    override fun confirm(message: String?) {
        val card = activity.adapter.data[position]
        activity.startActivity(
            Intent(activity, CheckPwdActivity::class.java)
                .putExtra("sourceType", 3)
                .putExtra("bindCardId", card.id)
                .putExtra("isBankCardActivity", true)
        )
    }
}
