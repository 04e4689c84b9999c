/*
 * Shows an operation result with one finish button coloured from Constants. The button and the
 * back key both run back, which posts an EventBus refresh event chosen from the intent extras and
 * then finishes.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.graphics.Color
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent

import org.greenrobot.eventbus.EventBus

class ResultActivity : BaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.webox_activity_result)
        findViewById<Button>(R.id.finish).setBackgroundColor(Color.parseColor(Constants.buttonColor))
        findViewById<Button>(R.id.finish).setTextColor(Color.parseColor(Constants.buttonTextColor))
        // An empty or missing "contentText" falls back to the default message; the ?: "" only
        // satisfies the nullable return type.
        val contentText: String = if (!TextUtils.isEmpty(intent.getStringExtra("contentText"))) {
            intent.getStringExtra("contentText") ?: ""
        } else {
            "密码修改成功"
        }
        findViewById<TextView>(R.id.content).text = contentText
        findViewById<Button>(R.id.finish).setOnClickListener {
            back()
        }

    }

    override fun initActionBar() {
        super.initActionBar()
    }

    override fun onBackPressed() {
        // back already calls finish, and the base back handling still runs after it.
        back()
        super.onBackPressed()
    }


    private fun back() {
        // The first matching case wins: source "forgetPassword" refreshes FindPasswordActivity.
        // Otherwise isBankCardActivity refreshes BankCardActivity, or a non-empty businessCode
        // refreshes FindPasswordActivity and reloads the card list.
        when {
            "forgetPassword" == intent.getStringExtra("source") -> {
                val event = ActivityRefreshEvent(
                    FindPasswordActivity::class.java,
                    true
                )
                EventBus.getDefault().post(event)
            }
            intent.getBooleanExtra("isBankCardActivity", false) -> {
                val event = ActivityRefreshEvent(
                    BankCardActivity::class.java,
                    true
                )
                EventBus.getDefault().post(event)
            }
            !TextUtils.isEmpty(intent.getStringExtra("businessCode")) -> {
                val event = ActivityRefreshEvent(
                    FindPasswordActivity::class.java,
                    true
                )
                EventBus.getDefault().post(event)
                WalletPay.getInstance().getAllCardList(intent.getStringExtra("businessCode"))
            }
        }
        // Runs in every case, including when no event was posted.
        finish()
    }
}
