/*
 * Keeps the password field and aList in step as keys arrive. The field gets the first character of
 * decKey and aList gets the matching keyValue, so index i of each refers to the same key. An empty
 * keyValue acts as backspace. Once both hold six entries, the keyboard is hidden and the dialog
 * closes, and the joined values go to walletPay.checkPwd before both stores are cleared.
 */
package com.fenretix.sdk.wepay.interfaces

import android.view.View

import androidx.appcompat.app.AlertDialog

import com.fenretix.sdk.wepay.ui.view.keyboard.KeyChangeListener
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText

/**
 * Collects six key values and submits them, joined by ';', for password verification.
 */
class PasswordKeyChangeListener(private val password: PasswordEditText, private val aList: ArrayList<String>, private val keyboard: KeyboardView, private val dialog: AlertDialog, private val walletPay: WalletPay, private val businessCode: String) : KeyChangeListener {

    override fun onKeyChange(vt: View?, decKey: String?, keyValue: String?) {
        // A non-empty key that arrives when six entries are already held resets both stores
        // instead of adding a seventh.
        if (password.text!!.length >= 6 || aList.size >= 6) {
            if (keyValue!!.isNotEmpty()) {
                aList.clear()
                password.text!!.clear()
                return
            }
        }
        if (keyValue!!.isEmpty()) {
            if (password.text!!.isNotEmpty()) {
                if (password.text!!.length > 1) {
                    password.text!!.delete(password.text!!.length - 1, password.text!!.length)
                    // After the delete, the field's length equals the index of the last list
                    // entry; for example, 4 characters left means aList[4] is removed.
                    aList.removeAt(password.text!!.length)
                } else {
                    password.text!!.clear()
                    aList.clear()
                }
            }
            return
        } else {
            if (password.text!!.length < 6) {
                password.text!!.append(decKey!!.substring(0, 1))
                aList.add(keyValue)
            }
        }
        if (password.text!!.length == 6 && aList.size == 6) {
            keyboard.visibility = KeyboardView.GONE
            dialog.dismiss()
            val pwd = StringBuffer()
            for (i in aList) {
                pwd.append(i + ";")
            }
            // Drops the trailing ';'; for example, values a,b,c,d,e,f give "a;b;c;d;e;f".
            val pwds = pwd.toString().substring(0, pwd.toString().length - 1)
            walletPay.checkPwd(businessCode, pwds, walletPay.mActivity!!.get()!!)
            password.text!!.clear()
            aList.clear()
        }
    }
}
