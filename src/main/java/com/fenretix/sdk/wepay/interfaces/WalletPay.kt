package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.fenretix.sdk.wepay.constant.ConfigConstants
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.Card
import com.fenretix.sdk.wepay.net.bean.H5ParametersBean
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.RequestInfoBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.ui.activity.BankCardActivity
import com.fenretix.sdk.wepay.ui.activity.CertificateActivity
import com.fenretix.sdk.wepay.ui.activity.HtcjActivity
import com.fenretix.sdk.wepay.ui.activity.SetPwdActivity
import com.fenretix.sdk.wepay.ui.activity.SettingActivity
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * The wallet's hub: holds the settings and the user it was started with, opens the screen of a
 * business code once the server has confirmed the wallet (a first pay password is set before
 * anything else), and reports each business's end through walletPayCallback.
 */
class WalletPay private constructor() {

    /** The host's end of the wallet: businessCode (an AuthType name), Status name, message. */
    interface WalletPayCallback {
        fun callback(businessCode: String, status: String, msg: String?)
    }

    var requestInfo = RequestInfoBean()
    var h5Parameters = H5ParametersBean()
    var walletPayCallback: WalletPayCallback? = null
    var mSettingFaceCallback: SettingActivity.SwitchFaceCallBack? = null
    var mActivity: WeakReference<Activity> = WeakReference(null)
    /** The user's cards as last fetched by getAllCardList. */
    var bindCards: List<Card> = ArrayList()

    fun init(activity: Activity, requestInfo: RequestInfoBean, h5Parameters: H5ParametersBean, callback: WalletPayCallback?) {
        mActivity = WeakReference(activity)
        requestInfo.context = activity.applicationContext
        this.requestInfo = requestInfo
        this.h5Parameters = h5Parameters
        walletPayCallback = callback
        ConfigConstants.weboxFilePath = activity.filesDir.absolutePath + "/webox/"
    }

    /** Starts the business businessCode for the wallet session tokenId. */
    fun start(tokenId: String?, businessCode: String) = validateAndQueryInfo(tokenId, businessCode, businessCode)

    private fun api(context: Context): WepayApi = RetrofitClient.getInstance().create(context, WepayApi::class.java)

    private fun context(): Context? = mActivity.get() ?: requestInfo.context

