/*
 * On dismissal, clears both the visible password field and the parallel list of entered values, so
 * no input survives reopening.
 */
package com.fenretix.sdk.wepay.interfaces

import android.content.DialogInterface

import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText

internal class PasswordDismissListener constructor(
    private val password: PasswordEditText,
    private val aList: ArrayList<String>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface) {
        password.text.clear()
        aList.clear()
    }
}
