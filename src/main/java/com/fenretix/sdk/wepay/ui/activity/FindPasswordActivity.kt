/*
 * Starts password recovery by asking for an ID card number and checking it with the server. A text
 * watcher keeps idNum in step with the field and enables the verify button only while the field is
 * non-empty. The button sends idNum to authSingleIdCardNo and, on success, opens
 * AddBankCardActivity in forgot-password mode, carrying this activity's intent and extras.
 * Failures show a one-button dialog. The screen stays open until an ActivityRefreshEvent aimed at
 * it asks it to finish.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.ClearEditTextView
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FindPasswordActivity : BaseActivity() {
    /**
     * Latest field text, read when the verify button is pressed; an empty value keeps the button
     * disabled.
     */
    var idNum = ""

    override fun setContentView() {
        setContentView(R.layout.webox_activity_find_password)

        // The button starts disabled, before the watcher exists, so an empty form cannot be
        // submitted.
        btnInstallIsClick(false)
        findViewById<ClearEditTextView>(R.id.webox_edit_find_password)
            .addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // A null sequence leaves idNum and the button as they were. Otherwise, typing
                    // one digit gives idNum "1" and enables the button, and clearing the field
                    // gives "" and disables it.
                    if (s != null) {
                        idNum = if (s.isNotEmpty()) s.toString() else ""
                        if (!TextUtils.isEmpty(idNum)) {
                            btnInstallIsClick(true)
                        } else {
                            btnInstallIsClick(false)
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        findViewById<Button>(R.id.webox_btn_verify).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Still checked here even though the button is disabled for empty input; it
                    // shows a hint toast instead of sending.
                    if (TextUtils.isEmpty(idNum)) {
                        showToast(getString(R.string.webox_hint_input_id_card))
                        return
                    }
                    showLoadingDialog()
                    val request = RequestBean.AuthenticationIdNum(idNum)
                    val apiService = RetrofitClient.getInstance()
                        .create(applicationContext, WepayApi::class.java)
                    apiService.authSingleIdCardNo(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<Beans.AuthUser> {
                            override fun accept(it: Beans.AuthUser) {
                                hideLoadingDialog()
                                // Both authStatus and status must be SUCCESS to proceed.
                                if ("SUCCESS" == it.authStatus && "SUCCESS" == it.status) {
                                    // Retargets this activity's own intent, so extras from the
                                    // caller, such as isAuth or isBindingBankCard, travel on.
                                    // isForgetPassword is set to true and source to
                                    // forgetPassword, overwriting any earlier values.
                                    startActivity(
                                        intent.setClass(
                                            applicationContext,
                                            AddBankCardActivity::class.java
                                        )
                                            .putExtra(
                                                "toolBarTitle",
                                                "添加或验证已绑银行卡"
                                            )
                                            .putExtra("source", "forgetPassword")
                                            .putExtra(
                                                "isForgetPassword",
                                                true
                                            )
                                    )
                                } else {
                                    // The error text falls back to a fixed unknown-error message
                                    // when cause is empty, and the dialog has only a confirm
                                    // button.
                                    var errorStr = "未知异常"
                                    if (!TextUtils.isEmpty(it.cause)) {
                                        errorStr = it.cause
                                    }
                                    val alertConfirmDialog = Alert2ChooseDialog()
                                    alertConfirmDialog.showMessage(
                                        this@FindPasswordActivity,
                                        errorStr,
                                        "",
                                        "确定"
                                    )
                                }
                            }
                        }, FailedFlowable(this@FindPasswordActivity))

                }
            })
        }

    }

    /**
     * Enabled state and colors change together. Enabled uses the configured Constants colors,
     * which Color.parseColor rejects with IllegalArgumentException if malformed, and disabled uses
     * the btnNoClick and white resources.
     */
    private fun btnInstallIsClick(isClick: Boolean) {
        findViewById<Button>(R.id.webox_btn_verify).isEnabled = isClick
        if (isClick) {
            findViewById<Button>(R.id.webox_btn_verify).setBackgroundColor(
                Color.parseColor(
                    Constants.buttonColor
                )
            )
            findViewById<Button>(R.id.webox_btn_verify).setTextColor(
                Color.parseColor(
                    Constants.buttonTextColor
                )
            )
        } else {
            findViewById<Button>(R.id.webox_btn_verify).setBackgroundColor(resources.getColor(R.color.btnNoClick))
            findViewById<Button>(R.id.webox_btn_verify).setTextColor(resources.getColor(R.color.white))

        }
    }

    override fun initActionBar() {
        super.initActionBar()
        val titleView = findViewById<TextView>(R.id.webox_toolbar_name)
        titleView.text = getString(R.string.title_retrieve_payment_password)
    }

    /**
     * Finishes only for an event naming this exact class with its finish flag set, comparing the
     * class objects by identity; events for other activities are ignored here.
     */
    override fun onEvent(event: ActivityRefreshEvent) {
        if (event.activity === FindPasswordActivity::class.java && event.isFinish()) {
            finish()
        }
    }
}
