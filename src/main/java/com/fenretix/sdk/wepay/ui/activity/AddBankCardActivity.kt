/*
 * Runs two chained requests behind one loading dialog: bindCardApply looks up the card, and
 * bindCardSubmit follows only for a card not yet bound. Every end of the chain hides the dialog:
 * fail, the BOUND branch, the submit answer, and FailedFlowable on a network error.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.CardType
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.SystemUtils
import com.fenretix.sdk.wepay.utlis.isMobile
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Card number and the card's phone. A new card is submitted (the bank sends an SMS code) and
 * AuthenticationPhoneActivity takes the code; in the forgot-password flow a card already bound
 * is checked by an SMS to its phone instead. All extras travel on.
 */
class AddBankCardActivity : BaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.webox_activity_add_bank_card)
        // Color.parseColor throws on text that is not a colour such as #RRGGBB or a colour name,
        // so Constants must hold valid colours before this screen opens.
        findViewById<Button>(R.id.webox_btn_add_card_next).setBackgroundColor(Color.parseColor(Constants.buttonColor))
        findViewById<Button>(R.id.webox_btn_add_card_next).setTextColor(Color.parseColor(Constants.buttonTextColor))
        findViewById<Button>(R.id.webox_btn_add_card_next).setOnClickListener { next() }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = intent.getStringExtra("toolBarTitle") ?: "添加银行卡"
    }

    private fun next() {
        // Spaces are removed, so a number typed in groups such as 1234 5678 is sent as 12345678.
        val cardNo = findViewById<EditText>(R.id.webox_edit_card_number).text.toString().replace(" ", "")
        val mobile = findViewById<EditText>(R.id.webox_edit_card_mobile).text.toString().trim()
        // Only an empty number is caught here; any other rejection comes back as the apply
        // answer's cause.
        if (TextUtils.isEmpty(cardNo)) {
            showToast("请输入银行卡号")
            return
        }
        if (!isMobile(mobile)) {
            showToast("请输入正确的手机号")
            return
        }
        showLoadingDialog()
        val api = RetrofitClient.getInstance().create(applicationContext, WepayApi::class.java)
        api.bindCardApply(RequestBean.BindCardApply(cardNo, mobile))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ card ->
                if ("SUCCESS" != card.status) {
                    fail(card.cause)
                } else if ("BOUND" == card.bindStatus) {
                    // An already bound card skips the submit; the phone screen gets isAdd false
                    // and only the phone number and bank name.
                    hideLoadingDialog()
                    // Intent(intent) copies this screen's extras, such as toolBarTitle, and
                    // setClass points the copy at the next screen.
                    startActivity(Intent(intent).setClass(applicationContext, AuthenticationPhoneActivity::class.java)
                        .putExtra("isAdd", false)
                        .putExtra("phoneNumber", mobile)
                        .putExtra("bankName", card.bankName))
                } else {
                    api.bindCardSubmit(RequestBean.BindCardSubmit(mobile, card.bankName, "" + System.currentTimeMillis(),
                        SystemUtils.getAndroidId(applicationContext), card.allowCredit))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ bind ->
                            hideLoadingDialog()
                            // Both conditions must hold: SUCCESS with any bindStatus other than
                            // PROCESS still ends in fail with the submit's cause.
                            if ("SUCCESS" == bind.status && "PROCESS" == bind.bindStatus) {
                                // isShowCvv is true only when the apply answer's cardType equals
                                // CREDIT_CARD's name.
                                startActivity(Intent(intent).setClass(applicationContext, AuthenticationPhoneActivity::class.java)
                                    .putExtra("isAdd", true)
                                    .putExtra("bindCardId", bind.bindCardId)
                                    .putExtra("phoneNumber", mobile)
                                    .putExtra("bankName", card.bankName)
                                    .putExtra("allowCredit", card.allowCredit)
                                    .putExtra("isShowCvv", CardType.CREDIT_CARD.name == card.cardType))
                            } else {
                                fail(bind.cause)
                            }
                        }, FailedFlowable(this))
                }
            }, FailedFlowable(this))
    }

    /**
     * An empty cause is shown as 未知异常. The dialog's only button has no listener, so it just closes
     * and the user can try again.
     */
    private fun fail(cause: String) {
        hideLoadingDialog()
        Alert2ChooseDialog().showMessage(this, if (TextUtils.isEmpty(cause)) "未知异常" else cause, "", "确定")
    }
}
