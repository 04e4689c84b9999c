package com.fenretix.sdk.wepay.ui.view.keyboard

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText

/**
 * The pay dialog's six-place password field: shows one dot a key, takes its keys only from the
 * KeyboardView (no soft keyboard).
 */
class PasswordEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {
    init {
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(6))
        gravity = Gravity.CENTER
        hint = "______"
        showSoftInputOnFocus = false
        isCursorVisible = false
    }
}
