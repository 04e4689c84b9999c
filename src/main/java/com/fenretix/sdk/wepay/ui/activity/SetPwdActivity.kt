/*
 * Runs a two-step screen for setting a payment password: the first full entry is stored and the
 * pad is cleared, and a second entry must match it before a request is sent. The password view
 * passes each full entry to onSuccess, which moves isConfirm between the entry stage and the
 * confirmation stage and keeps the first value in lastPassword. The "source" extra picks which
 * request is sent. On success, the businessCode extra held in mSource picks the next screen or
 * WalletPay call. Pressing back in the confirmation stage returns to the first stage instead of
 * leaving.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputSuccessHandler
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputView
import com.fenretix.sdk.wepay.utlis.ActivityManager
import com.fenretix.sdk.wepay.utlis.LogUtil
import com.fenretix.sdk.wepay.utlis.confirm
import com.fenretix.sdk.wepay.utlis.sendApiRequest
import com.fenretix.sdk.wepay.utlis.setTimeout
import org.greenrobot.eventbus.EventBus

/**
 * 设置密码
 */
class SetPwdActivity : BaseActivity(), FenretixPasswordInputSuccessHandler {

    /**
     * False while the first entry is awaited and true while the confirmation is awaited. It turns
     * true only when the one-second delay in onSuccess ends. It goes back to false on a mismatch,
     * on a request error and in resetUi.
     */
    var isConfirm = false

    /**
     * 发起方 如（启动方会对返回做不同页面操作）
     */
    private var mSource = ""
    /**
     * Holds the first entry so the second can be compared with it. Each first-stage entry
     * overwrites it, and nothing else clears it.
     */
    private var lastPassword: String = ""

    override fun setContentView() {
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview while a
        // password is typed.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.webox_activity_set_pwd)
        intent?.let {
            // A missing businessCode leaves mSource empty, and the success and back handlers treat
            // empty as having no caller business.
            mSource = it.getStringExtra("businessCode") ?: ""
        }
    }


    override fun fetchData() {

        // Registers this activity as the success handler, so every complete entry arrives in
        // onSuccess.
        findViewById<FenretixPasswordInputView>(R.id.webox_setPwd_pwd_input)
            .setOnSuccessHandler(findViewById<FenretixPasswordInputView>(R.id.webox_setPwd_pwd_input),this)
        setInputMessage("请设置新密码")
        findViewById<FenretixPasswordInputView>(R.id.webox_setPwd_pwd_input)
            .setTitleText("")
    }

    override fun initActionBar() {
        findViewById<TextView>(R.id.webox_toolbar_name).text = "设置支付密码"
        super.initActionBar()
        // For AUTO_CHECK_CER the up arrow is hidden, and onBackPressed also ignores back in the
        // first stage, so this screen cannot be left before a password is set.
        if (mSource == AuthType.AUTO_CHECK_CER.name) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
    }


    /**
     * These helpers wrap each view update in runOnUiThread, so they can be called from the
     * setTimeout and request callbacks on whatever thread those run.
     */
    private fun setInputMessage(msg: String) {
        runOnUiThread { findViewById<FenretixPasswordInputView>(R.id.webox_setPwd_pwd_input).setMessageText(msg) }
    }

    private fun setPassword(pwd: String) {
        runOnUiThread { findViewById<FenretixPasswordInputView>(R.id.webox_setPwd_pwd_input).setPassword(pwd) }
    }

    private fun setErrorMsg(msg: String) {
        runOnUiThread { findViewById<FenretixPasswordInputView>(R.id.webox_setPwd_pwd_input).setErrorText(msg) }
    }

