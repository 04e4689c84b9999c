/*
 * Shown after an identity card upload succeeds. It styles its single complete button with the
 * configured colours, closes itself when that button is tapped, and sets the toolbar title.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.graphics.Color
import android.widget.Button
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.ui.base.BaseActivity

class UploadIdCardResultActivity : BaseActivity() {
    var isClick = false
    var name = ""


    override fun setContentView() {
        setContentView(R.layout.webox_activity_upload_id_card_result)

        // Copies Constants.REALNAME into name when the layout is set up.
        name = Constants.REALNAME

        findViewById<Button>(R.id.upload_id_card_result_complete).setBackgroundColor(
            Color.parseColor(
                Constants.buttonColor
            )
        )
        findViewById<Button>(R.id.upload_id_card_result_complete).setTextColor(
            Color.parseColor(
                Constants.buttonTextColor
            )
        )

        findViewById<Button>(R.id.upload_id_card_result_complete).setOnClickListener {
            finish()

        }
    }

    override fun initActionBar() {
        super.initActionBar()

        findViewById<TextView>(R.id.webox_toolbar_name).text = "上传身份证"
    }
}
