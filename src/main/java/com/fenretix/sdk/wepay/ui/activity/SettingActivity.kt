/*
 * Shows security settings: rows that open the certificate, find-password, change-password and
 * user-info screens, plus a face-scan switch whose first state comes from the Beans.WalletSafety
 * in the "bean" extra. A tap never changes the switch directly. The listener starts WalletPay's
 * open or close flow, puts the switch back and re-registers itself. WalletPay later calls
 * mSwitchFaceCallBack, which sets the final state while the listener is detached. Back reports
 * ACCESS_SAFETY to the wallet callback as cancelled.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.AuthTypeName
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.LogUtil

/**
 * 安全设置
 */
class SettingActivity : BaseActivity() {

    interface SwitchFaceCallBack {
        fun onOpenResult(isCheck: Boolean)
        fun onCloseResult(isCheck: Boolean)
    }

    /**
     * Both methods detach the listener before setting isChecked, so the change does not start
     * another open or close, and then reattach it. onCloseResult inverts its flag: a true result
     * turns the switch off.
     */
    var mSwitchFaceCallBack: SwitchFaceCallBack = object : SwitchFaceCallBack {
        override fun onOpenResult(isCheck: Boolean) {
            findViewById<Switch>(R.id.switch_face).setOnCheckedChangeListener(null)
            findViewById<Switch>(R.id.switch_face).isChecked = isCheck
            setOnFaceCheck()
        }

        override fun onCloseResult(isCheck: Boolean) {
            findViewById<Switch>(R.id.switch_face).setOnCheckedChangeListener(null)
            findViewById<Switch>(R.id.switch_face).isChecked = !isCheck
            setOnFaceCheck()
        }

    }
    /**
     * Stays null when no "bean" extra arrives, and the face row then keeps its visibility from the
     * layout.
     */
    var walletSafety: Beans.WalletSafety? = null
    override fun setContentView() {
        setContentView(R.layout.webox_activity_webox_setting)
        val intent = getIntent()
        if (intent != null) {
            val bundle = intent.getExtras()
            if (bundle != null) {
                walletSafety = bundle.getParcelable("bean");
            }
        }

        findViewById<RelativeLayout>(R.id.rl_certificate).setOnClickListener {
            startActivity(Intent(applicationContext, CertificateActivity::class.java).putExtra("updateCertificate", true))
        }
        findViewById<RelativeLayout>(R.id.rl_find).setOnClickListener {
            startActivity(Intent(applicationContext, FindPasswordActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.rl_update).setOnClickListener {
            // sourceType 2 is read again by SetPwdActivity's back handler to close the
            // check-password screen.
            startActivity(Intent(applicationContext, CheckPwdActivity::class.java).putExtra("sourceType", 2))
        }
        findViewById<RelativeLayout>(R.id.rl_user_info).setOnClickListener {
            startActivity(Intent(this, UserInfoActivity::class.java)
                    .putExtra("currentBusinessCode", AuthType.ACCESS_SAFETY.name)
                    .putExtra("businessCode", AuthType.ACCESS_SAFETY.name))
        }

        // Elapsed time is logged only when the caller passed a nonzero startTime.
        if (getIntent().getLongExtra("startTime", 0) != 0L) {
            LogUtil.d("SDK" + AuthTypeName.valueOf(AuthType.ACCESS_SAFETY.name).code + "业务的总时间:" + (System.currentTimeMillis() - getIntent().getLongExtra("startTime", 0L)))
        }


        walletSafety?.let { safety ->
            if ("true" == safety.hasFaceScan) {
                findViewById<RelativeLayout>(R.id.rl_face_switch).visibility = View.VISIBLE
                // The switch starts checked only when faceScanSwitch is exactly "OPEN", and the
                // row shows only when hasFaceScan is the string "true".
                findViewById<Switch>(R.id.switch_face).isChecked = "OPEN" == safety.faceScanSwitch
            } else {
                findViewById<RelativeLayout>(R.id.rl_face_switch).visibility = View.GONE
            }
        }

        // The listener is attached after the first isChecked is set, so that setting does not
        // start a face flow.
        setOnFaceCheck()
    }

    fun setOnFaceCheck() {
        // 开关状态先恢复原值，由人脸开/关结果回调再更新
        findViewById<Switch>(R.id.switch_face).setOnCheckedChangeListener { _, isChecked ->
            WalletPay.getInstance().mSettingFaceCallback = mSwitchFaceCallBack
            // For example, switching on calls getFacePermission with ACCESS_SAFETY_OPEN_FACE and
            // shows the switch as off. If WalletPay then calls onOpenResult(true), the switch
            // shows on.
            if (isChecked) {
                WalletPay.getInstance().getFacePermission(this, AuthType.ACCESS_SAFETY_OPEN_FACE.name, null)
                findViewById<Switch>(R.id.switch_face).setOnCheckedChangeListener(null)
                findViewById<Switch>(R.id.switch_face).isChecked = false
                setOnFaceCheck()
            } else {
                WalletPay.getInstance().closeFace(this)
                findViewById<Switch>(R.id.switch_face).setOnCheckedChangeListener(null)
                findViewById<Switch>(R.id.switch_face).isChecked = true
                setOnFaceCheck()
            }
        }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).text = getString(R.string.title_security_settings)
    }

    override fun onBackPressed() {
        val walletPayCallback = WalletPay.getInstance().walletPayCallback
        // The cancel is reported before the screen closes, whatever was changed here.
        walletPayCallback?.callback(AuthType.ACCESS_SAFETY.name, Status.CANCEL.name, "用户取消")
        super.onBackPressed()
    }
}
