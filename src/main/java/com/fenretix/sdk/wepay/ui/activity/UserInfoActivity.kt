/*
 * Shows the user's real-name details fetched from the server and lets the user open an ID-card
 * upload screen, refetching when that screen returns RESULT_OK. setContentView inflates the
 * layout, wires the photo row's click and starts the first getUserInfo call. onActivityResult
 * repeats the fetch only for request code UPDATE_DATA with a success result. Each fetch runs on
 * the io scheduler and is delivered on the main thread, and its subscription goes into a
 * CompositeDisposable that onDestroy clears, so a late response is not delivered to this screen's
 * views after it is destroyed.
 */
package com.fenretix.sdk.wepay.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView

import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.Constants
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.utlis.RequestIdUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class UserInfoActivity : BaseActivity() {

    var isClick = false
    var name = ""
    /**
     * Holds every subscription created by getUserInfo so that all of them are disposed together in
     * onDestroy.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun setContentView() {
        setContentView(R.layout.webox_activity_user_info)
        // Read once when the layout is set, so later changes to Constants.REALNAME are not
        // reflected here.
        name = Constants.REALNAME

        // Opens the upload screen with ACCESS_SAFETY as both business codes and the
        // isUserInfoActivityTo flag, and expects a result under UPDATE_DATA so that the fields can
        // be refreshed.
        findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setOnClickListener {
            val intent = Intent(this, UploadIdCardActivity::class.java)
                    .putExtra("currentBusinessCode", AuthType.ACCESS_SAFETY.name)
                    .putExtra("businessCode", AuthType.ACCESS_SAFETY.name)
                    .putExtra("isUserInfoActivityTo", true)
            startActivityForResult(intent, UPDATE_DATA)
        }

        getUserInfo()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, leaves the displayed data as it is.
        if (requestCode == UPDATE_DATA && resultCode == Activity.RESULT_OK) {
            getUserInfo()
        }
    }

    companion object{
        /**
         * The same request code is used by startActivityForResult and by onActivityResult, and
         * these two must agree for the refresh to happen.
         */
        const val UPDATE_DATA = 101
    }

    private fun getUserInfo() {
        // The success consumer hides this dialog as its first step, whatever the returned status
        // is.
        showLoadingDialog()
        // The safe calls mean that if the chain yields null, no subscription is made and nothing
        // is added to disposables.
        val disposable = RetrofitClient.instance.create(applicationContext, WepayApi::class.java)
                .realNameInfo(RequestBean.UserInfoRequest(RequestIdUtils.getRequestId()))
                .subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer { bean ->
                    hideLoadingDialog()
                    // Only a SUCCESS status updates the fields; any other status keeps the text
                    // from the previous load.
                    if (bean.status == "SUCCESS") {
                        findViewById<TextView>(R.id.webox_tv_user_info_name).setText(bean.nameDesc)
                        findViewById<TextView>(R.id.webox_tv_user_info_nationality).setText(bean.nationality)
                        findViewById<TextView>(R.id.webox_tv_user_info_papers_type).setText(bean.idCardType)
                        findViewById<TextView>(R.id.webox_tv_user_info_id_card_name).setText(bean.idCardNoDesc)
                        // There is a three-way choice on idCardPicStatus. The two known literals
                        // show that status text and colour both the photo and validity rows black
                        // or color_FF504D. Any other value, including null, shows an upload prompt
                        // in color_888888.
                        if (bean.idCardPicStatus == "已上传") {
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setText(bean.idCardPicStatus)
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setTextColor(resources.getColor(R.color.black))
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).setTextColor(resources.getColor(R.color.black))
                        } else if (bean.idCardPicStatus == "已过期") {
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setText(bean.idCardPicStatus)
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setTextColor(resources.getColor(R.color.color_FF504D))
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).setTextColor(resources.getColor(R.color.color_FF504D))
                        } else {
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setText("上传身份证照片")
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_photo).setTextColor(resources.getColor(R.color.color_888888))
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).setTextColor(resources.getColor(R.color.color_888888))

                        }
                        // A null or empty validity shows a placeholder text instead of leaving the
                        // row blank.
                        if(TextUtils.isEmpty(bean.idCardValidity)){
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).setText("待完善")

                        }else{
                            findViewById<TextView>(R.id.webox_tv_user_info_id_card_period_of_validity).setText(bean.idCardValidity)

                        }
                    }
                },
                        FailedFlowable(this))
        disposable?.let { disposables.add(it) }
    }

    override fun initActionBar() {
        super.initActionBar()
        findViewById<TextView>(R.id.webox_toolbar_name).setText("实名认证中心")
    }

}
