/*
 * Toggles the payment dialog between password and face scan. From password it hides the field and
 * keyboard and shows the confirm button; from face scan it does the reverse. The label names the
 * mode the user can switch back to, and mPayAuthType on walletPay records the new mode. In either
 * case the dialog is then dismissed and the card list is requested again for businessCode.
 */
package com.fenretix.sdk.wepay.interfaces

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText

internal class PayAuthSwitchListener constructor(
    private val switchFace: TextView,
    private val password: PasswordEditText,
    private val keyboard: KeyboardView,
    private val btnConfirmPay: Button,
    private val dialog: AlertDialog,
    private val walletPay: WalletPay,
    private val businessCode: String,
    private val switchPayModelList: Boolean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (walletPay.mPayAuthType == PayAuthType.PAY_PASSWORD.name) {
            switchFace.text = walletPay.mActivity.get()!!.getString(R.string.use_pwd)
            password.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the keyboard's space in the layout.
            keyboard.visibility = View.INVISIBLE
            btnConfirmPay.visibility = View.VISIBLE
            walletPay.mPayAuthType = PayAuthType.FACE_SCAN.name
        } else if (walletPay.mPayAuthType == PayAuthType.FACE_SCAN.name) {
            switchFace.text = walletPay.mActivity.get()!!.getString(R.string.use_face)
            password.visibility = View.VISIBLE
            keyboard.visibility = View.VISIBLE
            btnConfirmPay.visibility = View.GONE
            walletPay.mPayAuthType = PayAuthType.PAY_PASSWORD.name
        }
        dialog.dismiss()
        walletPay.getAllCardList(businessCode)

    }
}
