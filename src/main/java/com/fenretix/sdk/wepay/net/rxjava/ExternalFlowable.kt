package com.fenretix.sdk.wepay.net.rxjava

import android.content.Context
import com.fenretix.sdk.wepay.utlis.LogUtil
import com.fenretix.sdk.wepay.utlis.ToastUtil
import io.reactivex.functions.Consumer
import java.io.IOException

/**
 * The error end of a request made outside a wallet screen (the pay dialogs): tells the user what
 * failed and keeps it in mMsg for the subclass, which reports it to the host.
 */
open class ExternalFlowable(private val context: Context?) : Consumer<Throwable> {
    var mMsg: String = "未知异常"

    override fun accept(it: Throwable) {
        LogUtil.e("request failed: $it")
        mMsg = if (it is IOException) "网络异常，请稍后重试" else (it.message ?: "未知异常")
        if (context != null) {
            ToastUtil.showToast(context, mMsg)
        }
    }
}
