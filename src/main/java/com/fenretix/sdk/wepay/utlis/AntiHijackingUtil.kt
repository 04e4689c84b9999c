package com.fenretix.sdk.wepay.utlis

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Process

/**
 * Warns the user when a wallet screen is covered by another app while it is paused (not by back or
 * home, which BaseActivity excludes), as a screen put over the wallet could catch what is typed.
 */
object AntiHijackingUtil {
    fun checkActivity(activity: Activity) {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mine = am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() } ?: return
        if (mine.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            ToastUtil.showToast(activity.applicationContext, "支付界面已切换到后台，请注意账户安全")
        }
    }
}
