/*
 * Top-level helpers used by screens: regex validators for passwords, names, codes, ID numbers and
 * phone numbers, string masking and grouping, an API request wrapper, dialog shortcuts and
 * Timer-based scheduling. The string extensions ignore their receiver and work on the origin
 * argument, and cardFormat chains replaceStart then addBlank. sendApiRequest, flashSuccess and
 * confirm each show an Alert2ChooseDialog on the given BaseActivity. The timer helpers run
 * callbacks on a java.util.Timer thread, not the main thread.
 */
package com.fenretix.sdk.wepay.utlis

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.fenretix.sdk.wepay.R
import com.fenretix.sdk.wepay.net.api.WepayApi
import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.client.RetrofitClient
import com.fenretix.sdk.wepay.net.rxjava.FailedFlowable
import com.fenretix.sdk.wepay.ui.base.BaseActivity
import com.fenretix.sdk.wepay.ui.view.dialog.Alert2ChooseDialog
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 获取手机高度 像素
 */
val Context.screenHeight get() = resources.displayMetrics.heightPixels

/**
 * 获取手机宽度 像素
 */
val Context.screenWidth get() = resources.displayMetrics.widthPixels

/**
 * 判断密码是否为简单密码
 */
fun isEasyPassword(password: String): Boolean {
    // 全部为相同数字
    if (Pattern.matches(Regex("^(\\d)\\1+$").pattern, password)) {
        return true
    }
    // 六位连续递增或递减数字
    if (Pattern.matches(
            Regex("^(?:(?:0(?=1)|1(?=2)|2(?=3)|3(?=4)|4(?=5)|5(?=6)|6(?=7)|7(?=8)|8(?=9)){5}|(?:9(?=8)|8(?=7)|7(?=6)|6(?=5)|5(?=4)|4(?=3)|3(?=2)|2(?=1)|1(?=0)){5})\\d$").pattern,
            password
        )
    ) {
        // Reached when the input is exactly six digits, each of the first five followed by its
        // successor (or each by its predecessor), e.g. "234567" or "987654" but not "123457".
        return true
    }
    return false
}

/**
 * 测试 6-16位密码 包含数字和字母。
 */
fun isPassword(password: String): Boolean = Pattern.matches(Regex("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$").pattern, password)

/**
 * Two to sixteen characters, each a CJK ideograph in U+4E00–U+9FA5 or a middle dot.
 */
fun isRealName(name: String): Boolean = Pattern.matches(Regex("^([\\u4e00-\\u9fa5·]{2,16})$").pattern, name)
fun isMobileCode(code: String): Boolean = Pattern.matches(Regex("^[0-9]{6}$").pattern, code)

/** 身份证号码校验 */
fun isIdCard(idCard: String): Boolean {
    // 15位或18位身份证正则
    if (Pattern.matches(Regex("^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$").pattern, idCard)
    ) {
        // Eighteen-character form: a six-digit prefix not starting with 0, a year starting 18, 19,
        // 2x or 3x, month, day, three digits and a final digit or X/x; the second pattern is the
        // fifteen-character form with a two-digit year.
        return true
    }
    if (Pattern.matches(Regex("^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$").pattern, idCard)
    ) {
        return true
    }
    return false

}

fun isContainChinese(str: String?): Boolean {
    val pattern: Pattern = Pattern.compile("[\u4E00-\u9FA5]")
    val matcher: Matcher = pattern.matcher(str)
    return matcher.find()
}

fun isMobile(phone: String): Boolean = Pattern.matches(Regex("^[0-9]{11}$").pattern, phone)

/**
 * Splits origin into chunks of bit characters joined by two spaces, with the remainder last:
 * "1234567890" with bit 4 gives "1234  5678  90". The strict < keeps an exact multiple from ending
 * in a separator: "12345678" gives "1234  5678".
 */
fun String.addBlank(bit: Int, origin: String): String {
    var tip = ""
    var start = 0
    while (start + bit < origin.length) {
        val front = start
        val behind = front + bit
        val src = origin.subSequence(front, behind).toString()
        tip += "$src  "
        start = behind
    }
    val rest = origin.subSequence(start, origin.length).toString()
    tip += rest
    return tip
}

/**
 * Masks all but the last four characters, then groups by four: a 16-digit string ending 7890
 * becomes "****  ****  ****  7890".
 */