    private fun open(intent: Intent) {
        val from = mActivity.get()
        if (from != null) {
            from.startActivity(intent)
        } else {
            requestInfo.context?.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /**
     * Asks the server for the wallet's state; without a pay password, the password is set first
     * (SetPwdActivity comes back here), else the screen of businessCode opens.
     */
    fun validateAndQueryInfo(tokenId: String?, currentBusinessCode: String?, businessCode: String?) {
        val ctx = context() ?: return
        val code = businessCode ?: return
        val startTime = System.currentTimeMillis()
        api(ctx).walletInfo(RequestBean.WalletInfoRequest(tokenId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                if ("SUCCESS" != info.status) {
                    walletPayCallback?.callback(code, Status.FAIL.name, info.cause)
                } else if (!info.hasPassword) {
                    open(Intent(ctx, SetPwdActivity::class.java)
                        .putExtra("isFirstSetPwd", true)
                        .putExtra("tokenId", tokenId)
                        .putExtra("businessCode", code))
                } else {
                    openBusiness(ctx, info, tokenId, currentBusinessCode ?: code, code, startTime)
                }
            }, { e ->
                LogUtil.e("walletInfo failed: $e")
                walletPayCallback?.callback(code, Status.FAIL.name, "网络异常")
            })
    }

    private fun openBusiness(ctx: Context, info: Beans.WalletInfo, tokenId: String?, current: String, code: String, startTime: Long) {
        when (code) {
            AuthType.FIRSTSET_PASSWORD.name -> walletPayCallback?.callback(code, Status.SUCCESS.name, "")
            AuthType.ACCESS_SAFETY.name -> {
                val safety = Beans.WalletSafety()
                safety.hasFaceScan = info.hasFaceScan
                safety.faceScanSwitch = info.faceScanSwitch
                open(Intent(ctx, SettingActivity::class.java).putExtra("bean", safety).putExtra("startTime", startTime))
            }
            AuthType.ACCESS_SAFETY_OPEN_FACE.name -> openFace(ctx)
            AuthType.ACCESS_CARDlIST.name -> open(Intent(ctx, BankCardActivity::class.java).putExtra("startTime", startTime))
            AuthType.VERIFY_CERT.name, AuthType.MANUAL_CHECK_CER.name, AuthType.AUTO_CHECK_CER.name ->
                open(Intent(ctx, CertificateActivity::class.java)
                    .putExtra("tokenId", tokenId)
                    .putExtra("currentBusinessCode", current)
                    .putExtra("businessCode", code))
            // The pay, transfer, red-envelope, deposit and withdraw dialogs are not in this build.
            else -> walletPayCallback?.callback(code, Status.FAIL.name, "不支持的业务")
        }
    }

    /** After a check (real name, face, ID card) the business goes on as if just started. */
    fun goAuth(tokenId: String?, currentBusinessCode: String?, businessCode: String?, isPassword: Boolean) {
        validateAndQueryInfo(tokenId, currentBusinessCode, businessCode)
    }

    /** Fetches the user's cards again, e.g. after one was bound in a business's flow. */
    fun getAllCardList(businessCode: String?, cashierDeskBindingCard: Boolean = false) {
        val ctx = context() ?: return
        api(ctx).getAllBankCards(RequestBean.IsEncryption(true))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                bindCards = list.bindCards ?: ArrayList()
                LogUtil.d("cards for $businessCode (cashier: $cashierDeskBindingCard): ${bindCards.size}")
                EventBus.getDefault().post(ActivityRefreshEvent(BankCardActivity::class.java, true))
            }, { e -> LogUtil.e("card list failed: $e") })
    }

    // ---- Face pay (walletface): the liveness check, the face switch's requests ----

    /** The screen that asked for the face check, which its result and errors go back to. */
    private var faceActivity: WeakReference<Activity> = WeakReference(null)

    fun hideLoadingDialog() {
        (faceActivity.get() as? BaseActivity)?.hideLoadingDialog()
    }

    /**
     * Face use needs the user's real-person check first: the liveness screen (HtcjActivity) checks
     * the face against the real-name record, then goes on with businessCode through goAuth.
     */
    fun getFacePermission(activity: Activity, businessCode: String, view: View?) {
        faceActivity = WeakReference(activity)
        activity.startActivity(Intent(activity, HtcjActivity::class.java)
            .putExtra("tokenId", h5Parameters.token)
            .putExtra("currentBusinessCode", businessCode)
            .putExtra("businessCode", businessCode)
            .putExtra("isPassword", false))
    }

    /** After the real-person check: the server turns face payment on. */
    private fun openFace(ctx: Context) {
        val activity = faceActivity.get() ?: mActivity.get() ?: return
        (activity as? BaseActivity)?.showLoadingDialog()
        api(ctx).openFace(RequestBean.IsEncryption(false))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r ->
                hideLoadingDialog()
                val ok = "SUCCESS" == r.status
                if (!ok) {
                    Alert2ChooseDialog().showMessage(activity, if (r.cause.isEmpty()) "未知异常" else r.cause, "", "确定")
                }
                mSettingFaceCallback?.onOpenResult(ok)
            }, OpenFaceErrorHandler(this, activity, activity))
    }

    fun closeFace(activity: Activity) {
        faceActivity = WeakReference(activity)
        api(activity).closeFace(RequestBean.IsEncryption(false))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r ->
                val ok = "SUCCESS" == r.status
                if (!ok) {
                    Alert2ChooseDialog().showMessage(activity, if (r.cause.isEmpty()) "未知异常" else r.cause, "", "确定")
                }
                mSettingFaceCallback?.onCloseResult(ok)
            }, CloseFaceFlowable(this, activity, activity))
    }

    // ---- end of face pay (walletface) ----

    companion object {
        private val instance = WalletPay()

        @JvmStatic
        fun getInstance(): WalletPay = instance
    }
}
