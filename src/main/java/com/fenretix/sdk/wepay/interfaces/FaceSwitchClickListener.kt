/*
 * Switches the check dialog's views between password mode and face-scan mode, with
 * walletPay.mPayAuthType as the shared state. Each click reads the current mode, shows the other
 * mode's views and texts, then stores the other mode's name. Both branches dereference
 * walletPay.mActivity and its referent with !!, so the activity must still be alive when the user
 * clicks.
 */
package com.fenretix.sdk.wepay.interfaces

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText

/**
 * Toggles the check dialog between password entry and face scan.
 */
class FaceSwitchClickListener(private val checkTitle: TextView, private val switchFace: TextView, private val password: PasswordEditText, private val keyboard: KeyboardView, private val btnConfirmPay: Button, private val faceIc: View, private val pwdIc: View, private val walletPay: WalletPay, private val businessCode: String) : View.OnClickListener {
    /**
     * A mode name other than PAY_PASSWORD or FACE_SCAN matches neither branch and leaves
     * everything unchanged.
     */
    override fun onClick(v: View) {
        if (PayAuthType.PAY_PASSWORD.name == walletPay.mPayAuthType) {
            checkTitle.text = walletPay.mActivity!!.get()!!.getString(R.string.face)
            switchFace.text = walletPay.mActivity!!.get()!!.getString(R.string.use_pwd)
            password.visibility = View.GONE
            // INVISIBLE keeps the keyboard's layout space, unlike the GONE password field.
            keyboard.visibility = View.INVISIBLE
            btnConfirmPay.visibility = View.VISIBLE
            faceIc.visibility = View.VISIBLE
            pwdIc.visibility = View.GONE

            // Stored after the views change, so the next click takes the opposite branch.
            walletPay.mPayAuthType = PayAuthType.FACE_SCAN.name
        } else if (PayAuthType.FACE_SCAN.name == walletPay.mPayAuthType) {
            checkTitle.text = walletPay.mActivity!!.get()!!.getString(R.string.pwd)
            switchFace.text = walletPay.mActivity!!.get()!!.getString(R.string.use_face)
            password.visibility = View.VISIBLE
           keyboard.visibility = View.VISIBLE
            btnConfirmPay.visibility = View.GONE
            faceIc.visibility = View.GONE
            pwdIc.visibility = View.VISIBLE

            walletPay.mPayAuthType = PayAuthType.PAY_PASSWORD.name
        }
    }
}
