/*
 * Consumes a finger lift in the end drawable's strip while text is present and clears the text;
 * every other touch goes to the normal handling.
 */
package com.fenretix.sdk.wepay.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field whose right-hand drawable (android:drawableEnd), shown while it holds text,
 * clears it.
 */
class ClearEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val clear = compoundDrawablesRelative[2]
        if (clear != null && event.action == MotionEvent.ACTION_UP && !text.isNullOrEmpty()
            && event.x >= width - paddingRight - clear.bounds.width()) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
