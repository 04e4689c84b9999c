/*
 * Collects both sides of an identity card, previews them and submits their images together with
 * the recognised card fields. Tapping a side's add area or its image opens AuthImageSourceActivity
 * with request code 1 for the portrait side or 2 for the emblem side. onActivityResult with result
 * code 17 stores that side's file path and parcelled Beans.OcrResult, then decodes the file into
 * the side's ImageView. Submit requires both results. uploadIdCard then compresses and
 * base64-encodes the shown bitmaps and posts them with the OCR fields. On success, the
 * "businessCode" extra and other intent flags decide whether to notify the wallet callback, open
 * the result screen or restart authorisation.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.ConfigConstants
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
import com.fenretix.sdk.wepay.utlis.ImageUtil
import com.fenretix.sdk.wepay.utlis.RequestIdUtils
import com.fenretix.sdk.wepay.utlis.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.FileInputStream

class UploadIdCardActivity : BaseActivity() {
    override fun fetchData() {

    }


    /**
     * File paths returned by the picker for each side. They are used only to decode the preview
     * bitmap.
     */
    private var mFrontPath: String = ""
    private var mBackPath: String = ""
    /**
     * Assigned only in onActivityResult. isInitialized on these fields is how submit tells whether
     * a side has been picked yet.
     */
    private lateinit var mFrontData: Beans.OcrResult
    private lateinit var mBackData: Beans.OcrResult
    var isClick = false
    var name = ""
    /**
     * The "businessCode" extra. On a successful upload it is compared with
     * AuthType.AUTO_CHECK_CER.name to choose how the flow continues.
     */
    private var mSource = ""


    override fun setContentView() {
        setContentView(R.layout.webox_activity_upload_id_card)


        findViewById<TextView>(R.id.upload_id_card_top_tip).text =
            "根据《支付机构反洗钱和反恐怖融资管理办法》等法规要求，需上传本人身份证照片"


        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // colour, so these constants must hold parsable colour strings.
        findViewById<Button>(R.id.upload_id_card_submit).setBackgroundColor(
            Color.parseColor(
                Constants.buttonColor
            )
        )
        findViewById<Button>(R.id.upload_id_card_submit).setTextColor(
            Color.parseColor(
                Constants.buttonTextColor
            )
        )

        // 1: portrait side, 2: national emblem side
        findViewById<FrameLayout>(R.id.upload_id_card_portrait_add_layout)
            .setOnClickListener {
                // Request code 1 is handled by the first branch of onActivityResult, which fills
                // mFrontData and the portrait preview.
                AuthImageSourceActivity.goAuthImageSourcePage(
                    this,
                    1
                )
            }
        findViewById<ImageView>(R.id.upload_id_card_portrait_img)
            .setOnClickListener {
                AuthImageSourceActivity.goAuthImageSourcePage(
                    this,
                    1
                )
            }
        findViewById<FrameLayout>(R.id.upload_id_card_national_emblem_add_layout)
            .setOnClickListener {
                // Request code 2 is handled by the second branch of onActivityResult, which fills
                // mBackData and the emblem preview.
                AuthImageSourceActivity.goAuthImageSourcePage(
                    this,
                    2
                )
            }
        findViewById<ImageView>(R.id.upload_id_card_national_emblem_img)
            .setOnClickListener {
                AuthImageSourceActivity.goAuthImageSourcePage(
                    this,
                    2
                )
            }
        findViewById<Button>(R.id.upload_id_card_submit).setOnClickListener {
            // The front is checked first, so with neither side picked only the portrait-side
            // message appears. A missing OcrResult stops the submit before uploadIdCard reads
            // either lateinit field.
            if (!::mFrontData.isInitialized) {
                showToast("请上传身份证人像面")
                return@setOnClickListener
            }

            if (!::mBackData.isInitialized) {
                showToast("请上传身份证国徽面")
                return@setOnClickListener
            }


            uploadIdCard()
        }

        // Read once at setup and compared later in the upload success handler.
        mSource = intent.getStringExtra("businessCode") ?: ""

    }

    override fun initActionBar() {
        super.initActionBar()

        findViewById<TextView>(R.id.webox_toolbar_name).text = "上传身份证照片"
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.ic_black_close)
    }


    /**
     * Enables or disables the submit button. Enabled uses the configured button colours; disabled
     * uses the btnNoClick background with white text.
     */
    private fun btnNextIsClick(isClick: Boolean) {
        val button = findViewById<Button>(R.id.upload_id_card_submit)
        button.isEnabled = isClick

        if (isClick) {
            findViewById<Button>(R.id.upload_id_card_submit).setBackgroundColor(
                Color.parseColor(
                    Constants.buttonColor
                )
            )
            findViewById<Button>(R.id.upload_id_card_submit).setTextColor(
                Color.parseColor(
                    Constants.buttonTextColor
                )
            )
        } else {
            findViewById<Button>(R.id.upload_id_card_submit).setBackgroundColor(
                resources.getColor(
                    R.color.btnNoClick
                )
            )
            findViewById<Button>(R.id.upload_id_card_submit).setTextColor(
                resources.getColor(
                    R.color.white
                )
            )
        }

    }

    /**
     * The loading dialog shown here is hidden in the success consumer. Errors are passed to
     * FailedFlowable instead.
     */
    private fun uploadIdCard() {
        showLoadingDialog()
        val maxFileLength = ConfigConstants.maxFileLength
        // The bitmaps are read back from the ImageViews rather than from the stored paths. The
        // cast relies on onActivityResult having set each view with setImageBitmap, which gives it
        // a BitmapDrawable.
        val imageIdNoFront =
            (findViewById<ImageView>(R.id.upload_id_card_portrait_img)?.drawable as BitmapDrawable).bitmap
        // maxFileLength from ConfigConstants is passed as the size limit for each image.
        val idNoFront = ImageUtil.compressByQuality(imageIdNoFront, maxFileLength)

        val idCardBackDefault =
            (findViewById<ImageView>(R.id.upload_id_card_national_emblem_img)?.drawable as BitmapDrawable).bitmap
        val idCardBack = ImageUtil.compressByQuality(idCardBackDefault, maxFileLength)

        // Address, birthday, ID number, nation and sex come from the portrait side. Issuing
        // authority and validity period come from the emblem side. Both images are tagged "jpg",
        // and the positional arguments must follow IdCardPicSubmit's parameter order.
        val requestBean = RequestBean.IdCardPicSubmit(
            RequestIdUtils.getRequestId(),
            mFrontData.address,
            ImageUtil.imageToBase64(idNoFront),
            "jpg",
            mFrontData.birthday,
            ImageUtil.imageToBase64(idCardBack),
            "jpg",
            mFrontData.idCardNumber,
            mBackData.issue,
            mFrontData.nation,
            mBackData.period,
            mFrontData.sex,
            false
        )


        // Runs the request on the IO scheduler and delivers the result on the main thread, so the
        // consumer can touch views and start activities.
        RetrofitClient.getInstance()
            .create(applicationContext, WepayApi::class.java)
            .idCardPicSubmit(requestBean)
            .subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(Consumer {
                hideLoadingDialog()
                // Only an exact "SUCCESS" status counts. Any other status shows tipsMessage and
                // keeps the screen open so the user can submit again.
                if ("SUCCESS" == it.orderStatus) {
                    if (mSource == AuthType.AUTO_CHECK_CER.name) {
                        WalletPay.getInstance().walletPayCallback
                            ?.callback(mSource, Status.SUCCESS.name, "")
                    } else {
                        if (intent.getBooleanExtra("isUserInfoActivityTo", false)) {
                            // Reuses the incoming intent, so all its extras reach
                            // UploadIdCardResultActivity unchanged.
                            intent.setClass(
                                this@UploadIdCardActivity,
                                UploadIdCardResultActivity::class.java
                            )
                            startActivity(intent)
                        } else {
                            // Restarts authorisation with the extras this screen was opened with;
                            // isPassword defaults to true when absent.
                            WalletPay.getInstance().goAuth(
                                intent!!.getStringExtra("tokenId"),
                                intent.getStringExtra("currentBusinessCode"),
                                intent.getStringExtra("businessCode"),
                                intent!!.getBooleanExtra("isPassword", true)
                            )
                        }

                    }

                    // Every success branch ends here, so the caller receives RESULT_OK and this
                    // screen closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showToast(it.tipsMessage)
                }
            }, FailedFlowable(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 17 is handled. Any other result leaves the previously picked side, its
        // data and its preview untouched.
        when (requestCode) {
            1 -> {
                if (resultCode == 17) {

                    // The stored path and OcrResult are replaced whenever the result is 17, but
                    // the preview is redrawn only when image_idNo is non-empty.
                    val imageIdNo: String = data!!.getStringExtra("image_idNo")
                    val imageFrontPath: String = data.getStringExtra("image_path")

                    mFrontPath = imageFrontPath
                    this.mFrontData =
                        data.getBundleExtra("idNo_front_data")!!
                            .getParcelable("data")!!

                    if (!TextUtils.isEmpty(imageIdNo)) {
                        if (requestCode == 1) {
                            findViewById<ImageView>(R.id.upload_id_card_portrait_img).setImageBitmap(
                                FileInputStream(
                                    mFrontPath
                                ).use { BitmapFactory.decodeStream(it) }
                            )

                            findViewById<ImageView>(R.id.upload_id_card_portrait_img).visibility =
                                View.VISIBLE
                        }

                    }
                }
            }
            2 -> {
                if (resultCode == 17) {

                    // As with the front, image_id_period only decides whether the preview is
                    // redrawn. The path and mBackData are replaced either way.
                    val imageFrontPath: String = data!!.getStringExtra("image_id_period")
                    val imageBackPath: String = data.getStringExtra("image_path")

                    mBackPath = imageBackPath
                    this.mBackData =
                        data.getBundleExtra("idNo_back_data")!!
                            .getParcelable("data")!!

                    if (!TextUtils.isEmpty(imageFrontPath)) {

                        if (requestCode == 2) {
                            findViewById<ImageView>(R.id.upload_id_card_national_emblem_img)
                                .setImageBitmap(
                                    FileInputStream(
                                        mBackPath
                                    ).use { BitmapFactory.decodeStream(it) }
                                )
                            findViewById<ImageView>(R.id.upload_id_card_national_emblem_img).visibility =
                                View.VISIBLE
                        }

                    }


                }


            }
        }
    }

    override fun onBackPressed() {
        // Cancel is reported only when a businessCode was supplied and the screen was not opened
        // from the user-info flow. In both cases super then closes the activity.
        if (!TextUtils.isEmpty(intent.getStringExtra("businessCode"))
            && !intent.getBooleanExtra("isUserInfoActivityTo", false)
        ) {
            WalletPay.getInstance().walletPayCallback?.callback(
                intent.getStringExtra("businessCode"),
                Status.CANCEL.name, "用户取消"
            )
        }
        super.onBackPressed()
    }

}
