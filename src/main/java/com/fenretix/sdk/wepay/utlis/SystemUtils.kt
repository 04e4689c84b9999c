/*
 * Static device and package helpers that read the Android ID, a manifest channel value and the
 * IMEI, probe for root by running su, and hash the installed APK against an expected MD5. The
 * functions share no state; getRootAhth blocks until the su process exits, and apkVerifyWithMD5
 * may end the whole process.
 */
package com.fenretix.sdk.wepay.utlis

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager

import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SystemUtils {

    /**
     * 获取ANDROID_ID
     */
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * 获取手机渠道号
     */
    fun getAppChannel(context: Context): String? {
        var channel: String? = null
        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            // metaData is null when the manifest declares no meta-data, so the safe call yields
            // null instead of throwing; a missing APK_CHANNEL key also gives null.
            channel = appInfo!!.metaData?.getString("APK_CHANNEL")
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.e("NameNotFoundException")
        }
        return channel
    }

    /**
     * 获取IMEI
     */
    fun getIMEI(context: Context): String? {
        val telephonyManager = context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // deviceId requires the phone-state permission; without it the platform throws
        // SecurityException, which is not caught here.
        return telephonyManager.deviceId
    }


    /**
     * 验证Root权限,该方法要放在线程里操作
     */
    @Synchronized fun getRootAhth(): Boolean {
        var process: Process? = null
        var os: DataOutputStream? = null
        try {
            // The result is true only if su starts and its shell exits with status 0 after the
            // exit command; a missing su binary makes exec throw, and the catch returns false.
            process = Runtime.getRuntime().exec("su")
            os = DataOutputStream(process!!.outputStream)
            os.writeBytes("exit\n")
            os.flush()
            val exitValue = process.waitFor()
            return exitValue == 0
        } catch (e: Exception) {
            LogUtil.d("*** DEBUG ***", "Unexpected error - Here is what I know: " + e.message)
            return false
        } finally {
            try {
                os?.close()
                process!!.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * 校验安装包的MD5,与给定值不一致时退出应用
     */
    fun apkVerifyWithMD5(context: Context, orginalMD5: String) {
        val packageCodePath = context.packageCodePath
        var lastLength: Int
        try {
            val md = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(1024)
            val fis = FileInputStream(File(packageCodePath))
            lastLength = fis.read(buffer)
            while (lastLength != -1) {
                md.update(buffer, 0, lastLength)
                lastLength = fis.read(buffer)
            }
            // Signum 1 keeps the digest positive; toString(16) gives lowercase hex without leading
            // zeros, so orginalMD5 must be given in that same form.
            val bi = BigInteger(1, md.digest())
            val resMD5 = bi.toString(16)
            fis.close()
            if (resMD5 != orginalMD5) {
                ToastUtil.showToast(context, "您使用的apk已被篡改,就下载官方安装包")
                System.exit(0)
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