fun String.cardFormat(origin: String): String {
    val destin = origin.replaceStart(0, origin.length - 4, origin)
    val result = destin.addBlank(4, destin)
    return result
}

/**
 * Replaces origin[start, end) with one asterisk per character, so the length stays the same.
 */
fun String.replaceStart(start: Int, end: Int, origin: String): String {
    var
            tip = ""
    for (i in start..end - 1) {
        tip += "*"
    }
    val des = origin.replaceRange(start, end, tip)
    return des
}

/**
 * Lets request pick a WepayApi call and treats its result as a Flowable of Beans.CheckPassword,
 * subscribed on the IO scheduler and observed on the main thread. success runs only when both
 * status and safeStatus equal "SUCCESS"; any other reply hides the loading dialog and shows cause,
 * or a fallback text when cause is empty. Stream failures go to FailedFlowable, whose onFlowError
 * calls error with an empty string.
 */
fun sendApiRequest(
    activity: BaseActivity,
    request: WepayApi.() -> Any? = { },
    success: (Any) -> Any? = { _ ->
        //By default, do nothing when callback successfully
    },
    error: (cause: String) -> Any? = {
        //By default, do nothing when responded error.
    },
) {
    (request.invoke(RetrofitClient.getInstance().create(activity.applicationContext, WepayApi::class.java)) as Flowable<Beans.CheckPassword>)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({

            if ("SUCCESS" == it.status && "SUCCESS" == it.safeStatus) {
                success.invoke(it)
            } else {
                activity.hideLoadingDialog()
                val tip = if (TextUtils.isEmpty(it.cause)) "未知异常" else it.cause
                val alertDialog = Alert2ChooseDialog()
                alertDialog.showMessage(activity, tip, "", "确定")
            }
        }, object : FailedFlowable(activity) {
            override fun onFlowError() {
                error.invoke("")
            }
        })
}

/**
 * A one-shot Timer dismisses the dialog after delay milliseconds; next runs from the dismiss
 * listener, so it fires after the dialog closes.
 */
fun flashSuccess(
    activity: BaseActivity,
    message: String,
    delay: Long = 2000,
    icon: Int = R.mipmap.ic_success,
    next: () -> Any? = {},
) {
    val successDialog = Alert2ChooseDialog()
    successDialog.showStatus(activity, icon, message, DialogInterface.OnDismissListener { next() })
    Timer().schedule(
        object : TimerTask() {
            override fun run() {
                successDialog.dismiss()
            }

        },
        delay
    )
}

fun flashError(
    activity: BaseActivity,
    message: String,
    delay: Long = 2000,
    icon: Int = R.mipmap.ic_fail,
    next: () -> Any? = {},
) = flashSuccess(activity, message, delay, icon, next)

fun confirm(
    activity: BaseActivity,
    message: String = "",
    leftButton: String = "取消",
    rightButton: String = "确认",
    next: () -> Any? = {},
) {
    val dialog = Alert2ChooseDialog()
    dialog.showMessage(activity, message, leftButton, rightButton)
    dialog.setOnConfirmClickListener(
        object : Alert2ChooseDialog.OnConfirmClickListener {
            override fun confirm(s: String?) {
                next()
            }
        }
    )
}

/**
 * Runs next once after delay milliseconds on a new Timer's background thread.
 */
fun setTimeout(delay: Long = 3000, next: () -> Any? = {}) {
    Timer().schedule(
        object : TimerTask() {
            override fun run() {
                next()
            }
        },
        delay
    )
}

/** The returned timer stops the repeats when cancelled. */
fun setInterval(period: Long = 1000, delay: Long = 1000, next: () -> Any? = {}): Timer {
    // First run after delay, then repeats with period milliseconds between runs, all on this
    // Timer's thread.
    val timer = Timer()
    timer.schedule(
        object : TimerTask() {
            override fun run() {
                next()
            }
        },
        delay,
        period
    )
    return timer
}

/**
 * Each character is Math.random()*10 truncated to a digit 0–9; len 3 might give "407", len 0 gives
 * an empty string.
 */
fun getRandom(len: Int): String {
    var tip = ""
    for (i in 0 until len) {
        val r: Int = (Math.random() * 10).toInt()
        tip += r.toString()
    }
    return tip
}

fun getEncPwd(pwd: String, key: String): String {
    return DesHelper.strEnc(pwd, key, key, null)
}
