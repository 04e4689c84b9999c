/*
 * Runs a face liveness check and uploads its picture for identity verification. start launches
 * LiveDetectActivity for a result with a fixed action setup, and onActivityResult reads the
 * returned bundle. If the check passed with a non-empty picture, the picture goes Base64-encoded
 * to WepayApi.authPerson on an IO thread, and the reply is handled on the main thread. On success,
 * WalletPay.goAuth continues with the token and business codes from the intent, and the activity
 * finishes. Failures show an Alert2ChooseDialog whose confirm button calls start again, and
 * pressing back can report a cancel to the wallet callback.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.codec.binary.Base64
import com.fenretix.sdk.wepay.interfaces.WalletPay
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthTypeName
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.LogUtil
import com.livedetect.LiveDetectActivity
import com.livedetect.utils.FileUtils
import com.livedetect.utils.SerializableObjectForData
import com.livedetect.utils.StringUtils
import com.livedetect.utils.VersionUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class HtcjActivity : BaseActivity(), Handler.Callback {

    /**
     * Request code 0, used by start and matched in onActivityResult, so both sides always agree as
     * long as they share this field.
     */
    private var START_LIVEDETECT = 0
    private var mHandler: Handler? = null
    /**
     * Assigned in setContentView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mSerializableObjectForData: SerializableObjectForData
    private var startImg: ImageView? = null
    /**
     * Both codes are filled from intent extras in init, fall back to "" when missing, and are
     * handed to WalletPay.goAuth after a successful check.
     */
    private var currentBusinessCode: String = ""
    private var businessCode: String = ""

    override fun setContentView() {
        setContentView(R.layout.webox_activity_htc)
        mSerializableObjectForData = SerializableObjectForData()
        mHandler = Handler(this)
        // Called before init, which looks up the layout and view ids by type and name through
        // FileUtils.getResIdByTypeAndName.
        FileUtils.init(this)
        init()
    }

    private fun init() {
        // Sets the same layout a second time, found by name, so the views looked up below come
        // from this inflation.
        setContentView(
            FileUtils.getResIdByTypeAndName(
                applicationContext,
                "layout",
                "webox_activity_htc"
            )
        )
        val tv_version = findViewById<View>(
            FileUtils.getResIdByTypeAndName(
                applicationContext,
                "id",
                "tv_version"
            )
        ) as TextView
        // Shows the app version and the face-detect SDK version separated by four spaces.
        tv_version.text =
            VersionUtils.getApplicationVersion(this) + "    " + VersionUtils.getFaceDetectSDKVersion()
        startImg = findViewById<View>(
            FileUtils.getResIdByTypeAndName(
                applicationContext,
                "id",
                "iv_start"
            )
        ) as ImageView
        startImg!!.setOnClickListener {
            start()
        }
        // Missing extras become "", so the log lines and goAuth receive non-null strings.
        currentBusinessCode = intent.getStringExtra("currentBusinessCode") ?: ""
        businessCode = intent.getStringExtra("businessCode") ?: ""
    }


    override fun initActionBar() {
        // With a non-empty extra, the title is the code of the AuthTypeName constant with that
        // name; valueOf throws IllegalArgumentException if the extra names no constant.
        val str = if (!TextUtils.isEmpty(intent.getStringExtra("currentBusinessCode"))) {
            val authTypeName = intent.getStringExtra("currentBusinessCode")
            AuthTypeName.valueOf(authTypeName).code
        } else {
            "活体检测"
        }
        //标题
        val tvTitle: TextView = findViewById(R.id.webox_toolbar_name)
        tvTitle.text = str

        super.initActionBar()
    }

    override fun handleMessage(msg: Message): Boolean {
        val what = msg.what
        return false
    }

    /**
     * Only a START_LIVEDETECT result with RESULT_OK and non-null data is handled; cancelled or
     * other results are just logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.d(" 109 requestCode = $requestCode resultCode = $resultCode")
        if (requestCode == START_LIVEDETECT && resultCode == RESULT_OK && data != null) {
            // A missing "result" bundle ends the method with no dialog.
            val bundle = data.getBundleExtra("result")
            if (bundle != null) {
                val mMove = bundle.getString("mMove")
                val mRezion = bundle.getString("mRezion")
                // getBoolean yields false when the key is absent, so a missing flag leads to the
                // failure dialog.
                val check_pass = bundle.getBoolean("check_pass")
                val pic_result = bundle.getByteArray("pic_result")
                if (StringUtils.isNotNull(mMove)) {
                    LogUtil.d(" mMove = $mMove")
                }
                if (StringUtils.isNotNull(mRezion)) {
                    LogUtil.d(" mRezion = $mRezion")
                }

                if (pic_result != null) {
                    LogUtil.d(" picbyte = " + pic_result!!.size)
                }
                // Three outcomes: passed with picture bytes uploads them; passed with a null or
                // empty picture, or not passed, shows the retry dialog.
                if (check_pass) {

                    if (pic_result != null && pic_result.isNotEmpty()) {
                        // The loading dialog is hidden only in the non-success branch below; the
                        // success branch finishes the activity instead.
                        showLoadingDialog()
                        // Subscribing on io and observing on the main thread lets the callback
                        // show dialogs and call finish on the UI thread; stream errors go to
                        // FailedFlowable.
                        RetrofitClient.instance.create(applicationContext, WepayApi::class.java)
                            .authPerson(
                                RequestBean.AuthPerson(
                                    Base64.encodeBase64String(
                                        pic_result
                                    )
                                )
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer<Beans.AuthUser> {
                                // Both status and authStatus must equal "SUCCESS"; if either
                                // differs, the server's cause text is shown with a single confirm
                                // button.
                                if ("SUCCESS" == it.status && "SUCCESS" == it.authStatus) {
                                    val walletPay = WalletPay.getInstance()
                                    LogUtil.d("currentBusinessCode:$currentBusinessCode")
                                    LogUtil.d("businessCode:$businessCode")
                                    // tokenId is read from the intent when the reply arrives, and
                                    // isPassword defaults to true when the extra is absent.
                                    walletPay.goAuth(
                                        intent.getStringExtra("tokenId"),
                                        currentBusinessCode,
                                        businessCode,
                                        intent.getBooleanExtra("isPassword", true)
                                    )
                                    finish()
                                } else {
                                    hideLoadingDialog()
                                    Alert2ChooseDialog().showMessage(
                                        this,
                                        it.cause, "", "确定"
                                    )
                                }
                            }, FailedFlowable(this))
                    } else {
                        // Only the confirm ("重试") button gets a listener, which calls start for a
                        // new check.
                        val alert2ChooseDialog = Alert2ChooseDialog()
                        alert2ChooseDialog.showMessage(
                            this@HtcjActivity,
                            "活体检测失败,请重新检测", "取消", "重试"
                        )
                        alert2ChooseDialog.setOnConfirmClickListener(object :
                            Alert2ChooseDialog.OnConfirmClickListener {
                            override fun confirm(msg: String?) {
                                start()
                            }

                        })
                    }
                } else {
                    // Same retry dialog as the empty-picture case, here for a check that did not
                    // pass.
                    val alert2ChooseDialog = Alert2ChooseDialog()
                    alert2ChooseDialog.showMessage(
                        this@HtcjActivity,
                        "活体检测失败,请重新检测", "取消", "重试"
                    )
                    alert2ChooseDialog.setOnConfirmClickListener(object :
                        Alert2ChooseDialog.OnConfirmClickListener {
                        override fun confirm(msg: String?) {
                            start()
                        }

                    })
                }
            }
        }
    }

    /**
     * The local intent shadows the activity's intent property, so inside this method it refers to
     * the new launch intent.
     */
    private fun start() {
        val intent = Intent(this, LiveDetectActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("isRandomable", true)// true为需要加随机动作顺序 false为 不加随机动作顺序 还需要设置参数为true
        bundle.putString("actions", "01279")//01为真人动作序列的集合 isRandomable为false时此字段才在起作用
        bundle.putString("selectActionsNum", "3")//为3组动作 在true时起作用
        bundle.putString("singleActionDectTime", "8")//每组动作的最长间隔时间 单位是秒
        bundle.putBoolean("isWaterable", false)//false 为不需要加水印 true 为加水印
        bundle.putBoolean("openSound", true)//true为打开声音，false 为关闭声音
        // LiveDetectActivity receives all its settings as one bundle under "comprehensive_set".
        intent.putExtra("comprehensive_set", bundle)
        startActivityForResult(
            intent,
            START_LIVEDETECT
        )
    }

    //返回键的时候让调用者确认取消结果
    override fun onBackPressed() {
        // A cancel is reported only when businessCode is non-empty and updateCertificate is empty
        // or missing; in every case the normal back handling runs afterwards.
        if (!TextUtils.isEmpty(intent.getStringExtra("businessCode"))
            &&
            TextUtils.isEmpty(
                intent.getStringExtra(
                    "updateCertificate"
                )
            )
        ) {
            val walletPayCallback = WalletPay.getInstance().walletPayCallback
            // With no callback registered, nothing is reported.
            walletPayCallback?.callback(
                intent.getStringExtra("businessCode"),
                Status.CANCEL.name, "用户取消"
            )
        }
        super.onBackPressed()
    }
}
