/*
 * Stacks a title, a message, a numeric password field and a red error line, each full width and
 * centred. A text watcher on the field calls the registered handler with the field's text each
 * time it reaches LENGTH characters, passing the view given to setOnSuccessHandler. The setters
 * only change what is shown, except setPassword, which goes through the same watcher.
 */
package com.fenretix.sdk.wepay.ui.view.keyboard

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.fenretix.sdk.wepay.R

/**
 * A six-digit pay-password field with a title, a message above and an error line below. When the
 * sixth digit is typed the success handler gets the password.
 */
class FenretixPasswordInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val title = TextView(context)
    private val message = TextView(context)
    private val input = EditText(context)
    private val error = TextView(context)
    /**
     * Null until setOnSuccessHandler runs; until then a full password goes unreported.
     */
    private var handler: FenretixPasswordInputSuccessHandler? = null
    private var target: View = this

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        title.textSize = 18f
        message.textSize = 15f
        input.id = R.id.webox_pwd_edit
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // The length filter caps typing at LENGTH, so the watcher's equality test fires on the
        // sixth digit and cannot be skipped past.
        input.filters = arrayOf(InputFilter.LengthFilter(LENGTH))
        input.gravity = Gravity.CENTER
        input.hint = "______"
        error.setTextColor(Color.parseColor("#FF504D"))
        for (v in listOf(title, message, input, error)) {
            addView(v, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        title.gravity = Gravity.CENTER
        message.gravity = Gravity.CENTER
        error.gravity = Gravity.CENTER
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires again on every return to six digits, e.g. after deleting one digit and
                // typing it again.
                if (s != null && s.length == LENGTH) {
                    handler?.onSuccess(target, s.toString())
                }
            }
        })
    }

    fun setOnSuccessHandler(view: View, handler: FenretixPasswordInputSuccessHandler) {
        this.target = view
        this.handler = handler
    }

    fun setMessageText(text: String) {
        message.text = text
    }

    fun setTitleText(text: String) {
        title.text = text
        // An empty title is hidden with GONE so it takes no space above the message.
        title.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setPassword(text: String) {
        // setText runs the text watcher, so setting six digits here also calls the handler; an
        // empty string clears the field.
        input.setText(text)
    }

    fun setErrorText(text: String) {
        error.text = text
    }

    companion object {
        const val LENGTH = 6
    }
}
