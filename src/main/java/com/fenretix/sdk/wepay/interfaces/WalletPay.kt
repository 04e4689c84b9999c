/*
 * Runs the wallet's businesses for a host app from one shared instance. init stores the host
 * activity, the request settings and the callback. start then asks the server for the wallet's
 * state before anything opens. validateAndQueryInfo either sends the user to set a first password
 * or hands the answer to openBusiness, which opens a screen or, for a payment, resets the payment
 * state and fetches the cards that can pay. The cashier dialog keeps its choices in fields
 * (mPayAuthType, paymentModel, bindCardId, payCard, mPosition) that payRequest reads when a
 * payment is sent. Results are delivered on the main thread to walletPayCallback, and for APP_PAY
 * to mServicePayCallback as well.
 */
package com.fenretix.sdk.wepay.interfaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.constant.ConfigConstants
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.AuthType
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.Card
import com.fenretix.sdk.wepay.net.bean.CardType
import com.fenretix.sdk.wepay.net.bean.H5ParametersBean
import com.fenretix.sdk.wepay.net.bean.PayAuthType
import com.fenretix.sdk.wepay.net.bean.RequestBean
import com.fenretix.sdk.wepay.net.bean.RequestInfoBean
import com.fenretix.sdk.wepay.net.bean.Status
import com.fenretix.sdk.wepay.net.bean.TransferPaytype
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.imageloader.ImageLoader
import com.fenretix.sdk.wepay.ui.activity.AddBankCardActivity
import com.fenretix.sdk.wepay.ui.activity.BankCardActivity
import com.fenretix.sdk.wepay.ui.activity.CertificateActivity
import com.fenretix.sdk.wepay.ui.activity.FindPasswordActivity
import com.fenretix.sdk.wepay.ui.activity.HtcjActivity
import com.fenretix.sdk.wepay.ui.activity.SetPwdActivity
import com.fenretix.sdk.wepay.ui.activity.SettingActivity
import com.fenretix.sdk.wepay.ui.adapter.ChooseCardRlAdapter
import com.fenretix.sdk.wepay.ui.events.ActivityRefreshEvent
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.ui.view.dialog.LoadingDialog
import com.fenretix.sdk.wepay.ui.view.keyboard.KeyboardView
import com.fenretix.sdk.wepay.ui.view.keyboard.PasswordEditText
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
        /**
         * In this class it is called on the main thread with status FAIL, SUCCESS or CANCEL, and
         * with msg possibly empty.
         */
        fun callback(businessCode: String, status: String, msg: String?)
    }

    /**
     * Replaced by init, which also sets its context to the application context that context() and
     * open fall back to once the activity is gone.
     */
    var requestInfo = RequestInfoBean()
    /**
     * Its token is the tokenId handed to the liveness screen in getFacePermission.
     */
    var h5Parameters = H5ParametersBean()
    var walletPayCallback: WalletPayCallback? = null
    /**
     * Told whether openFace or closeFace succeeded, whatever the outcome.
     */
    var mSettingFaceCallback: SettingActivity.SwitchFaceCallBack? = null
    /**
     * Held weakly so the singleton does not keep the host activity alive. Methods that need it
     * return early, or fall back to the application context, when it has been cleared.
     */
    var mActivity: WeakReference<Activity> = WeakReference(null)
    /** The user's cards as last fetched by getAllCardList. */
    var bindCards: List<Card> = ArrayList()
    /** The host's end of an app payment made for another app (APP_PAY), told as walletPayCallback is. */
    var mServicePayCallback: WalletPayCallback? = null

    /** The payment being made: its tokenId and order, how it is confirmed and what pays it. */
    private var payTokenId: String? = null
    /**
     * The WalletInfo answered for the payment's tokenId, kept so the cashier can show the order
     * name, the amount and whether face payment is switched on.
     */
    private var payInfo: Beans.WalletInfo? = null
    /**
     * Either PAY_PASSWORD or FACE_SCAN. passwordDialog hides the keyboard for FACE_SCAN, and the
     * "使用密码" choice in showFaceResultDialog sets it back to PAY_PASSWORD.
     */
    var mPayAuthType: String = PayAuthType.PAY_PASSWORD.name
    /**
     * Set by chooseCard from the chosen entry's card type and sent in every PayRequest.
     */
    var paymentModel: String = TransferPaytype.BALANCE.name
    /**
     * Id of the chosen entry; chooseCard keeps it only while that entry is still usable.
     */
    var bindCardId: String? = null
    var payCard: String? = null
    /**
     * Index of the chosen entry in bindCards, or -1 when none is chosen. It selects the logo shown
     * and the adapter's highlighted row.
     */
    var mPosition: Int = -1
    /**
     * Kept so that dismissAllDialog can close these dialogs from any step of the flow.
     */
    private var payDialog: AlertDialog? = null
    private var cardDialog: AlertDialog? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Must run before start. Without it, context() has only the default RequestInfoBean's context
     * to use.
     */
    fun init(activity: Activity, requestInfo: RequestInfoBean, h5Parameters: H5ParametersBean, callback: WalletPayCallback?) {
        mActivity = WeakReference(activity)
        requestInfo.context = activity.applicationContext
        this.requestInfo = requestInfo
        this.h5Parameters = h5Parameters
        walletPayCallback = callback
        // Places the wallet's files under the app's own files directory, e.g. "<filesDir>/webox/".
        ConfigConstants.weboxFilePath = activity.filesDir.absolutePath + "/webox/"
    }

    /** Starts the business businessCode for the wallet session tokenId. */
    fun start(tokenId: String?, businessCode: String) = validateAndQueryInfo(tokenId, businessCode, businessCode)

    /**
     * A WepayApi is created through RetrofitClient on each call, not kept.
     */
    private fun api(context: Context): WepayApi = RetrofitClient.getInstance().create(context, WepayApi::class.java)

    /**
     * Returns the host activity while it lives, otherwise the application context stored by init,
     * and null only when both are missing.
     */
    private fun context(): Context? = mActivity.get() ?: requestInfo.context

    /**
     * Starts from the live activity when there is one. Otherwise it starts from the application
     * context, which needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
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
        // With no context or no business code it returns without calling back, so the host hears
        // nothing.
        val ctx = context() ?: return
        val code = businessCode ?: return
        // Taken before the request, so the time passed to the screens includes the server round
        // trip.
        val startTime = System.currentTimeMillis()
        api(ctx).walletInfo(RequestBean.WalletInfoRequest(tokenId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                if ("SUCCESS" != info.status) {
                    // The server refused the token: the cause is reported as FAIL and no screen
                    // opens.
                    walletPayCallback?.callback(code, Status.FAIL.name, info.cause)
                } else if (!info.hasPassword) {
                    // A missing pay password comes first whatever the business. tokenId and
                    // businessCode ride along so the business can resume afterwards.
                    open(Intent(ctx, SetPwdActivity::class.java)
                        .putExtra("isFirstSetPwd", true)
                        .putExtra("tokenId", tokenId)
                        .putExtra("businessCode", code))
                } else {
                    // A null currentBusinessCode falls back to the business code itself.
                    openBusiness(ctx, info, tokenId, currentBusinessCode ?: code, code, startTime)
                }
            }, { e ->
                LogUtil.e("walletInfo failed: $e")
                // A failed request, such as a network error, is reported as FAIL "网络异常"; an
                // APP_PAY also tells the service callback.
                walletPayCallback?.callback(code, Status.FAIL.name, "网络异常")
                if (AuthType.APP_PAY.name == code) {
                    mServicePayCallback?.callback(code, Status.FAIL.name, "网络异常")
                }
            })
    }

    /**
     * Dispatches on the business code once the wallet is known to have a password. For TRANSFER it
     * resets the payment, then getAllCardList fetches payCards, chooseCard picks an entry, and
     * showPayDialog opens the cashier.
     */
    private fun openBusiness(ctx: Context, info: Beans.WalletInfo, tokenId: String?, current: String, code: String, startTime: Long) {
        when (code) {
            // Reaching here means a password already exists, so a first-set request reports
            // SUCCESS with an empty message.
            AuthType.FIRSTSET_PASSWORD.name -> walletPayCallback?.callback(code, Status.SUCCESS.name, "")
            AuthType.ACCESS_SAFETY.name -> {
                // The face fields are carried to SettingActivity in the parcelable WalletSafety.
                val safety = Beans.WalletSafety()
                safety.hasFaceScan = info.hasFaceScan
                safety.faceScanSwitch = info.faceScanSwitch
                open(Intent(ctx, SettingActivity::class.java).putExtra("bean", safety).putExtra("startTime", startTime))
            }
            // Reached after the liveness check, through goAuth, once the server has confirmed the
            // wallet again.
            AuthType.ACCESS_SAFETY_OPEN_FACE.name -> openFace(ctx)
            AuthType.ACCESS_CARDlIST.name -> open(Intent(ctx, BankCardActivity::class.java).putExtra("startTime", startTime))
            // All three certificate codes open the same screen, which receives both the current
            // and the requested code.
            AuthType.VERIFY_CERT.name, AuthType.MANUAL_CHECK_CER.name, AuthType.AUTO_CHECK_CER.name ->
                open(Intent(ctx, CertificateActivity::class.java)
                    .putExtra("tokenId", tokenId)
                    .putExtra("currentBusinessCode", current)
                    .putExtra("businessCode", code))
            in PAY_CODES, AuthType.VALIDATE_PASSWORD.name -> {
                // Each new payment starts from password, balance and no chosen card, so a previous
                // payment's choices do not carry over.
                payTokenId = tokenId
                payInfo = info
                mPayAuthType = PayAuthType.PAY_PASSWORD.name
                paymentModel = TransferPaytype.BALANCE.name
                bindCardId = null
                payCard = null
                mPosition = -1
                // A password check needs no cards and goes straight to the password-only dialog.
                // Payments fetch what can pay first.
                if (code == AuthType.VALIDATE_PASSWORD.name) showCheckPwdDialog(code) else getAllCardList(code)
            }
            else -> walletPayCallback?.callback(code, Status.FAIL.name, "不支持的业务")
        }
    }

    /**
     * After a check (real name, face, ID card) the business goes on as if just started; a payment
     * whose face was just checked in the cashier is sent, confirmed by the face.
     */
    fun goAuth(tokenId: String?, currentBusinessCode: String?, businessCode: String?, isPassword: Boolean) {
        val activity = mActivity.get()
        // A face check for a payment (isPassword false) sends the payment at once with an empty
        // password, using the mPayAuthType the cashier holds. It needs the host activity alive.
        if (!isPassword && activity != null && businessCode in PAY_CODES) {
            when (businessCode) {
                AuthType.TRANSFER.name -> transfer(businessCode, "", activity)
                AuthType.RECHARGE.name -> deposit(businessCode, "", activity)
                AuthType.WITHHOLDING.name -> withdraw(businessCode, "", activity)
                AuthType.REDPACKET.name -> redEnvelope(businessCode, "", activity)
                AuthType.ONLINEPAY.name -> onlinePay(businessCode, "", activity)
                AuthType.APP_PAY.name -> onAppPay(businessCode, "", activity)
            }
            // The wallet is not queried again on this path.
            return
        }
        // Every other case, including a dead activity, starts over through the server query, as if
        // the business had just been started.
        validateAndQueryInfo(tokenId, currentBusinessCode, businessCode)
    }

    /** Fetches the user's cards again, e.g. after one was bound in a business's flow. */
    fun getAllCardList(businessCode: String?, cashierDeskBindingCard: Boolean = false) {
        // No context means no refresh and no callback.
        val ctx = context() ?: return
        // During a payment, only what can pay this payTokenId is fetched, and the cashier is
        // rebuilt from the new list.
        if (businessCode in PAY_CODES) {
            // In a payment: what can pay it, then the pay dialog again.
            api(ctx).payCards(RequestBean.PayCardsRequest(payTokenId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    bindCards = list.bindCards ?: ArrayList()
                    // The choice is made before the dialog is built, so the dialog shows the kept
                    // or fallback entry.
                    chooseCard()
                    // Non-null here, because it matched an entry of PAY_CODES.
                    showPayDialog(businessCode!!)
                }, { e ->
                    LogUtil.e("pay cards failed: $e")
                    // A failed fetch ends the payment with FAIL instead of reopening the cashier.
                    walletPayCallback?.callback(businessCode!!, Status.FAIL.name, "网络异常")
                    if (AuthType.APP_PAY.name == businessCode) {
                        mServicePayCallback?.callback(businessCode, Status.FAIL.name, "网络异常")
                    }
                })
            // The full-list request below is skipped during a payment.
            return
        }
        // Outside a payment, the whole card list is fetched and BankCardActivity is asked through
        // EventBus to refresh.
        api(ctx).getAllBankCards(RequestBean.IsEncryption(true))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                bindCards = list.bindCards ?: ArrayList()
                LogUtil.d("cards for $businessCode (cashier: $cashierDeskBindingCard): ${bindCards.size}")
                // Posted only on success; a failure is just logged.
                EventBus.getDefault().post(ActivityRefreshEvent(BankCardActivity::class.java, true))
            }, { e -> LogUtil.e("card list failed: $e") })
    }

    // ---- Face pay (walletface): the liveness check, the face switch's requests ----

    /** The screen that asked for the face check, which its result and errors go back to. */
    private var faceActivity: WeakReference<Activity> = WeakReference(null)

    /**
     * Face use needs the user's real-person check first: the liveness screen (HtcjActivity) checks
     * the face against the real-name record, then goes on with businessCode through goAuth.
     */
    fun getFacePermission(activity: Activity, businessCode: String, view: View?) {
        // Kept so that openFace and closeFace show their results over the screen that asked for
        // them.
        faceActivity = WeakReference(activity)
        // isPassword false is what later makes goAuth take the face path.
        activity.startActivity(Intent(activity, HtcjActivity::class.java)
            .putExtra("tokenId", h5Parameters.token)
            .putExtra("currentBusinessCode", businessCode)
            .putExtra("businessCode", businessCode)
            .putExtra("isPassword", false))
    }

    /** After the real-person check: the server turns face payment on. */
    private fun openFace(ctx: Context) {
        // Prefers the screen that asked for the face check, then the host. With neither, no
        // request is made and mSettingFaceCallback is not told.
        val activity = faceActivity.get() ?: mActivity.get() ?: return
        // The loading dialog covers the request and is hidden on success. The error handler gets
        // the activity.
        showLoadingDialog(activity)
        api(ctx).openFace(RequestBean.IsEncryption(false))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ r ->
                hideLoadingDialog()
                // Only status "SUCCESS" counts. Any other status shows the cause, or "未知异常" when
                // the cause is empty.
                val ok = "SUCCESS" == r.status
                if (!ok) {
                    Alert2ChooseDialog().showMessage(activity, if (r.cause.isEmpty()) "未知异常" else r.cause, "", "确定")
                }
                // The settings callback hears the result after any message dialog has been shown.
                mSettingFaceCallback?.onOpenResult(ok)
            }, OpenFaceErrorHandler(this, activity, activity))
    }

    /**
     * Same request pattern as openFace but without a loading dialog, and with the given activity
     * also used as the API's context.
     */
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

    /** Keeps the chosen card if it can still pay, else takes the first that can (the balance is listed first). */
    private fun chooseCard() {
        // Example: bindCards [balance usable, "a" not usable, "b" usable] with bindCardId "a". The
        // first search gives -1 and the second gives 0, so the balance is chosen, mPosition is 0
        // and paymentModel is BALANCE.
        var i = bindCards.indexOfFirst { it.id == bindCardId && it.usable }
        if (i < 0) i = bindCards.indexOfFirst { it.usable }
        // getOrNull(-1) yields null, so no usable entry leaves bindCardId and payCard null and
        // mPosition -1.
        val card = bindCards.getOrNull(i)
        mPosition = i
        bindCardId = card?.id
        payCard = card?.let { cardName(it) }
        // With nothing chosen, the model is BALANCE if any balance entry is listed, and BANK_CARD
        // otherwise.
        val balance = if (card == null) bindCards.any { CardType.BALANCE.name == it.bankCardType } else CardType.BALANCE.name == card.bankCardType
        paymentModel = if (balance) TransferPaytype.BALANCE.name else TransferPaytype.BANK_CARD.name
    }

    /**
     * Builds the cashier label, e.g. bankName "B" with credit number "****1234" gives
     * "B信用卡(1234)". The balance, or a number of four characters or fewer, shows only the bank
     * name, so substring never gets a negative start.
     */
    private fun cardName(card: Card): String {
        val no = card.bankCardNumberDesc ?: ""
        return when {
            CardType.BALANCE.name == card.bankCardType || no.length <= 4 -> card.bankName ?: ""
            CardType.CREDIT_CARD.name == card.bankCardType -> card.bankName + "信用卡(" + no.substring(no.length - 4) + ")"
            else -> card.bankName + "储蓄卡(" + no.substring(no.length - 4) + ")"
        }
    }

    /** The cashier: the order, what pays it, and the pay password keyboard (or face, when switched). */
    fun showPayDialog(businessCode: String) = passwordDialog(businessCode, true)

    /** The pay password alone, checked for the host (VALIDATE_PASSWORD). */
    fun showCheckPwdDialog(businessCode: String) = passwordDialog(businessCode, false)

    /**
     * Any open cashier dialog is closed first, so only one is held in payDialog.
     */
    private fun passwordDialog(businessCode: String, pay: Boolean) {
        val activity = mActivity.get() ?: return
        dismissAllDialog()
        val view = LayoutInflater.from(activity).inflate(R.layout.webox_dialog_pay, null)
        // Not cancelable: it closes only through the close button, dismissAllDialog or the
        // listeners.
        val dialog = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert).setView(view).setCancelable(false).create()
        val password = view.findViewById<PasswordEditText>(R.id.webox_pay_password)
        val keyboard = view.findViewById<KeyboardView>(R.id.webox_pay_keyboard)
        val switchFace = view.findViewById<TextView>(R.id.webox_pay_switch_face)
        val btnConfirmPay = view.findViewById<Button>(R.id.webox_pay_confirm)
        // The digits typed so far. The key listener and the dismiss listener share this list.
        val aList = ArrayList<String>()
        view.findViewById<TextView>(R.id.webox_pay_name).text = payInfo?.orderName
        // The "¥" prefix is added only to a non-empty amount, e.g. "12.50" becomes "¥12.50".
        view.findViewById<TextView>(R.id.webox_pay_amount).text = if (payInfo?.amount.isNullOrEmpty()) "" else "¥" + payInfo?.amount
        val row = view.findViewById<View>(R.id.webox_pay_card_layout)
        // The payment row appears only for payments; a password-only check hides it.
        if (pay) {
            val type = view.findViewById<TextView>(R.id.webox_pay_card_type)
            val iv = view.findViewById<ImageView>(R.id.webox_pay_card_iv)
            type.text = payCard ?: "请选择支付方式"
            // With mPosition -1 there is no URL, so ImageLoader gets null and the ic_card default.
            ImageLoader.load(activity, bindCards.getOrNull(mPosition)?.bankLogoUrl, R.mipmap.ic_card, iv)
            // The chooser receives the row's views, so a new pick can update this dialog in place.
            row.setOnClickListener { showChooseCardDialog(row, type, iv, businessCode) }
        } else {
            row.visibility = View.GONE
        }
        // Face payment is offered once the user has opened it in the security settings.
        switchFace.visibility = if (pay && "OPEN" == payInfo?.faceScanSwitch) View.VISIBLE else View.GONE
        // The face mode set before this dialog was rebuilt is restored. The keyboard is INVISIBLE
        // rather than GONE, so the layout keeps its space for switching back.
        if (PayAuthType.FACE_SCAN.name == mPayAuthType) {
            switchFace.text = activity.getString(R.string.use_pwd)
            password.visibility = View.GONE
            keyboard.visibility = View.INVISIBLE
            btnConfirmPay.visibility = View.VISIBLE
        }
        // The listeners are built with this dialog's views and with pay, so they act on this
        // dialog's state.
        btnConfirmPay.setOnClickListener(FacePermissionClickListener(view, this, businessCode, pay))
        switchFace.setOnClickListener(PayAuthSwitchListener(switchFace, password, keyboard, btnConfirmPay, dialog, this, businessCode, pay))
        keyboard.setKeyChangeListener(PasswordKeyChangeListener(password, aList, keyboard, dialog, this, businessCode, pay))
        dialog.setOnDismissListener(PasswordDismissListener(password, aList))
        // Closing reports CANCEL "用户取消"; an APP_PAY also tells the service callback.
        view.findViewById<View>(R.id.webox_pay_close).setOnClickListener {
            dismissAllDialog()
            walletPayCallback?.callback(businessCode, Status.CANCEL.name, "用户取消")
            if (AuthType.APP_PAY.name == businessCode) {
                mServicePayCallback?.callback(businessCode, Status.CANCEL.name, "用户取消")
            }
        }
        // Stored only after all listeners are set, just before showing.
        payDialog = dialog
        dialog.show()
    }

    /** The list of what can pay (balance and cards, those that can't greyed), and adding a card. */
    private fun showChooseCardDialog(parent: View, type: TextView, iv: ImageView, businessCode: String) {
        // Unlike the cashier, this dialog is cancelable. It lists the same bindCards the cashier
        // chose from.
        val activity = mActivity.get() ?: return
        val view = LayoutInflater.from(activity).inflate(R.layout.webox_dialog_choose_card, null)
        val dialog = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert).setView(view).create()
        val adapter = ChooseCardRlAdapter(activity, bindCards)
        adapter.currentPosition = mPosition
        // The listener gets mPosition as it was on opening, together with the cashier's views to
        // update.
        adapter.itemClickListener = ChooseCardItemClickListener(dialog, adapter, this, parent, type, iv, mPosition, businessCode)
        val rv = view.findViewById<RecyclerView>(R.id.webox_choose_card_rv)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        // The result of binding comes back to the host activity's onActivityResult under this
        // request code.
        view.findViewById<View>(R.id.webox_choose_card_add).setOnClickListener { toAddCard(businessCode, 121) }
        cardDialog = dialog
        dialog.show()
    }

    private fun showLoadingDialog(activity: Activity) {
        // A previous loading dialog is closed first, so at most one is held.
        hideLoadingDialog()
        loadingDialog = LoadingDialog(activity)
        loadingDialog?.show()
    }

    /**
     * With no dialog showing, it only clears the field.
     */
    fun hideLoadingDialog() {
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
        loadingDialog = null
    }

    /** Closes the cashier's dialogs: password, card choice and loading. */
    fun dismissAllDialog() {
        hideLoadingDialog()
        // Both fields are cleared below, so later calls see no dialog to reuse.
        for (d in listOf(cardDialog, payDialog)) {
            if (d != null && d.isShowing) d.dismiss()
        }
        cardDialog = null
        payDialog = null
    }

    /** Binds a card for the payment (the cashier's "add card"); its end brings the pay dialog back. */
    fun toAddCard(businessCode: String, requestCode: Int) {
        // The cashier is closed before leaving, so it has to be rebuilt afterwards, e.g. by
        // getAllCardList.
        val activity = mActivity.get() ?: return
        dismissAllDialog()
        activity.startActivityForResult(Intent(activity, AddBankCardActivity::class.java)
            .putExtra("businessCode", businessCode)
            .putExtra("cashierDeskBindingCard", true), requestCode)
    }

    /** The forgotten pay password found again by ID number and a bound card; then the payment goes on. */
    fun toFindPassword(businessCode: String, isAuth: Boolean) {
        // Opened through open, so it also works from the application context. isAuth is passed on
        // unchanged.
        val activity = mActivity.get() ?: return
        dismissAllDialog()
        open(Intent(activity, FindPasswordActivity::class.java)
            .putExtra("businessCode", businessCode)
            .putExtra("isForgetPassword", true)
            .putExtra("isAuth", isAuth))
    }

    /** A wrong pay password: try again, or find it. */
    fun findPassword(dialog: Alert2ChooseDialog, activity: Activity, cause: String, businessCode: String) {
        // The left button "重试" rebuilds the cashier; the right button "忘记密码" opens the
        // find-password flow.
        dialog.showMessage(activity, cause, "重试", "忘记密码")
        dialog.setOnCancleClickListener(object : Alert2ChooseDialog.OnCancleClickListener {
            override fun cancle(message: String?) = showPayDialog(businessCode)
        })
        dialog.setOnConfirmClickListener(object : Alert2ChooseDialog.OnConfirmClickListener {
            override fun confirm(message: String?) = toFindPassword(businessCode, false)
        })
    }

    /** The face was not recognised: try again, or pay by password. */
    fun showFaceResultDialog(activity: Activity, businessCode: String, title: String, cause: String) {
        // The cashier is closed under this result dialog; both choices rebuild it.
        dismissAllDialog()
        val dialog = Alert2ChooseDialog()
        // A password check goes back to the password-only dialog, and anything else to the full
        // cashier.
        val again = { if (AuthType.VALIDATE_PASSWORD.name == businessCode) showCheckPwdDialog(businessCode) else showPayDialog(businessCode) }
        // An empty cause shows the title alone; otherwise the title and the cause go on two lines.
        dialog.showMessage(activity, if (cause.isEmpty()) title else title + "\n" + cause, "使用密码", "重试")
        dialog.setOnCancleClickListener(object : Alert2ChooseDialog.OnCancleClickListener {
            override fun cancle(message: String?) {
                // Switched back to password before rebuilding, so the keyboard shows instead of
                // the face button.
                mPayAuthType = PayAuthType.PAY_PASSWORD.name
                again()
            }
        })
        dialog.setOnConfirmClickListener(object : Alert2ChooseDialog.OnConfirmClickListener {
            // mPayAuthType is left as it is, so the rebuilt dialog offers the face again.
            override fun confirm(message: String?) = again()
        })
    }

    /**
     * Read when the request is sent, so it carries the cashier's current choice. pwd is empty on
     * the face path.
     */
    private fun payRequest(pwd: String) = RequestBean.PayRequest(payTokenId, pwd, paymentModel, bindCardId, mPayAuthType)

    /**
     * Used for VALIDATE_PASSWORD. CheckPwdConsumer and CheckPwdFlowable handle the result and the
     * error.
     */
    fun checkPwd(businessCode: String, pwd: String, activity: Activity) {
        showLoadingDialog(activity)
        api(activity).checkPayPassword(payRequest(pwd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CheckPwdConsumer(this, businessCode, activity), CheckPwdFlowable(this, businessCode, activity, activity))
    }

    /**
     * Transfer, deposit, withdraw, redEnvelope, onlinePay and onAppPay follow the same pattern:
     * show loading, send payRequest, and answer on the main thread.
     */
    fun transfer(businessCode: String, pwd: String, activity: Activity) {
        showLoadingDialog(activity)
        api(activity).transfer(payRequest(pwd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TransferResultConsumer<Any>(this, businessCode, activity), TransferErrorFlowable(this, businessCode, activity, activity))
    }

    /** Recharge: from a bound card into the balance; answered as a transfer is. */
    fun deposit(businessCode: String, pwd: String, activity: Activity) {
        showLoadingDialog(activity)
        api(activity).deposit(payRequest(pwd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TransferResultConsumer<Any>(this, businessCode, activity), DepositFlowable(this, businessCode, activity, activity))
    }

    /** Withdrawal: from the balance to a bound card; answered as a transfer is. */
    fun withdraw(businessCode: String, pwd: String, activity: Activity) {
        showLoadingDialog(activity)
        api(activity).withdraw(payRequest(pwd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TransferResultConsumer<Any>(this, businessCode, activity), WithdrawErrorFlowable(this, businessCode, activity, activity))
    }

    /**
     * Answered by RedEnvelopeResult, whose orderStatus carries the outcome.
     */
    fun redEnvelope(businessCode: String, pwd: String, activity: Activity) {
        showLoadingDialog(activity)
        api(activity).redEnvelope(payRequest(pwd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RedEnvelopeConsumer(this, businessCode, activity), RedEnvelopeErrorHandler(this, businessCode, activity, activity))
    }

    /**
     * Answered by OlinePayResult.
     */
    fun onlinePay(businessCode: String, pwd: String, activity: Activity) {
        showLoadingDialog(activity)
        api(activity).onlinePay(payRequest(pwd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OnlinePayConsumer(this, businessCode, activity), OnlinePayErrorHandler(this, businessCode, activity, activity))
    }

    /**
     * Answered by AppPayResult. Its handlers get the same arguments as the other payments.
     */
    fun onAppPay(businessCode: String, pwd: String, activity: Activity) {
        showLoadingDialog(activity)
        api(activity).appPay(payRequest(pwd))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OnAppPayConsumer(this, businessCode, activity), OnAppPayFlowable(this, businessCode, activity, activity))
    }

    /**
     * PAY_CODES decides which codes get the cashier in openBusiness, goAuth and getAllCardList.
     */
    companion object {
        /** The businesses paid through the cashier dialog. */
        private val PAY_CODES = listOf(AuthType.TRANSFER.name, AuthType.RECHARGE.name, AuthType.WITHHOLDING.name,
            AuthType.REDPACKET.name, AuthType.ONLINEPAY.name, AuthType.APP_PAY.name)

        /**
         * Created eagerly, once, when the companion object is first loaded.
         */
        private val instance = WalletPay()

        /**
         * JvmStatic lets Java callers write WalletPay.getInstance().
         */
        @JvmStatic
        fun getInstance(): WalletPay = instance
    }
}
