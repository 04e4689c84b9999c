/*
 * Asks the user for the payment password before one of three follow-up actions, and routes onward
 * once the server accepts it. The input view calls onSuccess with the typed password. onSuccess
 * sends it to checkTradePassword and, according to the sourceType stored in type, opens bank card
 * adding, opens SetPwdActivity or calls unbind. A wrong-password code instead offers a route into
 * FindPasswordActivity. fetchData and onSuccess both rely on type having been read from the extras
 * in setContentView.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputSuccessHandler
import com.fenretix.sdk.wepay.ui.view.keyboard.FenretixPasswordInputView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class CheckPwdActivity : BaseActivity(), FenretixPasswordInputSuccessHandler {

    // sourceType: 1 添加银行卡, 2 修改支付密码, 3 解绑银行卡
    private var type = 0

    override fun setContentView() {

        if (intent.extras != null) {
            type = intent.extras!!.getInt("sourceType")
        }


        // 防截屏
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        setContentView(R.layout.webox_activity_check_pwd)

    }

    override fun fetchData() {
        // Registers this activity as the success handler and passes the same input view as the
        // view argument, so onSuccess receives that view.
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setOnSuccessHandler(
            findViewById(R.id.webox_checkPwd_pwd_input) as View,
            this
        )

        var tipText = "请输入支付密码"
        var titleText = ""

        // Types 1 to 3 all get the longer identity-verification prompt, but only 1 and 3 get a
        // title. For example, type 2 shows that prompt with an empty title, and type 0 shows the
        // plain prompt with an empty title.
        val source = type
        if (source == 1 ||
            source == 2 ||
            source == 3
        ) {
            tipText = "请输入支付密码,以验证身份"
        }

        when (source) {
            1 -> {
                titleText = "添加银行卡"
            }
            3 -> {
                titleText = "解绑银行卡"
            }
        }

        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setMessageText(
            tipText
        )
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setTitleText(
            titleText
        )
    }

    override fun initActionBar() {
        var name = ""
        // Reads sourceType straight from the extras instead of the type field, so the result does
        // not depend on whether setContentView has already run. The toolbar name is empty for 1
        // and 3, whose title appears inside the input view, and is the identity-authentication
        // label otherwise.
        val source = intent.extras?.getInt("sourceType") ?: 0
        if (source != 1 && source != 3) {
            name = "身份认证"
        }

        val titleView: TextView = findViewById(R.id.webox_toolbar_name)
        titleView.setText(name)

        super.initActionBar()
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onSuccess(view: View, password: String) {
        showLoadingDialog()
        // Clears the entered digits at once, so the view is empty whether the check passes or
        // fails and a retry starts fresh.
        findViewById<FenretixPasswordInputView>(R.id.webox_checkPwd_pwd_input).setPassword("")


        val request = RequestBean.CheckTradePasswordRequest(password)

        val apiService =
            RetrofitClient.getInstance().create(applicationContext, WepayApi::class.java)
        apiService.checkTradePassword(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Beans.CheckPassword> {
                override fun accept(it: Beans.CheckPassword) {
                    // Both status and safeStatus must equal SUCCESS; any other value of either
                    // goes to the error branch.
                    if ("SUCCESS" == it.status && "SUCCESS" == it.safeStatus) {
                        val source = type
                        if (source == 1) {
                            //添加银行卡
                            hideLoadingDialog()
                            // setClass retargets this activity's own intent, so every extra it was
                            // started with, including sourceType, travels to AddBankCardActivity
                            // along with the two added here.
                            startActivity(
                                intent.setClass(applicationContext, AddBankCardActivity::class.java)
                                    .putExtra(
                                        "toolBarTitle",
                                        "添加银行卡"
                                    )
                                    .putExtra("isForgetPassword", false)
                            )
                        } else if (source == 2) {
                            hideLoadingDialog()
                            // A fresh intent, so only these three extras go along; the verified
                            // password is passed in plain form as originalPayPassWord.
                            startActivity(
                                Intent(applicationContext, SetPwdActivity::class.java)
                                    .putExtra("originalPayPassWord", password)
                                    .putExtra("source", "update")
                                    .putExtra("sourceType", type)
                            )
                        } else if (source == 3) {
                            // The loading dialog stays up here, and unbind hides it when its own
                            // request answers.
                            unbind()
                        }
                    } else {
                        hideLoadingDialog()
                        // Uses the server's cause when it is non-empty, otherwise a fixed
                        // unknown-error text.
                        var errorStr = "未知异常"
                        if (!TextUtils.isEmpty(it.cause)) {
                            errorStr = it.cause
                        }
                        val alertConfirmDialog = Alert2ChooseDialog()
                        // Only the EJ0000302 code gets a two-button dialog with retry and
                        // forgot-password labels; any other failure gets a single confirm button
                        // with an empty first label.
                        if (ErrorCode.EJ0000302.name.equals(it.code)) {
                            alertConfirmDialog.showMessage(
                                this@CheckPwdActivity,
                                errorStr,
                                "重试",
                                "忘记密码"
                            )
                            alertConfirmDialog.setOnConfirmClickListener(object :
                                Alert2ChooseDialog.OnConfirmClickListener {
                                override fun confirm(message: String) {
                                    // Adds isBindingBankCard only when the caller marked itself
                                    // with isBankCardActivity. The own intent is then reused, so
                                    // these flags and the original extras reach
                                    // FindPasswordActivity.
                                    if (intent.getBooleanExtra("isBankCardActivity", false)) {
                                        intent.putExtra("isBindingBankCard", true)
                                    }
                                    startActivity(
                                        intent.setClass(
                                            applicationContext,
                                            FindPasswordActivity::class.java
                                        )
                                            .putExtra(
                                                "isForgetPassword",
                                                true
                                            )
                                            .putExtra("isAuth", true)
                                    )
                                }
                            })
                        } else {
                            alertConfirmDialog.showMessage(
                                this@CheckPwdActivity,
                                errorStr,
                                "",
                                "确定"
                            )
                        }
                    }
                }
            }, FailedFlowable(this))
    }


    /**
     * Deletes the card whose id came in the bindCardId extra; any emitted response counts as done,
     * since its fields are not inspected.
     */
    fun unbind() {
        val apiService =
            RetrofitClient.getInstance().create(applicationContext, WepayApi::class.java)
        val bindCardId = intent.getStringExtra("bindCardId");

        val request = RequestBean.DeleteCardRequest(bindCardId)
        apiService.unbind(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Beans.BindCard> {
                override fun accept(it: Beans.BindCard) {
                    hideLoadingDialog()
                    // Asks BankCardActivity, through the event bus, to refresh with the flag set
                    // true, then closes this screen; request errors go to FailedFlowable instead.
                    val event = ActivityRefreshEvent(
                        BankCardActivity::class.java,
                        true
                    )
                    EventBus.getDefault().post(event)
                    finish()
                }
            }, FailedFlowable(this))
    }

}
