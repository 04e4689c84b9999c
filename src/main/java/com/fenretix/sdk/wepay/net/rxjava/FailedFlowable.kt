package com.fenretix.sdk.wepay.net.rxjava

import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import com.fenretix.sdk.wepay.utlis.LogUtil
import io.reactivex.functions.Consumer

/**
 * The error end of a request: hides the screen's loading dialog, tells the user the network
 * failed, then lets the caller react (onFlowError, FailedCallBack).
 */
open class FailedFlowable @JvmOverloads constructor(
    private val activity: BaseActivity,
    private val callBack: FailedCallBack? = null
) : Consumer<Throwable> {

    interface FailedCallBack {
        fun onCallBack(msg: String)
    }

    override fun accept(e: Throwable) {
        LogUtil.e("request failed: $e")
        activity.hideLoadingDialog()
        val msg = "网络异常，请稍后重试"
        if (!activity.isFinishing) {
            Alert2ChooseDialog().showMessage(activity, msg, "", "确定")
        }
        onFlowError()
        callBack?.onCallBack(msg)
    }

    open fun onFlowError() {
    }
}
