/*
 * Builds four horizontal rows of equally wide buttons. Each enabled key's click goes to the
 * listener set by setKeyChangeListener, and clicks before one is set are dropped.
 */
package com.fenretix.sdk.wepay.ui.view.keyboard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout

/**
 * The pay dialog's number keyboard: keys 1-9, 0 and a delete key, in four rows. Each key is handed
 * to the KeyChangeListener.
 */
class KeyboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: KeyChangeListener? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.parseColor("#E0E0E0"))
        for (row in listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("", "0", DELETE))) {
            val line = LinearLayout(context)
            line.orientation = HORIZONTAL
            for (key in row) {
                val b = Button(context)
                b.text = key
                b.gravity = Gravity.CENTER
                b.setTextColor(Color.BLACK)
                // The blank bottom-left key and the delete key get the grey background; the blank
                // one is also disabled, so it never reports.
                b.setBackgroundColor(if (key.isEmpty() || key == DELETE) Color.parseColor("#C8C8C8") else Color.WHITE)
                b.isEnabled = key.isNotEmpty()
                b.setOnClickListener { v ->
                    if (key == DELETE) {
                        // Delete sends an empty value and deleteKey; a digit key sends itself for
                        // both.
                        listener?.onKeyChange(v, "", "")
                    } else {
                        listener?.onKeyChange(v, key, key)
                    }
                }
                // Width 0 with weight 1 splits each row into equal thirds; the 1-pixel margins let
                // the grey background show through as grid lines.
                line.addView(b, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { setMargins(1, 1, 1, 1) })
            }
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
    }

    fun setKeyChangeListener(listener: KeyChangeListener) {
        this.listener = listener
    }

    companion object {
        const val DELETE = "删除"
    }
}
