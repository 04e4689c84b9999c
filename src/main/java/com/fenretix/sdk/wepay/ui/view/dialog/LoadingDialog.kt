/*
 * Builds a bare progress-spinner dialog in onCreate. Neither back nor an outside touch cancels it,
 * so it closes only when code dismisses it.
 */
package com.fenretix.sdk.wepay.ui.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

/**
 * The spinner shown while a request runs.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(context))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
