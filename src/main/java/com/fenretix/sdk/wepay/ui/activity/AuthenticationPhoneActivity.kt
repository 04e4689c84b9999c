/*
 * Drives an SMS verification screen that either finishes binding a new bank card or verifies the
 * phone for a password reset, chosen by the "isAdd" intent extra. The send button requests a code
 * through bindCardSubmit or sendBindCardPhoneSms, stores the returned id in bindId, sets isSend
 * and starts a countdown run by the Handler. Text watchers copy the code, expiry and security code
 * into fields and call checkNextButtonEnabled, which decides whether the next button is enabled.
 * The next button validates the credit-card fields when they are shown, then confirms with
 * bindCardConfirm or authBindCardPhoneSms and moves to the password, result or card-list step. The
 * next button stays disabled until isSend is true, so a code must have been sent, or the activity
 * launched on the add path, first.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.CardType
import com.fenretix.sdk.wepay.net.bean.ErrorCode
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.textwatcher.DateTextWatcher
import com.fenretix.sdk.wepay.ui.view.ClearEditTextView
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.ActivityManager
import com.fenretix.sdk.wepay.utlis.SystemUtils
import com.fenretix.sdk.wepay.utlis.showToast

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class AuthenticationPhoneActivity : BaseActivity() {

    companion object {
        /**
         * Separator stripped from the expiry text before it is split into month and year;
         * formatDate inserts the same "/" character literally.
         */
        private const val WHITE_SPACE = "/"
    }

    /**
     * Read from the "isAdd" extra in setContentView; together with isShowCvv it decides whether
     * the credit-card fields are shown and validated on submit.
     */
    @JvmField
    var isAdd: Boolean = false
    /**
     * Becomes true once a code has been sent, or at launch on the add path; checkNextButtonEnabled
     * keeps the next button disabled while it is false.
     */
    @JvmField
    var isSend: Boolean = false
    /**
     * Read from the "isShowCvv" extra; when true, checkNextButtonEnabled also requires a non-empty
     * expiry and security code.
     */
    @JvmField
    var isShowCvv = false
    /**
     * Re-entry guard for formatDate: its own setText fires the watcher again, and this flag makes
     * that nested call return without reformatting.
     */
    private var shouldStopChange = false
    /**
     * Id sent back on confirm: the "bindCardId" extra or the id from bindCardSubmit on the add
     * path, or the kaptchaId from sendBindCardPhoneSms otherwise.
     */
    @JvmField
    var bindId: String = ""
    /**
     * Latest text of the code field, kept in sync by its watcher; it is the empty string when the
     * field is cleared.
     */
    @JvmField
    var msgCode = ""

    /** 信用卡有效期 */
    @JvmField
    var mPeriodOfValidity = ""
    /** 信用卡安全码 */
    @JvmField
    var mSecurityCode = ""


    /**
     * Countdown driver where msg.what is the seconds left: each positive message shows "Ns" and
     * posts what - 1 one second later, so starting from 59 after the label reads "60s" shows 59s
     * down to 1s. The message with what 0 then restores the label, colour and enabled state and
     * re-checks the next button.
     */
    @SuppressLint("HandlerLeak")
    val handle: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what > 0) {
                val i = msg.what
                findViewById<Button>(R.id.send).text = "${i}s"
                sendEmptyMessageDelayed(i - 1, 1000)
            } else {
                findViewById<Button>(R.id.send).text =
                    getString(R.string.send_kaptcha_again)
                findViewById<Button>(R.id.send)
                    .setTextColor(Color.parseColor("#1494fc"))
                findViewById<Button>(R.id.send).isEnabled = true
                checkNextButtonEnabled()
            }
        }
    }

    override fun onDestroy() {
        // Drops the pending countdown message so the chain stops and no view is updated after the
        // activity is destroyed.
        handle.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun setContentView() {
        setContentView(R.layout.webox_activity_authentication_phone)

        // Masks the number for display: with more than four characters, "12345678901" shows as
        // "123****8901"; a null, empty or short number leaves the label as the layout defines it.
        val mobile = intent.getStringExtra("phoneNumber")
        if (!TextUtils.isEmpty(mobile) && mobile!!.length > 4) {
            val first3 = mobile.substring(0, 3)
            val last4 = mobile.substring(mobile.length - 4, mobile.length)
            findViewById<TextView>(R.id.mobile).text =
                "接收验证码:$first3****$last4"
        }
        btnNextIsClick(false)
        // On the add path the card was already submitted before this screen, so the countdown
        // starts at once, bindId comes from the "bindCardId" extra (the !! throws if it is
        // missing), and isSend lets next enable as soon as a code is typed.
        if (intent.getBooleanExtra("isAdd", false)) {
            findViewById<Button>(R.id.send).isEnabled = false
            handle.sendEmptyMessageDelayed(59, 1000)
            bindId = intent.getStringExtra("bindCardId")!!
            isSend = true
        } else {
            findViewById<Button>(R.id.send).isEnabled = true
        }


        // The credit-card rows and their tip dialogs are set up only when both isShowCvv and isAdd
        // are true.
        intent.extras?.let {
            isShowCvv = it.getBoolean("isShowCvv", false)
            isAdd = intent.getBooleanExtra("isAdd", false)
            if (isShowCvv && isAdd) {
                findViewById<TextView>(R.id.tv_credit_card).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.layout_period_of_validity).visibility =
                    View.VISIBLE
                findViewById<RelativeLayout>(R.id.layout_security_code).visibility = View.VISIBLE
                initCreditUI()
            }
        }
        btnNextIsClick(false)
        findViewById<ClearEditTextView>(R.id.webox_edit_authentication_msg).addTextChangedListener(
            object :
                TextWatcher {
                override fun afterTextChanged(editable: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        // Every change, including deletion down to empty, updates msgCode and
                        // re-runs the next-button check.
                        msgCode = if (it.isNotEmpty()) {
                            it.toString()
                        } else {
                            ""
                        }
                        checkNextButtonEnabled()
                    }
                }

            })

        findViewById<ClearEditTextView>(R.id.webox_edit_authentication_period_of_validity).addTextChangedListener(
            object :
                TextWatcher {
                // Reformats the expiry after each edit. The inner setText in formatDate also runs
                // onTextChanged, so mPeriodOfValidity ends up holding the slashed form, which the
                // next button strips again.
                override fun afterTextChanged(editable: Editable?) {
                    editable?.let {
                        formatDate(
                            findViewById<ClearEditTextView>(R.id.webox_edit_authentication_period_of_validity),
                            it
                        )
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        mPeriodOfValidity = if (it.isNotEmpty()) {
                            it.toString()
                        } else {
                            ""
                        }
                        checkNextButtonEnabled()
                    }
                }

            })
        findViewById<ClearEditTextView>(R.id.webox_edit_authentication_security_code).addTextChangedListener(
            object :
                TextWatcher {
                override fun afterTextChanged(editable: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        mSecurityCode = if (it.isNotEmpty()) {
                            it.toString()
                        } else {
                            ""
                        }
                        checkNextButtonEnabled()
                    }
                }

            })
    }

    /**
     * Only emptiness is checked here; length rules for expiry and security code are applied when
     * next is clicked. Without isShowCvv a typed code plus isSend is enough.
     */
    fun checkNextButtonEnabled() {
        if (!TextUtils.isEmpty(msgCode) && isSend) {
            if (!isShowCvv) {
                btnNextIsClick(true)
            } else if (isShowCvv && !TextUtils.isEmpty(mPeriodOfValidity) && !TextUtils.isEmpty
                    (mSecurityCode)
            ) {
                btnNextIsClick(true)
            } else {
                btnNextIsClick(false)
            }
        } else {
            btnNextIsClick(false)
        }
    }

    /**
     * Sets the enabled state and matching colours: Constants colours when enabled, the btnNoClick
     * and white resources when disabled.
     */
    fun btnNextIsClick(isClick: Boolean) {
        findViewById<Button>(R.id.webox_btn_authentication_next).isEnabled = isClick
        if (isClick) {
            findViewById<Button>(R.id.webox_btn_authentication_next).setBackgroundColor(Color.parseColor(
                    Constants.buttonColor))
            findViewById<Button>(R.id.webox_btn_authentication_next).setTextColor(Color.parseColor(
                    Constants.buttonTextColor))
        } else {
            findViewById<Button>(R.id.webox_btn_authentication_next).setBackgroundColor(resources
                    .getColor(R.color.btnNoClick))
            findViewById<Button>(R.id.webox_btn_authentication_next).setTextColor(resources
                    .getColor(R.color.white))
        }
    }

    private fun initCreditUI() {
        // A DateTextWatcher is bound to the expiry field in addition to the watcher added in
        // setContentView.
        val dated = DateTextWatcher()
        dated.setEditText(findViewById<ClearEditTextView>(R.id.webox_edit_authentication_period_of_validity))

        // Each tip icon opens the same dialog layout with its own title, text and image.
        findViewById<ImageView>(R.id.ic_period_of_validity_tip).setOnClickListener {
            showTipDialog(
                resources.getString(R.string.validity_statement),
                resources.getString(R.string.validity_statement_tip),
                R.mipmap.ic_period_of_validity_tip_dialog
            )
        }

        findViewById<ImageView>(R.id.ic_security_code_tip).setOnClickListener {
            showTipDialog(
                resources.getString(R.string.safety_code_description),
                resources.getString(R.string.safety_code_description_tip),
                R.mipmap.ic_security_code_tip_dialog
            )
        }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text =
            getString(R.string.title_verify_phone_number)
        // Requests a verification code; the loading dialog shown here is hidden in each response
        // branch of the Consumer.
        findViewById<Button>(R.id.send).setOnClickListener {
            showLoadingDialog()
            val wepayApi: WepayApi = RetrofitClient.getInstance().create(applicationContext,
                    WepayApi::class.java)
            // Add path re-submits the card: spaces are removed from the bank name, and the current
            // time in milliseconds serves as the request id. The !! calls throw if phoneNumber,
            // bankName or allowCredit are missing.
            if (intent.getBooleanExtra("isAdd", false)) {
                val mobile = intent.getStringExtra("phoneNumber")!!
                val bankNameOld = intent.getStringExtra("bankName")!!
                val bankName = bankNameOld.replace(" ", "")
                val requestId = "" + System.currentTimeMillis()
                val deviceId = SystemUtils.getAndroidId(applicationContext)
                val allowCredit = intent.getStringExtra("allowCredit")!!
                wepayApi.bindCardSubmit(
                    RequestBean.BindCardSubmit(
                        mobile,
                        bankName, requestId, deviceId, allowCredit
                    )
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // A send counts as successful only with status SUCCESS and bindStatus
                        // PROCESS; bindId is replaced by the new bindCardId and the next button is
                        // disabled until the code field changes again.
                        if (it.status == "SUCCESS" && "PROCESS" == it.bindStatus) {
                            btnNextIsClick(false)
                            hideLoadingDialog()
                            findViewById<Button>(R.id.send).text = "60s"
                            findViewById<Button>(R.id.send).isEnabled = false
                            isSend = true
                            bindId = it.bindCardId
                            handle.sendEmptyMessageDelayed(59, 1000)
                        } else {
                            hideLoadingDialog()

                            // Any other response shows the server cause, or a fixed fallback text
                            // when cause is empty.
                            var cause = if (!TextUtils.isEmpty(it.cause)) {
                                it.cause
                            } else {
                                "未知异常"
                            }
                            Alert2ChooseDialog().showMessage(
                                this@AuthenticationPhoneActivity, cause,
                                "",
                                "确定"
                            )

                        }
                    }, FailedFlowable(this))
            } else {
                // Phone-verification path: only the number is sent, and the reply's kaptchaId
                // becomes bindId for authBindCardPhoneSms.
                val mobile = intent.extras!!.getString("phoneNumber")
                wepayApi.sendBindCardPhoneSms(RequestBean.BindSendSms(mobile))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                        // Only a SUCCESS status counts as sent; bindId keeps its old value when
                        // kaptchaId is null.
                        hideLoadingDialog()
                        if (it.status != "SUCCESS") {
                            Alert2ChooseDialog().showMessage(this@AuthenticationPhoneActivity,
                                if (!TextUtils.isEmpty(it.cause)) it.cause else "未知异常", "", "确定")
                            return@Consumer
                        }
                        findViewById<Button>(R.id.send).text = "60s"
                        findViewById<Button>(R.id.send).isEnabled = false
                        isSend = true
                        it.kaptchaId?.let { kaptchaId ->
                            bindId = kaptchaId
                        }
                        handle.sendEmptyMessageDelayed(59, 1000)
                        checkNextButtonEnabled()
                    }, FailedFlowable(this))
            }
        }

        // Confirms the code; the card fields are checked first, and each failed check shows a
        // toast and returns before any request.
        findViewById<Button>(R.id.webox_btn_authentication_next).setOnClickListener {

            var periodOfValidity = ""
            var securityCode = ""
            var cardMonth = ""// 卡的月份
            var cardYear = ""// 卡的年份
            if (isShowCvv && isAdd) {
                if (TextUtils.isEmpty(mPeriodOfValidity)) {
                    showToast("请输入有效期"
                    )
                    return@setOnClickListener
                } else {
                    // Example: "12/25" becomes "1225", giving cardMonth "12" and cardYear "25";
                    // fewer than four characters after stripping are rejected.
                    periodOfValidity = mPeriodOfValidity.replace(WHITE_SPACE, "")
                    securityCode = mSecurityCode
                    if (periodOfValidity.length < 4) {
                        showToast("有效期格式不正确"
                        )
                        return@setOnClickListener
                    }
                    cardYear = periodOfValidity.substring(2)
                    cardMonth = periodOfValidity.substring(0, 2)
                }
                if (TextUtils.isEmpty(mSecurityCode)) {
                    showToast("请输入安全码"
                    )
                    return@setOnClickListener
                } else {
                    // A security code shorter than three characters is rejected; longer ones are
                    // sent as typed.
                    if (securityCode.length < 3) {
                        showToast("安全码格式不正确"
                        )
                        return@setOnClickListener
                    }
                }
            }
            val wepayApi: WepayApi = RetrofitClient.getInstance().create(applicationContext,
                    WepayApi::class.java)
            showLoadingDialog()
            // Next is disabled while the request runs; in the failure branches below it stays
            // disabled until a text change calls checkNextButtonEnabled.
            btnNextIsClick(false)
            if (intent.getBooleanExtra("isAdd", false)) {
                var bindCardType = ""
                // bindCardType stays empty unless the "isForgetPassword" extra is true.
                if (intent.getBooleanExtra("isForgetPassword", false)) {
                    bindCardType = "FORGETPASSWORD"
                }
                wepayApi.bindCardConfirm(
                    RequestBean.BindCardConfirm(
                        bindId, msgCode,
                        cardYear, cardMonth, securityCode, bindCardType
                    )
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        hideLoadingDialog()
                        // Success requires both status and bindStatus to equal SUCCESS.
                        if ("SUCCESS" == it.status && "SUCCESS" == it.bindStatus) {
                            val wallet = WalletPay.getInstance()
                            val businessCode = intent.getStringExtra("businessCode")
                            if (intent.getBooleanExtra("isForgetPassword", false)) {
                                // setClass changes and returns this activity's own intent, so
                                // every launch extra travels to SetPwdActivity along with the
                                // token and isAdd set to true.
                                startActivity(intent.setClass(applicationContext, SetPwdActivity::class.java)
                                        .putExtra(Constants.forgetPasswordToken, it.token).putExtra("isAdd",
                                        true))
                                // Posts a refresh event targeting BankCardActivity before the auth
                                // screens are finished.
                                val activityRefreshEvent =
                                    ActivityRefreshEvent(BankCardActivity::class.java, true)
                                EventBus.getDefault().post(activityRefreshEvent)

                                ActivityManager.getActivityManager().finishAuthActivity()
                                // The card list is reloaded only when a businessCode extra is
                                // present, with the cashier-desk flag passed through when set.
                                if (!businessCode.isNullOrEmpty()) {
                                    if (intent.getBooleanExtra("cashierDeskBindingCard", false)) {//收银台绑卡
                                        wallet.getAllCardList(businessCode, cashierDeskBindingCard = true)
                                    } else {
                                        wallet.getAllCardList(businessCode)
                                    }
                                }
                            } else {
                                // Any card type other than CREDIT_CARD is labelled as a debit card
                                // in the result text.
                                var cardType = ""
                                if (it.cardType == CardType.CREDIT_CARD.name) {
                                    cardType = "信用卡"
                                } else {
                                    cardType = "储蓄卡"
                                }
                                startActivity(intent.setClass(applicationContext, ResultActivity
                                        ::class.java)
                                    .putExtra("bindCardId", it.bindCardId)
                                    .putExtra("contentText", "你已添加${it.bankName}${cardType}"))
                                // The result screen receives the new bindCardId and a message
                                // built from the returned bank name and card type.
                                ActivityManager.getActivityManager().finishAuthAndCheckActivity()
                            }
                        } else if (ErrorCode.EJ0000518.name == it.code && intent.getBooleanExtra("isForgetPassword", false)) {
                            // For a password reset, a reply carrying this error code still moves
                            // on to SetPwdActivity with the returned token.
                            startActivity(intent.setClass(applicationContext, SetPwdActivity::class.java)
                                    .putExtra(Constants.forgetPasswordToken, it.token))
                            ActivityManager.getActivityManager().finishAuthAndCheckActivity()
                        } else {
                            var cause = if (!TextUtils.isEmpty(it.cause)) {
                                it.cause
                            } else {
                                "未知异常"
                            }
                            Alert2ChooseDialog().showMessage(
                                this@AuthenticationPhoneActivity, cause,
                                "",
                                "确定"
                            )
                        }
                    }, FailedFlowable(this))
            } else {
                val mobile = intent.extras!!.getString("phoneNumber")
                // The request type is fixed to "FORGETPASSWORD" on this path; success requires
                // status and authStatus to equal SUCCESS.
                wepayApi.authBindCardPhoneSms(RequestBean.BindCardPhoneSms(mobile, bindId, msgCode,
                        "FORGETPASSWORD"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        hideLoadingDialog()
                        if ("SUCCESS" == it.status && "SUCCESS" == it.authStatus) {
                            startActivity(intent.setClass(applicationContext, SetPwdActivity::class.java)
                                .putExtra(Constants.forgetPasswordToken, it.token))
                            //验证成功之后，请求卡列表
                            val wallet = WalletPay.getInstance()
                            val businessCode = intent.getStringExtra("businessCode")
                            // The card list is not requested when businessCode equals the
                            // VALIDATE_PASSWORD name.
                            if (!businessCode.isNullOrEmpty() && businessCode != AuthType.VALIDATE_PASSWORD.name) {//收银台
                                if (intent.getBooleanExtra("cashierDeskBindingCard", false)) {//收银台绑卡
                                    wallet.getAllCardList(businessCode, cashierDeskBindingCard = true)
                                } else {
                                    wallet.getAllCardList(businessCode)
                                }
                            }
                            ActivityManager.getActivityManager().finishAuthActivity()
                        } else {
                            var cause = if (!TextUtils.isEmpty(it.cause)) {
                                it.cause
                            } else {
                                "未知异常"
                            }
                            Alert2ChooseDialog().showMessage(
                                this@AuthenticationPhoneActivity, cause,
                                "",
                                "确定"
                            )
                        }
                    }, FailedFlowable(this))
            }
        }
    }

    /**
     * Shows a centred, transparent-backed tip dialog that can be closed only with its button, as
     * outside touches and back are disabled.
     */
    private fun showTipDialog(titile: String, tip: String, imgResId: Int) {
        var dialog = AlertDialog.Builder(this).create()
        // show() runs before the window is configured, so the custom layout set afterwards
        // replaces the default dialog content.
        dialog.show()
        val window = dialog.window
        //设置窗口背景透明
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window.setWindowAnimations(R.style.BottomAnimDialogStyle)
        window.setGravity(Gravity.CENTER)
        window.setContentView(View.inflate(this, R.layout.webox_dialog_credit_cvv_tip, null))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        window.findViewById<TextView>(R.id.dialog_title).text = titile
        window.findViewById<TextView>(R.id.dialog_tip).text = tip
        window.findViewById<ImageView>(R.id.dialog_img).setImageResource(imgResId)
        val btn_dialog = window.findViewById<Button>(R.id.dialog_btn)
        // The button uses the same Constants colours as the enabled next button.
        btn_dialog.setBackgroundColor(Color.parseColor(Constants.buttonColor))
        btn_dialog.setTextColor(Color.parseColor(Constants.buttonTextColor))
        btn_dialog.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Rebuilds the expiry text as "MM/rest" and puts the cursor at the end. Example: "1225"
     * becomes "12/25", "12" stays "12", and deleting from "12/2" leaves "12/" which is trimmed
     * back to "12".
     */
    private fun formatDate(editText: EditText, editable: Editable) {
        try {
            if (shouldStopChange) {
                shouldStopChange = false
                return
            }
            shouldStopChange = true
            val str = editable.toString()
            var st = 0
            var end = str.length - 1
            var isDeleting = false
            // trim leading and trailing characters up to '/'
            while (st <= end) {
                // Scans forward past leading characters at or below '/', then switches to scanning
                // back from the end past trailing ones, stopping at the first character above '/'.
                val offset = if (isDeleting) end else st
                if (str[offset] > '/') {
                    if (isDeleting) break else {
                        isDeleting = true
                    }
                } else {
                    if (isDeleting) end-- else st++
                }
            }
            val s = str.subSequence(st, end + 1).toString()
            // All slashes are removed, so a slash typed by the user is never kept in its own
            // position.
            val notSlashStr = s.replace("/".toRegex(), "")
            val format = StringBuilder()
            val length = notSlashStr.length
            for (i in 0 until length) {
                format.append(notSlashStr[i])
                // A slash goes after the second character only when more characters follow, so a
                // two-digit month shows no dangling separator.
                if (i == 1 && i != length - 1) {
                    format.append("/")
                }
            }
            val finalLength = format.length
            editText.setText(format.toString())
            editText.setSelection(finalLength)
        } catch (e: Exception) {
            // Any exception during formatting is printed and the text is left as it was.
            print("" + e.message)
        }

    }
}