    override fun onSuccess(view: View, pwd: String) {
        super.onSuccess(view, pwd)
        if (!isConfirm) {
            showLoadingDialog()
            // The move to the confirmation stage waits one second behind a loading dialog.
            // lastPassword and isConfirm are set only when the delay ends, so an entry finished
            // before then is still handled as a first entry.
            setTimeout(1000) {
                hideLoadingDialog()
                setPassword("")
                lastPassword = pwd
                isConfirm = true
                setErrorMsg("")
                setInputMessage("请再次确认新密码")
            }
            // The up arrow is shown at once, even for AUTO_CHECK_CER, so the confirmation stage
            // can always be backed out of.
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        } else {
            // On a mismatch the screen returns to the first stage with an error text, and the
            // stored first entry will be replaced by the next one.
            if (lastPassword != pwd) {
                setInputMessage("请设置新密码")
                setPassword("")
                setErrorMsg("两次输入密码不一致，请重新输入")
                isConfirm = false
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
            } else {
                showLoadingDialog()
                sendApiRequest(this@SetPwdActivity,
                        request = {
                            if ("update" == intent.getStringExtra("source")) {
                                var originalPayPassWord = intent.getStringExtra("originalPayPassWord");
                                setPayPassWordValidOriginal(RequestBean.PayPassWordValidOriginal(originalPayPassWord, pwd))
                            } else if ("forgetPassword" == intent.getStringExtra("source")) {
                                val anInt = intent.getStringExtra(Constants.forgetPasswordToken)
                                setPayPassWordForForgetPassword(RequestBean.PayPassWordForForgetPassword(anInt,pwd))
                            } else {
                                setTradePassword(RequestBean.SetTradePasswordRequest(password = pwd))
                            }
                        },
                        success = {
                            setPassword("")
                            val message = mSource
                            if (!TextUtils.isEmpty(message)) {
                                // The business code decides what follows. AUTO_CHECK_CER opens
                                // UploadIdCardActivity. A forgot-password flow refreshes
                                // FindPasswordActivity and then either closes or loads the card
                                // list. Every other code goes to validateAndQueryInfo.
                                val walletPayInstance = WalletPay.getInstance()
                                if (mSource == AuthType.AUTO_CHECK_CER.name) {
                                    startActivity(Intent(this, UploadIdCardActivity::class.java)
                                            .putExtra("toolBarTitle", "上传身份证")
                                            .putExtra("businessCode", mSource)
                                            .putExtra("currentBusinessCode", message)
                                    )
                                } else {
                                    if (intent.getBooleanExtra("isForgetPassword", false)) {
                                        val activityRefreshEvent = ActivityRefreshEvent(FindPasswordActivity::class.java, true)
                                        EventBus.getDefault().post(activityRefreshEvent)
                                        if (intent.getBooleanExtra("isAuth", false) || message == AuthType.VALIDATE_PASSWORD.name) {
                                            hideLoadingDialog()
                                        } else {
                                            walletPayInstance.getAllCardList(message)
                                        }
                                        finish()
                                    } else {
                                        LogUtil.d("businessCode:$message")
                                        val tokenId = intent.getStringExtra("tokenId")

                                        // message equals mSource, so the same business code fills
                                        // both code arguments, and the loading dialog is left to
                                        // whatever that call does next.
                                        walletPayInstance.validateAndQueryInfo(tokenId, message, message)
                                    }
                                }
                            } else if ("update" == intent.getStringExtra("source")) {
                                hideLoadingDialog()
                                startActivity(Intent(applicationContext, ResultActivity::class.java))
                                // For an update started without a business code, the result screen
                                // is shown and the check-password screen opened before this one is
                                // finished as well.
                                ActivityManager.getActivityManager().finishCheckPwdActivity();
                            } else if ("forgetPassword" == intent.getStringExtra("source")) {
                                hideLoadingDialog()
                                startActivity(Intent(applicationContext, ResultActivity::class.java).putExtra("source", "forgetPassword").putExtra("contentText","找回密码成功"));
                            }
                            finish()
                        },
                        error = {
                            hideLoadingDialog()
                            setPassword("")
                            setInputMessage("请设置密码，用于支付验证")
                            isConfirm = false
                        })
            }
        }
    }

    /**
     * Called by back in the confirmation stage. It returns to the first stage and brings the up
     * arrow back only when the source is not AUTO_CHECK_CER.
     */
    private fun resetUi() {
        setPassword("")
        setInputMessage("请设置新密码")
        setErrorMsg("")
        isConfirm = false
        supportActionBar?.setDisplayHomeAsUpEnabled(if (mSource == AuthType.AUTO_CHECK_CER.name) false else true)
    }

    override fun onBackPressed() {
        // In the first stage of AUTO_CHECK_CER, back does nothing at all.
        if (!isConfirm && mSource == AuthType.AUTO_CHECK_CER.name) {
            return
        }
        if (isConfirm) {
            resetUi()
        } else {
            // The lambda runs when the user chooses to give up in the dialog. Saying no leaves the
            // screen as it is.
            confirm(this, "是否放弃设置密码？", "否","是",{
                // A register flow just finishes, with no cancel callback and no refresh event.
                if ("register" == intent.getStringExtra("from")) {
                    finish()
                } else {
                    if (!TextUtils.isEmpty(mSource)) {
                        if (!intent.getBooleanExtra("isAuth", false)) {
                            // CANCEL goes to the wallet callback only when there is a business
                            // code, isAuth is false and isFirstSetPwd is true.
                            if (intent.getBooleanExtra("isFirstSetPwd",false)) {
                                val walletPayCallback = WalletPay.getInstance().walletPayCallback
                                walletPayCallback?.callback(mSource, Status.CANCEL.name, "用户取消")
                            }
                        }
                    }
                    val activityRefreshEvent = ActivityRefreshEvent(FindPasswordActivity::class.java, true)
                    EventBus.getDefault().post(activityRefreshEvent)
                    super.onBackPressed()
                }
                // sourceType 2 is what SettingActivity passes when it opens CheckPwdActivity to
                // change the password. Outside a forgot-password flow, that screen is closed too.
                if (!intent.getBooleanExtra("isForgetPassword", false) && 2 == intent.extras?.getInt("sourceType")) {
                    ActivityManager.getActivityManager().finishCheckPwdActivity();
                }
            })
        }
    }


}
