/*
 * Shows a web page in a WebView. The page address and the toolbar title both come from string
 * extras on the launching intent, and the page loads once, when initActionBar runs.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.webkit.WebView
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.ui.base.BaseActivity

class H5Activity : BaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.webox_activity_h5)

    }

    override fun initActionBar() {
        val tvTitle: TextView = findViewById(R.id.webox_toolbar_name)
        tvTitle.text = intent.getStringExtra("toolBarTitle")

        super.initActionBar()
        val wv: WebView = findViewById(R.id.wv)
        wv.loadUrl(intent.getStringExtra("url"))
    }


}
