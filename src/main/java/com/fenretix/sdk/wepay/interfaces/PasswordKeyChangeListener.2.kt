/*
 * Drives a six-digit payment password keypad, where each key event restarts the input, removes one
 * entry or adds one. The visible field and aList grow and shrink together. When both reach six,
 * the dialog closes, the entries are joined with semicolons and passed to the walletPay method
 * that matches businessCode, and both are then cleared for the next attempt. Adding keys is
 * refused while bank card mode has no bound card.
 */
package com.fenretix.sdk.wepay.interfaces

import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.TransferPaytype
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyChangeListener
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText
import com.fenretix.sdk.wepay.utlis.ToastUtil

internal class PasswordKeyChangeListener constructor(
    private val password: PasswordEditText,
    private val aList: ArrayList<String>,
    private val keyboard: KeyboardView,
    private val dialog: AlertDialog,
    private val walletPay: WalletPay,
    private val businessCode: String,
    private val switchPayModelList: Boolean
) : KeyChangeListener {
    override fun onKeyChange(key: View, value: String, deleteKey: String) {

        // A full password followed by another key starts the input over
        if (password.text.length >= 6 || aList.size >= 6) {
            if (deleteKey.length > 0) {
                aList.clear()
                password.text.clear()
                return
            }
        }
        // An empty deleteKey acts as backspace. For example, with four characters the last one is
        // deleted, and because the length is read after deletion, removeAt(3) drops the fourth
        // entry.
        if (deleteKey.length == 0) {
            if (password.text.length > 0) {
                if (password.text.length > 1) {
                    password.text.delete(password.text.length - 1, password.text.length)
                    aList.removeAt(password.text.length)
                } else {
                    password.text.clear()
                    aList.clear()
                }
            }
            return
        }
        if (password.text.length < 6) {
            if (TransferPaytype.BANK_CARD.name == walletPay.paymentModel && TextUtils.isEmpty(
                    walletPay.bindCardId
                )
            ) {
                ToastUtil.showToast(walletPay.mActivity.get()?.applicationContext!!, "请选择支付方式")
                return
            }
            // The field shows only the first character of value, while aList keeps deleteKey, so
            // the two hold different things for the same key.
            password.text.append(
                value.substring(
                    0,
                    1
                )
            )
            aList.add(deleteKey)
        }

        // Both counts must be six. The keyboard is hidden and the dialog dismissed before the
        // request starts.
        if (password.text.length == 6 && aList.size == 6) {
            keyboard.visibility = View.GONE
            dialog.dismiss()
            var sb = StringBuffer()
            for (a in aList) {
                sb.append(a + ";")
            }
            // Drops the trailing separator, so six entries a to f give a;b;c;d;e;f.
            var pwd = sb.toString().substring(0, sb.toString().length - 1)
            if (businessCode == AuthType.TRANSFER.name) {
                walletPay.transfer(businessCode, pwd, walletPay.mActivity.get()!!)
            } else if (businessCode == AuthType.RECHARGE.name) {
                walletPay.deposit(businessCode, pwd, walletPay.mActivity.get()!!)
            } else if (businessCode == AuthType.WITHHOLDING.name) {
                walletPay.withdraw(businessCode, pwd, walletPay.mActivity.get()!!)
            } else if (businessCode == AuthType.REDPACKET.name) {
                walletPay.redEnvelope(businessCode, pwd, walletPay.mActivity.get()!!)
            } else if (businessCode == AuthType.ONLINEPAY.name) { //线上支付
                walletPay.onlinePay(businessCode, pwd, walletPay.mActivity.get()!!)
            } else if (businessCode == AuthType.APP_PAY.name) {
                walletPay.onAppPay(businessCode, pwd, walletPay.mActivity.get()!!)
            } else if (businessCode == AuthType.VALIDATE_PASSWORD.name) {
                walletPay.checkPwd(businessCode, pwd, walletPay.mActivity.get()!!)
            }
            // Cleared even when businessCode matches no branch, in which case no request is sent.
            password.text.clear()
            aList.clear()
        }
    }
}
