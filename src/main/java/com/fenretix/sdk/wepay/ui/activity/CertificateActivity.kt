/*
 * Shows the digital certificate screen in install or update mode, picked by the
 * "updateCertificate" extra, and starts SMS authentication when the button is tapped. On a SUCCESS
 * result it stores the returned name, ID-card and mobile descriptions in Constants. It then reuses
 * its own intent to open AuthenticationActivity with the kaptchaId and schedules its own finish.
 * Any other status shows the cause in a dialog. Pressing back reports a cancel to WalletPay under
 * the businessCode extra, but only for the extra combinations checked in onBackPressed.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.DebugLogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CertificateActivity : BaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.webox_activity_certificate)
        // Colors come from Constants strings; Color.parseColor throws on a string it cannot parse.
        findViewById<Button>(R.id.authentication).setBackgroundColor(Color.parseColor(Constants.buttonColor))
        findViewById<Button>(R.id.authentication).setTextColor(Color.parseColor(Constants.buttonTextColor))
        // Update mode changes the button text, the installed label and the icon; install mode only
        // sets its own icon.
        if (intent.getBooleanExtra("updateCertificate", false)) {
            findViewById<Button>(R.id.authentication).text = "更新证书"
            findViewById<TextView>(R.id.installed).text = "当前设备已安装"
            findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.anquan)
        } else {
            findViewById<ImageView>(R.id.iv).setImageResource(R.mipmap.anquan2)
        }
        findViewById<Button>(R.id.authentication).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Catches only errors thrown while building and subscribing to the request; errors
                // from the request itself go to FailedFlowable.
                try {
                    authSms()
                } catch (e: Exception) {
                    DebugLogUtils.e(e.message)
                }
            }
        })
    }

    override fun initActionBar() {
        // The toolbar title is set only in update mode; install mode keeps whatever the base
        // action bar shows.
        if (intent.getBooleanExtra("updateCertificate", false)) {
            findViewById<TextView>(R.id.webox_toolbar_name).text = "数字证书"
        }
        super.initActionBar()
    }
    private fun authSms() {
        val api: WepayApi = RetrofitClient.getInstance().create(applicationContext, WepayApi::class.java)
        showLoadingDialog()
        api.authSms(RequestBean.IsEncryption(false))
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Consumer<Beans.AuthSmsResult?> {
                override fun accept(result: Beans.AuthSmsResult?) {
                    // Only the exact status string "SUCCESS" counts as success; any other value,
                    // including null, takes the dialog branch.
                    if ("SUCCESS" == result!!.status) {
                        Constants.REALNAME = result!!.nameDesc
                        Constants.idCardNoDesc = result!!.idCardNoDesc
                        Constants.mobileDesc = result!!.mobileDesc
                        // Finishing is posted 2 ms later on the view's queue, so startActivity
                        // below runs before this screen closes.
                        findViewById<ImageView>(R.id.iv).postDelayed(Runnable {
                            finish()
                        }, 2)
                        // setClass changes this activity's own intent, so every incoming extra,
                        // such as businessCode and updateCertificate, carries over, with isCer and
                        // kaptchaId added.
                        val authIntent = intent
                            .setClass(applicationContext, AuthenticationActivity::class.java)
                            .putExtra(
                                "isCer",
                                true
                            ).putExtra("kaptchaId", result.kaptchaId)
                        startActivity(authIntent)
                    } else {
                        hideLoadingDialog()
                        // An empty or null cause is replaced by a fixed fallback message; the
                        // empty first button label goes with a single confirm button.
                        Alert2ChooseDialog().showMessage(this@CertificateActivity,
                            if (TextUtils.isEmpty(result.cause)) "未知异常" else result.cause, "", "确定")
                    }
                }
            }, FailedFlowable(this))
    }

    override fun onBackPressed() {
        // && binds tighter than ||. The cancel is reported when businessCode is non-empty outside
        // update mode, or when it equals MANUAL_CHECK_CER in any mode. For example, update mode
        // with MANUAL_CHECK_CER reports a cancel, while update mode with any other code does not.
        if (!TextUtils.isEmpty(intent.getStringExtra("businessCode"))
            && !intent.getBooleanExtra("updateCertificate", false)
            || (intent.getStringExtra("businessCode") == AuthType.MANUAL_CHECK_CER.name)
        ) {
            WalletPay.getInstance().walletPayCallback?.callback(
                intent.getStringExtra("businessCode")!!,
                Status.CANCEL.name,
                "用户取消"
            )
        }

        super.onBackPressed()
    }
}
