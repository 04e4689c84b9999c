/*
 * On dismissal, empties the password field and its parallel list of key values, so the next entry
 * starts blank.
 */
package com.fenretix.sdk.wepay.interfaces

import android.content.DialogInterface

import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText

class PasswordDismissListener(private val password: PasswordEditText, private val aList: ArrayList<String>) : DialogInterface.OnDismissListener{
    override fun onDismiss(dialog: DialogInterface?) {
        password.text!!.clear()
        aList.clear()
    }
}
