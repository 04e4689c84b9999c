/*
 * confirm checks the code's format locally, then sends it with the kaptchaId from the starting
 * intent and type CERT. Only an answer whose status and authStatus are both SUCCESS reports
 * success to the host and closes the screen. Any other answer shows its cause and leaves the
 * screen open for another try, and a network error goes to FailedFlowable.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.graphics.Color
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.isMobileCode
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The certificate's SMS step: shows whose certificate it is and takes the code the server sent
 * (kaptchaId); a checked code installs the certificate and ends the business.
 */
class AuthenticationActivity : BaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.webox_activity_authentication)
        // These values are read from Constants, so they must be set before this screen opens.
        findViewById<TextView>(R.id.webox_tv_authentication_info).text =
            "${Constants.REALNAME}  ${Constants.idCardNoDesc}\n验证码已发送至 ${Constants.mobileDesc}"
        val next = findViewById<Button>(R.id.webox_btn_authentication_confirm)
        next.setBackgroundColor(Color.parseColor(Constants.buttonColor))
        next.setTextColor(Color.parseColor(Constants.buttonTextColor))
        next.setOnClickListener { confirm() }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = "安装数字证书"
    }

    private fun confirm() {
        val code = findViewById<EditText>(R.id.webox_edit_authentication_code).text.toString().trim()
        // isMobileCode decides the format; the toast asks for a six-digit code.
        if (!isMobileCode(code)) {
            showToast("请输入6位验证码")
            return
        }
        showLoadingDialog()
        // mobile is null, so the converter's default Gson leaves it out of the body; kaptchaId is
        // also null if the intent lacks it.
        RetrofitClient.getInstance().create(applicationContext, WepayApi::class.java)
            .authBindCardPhoneSms(RequestBean.BindCardPhoneSms(null, intent.getStringExtra("kaptchaId"), code, "CERT"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoadingDialog()
                if ("SUCCESS" == it.status && "SUCCESS" == it.authStatus) {
                    showToast("数字证书安装成功")
                    // An empty or missing businessCode reports VERIFY_CERT instead, e.g.
                    // callback("VERIFY_CERT", "SUCCESS", ""); the !! cannot fail, because isEmpty
                    // was false. With no walletPayCallback nothing is reported, but the screen
                    // still finishes.
                    val businessCode = intent.getStringExtra("businessCode")
                    WalletPay.getInstance().walletPayCallback?.callback(
                        if (TextUtils.isEmpty(businessCode)) AuthType.VERIFY_CERT.name else businessCode!!,
                        Status.SUCCESS.name, "")
                    finish()
                } else {
                    Alert2ChooseDialog().showMessage(this, if (TextUtils.isEmpty(it.cause)) "未知异常" else it.cause, "", "确定")
                }
            }, FailedFlowable(this))
    }
}
